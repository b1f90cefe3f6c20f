/*
 * Renders an iframe for a child page and declares <id>Reload. That function points the iframe at
 * the element's url with a record id and optional extra parameters, or blanks it when no usable id
 * is given.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class IframeConverter extends BaseConverter implements Converter {

	/**
	 * doConvert  (转换form控件位iframe添加标签  同时注册联动事件
	 */
	@Override
	public H5Component doConvert(Element el, Element p_el) {
		StringBuilder sb_declare = new StringBuilder();
		StringBuilder sb_init = new StringBuilder();
		H5Component ret = new H5Component();
		String url = el.attributeValue("url");
		String id = el.attributeValue("id");
		ret.setStartTagDom("<div style=\"height:100%;\">");
		// The iframe goes in the end tag, so anything rendered between the start and end tags
		// precedes it inside the full-height div.
		ret.setEndTagDom("<iframe id=\"iframe" + id + "\" scrolling=\"auto\"  src=\"" + url + "\" style=\"width:100%;height:98%;border:1px;padding:0;\"></iframe></div>");
		// Reload treats undefined, null, empty and '-1' as no record and sets src to empty.
		// Otherwise each comma-separated name in tablepara is read from type.attributes when type
		// has that property, else from type itself, and appended URI-encoded. Example: pid 7,
		// tablepara a,b, type {a:1,b:'x'} gives url?id=7&a=1&b=x.
		sb_declare.append("function " + id + "Reload(pid,type,tablepara){" +
				"if(pid != undefined && pid != null && pid != ''&&pid!=\'-1\'){" +
				"var tableparaString=\'\';" +
				"if(tablepara!=null&&tablepara!=''){" +
				"var temps = tablepara.split(','); " +
				"for(var i=0;i<temps.length;i++){" +
				"if(type.hasOwnProperty('attributes')){" +
				"tableparaString += '&' + temps[i] + '=' + encodeURI(type.attributes[temps[i]]);"+
				"}else{" +
				"tableparaString += '&' + temps[i] + '=' + encodeURI(type[temps[i]]);"+
				"}" +
				"}" +
				"} "+
				"document.getElementById(\'iframe" + id + "\').src=\'" + url + "?id=\'+pid+tableparaString;" +
				"}else{" +
				"document.getElementById('iframe" + id + "').src=\'\';}  " +
				" }");
		ret.setJsdeclare(sb_declare.toString());
		// sb_init is never appended to, so jsInit is the empty string.
		ret.setJsInit(sb_init.toString());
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
