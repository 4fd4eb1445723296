/*
 * Edits accounts in a dialog that keeps its own list model beside the login window's combo model.
 * Each add, save and delete first calls the login window's matching method and then changes the
 * dialog's own list, so the two views stay in step. Picking an account in the list fills the
 * fields and also chooses it in the login window. The owner passed in must be a LoginFrame,
 * because the constructor casts it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

// Adds, changes and deletes accounts; the login window's list and the stored settings follow.
public final class AccountEditorDialog extends JDialog
{
	/**
	 * The owner, cast at construction; any other Frame type fails there with a ClassCastException.
	 */
	private final LoginFrame loginFrame;
	/**
	 * The login window's combo model, read only after a delete to pick the account that window now
	 * shows.
	 */
	private final DefaultComboBoxModel loginAccounts;
	private final DefaultListModel<UserAccount> accounts = new DefaultListModel<>();
	private final JList<UserAccount> accountList = new JList<>(accounts);
	private final JTextField nameField = new JTextField(), hostField = new JTextField();
	/**
	 * Ports are limited to 1 to 65535, starting at 1.
	 */
	private final JSpinner portField = new JSpinner(new SpinnerNumberModel(1, 1, 65535, 1));
	private final JButton addButton = new JButton(), saveButton = new JButton(), deleteButton = new JButton(), closeButton = new JButton();

	public AccountEditorDialog(final Frame owner, final boolean modal, final DefaultComboBoxModel loginAccounts)
	{
		super(owner, Messages.getText("editor", "title"), modal);
		this.loginFrame = (LoginFrame)owner;
		this.loginAccounts = loginAccounts;

		final JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(new JLabel(Messages.getText("editor", "name")));
		fields.add(nameField);
		fields.add(new JLabel(Messages.getText("editor", "host")));
		fields.add(hostField);
		fields.add(new JLabel(Messages.getText("editor", "port")));
		fields.add(portField);

		final JPanel buttons = new JPanel(new GridLayout(1, 0, 5, 5));
		addButton.setText(Messages.getText("button", "dodaj"));
		saveButton.setText(Messages.getText("button", "zapisz"));
		deleteButton.setText(Messages.getText("button", "usun"));
		closeButton.setText(Messages.getText("button", "zamknij"));
		buttons.add(addButton);
		buttons.add(saveButton);
		buttons.add(deleteButton);
		buttons.add(closeButton);

		addButton.addActionListener(event -> addClicked());
		saveButton.addActionListener(event -> saveClicked());
		deleteButton.addActionListener(event -> deleteClicked());
		closeButton.addActionListener(event -> setVisible(false));
		accountList.addListSelectionListener(event -> accountPicked());
		accountList.setFixedCellWidth(150);
		// The "#" pattern shows a port with no grouping separator, so 7001 reads "7001" and not
		// "7,001".
		portField.setEditor(new JSpinner.NumberEditor(portField, "#"));

		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(new JScrollPane(accountList), BorderLayout.WEST);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(460, 180);
		setLocationRelativeTo(owner);
	}

	public void addAccount(final UserAccount account)
	{
		accounts.addElement(account);
	}

	public void setAccount(final UserAccount account)
	{
		accountList.setSelectedValue(account, true);
	}

	private void accountPicked()
	{
		final UserAccount account = accountList.getSelectedValue();
		// The selection is null when it is cleared, for example after the chosen account has been
		// removed; the fields then keep their old text.
		if(account != null)
		{
			nameField.setText(account.name);
			hostField.setText(account.host);
			portField.setValue(account.port);
			// Keeps the login window's choice on the same account as this list.
			loginFrame.selectUser(account);
		}
	}

	// The account that the fields describe, or null, with a message, when it has no name.
	private UserAccount readAccount()
	{
		final String name = nameField.getText().trim();
		if(name.isEmpty())
		{
			DialogHelper.showMessage(this, Messages.getText("editor", "title"), Messages.getText("editor", "noName"), javax.swing.JOptionPane.WARNING_MESSAGE);
			return null;
		}
		// A new account is never marked last used; the host may be empty, and the port comes from
		// the spinner as an Integer.
		return new UserAccount(name, hostField.getText().trim(), (Integer)portField.getValue(), false);
	}

	private void addClicked()
	{
		final UserAccount account = readAccount();
		if(account != null)
		{
			// Selecting the new account afterwards also fires accountPicked, which fills the
			// fields from it and chooses it in the login window.
			loginFrame.addUser(account);
			addAccount(account);
			setAccount(account);
		}
	}

	private void saveClicked()
	{
		final UserAccount old = accountList.getSelectedValue();
		// Save needs a chosen account; without one nothing is read and no message is shown.
		final UserAccount account = old == null ? null : readAccount();
		if(account != null)
		{
			loginFrame.replaceUser(account, old);
			// indexOf finds the old element by identity, since UserAccount does not override
			// equals, so only that exact entry is replaced.
			accounts.set(accounts.indexOf(old), account);
		}
	}

	private void deleteClicked()
	{
		final UserAccount account = accountList.getSelectedValue();
		if(account != null)
		{
			loginFrame.removeUser(account);
			accounts.removeElement(account);
			// After the removal, this list selects whatever the login window's combo now selects,
			// so both show the same account.
			accountList.setSelectedValue(loginAccounts.getSelectedItem(), true);
		}
	}
}
