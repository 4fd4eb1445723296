// A stand-in for the login server that the client's accounts point at, not the real server: it checks each
// login against a properties file of login=password lines and answers OK or NIE, one line.
// Start: java stubs/LoginServer.java PORT USERS
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class LoginServer
{
	public static void main(final String[] args) throws IOException
	{
		final Properties users = new Properties();
		try(FileReader reader = new FileReader(args[1], StandardCharsets.UTF_8))
		{
			users.load(reader);
		}
		try(ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress()))
		{
			System.out.println("Serwer logowania na porcie " + args[0]);
			while(true)
			{
				try(Socket socket = server.accept())
				{
					final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					final String login = in.readLine(), password = in.readLine();
					final boolean accepted = login != null && password != null && password.equals(users.getProperty(login));
					new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8).println(accepted ? "OK" : "NIE");
					System.out.println("Logowanie " + login + ": " + (accepted ? "przyjęte" : "odrzucone"));
				}
			}
		}
	}
}
