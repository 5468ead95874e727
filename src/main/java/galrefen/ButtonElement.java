/*
 * A push button labelled by its Text attribute; a press posts the Value attribute, default 0, on
 * Key.
 */
package galrefen;

import javax.swing.JButton;

// Sends its Value when pressed
public class ButtonElement extends DesignElement
{
	private final JButton button = new JButton();

	public ButtonElement()
	{
		hold(button);
		button.addActionListener(e -> send(element.getAttribute("Value", 0)));
	}

	void setup()
	{
		button.setText(element.getAttribute("Text", ""));
	}
}
