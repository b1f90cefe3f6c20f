/*
 * Declares an empty JavaScript array tablecm<id> for the datagrid's column definitions, named
 * after the parent element's id.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class TableColModelConverter extends BaseConverter implements Converter {

	/**
	 * doConvert  ((转换table列模型为easyui_datagrid的列的定义)
	 * 方法用于添加JS定义
	 */
	@Override
	public H5Component doConvert(Element el, Element p_el) {
		// p_el must have an id attribute, or getValue on the null attribute throws
		// NullPointerException.
		String id = p_el.attribute("id").getValue();
		H5Component ret = new H5Component();
		ret.setJsdeclare("var tablecm" + id + " = [];");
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
