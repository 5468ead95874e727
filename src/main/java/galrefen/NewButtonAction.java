/*
 * Menu action that places a new Button element at the panel's press point.
 */
package galrefen;

public final class NewButtonAction extends NewElementAction
{
	public NewButtonAction(DesignPanel panel)
	{
		super(panel, "Button");
	}
}
