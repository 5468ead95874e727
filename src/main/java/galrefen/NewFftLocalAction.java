/*
 * Menu action that places a new FftLocal element at the press point.
 */
package galrefen;

public final class NewFftLocalAction extends NewElementAction
{
	public NewFftLocalAction(DesignPanel panel)
	{
		super(panel, "FftLocal");
	}
}
