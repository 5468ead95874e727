/*
 * Menu action that places a new Gauge element at the press point.
 */
package galrefen;

public final class NewGaugeAction extends NewElementAction
{
	public NewGaugeAction(DesignPanel panel)
	{
		super(panel, "Gauge");
	}
}
