/*
 * Wraps a toolbar button area in a datagrid-toolbar div that takes the element's id. Inside it sit
 * a table cell and a left-aligned container, which the buttons rendered between the start and end
 * tags fill.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class FormToolbarButtonAreaConverter extends BaseConverter implements
		Converter {

	/**
	 * doConvert  (转换form控件位button添加div标签
	 */
	@Override
	public H5Component doConvert(Element el, Element p_el) {
		String id = el.attributeValue("id");
		H5Component ret = new H5Component();
		StringBuilder s = new StringBuilder("");
		s.append("<div id='"+id+"' class=\"datagrid-toolbar\" style=\"border-bottom: solid 4px #eee; \">");
		s.append("<table style=\"width:99%\"><tr><td><div class=\"ext-toolbar-left\">");
		ret.setStartTagDom(s.toString());
		// Closes the five elements the start tag opened, in reverse: inner div, cell, row, table,
		// then the outer div.
		ret.setEndTagDom("</div></td></tr></table></div>");
		return ret;
	}

	/**
	 * 此处不需要 不用重写或者删除
	 */
	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle,
			String comHtml) {
		
		
	}

}
