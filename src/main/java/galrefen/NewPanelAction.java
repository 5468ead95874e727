/*
 * Menu action that places a new Panel element at the press point.
 */
package galrefen;

public final class NewPanelAction extends NewElementAction
{
	public NewPanelAction(DesignPanel panel)
	{
		super(panel, "Panel");
	}
}
