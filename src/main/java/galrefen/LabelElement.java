/*
 * Draws its Text attribute at the left of the inner area, with the baseline at mid-height.
 */
package galrefen;

import java.awt.Graphics;
import java.awt.Rectangle;

public class LabelElement extends DesignElement
{
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Rectangle r = inner();
		g.drawString(element.getAttribute("Text", ""), r.x + 4, r.y + r.height / 2);
	}
}
