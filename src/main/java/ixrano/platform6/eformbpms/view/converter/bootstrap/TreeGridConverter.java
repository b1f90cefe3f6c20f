/*
 * Turns a tree-grid component described in dom4j XML into the HTML and two scripts that build a
 * lazily loaded jqGrid tree table in the browser. doConvert reads the component attributes and the
 * child event bodies, then builds three outputs on an H5Component: the wrapping markup, an init
 * script that registers handlers and creates the grid, and a declare script that defines the
 * global handler objects and the reload, search, extra-data and lookup helpers. The init script
 * calls addEvent and exec on objects that only the declare script defines, so the page must run
 * the declare script first. layout separately adds resize handling to the layout element's
 * data-options.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * Converter for tree-grid components; it keeps no state between calls, and each call builds
 * everything from the element passed in.
 */
public class TreeGridConverter extends BaseConverter implements Converter {

	/**
	 * Builds the markup and both scripts for one tree grid: element is the component,
	 * parentElement is the view holding it. Every emitted global name is prefixed with the
	 * component id, so two grids on one page only share the fixed-name helpers.
	 */
	@Override
	public H5Component doConvert(Element element, Element parentElement) {
		//首先获取表格组件基本属性
		String viewid = parentElement.attributeValue("id"); 
		// Missing attributes fall back to defaults here, but an empty attribute is kept as "", so
		// isbpm="" is not treated as "Y".
		String version = parentElement.attributeValue("version") == null ? "V1" : parentElement.attributeValue("version");
		String tableComponentid = element.attributeValue("id"); 
		String ishead = element.attributeValue("ishead");
		String dbid = element.attributeValue("dbid");
		String expandname = element.attributeValue("expandname");
		String showRowNum = element.attributeValue("showRowNum") == null ? "N" : element.attributeValue("showRowNum");
		String colFit = element.attributeValue("colFit");
		String ismultiple = element.attributeValue("ismultiple");
		String isbpm = element.attributeValue("isbpm") == null ? "N" : element.attributeValue("isbpm");
		String pid = element.attributeValue("pid");
		String nodeid = element.attributeValue("nodeid");
		// StringUtils.isEmpty treats null and "" alike, so level="" still gives "2" and root=""
		// still gives "-1"; the level ends up in the request URL path.
		String expandlevel = StringUtils.isEmpty(element.attributeValue("level")) ? "2" : element.attributeValue("level");
		String root = StringUtils.isEmpty(element.attributeValue("root")) ? "-1" : element.attributeValue("root");
		String event_init_onSelectRow = "";
		String event_init_loadComplete = "";
		String event_init_onExpand = "";
		String event_init_onCollapse = "";
		String event_init_gridComplete = "";
		String event_init_loadBeforeSend = "";
		//读取各事件的方法体内容
		for(Iterator<?> it = element.elementIterator(); it.hasNext(); ) {
			Element elevents = (Element)it.next();
			for(Iterator<?> itEvent = elevents.elementIterator(); itEvent.hasNext(); ){
				Element event = (Element)itEvent.next();
				if(event.attribute("name") == null || event.attribute("name").equals("")){
					continue;
				}
				// The event body is taken as raw script text and later pasted into a function
				// literal unchanged.
				String eventName = event.attribute("name").getValue();
				String function = event.getText();
				if("event_init_onSelectRow".equals(eventName)){ 
					event_init_onSelectRow = function;
				}else if("event_init_loadComplete".equals(eventName)){
					event_init_loadComplete = function;
				}else if("event_init_onExpand".equals(eventName)){
					event_init_onExpand = function;
				}else if("event_init_onCollapse".equals(eventName)){
					event_init_onCollapse = function;
				}else if("event_init_gridComplete".equals(eventName)){
					event_init_gridComplete = function;
				}else if("event_init_loadBeforeSend".equals(eventName)){
					event_init_loadBeforeSend = function;
				}
			}
		}
		

		//判断参数区域是否有参数
		boolean hasVar = false;
		// Any parameterArea descendant makes the initial request send the page's filterParams
		// object as comparameter.
		List<?> paramterArea = element.selectNodes("descendant::parameterArea");
		if (paramterArea.size() >0) {
			hasVar = true;;
		}
		
		String workflowinit = "";
		// Only the first tableWorkflowSearch is read, and only for BPM grids; its initsearch value
		// becomes the bpmState sent with the first load.
		if (isbpm.equals("Y")) {
			//查找流程搜索是否存在
			List<?> tableWorkflowSearch = element.selectNodes("descendant::tableWorkflowSearch");
			if (tableWorkflowSearch.size() >0) {

				Element workflowsearch = (Element)tableWorkflowSearch.get(0);
				workflowinit = workflowsearch.attributeValue("initsearch");
			}
		}

		//判断工具栏是否有
		boolean hasToolbar = false;
		// A toolbar moves the grid's toolbar to the top and takes 80 instead of 40 pixels off the
		// parent height below.
		List<?> toolbar = element.selectNodes("descendant::treeGridToolbar");
		if (toolbar.size()>0) {
			hasToolbar = true;
		}
		
		//取表格的主键
		String pk = super.getTablePK(element,"tableColumn");
		
		//查找表格是否为子表
		Element issub = super.isSubCom(parentElement, tableComponentid);
		
		// The start tag opens a scrolling div and the end tag closes it after an empty table;
		// jqGrid later fills that table by its id.
		H5Component ret = new H5Component();
		//定义表格DOM元素
        ret.setStartTagDom("<div style=\"overflow:auto\">");
		ret.setEndTagDom("<table id=\""+tableComponentid+"\" datapermission=\""+tableComponentid+"\" ></table></div>");
		//返回规范为：以tableid + 事件描述
		StringBuilder sb = new StringBuilder();
		
		
		// Each handler is registered only when its body is non-empty, wrapped in a function whose
		// parameters the body can use by name.
		if (event_init_onSelectRow != null && !event_init_onSelectRow.equals("")) {
			sb.append(tableComponentid+"SelectRow.addEvent(function(rowid,status){").append(event_init_onSelectRow).append("});\n");
		}
		if (event_init_loadComplete != null && !event_init_loadComplete.equals("")) {
			sb.append(tableComponentid+"LoadComplete.addEvent(function(data){ ").append(event_init_loadComplete).append("});\n");
		}
		if (event_init_onExpand != null && !event_init_onExpand.equals("")) {
			sb.append(tableComponentid+"ExpandNode.addEvent(function(rc){").append(event_init_onExpand).append("});\n");
		}
		if (event_init_onCollapse != null && !event_init_onCollapse.equals("")) {
			sb.append(tableComponentid+"CollapseNode.addEvent(function(rc){").append(event_init_onCollapse).append("});\n");
		}
		if (event_init_gridComplete != null && !event_init_gridComplete.equals("")) {
			sb.append(tableComponentid+"GridComplete.addEvent(function(){").append(event_init_gridComplete).append("});\n");
		}
		if (event_init_loadBeforeSend != null && !event_init_loadBeforeSend.equals("")) {
			sb.append(tableComponentid+"LoadBeforeSend.addEvent(function(rowid,status){").append(event_init_loadBeforeSend).append("});\n");
		}
		// For multi-select grids a checkbox column is pushed to the front of the page's column
		// model; this must run before the jqGrid call below, which reads the model once when it
		// creates the grid.
		if ("Y".equals(ismultiple)) {
			sb.append("function checkFormatter(value, grid, rows, state){ return \"<input style='vertical-align:text-top; margin-top:3px;' title=''  type='checkbox' class='treeCheck' id='\"+ rows.ID + \"' value='\"+ rows.ID + \"' /> \";}; \n");
			sb.append("var checkElem = { label: '选择', name: 'CHECK', id:'CHECK' ,width: 50,align : 'center',formatter:checkFormatter}; \n");
			sb.append(" tablecm" + tableComponentid + ".unshift(checkElem); \n");
		}
		//去除排序功能
		sb.append("for(var i= 0; i< tablecm" + tableComponentid + ".length;i++){ \n");
		sb.append("   tablecm" + tableComponentid + "[i].sortable = false; \n");
		sb.append("} \n");
		//设置树的根节点值
		sb.append("var rootVal = '" + root + "';  \n");
		// A root given as a page parameter path such as pageParams.deptId is evaluated in the
		// browser, so the current value of that property becomes the root id; any other root is
		// sent as the literal string.
		sb.append("if (rootVal.indexOf('pageParams.') != -1) { \n");
        sb.append(" rootVal = eval(rootVal) \n");
        sb.append(" }\n");
		
		// Replaces jqGrid's expandNode and collapseNode for every grid on the page, keeping the
		// previous versions in per-table variables. Only this table's id fires its handlers, and
		// the saved version is always called afterwards. A second tree grid wraps this wrapper, so
		// the calls chain.
		sb.append("var " + tableComponentid + "orgExpandNode = $.fn.jqGrid.expandNode,\n");
		sb.append("    " + tableComponentid + "orgCollapseNode = $.fn.jqGrid.collapseNode;\n");
		sb.append("$.jgrid.extend({\n");
		sb.append("    expandNode: function (rc) {\n");
		sb.append("        if(this.attr('id') == '"+tableComponentid+"'){ \n");
		sb.append(tableComponentid+"ExpandNode.exec(rc); \n");
		sb.append("        }\n");
		sb.append("        return " + tableComponentid + "orgExpandNode.call(this, rc);\n");
		sb.append("    },\n");
		sb.append("    collapseNode: function (rc) {\n");
		sb.append("        if(this.attr('id') == '"+tableComponentid+"'){ \n");
		sb.append(tableComponentid+"CollapseNode.exec(rc); \n");
		sb.append("        }\n");
		sb.append("        return " + tableComponentid + "orgCollapseNode.call(this, rc);\n");
		sb.append("    }\n");
		sb.append(" });");
		sb.append("$(\"#" + tableComponentid + "\").jqGrid({ \n");
		// Loads nodes by POST from the tree controller, with the expand level as the last path
		// segment.
		sb.append("    \t   url: 'platform/eform/treeGridController/gettree/" + expandlevel+"'  ,\n");
		sb.append("        mtype: 'POST', \n");
		// A sub-table gets no postData here, so its parameters only come from the Reload
		// function's setGridParam.
		if (issub != null) {
			sb.append("        datatype: \"json\", \n");
		} else {
			sb.append("        datatype: \"json\", \n");
			sb.append("        postData: { \n");
			sb.append("        \t\t\t\t\tisSearch : '0', \n");
			sb.append("        \t\t\t\t\trootid : rootVal, \n");
			sb.append("        \t\t\t\t\tid : '" + nodeid + "', \n");
			sb.append("        \t\t\t\t\tviewid : '" + viewid + "', \n");
			sb.append("        \t\t\t\t\ttableComponentid : '" + tableComponentid + "', \n");
			sb.append("        \t\t\t\t\tisbpm : '" + isbpm + "', \n");
			sb.append("        \t\t\t\t\tversion : '" + version + "', \n");
			if (hasVar) {
				sb.append("                     comparameter:JSON.stringify(filterParams),\n");
			}
			
			// bpmState is sent only when the workflow search gave a non-empty initsearch value.
			if (isbpm.equals("Y") && StringUtils.isNotEmpty(workflowinit)) {
				sb.append("                     param:JSON.stringify({bpmState:\""+ workflowinit + "\"}),\n");
			}
			sb.append("                   },\n");
		}
		sb.append("        ExpandColClick : true, \n");
		sb.append("        treeGrid : true, \n");
		sb.append("        treeGridModel : 'adjacency', \n");
		sb.append("        ExpandColumn : '" + expandname + "', \n");
		sb.append("        pager: false, \n");
		sb.append("        jsonReader : { \n");
		sb.append("        \t\t\t\troot : 'rows', \n");
		sb.append("        \t\t\t\trepeatitems : false }, \n");
		sb.append("        treeReader : { \n");
		sb.append("        \t\t\t\tparent_id_field : 'PARENT_ID', \n");
		sb.append("        \t\t\t\tlevel_field : 'TREE_LEVEL', \n");
		sb.append("        \t\t\t\tleaf_field : 'IS_LEAF', \n");
		sb.append("        \t\t\t\texpanded_field : 'EXPANDED', \n");
		sb.append("        \t\t\t\tloaded : 'LOADED', \n");
		sb.append("        \t\t\t\ticon_field : 'ICON' }, \n");
		sb.append("        tree_root_level : 0, \n");
		sb.append("        loadonce : false, \n");
		// The height is read from the parent document's element when the grid is created, minus
		// room for the pager area, or for the toolbar as well.
		if (hasToolbar) {
			sb.append("        toolbar: [true,'top'], \n");
			sb.append("        height:parent.$(this).height() - 80,\n");
		} else {
			sb.append("        height:parent.$(this).height() - 40,\n");
		}
		
		sb.append("        colModel: tablecm" + tableComponentid + ",\n");
		sb.append("        scrollOffset: 20,\n");
		sb.append("        altRows:true,\n");
		sb.append("        hasTabExport:false,\n");
		sb.append("        hasColSet:false,\n");
		sb.append("        onSelectRow:function(rowid,status){\n");
		// The selected row id is kept in a global so other scripts can read the current tree node.
		sb.append("\t\t\t\t" + tableComponentid + "CurrentNodeId = rowid; \n"); // 记录点的树节点ID
		sb.append("        \t\t" + tableComponentid + "SelectRow.exec(rowid,status);},\n");

		sb.append("        gridComplete:function(){" + tableComponentid + "GridComplete.exec();},\n");
		sb.append("        loadBeforeSend:function(xhr, settings){" + tableComponentid + "LoadBeforeSend.exec(xhr, settings);},\n");
		sb.append("        userDataOnFooter: true,\n");
		sb.append("        pagerpos:'left',\n");
		sb.append("\t\t   loadComplete:function(data){\n");
		// InitFlag starts true, so this block runs only after the first load: it selects the first
		// row by its primary-key field and records it as the current node. The registered
		// loadComplete handlers sit inside this block too, so later loads do not call them.
		sb.append("\t\t\tif(" + tableComponentid + "InitFlag){\n"); //加载之后静默选择第一行
		sb.append("\t\t\t\t$(\"#" + tableComponentid + "\").jqGrid('getColumnByUserIdAndTableName');\n");
		sb.append("\t\t\t\tvar rowdata = $(\"#" + tableComponentid + "\").jqGrid('getRowData');\n" );
		sb.append("\t\t\t\tif (rowdata != null && rowdata.length > 0) {\n" );
		sb.append("\t\t\t\t\t$(\"#" + tableComponentid + "\").setSelection(rowdata[0]." + pk + ");   \n" );
		sb.append("\t\t\t\t\t\t" + tableComponentid + "CurrentNodeId = rowdata[0]." + pk + "; \n"); // 记录点的树节点ID
		sb.append("\t\t\t\t  }   \n" );
		sb.append("\t\t\t\t  " + tableComponentid + "InitFlag = false;  \n" );
		sb.append(tableComponentid + "LoadComplete.exec(data);                      \n");
		sb.append("\t\t\t\t}\n");
		sb.append("\t\t   },\n");
		sb.append("\t\t   viewrecords: true,\n");
		sb.append("        styleUI : 'Bootstrap',\n");
		// Row numbers appear unless the value is exactly "N", and a missing attribute already
		// defaulted to "N".
		if("N".equals(showRowNum)){
			sb.append("\t\t   rownumbers: false,\n");
		}else{
			sb.append("\t\t   rownumbers: true,\n");
		}
		
		sb.append("        multiboxonly: true,\n");
		sb.append("\t\t   autowidth: true,\n");
		// Only an exact "N" turns off column shrinking and enables horizontal scrolling; a missing
		// colFit keeps columns shrunk to fit.
		if ("N".equals(colFit)) {
			sb.append("\t\t   shrinkToFit: false,\n");
			sb.append("    autoScroll:true, \n");
		} else {
			sb.append("\t\t   shrinkToFit: true,\n");
		}
		
		sb.append("\t\t   responsive:true \n");
		sb.append("    });\n");
		
		// Runs after the grid exists, because the header div is only created by the jqGrid call.
		if ("N".equals(ishead)) {
			sb.append("$(\"#" + tableComponentid + "\").closest('.ui-jqgrid-view').find('div.ui-jqgrid-hdiv').hide();\n");
		}
		if ("N".equals(colFit)) {
			sb.append("$(\"#" + tableComponentid + "\").closest('.ui-jqgrid-view').find('div.ui-jqgrid-bdiv').css(\"overflow-x\",\"auto\");\n");
		}		
		
		//解析必输项
		List<?> tableColRenderer = element.selectNodes("descendant::tableColRenderer");
		// A renderer marked ismust="Y" adds a required check on the column named by the renderer's
		// parent id.
		if (tableColRenderer != null && tableColRenderer.size() > 0) {
			for(Object renderer :tableColRenderer){
				Element elerenderer = (Element)renderer;
				String ismust=elerenderer.attributeValue("ismust");
				String colName = elerenderer.getParent().attributeValue("id");
				if("Y".equals(ismust)) {
					sb.append("$('#" + tableComponentid + "').validateJqGrid(\"addValidate\",\"" + colName +"\",\"required\");\n");
				}
			}
		}
		//处理列合并
		List<?> tableHeaderLevel = element.selectNodes("descendant::tableHeaderLevel");
		if (tableHeaderLevel != null && tableHeaderLevel.size() > 0) {
			StringBuffer headerjs = new StringBuffer("");
			// Header levels are sorted in place by numeric level, lowest first, so merged header
			// rows are added in that order. A missing or non-numeric level makes Integer.parseInt
			// throw and stops the conversion.
			Collections.sort(tableHeaderLevel,new Comparator<Object>(){
			    @Override
			    public int compare(Object o1, Object o2) {
			    	Element e1 = (Element)o1;  
			    	Element e2 = (Element)o2; 
			    	String level1 = e1.attributeValue("level");
			    	String level2 = e2.attributeValue("level");
			        return Integer.parseInt(level1) - Integer.parseInt(level2);
			    }
			});
			for(Object headerlevel :tableHeaderLevel){
				Element level = (Element)headerlevel;
				List<?> headercols = level.selectNodes("descendant::tableHeaderCol");
				if (headercols != null && headercols.size() > 0) {
					headerjs.append("$('#"+tableComponentid+"').jqGrid('setGroupHeaders', {\n" );
					headerjs.append("\t\tuseColSpanStyle: true,\n" );
					headerjs.append("\t\tgroupHeaders: [\n" );
					// Each level becomes one setGroupHeaders call listing every tableHeaderCol
					// under it; with three columns the first two entries end in ",\n" and the last
					// in "\n", so the array has no trailing comma.
					for (int i = 0; i < headercols.size(); i++) {
						Element headercol = (Element)headercols.get(i);
						headerjs.append("\t\t{startColumnName:'"+headercol.attributeValue("startcol")+"', numberOfColumns:"+headercol.attributeValue("mergecount")+", titleText: '"+headercol.attributeValue("name")+"'}");
						if (i != headercols.size() -  1) {
							headerjs.append(",\n");
						} else {
							headerjs.append("\n");
						}
					}
					headerjs.append("]});\n");
				}

			}
			sb.append(headerjs.toString());
		}
		// The init script is complete here; everything after this goes into the declare script.
		ret.setJsInit(sb.toString());
		//返回公共变量、公共方法、默认全局变量、全局事件
		StringBuilder de = new StringBuilder();
		// Globals per grid: the current node id, and the first-load flag that the loadComplete
		// handler clears.
		de.append("var " + tableComponentid + "CurrentNodeId;  \n");
		de.append("var " + tableComponentid + "InitFlag = true;  \n");
		de.append("var " + tableComponentid + "KeyWordIn = \"\";    \n");
		de.append("var " + tableComponentid + "ParamIn = \"\";    \n");
		//定义表格事件和方法
		de.append("var " + tableComponentid + "SelectRow = {     \n");
		// Handler holder pattern used by every object below: the first addEvent stores the
		// function, and each later one wraps the stored one so older handlers run before newer
		// ones; exec does nothing until a function is stored.
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(rowid,status){\n");
		de.append("\t\t\t\t\toldFunc(rowid,status);\n");
		de.append("\t\t\t\t\tfun(rowid,status);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(rowid,status){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(rowid,status);\n");
		de.append("\t\t}\n");
		de.append("};\n");
		
		de.append("var " + tableComponentid + "LoadComplete = {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(data){\n");
		de.append("\t\t\t\t\toldFunc(data);\n");
		de.append("\t\t\t\t\tfun(data);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(data){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(data);\n");
		de.append("\t\t}\n");
		de.append("};\n");
		
		de.append("var " + tableComponentid + "ExpandNode = {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(rc){\n");
		de.append("\t\t\t\t\toldFunc(rc);\n");
		de.append("\t\t\t\t\tfun(rc);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(rc){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(rc);\n");
		de.append("\t\t}\n");
		de.append("};\n");
		
		de.append("var " + tableComponentid + "CollapseNode = {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(rc){\n");
		de.append("\t\t\t\t\toldFunc(rc);\n");
		de.append("\t\t\t\t\tfun(rc);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(rc){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(rc);\n");
		de.append("\t\t}\n");
		de.append("};\n");
		
		de.append("var " + tableComponentid + "GridComplete = {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(){\n");
		de.append("\t\t\t\t\toldFunc();\n");
		de.append("\t\t\t\t\tfun();\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func();\n");
		de.append("\t\t}\n");
		de.append("};\n");

		de.append("var " + tableComponentid + "OnCellSelect = {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(rowid,iCol,cellcontent,e){\n");
		de.append("\t\t\t\t\toldFunc(rowid,iCol,cellcontent,e);\n");
		de.append("\t\t\t\t\tfun(rowid,iCol,cellcontent,e);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(rowid,iCol,cellcontent,e){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(rowid,iCol,cellcontent,e);\n");
		de.append("\t\t}\n");
		de.append("};\n");

		de.append("var " + tableComponentid + "LoadComplete = {        \n"); // 表格加载成功后事件
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(xhr, settings){\n");
		de.append("\t\t\t\t\toldFunc(xhr, settings);\n");
		de.append("\t\t\t\t\tfun(xhr, settings);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(xhr, settings){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(xhr, settings);\n");
		de.append("\t\t}\n");
		de.append("};\n");
		
		de.append("var " + tableComponentid + "LoadBeforeSend = {        \n"); // 表格请求发送前事件
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(xhr, settings){\n");
		de.append("\t\t\t\t\toldFunc(xhr, settings);\n");
		de.append("\t\t\t\t\tfun(xhr, settings);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(xhr, settings){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(xhr, settings);\n");
		de.append("\t\t}\n");
		de.append("};\n");
		//定义表格刷新方法
		de.append("var operaButtonName; \n");
		// Reload either sends a result back to a button, defers the reload, or reloads the grid
		// with new post data.
		de.append("function " + tableComponentid + "Reload(pid,jsonData){\n");
		// When a button name is set, the script evaluates that name followed by
		// feedback(jsonData), for example a button named save calls savefeedback(jsonData); it
		// then clears the name and skips the reload.
		de.append(" if(operaButtonName != null && operaButtonName != undefined){ \n");
		de.append("    eval(operaButtonName+'feedback(jsonData)'); \n");
		de.append("    operaButtonName = null; \n");
		de.append(" }else{\n");
		// If any enclosing tab pane is not active, the reload is deferred: a non-empty pid is
		// stored in window.<id>Pid and the function returns false without touching the grid.
		de.append("\tvar _isInvalid = true;\n");
		de.append("\t$(\"#" + tableComponentid + "\").parents('.tab-pane').each(function(){\n");
		de.append("\t\tif (!$(this).hasClass('active')){\n");
		de.append("\t\t\t_isInvalid = false;\n");
		de.append("\t\t\treturn false;\n");
		de.append("\t\t}\n");
		de.append("\t})\n");
		de.append("\tif (!_isInvalid){\n");
		de.append("\t\tif (pid!=null && pid!=undefined && pid!=''){\n");
		de.append("\t\t\twindow." + tableComponentid + "Pid = pid;\n");
		de.append("\t\t}\n");
		de.append("\t\treturn false;\n");
		de.append("\t}\n");
		// Clearing the stored pid marks the deferred reload as done, so TabReload skips this grid
		// until another reload is deferred.
		de.append("\twindow." + tableComponentid + "Pid = null;\n");
		de.append("var rootVal = '" + root + "';  \n");
		de.append("if (rootVal.indexOf('pageParams.') != -1) { \n");
        de.append(" rootVal = eval(rootVal) \n");
        de.append(" }\n");
		de.append(" var searchdata={};\n");
		de.append(" \tvar searchdata={};\n");
		de.append(" \tif(pid!=null){searchdata.pid=pid}\n");
		// Only parameters whose value starts with pageParams. are emitted, as live assignments.
		// For example name dept, value pageParams.dept and area area1 give
		// filterParams.area1.dept=pageParams.dept;, so the latest page value is sent.
		List<?> parameters = element.selectNodes("descendant::parameter");
		if (parameters != null && parameters.size() > 0) {
			for (Object parameter : parameters) {
				Element para = (Element)parameter;
				// Each parameter needs name and paravalue attributes, and its parent needs
				// paraareaid; if one is missing, attribute() returns null and the conversion
				// fails.
				String varname = para.attribute("name").getValue(); 
				String value =  para.attribute("paravalue").getValue();
				String areaid = para.getParent().attribute("paraareaid").getValue();
				if (value.startsWith("pageParams.")) {
					de.append("filterParams." + areaid + "." + varname + "=" + value + ";\n");
				}
			}
		}
		// Unlike the initial load, a reload always sends filterParams, along with the same view,
		// table, BPM and version fields.
		de.append(" \tsearchdata.comparameter=JSON.stringify(filterParams);\n");
		de.append(" \tsearchdata.isSearch=0;\n");
		de.append(" \tsearchdata.rootid=rootVal;\n");
		de.append(" \tsearchdata.viewid='" + viewid + "';\n");
		de.append(" \tsearchdata.tableComponentid='" + tableComponentid + "';\n");
		de.append(" \tsearchdata.isbpm='" + isbpm + "';\n");
		de.append(" \tsearchdata.version='" + version + "';\n");
		de.append(" \t$('#" + tableComponentid + "').jqGrid('setGridParam', {datatype:'json',postData: searchdata}).trigger('reloadGrid');\n");
		de.append("\t}\n");
		de.append("}\n");
		// For BPM grids the global refresh hook reloads with no pid; pid is then undefined, so
		// pid!=null is false and no pid is sent.
		if (isbpm.equals("Y")) {
			String formcode = element.attributeValue("formcode");
			de.append("window.bpm_operator_refresh = function(){\n");
			de.append(tableComponentid+"Reload();\n");
			de.append("};\n");
		}
		// TabReload reloads when forced, when no reload was ever deferred (Pid undefined), or when
		// a deferred pid is waiting (Pid not null); after a normal reload Pid is null, so unforced
		// calls do nothing.
		de.append("function " + tableComponentid + "TabReload(forceFlag){\n");
		de.append(" if(typeof forceFlag == 'undefined'){\n");
		de.append(" \tforceFlag = false;\n");
		de.append(" }\n");
		de.append(" if(forceFlag || typeof window." + tableComponentid + "Pid == 'undefined' || window." + tableComponentid + "Pid!=null){\n");
		de.append(tableComponentid + "Reload(window." + tableComponentid + "Pid);\n");
		de.append("}\n");
		de.append("}\n");
		//向上递归查找同级节点
		de.append("function upSearch(node, level, nodeList) {\n");
		// upSearch walks back through earlier rows, reading each row's TREE_LEVEL cell title, and
		// returns the first row at the given level, adding the rows it passes to nodeList when one
		// is given. These helpers have fixed names, not prefixed with the component id.
		de.append("  var prevNode = node.prev();\n");
		de.append("  var preLevel = prevNode\n");
		de.append("      .find(\"td[aria-describedby='\" + node.closest('table').attr('id') + \"_TREE_LEVEL']\")[0].title;\n");
		de.append("  if (preLevel == level) {\n");
		de.append("    return prevNode;\n");
		de.append("  } else {\n");
		de.append("    if (nodeList != undefined) {\n");
		de.append("      nodeList.push(prevNode);\n");
		de.append("    }\n");
		de.append("    return upSearch(prevNode, level, nodeList);\n");
		de.append("  }\n");
		de.append("}");
		//向下递归查找子节点
		de.append("function downSearch(node, level, nodeList) {\n");
		// downSearch walks forward while rows have a higher level than the given one, adding them
		// to nodeList, and returns the last such row, or the start row when the next row is not
		// deeper or there is none.
		de.append("  var nextNode = node.next();\n");
		de.append("  if(nextNode == null || nextNode == undefined || nextNode.length == 0){\n");
		de.append("    return node;\n");
		de.append("  }\n");
		de.append("  var nextLevel = nextNode\n");
		de.append("      .find(\"td[aria-describedby='\" + node.closest('table').attr('id') + \"_TREE_LEVEL']\")[0].title;\n");
		de.append("  if(nextLevel > level){\n");
		de.append("    if (nodeList != undefined) {\n");
		de.append("      nodeList.push(nextNode);\n");
		de.append("    }\n");
		de.append("    return downSearch(nextNode, level, nodeList);\n");
		de.append("  }else{\n");
		de.append("    return node;\n");
		de.append("  }\n");
		de.append("}");
		//同步获取节点的扩展数据
		de.append("function " + tableComponentid + "AddExtData(jsonData){\n");
		// The request is synchronous, so jsonData has already been replaced by the first result
		// row when the function returns it; an empty or missing result returns the argument
		// unchanged.
		de.append("\tavicAjax.ajax({\n");
		de.append("    \turl: 'platform/eform/treeGridController/getTreeGridExtData',\n");
		de.append("        data: { \n");
		de.append("        \t\t\t\t\tviewid : '" + viewid + "', \n");
		de.append("        \t\t\t\t\ttableComponentid : '" + tableComponentid + "', \n");
		de.append("        \t\t\t\t\tisbpm : '" + isbpm + "', \n");
		de.append("        \t\t\t\t\tversion : '" + version + "', \n");
		de.append("                     \t\tid:jsonData.comId,\n");
		de.append("                     \t\tcomparameter:JSON.stringify(filterParams)},\n");
		de.append("    \ttype : 'post',\n");
		de.append("    \tdataType : 'json',\n");
		de.append("    \tasync:false,\n");
		de.append("    \tsuccess : function(result){\n");
		de.append("      \tif(result != null && result != undefined && result.length != 0){\n");
		de.append("        \tjsonData = result[0];\n");
		de.append("      \t}\n");
		de.append("    \t}\n");
		de.append("\t});");
		de.append("return jsonData; \n");
		de.append("} \n");
		
		// Requires at least one tableColModel descendant; with none, get(0) throws. Only the
		// direct children of the first model are scanned.
		List<?> cm = element.selectNodes("descendant::tableColModel ");
		Iterator<?> cmit = ((Element)cm.get(0)).elementIterator();
		de.append("var lookupArray = new Array();\n");
		while (cmit.hasNext()) {
			Element tm = (Element)cmit.next();
			// Columns without a transform are skipped, and only the lookup transform produces
			// code.
			if("tableColumn".equals(tm.getName())){
				String transform =  tm.attribute("transform") == null ? "" : tm.attribute("transform").getValue(); 
				if(StringUtils.isEmpty(transform)){
					continue;
				}
				String lookupTypeSelect =  tm.attribute("LookupTypeName") == null ? "" : tm.attribute("LookupTypeName").getValue(); 
				//处理字典定义
				if("lookup".equals(transform)){
					// Each lookup column starts its own asynchronous GET for its lookup type, so
					// lookupArray fills only as responses arrive, in any order.
					de.append("$.ajax({\t\t\t\t\t\n");
					de.append("   url:'cc/syslookup/getLookUpCode/" + lookupTypeSelect + "', \n");
					de.append("   type : 'get', \n");
					de.append("   dataType : 'json',\n");
					de.append("   success : function(r){\n");
					// The column id is used as a script variable name, and the object pushed into
					// lookupArray holds that name plus a list of code and name pairs.
					de.append("   \t\tvar " + tm.attribute("id").getValue() + "= new Object();    \n");
					de.append("   \t\t" + tm.attribute("id").getValue() + ".name = '"+ tm.attribute("id").getValue() +"'    \n");
					de.append("   \t\tlookupArray.push(" + tm.attribute("id").getValue() + ");    \n");
					de.append("   \t\tvar list = new Array();    \n");
					de.append("   \t\tfor(var i=0;i< r.length; i++){                   \n");
					de.append("   \t\t    list.push($.parseJSON('{\"lookupCode\":\"'+r[i].lookupCode+'\",\"lookupName\":\"'+r[i].lookupName+'\"}'));               \n");
					de.append("   \t\t}  \n");
					de.append("   \t\t" + tm.attribute("id").getValue() + ".list = list;    \n");
					de.append("   }   \n");
					de.append("  }); \n");
				}
			}
		}
		// The declare script holds the globals, handler objects and helpers that the init script
		// relies on.
		ret.setJsdeclare(de.toString());
		return ret;
	}
	
	/**
	 * Adds an onResize handler to the layout element's data-options and gives the element the id
	 * <componentId>_div, which the handler itself uses to measure the container.
	 */
	@Override
	public void layout(Element element, org.jsoup.nodes.Element layoutEle, String comHtml) {
		// The value comes from the component's own HTML, and "0" means no addheight setting was
		// found.
		String addHeight = getAddHeight(comHtml);
		String comId = element.attributeValue("id");
		String id = comId+"_div";
		String dataoptions = layoutEle.attr("data-options");
		dataoptions += ",onResize:function(a){";
		// With an addheight value the grid is sized to the container height minus 150; otherwise
		// the height comes from getJgridTableHeight on the wrapper div. Either way resizeGrid runs
		// afterwards.
		if (!addHeight.equals("0")) {
			dataoptions += "$('#"+comId+"').setGridHeight($(this).height() - 150);";
		} else {
			dataoptions += "$('#"+comId+"').setGridHeight(getJgridTableHeight($('#"+id+"')));";
		}
		dataoptions += "$('#"+comId+"').jqGrid('resizeGrid');} ";
		// The id must be set to comId_div because the handler string above refers to that selector
		// when it runs.
		layoutEle.attr("id", id);
		layoutEle.attr("data-options", dataoptions);
	}
	
	/**
	 * Returns the first quoted value after the text addheight. For example, in <div
	 * addheight="30">, "addheight" starts at index 5, the quotes around 30 are found after it, and
	 * "30" is returned.
	 */
	private String getAddHeight(String comHtml){
		int indexOf = comHtml.indexOf("addheight");
		// A match at index 0 counts as absent, because only a positive index is accepted.
		if(indexOf>0){
			int index1 = comHtml.indexOf("\"", indexOf);
			int indexOf2 = comHtml.indexOf("\"", index1+1);
			// With no closing quote after the opening one, the default "0" is returned.
			if(indexOf2 > 0){
				return comHtml.substring(index1+1, indexOf2);
			}
			return "0";
		}
		return "0";
	}
}
