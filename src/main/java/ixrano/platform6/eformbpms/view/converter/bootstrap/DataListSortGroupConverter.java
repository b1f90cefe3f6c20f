/*
 * Builds one item of a sort dropdown. It is a list item whose eform-sort-data attribute holds the
 * element's descendant sort columns as a comma-separated order clause. The sort-search converter's
 * click handler reads that attribute from every sortbutton item.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class DataListSortGroupConverter  extends BaseConverter implements Converter{

	
	@Override
	public H5Component doConvert(Element el, Element p_el) {	
			
			el.attributeValue("id");
			String name=el.attributeValue("name");
			H5Component ret = new H5Component();   
			List sortCols = el.selectNodes("descendant::dataListSortCol");
			String eformSortData = "";
			if(sortCols.size() > 0){
				for (Object objCol : sortCols) {
					
	            	Element sortcol = (Element)objCol;
	            	String sorttype = sortcol.attributeValue("sorttype");
	            	String columnName = sortcol.attributeValue("columnName");
	            	// Each column adds "columnName sorttype,", so columns name asc and date desc
	            	// give "name asc,date desc," and then "name asc,date desc" once the last comma
	            	// is cut.
	            	eformSortData = eformSortData + columnName + " " + sorttype + ",";
	            }
			}
			// With no sort columns, neither tag is set on the component.
			if(StringUtils.isNotEmpty(eformSortData)){
				String sort = eformSortData.substring(0, eformSortData.length()-1);
				ret.setStartTagDom("<li class=\"sortbutton\" role=\"presentation\" eform-sort-data=\""+sort+"\">"
						+"<a href=\"javascript:void(0);\">"+name);
				ret.setEndTagDom("</a></li>");
			}
					
			return ret;
		}

	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {
		
	}
    
}
