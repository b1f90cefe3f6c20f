/*
 * Wraps a data list's paging bar in a div whose id is Pager followed by the parent element's id,
 * giving each list's pager a distinct id. p_el must carry an id attribute, or the call throws.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class DataListPagingbarConverter extends BaseConverter implements Converter{

	@Override
	public H5Component doConvert(Element el, Element p_el) {	
		String pid=p_el.attribute("id").getValue();
		H5Component ret = new H5Component();
		ret.setStartTagDom("<div id=\"Pager"+pid+"\" style=\"margin-top:5px;height:38px\">");
		ret.setEndTagDom("</div>");
		return ret;
	}

	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {
		
	}

}
