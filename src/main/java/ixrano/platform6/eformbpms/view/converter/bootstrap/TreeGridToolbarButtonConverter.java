/*
 * Converts one toolbar-button element of a tree grid's XML view definition into an H5Component
 * that carries the button's HTML start and end tags plus two JavaScript strings: declarations
 * (feedback functions and row counters) and init code that binds the click handler. doConvert
 * first reads the button's own attributes and those of its ancestors (the grid element two levels
 * above the toolbar, the view element one level above that). It then turns formpara into URL query
 * fragments and branches on buttontype to emit script for adding, editing, deleting, importing,
 * exporting, saving, moving rows up or down, or running custom click events. The emitted script
 * uses page-level JavaScript names it does not define, such as layer, avicAjax, pageParams,
 * filterParams, lookupArray, downSearch and upSearch. layout is empty.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 树网格工具栏按钮转换
 */
public class TreeGridToolbarButtonConverter extends BaseConverter implements Converter {

    /**
     * Builds the component for button element el; the generated markup and script are returned
     * rather than written anywhere, so the caller decides where the tags, the declarations and the
     * init script are placed in the page.
     */
    @Override
    public H5Component doConvert(Element el, Element p_el){
        // Filled in three stages: the tags are set right after the attributes are read, and the
        // two script strings are set at the end from regsb and buttonJsClare.
        H5Component ret = new H5Component();
        // The button sits either directly under the toolbar element or inside a
        // tableToolbarButtonGroup dropdown; the next step normalises parent so every ancestor
        // lookup below starts from the same level.
        Element parent = el.getParent();
        String parentType = parent.getQName().getQualifiedName();
        if("tableToolbarButtonGroup".equals(parentType)){
        	// Step past the group element so that, in both layouts, parent.getParent().getParent()
        	// is the grid element and one more getParent() is the view element.
        	parent = parent.getParent();
        }
        // Four levels above the normalised parent; passed to isSubCom together with the grid id to
        // find out whether this grid is a sub-table of a master form.
        Element root = parent.getParent().getParent().getParent();
        // name, icon, id and buttontype get no default, so if one is absent the string
        // concatenations below print it as the text null.
        String name = el.attributeValue("name");//名称
        String icon = el.attributeValue("icon");//图标
        // Optional attributes are defaulted to an empty string so that they add nothing to the
        // generated URLs instead of printing null.
        String funcurl = el.attributeValue("funcurl")!=null?el.attributeValue("funcurl"):"";//功能地址
        String funcname = el.attributeValue("funcname")!=null?el.attributeValue("funcname"):"";//功能名
        String id = el.attributeValue("id");//id
        String buttontype = el.attributeValue("buttontype");//按钮类型
        String formid = el.attributeValue("formid")!=null?el.attributeValue("formid"):"";//formid
        String formpara = el.attributeValue("formpara")!=null?el.attributeValue("formpara"):"";//formpara
        String formparatype = el.attributeValue("formparatype")!=null?el.attributeValue("formparatype"):"";//formparatype
        // Grid-level settings come from the element two levels above the toolbar: the grid's DOM
        // id, its database table, the multi-select flag, the root node value and the data source.
        String tableid = parent.getParent().getParent().attributeValue("id");// 表格id
        String dbtable = parent.getParent().getParent().attributeValue("refdb");
        String ismultiple = parent.getParent().getParent().attributeValue("ismultiple");// 表格多选
        String rootId = parent.getParent().getParent().attributeValue("root");// 根节点
        // View-level settings come from one level higher still; viewid and version are sent to the
        // server by the delete, export and save handlers.
        String viewid = parent.getParent().getParent().getParent().attributeValue("id");// 视图id
        String version = parent.getParent().getParent().getParent().attributeValue("version");// 视图版本
        String dbid = parent.getParent().getParent().attributeValue("dbid");// 数据源
        // Defaults to N when the grid element has no isbpm attribute; the value is passed as-is in
        // the delete URL and the export parameters.
        String isbpm = parent.getParent().getParent().attributeValue("isbpm")!=null?parent.getParent().getParent().attributeValue("isbpm"):"N"; //是否流程
        String tablepara = el.attributeValue("tablepara");// 表格参数
        
        // Set only when a formpara entry of type 1 finds a parameterArea; in that case the add
        // feedback functions call the grid's AddExtData function instead of mapping lookup codes
        // to names.
        boolean hasVar = false;
        String tableparaString = "";
        // Column names, not values: idName is the node-id column and parentIdName the parent-id
        // column, and both are spliced into the script as JavaScript property names such as
        // rowData.<idName>.
        String idName = parent.getParent().getParent().attributeValue("nodeid");
        String parentIdName = parent.getParent().getParent().attributeValue("pid");
        // Collects query-string fragments that are appended after the closing quote of a form URL
        // literal, so each fragment must start with a JavaScript + operator.
        String paraString="";
        //processing formpara
		if (StringUtils.isNotEmpty(formpara) && StringUtils.isNotEmpty(formparatype) ) {
			String[] temps=formpara.split(",");
			String[] typetemps=formparatype.split(",");
			for(int count=0;count<temps.length;count++){
				String temp= temps[count];
				String typetemp =typetemps[count];
				// Example: formpara "code,deptId" with formparatype "2,1" and a parameter area
				// whose paraareaid is pa1 yields " + '&code=' + encodeURI(rowData.code) +
				// '&deptId=' + encodeURI(filterParams.pa1.deptId)", so type 2 reads the selected
				// row and type 1 reads the grid's filter parameters.
				if("2".equals(typetemp)){
					paraString=paraString+" + '&"+temp+"=' + encodeURI(rowData."+temp+")";
				}else if("1".equals(typetemp)){//variable
					// Searches every descendant of the grid element but uses only the first
					// parameterArea; when none exists the type-1 parameter is dropped and hasVar
					// stays false.
					List<?> paramterArea = parent.getParent().getParent().selectNodes("descendant::parameterArea");
					if(paramterArea.size()>0){
						hasVar=true;
						Element paa = (Element) paramterArea.get(0);
						String paraareaid = paa.attributeValue("paraareaid");
						paraString=paraString+" + '&"+temp+"=' + encodeURI(filterParams."+paraareaid+"."+temp+")";
					}
				}
			}
		}
		//处理tablepara
		if(tablepara != null && !"".equals(tablepara)){
			// Splits tablepara on commas and builds a fragment in the same " + '&name=' +
			// encodeURI(rowData.name)" form used for type-2 form parameters.
			String[] temps=tablepara.split(",");
			for(String temp : temps){
				tableparaString=tableparaString+" + '&"+temp+"=' + encodeURI(rowData."+temp+")";
			}
		}
		String pointbt = "";
		// Button types 1 and 5 both open an add form and get the extra btn-point CSS class; every
		// other type gets an empty class suffix.
		if("1".equals(buttontype) || "5".equals(buttontype)) {
			pointbt = "btn-point";
		}

        // 增加按钮
        if("tableToolbarButtonGroup".equals(parentType)){
        	// Inside a dropdown group the button is rendered as a list item with no access-control
        	// wrapper; the text is left open so the end tag set next closes both the anchor and
        	// the item.
        	ret.setStartTagDom("<li  role=\"presentation\" id=\""+id+"\"><a href=\"javascript:void(0);\"><i class=\""+icon+"\"></i> "+name);
        	ret.setEndTagDom("</a></li>");
        }else{
	        // A stand-alone button is wrapped in a sec:accesscontrollist tag keyed by the button
	        // id with its name as the description, and the end tag closes the anchor before the
	        // wrapper.
	        ret.setStartTagDom("<sec:accesscontrollist hasPermission=\"3\" domainObject=\""+id+"\" permissionDes=\""+name+"\">"
	        		+ "<a id=\""+id+"\" href=\"javascript:void(0)\" class=\"btn btn-primary form-tool-btn btn-sm "+pointbt+"\" role=\"button\" title=\""+name+"\"><i class=\""+icon+"\"></i> "+name);
	        ret.setEndTagDom("</a></sec:accesscontrollist>");
        }
        // Init script: each branch appends the statement that binds this button's click handler by
        // its DOM id.
        StringBuilder regsb = new StringBuilder(); 
        
        // Declaration script: feedback functions named after the button id and, for row-edit
        // adding, the per-table new-row counters.
        StringBuilder buttonJsClare = new StringBuilder(); // 按钮feedback(jsonData)
        
        // An empty or absent buttontype emits no script at all, so the button is rendered but has
        // no handler.
        if(!StringUtils.isEmpty(buttontype)){
        	//判断是否子表
        	String fkpara ="";
        	// A non-null result means this grid is a sub-table; the returned element's subfkfiled
        	// attribute names the foreign-key column and its id is used as the name of a page
        	// variable that holds the master record's key at run time.
        	Element sub = super.isSubCom(root,tableid );
        	if(sub!=null){
        		String fk = sub.attributeValue("subfkfiled");
        		String subjsid =sub.attributeValue("id");
        		// Example: subfkfiled MAIN_ID and id mainId give
        		// "&fkcol=MAIN_ID&fkvalue='+mainId+'"; the quotes close and reopen the surrounding
        		// JavaScript string literal, so the variable's value is inserted when the script
        		// runs.
        		fkpara = "&fkcol="+fk+"&fkvalue='+"+subjsid+"+'";
        	}
        	
	        //初始化按钮
        	StringBuilder buttonJs = new StringBuilder();
        	// buttontype is known to be non-empty here, so calling equals on it cannot throw.
        	if(buttontype.equals("1")){//添加按钮
            	// Selects how a row is added: 1 (the default) opens the form in a dialog and 2
            	// inserts an editable row into the grid; for any other value buttonJs stays empty
            	// and the binding below receives no handler function.
            	String adddatatype = el.attributeValue("adddatatype")!=null?el.attributeValue("adddatatype"):"1";
            	String beforeEvent = "";
    			String afterEvent = "";
    			// Gathers the button's scripted events; if several events share a name, the last
    			// one with non-empty text wins.
    			List<?> list = el.selectNodes("descendant::events//event");
    			for (int i = 0; i < list.size(); i++) {
    				Element event = (Element) list.get(i);
    				if ("event_before_bt_click".equals(event.attributeValue("name"))) {
    					String func = event.getText();
    					if (func != null && !"".equals(func)) {
    						beforeEvent = func;
    					}
    				}
    				if ("event_after_bt_click".equals(event.attributeValue("name"))) {
    					String func = event.getText();
    					if (func != null && !"".equals(func)) {
    						afterEvent = func;
    					}
    				}
    			}
            	// Window-add handler: works out the parent node id, runs the guards, then opens
            	// the form page in a full-size dialog.
            	if("1".equals(adddatatype)){//窗口添加方式
            		
            		buttonJs.append("function() {                                                                       \n");
            		buttonJs.append(" operaButtonName = '"+id+"'; \n");//按钮操作
            		buttonJs.append("\tvar parentId = null;                                \n");	
            		// The root attribute is emitted as a string literal; when it contains
            		// pageParams. it is evaluated at run time so the root can come from a page
            		// parameter.
            		buttonJs.append("var rootVal = '"+rootId+"';  \n");
            		buttonJs.append("if (rootVal.indexOf('pageParams.') != -1) { \n");
        			buttonJs.append(" rootVal = eval(rootVal) \n");
        			buttonJs.append(" }\n");
            		// In multi-select mode the parent comes from the checked .treeCheck boxes:
            		// more than one aborts with an alert, exactly one uses that checkbox's element
            		// id, and none falls back to the root value.
            		if("Y".equals(ismultiple)){
            			buttonJs.append("\tvar selectNodes = $('.treeCheck:checked');                                \n");
            			buttonJs.append("\tvar selectLength = selectNodes.length;\t\t\t\t\t\t\t\t\t\n");
            			buttonJs.append("\tif (selectLength > 1) {\t\t\t\t\t\t\t\t\t\n");
        				buttonJs.append("\t\tlayer.alert('只允许选择一条数据！', {\t\t\t\t\t\t\t\t\n");
        				buttonJs.append("\t\t\ticon : 7,\t\t\t\t\t\t\t\n");
        				buttonJs.append("\t\t\tarea : [ '400px', '' ], // 宽高\t\t\t\t\t\t\t\n");
        				buttonJs.append("\t\t\tcloseBtn : 0,\t\t\t\t\t\t\t\n");
        				buttonJs.append("\t\t\tbtn : [ '关闭' ],\t\t\t\t\t\t\n");
        				buttonJs.append("\t\t\ttitle : '提示'\t\t\t\t\t\n");
        				buttonJs.append("\t\t\t});\t\t\t\t\t\n");
        				buttonJs.append("\t\treturn false;\t\t\t\t\t\n");
            			buttonJs.append("\t}else if(selectLength == 1){\t\t\t\t\t\n");
        				buttonJs.append("\t\tparentId = \tselectNodes[0].id\t\t\t\t\n");
            			buttonJs.append("\t}else{\t\t\t\t\t\n");
        				buttonJs.append("\t\tparentId = \trootVal\t\t\t\t\t\n");
            			buttonJs.append("\t}\t\t\t\t\t\n");
            			buttonJs.append("\tvar rowData = $('#"+tableid+"').jqGrid('getRowData', parentId);\n");
            		}else{
            			// In single-select mode the selected row's idName field is the parent;
            			// when nothing is selected, or the row has no such field, the root value
            			// is used.
            			buttonJs.append("\tvar ids = ["+"$('#"+tableid+"').jqGrid('getGridParam', 'selrow')];                                \n");
            			buttonJs.append("\tvar rowData = $('#"+tableid+"').jqGrid('getRowData', ids[0]);\t\t\t\t\t\t\t\t\t\n");
            			buttonJs.append("\tif(rowData."+idName+" != undefined){\t\t\t\t\n");
        				buttonJs.append("\tparentId = \trowData."+idName+"\t\t\t\t\n");
            			buttonJs.append("\t}else{\t\t\t\t\n");
        				buttonJs.append("\tparentId = rootVal\t\t\t\t\n");
            			buttonJs.append("\t}\t\t\t\t\n");
            		}
					//如果是子表，则需要外键id
            		if(sub!=null){
            			String subjsid =sub.attributeValue("id");
            			buttonJs.append("\tif ("+subjsid+" == null || "+subjsid+"=='' ) {              \n");
            			buttonJs.append("\t\tlayer.alert('请先添加主表数据！', {                                                           \n");
            			buttonJs.append("\t\t\ticon: 7,                                                                                \n");
            			buttonJs.append("\t\t\tarea: ['400px', ''],                                                                    \n");
            			buttonJs.append("\t\t\tcloseBtn: 0                                                                             \n");
            			buttonJs.append("\t\t });                                                                                         \n");
            			buttonJs.append("\t\treturn false;                                                                                  \n");
            			buttonJs.append("\t}                                                                                  \n");
            		}	
            		// When the page reports that the enclosing form is still being inserted, only
            		// an alert is shown; the before-click script and the dialog both sit in the
            		// else branch.
            		buttonJs.append("\tif (pageParams.hasOwnProperty('isInsert') && pageParams.isInsert) {              \n");
            		buttonJs.append("\t\tlayer.alert('请先保存表单！', {                                                           \n");
            		buttonJs.append("\t\t\ticon: 7,                                                                                \n");
            		buttonJs.append("\t\t\tarea: ['400px', ''],                                                                    \n");
            		buttonJs.append("\t\t\tcloseBtn: 0                                                                             \n");
            		buttonJs.append("\t\t });                                                                                         \n");
            		buttonJs.append("\t} else {                                                                                  \n");
            		// The before-click event text is pasted in raw, so it runs in this handler's
            		// scope and can read parentId and rowData.
            		buttonJs.append("       "+beforeEvent+"                                                                     \n");
            		buttonJs.append("\t\tlayer.open({                                                                     \n");
            		buttonJs.append("\t\t\ttype: 2,                                                                     \n");
            		buttonJs.append("\t\t\tarea: ['100%', '100%'],                                                      \n");
            		buttonJs.append("\t\t\ttitle: '添加',                                                                \n");
            		buttonJs.append("\t\t\tskin: 'bs-modal',                                                            \n");
            		buttonJs.append("\t\t\tmaxmin: false,                                                               \n");
            		// The form URL carries the parent-id column name as parentNodeId and the
            		// run-time parent value as pNodeIdValue; paraString is appended after the
            		// closing quote because each of its fragments begins with a + operator.
            		buttonJs.append("\t\t\tcontent: 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId="+formid+fkpara+"&type=treeGrid&parentNodeId="+parentIdName+"&pNodeIdValue='+parentId+'&grid="+tableid+"'"+paraString+"     \n");
            		buttonJs.append("\t\t});                                                                              \n");
            		buttonJs.append("\t}                                                                                 \n");
            		buttonJs.append("}                                                                                  \n");
            	}else if("2".equals(adddatatype)){//行编辑添加方式
            		// Counter and prefix variables are named per table, for example
            		// newRowIndex_grid1, so several grids on one page keep separate sequences.
            		buttonJsClare.append("var newRowIndex_"+tableid+" = 0;\n var newRowStart_"+tableid+" = \"new_row\";\n");
            		buttonJs.append("function(){\n");
            		//如果是子表，则需要外键id
            		if(sub!=null){
            			String subjsid =sub.attributeValue("id");
            			buttonJs.append("\tif ("+subjsid+" == null || "+subjsid+"=='' ) {              \n");
            			buttonJs.append("\t\tlayer.alert('请先添加主表数据！', {                                                           \n");
            			buttonJs.append("\t\t\ticon: 7,                                                                                \n");
            			buttonJs.append("\t\t\tarea: ['400px', ''],                                                                    \n");
            			buttonJs.append("\t\t\tcloseBtn: 0                                                                             \n");
            			buttonJs.append("\t\t });                                                                                         \n");
            			buttonJs.append("\t\treturn false;                                                                                  \n");
            			buttonJs.append("\t}                                                                                  \n");
            		}	
            		// Commits any cell still being edited before a new row is inserted.
            		buttonJs.append("\t$('#"+tableid+"').jqGrid('endEditCell');\n");
            		// New row ids come out as new_row0, new_row1 and so on; the save button's
            		// handler recognises the new_row prefix and blanks those ids before posting.
            		buttonJs.append("\tvar newRowId = newRowStart_"+tableid+" + newRowIndex_"+tableid+";\n");
            		buttonJs.append("\tvar parameters = {\n");
            		buttonJs.append("\t\trowID : newRowId,\n");
            		buttonJs.append("\t\tinitdata : {\n");
            		
            		if(sub!=null){
            			String subjsid =sub.attributeValue("id");
                		String fk = sub.attributeValue("subfkfiled");
            			// For a sub-table the new row is pre-filled with the master key in the
            			// foreign-key column, for example MAIN_ID:mainId.
            			buttonJs.append("\t\t\t"+fk+":"+subjsid+"\n");
            		}
            		buttonJs.append("\t\t},\n");
            		buttonJs.append("\t\tposition :\"first\",\n");
            		buttonJs.append("\t\tuseDefValues : true,\n");
            		buttonJs.append("\t\tuseFormatter : true,\n");
            		// The new row is inserted at the top of the grid with default values and
            		// formatters applied; the counter is incremented only after addRow has been
            		// called.
            		buttonJs.append("\t\taddRowParams : {extraparam:{}}\n");
            		buttonJs.append("\t}\n");
            		buttonJs.append("\t$('#"+tableid+"').jqGrid('addRow', parameters);\n");
        			buttonJs.append("\tnewRowIndex_"+tableid+"++;  \n");
            		buttonJs.append("}");
            	}
    			// Every branch that builds buttonJs ends by binding it, so the whole function text
    			// becomes the click callback.
    			regsb.append("$(\"#"+id+"\").bind('click',"+buttonJs.toString()+");\n");
    			// The feedback function is named by concatenation, so button id addBtn gets
    			// addBtnfeedback(jsonData); it receives the saved record and inserts it into the
    			// tree.
    			buttonJsClare.append("function "+id+"feedback(jsonData){\n"); // 按钮feedback
    			buttonJsClare.append(" \tif(jsonData != null && jsonData != undefined){ \n");
    			// In the add feedback the after-click event runs first, before any lookup mapping
    			// or tree insertion.
    			buttonJsClare.append(afterEvent);
    			if(hasVar){
    				// With filter-area variables the record is passed through a per-table page
    				// function, for example grid1AddExtData, and used as that function returns it.
    				buttonJsClare.append("jsonData="+tableid+"AddExtData(jsonData); \n");// 新增
    			}else{
    				// Otherwise each lookup field's code is turned into a display value: if
    				// jsonData.STATUS is 1 and the matching lookup item has lookupName Active, the
    				// code sets jsonData.STATUSName to Active.
    				buttonJsClare.append("\t\tfor(var i = 0; i< lookupArray.length; i++){ \n");
    				buttonJsClare.append("\t\tvar fieldName = lookupArray[i].name; \n");
    	  		    buttonJsClare.append("\t\tfor (var j in jsonData) { \n");
    	  		    buttonJsClare.append("\t       if(j == fieldName){ \n");
    	  		    buttonJsClare.append("\t\t\t  for(var k=0; k<lookupArray[i].list.length; k++ ){\n");
                 	buttonJsClare.append("\t\t\t     if(jsonData[j] == lookupArray[i].list[k].lookupCode){\n");
                    buttonJsClare.append("\t\t\t     \teval('jsonData.'+fieldName+'Name=\"'+lookupArray[i].list[k].lookupName + '\"')\n");
                    buttonJsClare.append("\t\t\t     }\n");
                    buttonJsClare.append("\t\t\t  }\n");
                    buttonJsClare.append("\t\t\t} \n");
                    buttonJsClare.append("\t\t\t} \n");
                    buttonJsClare.append("\t\t} \n");
    	  		    // Copies the returned comId into the node-id column so the new tree row can be
    	  		    // found by its own id.
    	  		    buttonJsClare.append(" \t\tjsonData."+idName+" = jsonData.comId; \n");
    			}
    			buttonJsClare.append(" \t\tvar parentId = jsonData."+parentIdName+"; \n"); 
    			// jqGrid's p._index maps a row id to its position in p.data; this pair of lines
    			// finds the parent record of the new node.
    			buttonJsClare.append("\t\tvar pos = $('#" + tableid + "')[0].p._index[parentId];\n");
    			buttonJsClare.append("\t\tvar node = $('#" + tableid + "')[0].p.data[pos];\n");
    			// When the parent is not among the loaded data, the record is added as a collapsed
    			// level-1 leaf with its parent column cleared.
    			buttonJsClare.append("\t\tif(pos == undefined || node == undefined){ \n");
    			buttonJsClare.append("\t\t\tjsonData.TREE_LEVEL = 1; \n");
    			buttonJsClare.append("\t\t\tjsonData.IS_LEAF = true; \n");
    			buttonJsClare.append("\t\t\tjsonData.EXPANDED = false; \n");
    			buttonJsClare.append("\t\t\tjsonData.LOADED = false; \n");
    			buttonJsClare.append("\t\t\tjsonData."+parentIdName+" = null;\n");
    			buttonJsClare.append("\t\t\t$('#" + tableid + "').jqGrid('addChildNode', jsonData.comId, null,jsonData);\n");
    			
    			// When the parent is found, setLeaf marks it as a non-leaf and its old leaf,
    			// expanded and loaded flags, saved just above, decide the next step.
    			buttonJsClare.append("\t\t}else{ \n");
    			buttonJsClare.append("\t\t\tvar treeLevel = node.TREE_LEVEL; \n");
    			buttonJsClare.append("\t\t\tvar isLeaf = node.IS_LEAF; \n");
    			buttonJsClare.append("\t\t\tvar expanded = node.EXPANDED;\n");
    			buttonJsClare.append("\t\t\tvar loaded = node.LOADED;\n");
    			buttonJsClare.append("\t\t\t$('#" + tableid + "').jqGrid('setLeaf', node, false,true);\n");
    			// A former leaf is only expanded here; an already-branching parent is expanded if
    			// it was collapsed, and the new child is added directly only when the parent's
    			// children were loaded, at the parent's TREE_LEVEL plus one.
    			buttonJsClare.append("\t\t\tif (isLeaf) { \n");
    			buttonJsClare.append("\t\t\t\t$('#" + tableid + "').expandNode(node); \n");
    			buttonJsClare.append("\t\t\t\t$('#" + tableid + "').expandRow(node); \n");
    			buttonJsClare.append("\t\t\t} else {\t\n");
    			buttonJsClare.append("\t\t\t\tif (!expanded) {\t\n");
    			buttonJsClare.append("\t\t\t\t\t$('#" + tableid + "').expandNode(node); \n");
    			buttonJsClare.append("\t\t\t\t\t$('#" + tableid + "').expandRow(node);\n");
    			buttonJsClare.append("\t\t\t\t}\n");
    			buttonJsClare.append("\t\t\t\tif (loaded) {\n");
    			buttonJsClare.append("\t\t\t\t\tjsonData.TREE_LEVEL = treeLevel + 1;\n");
    			buttonJsClare.append("\t\t\t\t\tjsonData.IS_LEAF = true;\n");
    			buttonJsClare.append("\t\t\t\t\tjsonData.expanded = true;\n");
    			buttonJsClare.append("\t\t\t\t\tjsonData.loaded = true;\n");
    			buttonJsClare.append("\t\t\t\t\t$('#" + tableid + "').jqGrid('addChildNode', jsonData.comId, jsonData."+parentIdName+",jsonData);\n");
    			buttonJsClare.append("\t\t\t\t}\n");
    			buttonJsClare.append("\t\t\t}\n");
    				
    			buttonJsClare.append("\t\t}\t\n");
    			buttonJsClare.append("\t}\t\n");
    			buttonJsClare.append("}\t\t\n");
    			
            }else if(buttontype.equals("2")){//编辑
            	
            	// Edit takes the same before and after click events as add, read in the same way.
            	String  beforeEvent = "";
    			String afterEvent = "";
    			List<?> list = el.selectNodes("descendant::events//event");
    			for (int i = 0; i < list.size(); i++) {
    				Element event = (Element) list.get(i);
    				if ("event_before_bt_click".equals(event.attributeValue("name"))) {
    					String func = event.getText();
    					if (func != null && !"".equals(func)) {
    						beforeEvent = func;
    					}
    				}
    				if ("event_after_bt_click".equals(event.attributeValue("name"))) {
    					String func = event.getText();
    					if (func != null && !"".equals(func)) {
    						afterEvent = func;
    					}
    				}
    			}
    			
        		buttonJs.append("function() {                                                                                       \n");
        		buttonJs.append(" operaButtonName = '"+id+"'; \n");
        		// bid is assigned without var and is reset on each click, so a failed selection
        		// check cannot reuse the previous row id.
        		buttonJs.append(" bid = null; \n");
        		// Multi-select edit needs exactly one checked node: zero and more than one each
        		// show an alert and return.
        		if("Y".equals(ismultiple)){
        			buttonJs.append("\tvar selectNodes = $('.treeCheck:checked');                                \n");
        			buttonJs.append("\tvar selectLength = selectNodes.length;\t\t\t\t\t\t\t\t\t\n");
        			buttonJs.append("\tif (selectLength == 0) {\t\t\t\t\t\t\t\t\n");
        			buttonJs.append("\t\tlayer.alert('请选择数据！', {\t\t\t\t\t\t\t\n");
        			buttonJs.append("\t\t\ticon : 7,\t\t\t\t\t\t\t\n");
        			buttonJs.append("\t\t\tarea : [ '400px', '' ], // 宽高\t\t\t\t\t\t\t\n");
        			buttonJs.append("\t\t\tcloseBtn : 0,\t\t\t\t\t\t\t\n");
        			buttonJs.append("\t\t\tbtn : [ '关闭' ],\t\t\t\t\t\t\n");
        			buttonJs.append("\t\t\ttitle : '提示'\t\t\t\t\t\n");
        			buttonJs.append("\t\t\t});\t\t\t\t\t\n");
        			buttonJs.append("\t\treturn false;\t\t\t\t\t\n");
        			buttonJs.append("\t} else if (selectLength > 1) {\t\t\t\t\t\n");
        			buttonJs.append("\t\tlayer.alert('只允许选择一条数据！', {\t\t\t\t\t\n");
        			buttonJs.append("\t\t\ticon : 7,\t\t\t\t\t\t\t\n");
        			buttonJs.append("\t\t\tarea : [ '400px', '' ], // 宽高\t\t\t\t\t\t\t\n");
        			buttonJs.append("\t\t\tcloseBtn : 0,\t\t\t\t\t\t\t\n");
        			buttonJs.append("\t\t\tbtn : [ '关闭' ],\t\t\t\t\t\t\n");
        			buttonJs.append("\t\t\ttitle : '提示'\t\t\t\t\t\n");
        			buttonJs.append("\t\t\t});\t\t\t\t\t\n");
        			buttonJs.append("\t\treturn false;\t\t\t\t\t\n");
        			buttonJs.append("\t}\t\t\t\t\t\n");
        			buttonJs.append("\tbid = selectNodes[0].id;\t\t\t\n");
        		}else{
	        		// Single-select mode takes the grid's selrow, which is null when no row is
	        		// selected; that value flows on into getRowData and the URL.
	        		buttonJs.append("\tvar ids = ["+"$('#"+tableid+"').jqGrid('getGridParam', 'selrow')];                                \n");
	        		buttonJs.append("\tbid = ids[0];\t\t\t\n");
        		}
        		buttonJs.append("\tvar rowData = $('#"+tableid+"').jqGrid('getRowData', bid);\n");
        		// The before-click event runs after bid and rowData are set and before the dialog
        		// opens, so it can use both.
        		buttonJs.append("           "+beforeEvent+"                                                                         \n");
        		buttonJs.append("\tlayer.open({\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("        type: 2,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("        area: ['100%', '100%'],\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("        title: '编辑',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("        skin: 'bs-modal',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("        maxmin: false,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		// The record id is added to the form URL at run time as id=bid, followed by the
        		// sub-table key parameters and the grid id.
        		buttonJs.append("        content: 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId="+formid+"&id=' + bid+ '"+fkpara+"&grid="+tableid+"'"+paraString+"  \n");
        		buttonJs.append("    });\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t    \n");
        		buttonJs.append("}                                                                                                  \n");
        		regsb.append("$(\"#"+id+"\").bind('click',"+buttonJs.toString()+");\n");
        		buttonJsClare.append("function "+id+"feedback(jsonData){\n"); // 按钮feedback
        		 
        		// The edit feedback maps lookup codes to names first and runs the after-click
        		// event afterwards, which is the reverse of the add feedback order.
        		buttonJsClare.append(" \tif(jsonData != null && jsonData != undefined){\n");// 编辑
        		buttonJsClare.append("\t\tfor(var i = 0; i< lookupArray.length; i++){ \n");
        		buttonJsClare.append("\t\tvar fieldName = lookupArray[i].name; \n");
        		buttonJsClare.append("\t\tfor (var j in jsonData) { \n");
        		buttonJsClare.append("\t       if(j == fieldName){ \n");
        		buttonJsClare.append("\t\t\t  for(var k=0; k<lookupArray[i].list.length; k++ ){\n");
        		buttonJsClare.append("\t\t\t     if(jsonData[j] == lookupArray[i].list[k].lookupCode){\n");
        		buttonJsClare.append("\t\t\t     \teval('jsonData.'+fieldName+'Name=\"'+lookupArray[i].list[k].lookupName + '\"')\n");
        		buttonJsClare.append("\t\t\t     }\n");
        		buttonJsClare.append("\t\t\t  }\n");
        		buttonJsClare.append("\t\t\t} \n");
        		buttonJsClare.append("\t\t} \n");
        		buttonJsClare.append("\t} \n");
        		buttonJsClare.append(afterEvent);
        		// Replaces the row's displayed values in place, using comId from the returned
        		// record as the row id.
        		buttonJsClare.append("\t\t$('#"+tableid+"').jqGrid('setRowData', jsonData.comId,jsonData);\t\t\n");
        		buttonJsClare.append("\t}\t\n");
        		buttonJsClare.append("}\t\t\n");
            }else if(buttontype.equals("3")){//删除
            	
            	String  beforeEvent = "";
    			String afterEvent = "";
    			// event_delete_java is collected only here; its text is posted to the server as
    			// deleteclass.
    			String  javaEvent = "";
    			List<?> list = el.selectNodes("descendant::events//event");
    			for (int i = 0; i < list.size(); i++) {
    				Element event = (Element) list.get(i);
    				if ("event_before_bt_click".equals(event.attributeValue("name"))) {
    					String func = event.getText();
    					if (func != null && !"".equals(func)) {
    						beforeEvent = func;
    					}
    				}
    				if ("event_after_bt_click".equals(event.attributeValue("name"))) {
    					String func = event.getText();
    					if (func != null && !"".equals(func)) {
    						afterEvent = func;
    					}
    				}
    				if ("event_delete_java".equals(event.attributeValue("name"))) {
    					String func = event.getText();
    					if (func != null && !"".equals(func)) {
    						javaEvent = func;
    					}
    				}
    			}
            	
        		buttonJs.append("function() {   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		// Sets operaType to 3, unlike add and edit, which set operaButtonName.
        		buttonJs.append(" operaType = '3'; \n");//按钮操作
        		buttonJs.append("\tvar bpmsDeleteIds = [];  \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		if("Y".equals(ismultiple)){
        			buttonJs.append("\tvar selectNodes = $('.treeCheck:checked');         \n");
        			buttonJs.append("\tvar l = selectNodes.length;  \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		}else{
        			// $.grep removes a null selrow, so with no selection l is 0 and the handler
        			// shows the alert instead of the confirm dialog.
        			buttonJs.append("\tvar bpmsDeleteRows = $.grep(["+"$('#"+tableid+"').jqGrid('getGridParam', 'selrow')], function(r) { return r != null; });          \n");
        			buttonJs.append("\tvar l = bpmsDeleteRows.length; \t\t\t\n");
        		}
        		buttonJs.append("\tif (l > 0) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\tlayer.confirm('确定要删除该数据吗?', {\t\t\t\t\t\t\t\t\t\t\t\t\t    \n");
        		buttonJs.append("\t\t\ticon: 3,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t\ttitle: '提示',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t    \n");
        		buttonJs.append("\t\t\tarea: ['400px', '']\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t}, function(index) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		// for (; l--;) tests l and then decrements it, so the ids are pushed from the last
        		// selected one back to the first; for three selected rows l becomes 2, 1 and 0
        		// inside the body.
        		buttonJs.append("\t\t\tfor (; l--;) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		if("Y".equals(ismultiple)){
        			buttonJs.append("\t\t\t\tbpmsDeleteIds.push(selectNodes[l].id);\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		}else{
        			buttonJs.append("\t\t\t\tbpmsDeleteIds.push(bpmsDeleteRows[l]);\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		}
        		buttonJs.append("\t\t\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		// The before-click event runs inside the confirm callback, after bpmsDeleteIds has
        		// been filled and before the request is sent.
        		buttonJs.append("           "+beforeEvent+"                                                                     \n");
        		buttonJs.append("\t\t\tavicAjax.ajax({\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		// Table name, workflow flag and data source travel in the query string, while the
        		// comma-joined ids, the view id and the delete class go in the POST body.
        		buttonJs.append("\t\t\t\turl: 'platform/eform/bpmsCRUDClient/deleteTableRow.json?tableName="+dbtable+"&isbpm="+isbpm+"&dbid="+dbid+"', \n");
        		buttonJs.append("\t\t\t\tdata: {ids : bpmsDeleteIds.join(','),viewid:'"+viewid+"',deleteclass:'"+javaEvent+"'},\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t\t\ttype: 'post',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t\t\tdataType: 'json',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t\t\tsuccess: function(r) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		// The after-click event is pasted directly after the success test, so it runs
        		// before the tree rows are removed.
        		buttonJs.append("\t\t\t\t\tif (r.flag == 'success') {"+afterEvent+"\n");
        		
        		buttonJs.append("\t\t\t\t\tfor(var i = 0; i< bpmsDeleteIds.length;i++){ \n");
            	// The parent id is read from the row before delTreeNode removes it, because the
            	// row data is gone afterwards.
            	buttonJs.append("\t\t\t\t\t\tvar record =$('#"+tableid+"').getRowData(bpmsDeleteIds[i]);\t \n");
            	buttonJs.append("\t\t\t\t\t\tdelParentid = record."+parentIdName+";\t \n");
            	buttonJs.append("\t\t\t\t\t\t$('#"+tableid+"').jqGrid('delTreeNode', bpmsDeleteIds[i]); \n");
            	buttonJs.append("\t\t\t\t\t\tvar pos = $('#" + tableid + "')[0].p._index[delParentid];\t \n");
            	buttonJs.append("\t\t\t\t\t\tvar parentRecord = $('#" + tableid + "')[0].p.data[pos];\t \n");
            	// When the parent record is found and has a node id, it is reloaded and its LOADED
            	// and EXPANDED flags are cleared so its children are fetched again later.
            	buttonJs.append("\t\t\t\t\t\tif(parentRecord != '' && parentRecord != undefined &&parentRecord."+idName+" != '' && parentRecord."+idName+" != undefined){ \n");
            	buttonJs.append("\t\t\t\t\t\t\t$('#"+tableid+"').jqGrid('reloadNode', parentRecord, false);\n");
        		buttonJs.append("\t\t\t\t\t\t\tparentRecord.LOADED = false;\n");
    			buttonJs.append("\t\t\t\t\t\t\tparentRecord.EXPANDED = false;\n");
            	buttonJs.append("\t\t\t\t\t\t} \n");
            	buttonJs.append("\t\t\t\t\t} \n");   	
                
        		buttonJs.append("\t\t\t\t\tlayer.msg('删除成功！');} else {\t\n");
        		buttonJs.append("\t\t\t\t\t\tlayer.alert('删除失败！' + r.error, {\t\t\t\t\t\t\t\t\t    \n");
        		buttonJs.append("\t\t\t\t\t\t\ticon: 7,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t\t\t\t\t\tarea: ['400px', ''],\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t\t\t\t\t\tcloseBtn: 0         \t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t\t\t\t\t});\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t\t\t\t}  \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t\t\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t\t}); \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		// The confirm dialog is closed as soon as the request has been sent; it does not
        		// wait for the response.
        		buttonJs.append("\t\t\tlayer.close(index);                                                                 \n");
        		buttonJs.append("\t\t});\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t} else {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\tlayer.alert('请选择要删除的记录！', {\t\t\t\t\t\t\t\t\t\t\t\t\t        \n");
        		buttonJs.append("\t\t\ticon: 7,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t\tarea: ['400px', ''], \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t\tcloseBtn: 0 \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t\t});  \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("\t}   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		buttonJs.append("}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
        		regsb.append("$(\"#"+id+"\").bind('click',"+buttonJs.toString()+");\n");
            }else if(buttontype.equals("5")){
            	//添加按钮
            	buttonJs.append("function() {                                                                       \n");
        		buttonJs.append(" operaButtonName = '"+id+"'; \n");//按钮操作
        		buttonJs.append("\tvar parentId = null;                                \n");
        		buttonJs.append("var rootVal = '"+rootId+"';  \n");
        		buttonJs.append("if (rootVal.indexOf('pageParams.') != -1) { \n");
    			buttonJs.append(" rootVal = eval(rootVal) \n");
    			buttonJs.append(" }\n");
        		if("Y".equals(ismultiple)){
        			buttonJs.append("\tvar selectNodes = $('.treeCheck:checked');                                \n");
        			buttonJs.append("\tvar selectLength = selectNodes.length;\t\t\t\t\t\t\t\t\t\n");
        			buttonJs.append("\tif (selectLength > 1) {\t\t\t\t\t\t\t\t\t\n");
    				buttonJs.append("\t\tlayer.alert('只允许选择一条数据！', {\t\t\t\t\t\t\t\t\n");
    				buttonJs.append("\t\t\ticon : 7,\t\t\t\t\t\t\t\n");
    				buttonJs.append("\t\t\tarea : [ '400px', '' ], // 宽高\t\t\t\t\t\t\t\n");
    				buttonJs.append("\t\t\tcloseBtn : 0,\t\t\t\t\t\t\t\n");
    				buttonJs.append("\t\t\tbtn : [ '关闭' ],\t\t\t\t\t\t\n");
    				buttonJs.append("\t\t\ttitle : '提示'\t\t\t\t\t\n");
    				buttonJs.append("\t\t\t});\t\t\t\t\t\n");
    				buttonJs.append("\t\treturn false;\t\t\t\t\t\n");
        			buttonJs.append("\t}else if(selectLength == 1){\t\t\t\t\t\n");
    				buttonJs.append("\t\tparentId = \tselectNodes[0].id\t\t\t\t\n");
        			buttonJs.append("\t}else{\t\t\t\t\t\n");
    				buttonJs.append("\t\tparentId = \trootVal\t\t\t\t\n");
        			buttonJs.append("\t}\t\t\t\t\t\n");
        			buttonJs.append("\tvar rowData = $('#"+tableid+"').jqGrid('getRowData', parentId);\n");
        		}else{
        			buttonJs.append("\tvar ids = ["+"$('#"+tableid+"').jqGrid('getGridParam', 'selrow')];                                \n");
        			buttonJs.append("\tvar rowData = $('#"+tableid+"').jqGrid('getRowData', ids[0]);\t\t\t\t\t\t\t\t\t\n");
    				// In single-select mode the parent comes from rowData only, with no fallback
    				// to the root value when no row is selected.
    				buttonJs.append("\tparentId = \trowData."+idName+"\t\t\t\t\n");
        		}
        		
        		buttonJs.append("\tlayer.open({                                                                     \n");
        		buttonJs.append("\t\ttype: 2,                                                                     \n");
        		buttonJs.append("\t\tarea: ['100%', '100%'],                                                      \n");
        		buttonJs.append("\t\ttitle: '添加',                                                                \n");
        		buttonJs.append("\t\tskin: 'bs-modal',                                                            \n");
        		buttonJs.append("\t\tmaxmin: false,                                                               \n");
        		buttonJs.append("\t\tcontent: 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId="+formid+fkpara+"&type=treeGrid&parentNodeId="+parentIdName+"&pNodeIdValue='+parentId"+"+'&grid="+tableid+"'"+paraString+"     \n");
        		buttonJs.append("\t});                                                                              \n");
        		buttonJs.append("}                                                                                  \n");
        		
        		regsb.append("$(\"#"+id+"\").bind('click',"+buttonJs.toString()+");\n");
        		

    			// The feedback of type 5 matches that of the add button but runs no after-click
    			// event.
    			buttonJsClare.append("function "+id+"feedback(jsonData){\n "); // 按钮feedback
    			buttonJsClare.append(" if(jsonData != null && jsonData != undefined){ \n");
    				if(hasVar){
        				buttonJsClare.append("jsonData="+tableid+"AddExtData(jsonData); \n");// 新增
        			}else{
        				buttonJsClare.append("\t\tfor(var i = 0; i< lookupArray.length; i++){ \n");
        				buttonJsClare.append("\t\tvar fieldName = lookupArray[i].name; \n");
        	  		    buttonJsClare.append("\t\tfor (var j in jsonData) { \n");
        	  		    buttonJsClare.append("\t       if(j == fieldName){ \n");
        	  		    buttonJsClare.append("\t\t\t  for(var k=0; k<lookupArray[i].list.length; k++ ){\n");
        	  		    buttonJsClare.append("\t\t\t     if(jsonData[j] == lookupArray[i].list[k].lookupCode){\n");
        	  		    buttonJsClare.append("\t\t\t     \teval('jsonData.'+fieldName+'Name=\"'+lookupArray[i].list[k].lookupName + '\"')\n");
        	  		    buttonJsClare.append("\t\t\t     }\n");
        	  		    buttonJsClare.append("\t\t\t  }\n");
        	  		    buttonJsClare.append("\t\t\t} \n");
        	  		    buttonJsClare.append("\t\t} \n");
        	  		    buttonJsClare.append("\t} \n");
        	  		    buttonJsClare.append(" \t\tjsonData."+idName+" = jsonData.comId; \n");
        			}
    			
        		
        		buttonJsClare.append(" \t\tvar parentId = jsonData."+parentIdName+"; \n"); 
    			buttonJsClare.append("\t\tvar pos = $('#" + tableid + "')[0].p._index[parentId];\n");
    			buttonJsClare.append("\t\tvar node = $('#" + tableid + "')[0].p.data[pos];\n");
    			buttonJsClare.append("\t\tif(pos == undefined || node == undefined){ \n");
    			buttonJsClare.append("\t\t\tjsonData.TREE_LEVEL = 1; \n");
    			buttonJsClare.append("\t\t\tjsonData.IS_LEAF = true; \n");
    			buttonJsClare.append("\t\t\tjsonData.EXPANDED = false; \n");
    			buttonJsClare.append("\t\t\tjsonData.LOADED = false; \n");
    			buttonJsClare.append("\t\t\tjsonData."+parentIdName+" = null;\n");
    			buttonJsClare.append("\t\t\t$('#" + tableid + "').jqGrid('addChildNode', jsonData.comId, null,jsonData);\n");
    			
    			buttonJsClare.append("\t\t}else{ \n");
    			buttonJsClare.append("\t\t\tvar treeLevel = node.TREE_LEVEL; \n");
    			buttonJsClare.append("\t\t\tvar isLeaf = node.IS_LEAF; \n");
    			buttonJsClare.append("\t\t\tvar expanded = node.EXPANDED;\n");
    			buttonJsClare.append("\t\t\tvar loaded = node.LOADED;\n");
    			buttonJsClare.append("\t\t\t$('#" + tableid + "').jqGrid('setLeaf', node, false,true);\n");
    			buttonJsClare.append("\t\t\tif (isLeaf) { \n");
    			buttonJsClare.append("\t\t\t\t$('#" + tableid + "').expandNode(node); \n");
    			buttonJsClare.append("\t\t\t\t$('#" + tableid + "').expandRow(node); \n");
    			buttonJsClare.append("\t\t\t} else {\t\n");
    			buttonJsClare.append("\t\t\t\tif (!expanded) {\t\n");
    			buttonJsClare.append("\t\t\t\t\t$('#" + tableid + "').expandNode(node); \n");
    			buttonJsClare.append("\t\t\t\t\t$('#" + tableid + "').expandRow(node);\n");
    			buttonJsClare.append("\t\t\t\t}\n");
    			buttonJsClare.append("\t\t\t\tif (loaded) {\n");
    			buttonJsClare.append("\t\t\t\t\tjsonData.TREE_LEVEL = treeLevel + 1;\n");
    			buttonJsClare.append("\t\t\t\t\tjsonData.IS_LEAF = true;\n");
    			buttonJsClare.append("\t\t\t\t\tjsonData.expanded = true;\n");
    			buttonJsClare.append("\t\t\t\t\tjsonData.loaded = true;\n");
    			buttonJsClare.append("\t\t\t\t\t$('#" + tableid + "').jqGrid('addChildNode', jsonData.comId, jsonData."+parentIdName+",jsonData);\n");
    			buttonJsClare.append("\t\t\t\t}\n");
    			buttonJsClare.append("\t\t\t}\n");
    				
    			buttonJsClare.append("\t\t}\t\n");
    			
    			buttonJsClare.append("\t}\t\n");
    			buttonJsClare.append("}\t\t\n");
    			
    			
            }else if(buttontype.equals("6")){
            	// Import: the codename attribute is passed to the page function excelImport, and
            	// its callback clears postData and reloads the grid.
            	String code = el.attributeValue("codename")!=null?el.attributeValue("codename"):"";//code
            	buttonJs.append("function() {                                                                      \t\n");
            	buttonJs.append("\texcelImport('"+code+"'"+",{}, function(){                           \t\n");
            	buttonJs.append("\t\t$('#"+tableid+"').jqGrid('setGridParam',{postData: {}}).trigger(\"reloadGrid\");\n");
            	buttonJs.append("\t});\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            	buttonJs.append("}                                                                                  \n");
            	regsb.append("$(\"#"+id+"\").bind('click',"+buttonJs.toString()+");\n");	
            }else if(buttontype.equals("7")){
				 // 导出
            	String exportname = parent.getParent().getParent().attributeValue("name");
            	buttonJs.append("function() {                           \n");
	            buttonJs.append("\tlayer.open({                         \n");
	            buttonJs.append("\t    type : 2,                        \n");
	            buttonJs.append("\t    area : ['400px', '300px'],       \n");
	            buttonJs.append("\t    title: '导出',                   \n");
	            buttonJs.append("\t    skin: 'bs-modal',                \n");
	            buttonJs.append("\t    maxmin: false,                   \n");
	            buttonJs.append("\t    btn: ['导出', '取消'],            \n");
	            buttonJs.append("\t    content: 'ixrano/platform6/eform/bmpsformdatatool/exportFileType.jsp',       \n");
	            // The yes callback reads the chosen file type and page layout from the dialog's
	            // iframe, then splits the grid columns into visible ones, those with hidden ==
	            // false other than the checkbox column cb, and the names of the rest.
	            buttonJs.append("\t    yes:function(index, layero){                                                 \n");
	            buttonJs.append("\t        var iframeWin = layero.find('iframe')[0].contentWindow;                  \n");
	            buttonJs.append("\t        var fileType = iframeWin.$(\"input[name='exportType']:checked\").val();  \n");
	            buttonJs.append("\t        var layout = iframeWin.$('#direction :selected').val();                  \n");
	            buttonJs.append("\t        var showColModels = new Array();                                         \n");
	            buttonJs.append("\t        var blockFields = new Array();                                           \n");
	            buttonJs.append("\t        var colModels =$('#"+tableid+"').jqGrid('getGridParam','colModel');   \n");
	            buttonJs.append("\t        for(var i = 0; i < colModels.length; i++){                               \n");
	            buttonJs.append("\t            if(colModels[i].hidden == false && colModels[i].name != 'cb'){       \n");
	            buttonJs.append("\t                showColModels.push(colModels[i]);                                \n");
	            buttonJs.append("\t            }else{                                                               \n");
	            buttonJs.append("\t                blockFields.push(colModels[i].name);                             \n");
	            buttonJs.append("\t            }                                                                    \n");
	            buttonJs.append("\t        }                                                                        \n");
	            buttonJs.append("\t        var dataGridFields = JSON.stringify(colModels);                          \n");
	            buttonJs.append("\t        expSearchParams = {};                                                    \n");
	            buttonJs.append("\t        expSearchParams.fileType = fileType;                                     \n");
	            buttonJs.append("\t        expSearchParams.dataGridFields = dataGridFields;                         \n");
	            // The current keyword and filter values are taken from per-table page variables,
	            // for example grid1KeyWordIn and grid1ParamIn.
	            buttonJs.append("\t        expSearchParams.keyWord = "+tableid+"KeyWordIn;                          \n");
	            buttonJs.append("\t        expSearchParams.param = "+tableid+"ParamIn;                              \n");
	            buttonJs.append("\t        expSearchParams.hasRowNum = false;                                       \n");
	            buttonJs.append("\t        expSearchParams.sheetName = 'sheet1';                                    \n");
	            buttonJs.append("\t        expSearchParams.unContainFields = blockFields.toString();                \n");
	            buttonJs.append("\t        expSearchParams.fileName='"+exportname+"';                             \n");
	            buttonJs.append("\t        expSearchParams.viewid='"+viewid+"';                                   \n");
	            if(sub!=null){
	            	// A sub-table export also sends the master key variable's value as pid.
	            	buttonJs.append("\t        expSearchParams.pid="+sub.attributeValue("id")+";                                   \n");
	            }
	            buttonJs.append("\t        expSearchParams.tableid='"+tableid+"';                                 \n");
	            buttonJs.append("\t        expSearchParams.isbpm='"+isbpm+"';                                     \n");
	            buttonJs.append("\t        expSearchParams.comparameter=JSON.stringify(filterParams);               \n");
	            buttonJs.append("\t        var showCols = JSON.stringify(showColModels);                            \n");
	            buttonJs.append("\t        expSearchParams.layout = layout;                                         \n");
	            buttonJs.append("\t        expSearchParams.showCols = showCols;                                     \n");
	            // The view version becomes the last path segment of the export URL.
	            buttonJs.append("\t        var url = 'platform/eform/bpmsEformDataOptionsController/dataOperating/exportServerData/"+version+"'; \n");
	            buttonJs.append("\t        var ep = new exportData('export', 'export', expSearchParams, url);       \n");
	            buttonJs.append("\t        ep.excuteExport();                                                       \n");
	            buttonJs.append("\t        layer.close(index);                                                      \n");
	            buttonJs.append("\t    },                                               \n");
	            buttonJs.append("\t    cancel: function(index, layero){                 \n");
	            buttonJs.append("\t        layer.close(index);                          \n");
	            buttonJs.append("\t    }                                                \n");
	            buttonJs.append("\t});                                                  \n");
	            buttonJs.append("}                                                        ");
	            regsb.append("\n$('#"+id+"').bind('click',"+buttonJs.toString()+");\n");
    		}else if(buttontype.equals("8")){
    			// 保存
    			regsb.append("$('#"+id+"').click(function(){\n");
    			// Save branch writes straight into regsb with click and never uses buttonJs; it
    			// first ends cell editing so the last edit is counted among the changed cells.
    			regsb.append("\t$('#"+tableid+"').jqGrid('endEditCell');\n");
    			regsb.append("\tvar data = $('#"+tableid+"').jqGrid('getChangedCells');\n");
    			regsb.append("\tif(data && data.length > 0){\n");
        		regsb.append("\t\tfor(var i = 0; i < data.length; i++){\n");
        		// Rows added by the row-edit add button carry ids such as new_row0; their ids are
        		// sent as an empty string instead.
        		regsb.append("\t\t\tif(data[i].id.indexOf('new_row') > -1){\n");
        		regsb.append("\t\t\t\tdata[i].id = '';\n");
        		regsb.append("\t\t\t}\n");
        		regsb.append("\t\t}\t\t\n");	
    			regsb.append("\t}\n");
    			// If grid validation fails the handler returns before anything is posted.
    			regsb.append("\tif(!$('#"+tableid+"').validateJqGrid(\"validate\")){\n");	
    			regsb.append("\t\treturn false;\t\t\n");					
    			regsb.append("\t}\n");
    			regsb.append("\tavicAjax.ajax({\n");
    			regsb.append("\t\turl : 'eform/bpmsEformDataOptionsController/operation/save',\n");
    			regsb.append("\t\tdata : {\n");
    			// The changed cells are sent as one JSON string together with the view id, version
    			// and table id; a successful save clears postData and reloads the grid.
    			regsb.append("\t\t\tdata : JSON.stringify(data),\n");
    			regsb.append("\t\t\tviewId:'"+viewid+"',\n");
    			regsb.append("\t\t\tversion:'"+version+"',\n");
    			regsb.append("\t\t\ttableId:'"+tableid+"'\n");
    			regsb.append("\t\t},\n");
    			regsb.append("\t\ttype : 'post',\n");
    			regsb.append("\t\tdataType : 'json',\n");
    			regsb.append("\t\tsuccess : function(r) {\n");
    			regsb.append("\t\t\tif (r.flag == 'success') {\n");
    			regsb.append("\t\t\t\t$('#"+tableid+"').jqGrid('setGridParam',{postData: {}}).trigger(\"reloadGrid\");\n");
    			regsb.append("\t\t\t\tlayer.msg('保存成功！');\n");
    			regsb.append("\t\t\t} else {\n");
    			regsb.append("\t\t\t\tlayer.alert('保存失败！' + r.e, {\n");
    			regsb.append("\t\t\t\t\ticon : 7,\n");
    			regsb.append("\t\t\t\t\tarea : [ '400px', '' ], //宽高\n");
    			regsb.append("\t\t\t\t\tcloseBtn : 0\n");
    			regsb.append("\t\t\t\t});\n");
    			regsb.append("\t\t\t}\n");
    			regsb.append("\t\t}\n");
    			regsb.append("\t});\n");
    			regsb.append("})\n");
    		}else if (buttontype.equals("40")) {
    			String btEvent = "";
    			List<?> list = el.selectNodes("descendant::events//event");
    			for (int i = 0; i < list.size(); i++) {
    				Element event = (Element) list.get(i);
    				// Move up: only the text of the last event_reg_bt_click event is kept, and it
    				// is appended at the end of the handler, where it can read resourceId,
    				// targetId, resourceList and targetList.
    				if ("event_reg_bt_click".equals(event.attributeValue("name"))) {
    					btEvent = event.getText();
    				}
    			}

    			buttonJs.append("function() { ");
    			buttonJs.append("  var resourceId = '';\n");
    			buttonJs.append("  var targetId = '';\n");
    			buttonJs.append("  var resourceList = [];\n");
    			buttonJs.append("  var targetList = [];\n");
    			// The current row is the focused one, tr[tabindex='0']; its level and node id are
    			// read from the title attribute of the cells for the table's TREE_LEVEL and idName
    			// columns.
    			buttonJs.append("  var currentLevel = $(\"tr[tabindex='0']>td[aria-describedby='"+tableid+"_TREE_LEVEL']\")[0].title;\n");
    			buttonJs.append("   resourceId = $(\"tr[tabindex='0']>td[aria-describedby='"+tableid+"_"+idName+"']\")[0].title;\n");
    			buttonJs.append("  var currentNode = $(\"tr[tabindex='0']\");\n");
    			buttonJs.append("  var preNode = currentNode.prev();\n");
    			buttonJs.append("  var preLevel = preNode\n");
    			buttonJs.append("      .find(\"td[aria-describedby='"+tableid+"_TREE_LEVEL']\")[0].title;\n");
    			// A shallower previous row is the current node's parent, so the move is refused
    			// with an alert.
    			buttonJs.append("  if (preLevel < currentLevel) {\n");
    			buttonJs.append("    alert(\"已经到顶了\");\n");
    			// When the previous row is a sibling, the next row's level shows whether the
    			// current node has visible children; a missing next row counts as the same level.
    			buttonJs.append("  } else if (preLevel == currentLevel) {\n");
    			buttonJs.append("    var nextNode = currentNode.next();\n");
    			buttonJs.append("    targetId = preNode.find(\"td[aria-describedby='"+tableid+"_"+idName+"']\")[0].title;\n");
    			buttonJs.append("  var nextLevel = currentLevel;\n");
				buttonJs.append("if(nextNode != null && nextNode != undefined && nextNode.length != 0){\n");
    			buttonJs.append("    nextLevel = nextNode\n");
    			buttonJs.append("        .find(\"td[aria-describedby='"+tableid+"_TREE_LEVEL']\")[0].title;\n");
    			buttonJs.append("}\n");
    			// With no children below, only the current row moves in front of its sibling.
    			buttonJs.append("    if (nextLevel == currentLevel) {\n");
    			buttonJs.append("      currentNode.insertBefore(preNode);\n");
    			buttonJs.append("      // 保存移动节点的集合\n");
    			buttonJs.append("      resourceList.push(currentNode);\n");
    			buttonJs.append("      targetList.push(preNode);\n");
    			buttonJs.append("    } else {\n");
    			buttonJs.append("      var nodeList = [];\n");
    			// Otherwise downSearch is given nodeList to fill; the current row is moved and
    			// then each row in nodeList is inserted in front of the sibling in turn.
    			buttonJs.append("      var downNode = downSearch(currentNode, currentLevel, nodeList);\n");
    			buttonJs.append("      currentNode.insertBefore(preNode);\n");
    			buttonJs.append("      for (var i = 0; i < nodeList.length; i++) {\n");
    			buttonJs.append("        nodeList[i].insertBefore(preNode);\n");
    			buttonJs.append("      }\n");
    			buttonJs.append("      resourceList=nodeList;\n");
    			buttonJs.append("      resourceList.push(currentNode);\n");
    			buttonJs.append("      targetList.push(preNode);\n");
    			buttonJs.append("    }\n");
    			buttonJs.append("  } else {\n");
    			// When the previous row is deeper, it belongs to the previous sibling's subtree;
    			// upSearch supplies the row to insert before, and the current node and nodeList
    			// rows are moved in front of it.
    			buttonJs.append("    var targetNode = upSearch(currentNode, currentLevel, targetList);\n");
    			buttonJs.append("    targetId = targetNode.find(\"td[aria-describedby='"+tableid+"_"+idName+"']\")[0].title;\n");
    			buttonJs.append("    var nodeList = [];\n");
    			buttonJs.append("    var downNode = downSearch(currentNode, currentLevel, nodeList);\n");
    			buttonJs.append("    currentNode.insertBefore(targetNode);\n");
    			buttonJs.append("    for (var i = 0; i < nodeList.length; i++) {\n");
    			buttonJs.append("      nodeList[i].insertBefore(targetNode);\n");
    			buttonJs.append("    }\n");
    			buttonJs.append("    resourceList = nodeList;\n");
    			buttonJs.append("    resourceList.push(currentNode);\n");
    			buttonJs.append("    targetList.push(targetNode);\n");
    			buttonJs.append("} \n");
    			buttonJs.append(btEvent + "  } \n");
    			regsb.append("\n$('#" + id + "').bind('click'," + buttonJs.toString() + "\n );\n");
    			
            } else if (buttontype.equals("41")) {
    			// Move down: the mirror image of move up, shifting the focused row and its subtree
    			// below the next sibling and its subtree.
    			buttonJs.append("function() { \n");
    			buttonJs.append("  var resourceId = '';\n");
    			buttonJs.append("  var targetId = '';\n");
    			buttonJs.append("var resourceList = [];\n");
    			buttonJs.append("var targetList = [];\n");
    			buttonJs.append("var currentLevel = $(\"tr[tabindex='0']>td[aria-describedby='"+tableid+"_TREE_LEVEL']\")[0].title;\n");
    			buttonJs.append(" resourceId = $(\"tr[tabindex='0']>td[aria-describedby='"+tableid+"_"+idName+"']\")[0].title;\n");
    			buttonJs.append("var currentNode = $(\"tr[tabindex='0']\");\n");
    			buttonJs.append("var nextNode = currentNode.next();\n");
    			// If the next row has no TREE_LEVEL cell, for example because the current row is
    			// the last one, the handler returns without doing anything.
    			buttonJs.append("if (nextNode\n");
    			buttonJs.append("    .find(\"td[aria-describedby='"+tableid+"_TREE_LEVEL']\")[0] == undefined) {\n");
    			buttonJs.append("  return;\n");
    			buttonJs.append("}\n");
    			buttonJs.append("var nextLevel = nextNode\n");
    			buttonJs.append("    .find(\"td[aria-describedby='"+tableid+"_TREE_LEVEL']\")[0].title;\n");
    			buttonJs.append("if (nextLevel < currentLevel) {\n");
    			buttonJs.append("  alert(\"已经到底了\");\n");
    			buttonJs.append("} else if (nextLevel == currentLevel) {\n");
    			buttonJs.append("  var next2Node = nextNode.next();\n");
    			// next2Level starts at 0, so when nothing follows the next row it counts as
    			// shallower and the next sibling is treated as having no children.
    			buttonJs.append(" var next2Level = 0; \n");
    			buttonJs.append("if(next2Node != null && next2Node != undefined && next2Node.length != 0){\n");
    			buttonJs.append("  next2Level = next2Node\n");
    			buttonJs.append("      .find(\"td[aria-describedby='"+tableid+"_TREE_LEVEL']\")[0].title;\n");
    			buttonJs.append("}\n");
    			// A childless next sibling lets the current row move just after it.
    			buttonJs.append("  if (next2Level < currentLevel) {\n");
    			buttonJs.append("    currentNode.insertAfter(nextNode);\n");
    			buttonJs.append("    // 保存移动节点的集合，供改变wbs使用\n");
    			buttonJs.append("    resourceList.push(currentNode);\n");
    			buttonJs.append("    targetList.push(nextNode);\n");
    			buttonJs.append("  } else {\n");
    			buttonJs.append("    var nodeList = [];\n");
    			// When the next sibling has children, downSearch collects rows for nodeList
    			// starting from that sibling, and those rows are inserted after it after the
    			// current row has moved.
    			buttonJs.append("    targetId = nextNode.find(\"td[aria-describedby='"+tableid+"_"+idName+"']\")[0].title;\n");
    			buttonJs.append("    var downNode = downSearch(nextNode, currentLevel, nodeList);\n");
    			buttonJs.append("    currentNode.insertAfter(nextNode);\n");
    			buttonJs.append("    for (var i = 0; i < nodeList.length; i++) {\n");
    			buttonJs.append("      nodeList[i].insertAfter(nextNode);\n");
    			buttonJs.append("    }\n");
    			buttonJs.append("    // 保存移动节点的集合，供改变wbs使用\n");
    			buttonJs.append("    resourceList.push(currentNode);\n");
    			buttonJs.append("    targetList= nodeList;\n");
    			buttonJs.append("    targetList.push(nextNode);\n");
    			buttonJs.append("  }\n");
    			buttonJs.append("} else {\n");
    			buttonJs.append("  var nodeList = [];\n");
    			// When the current node has its own children, downSearch returns the row it
    			// stopped at; the row after that must be a sibling at the same level, and a
    			// shallower one means the node is already last.
    			buttonJs.append("  var targetNode =downSearch(currentNode, currentLevel, nodeList);\n");
    			buttonJs.append("  nextNode = targetNode.next();\n");
    			buttonJs.append("  if(nextNode != undefined){\n");
    			buttonJs.append("    \tvar nextLevel = nextNode\n");
    			buttonJs.append("    \t\t.find(\"td[aria-describedby='"+tableid+"_TREE_LEVEL']\")[0].title;\n");
    			buttonJs.append("    \tif(nextLevel < currentLevel){\n");
    			buttonJs.append("      \talert(\"已经到底了\");\n");
    			buttonJs.append("     \t return;\n");
    			buttonJs.append("    \t}\n");
    			buttonJs.append("    \ttargetNode = downSearch(nextNode, currentLevel,targetList);\n");
    			// Inserting after the same anchor in reverse order keeps the original order: for
    			// nodeList [A, B] and anchor T, B goes in first to give T, B, then A gives T, A,
    			// B, and the current row C then gives T, C, A, B.
    			buttonJs.append("    \tfor (var i = nodeList.length - 1; i >= 0; i--) {\n");
    			buttonJs.append("     \t nodeList[i].insertAfter(targetNode);\n");
    			buttonJs.append("    \t}\n");
    			buttonJs.append("    \tcurrentNode.insertAfter(targetNode);\n");
    			buttonJs.append("   \t // 保存移动节点的集合，供改变wbs使用\n");
    			buttonJs.append("    \tresourceList=nodeList;\n");
    			buttonJs.append("    \tresourceList.push(currentNode);\n");
    			buttonJs.append("    \ttargetList.push(nextNode);\n");
    			buttonJs.append("  \t}\n");
    			buttonJs.append("  } \n");

    			// Read after the move script has been built; only the last event_reg_bt_click text
    			// is kept and it closes the handler function.
    			String func = "";
    			List<?> list = el.selectNodes("descendant::events//event");
    			for (int i = 0; i < list.size(); i++) {
    				Element event = (Element) list.get(i);
    				if ("event_reg_bt_click".equals(event.attributeValue("name"))) {
    					func = event.getText();
    				}
    			}
    			buttonJs.append(func + "}\n");
    			regsb.append("\n$('#" + id + "').bind('click'," + buttonJs.toString() + "\n );\n");
    			
            } else if (!StringUtils.isEmpty(funcname)) {
				
				// funcname is used both as the call in the click handler and as the header of a
				// generated function, so it must include its parentheses: doWork() yields
				// doWork(); and function doWork(){var url="..."}.
				regsb.append("$(\""+"#" + id + "\").bind('click',function(event){" + funcname + ";});\n");
				regsb.append("function " + funcname + "{var url=\"" + funcurl + "\"}\n");
			} else {
            	// Fallback when no button type and no funcname match: each non-empty
            	// event_reg_bt_click event binds its own click handler, so several such events all
            	// run on one click.
            	List<?> list = el.selectNodes("descendant::events//event");
    			for (int i = 0; i < list.size(); i++) {
    				Element event = (Element) list.get(i);
    				if ("event_reg_bt_click".equals(event.attributeValue("name"))) {
    					String func = event.getText();
    					if (func != null && !"".equals(func)) {
    						regsb.append("$(\"" + "#" + id + "\").bind('click',function(event){" + func + "});\n");
    					}
    				}
    			}
    			
            	
            }
        }

        // Both strings are empty when buttontype is empty; the type 3, 6, 7, 8, 40 and 41 branches
        // add nothing to the declarations.
        ret.setJsdeclare(buttonJsClare.toString());    
        ret.setJsInit(regsb.toString());
        
        return ret;
    }
    
	

    /**
     * Required by the converter contract; this converter does nothing during layout.
     */
    @Override
    public void layout(Element element, org.jsoup.nodes.Element htmlElement, String value) {
    }

}
