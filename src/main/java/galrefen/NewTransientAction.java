/*
 * Menu action that places a new Transient element at the press point.
 */
package galrefen;

public final class NewTransientAction extends NewElementAction
{
	public NewTransientAction(DesignPanel panel)
	{
		super(panel, "Transient");
	}
}
