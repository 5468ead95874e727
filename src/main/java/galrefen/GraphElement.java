/*
 * Joins the stored values from left to right at heights from part(). mark() is a hook for drawing
 * each point and is empty here.
 */
package galrefen;

import java.awt.Graphics;
import java.awt.Rectangle;

// A line of the last Count values
public class GraphElement extends DesignElement
{
	void mark(Graphics g, int x, int y)
	{
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Rectangle r = inner();
		Object[] shown = values.toArray();
		int lastX = 0;
		int lastY = 0;
		for( int i=0; i<shown.length; i++ )
		{
			// Spacing depends on Count rather than on how many values are stored, so a partial
			// series fills only the left part.
			int x = r.x + i * r.width / Math.max(1, count - 1);
			int y = r.y + r.height - (int)(part((Double)shown[i]) * r.height);
			if( i > 0 )
			{
				g.drawLine(lastX, lastY, x, y);
			}
			mark(g, x, y);
			lastX = x;
			lastY = y;
		}
	}
}
