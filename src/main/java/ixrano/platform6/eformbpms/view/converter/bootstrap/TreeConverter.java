/*
 * Turns one tree element of a form view definition into an H5Component that holds the page markup,
 * a start-up script and a declaration script for a zTree control that loads nodes asynchronously
 * and can be searched. doConvert reads the element's attributes and nested event, parameter,
 * order, icon and tool elements, and getOrderStr turns the order elements into a sort string that
 * goes to the server with every node request. Every generated element id, JavaScript variable and
 * function is prefixed with the tree id, so two trees in one view need different ids. The start-up
 * script calls addEvent, Reload and the holder objects that only the declaration script defines,
 * so the declaration script has to run first.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.core.dao.DbUtils;
import ixrano.platform6.dbclient.factory.DbTableFactory;
import ixrano.platform6.dbclient.factory.DbTableInterface;
import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class TreeConverter extends BaseConverter implements Converter
{
	/**
	 * el is the tree element and p_el its enclosing view element. The result carries four strings:
	 * the opening div, the closing markup with the optional search box and the ul container, the
	 * start-up script, and the declaration script.
	 */
	public H5Component doConvert(Element el, Element p_el) {
		//对所有需要获得值的id进行赋值
		String treeid = el.attributeValue("id");

		// The view id travels with every tree request, both node loads and searches, next to the
		// tree id.
		String viewid = p_el.attributeValue("id");

		String dbid = el.attributeValue("dbid");
		String pid = el.attributeValue("pid");
		String nodeid = el.attributeValue("nodeid");
		String nodename = el.attributeValue("nodename");
		// Missing or empty level and root fall back to "2" and "-1". root is reused below both as
		// zTree's rootPId and as the rootid request parameter.
		String level = StringUtils.isEmpty(el.attributeValue("level"))?"2":el.attributeValue("level");
		String root  = StringUtils.isEmpty(el.attributeValue("root"))?"-1":el.attributeValue("root");
		// The default is "0", but only the exact value "Y" adds the search box, so any other value
		// leaves it out.
		String isquery = el.attributeValue("isquery")!=null?el.attributeValue("isquery"):"0";//是否快速查询
		//复选框
		String checkEnable = el.attributeValue("checkEnable")!=null?el.attributeValue("checkEnable"):"false";
		// An onCheck body is kept only when checkEnable is the string "true". With checkboxes off
		// it stays empty and no check handler is registered.
		String onCheck = el.attributeValue("onCheck")!=null&&checkEnable.equals("true")?el.attributeValue("onCheck"):"";
		H5Component ret = new H5Component();

		//初始化事件
		String event_init_beforeAsync = "";
		String event_init_onClick = "";
		String event_init_onExpand = "";
		String event_init_onCollapse = "";
		String event_init_onDblClick = "";
		String event_init_onAsyncSuccess = "";
		// Event bodies are looked for two levels down: each child of the tree element is a
		// container, and its children carry a name attribute and the script text. If a name
		// appears more than once, the last text wins, because each match overwrites the variable.
		Iterator<?> it = el.elementIterator();
		while(it.hasNext()){
			Element elevents = (Element)it.next();
			Iterator<?> itEvent = elevents.elementIterator();
			while(itEvent.hasNext()) {
				Element event = (Element) itEvent.next();
				if (event.attribute("name")!=null && !event.attribute("name").equals("")){
					String eventName = event.attribute("name").getValue();
					String function = event.getText();
					if ("event_init_beforeAsync".equals(eventName)){
						event_init_beforeAsync = function;
					} else if ("event_init_onClick".equals(eventName)){
						event_init_onClick = function;
					} else if ("event_init_onExpand".equals(eventName)){
						event_init_onExpand = function;
					} else if ("event_init_onCollapse".equals(eventName)){
						event_init_onCollapse = function;
					} else if ("event_init_onDblClick".equals(eventName)){
						event_init_onDblClick = function;
					} else if ("event_init_onAsyncSuccess".equals(eventName)){
						event_init_onAsyncSuccess = function;
					}
				}
			}
		}

		// When the tree has any parameterArea descendant, both node loads and searches also send
		// the page-wide filterParams object, serialized as JSON, under comparameter.
		boolean hasVar = false;
		List<?> paramterArea = el.selectNodes("descendant::parameterArea");
		if (paramterArea.size() > 0){
			hasVar = true;
		}

		// 树排序字段
		List<?> treeColOrder = el.selectNodes("descendant::treeColOrder");
		String treeOrderStr="";
		try {
			// An order element with a missing or non-numeric orderindex makes getOrderStr throw.
			// The exception is only printed, and the tree then loads with an empty orderStr.
			treeOrderStr = this.getOrderStr(treeColOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//树节点设置icon
		String treeiconObj = "";
		List<?> treeIconList = el.selectNodes("descendant::treeColIcon");
		// Builds the source text of a JavaScript function that returns the icon settings as a JSON
		// string. For two icon elements it yields "function(){return
		// JSON.stringify([{iconclass:'a',...},\n{iconclass:'b',...}])}". With no icon elements the
		// string stays empty, and the treeiconObj parameter is left out of both requests.
		if(treeIconList.size()>0){
			treeiconObj+="function(){return JSON.stringify([";
			for(int i=0;i<treeIconList.size();i++){
				Element icon = (Element)treeIconList.get(i);
				String iconclass = icon.attributeValue("icon");
				String icongroup = icon.attributeValue("icongroup");
				String iconlevel = icon.attributeValue("level");
				String iconindex = icon.attributeValue("iconindex");

				treeiconObj +="{iconclass:'"+iconclass+"',icongroup:'"+icongroup+"',iconlevel:'"+iconlevel+"',iconindex:'"+iconindex+"'}";
				// A comma goes after every entry except the last, so the array literal stays
				// valid.
				if(i!=treeIconList.size()-1){
					treeiconObj += ",\n";
				}
			}
			treeiconObj+="])}";
		}


		//开始标记元素
		ret.setStartTagDom("<div>");
		// The hidden searchStatus field starts at "0". The search success handler sets it to "1",
		// and setFontCssBySearch reads it to colour matches.
		StringBuilder endDom = new StringBuilder();
		if(isquery.equals("Y")){
			endDom.append("<input type=\"hidden\" id=\""+treeid+"searchStatus\" value=\"0\">");
			endDom.append("<div class=\"input-group  input-group-sm\">");
			endDom.append("<input  class=\"form-control\" placeholder=\"回车查询\" type=\"text\" id=\"txt_"+treeid+"\" name=\"txt_"+treeid+"\">");
			endDom.append("<span class=\"input-group-btn\">");
			endDom.append("<button id=\"searchbtns_"+treeid+"\" class=\"btn btn-default ztree-search\" type=\"button\"><span class=\"glyphicon glyphicon-search\"></span></button>");
			endDom.append("</span>");
			endDom.append("</div>");
		}
		// This ul, with the bare tree id as its id, is the element zTree is initialised on, so
		// treeid must be usable as an HTML id and a jQuery selector.
		endDom.append("<ul id=\""+treeid+"\" class=\"ztree eform_component\"></ul>");
		endDom.append("</div>");
		ret.setEndTagDom(endDom.toString());

		/////////////////////////////////JavaScript 初始化信息/////////////////////////
		StringBuilder sb = new StringBuilder();
		//设置高度最大
		sb.append("\t\t$(\".ztree\").each(function(){\n");
		sb.append("\t\t\tvar _this = this;\n");
		sb.append("\t\t\tsetTimeout(function(){\n");
		sb.append("\t\t\t\tvar parentdivh = $(_this).parent().parent().height();\n");
		sb.append("\t\t\t\tvar treeHeight = parentdivh-$(\"#txt_"+treeid+"\").height()-10;\n");
		sb.append("\t\t\t\t$(_this).css(\"height\",treeHeight);\n");
		sb.append("\t\t\t},400);\n");
		sb.append("\t\t});\n");
		sb.append("\t\t$(\".ztree\").css(\"overflow\",\"auto\");\n");
		// These two registrations come before the settings object, while the click, expand,
		// collapse and double-click handlers are added after zTree.init. In both cases they go
		// through holder objects, so the timing relative to init does not matter.
		if(event_init_beforeAsync!=null && !event_init_beforeAsync.equals(""))
			sb.append(treeid+"BeforeAsync.addEvent(function(treeId,treeNode){").append(event_init_beforeAsync).append("});\n");

		if(event_init_onAsyncSuccess!=null && !event_init_onAsyncSuccess.equals(""))
			sb.append(treeid+"OnAsyncSuccess.addEvent(function(event, treeId, msg){").append(event_init_onAsyncSuccess).append("});\n");

		// simpleData makes zTree build the hierarchy from flat records linked by id and parentId,
		// with the root value as the parent id of top-level records. Node labels are read from the
		// text field.
		sb.append("      var setting = {                                                                  \n");
		sb.append("\t\tview: {                                                                           \n");
		sb.append("\t\t\tselectedMulti: false,                                                          \n");
		sb.append("\t\t\tfontCss: "+ treeid +"setFontCssBySearch                                         \n");
		sb.append("\t\t},                                                                                \n");
		sb.append("\t\tcheck: {                                                                           \n");
		sb.append("\t\t\tenable: "+ checkEnable +",                                                                 \n");
		sb.append("\t\t},                                                                                \n");
		sb.append("\t\tdata: {                                                                           \n");
		sb.append("\t\t\tkey: {                                                                        \n");
		sb.append("\t\t\t\tid: \"id\",                                                                 \n");
		sb.append("\t\t\t\tname: \"text\",                                                             \n");
		sb.append("\t\t\t\tchildren: \"children\"                                                      \n");
		sb.append("\t\t\t},                                                                            \n");
		sb.append("\t\t\tsimpleData: {                                                                 \n");
		sb.append("\t\t\t\tenable: true,                                                             \n");
		sb.append("\t\t\t\tidKey: \"id\",                                                              \n");
		sb.append("\t\t\t\tpIdKey: \"parentId\",                                                       \n");
		sb.append("\t\t\t\trootPId: \""+root+"\"                                                               \n");
		sb.append("\t\t\t}                                                                             \n");
		sb.append("\t\t},                                                                                \n");
		sb.append("\t\tasync: {                                                                          \n");
		sb.append("\t\t\tenable: true,                                                                 \n");
		// zTree adds the clicked node's id and level to each asynchronous request. The fixed
		// values in otherParam are added as well.
		sb.append("\t\t\tautoParam:[\"id\",\"level\"],                                                             \n");
		// Attribute values and the order string are placed inside double-quoted JavaScript
		// literals exactly as read, without escaping.
		sb.append("\t\t\totherParam:{\"dbid\":\""+dbid+"\",\"pid\":\""+ pid +"\",\"nodeid\":\""+nodeid+"\",\"nodename\":\""+nodename+"\",\"orderStr\":\""+treeOrderStr+"\", \n");
		if (hasVar){
			sb.append("                     \"comparameter\":function(){return JSON.stringify(filterParams);},\n");
		}
		// A root that starts with "pageParams." is emitted as an expression inside a function, so
		// it is read at request time and not fixed when the script is generated. Reload overwrites
		// otherParam.rootid before every load anyway.
		if(root.startsWith("pageParams.")){
			sb.append("                         \"rootid\":function(){ return "+root+";},\n");
		} else {
			sb.append("                         \"rootid\":\""+ root +"\",\n");
		}
		sb.append("                     \"viewid\":\""+ viewid+"\",\"treeid\":\""+treeid+"\"\n");
		if(org.apache.commons.lang3.StringUtils.isNotEmpty(treeiconObj)){
			sb.append(" , \"treeiconObj\":  "+treeiconObj);
		}
		sb.append("                     },                                                                \n");
		// The server response for child nodes goes through eval before zTree uses it. An empty
		// response returns null.
		sb.append("\t\t\tdataFilter: function(treeId, parentNode, childNodes){                         \n");
		sb.append("\t\t\t\tif (!childNodes)                                                          \n");
		sb.append("\t\t            return null;                                                          \n");
		sb.append("\t\t        childNodes = eval(childNodes);                                            \n");
		sb.append("\t\t        return childNodes;                                                        \n");
		sb.append("\t\t\t}                                                                             \n");
		sb.append("\t\t},                                                                                \n");
		sb.append("callback: {\n");

		// For each direct child named treeTool, a right-click callback is added. On empty space
		// outside any link or button it calls showRMenu plus the tree id with "root"; on a node
		// without the noR flag it selects the node and calls it with "node".
		Iterator<?> list = el.elementIterator();
		// 有树工具栏时生成右键菜单回调
		while(list.hasNext()){
			Element filed = (Element)list.next();
			if("treeTool".equals(filed.getName())){
				sb.append("   onRightClick : function OnRightClick(event, treeId, treeNode) {                                                                                                \n");
				sb.append("\t\t\t        if (!treeNode && event.target.tagName.toLowerCase() != \"button\" && $(event.target).parents(\"a\").length == 0) {       \n");
				sb.append("\t\t\t        \t$.fn.zTree.getZTreeObj(\""+treeid+"\").selectNode(treeNode);                                                                                 \n");
				sb.append("\t\t\t            showRMenu"+treeid+"(\"root\", event.clientX, event.clientY, treeNode);                                                                 \n");
				sb.append("\t\t\t        } else if (treeNode && !treeNode.noR) {                                                                              \n");
				sb.append("\t\t\t        \t$.fn.zTree.getZTreeObj(\""+treeid+"\").selectNode(treeNode);                                                                                 \n");
				sb.append("\t\t\t            showRMenu"+treeid+"(\"node\", event.clientX, event.clientY, treeNode);                                                                 \n");
				sb.append("\t\t\t        }                                                                                                                    \n");
				sb.append("\t\t\t    },                                                                                                                       \n");
			}
		}


		// Each zTree callback only forwards to the matching holder's exec, so handlers added later
		// with addEvent still run. beforeAsync also hides the "no records" placeholder before each
		// load.
		sb.append("        onClick:function(event,treeId,treeNode){"+treeid+"OnClick.exec(event,treeId,treeNode);},\n");
		sb.append("        onExpand:function(event,treeId,treeNode){"+treeid+"OnExpand.exec(event,treeId,treeNode);},\n");
		sb.append("        onCollapse:function(event,treeId,treeNode){"+treeid+"OnCollapse.exec(event,treeId,treeNode);},\n");
		sb.append("        beforeAsync:function(treeId,treeNode){$(\"#"+treeid+"norecords\").hide();"+treeid+"BeforeAsync.exec(treeId,treeNode);},\n");
		sb.append("        onDblClick:function(event,treeId,treeNode){"+treeid+"OnDblClick.exec(event,treeId,treeNode);},\n");
		sb.append("        onCheck:function(event,treeId,treeNode){"+treeid+"OnCheck.exec(event,treeId,treeNode);},\n");
		// A failed node request shows a blocking alert and nothing else.
		sb.append("\t\t\tonAsyncError:  function(){alert(\"加载失败！\");},                              \n");
		// When nothing is selected after a load, the first top-level node is selected. If there
		// are no nodes, the placeholder is appended once and sized after 100 ms: margin-top is
		// height/5, and the image is 120 px or height/1.9, whichever is smaller (height 190 gives
		// 38 px and 100 px). Then onClick is called with a null event, and finally the
		// OnAsyncSuccess handlers run.
		sb.append("        onAsyncSuccess:  function(event,treeId,msg){\n" +
				"\t\t\t\t\t\t\tvar zTree = $.fn.zTree.getZTreeObj(treeId);\n" +
				"                         var node = zTree.getSelectedNodes()[0];\n" +
				"                         if (!node) {\n" +
				"                             var nodes = zTree.getNodes();\n" +
				"                             if (nodes.length>0){\n" +
				"                           \t    node = nodes[0];\n" +
				"                            \t    zTree.selectNode(nodes[0]);\n" +
				"                        \t    }else{\n" +
				"\t\t\t\t\t        \t\tif ($(\"#"+treeid +"norecords\").html() == null) {\n" +
				"\t\t\t\t\t\t\t\t\t\t$(\"#"+treeid +"\").append(\"<div class='no_data' id='"+treeid +"norecords'> <img style='width:120px;' src='static/images/platform/eform/no-data.png' /> <p>暂无记录</p> </div>\");\n" +
				"\t\t\t\t\t\t\t\t\t}\n" +
				"\t\t\t\t    setTimeout(function(){var height = $(\"#"+treeid +"\").height();\n" +
				"\t\t\t\t\t$(\"#"+treeid +"norecords\").css('margin-top',(height/5)+'px');\n" +
				"                 if ((height/1.9)>120){\n" +
				"\t\t\t\t\t    $(\"#"+treeid +"norecords img\").css(\"width\",\"120px\");\n" +
				"                 }else{\n" +
				"\t\t\t\t\t    $(\"#"+treeid +"norecords img\").css(\"width\",(height/1.9)+\"px\");\n" +
				"                 }},100);\n" +
				"\t\t\t\t\t\t\t\t\t$(\"#"+treeid +"norecords\").show();\n" +
				"                             }\n" +
				"                        \t }\n" +
				"                           zTree.setting.callback.onClick(null, zTree.setting.treeId, node);\n" +
				"                           "+treeid+"OnAsyncSuccess.exec(event, treeId, msg);},\n" +
				"\t\t\t\t\t\t}\n");

		sb.append("\t    };\n");
		// The tree starts with no nodes. The first real load happens when Reload is called at the
		// end of this script, which sets the async URL.
		sb.append("   $.fn.zTree.init($(\"#"+treeid+"\"),setting, []);\n");

		if( event_init_onExpand!=null && !event_init_onExpand.equals("")) {
			sb.append(treeid+"OnExpand.addEvent(function(event,treeId,treeNode){").append(event_init_onExpand).append("});\n");
		}
		// The configured click body is wrapped in if(event), so it is skipped for the synthetic
		// click with a null event that onAsyncSuccess makes after each load. Handlers added
		// elsewhere through addEvent still get that call.
		if( event_init_onClick!=null && !event_init_onClick.equals("")) {
			sb.append(treeid+"OnClick.addEvent(function(event,treeId,treeNode){").append("if(event){").append(event_init_onClick).append("}});\n");
		}
		if( event_init_onCollapse!=null && !event_init_onCollapse.equals("")) {
			sb.append(treeid+"OnCollapse.addEvent(function(event,treeId,treeNode){").append(event_init_onCollapse).append("});\n");
		}
		if( event_init_onDblClick!=null && !event_init_onDblClick.equals("") ) {
			sb.append(treeid+"OnDblClick.addEvent(function(event, treeId, treeNode){").append(event_init_onDblClick).append("});\n");
		}
		// onCheck is already empty unless checkboxes are enabled, so this registration only
		// happens with checkEnable set to "true".
		if(onCheck!=null && !onCheck.equals("")){
			sb.append(treeid+"OnCheck.addEvent(function(event, treeId, treeNode){").append(onCheck).append("});\n");
		}

		// These handlers are emitted even when isquery is not "Y". In that case the txt_ and
		// searchbtns_ elements do not exist, and jQuery binds to nothing. Enter (key code 13) and
		// the button run the same steps: ASCII and full-width punctuation is removed, then the
		// search runs.
		sb.append("$(\"#txt_"+treeid+"\").on('keyup',function(e){\n");
		sb.append("     if(e.keyCode == 13){\n");
		sb.append("     var text = $(\"#txt_"+treeid+"\").val();\n" );
		sb.append("     var pattern=/[`~!@#$%^&*()=|{}':;\',\\\\\\[\\]\\.<>\\/?~！@#￥……&*（）——|{}【】'；：\"\"\'。，、？]/g;\n");
		sb.append("     text = text.replace(pattern,\"\");                                  \n");
		sb.append("     "+treeid+"Search(text);\n" );
		sb.append("     }\n");
		sb.append("});\n");

		sb.append("$(\"#searchbtns_"+treeid+"\").click(function () {\n" );
		sb.append("     var text = $(\"#txt_"+treeid+"\").val();\n" );
		sb.append("     var pattern=/[`~!@#$%^&*()=|{}':;\',\\\\\\[\\]\\.<>\\/?~！@#￥……&*（）——|{}【】'；：\"\"\'。，、？]/g;\n");
		sb.append("     text = text.replace(pattern,\"\");                                  \n");
		sb.append("     "+treeid+"Search(text);\n" );
		sb.append("});\n");

		// The pattern matches any single non-whitespace character. Text that is blank or only
		// whitespace after stripping reloads the full tree instead of searching.
		sb.append("var notEmptyRegExp = /[\\S+]/i;\n");
		sb.append("function "+treeid+"Search(searchParm) {\n" );
		sb.append("     if (!notEmptyRegExp.test(searchParm)) {\n" );
		sb.append("         "+treeid+"Reload();\n" );
		sb.append("     } else {\n" );

		// Each parameter whose paravalue starts with "pageParams." is copied into
		// filterParams.<paraareaid>.<name> just before the request. Example: name deptId,
		// paravalue pageParams.dept and parent area a1 emit
		// filterParams.a1.deptId=pageParams.dept;. Each parameter needs name and paravalue
		// attributes and its parent needs paraareaid, or getValue is called on null.
		List<?> parameters = el.selectNodes("descendant::parameter");
		if (parameters != null && parameters.size() > 0){
			for (Object parameter : parameters)
			{
				Element para = (Element)parameter;
				String varname = para.attribute("name").getValue();
				String value = para.attribute("paravalue").getValue();
				String areaid = para.getParent().attribute("paraareaid").getValue();
				if (value.startsWith("pageParams."))
					sb.append("filterParams."+areaid+"."+varname+"="+value+";\n");
			}
		}
		// The search posts the same identifying values as node loads, plus the search text. Here
		// rootid and comparameter are evaluated directly, because this code already runs at search
		// time.
		sb.append("         $.ajax({\n" );
		sb.append("             url: 'platform/eform/bpmsCRUDClient/searchTree',\n" );
		sb.append("             data: {\"searchParm\":searchParm,\"dbid\":\""+ dbid+"\",\"pid\":\""+ pid +"\",\"nodeid\":\""+nodeid+"\",\"nodename\":\""+nodename+"\"\n");

		if(root.startsWith("pageParams.")){
			sb.append("                         ,\"rootid\":" + root + "\n");
		} else {
			sb.append("                         ,\"rootid\":\"" + root + "\"\n");
		}
		if (hasVar){
			sb.append("                     ,\"comparameter\":JSON.stringify(filterParams)\n");
		}
		sb.append("                     ,\"viewid\":\""+ viewid+"\",\"treeid\":\""+treeid+"\"\n");
		if(org.apache.commons.lang3.StringUtils.isNotEmpty(treeiconObj)){
			sb.append(" , \"treeiconObj\":  "+treeiconObj);
		}
		sb.append(" },\n" );
		sb.append("             type: 'post',\n" );
		sb.append("             dataType: 'json',\n" );
		sb.append("             success: function (backData) {\n" );
		// An empty result array only shows a message and leaves the tree as it was. Otherwise the
		// status flag is set and the tree is rebuilt from the returned flat nodes with its current
		// settings.
		sb.append("                 if(backData.length == 0) {\n" );
		sb.append("                     layer.msg('没有搜索到相关结果！', {icon: 7});\n" );
		sb.append("                 } else {\n" );
		sb.append("                     $(\"#"+treeid+"searchStatus\").val(\"1\");\n" );
		sb.append("                     var zNodes = backData;\n" );
		sb.append("   \t\t\t\t\tvar zTree = $.fn.zTree.getZTreeObj(\""+treeid+"\"); \n" );
		sb.append("   \t\t\t\t\tvar newsetting = zTree.setting; \n" );
		sb.append("                     $.fn.zTree.init($(\"#"+treeid+"\"), newsetting, zNodes);\n" );
		sb.append("                 }\n" );
		sb.append("             }\n" );
		sb.append("         });\n" );
		sb.append("     }\n" );
		sb.append("}\n" );

		// Used as zTree's fontCss. After a search, nodes that the server marks with type "search"
		// are shown in red. Other nodes, and all nodes before any search, get no style.
		sb.append("function "+treeid+"setFontCssBySearch(treeId, treeNode) {\n" );
		sb.append("     if ($(\"#"+treeid+"searchStatus\").val() == \"1\" && treeNode.type == \"search\") {\n" );
		sb.append("         return {color:\"red\"};\n" );
		sb.append("     }\n" );
		sb.append("}\n" );

		// Runs the first load as the last step of the start-up script, after all handlers are
		// registered.
		sb.append(treeid+"Reload();\n");
		ret.setJsInit(sb.toString());
		/////////////////////////////////声明JavaScript 初始化信息/////////////////////////
		StringBuilder de = new StringBuilder();
		//事件
		de.append("var "+ treeid +"OnExpand = {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(event,treeId,treeNode){\n");
		de.append("\t\t\t\t\toldFunc(event,treeId,treeNode);\n");
		de.append("\t\t\t\t\tfun(event,treeId,treeNode);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(event,treeId,treeNode){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(event,treeId,treeNode);\n");
		de.append("\t\t}\n");
		de.append("};\n");

		//事件
		de.append("var "+ treeid +"OnAsyncSuccess = {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(event, treeId, msg){\n");
		de.append("\t\t\t\t\toldFunc(event, treeId, msg);\n");
		de.append("\t\t\t\t\tfun(event, treeId, msg);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(event, treeId, msg){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(event, treeId, msg);\n");
		de.append("\t\t}\n");
		de.append("};\n");

		//事件
		de.append("var "+ treeid +"OnClick = {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(event,treeId,treeNode){\n");
		de.append("\t\t\t\t\toldFunc(event,treeId,treeNode);\n");
		de.append("\t\t\t\t\tfun(event,treeId,treeNode);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(event,treeId,treeNode){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(event,treeId,treeNode);\n");
		de.append("\t\t}\n");
		de.append("};\n");
		//事件
		de.append("var "+ treeid +"OnCheck= {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(event,treeId,treeNode){\n");
		de.append("\t\t\t\t\toldFunc(event,treeId,treeNode);\n");
		de.append("\t\t\t\t\tfun(event,treeId,treeNode);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(event,treeId,treeNode){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(event,treeId,treeNode);\n");
		de.append("\t\t}\n");
		de.append("};\n");
		//事件
		de.append("var "+ treeid +"OnDblClick = {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(event,treeId,treeNode){\n");
		de.append("\t\t\t\t\toldFunc(event,treeId,treeNode);\n");
		de.append("\t\t\t\t\tfun(event,treeId,treeNode);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(event,treeId,treeNode){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(event,treeId,treeNode);\n");
		de.append("\t\t}\n");
		de.append("};\n");

		//事件
		de.append("var "+ treeid +"OnCollapse = {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(event,treeId,treeNode){\n");
		de.append("\t\t\t\t\toldFunc(event,treeId,treeNode);\n");
		de.append("\t\t\t\t\tfun(event,treeId,treeNode);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(event,treeId,treeNode){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(event,treeId,treeNode);\n");
		de.append("\t\t}\n");
		de.append("};\n");

		//事件
		de.append("var "+ treeid +"BeforeAsync = {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(treeId,treeNode){\n");
		de.append("\t\t\t\t\toldFunc(treeId,treeNode);\n");
		de.append("\t\t\t\t\tfun(treeId,treeNode);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(treeId,treeNode){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(treeId,treeNode);\n");
		de.append("\t\t}\n");
		de.append("};\n");

		//加载方法
		de.append("function "+ treeid +"Reload(pid){     \n");
		de.append("\tvar _isInvalid = true;\n");
		de.append("\t$(\"#"+treeid+"\").parents('.tab-pane').each(function(){\n");
		de.append("\t\tif (!$(this).hasClass('active')){\n");
		de.append("\t\t\t_isInvalid = false;\n");
		// Returning false from the jQuery each callback stops the loop at the first inactive tab
		// pane.
		de.append("\t\t\treturn false;\n");
		de.append("\t\t}\n");
		de.append("\t})\n");
		de.append("\tif (!_isInvalid){\n");
		de.append("\t\tif (pid!=null && pid!=undefined && pid!=''){\n");
		de.append("\t\t\twindow."+ treeid +"Pid = pid;\n");
		de.append("\t\t}\n");
		de.append("\t\treturn false;\n");
		de.append("\t}\n");
		de.append("\twindow."+ treeid +"Pid = null;\n");

		if (parameters != null && parameters.size() > 0){
			for (Object parameter : parameters)
			{
				Element para = (Element)parameter;
				String varname = para.attribute("name").getValue();
				String value = para.attribute("paravalue").getValue();
				String areaid = para.getParent().attribute("paraareaid").getValue();
				if (value.startsWith("pageParams."))
					de.append("filterParams."+areaid+"."+varname+"="+value+";\n");
			}
		}
		de.append("   var zTree = $.fn.zTree.getZTreeObj(\""+treeid+"\"); \n");
		de.append("   var newsetting = zTree.setting; \n");
		// The level attribute becomes the last path segment of the node-loading URL. With the
		// default level it ends in /gettree/2.
		de.append("\t  newsetting.async.url =  \"platform/eform/bpmsCRUDClient/gettree/"+level+"\";\n\t");
		if(root.startsWith("pageParams.")){
			de.append(" var rootid  ="+root+"\n");
		}else{
			de.append("var rootid  = \""+root+"\"\n");
		}
		// A pid passed to Reload replaces the configured root for this load. Without one, the load
		// starts again from root.
		de.append("   newsetting.async.otherParam.rootid = pid || rootid; \n");
		de.append("   $.fn.zTree.init($(\"#"+treeid+"\"), newsetting, []);");
		de.append("    }\n");

		// Reloads when forced, when Reload has not yet recorded anything (the variable is
		// undefined), or when a pid was kept while the tab was hidden. After a completed Reload
		// the variable is null, so a call without force does nothing.
		de.append("function "+ treeid +"TabReload(forceFlag){\n");
		de.append("\tif (typeof forceFlag == 'undefined'){\n");
		de.append("\t\tforceFlag = false;\n");
		de.append("\t}\n");
		de.append(" if(forceFlag||typeof window."+ treeid +"Pid == 'undefined' || window."+ treeid +"Pid!=null){\n");
		de.append(treeid+"Reload(window."+ treeid +"Pid);\n");
		de.append("}\n");
		de.append("}\n");
		ret.setJsdeclare(de.toString());
		return ret;
	}

	/**
	 * Trees need no layout step: the element and the generated HTML are ignored.
	 */
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml)
	{

	}

	/**
	 * Builds the sort string that is sent as orderStr. Each treeColOrder element becomes "column
	 * sorttype", in ascending numeric order of orderindex. CLOB columns are replaced by the
	 * expression that the database helper for the current database type returns for them.
	 */
	private String getOrderStr(List<?> orderList) throws Exception {
		ArrayList<Map> array = new ArrayList<Map>();
		for (int i=0 ;i< orderList.size();i++){
			Element element = (Element)orderList.get(i);
			String sorttype = element.attributeValue("sorttype");
			String columnName = element.attributeValue("columnName");
			String orderindex = element.attributeValue("orderindex");
			String colType = element.attributeValue("colType");

			Map map = new HashMap();
			map.put("orderindex", orderindex);
			map.put("columnName", columnName);
			map.put("sorttype", sorttype);
			map.put("colType", colType);

			array.add(map);
		}
		if (array.size()>0){
			Object[] o = array.toArray();
			// Arrays.sort on an object array is stable, so entries with the same orderindex keep
			// their document order.
			Arrays.sort(o, new Comparator(){
				public int compare (Object o1,Object o2){
					Map m1 = (Map)o1;
					Map m2 = (Map)o2;

					// Both indexes are parsed again on every comparison. A missing orderindex
					// gives a NullPointerException and a non-numeric one a NumberFormatException,
					// and either ends the whole method.
					if ( Integer.parseInt(m1.get("orderindex").toString()) > Integer.parseInt(m2.get("orderindex").toString())){
						return 1;
					}else if(Integer.parseInt(m1.get("orderindex").toString()) == Integer.parseInt(m2.get("orderindex").toString())){
						return 0;
					}
					return -1;
				}
			});
			StringBuilder sb = new StringBuilder("");
			for (int i=0 ; i<o.length;i++){
				Map m1 = (Map) o[i];
				if("CLOB".equals(m1.get("colType"))){
					DbTableInterface eformDbService = DbTableFactory.produce(DbUtils.getDbType());
					sb.append(eformDbService.getCLOBorderby(m1.get("columnName").toString()));
				}else{
					sb.append(m1.get("columnName").toString());
				}
				// Every entry is followed by ", ", so the separator after the last one has to be
				// removed after the loop.
				sb.append(" ").append(m1.get("sorttype").toString()).append(", ");
			}
			// Only the final comma is removed; the space after it stays. Example: code at index 1
			// desc and name at index 2 asc gives "code desc, name asc ".
			return sb.delete(sb.length()-2,sb.length()-1).toString();
		}else{
			// With no order elements the result is the empty string, which is then sent as
			// orderStr.
			return "";
		}
	}

}
