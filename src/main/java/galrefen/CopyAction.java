/*
 * Copy menu action that writes the selected element's XML into the static copied string that
 * PasteAction reads.
 */
package galrefen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.StringWriter;

import net.n3.nanoxml.XMLWriter;

public final class CopyAction implements ActionListener
{
	// the XML of the last copied element
	static String copied = null;

	private final DesignPanel panel;

	public CopyAction(DesignPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		if( panel.selected != null )
		{
			StringWriter text = new StringWriter();
			try
			{
				new XMLWriter(text).write(panel.selected.getElement());
				// copied is replaced only after a complete write, so an IOException keeps the
				// earlier copy.
				copied = text.toString();
			}
			catch( IOException e2 )
			{
				e2.printStackTrace();
			}
		}
	}
}
