/*
 * Wraps a whole view in an easyui layout div. Two builders go to creatEvent, and whatever it
 * appends to them becomes the component's declare and init JavaScript.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class ViewConverter extends BaseConverter implements Converter{
	@Override
	public H5Component doConvert(Element el, Element parentEl){
		//事件处理
		StringBuilder sb_declare = new StringBuilder();
		StringBuilder sb_init = new StringBuilder();
		// The first builder becomes the jsdeclare and the second the jsInit, so their order must
		// match creatEvent's parameters.
		super.creatEvent(el,sb_declare,sb_init);
		
		//===返回结果处理===//
		H5Component ret = new H5Component();
		// fit="true" makes the easyui layout fill its container.
		ret.setStartTagDom("<div class=\"easyui-layout\" fit=\"true\">");
		ret.setEndTagDom("</div>");
		ret.setJsdeclare(sb_declare.toString());
		ret.setJsInit(sb_init.toString());
		return ret;
	}
	@Override 
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

	}
}
