/*
 * Base of the program's frames: it sets the title and an icon loaded from the classpath root,
 * offers a centred starting place, and leaves the tab order to each subclass.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public abstract class BaseFrame extends JFrame
{
	public BaseFrame(final String title, final String iconPath)
	{
		super(title);
		setIconImage(new ImageIcon(getClass().getResource("/" + iconPath)).getImage());
	}

	public void setFrameName(final String name)
	{
		setName(name);
	}

	// The place that puts the frame's centre on the screen's.
	public Point initialLocation()
	{
		final Point centre = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
		// For a screen centre of (960, 540) and a frame of 460 by 180, this gives (730, 450).
		return new Point(centre.x - getWidth() / 2, centre.y - getHeight() / 2);
	}

	public abstract void initFocusOrder();
}
