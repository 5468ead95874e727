/*
 * Stores a wall-clock time alongside each received value, with both series capped at Count, and
 * lists them as lines of time and number.
 */
package galrefen;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

// The received values with their times, newest on top
public class TsViewElement extends DesignElement
{
	private final Vector times = new Vector();

	void receive(double v)
	{
		super.receive(v);
		keep(times, new SimpleDateFormat("HH:mm:ss").format(new Date()));
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Rectangle r = inner();
		Object[] shown = values.toArray();
		Object[] at = times.toArray();
		for( int i=0; i<Math.min(shown.length, at.length); i++ )
		{
			int newest = shown.length - 1 - i;
			g.drawString(at[newest] + "   " + format((Double)shown[newest]), r.x + 4, r.y + 14 * (i + 1));
		}
	}
}
