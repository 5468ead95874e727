package galrefen;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;

public class CheckElement extends DesignElement
{
	private final JCheckBox check = new JCheckBox();

	public CheckElement()
	{
		setLayout(new BorderLayout());
		add(check);
		check.addActionListener(e -> send(check.isSelected() ? 1 : 0));
	}

	void receive(double v)
	{
		super.receive(v);
		check.setSelected(v != 0);
	}
}
