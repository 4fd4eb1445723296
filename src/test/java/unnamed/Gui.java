/*
 * Runs test steps on the Swing event thread and waits for them through invokeAndWait. start opens
 * the program as Dokument.start does. field reads private fields by reflection, and names lists a
 * combo's items. message clicks a button and polls until a message dialog shows, then reads its
 * text and closes it. closeAll disposes every window between tests.
 */
package unnamed;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import STAM.Dokument;

// Drives the windows of the tests on the event thread.
final class Gui
{
	interface Step
	{
		void run() throws Exception;
	}

	static void onEdt(final Step step) throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				step.run();
			}
			catch(final Exception e)
			{
				// invokeAndWait hands this to the test thread wrapped again, as an
				// InvocationTargetException.
				throw new IllegalStateException(e);
			}
		});
	}

	static LoginFrame start(final File folder) throws Exception
	{
		// The one-element array lets the lambda pass the frame out of the event thread.
		final LoginFrame[] frame = new LoginFrame[1];
		onEdt(() -> frame[0] = Dokument.start(folder));
		return frame[0];
	}

	@SuppressWarnings("unchecked")
	static <T> T field(final Object owner, final String name) throws Exception
	{
		// getDeclaredField sees only fields declared by the owner's own class, not those of its
		// superclasses.
		final Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T)field.get(owner);
	}

	static String names(final JComboBox combo)
	{
		final StringBuilder names = new StringBuilder();
		for(int i = 0; i < combo.getItemCount(); ++i)
		{
			names.append(i == 0 ? "" : ", ").append(combo.getItemAt(i));
		}
		return "[" + names + "]";
	}

	// Presses the button, then reads and closes the message that it shows.
	static String message(final JButton button) throws Exception
	{
		// The click is queued with invokeLater, so the test thread stays free while the modal
		// message holds the click's handler open.
		SwingUtilities.invokeLater(button::doClick);
		// It polls every 100 ms, at most 100 times, which is about ten seconds, before failing.
		for(int wait = 0; wait < 100; ++wait)
		{
			Thread.sleep(100);
			for(final Window window : Window.getWindows())
			{
				// A message dialog is recognised as a showing JDialog whose first content
				// component is a JOptionPane.
				if(window.isShowing() && window instanceof JDialog && ((JDialog)window).getContentPane().getComponent(0) instanceof JOptionPane)
				{
					final Object message = ((JOptionPane)((JDialog)window).getContentPane().getComponent(0)).getMessage();
					onEdt(window::dispose);
					// The empty step lets the event queue run once more after the dispose before
					// the text is returned.
					onEdt(() -> {});
					return (String)message;
				}
			}
		}
		throw new AssertionError("no message shown");
	}

	static void closeAll() throws Exception
	{
		onEdt(() ->
		{
			for(final Window window : Window.getWindows())
			{
				// This also disposes hidden windows, such as the editor dialog that has not been
				// shown.
				window.dispose();
			}
		});
	}
}
