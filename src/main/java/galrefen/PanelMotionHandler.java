/*
 * Forwards each mouse drag it receives to the panel's onMouseDragged and keeps no state.
 */
package galrefen;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public final class PanelMotionHandler extends MouseMotionAdapter
{
	private final DesignPanel panel;

	public PanelMotionHandler(DesignPanel panel)
	{
		this.panel = panel;
	}

	public void mouseDragged(MouseEvent e)
	{
		panel.onMouseDragged(e);
	}
}
