package galrefen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.n3.nanoxml.IXMLElement;

// Base of all elements: placed, framed and fed from its design XML
public abstract class DesignElement extends JPanel implements SelectableComponent, SerialListener
{
	IXMLElement element;
	int key;
	double factor;
	double offset;
	double min;
	double max;
	int count;
	// the shown value (raw * Factor + Offset) and the last Count of them
	double value = 0;
	Vector values = new Vector();
	// true while loading or showing a received value, so that controls send nothing
	private boolean updating = false;

	public void load(IXMLElement element)
	{
		updating = true;
		this.element = element;
		key = element.getAttribute("Key", -1);
		factor = Double.parseDouble(element.getAttribute("Factor", "1"));
		offset = Double.parseDouble(element.getAttribute("Offset", "0"));
		min = Double.parseDouble(element.getAttribute("Min", "0"));
		max = Double.parseDouble(element.getAttribute("Max", "100"));
		count = element.getAttribute("Count", 50);
		setBounds(element.getAttribute("X", 0), element.getAttribute("Y", 0), element.getAttribute("Width", 160), element.getAttribute("Height", 100));
		setSelected(false);
		setup();
		updating = false;
		MessageQueue.register(this);
	}

	// a control: one widget filling the frame
	final void hold(JComponent widget)
	{
		setLayout(new BorderLayout());
		add(widget);
	}

	// reads the element's own attributes
	void setup()
	{
	}

	public IXMLElement getElement()
	{
		return element;
	}

	public void setSelected(boolean selected)
	{
		// a free strip at the bottom keeps controls selectable there
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(BorderFactory.createLineBorder(selected ? Color.red : Color.gray), element.getAttribute("Text", "")),
			BorderFactory.createEmptyBorder(0, 0, 15, 0)));
	}

	public void release()
	{
		MessageQueue.unregister(this);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		if( element != null )
		{
			element.setAttribute("X", "" + x);
			element.setAttribute("Y", "" + y);
			element.setAttribute("Width", "" + width);
			element.setAttribute("Height", "" + height);
		}
	}

	public void onMessageEvent(MessageQueue source, SerialMessage m)
	{
		if( source.id == key )
		{
			updating = true;
			receive(shown(m));
			updating = false;
			repaint();
		}
	}

	// raw value * Factor + Offset
	final double shown(SerialMessage m)
	{
		return m.getValue() * factor + offset;
	}

	void receive(double v)
	{
		value = v;
		keep(values, v);
	}

	// adds to a series that keeps the last Count entries
	final void keep(Vector series, Object v)
	{
		series.add(v);
		if( series.size() > count )
		{
			series.remove(0);
		}
	}

	final void send(int v)
	{
		if( !updating )
		{
			MessageQueue.post(new SerialMessage(0, key, v));
		}
	}

	final Rectangle inner()
	{
		return SwingUtilities.calculateInnerArea(this, null);
	}

	// part of Min..Max that v reaches
	final double part(double v)
	{
		return (v - min) / (max - min);
	}

	static String format(double v)
	{
		return new DecimalFormat("0.##").format(v);
	}
}
