/*
 * Swing helpers: one centres a window on the screen, and one shows a modal message whose header
 * becomes the dialog's title.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JOptionPane;

public final class DialogHelper
{
	public static void center(final Window window)
	{
		window.setLocationRelativeTo(null);
	}

	public static void showMessage(final Component parent, final String header, final String message, final int messageType)
	{
		JOptionPane.showMessageDialog(parent, message, header, messageType);
	}
}
