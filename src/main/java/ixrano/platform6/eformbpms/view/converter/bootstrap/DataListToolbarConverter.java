/*
 * Wraps a data list's toolbar in a fixed-height div whose id is tableToolbar followed by the
 * parent element's id, so each list's toolbar has its own id. p_el must carry an id attribute.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class DataListToolbarConverter extends BaseConverter implements Converter{

	@Override
	public H5Component doConvert(Element el, Element p_el) {	
		String pid=p_el.attribute("id").getValue();
		H5Component ret = new H5Component();
		ret.setStartTagDom(" <div id=\"tableToolbar"+pid+"\" class=\"toolbar\" style=\"height:38px;\">");
		ret.setEndTagDom("</div>");
		return ret;
	}

	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {
		
	}

}
