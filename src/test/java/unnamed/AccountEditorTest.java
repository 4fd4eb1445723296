/*
 * Checks that the account editor's buttons change both the login window's combo and the stored
 * accounts. The tests reach private fields of the window and the editor by reflection through Gui
 * and click on the event thread. After each step, a fresh ConfigStore on the same temporary folder
 * shows what was saved. One test follows a single account through add, rename and delete; the
 * other shows that an account whose name is only spaces is refused with a warning and saved
 * nowhere.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AccountEditorTest
{
	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	@After
	public void close() throws Exception
	{
		// Disposes every window after each test, so the next one starts with none open.
		Gui.closeAll();
	}

	// Types the name into the editor that the login window made, on its chosen account, and presses the button.
	private static void press(final LoginFrame frame, final String name, final String button) throws Exception
	{
		// The editor is the login window's own dialog, held in its editor field.
		final AccountEditorDialog editor = Gui.field(frame, "editor");
		Gui.onEdt(() ->
		{
			// Choosing the login window's account in the editor makes save and delete act on it;
			// that selection also fills the fields, and only afterwards is the name overwritten.
			editor.setAccount((UserAccount)((JComboBox)Gui.field(frame, "userCombo")).getSelectedItem());
			((JTextField)Gui.field(editor, "nameField")).setText(name);
			((JButton)Gui.field(editor, button)).doClick();
		});
	}

	@Test
	public void addChangeAndDeleteReachTheListAndTheStore() throws Exception
	{
		final File folder = temporary.getRoot();
		// The account is saved before the window opens, so it is among the accounts the window
		// loads.
		new ConfigStore(folder).add(new UserAccount("Stare", "localhost", 7001, true));
		final LoginFrame frame = Gui.start(folder);
		final JComboBox combo = Gui.field(frame, "userCombo");
		// Adding also selects "Nowe" in the login window, so the following save renames that
		// account and not "Stare".
		press(frame, "Nowe", "addButton");
		assertEquals("[Stare, Nowe]", Gui.names(combo));
		assertEquals("[Stare, Nowe]", new ConfigStore(folder).getAccounts().toString());
		press(frame, "Zmienione", "saveButton");
		assertEquals("[Stare, Zmienione]", Gui.names(combo));
		assertEquals("[Stare, Zmienione]", new ConfigStore(folder).getAccounts().toString());
		// Delete does not read the fields, so an empty name still removes the chosen account.
		press(frame, "", "deleteButton");
		assertEquals("[Stare]", Gui.names(combo));
		assertEquals("[Stare]", new ConfigStore(folder).getAccounts().toString());
	}

	@Test
	public void accountWithoutNameIsRefused() throws Exception
	{
		final File folder = temporary.getRoot();
		final LoginFrame frame = Gui.start(folder);
		final AccountEditorDialog editor = Gui.field(frame, "editor");
		// Spaces only: readAccount trims them to an empty name.
		Gui.onEdt(() -> ((JTextField)Gui.field(editor, "nameField")).setText(" "));
		// Gui.message clicks add and returns the warning text that appears.
		assertEquals(Messages.getText("editor", "noName"), Gui.message(Gui.field(editor, "addButton")));
		assertEquals("[]", Gui.names(Gui.field(frame, "userCombo")));
		assertEquals("[]", new ConfigStore(folder).getAccounts().toString());
	}
}
