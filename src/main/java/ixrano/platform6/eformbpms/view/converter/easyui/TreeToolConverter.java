/*
 * Emits an empty 120px-wide easyui-menu div whose id is showRMenu followed by the parent element's
 * id. The element must have an id attribute, or getValue throws.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class TreeToolConverter extends BaseConverter implements Converter {
	
	@Override
	public H5Component doConvert(Element el, Element parentEl) {
		el.attribute("id").getValue();
		String treeid = parentEl.attributeValue("id");
		
		H5Component ret = new H5Component();
		ret.setStartTagDom("<div id=\""+"showRMenu"+treeid+"\" class=\"easyui-menu\" style=\"width:120px;\">");
		ret.setEndTagDom("</div>");
		return ret;
	}
	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

	}
}
