package unnamed;

import javax.swing.JOptionPane;

// Bad input in the login window: its header and message are keys of the messages' "login" section.
public final class LoginException extends Exception
{
	public final String header;
	public final int messageType = JOptionPane.WARNING_MESSAGE;

	public LoginException(final String headerKey, final String messageKey)
	{
		super(Messages.getText("login", messageKey));
		this.header = Messages.getText("login", headerKey);
	}
}
