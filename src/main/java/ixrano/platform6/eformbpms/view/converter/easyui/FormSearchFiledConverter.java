/*
 * Produces an empty component for a search field element, so the field adds no markup or script of
 * its own; FormSearchConverter builds the inputs from its children.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class FormSearchFiledConverter extends BaseConverter implements Converter {

	/**
	 * doConvert  (转换父控件form列的高级查询区干部控件，由于该控件位于form下方并且知识占位的容器，生成的easyui_html中不添加)
	 */
	@Override
	public H5Component doConvert(Element el, Element p_el) {
		// Nothing is set on the component, so each output keeps what H5Component's constructor
		// gives it.
		H5Component ret = new H5Component();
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
