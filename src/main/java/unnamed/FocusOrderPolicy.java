/*
 * Keeps the components in the list that add fills and walks it with modular arithmetic, so focus
 * wraps from the last to the first and back. The default component is a public field, null until a
 * caller sets it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

// Moves the focus over the components in the order that add gives them, round again after the last.
public final class FocusOrderPolicy extends FocusTraversalPolicy
{
	public Component defaultComponent;
	private final List<Component> order = new ArrayList<>();

	public void add(final Component component)
	{
		order.add(component);
	}

	@Override
	public Component getComponentAfter(final Container root, final Component component)
	{
		// With six components, the one at index 5 gives (5 + 1) % 6 = 0, the first; a component
		// not in the list has index -1 and also gives the first, and an empty list throws an
		// ArithmeticException.
		return order.get((order.indexOf(component) + 1) % order.size());
	}

	@Override
	public Component getComponentBefore(final Container root, final Component component)
	{
		// Adding the size before subtracting keeps the result non-negative: index 0 of six gives
		// (0 + 6 - 1) % 6 = 5, the last.
		return order.get((order.indexOf(component) + order.size() - 1) % order.size());
	}

	@Override
	public Component getFirstComponent(final Container root)
	{
		return order.get(0);
	}

	@Override
	public Component getLastComponent(final Container root)
	{
		return order.get(order.size() - 1);
	}

	@Override
	public Component getDefaultComponent(final Container root)
	{
		return defaultComponent;
	}
}
