/*
 * Holds the store that keeps the accounts and the last login.
 */
package STAM;

import unnamed.ConfigStore;

public final class Settings
{
	public final ConfigStore accounts;

	public Settings(final ConfigStore accounts)
	{
		this.accounts = accounts;
	}
}
