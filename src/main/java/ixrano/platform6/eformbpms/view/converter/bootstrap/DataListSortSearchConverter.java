/*
 * Renders a dropdown button whose menu begins with a default-sort item that has empty sort data.
 * The child sort-group items fall between this start tag and the closing list and div. The init
 * script binds clicks on every sortbutton inside this dropdown. Each click reloads the table three
 * levels up with orderBy set to that item's eform-sort-data.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class DataListSortSearchConverter extends BaseConverter implements Converter{

	@Override
	public H5Component doConvert(Element el, Element p_el) {
		String id=el.attributeValue("id");
		String tableid=el.getParent().getParent().getParent().attribute("id").getValue();
		H5Component ret = new H5Component();
		// The element's id names the wrapper div and scopes the script's selectors, so only
		// sortbutton items inside this dropdown get the handler.
		StringBuilder starttag = new StringBuilder("<div class=\"dropdown\" id=\""+id+"\" style=\"float:left\">\n");
		starttag.append("<a class=\"btn btn-primary form-tool-btn btn-sm\" role=\"button\" href=\"javascript:void(0);\" data-toggle=\"dropdown\">\n");
			starttag.append("<i>排序：</i>\n");
			starttag.append("<span class=\"sortname\">默认排序</span> \n"); 	
			starttag.append("<span class=\"caret\"></span>\n");
		starttag.append("</a>\n");
		starttag.append("<ul class=\"dropdown-menu\" role=\"menu\" aria-labelledby=\"dropdownMenu\">\n");
		// Choosing this item sends an empty orderBy.
		starttag.append("<li class=\"sortbutton\" role=\"presentation\" eform-sort-data=\"\"><a href=\"javascript:void(0);\">默认排序</a></li>\n");
			ret.setStartTagDom(starttag.toString());
			ret.setEndTagDom("</ul></div>\n");
			StringBuilder sb=new StringBuilder();
			sb.append("$(\"#"+id+"\").find(\".sortbutton\").click(function(){\n");
			sb.append("		var sort = $(this).attr(\"eform-sort-data\");\n");
			sb.append("		var searchdata = {\n");
			sb.append("			orderBy: sort\n");
			sb.append("		};\n");
			sb.append("		$('#"+tableid+"').eformDataList('reloadDataList', {\n");
			sb.append("			datatype: 'json',\n");
			sb.append("			postData: searchdata\n");
			sb.append("		});\n");
			// After reloading, the button label shows the chosen item's text; picking the default
			// item restores the default label.
			sb.append("		$(\"#"+id+"\").find(\".sortname\").text($(this).text());\n");
			sb.append("});\n");
			ret.setJsInit(sb.toString());	
			return ret;
	}

	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {
		
	}
}
