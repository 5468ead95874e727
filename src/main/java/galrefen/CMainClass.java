/*
 * Starts the program by parsing the design XML from the file named by the first argument, or an
 * empty Design root, and storing it as DesignPanel.rootElement. One component is made on the
 * frame's panel for each top-level child. The frame is shown, and only then is a UsbSerialThread
 * created with the frame as its status listener.
 */
package galrefen;

import java.util.Enumeration;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLParserFactory;

public final class CMainClass
{
	static boolean shuttingDown = false;

	static IXMLElement parse(IXMLReader reader) throws Exception
	{
		IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
		parser.setReader(reader);
		return (IXMLElement)parser.parse();
	}

	public static void main(String[] args) throws Exception
	{
		// With no argument, the panel starts with no elements.
		DesignPanel.rootElement = parse(args.length > 0 ? StdXMLReader.fileReader(args[0]) : StdXMLReader.stringReader("<Design/>"));

		CMainFrame frame = CMainFrame.getInstance();
		Enumeration children = DesignPanel.rootElement.enumerateChildren();
		while( children.hasMoreElements() )
		{
			DesignPanel.createComponent(frame.panel, (IXMLElement)children.nextElement());
		}
		frame.setVisible(true);

		new UsbSerialThread().addListener(frame);
	}
}
