/*
 * A null-layout container element whose release also releases each child.
 */
package galrefen;

import java.awt.Component;
import java.util.Enumeration;

import net.n3.nanoxml.IXMLElement;

// A container that makes its XML children
public class PanelElement extends DesignElement
{
	public PanelElement()
	{
		setLayout(null);
	}

	void setup()
	{
		// Clears old children first, because setup runs again on each reload and would otherwise
		// add them twice.
		removeAll();
		Enumeration children = element.enumerateChildren();
		while( children.hasMoreElements() )
		{
			DesignPanel.createComponent(this, (IXMLElement)children.nextElement());
		}
	}

	public void release()
	{
		super.release();
		for( Component child : getComponents() )
		{
			((SelectableComponent)child).release();
		}
	}
}
