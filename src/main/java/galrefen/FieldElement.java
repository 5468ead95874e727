package galrefen;

import javax.swing.JTextField;

// Enter sends the whole number typed; other text shows the value again
public class FieldElement extends DesignElement
{
	private final JTextField field = new JTextField();

	public FieldElement()
	{
		hold(field);
		field.addActionListener(e ->
		{
			try
			{
				send(Integer.parseInt(field.getText().trim()));
			}
			catch( NumberFormatException e2 )
			{
				field.setText(format(value));
			}
		});
	}

	void receive(double v)
	{
		super.receive(v);
		field.setText(format(v));
	}
}
