/*
 * The single main window, with the design panel in the centre and a shared status label below it.
 * The status label is updated with translated texts through the StatusListener callbacks.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;

public final class CMainFrame extends JFrame implements StatusListener
{
	/**
	 * Indexed by the onStatus code; only codes 1 and 2 reach the label.
	 */
	private static final String[] states = { "", "No data", "Receiving data" };
	private static final String[] errors = { "Sent", "Answered", "Transmission error", "Device error" };

	private static CMainFrame instance;

	public static JLabel statusLabel = new JLabel(" ");

	final DesignPanel panel = new DesignPanel();

	private CMainFrame()
	{
		super("galrefen");
		add(panel, BorderLayout.CENTER);
		add(statusLabel, BorderLayout.SOUTH);
		setSize(1000, 700);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				CMainClass.shuttingDown = true;
			}
		});
	}

	public static synchronized CMainFrame getInstance()
	{
		if( instance == null )
		{
			instance = new CMainFrame();
		}
		return instance;
	}

	public void onStatus(int what)
	{
		// -1: no state yet
		if( what > 0 )
		{
			// Code 0 and negative codes leave the label unchanged.
			statusLabel.setText(Translator.translate(states[what]));
		}
	}

	public void onError(int what)
	{
		// what indexes errors directly, so 2 shows the translated Transmission error.
		statusLabel.setText(Translator.translate(errors[what]));
	}
}
