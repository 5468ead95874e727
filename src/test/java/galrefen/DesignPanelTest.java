/*
 * Drives a DesignPanel in a visible frame with mouse events dispatched directly and with popup
 * menu clicks. It covers moving, resizing, copying, pasting, creating, deleting and the settings
 * dialogs. Each test gets a fresh panel and frame, but elements from earlier tests stay registered
 * with MessageQueue, so each test uses its own keys.
 */
package galrefen;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.function.Predicate;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.n3.nanoxml.StdXMLReader;

import org.junit.Before;
import org.junit.Test;

public class DesignPanelTest
{
	final DesignPanel panel = new DesignPanel();

	static
	{
		// loaded before any window: made later, off the event thread, its loading can deadlock with the toolkit
		new MouseEvent(new JFrame(), 0, 0, 0, 0, 0, 1, false);
	}

	@Before
	public void show()
	{
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.setSize(800, 600);
		frame.setVisible(true);
	}

	DesignElement make(String xml) throws Exception
	{
		return (DesignElement)DesignPanel.createComponent(panel, CMainClass.parse(StdXMLReader.stringReader(xml)));
	}

	void mouse(int id, int button, int x, int y)
	{
		// dispatchEvent delivers the event to the panel's listeners synchronously on the calling
		// thread.
		panel.dispatchEvent(new MouseEvent(panel, id, 0, button == 1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, false, button));
	}

	void drag(int x, int y, int toX, int toY)
	{
		mouse(MouseEvent.MOUSE_PRESSED, 1, x, y);
		mouse(MouseEvent.MOUSE_DRAGGED, 1, toX, toY);
	}

	// opens the menu at x, y and chooses an entry
	void menu(int x, int y, String entry)
	{
		// The paste and create assertions rely on this press setting the panel's pressX and
		// pressY.
		mouse(MouseEvent.MOUSE_PRESSED, 3, x, y);
		((JMenuItem)find(panel.getRootPane(), c -> c instanceof JMenuItem && ((JMenuItem)c).getText().endsWith(entry))).doClick();
	}

	static Component find(Container c, Predicate<Component> wanted)
	{
		// A JMenu's entries live in its popup, so getMenuComponents is searched instead.
		for( Component child : c instanceof JMenu ? ((JMenu)c).getMenuComponents() : c.getComponents() )
		{
			// The search is depth first, and a matching container is returned before its children
			// are searched.
			Component found = wanted.test(child) ? child : child instanceof Container ? find((Container)child, wanted) : null;
			if( found != null )
			{
				return found;
			}
		}
		return null;
	}

	// sets an attribute in the next settings dialog and answers it
	static void answer(String name, String value, int option)
	{
		// Must be started before menu(), because doClick runs the action on the test thread and
		// showConfirmDialog blocks it until the dialog is answered.
		new Thread(() ->
		{
			try
			{
				Container dialog = UsbSerialThreadTest.dialog("Einstellungen");
				// on the event thread, after the dialog has reset its answer on showing
				SwingUtilities.invokeAndWait(() ->
				{
					JTable table = (JTable)find(dialog, c -> c instanceof JTable);
					for( int i=0; i<table.getRowCount(); i++ )
					{
						if( table.getValueAt(i, 0).equals(name) )
						{
							table.setValueAt(value, i, 1);
						}
					}
					((JOptionPane)find(dialog, c -> c instanceof JOptionPane)).setValue(option);
				});
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}).start();
	}

	@Test
	public void movesResizesCopiesPastesMakesAndDeletes() throws Exception
	{
		DesignElement slider = make("<Element Type='Slider' Key='21' X='10' Y='10' Width='200' Height='80'/>");
		// a control is taken at its free bottom strip
		drag(100, 85, 300, 285);
		assertEquals("210,210", slider.getElement().getAttribute("X") + "," + slider.getElement().getAttribute("Y"));
		// The slider now spans 210..410 by 210..290. This press is 5 pixels inside its
		// bottom-right corner, so the drag of 40 and 20 resizes it to 240 by 100.
		drag(405, 285, 445, 305);
		assertEquals("240,100", slider.getElement().getAttribute("Width") + "," + slider.getElement().getAttribute("Height"));

		menu(220, 305, "Kopieren");
		menu(500, 20, "Einfügen");
		// Index 1 is the paste, which keeps the copy's size but takes the press point.
		DesignElement pasted = (DesignElement)panel.getComponent(1);
		assertEquals(new java.awt.Rectangle(500, 20, 240, 100), pasted.getBounds());
		assertTrue(pasted instanceof SliderElement);

		menu(50, 400, "Gauge");
		assertTrue(panel.findComponentAt(51, 401) instanceof GaugeElement);

		menu(220, 305, "Löschen");
		assertEquals(2, panel.getComponentCount());
		MessageQueue.post(new SerialMessage(0, 21, 7));
		// The deleted slider no longer receives key 21, while the pasted copy, which kept Key 21,
		// does.
		assertEquals(0, slider.value, 0);
		assertEquals(7, pasted.value, 0);
	}

	@Test
	public void menuOnEmptySpaceDoesNothing()
	{
		String copied = CopyAction.copied;
		for( String entry : new String[] { "Kopieren", "Löschen", "Einstellungen ...", "Berechnung ..." } )
		{
			// Nothing is selected, so no action may open a dialog; nothing would answer it and the
			// test would hang.
			menu(600, 300, entry);
		}
		assertSame(copied, CopyAction.copied);
	}

	@Test
	public void calculationScalesTheShownValue() throws Exception
	{
		DesignElement gauge = make("<Element Type='Gauge' Key='22' X='10' Y='10'/>");
		// The calculation dialog shares the title Einstellungen, so answer serves it too. Offset
		// stays 0, so a raw 10 shows as 10 * 2 + 0 = 20.
		answer("Factor", "2", JOptionPane.OK_OPTION);
		menu(20, 20, "Berechnung ...");
		MessageQueue.post(new SerialMessage(0, 22, 10));
		assertEquals(20, gauge.value, 0);
	}

	@Test
	public void settingsTakeEffectOnOkOnly() throws Exception
	{
		DesignElement gauge = make("<Element Type='Gauge' Text='Gauge' Key='23' X='10' Y='10'/>");
		// The cancelled Key change must leave Key at 23, which the final post checks.
		answer("Key", "24", JOptionPane.CANCEL_OPTION);
		menu(20, 20, "Einstellungen ...");
		answer("Text", "Druck", JOptionPane.OK_OPTION);
		menu(20, 20, "Einstellungen ...");
		MessageQueue.post(new SerialMessage(0, 23, 10));
		assertEquals("Druck", gauge.getElement().getAttribute("Text"));
		assertEquals(10, gauge.value, 0);
	}
}
