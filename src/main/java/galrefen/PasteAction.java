/*
 * Places an element from the last copied XML at the press point, and does nothing before any copy.
 */
package galrefen;

import java.awt.event.ActionEvent;

public final class PasteAction extends NewElementAction
{
	public PasteAction(DesignPanel panel)
	{
		super(panel, null);
	}

	public void actionPerformed(ActionEvent e)
	{
		if( CopyAction.copied != null )
		{
			place(CopyAction.copied);
		}
	}
}
