/*
 * Opens one JDBC connection in the constructor and creates both tables if they are missing, so
 * every store opened on the same folder sees the same data. Each write goes through execute, which
 * binds its values as parameters in order. The two reads use plain statements. Any SQLException
 * comes back as an IllegalStateException. remove and replace find accounts by name, so all rows
 * that share a name change together.
 */
package unnamed;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

// The accounts and the last login, kept in an embedded H2 database in the given folder.
public final class ConfigStore
{
	private final Connection connection;

	public ConfigStore(final File folder)
	{
		try
		{
			connection = DriverManager.getConnection("jdbc:h2:" + new File(folder, "ustawienia").getAbsolutePath());
		}
		catch(final SQLException e)
		{
			throw new IllegalStateException(e);
		}
		// IF NOT EXISTS lets later stores on the same folder reuse the tables and their rows, as
		// the tests do when they open a second store to check what was saved.
		execute("CREATE TABLE IF NOT EXISTS accounts(id INT AUTO_INCREMENT, name VARCHAR, host VARCHAR, port INT, last VARCHAR(5))");
		execute("CREATE TABLE IF NOT EXISTS lastlogin(id INT PRIMARY KEY, login VARCHAR)");
	}

	public void update(final String where, final String set)
	{
		// Both arguments are SQL fragments put into the text as given; with an empty where, every
		// row is updated, so update("", "last = 'false'") would clear the mark on all accounts.
		execute("UPDATE accounts SET " + set + (where.isEmpty() ? "" : " WHERE " + where));
	}

	public void add(final UserAccount account)
	{
		// lastUsed is stored as the text "true" or "false", and "false" fills the five characters
		// of the last column exactly.
		execute("INSERT INTO accounts(name, host, port, last) VALUES(?, ?, ?, ?)", account.name, account.host, account.port, String.valueOf(account.lastUsed));
	}

	public void remove(final UserAccount account)
	{
		execute("DELETE FROM accounts WHERE name = ?", account.name);
	}

	public void replace(final UserAccount account, final UserAccount old)
	{
		// Changes the name, host and port of every row named like the old account, and keeps each
		// row's last mark.
		execute("UPDATE accounts SET name = ?, host = ?, port = ? WHERE name = ?", account.name, account.host, account.port, old.name);
	}

	public void setLastLogin(final String login)
	{
		// MERGE on the fixed id 1 keeps at most one row: the first call inserts it and later calls
		// overwrite its login.
		execute("MERGE INTO lastlogin KEY(id) VALUES(1, ?)", login);
	}

	public String getLastLogin()
	{
		try(Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery("SELECT login FROM lastlogin"))
		{
			// Returns an empty text when no login has been stored yet.
			return result.next() ? result.getString(1) : "";
		}
		catch(final SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public Vector<UserAccount> getAccounts()
	{
		final Vector<UserAccount> accounts = new Vector<>();
		// Ordering by the auto-increment id returns accounts in the order they were added.
		try(Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery("SELECT name, host, port, last FROM accounts ORDER BY id"))
		{
			while(result.next())
			{
				// parseBoolean is true only for "true" in any case, so a null or any other text
				// reads as not last used.
				accounts.add(new UserAccount(result.getString(1), result.getString(2), result.getInt(3), Boolean.parseBoolean(result.getString(4))));
			}
		}
		catch(final SQLException e)
		{
			throw new IllegalStateException(e);
		}
		return accounts;
	}

	private void execute(final String sql, final Object... values)
	{
		try(PreparedStatement statement = connection.prepareStatement(sql))
		{
			for(int i = 0; i < values.length; ++i)
			{
				// JDBC parameters count from 1, so values[0] fills the first "?".
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
		catch(final SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
