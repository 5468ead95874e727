package galrefen;

import java.awt.Graphics;

// The last Count values as a curve with its points marked
public class KurveElement extends GraphElement
{
	void mark(Graphics g, int x, int y)
	{
		g.fillOval(x - 2, y - 2, 5, 5);
	}
}
