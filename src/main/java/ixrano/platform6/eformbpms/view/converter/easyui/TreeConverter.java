/*
 * Converts a tree element into easyui markup and JavaScript. Missing level, root and isquery
 * values get defaults, and handler bodies for five named events are read from the element's
 * grandchildren. All values go into a parameter map that the treeInitJs.vm template renders as
 * init JS. The markup wraps a ul carrying the tree id, with a search box in front of it when
 * isquery is "Y". The declared JS defines a per-tree OnClick object that chains handlers. Any
 * onClick body is registered on that object after the template output.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;
import ixrano.platform6.eformbpms.view.converter.easyui.template.ViewTemplateEasyUI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class TreeConverter extends BaseConverter implements Converter {

	@Override
	public H5Component doConvert(Element el, Element parentEl) {
		String treeid = el.attributeValue("id");
		String dbid = el.attributeValue("dbid");
		String pid = el.attributeValue("pid");
		String nodeid = el.attributeValue("nodeid");
		String nodename = el.attributeValue("nodename");
		// An empty or missing level becomes "2" and root becomes "-1". isquery only falls back to
		// "0" when absent, so an empty string is kept.
		String level = StringUtils.isEmpty(el.attributeValue("level"))?"2":el.attributeValue("level");
		String root = StringUtils.isEmpty(el.attributeValue("root"))?"-1":el.attributeValue("root");
		String isquery = el.attributeValue("isquery") != null ?el.attributeValue("isquery"):"0";
		
		// 事件处理
		String event_init_beforeAsync = "";
		String event_init_onClick = "";
		String event_init_onExpand = "";
		String event_init_onCollapse = "";
		String event_init_onDblClick = "";
		// Each child is treated as an event container and each of its children as an event. If a
		// name repeats, the later text overwrites the earlier one.
		Iterator<?> it = el.elementIterator();
		while(it.hasNext()){
			Element elevents = (Element)it.next();
			Iterator<?> itEvent = elevents.elementIterator();
			while(itEvent.hasNext()){
				Element event = (Element)itEvent.next();
				if(event.attribute("name") != null && ! event.attribute("name").equals("")){
					String eventName = event.attribute("name").getValue();
					String function = event.getText() ;
					if("event_init_beforeAsync".equals(eventName)){
						event_init_beforeAsync = function;
					}else if("event_init_onClick".equals(eventName)){
						event_init_onClick = function;
					}else if("event_init_onExpand".equals(eventName)){
						event_init_onExpand = function;
					}else if("event_init_onCollapse".equals(eventName)){
						event_init_onCollapse = function;
					}else if("event_init_onDblClick".equals(eventName)){
						event_init_onDblClick = function;
					}
				}
			}
		}
						
		Map<String,String> parm = new HashMap<String,String>();
		parm.put("treeid", treeid);
		parm.put("dbid", dbid);
		parm.put("pid", pid);
		parm.put("nodeid", nodeid);
		parm.put("nodename", nodename);
		parm.put("level", level);
		parm.put("root", root);
		parm.put("isquery", isquery);
		parm.put("event_init_beforeAsync", event_init_beforeAsync);
		parm.put("event_init_onClick", event_init_onClick);
		parm.put("event_init_onExpand", event_init_onExpand);
		parm.put("event_init_onCollapse", event_init_onCollapse);
		parm.put("event_init_onDblClick", event_init_onDblClick);
		
		H5Component ret = new H5Component();
		ret.setStartTagDom("<div>");
		StringBuilder endDom = new StringBuilder(); 

		// Only the exact value "Y" adds the search toolbar. Its input has the id txt_ plus the
		// tree id.
		if (isquery.equals("Y")){
			endDom.append("<div class=\"datagrid-toolbar\">");
			endDom.append("    <table width=\"100%\">");
			endDom.append("        <tr>");
			endDom.append("            <td width=\"100%\">");
			endDom.append("                <input type=\"text\" name=\"txt_"+treeid+"\" id=\"txt_"+treeid+"\"/>");
			endDom.append("            </td>");
			endDom.append("        </tr>");
			endDom.append("    </table>");
			endDom.append("</div>");
		} 

		// The ul carries the tree id, so it is the element the generated JS turns into the tree.
		endDom.append("<ul id=\""+treeid+"\"></ul>");
		endDom.append("</div>");
		ret.setEndTagDom(endDom.toString());

		StringBuilder sb = new StringBuilder();
		if(event_init_onClick !=null && ! event_init_onClick.equals("")){
			// The handler is registered after the template output within the same init JS, and the
			// OnClick object it uses is created by the declared JS.
			sb.append(treeid + "OnClick.addEvent(function(node){").append(event_init_onClick).append("});");
		}
		ret.setJsInit(ViewTemplateEasyUI.generateContent("treeInitJs.vm", parm)+ sb.toString());

		StringBuilder de = new StringBuilder();
		// func starts null. Each addEvent wraps the current function, so handlers run in
		// registration order. For example, after addEvent(a) and addEvent(b), exec(node) calls
		// a(node) and then b(node). exec does nothing while no handler is set.
		de.append("var " + treeid + "OnClick = {     ");
		de.append("\t\tfunc:null,");
		de.append("\t\taddEvent:function(fun){" );
		de.append("\t\t\tvar oldFunc =this.func;");
		de.append("\t\t\tif (typeof this.func != 'function'){" );
		de.append("\t\t\t\tthis.func = fun;");
		de.append("\t\t\t}else{" );
		de.append("\t\t\t\tthis.func = function(node){" );
		de.append("\t\t\t\t\toldFunc(node);" );
		de.append("\t\t\t\t\tfun(node);" );
		de.append("\t\t\t\t}" );
		de.append("\t\t\t}" );
		de.append("\t\t},");

		de.append("\t\texec:function(node){");
		de.append("\t\t\tif (typeof this.func == 'function')");
		de.append("               this.func(node);" );
		de.append("\t\t}" );
		de.append("};" );	
		ret.setJsdeclare(de.toString());

		return ret;
	}
	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

	}
}
