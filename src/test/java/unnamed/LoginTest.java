/*
 * Tests the login window against a small server that runs in a thread on a free loopback port. The
 * server reads a login line and a password line, records the login, and answers OK for the
 * password "tajne" or NIE for any other. Two stored accounts point at it, and the first is marked
 * last used. The login helper chooses an account by index, fills both fields, presses the login
 * button and returns the message shown. The tests check the message text, which logins reached the
 * server, what the store then holds, and whether the login button is enabled again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoginTest
{
	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();
	private final List<String> attempts = new CopyOnWriteArrayList<>();
	private ServerSocket server;
	private File folder;
	private LoginFrame frame;

	// A server of the test's that accepts the password "tajne"; the first stored account, last used, points at it.
	@Before
	public void start() throws Exception
	{
		// Port 0 lets the system pick a free port; the server listens only on the loopback
		// address, with a backlog of 50.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final Thread serving = new Thread(() ->
		{
			while(true)
			{
				try(Socket socket = server.accept())
				{
					final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					final String login = in.readLine(), password = in.readLine();
					// A CopyOnWriteArrayList lets the server thread add logins while the test
					// thread reads them.
					attempts.add(login);
					// With autoflush, println sends the answer before the socket is closed at the
					// end of the try.
					new PrintWriter(socket.getOutputStream(), true).println("tajne".equals(password) ? "OK" : "NIE");
				}
				catch(final IOException e)
				{
					// Closing the server in close makes accept throw, which ends this thread.
					return;
				}
			}
		});
		// As a daemon thread, it cannot keep the JVM running after the tests.
		serving.setDaemon(true);
		serving.start();
		folder = temporary.getRoot();
		final ConfigStore store = new ConfigStore(folder);
		// Both accounts reach the same server; only the first is marked last used.
		store.add(new UserAccount("Lokalny", "localhost", server.getLocalPort(), true));
		store.add(new UserAccount("Drugi", "localhost", server.getLocalPort(), false));
		// The window opens only after the store holds both accounts, so it loads them.
		frame = Gui.start(folder);
	}

	@After
	public void close() throws Exception
	{
		server.close();
		Gui.closeAll();
	}

	private String login(final int account, final String login, final String password) throws Exception
	{
		Gui.onEdt(() ->
		{
			((JComboBox)Gui.field(frame, "userCombo")).setSelectedIndex(account);
			((JTextField)Gui.field(frame, "loginField")).setText(login);
			((JTextField)Gui.field(frame, "passwordField")).setText(password);
		});
		return Gui.message(Gui.field(frame, "loginButton"));
	}

	@Test
	public void acceptedLoginMarksTheAccountAndStoresTheLogin() throws Exception
	{
		// Index 1 is the second account, "Drugi", which is not the one marked last used.
		assertEquals(Messages.getText("login", "accepted"), login(1, "jan", "tajne"));
		assertEquals(List.of("jan"), attempts);
		final ConfigStore store = new ConfigStore(folder);
		// After the accepted login, the last-used mark has moved from the first account to the
		// second.
		assertFalse(store.getAccounts().get(0).lastUsed);
		assertTrue(store.getAccounts().get(1).lastUsed);
		assertEquals("jan", store.getLastLogin());
		// An accepted login leaves the form disabled.
		assertFalse(((JButton)Gui.field(frame, "loginButton")).isEnabled());
	}

	@Test
	public void badInputIsRefusedBeforeAnyConnection() throws Exception
	{
		// Index -1 leaves no account chosen, which gives the inputLogin_2 message.
		assertEquals(Messages.getText("login", "inputLogin_2"), login(-1, "jan", "tajne"));
		// An empty password gives inputLogin_1.
		assertEquals(Messages.getText("login", "inputLogin_1"), login(0, "jan", ""));
		assertTrue(attempts.isEmpty());
		// An empty text means no login was stored.
		assertEquals("", new ConfigStore(folder).getLastLogin());
	}

	@Test
	public void refusedLoginAndMissingServerEnableTheFormAgain() throws Exception
	{
		final JButton loginButton = Gui.field(frame, "loginButton");
		// The password "zle" gets NIE from the server, so the message is "refused".
		assertEquals(Messages.getText("login", "refused"), login(0, "jan", "zle"));
		assertTrue(loginButton.isEnabled());
		// With the server closed, the next connect fails, which gives noServer.
		server.close();
		assertEquals(Messages.getText("login", "noServer"), login(0, "jan", "tajne"));
		assertTrue(loginButton.isEnabled());
		// Only the first attempt reached the server.
		assertEquals(List.of("jan"), attempts);
	}
}
