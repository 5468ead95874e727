/*
 * Paints bars scaled to the tallest one. spectrum() supplies the bars, which here are the stored
 * values themselves, and subclasses can override it.
 */
package galrefen;

import java.awt.Graphics;
import java.awt.Rectangle;

// Bars of a spectrum, scaled to its largest value
public class FftElement extends DesignElement
{
	double[] spectrum()
	{
		Object[] shown = values.toArray();
		double[] result = new double[shown.length];
		for( int i=0; i<shown.length; i++ )
		{
			result[i] = (Double)shown[i];
		}
		return result;
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Rectangle r = inner();
		double[] bars = spectrum();
		double top = 0;
		for( double bar : bars )
		{
			top = Math.max(top, bar);
		}
		// If no bar is above zero, nothing is drawn and the division by top is avoided.
		for( int i=0; i<bars.length && top > 0; i++ )
		{
			int height = (int)(bars[i] / top * r.height);
			// Each bar fills its slot less a 1-pixel gap, and is at least 1 pixel wide. For
			// example, 160 pixels and 16 bars give 9-pixel bars.
			g.fillRect(r.x + i * r.width / bars.length, r.y + r.height - height, Math.max(1, r.width / bars.length - 1), height);
		}
	}
}
