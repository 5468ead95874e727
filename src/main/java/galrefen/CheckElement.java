/*
 * A check box that posts 1 when ticked and 0 when cleared, and is ticked by any nonzero received
 * value.
 */
package galrefen;

import javax.swing.JCheckBox;

public class CheckElement extends DesignElement
{
	private final JCheckBox check = new JCheckBox();

	public CheckElement()
	{
		hold(check);
		check.addActionListener(e -> send(check.isSelected() ? 1 : 0));
	}

	void receive(double v)
	{
		super.receive(v);
		check.setSelected(v != 0);
	}
}
