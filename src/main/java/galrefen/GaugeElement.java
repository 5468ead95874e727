/*
 * Draws an arc spanning extent() degrees and a needle at angle(); subclasses can override both to
 * change the dial.
 */
package galrefen;

import java.awt.Graphics;
import java.awt.Rectangle;

// A dial Min..Max with a needle and the number
public class GaugeElement extends DesignElement
{
	int extent()
	{
		return 180;
	}

	double angle()
	{
		// Min maps to π (left) and Max maps to 0 (right), so with 0..100 a value of 50 points
		// straight up.
		return Math.PI * (1 - part(value));
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Rectangle r = inner();
		int radius = Math.min(r.width, r.height) / 2 - 2;
		int x = r.x + r.width / 2;
		int y = r.y + r.height / 2;
		g.drawArc(x - radius, y - radius, 2 * radius, 2 * radius, 0, extent());
		// The sine is subtracted because screen y grows downward.
		g.drawLine(x, y, x + (int)(radius * Math.cos(angle())), y - (int)(radius * Math.sin(angle())));
		g.drawString(format(value), x + 4, y + 14);
	}
}
