/*
 * Fills the inner area with the file named by Image0 or Image1. The element acts as image observer
 * and repaints as the image loads.
 */
package galrefen;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

// Image0 while the value is 0, else Image1
public class SwitchImageElement extends DesignElement
{
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Rectangle r = inner();
		String file = element.getAttribute(value == 0 ? "Image0" : "Image1", "");
		g.drawImage(Toolkit.getDefaultToolkit().getImage(file), r.x, r.y, r.width, r.height, this);
	}
}
