/*
 * Runs the serial thread against the stub driver and checks an error dialog, a green status label,
 * the echoed ID, the decoded lines written and a final transmission error. Written lines are
 * captured from System.out and decoded by written, and dialogs are found by polling open windows.
 */
package galrefen;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JDialog;

import org.junit.Test;

public class UsbSerialThreadTest
{
	// the written lines, read as the device would while no key is loaded
	static String written(ByteArrayOutputStream out)
	{
		String result = "|";
		for( String line : out.toString().split("\n") )
		{
			if( line.startsWith("usb> ") )
			{
				// Each byte is two letters offset from C and H, and chars 5 and 6 give the
				// starting key, so "DJ" gives 0x12.
				int last = ((line.charAt(5) - 'C') << 4) | (line.charAt(6) - 'H');
				for( int i=9; i<line.length(); i+=2 )
				{
					int enc = ((line.charAt(i) - 'C') << 4) | (line.charAt(i + 1) - 'H');
					result += (char)((enc ^ last) & 0xff);
					// The next key is this encrypted byte rotated left by one.
					last = ((enc << 1) | (enc >> 7)) & 0xff;
				}
				result += "|";
			}
		}
		return result;
	}

	static JDialog dialog(String title) throws Exception
	{
		// Polls 400 times at 100 ms, about 40 seconds, before failing.
		for( int i=0; i<400; i++, Thread.sleep(100) )
		{
			for( Window w : Window.getWindows() )
			{
				if( w.isVisible() && w instanceof JDialog && ((JDialog)w).getTitle().equals(title) )
				{
					return (JDialog)w;
				}
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	@Test
	public void refusesTheKeyThenSendsValuesConnectAndKeepAlive() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		usbdrv.UsbNative.devices = 2; // the device is found at index 1
		new UsbSerialThread().addListener(CMainFrame.getInstance());

		dialog("Fehler").dispose();
		assertTrue(ErrorDialog.shown);
		assertEquals(Color.green, CMainFrame.statusLabel.getBackground());
		assertTrue(out.toString().contains("ID recived ->X"));

		MessageQueue.post(new SerialMessage(0, 7, 42));
		MessageQueue.post(new SerialMessage(0, 999, 1));
		Thread.sleep(1500);
		// The expected checksum is the line's character sum modulo 256.
		int sum = ("S7:42;".chars().sum()) & 0xff;
		assertTrue(written(out), written(out).contains("|S7:42;" + sum + "|A|"));
		assertTrue(written(out).contains("|C|"));

		// no answer: after the retries the transmission error is told
		dialog("Fehler").dispose();
		assertEquals("Übertragungsfehler", CMainFrame.statusLabel.getText());
	}
}
