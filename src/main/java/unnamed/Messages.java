package unnamed;

import java.util.ResourceBundle;

// The texts of src/main/resources/messages.properties, by section and key.
public final class Messages
{
	private static final ResourceBundle texts = ResourceBundle.getBundle("messages");

	public static String getText(final String section, final String key)
	{
		return texts.getString(section + "." + key);
	}
}
