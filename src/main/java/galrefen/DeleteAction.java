/*
 * Delete menu action that removes the selected element, clears the selection and refreshes the
 * panel. It does nothing when no element is selected.
 */
package galrefen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class DeleteAction implements ActionListener
{
	private final DesignPanel panel;

	public DeleteAction(DesignPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		if( panel.selected != null )
		{
			panel.deleteSelected();
			panel.selected = null;
			panel.refresh();
		}
	}
}
