/*
 * Turns one dom4j element into an H5Component and places component HTML into a jsoup layout node.
 */
package ixrano.platform6.eformbpms.view.converter;

import org.dom4j.Element;

public interface Converter {
	public H5Component doConvert(Element el, Element parentEl);

	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml);
}
