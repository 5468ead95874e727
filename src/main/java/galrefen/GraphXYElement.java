/*
 * Collects shown values from two keys into two series, each capped at Count, and plots them as
 * dots.
 */
package galrefen;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

// Points of the values on Key (x) against those on KeyY (y)
public class GraphXYElement extends DesignElement
{
	private int keyY;
	private final Vector ys = new Vector();

	void setup()
	{
		keyY = element.getAttribute("KeyY", -1);
	}

	/**
	 * The base call stores Key messages in values. A message on KeyY goes to ys, so if both keys
	 * are equal the value goes into both series.
	 */
	public void onMessageEvent(MessageQueue source, SerialMessage m)
	{
		super.onMessageEvent(source, m);
		if( source.id == keyY )
		{
			keep(ys, shown(m));
			repaint();
		}
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Rectangle r = inner();
		Object[] xs = values.toArray();
		Object[] y = ys.toArray();
		// The i-th x is paired with the i-th y, and only as many dots as the shorter series holds
		// are drawn.
		for( int i=0; i<Math.min(xs.length, y.length); i++ )
		{
			g.fillOval(r.x + (int)(part((Double)xs[i]) * r.width) - 2, r.y + r.height - (int)(part((Double)y[i]) * r.height) - 2, 5, 5);
		}
	}
}
