/*
 * Starts the client and runs its one login exchange. start builds the settings over a store in the
 * given folder, keeps the new login window in the frame field and fills it with the stored
 * accounts and the last login. checkLogin stores a non-empty login and password, and connect sends
 * those stored values to the account's host and port. connect then shows its result over that
 * frame and records an accepted login in the shared state.
 */
package STAM;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import unnamed.ConfigStore;
import unnamed.DialogHelper;
import unnamed.LoginFrame;
import unnamed.Messages;
import unnamed.UserAccount;

public final class Dokument
{
	public final State state = new State();
	public final Settings settings;
	private LoginFrame frame;
	private String login, password;

	private Dokument(final Settings settings)
	{
		this.settings = settings;
	}

	public static void main(final String[] args)
	{
		// The settings folder is ".stam2" in the user's home, and the window is built on the Swing
		// event thread.
		SwingUtilities.invokeLater(() -> start(new File(System.getProperty("user.home"), ".stam2")));
	}

	// Opens the settings kept in the folder and shows the login window on them.
	public static LoginFrame start(final File folder)
	{
		final Dokument dokument = new Dokument(new Settings(new ConfigStore(folder)));
		// The frame field is set before anything else, since connect shows its message over this
		// frame and enables its form again.
		final LoginFrame frame = dokument.frame = new LoginFrame(dokument);
		frame.loadUsers(dokument.settings.accounts.getAccounts());
		frame.setLoginName(dokument.settings.accounts.getLastLogin());
		frame.setVisible(true);
		frame.setFormEnabled(true);
		return frame;
	}

	public static void printBytes(final byte[] bytes)
	{
		final StringBuilder line = new StringBuilder();
		for(final byte b : bytes)
		{
			// For a byte, "%02x" gives exactly two lowercase hex digits, so (byte)-1 prints as
			// "ff" and 10 as "0a"; trim drops only the last space.
			line.append(String.format("%02x ", b));
		}
		System.out.println(line.toString().trim());
	}

	public boolean checkLogin(final String login, final String password)
	{
		// An empty login or password returns false and keeps the earlier values; a null one would
		// throw here.
		if(login.isEmpty() || password.isEmpty())
		{
			return false;
		}
		this.login = login;
		this.password = password;
		return true;
	}

	// Sends the login and the password, one line each; the server answers OK when it accepts them.
	public void connect(final UserAccount account)
	{
		// The key names the message text under "login". It stays "refused" for any answer but OK,
		// including a closed stream, where readLine returns null.
		String key = "refused";
		try(Socket socket = new Socket(account.host, account.port))
		{
			final PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
			out.println(login);
			out.println(password);
			if("OK".equals(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine()))
			{
				state.apply(State.CONNECTED);
				key = "accepted";
			}
		}
		catch(final IOException e)
		{
			// Failing to connect, send or read all show the same noServer message.
			key = "noServer";
		}
		final boolean accepted = key.equals("accepted");
		DialogHelper.showMessage(frame, Messages.getText("login", "connectHeader"), Messages.getText("login", key), accepted ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
		// After an accepted login the form stays disabled; after a refusal or a failure it is
		// enabled again, so the user can retry.
		if(!accepted)
		{
			frame.setFormEnabled(true);
		}
	}
}
