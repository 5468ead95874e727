/*
 * Menu action that places a new Slider element at the press point.
 */
package galrefen;

public final class NewSliderAction extends NewElementAction
{
	public NewSliderAction(DesignPanel panel)
	{
		super(panel, "Slider");
	}
}
