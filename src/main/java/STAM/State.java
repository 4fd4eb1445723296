/*
 * Keeps the connection state as one of two texts and prints each change applied.
 */
package STAM;

public final class State
{
	public static final String DISCONNECTED = "rozłączony", CONNECTED = "połączony";

	public String current = DISCONNECTED;

	public void apply(final String s)
	{
		current = s;
		System.out.println("Stan: " + s);
	}
}
