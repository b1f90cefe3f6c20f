/*
 * Renders a toolbar button group as a dropdown: a primary button showing the element's icon class,
 * its name and a caret. The button opens a menu list that the group's child buttons fill before
 * the end tag closes the list and div. Attribute values are appended as-is, so a missing one
 * appears as the text null.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class DataListToolbarButtonGroupConverter extends BaseConverter implements Converter{

	@Override
	public H5Component doConvert(Element el, Element p_el) {	
		H5Component ret = new H5Component();   
		String name=el.attributeValue("name");
		String id=el.attributeValue("id");
		String icon=el.attributeValue("icon");
		
		ret.setStartTagDom(new StringBuilder()
				.append("<div class=\"dropdown\" id=\"").append(id).append("\" style=\"float:left\">\n") 
				.append("	<a class=\"btn btn-primary form-tool-btn btn-sm\" role=\"button\" href=\"javascript:void(0);\" data-toggle=\"dropdown\"><i class=\"").append(icon).append("\"></i>")
				.append(name).append(" <span class=\"caret\"></span></a>\n")
				.append("	<ul class=\"dropdown-menu\" role=\"menu\" aria-labelledby=\"dropdownMenu\">")
				.toString());
		ret.setEndTagDom("	</ul>\n" +
				"</div>");
		return ret;
	}

	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {
		
	}

}
