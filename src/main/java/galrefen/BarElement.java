/*
 * Draws the shown value as a blue bar rising from the bottom of the inner area, with the number at
 * top left.
 */
package galrefen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class BarElement extends DesignElement
{
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Rectangle r = inner();
		// part() maps Min..Max to 0..1, so with the defaults a value of 25 fills a quarter of the
		// height.
		int height = (int)(part(value) * r.height);
		g.setColor(Color.blue);
		g.fillRect(r.x, r.y + r.height - height, r.width, height);
		g.setColor(Color.black);
		g.drawString(format(value), r.x + 4, r.y + 14);
	}
}
