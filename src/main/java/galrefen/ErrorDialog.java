/*
 * A modal dialog over the main frame that shows a translated message and an OK button that
 * disposes it.
 */
package galrefen;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

// Tells that keys.sto holds no valid key for the connected device
public final class ErrorDialog extends JDialog
{
	static boolean shown = false;

	public ErrorDialog()
	{
		super(CMainFrame.getInstance(), Translator.translate("Error"), true);
		// Set on construction, before the dialog is displayed.
		shown = true;
		add(new JLabel(Translator.translate("keys.sto holds no valid key for this device.")), BorderLayout.CENTER);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> dispose());
		add(ok, BorderLayout.SOUTH);
	}
}
