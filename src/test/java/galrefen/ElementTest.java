/*
 * Checks elements without a window, with a listener that records every posted message as
 * key:value. Listeners and elements from earlier tests stay registered, so each test uses keys of
 * its own.
 */
package galrefen;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JSlider;
import javax.swing.JTextField;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.StdXMLReader;

import org.junit.Before;
import org.junit.Test;

public class ElementTest
{
	final Vector sent = new Vector();

	@Before
	public void listen()
	{
		// Each test instance fills its own sent vector, and older listeners keep writing to
		// theirs.
		MessageQueue.register((source, m) -> sent.add(m.getKey() + ":" + m.getValue()));
	}

	static DesignElement make(String xml) throws Exception
	{
		return (DesignElement)DesignPanel.createComponent(new DesignPanel(), CMainClass.parse(StdXMLReader.stringReader(xml)));
	}

	static void post(int key, int value)
	{
		MessageQueue.post(new SerialMessage(0, key, value));
	}

	@Test
	public void designElementsSendWhatTheUserSetsAndShowWhatArrives() throws Exception
	{
		DesignPanel panel = new DesignPanel();
		Hashtable made = new Hashtable();
		Enumeration children = CMainClass.parse(StdXMLReader.fileReader("design.xml")).enumerateChildren();
		while( children.hasMoreElements() )
		{
			IXMLElement child = (IXMLElement)children.nextElement();
			// putIfAbsent keeps the first element of each Type for the checks below.
			made.putIfAbsent(child.getAttribute("Type", ""), DesignPanel.createComponent(panel, child));
		}
		// the Line stands in the Panel
		assertEquals(20, made.size());
		assertEquals(2, ((DesignElement)made.get("Panel")).getComponentCount());

		((JSlider)((DesignElement)made.get("Slider")).getComponent(0)).setValue(30);
		// The slider posted 1:30. These checks rely on design.xml giving Slider, Gauge, Field and
		// Bar key 1 and SwitchImage key 3.
		assertEquals(30, ((DesignElement)made.get("Gauge")).value, 0);
		assertEquals("30", ((JTextField)((DesignElement)made.get("Field")).getComponent(0)).getText());
		post(1, 60);
		assertEquals(60, ((JSlider)((DesignElement)made.get("Slider")).getComponent(0)).getValue());
		assertEquals(60, ((DesignElement)made.get("Bar")).value, 0);
		post(3, 1);
		assertEquals(1, ((DesignElement)made.get("SwitchImage")).value, 0);
		// The test's own posts are recorded too. Receiving 60 does not echo, because updating is
		// set while the slider is updated.
		assertEquals("[1:30, 1:60, 3:1]", sent.toString());
	}

	@Test
	public void shownValueIsRawTimesFactorPlusOffset() throws Exception
	{
		DesignElement gauge = make("<Element Type='Gauge' Key='11' Factor='0.5' Offset='3'/>");
		post(11, 10);
		// 10 * 0.5 + 3 = 8.
		assertEquals(8, gauge.value, 0);
	}

	@Test
	public void fieldSendsOnlyWholeNumbers() throws Exception
	{
		JTextField field = (JTextField)make("<Element Type='Field' Key='12'/>").getComponent(0);
		for( String typed : new String[] { "abc", "1.5", " 17 " } )
		{
			field.setText(typed);
			field.postActionEvent();
		}
		// abc and 1.5 fail Integer.parseInt and restore the text. The trimmed 17 is sent and then
		// shown back.
		assertEquals("[12:17]", sent.toString());
		field.setText("x");
		field.postActionEvent();
		assertEquals("17", field.getText());
	}

	@Test
	public void transientStartsANewCaptureWhenFull() throws Exception
	{
		DesignElement capture = make("<Element Type='Transient' Key='13' Count='3'/>");
		for( int i=1; i<=4; i++ )
		{
			post(13, i);
		}
		// Values 1..3 fill Count 3, and the fourth clears them first, leaving only 4.
		assertEquals("[4.0]", capture.values.toString());
	}

	@Test
	public void fftLocalPeaksAtTheSineFrequency() throws Exception
	{
		FftLocalElement fft = (FftLocalElement)make("<Element Type='FftLocal' Key='14' Count='32'/>");
		for( int i=0; i<40; i++ )
		{
			// A sine with a period of 8 samples; only the last 32 of 40 remain, which is four
			// whole periods. Bin 4 therefore gets 32 * 100 / 2 = 1600.
			post(14, (int)Math.round(100 * Math.sin(2 * Math.PI * i / 8)));
		}
		double[] spectrum = fft.spectrum();
		assertEquals(16, spectrum.length);
		assertEquals(1600, spectrum[4], 10);
		for( int k=0; k<16; k++ )
		{
			assertTrue(k == 4 || spectrum[k] < 20);
		}
	}
}
