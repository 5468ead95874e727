/*
 * Menu action that places a new Label element at the press point.
 */
package galrefen;

public final class NewLabelAction extends NewElementAction
{
	public NewLabelAction(DesignPanel panel)
	{
		super(panel, "Label");
	}
}
