/*
 * Edits element attributes in a modal confirm dialog with a table of name and value rows. With no
 * names given, the rows are the attributes the element currently has, each defaulting to empty.
 * CalculateAction supplies a fixed list with defaults instead.
 */
package galrefen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.n3.nanoxml.IXMLElement;

// Shows the selected element's attributes in a table; OK writes them back and reloads the element
public class SettingsAction implements ActionListener
{
	private final DesignPanel panel;
	private final String[] names;
	private final String[] defaults;

	public SettingsAction(DesignPanel panel)
	{
		this(panel, null, null);
	}

	SettingsAction(DesignPanel panel, String[] names, String[] defaults)
	{
		this.panel = panel;
		this.names = names;
		this.defaults = defaults;
	}

	public void actionPerformed(ActionEvent e)
	{
		SelectableComponent selected = panel.selected;
		if( selected == null )
		{
			return;
		}
		IXMLElement element = selected.getElement();
		// names and defaults are parallel arrays, so defaults[i] is shown when attribute names[i]
		// is absent.
		Object[] shown = names != null ? names : Collections.list(element.enumerateAttributeNames()).toArray();
		Object[][] rows = new Object[shown.length][];
		for( int i=0; i<shown.length; i++ )
		{
			rows[i] = new Object[] { shown[i], element.getAttribute((String)shown[i], defaults != null ? defaults[i] : "") };
		}
		JTable table = new JTable(rows, new Object[] { "Name", "Wert" });
		if( JOptionPane.showConfirmDialog(panel, new JScrollPane(table), "Einstellungen", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION )
		{
			if( table.isEditing() )
			{
				// Commits a cell that is still being edited, so its typed text is not lost.
				table.getCellEditor().stopCellEditing();
			}
			for( int i=0; i<shown.length; i++ )
			{
				// Every row is written back, so a default shown for an absent attribute becomes a
				// real attribute.
				element.setAttribute((String)shown[i], "" + table.getValueAt(i, 1));
			}
			// Release comes before load because register adds to a plain list, so reloading alone
			// would deliver each message to the element twice.
			selected.release();
			selected.load(element);
			panel.refresh();
		}
	}
}
