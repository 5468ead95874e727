package galrefen;

import java.awt.Graphics;
import java.awt.Rectangle;

// The last Count values as numbers side by side
public class MultiFieldElement extends DesignElement
{
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Rectangle r = inner();
		Object[] shown = values.toArray();
		for( int i=0; i<shown.length; i++ )
		{
			g.drawString(format((Double)shown[i]), r.x + i * r.width / count, r.y + r.height / 2);
		}
	}
}
