/*
 * An element that loads from XML, shows selection, exposes its XML and releases its registrations.
 */
package galrefen;

import net.n3.nanoxml.IXMLElement;

public interface SelectableComponent
{
	void setSelected(boolean selected);

	void release();

	void load(IXMLElement element);

	IXMLElement getElement();
}
