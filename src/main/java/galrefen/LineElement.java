package galrefen;

import java.awt.Graphics;

// A line through the middle along the longer side
public class LineElement extends DesignElement
{
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int width = getWidth();
		int height = getHeight();
		if( width >= height )
		{
			g.drawLine(0, height / 2, width, height / 2);
		}
		else
		{
			g.drawLine(width / 2, 0, width / 2, height);
		}
	}
}
