/*
 * Builds a minimal XML element of its type, 160 by 100, and hands it to
 * DesignPanel.createComponent at the panel's press point. place() is shared with PasteAction.
 */
package galrefen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.StdXMLReader;

// Makes an element of one type at the point where the menu was opened
public class NewElementAction implements ActionListener
{
	final DesignPanel panel;
	private final String type;

	public NewElementAction(DesignPanel panel, String type)
	{
		this.panel = panel;
		this.type = type;
	}

	public void actionPerformed(ActionEvent e)
	{
		place("<Element Type=\"" + type + "\" Width=\"160\" Height=\"100\"/>");
	}

	final void place(String xml)
	{
		try
		{
			// A parse or creation failure is printed, and refresh is skipped.
			IXMLElement element = CMainClass.parse(StdXMLReader.stringReader(xml));
			// Any X and Y in the XML are overwritten, including those in a pasted copy.
			element.setAttribute("X", "" + panel.pressX);
			element.setAttribute("Y", "" + panel.pressY);
			DesignPanel.createComponent(panel, element);
			panel.refresh();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
