/*
 * Produces the wrapper markup for a table toolbar: a div with the datagrid-toolbar class holding a
 * one-cell table into which the button markup is placed.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

/**
 * 工具条
 * <div id="toolbar" class="datagrid-toolbar"><table style="width:99%"><tr><td>
 * </td></tr></table></div>
 *
 */
public class TableToolbarConverter  extends BaseConverter implements Converter {

	@Override
	public H5Component doConvert(Element el, Element parentEl) {
		// parentEl must have an id attribute, or this throws. For id "t1" the toolbar div's id
		// becomes "tableToolbart1".
		String pid = parentEl.attribute("id").getValue();
		H5Component ret = new H5Component();
		ret.setStartTagDom(" <div id=\"tableToolbar"+pid+"\" class=\"datagrid-toolbar\"><table style=\"width:99%\"><tr><td>");
		// Closes the cell, row, table and div opened by the start tag.
		ret.setEndTagDom("</td></tr></table></div>");
		return ret;
	}

	/**
	 * No layout work is done for the toolbar.
	 */
	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) {
		
	}

}
