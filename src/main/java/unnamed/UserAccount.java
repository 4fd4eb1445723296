/*
 * An account of a login server: the name, host and port are fixed, and the last-used mark can
 * change. toString returns the name, so lists and combos show it.
 */
package unnamed;

public final class UserAccount
{
	public final String name, host;
	public final int port;
	public boolean lastUsed;

	public UserAccount(final String name, final String host, final int port, final boolean lastUsed)
	{
		this.name = name;
		this.host = host;
		this.port = port;
		this.lastUsed = lastUsed;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
