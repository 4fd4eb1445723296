/*
 * Checks what the login window shows at start and how Tab moves through it. The first test saves
 * two accounts and a last login before the window opens. It then expects both names in the order
 * they were saved, the last-used account chosen, the last login filled in and the login button
 * enabled. The second test starts from an empty folder and follows the window's focus policy from
 * its default component through each control and back to the first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.FocusTraversalPolicy;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest
{
	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	@After
	public void close() throws Exception
	{
		Gui.closeAll();
	}

	@Test
	public void showsStoredAccountsWithLastUsedSelectedAndLastLogin() throws Exception
	{
		final File folder = temporary.getRoot();
		final ConfigStore store = new ConfigStore(folder);
		// Only the second account is marked last used, so it should be the chosen one at start.
		store.add(new UserAccount("Pierwsze", "localhost", 7001, false));
		store.add(new UserAccount("Drugie", "localhost", 7002, true));
		store.setLastLogin("jan");
		final LoginFrame frame = Gui.start(folder);
		final JComboBox combo = Gui.field(frame, "userCombo");
		assertEquals("[Pierwsze, Drugie]", Gui.names(combo));
		assertEquals("Drugie", combo.getSelectedItem().toString());
		assertEquals("jan", ((JTextField)Gui.field(frame, "loginField")).getText());
		// start enables the form once the stored values are loaded.
		assertTrue(((JButton)Gui.field(frame, "loginButton")).isEnabled());
	}

	@Test
	public void tabWalksTheFormAndRoundAgain() throws Exception
	{
		final LoginFrame frame = Gui.start(temporary.getRoot());
		final FocusTraversalPolicy policy = frame.getFocusTraversalPolicy();
		Component component = policy.getDefaultComponent(frame);
		// Focus starts in the login field; after the five controls, closeButton leads back to
		// loginField, which shows the wrap.
		assertSame(Gui.field(frame, "loginField"), component);
		for(final String name : new String[] {"passwordField", "userCombo", "loginButton", "editButton", "closeButton", "loginField"})
		{
			component = policy.getComponentAfter(frame, component);
			assertSame(name, Gui.field(frame, name), component);
		}
	}
}
