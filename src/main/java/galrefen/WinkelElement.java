package galrefen;

// A pointer at the value's angle in degrees
public class WinkelElement extends GaugeElement
{
	int extent()
	{
		return 360;
	}

	double angle()
	{
		return Math.toRadians(value);
	}
}
