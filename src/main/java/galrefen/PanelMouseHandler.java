/*
 * Forwards each mouse press it receives to the panel's onMousePressed and ignores other mouse
 * events.
 */
package galrefen;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class PanelMouseHandler extends MouseAdapter
{
	private final DesignPanel panel;

	public PanelMouseHandler(DesignPanel panel)
	{
		this.panel = panel;
	}

	public void mousePressed(MouseEvent e)
	{
		panel.onMousePressed(e);
	}
}
