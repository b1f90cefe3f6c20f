/*
 * Renders a toolbar button as an easyui link button and, by its buttontype, builds the click
 * handler from event children. Type 1 buttons save the form in the iframe named after the
 * grandparent's formid: the before-click code runs first, and the after-click code plus a main
 * component reload run once the save completes. Other types bind each non-empty registration event
 * as its own click handler, and no buttontype means no handler.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class FormToolbarButtonConverter extends BaseConverter implements
		Converter {


	/**
	 * doConvert  (转换form控件位button添加a标签 并注册事件
	 * 注册方法：分为两种，
	 * 包含如下事件：事件创建之前
	 * 			事件注册js
	 * 			事件创建之后。
	 * 1、保存类按钮（buttontype为1）
	 *    将之前事件、iframe中的保存方法、之后事件通过方法的嵌套调用拼接，注册为按钮的点击事件。
	 * 2、其他按钮
	 *    直接将按钮创建后注册事件js放入按钮中，以便之后的调用
	 */
	@Override
	public H5Component doConvert(Element el, Element p_el) {
		H5Component ret = new H5Component();
		// The great-grandparent is passed to isSubCom with the grandparent's id to find whether
		// this toolbar belongs to a sub component.
		Element root = el.getParent().getParent().getParent();
		String name = el.attributeValue("name");
		String icon = el.attributeValue("icon");
		String id = el.attributeValue("id");
		String buttontype = el.attributeValue("buttontype");
		String formid = el.getParent().getParent().attributeValue("formid");
		String parentid = el.getParent().getParent().attributeValue("id");
		// Icon goes into data-options; name is both the title and the link text.
		ret.setStartTagDom("<a id=\"" + id + "\" href=\"javascript:void(0)\" class=\"easyui-linkbutton\" data-options=\"iconCls:'" + icon + "'\" plain=\"true\" title=\"" + name + "\"> " + name); 
		ret.setEndTagDom("</a>"); 
		//所有按钮的注册
		StringBuilder regsb = new StringBuilder();
		if(!StringUtils.isEmpty(buttontype)) {
			String beforeEvent = "";
			String afterEvent = "";
			String mainid = "";
			Element sub = super.isSubCom(root, parentid);
			if(sub != null)
				mainid = sub.attributeValue("miancompid");
			// Collects every event element under any events descendant of the button; if several
			// before or after events exist, the loop keeps the last non-empty one.
			List list = el.selectNodes("descendant::events//event");
			for(int i = 0; i < list.size(); i ++) {
				Element event = (Element)list.get(i);
				if("event_before_bt_click".equals(event.attributeValue("name"))) {
					String func = event.getText();
					if(func != null && !"".equals(func)) {
						beforeEvent = func;
					}
				}
				if("event_after_bt_click".equals(event.attributeValue("name"))) {
					String func = event.getText();
					if(func != null && !"".equals(func)) {
						afterEvent = func;
					}
				}
			}
			//不同按钮处理不同方法。
			if(buttontype.equals("1")){//保存按钮
				//按钮中js脚本。
				StringBuilder buttonJs = new StringBuilder();
					// The handler calls sync before its declaration, which works because a
					// function declaration is hoisted within its enclosing function. sync runs the
					// before-click code, then the callback, which calls saveForm in the iframe
					// only when that window defines it as a function.
					buttonJs.append("function() {                                                                        ");
					buttonJs.append("sync(function () {");
					buttonJs.append("if (typeof(document.getElementById('iframe"+formid+"').contentWindow.saveForm) == \'function\'){");
					buttonJs.append("document.getElementById('iframe"+formid+"').contentWindow.saveForm(function(){");
					// The after-click code and the reload sit inside saveForm's callback, so they
					// run only when saveForm calls it.
					buttonJs.append(afterEvent);
					// mainid plus Reload follows the <id>Reload naming that IframeConverter
					// declares, so a main component's iframe can be refreshed after a sub form
					// saves.
					if(! StringUtils.isEmpty(mainid))
						buttonJs.append(mainid+"Reload();");
					buttonJs.append("}); ");
					buttonJs.append("} ");
					buttonJs.append("});");
					buttonJs.append("function sync(callback) {");
					buttonJs.append(beforeEvent);
					buttonJs.append("    if (callback && typeof(callback) == \"function\")");
					buttonJs.append("        callback();");
					buttonJs.append("}");
					buttonJs.append("}                                                                                   ");
			  regsb.append("$(\"#" + id + "\").bind('click'," + buttonJs.toString() + ");");
			}else{//其他按钮拼接
			// Each non-empty event_reg_bt_click adds a separate click binding, so two such events
			// make the button run both handlers in binding order.
			for(int i = 0; i < list.size(); i ++) {
					Element event = (Element)list.get(i);
					if("event_reg_bt_click".equals(event.attributeValue("name"))) {
						String func = event.getText();
						if(func != null && !"".equals(func)) {
							regsb.append("$(\"#" + id + "\").bind('click',function(event){" + func + "});");
						}
					}
				}
				}
		}
		// jsInit is an empty string when buttontype is missing or empty.
		ret.setJsInit(regsb.toString());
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
