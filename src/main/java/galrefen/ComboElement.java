/*
 * A combo box whose entries come from the Items attribute and whose selection follows received
 * indices.
 */
package galrefen;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

// Sends the index of the chosen one of its comma-separated Items
public class ComboElement extends DesignElement
{
	private final JComboBox combo = new JComboBox();

	public ComboElement()
	{
		hold(combo);
		combo.addActionListener(e -> send(combo.getSelectedIndex()));
	}

	void setup()
	{
		// An empty Items attribute yields a single blank entry, because splitting an empty string
		// gives one element.
		combo.setModel(new DefaultComboBoxModel(element.getAttribute("Items", "").split(",")));
	}

	void receive(double v)
	{
		super.receive(v);
		// Out-of-range values leave the selection unchanged, and fractions are truncated, so 1.7
		// selects entry 1.
		if( v >= 0 && v < combo.getItemCount() )
		{
			combo.setSelectedIndex((int)v);
		}
	}
}
