/*
 * Menu action that places a new Fft element at the press point.
 */
package galrefen;

public final class NewFftAction extends NewElementAction
{
	public NewFftAction(DesignPanel panel)
	{
		super(panel, "Fft");
	}
}
