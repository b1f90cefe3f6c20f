/*
 * Turns a table element of an XML view definition into an H5Component: a scrolling div and table
 * wrapper, a jqGrid setup script and a block of JavaScript declarations. doConvert reads settings
 * from the table element and its parent view element, collects event bodies from nested event
 * nodes, and inspects descendant nodes (paging bar, parameter area, workflow search, toolbar,
 * column renderers, header levels, parameters) to decide which script text to emit. The setup
 * script calls addEvent, exec and Reload on objects that only the declaration script defines, so
 * the declarations must run first. layout adds a resize handler to the jsoup layout element, using
 * getAddHeight to pick how the grid height is computed.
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

public class TableConverter extends BaseConverter implements Converter{

	/**
	 * el is the table element and p_el the enclosing view element, which supplies the view id and
	 * version used in the data URL.
	 */
	@Override
	public H5Component doConvert(Element el,Element p_el) {
		String viewid = p_el.attributeValue("id");
		// A missing version becomes "V1" and ends up as the last segment of the data URL.
		String version=(p_el.attributeValue("version")==null?"V1":p_el.attributeValue("version"));
		String tableComponentid = el.attributeValue("id");	
		// ishead, colFit and ismultiple get no default; later checks compare them only to "N", so
		// a missing value gives a visible header, shrinkToFit true and multiselect true.
		String ishead = el.attributeValue("ishead");
		// Defaults for missing attributes: no row numbers, no row editing, alternating rows, grid
		// lines shown, no footer row, no scroll loading and a non-BPM table.
		String showRowNum=el.attributeValue("showRowNum")==null?"N":el.attributeValue("showRowNum");
		String colFit=el.attributeValue("colFit");		
		String ismultiple=el.attributeValue("ismultiple");	
		String rowedit=el.attributeValue("rowedit")==null?"N":el.attributeValue("rowedit");
		String altRows=el.attributeValue("altRows")==null?"Y":el.attributeValue("altRows");
		String showline=el.attributeValue("showline")==null?"Y":el.attributeValue("showline");
		String footerrow=el.attributeValue("footerrow")==null?"N":el.attributeValue("footerrow");
		String scrollload=el.attributeValue("scrollload")==null?"N":el.attributeValue("scrollload");
		String isbpm=el.attributeValue("isbpm")==null?"N":el.attributeValue("isbpm");
		
		// Empty strings mean "no handler"; the emptiness checks below then skip the matching
		// addEvent call.
		String event_init_onSelectRow = "";
		String event_init_loadBeforeSend = "";
		String event_init_loadComplete = "";
		String event_init_ondblClickRow = "";
		String event_init_onRightClickRow = "";
		String event_init_gridComplete = "";
		String event_init_onCellSelect = "";
		
		// Only grandchildren of the table are treated as events: each direct child is a container
		// whose own children carry a name attribute and a JavaScript body.
		Iterator<?> it = el.elementIterator();
		while (it.hasNext()) {
			Element elevents = (Element) it.next();
			Iterator<?> itEvent =  elevents.elementIterator();
			while (itEvent.hasNext()) {
				Element event = (Element) itEvent.next();
				// Nodes without a name attribute are skipped, and names outside the seven below
				// are ignored; if a name repeats, the last body read wins.
				if(event.attribute("name") != null && !event.attribute("name").equals("")){
					String eventName = event.attribute("name").getValue();
					// The element text is the raw JavaScript body, later pasted unchanged inside a
					// generated function wrapper.
					String function = event.getText();
					if("event_init_onSelectRow".equals(eventName)){
						event_init_onSelectRow = function;
					}else if("event_init_loadBeforeSend".equals(eventName)){
						event_init_loadBeforeSend = function;
					}else if("event_init_loadComplete".equals(eventName)){
						event_init_loadComplete = function;
					}else if("event_init_ondblClickRow".equals(eventName)){
						event_init_ondblClickRow = function;
					}else if("event_init_onRightClickRow".equals(eventName)){
						event_init_onRightClickRow = function;
					}else if("event_init_gridComplete".equals(eventName)){
						event_init_gridComplete = function;
					}else if("event_init_onCellSelect".equals(eventName)){
						event_init_onCellSelect = function;
					}
				}
			}
		}
	
		
		// Without a paging bar the grid shows 2000 rows per page; with one, its rowList and rowNum
		// are used, but an empty or missing rowList resets both, e.g. rowList "" and rowNum "50"
		// become "[20, 50, 100, 200, 500]" and "20".
		List<?> tablePagingbar = el.selectNodes("descendant::tablePagingbar");
		String rowList = "[20, 50, 100, 200, 500]";
		String rowNum = "2000";
		if(tablePagingbar.size()>0){
			Element tablePage = (Element)tablePagingbar.get(0);
			rowList = tablePage.attributeValue("rowList");
			rowNum = tablePage.attributeValue("rowNum");
			if(rowList==null || rowList.length()==0){
				rowList = "[20, 50, 100, 200, 500]";
				rowNum = "20";
			}
		}
		
		
		// A parameterArea anywhere under the table makes the initial postData carry the
		// stringified filterParams.
		boolean hasVar = false;
		List<?> paramterArea = el.selectNodes("descendant::parameterArea");
		if(paramterArea.size()>0){
			hasVar = true;
		}
		// The initial workflow state is read only for BPM tables, from the first
		// tableWorkflowSearch found.
		String workflowinit = "";
		if(isbpm.equals("Y")){
			List<?> tableWorkflowSearch = el.selectNodes("descendant::tableWorkflowSearch");
			if(tableWorkflowSearch.size()>0){
				Element workflowsearch = (Element)tableWorkflowSearch.get(0);
				workflowinit = workflowsearch.attributeValue("initsearch");
			}
		}
		// Any tableToolbar descendant turns on jqGrid's top toolbar.
		boolean hasToolbar = false;
		List<?> toolbar = el.selectNodes("descendant::tableToolbar");
		if(toolbar.size()>0){
			hasToolbar = true;
		}
		// The result is used in loadComplete as the property read from the first row to find the
		// element to click.
		String pk = super.getTablePK(el, "tableColumn");
		// A non-null result marks a sub component: it gets no initial postData and is not reloaded
		// at the end of setup.
		Element issub = super.isSubCom(p_el, tableComponentid);
		H5Component ret = new H5Component();
		// The table's id and datapermission are both the component id, and every jQuery selector
		// below depends on that id.
		ret.setStartTagDom("<div style=\"overflow:auto\">");
		ret.setEndTagDom("<table id=\""+tableComponentid+"\" datapermission=\""+tableComponentid+"\" class=\"eform_component\" ></table></div>");
		StringBuilder sb = new StringBuilder();
		// Each registration wraps the configured body in a function whose parameter names match
		// those passed by the matching exec call, so the body can refer to them.
		if(event_init_onSelectRow != null && !event_init_onSelectRow.equals("")){
			sb.append(tableComponentid+"SelectRow.addEvent(function(rowid,status){").append(event_init_onSelectRow).append("});\n");
		}
		if(event_init_loadBeforeSend != null && !event_init_loadBeforeSend.equals("")){
			sb.append(tableComponentid+"LoadBeforeSend.addEvent(function(rowid,status){").append(event_init_loadBeforeSend).append("});\n");
		}
		if(event_init_loadComplete != null && !event_init_loadComplete.equals("")){
			sb.append(tableComponentid+"LoadComplete.addEvent(function(data){").append(event_init_loadComplete).append("});\n");
		}
		if(event_init_ondblClickRow != null && !event_init_ondblClickRow.equals("")){
			sb.append(tableComponentid+"OndblClickRow.addEvent(function(rowid,iRow,iCol,e){").append(event_init_ondblClickRow).append("});\n");
		}
		if(event_init_onRightClickRow != null && !event_init_onRightClickRow.equals("")){
			sb.append(tableComponentid+"OnRightClickRow.addEvent(function(rowid,iRow,iCol,e){").append(event_init_onRightClickRow).append("});\n");
		}
		if(event_init_gridComplete != null && !event_init_gridComplete.equals("")){
			sb.append(tableComponentid+"GridComplete.addEvent(function(){").append(event_init_gridComplete).append("});\n");
		}
		if(event_init_onCellSelect != null && !event_init_onCellSelect.equals("")){
			sb.append(tableComponentid+"OnCellSelect.addEvent(function(rowid,iCol,cellcontent,e){").append(event_init_onCellSelect).append("});\n");
		}
		
		// The grid options follow as one object literal, so every appended line except the last
		// must end with a comma.
		sb.append("$(\"#"+tableComponentid+"\").jqGrid({ \n");
		// The URL is built from view id, table id, BPM flag and version, e.g. view "v1", table
		// "t1", flag "N", version "V1" gives .../selectTableComponentData/v1/t1/N/V1.
		sb.append("    \t   url: './eform/bpmsEformDataOptionsController/dataOperating/selectTableComponentData/"+viewid+"/"+tableComponentid+"/"+isbpm+"/"+version+"',\n");
		sb.append("        mtype: 'POST', \n");
		// Both branches start with local data, so creating the grid sends no request; loading
		// begins only when Reload switches datatype to json.
		if(issub!=null){
			sb.append("        datatype: \"local\", \n");
		}else{
			sb.append("        datatype: \"local\", \n");
			sb.append("        postData: { \n");
			if(hasVar){
				sb.append("                     comparameter:JSON.stringify(filterParams),\n");
			}
			// The bpmState parameter is sent only when a BPM table has a non-empty initsearch
			// value.
			if(isbpm.equals("Y") && StringUtils.isNotEmpty(workflowinit)){
				sb.append("                     param:JSON.stringify({bpmState:\""+workflowinit+"\"}),\n");
			}
			sb.append("                     a:'',\n");
			sb.append("                   },\n");
		}
		if(hasToolbar){
			sb.append("        toolbar: [true,'top'], \n");
		}
        // tablecm plus the table id must already name a column model array on the page.
        sb.append("        colModel: tablecm"+tableComponentid+",\n");
        sb.append("        height:$(this).parent().height(),\n"); 
        sb.append("        scrollOffset: 20,\n");
        // rowNum is written unquoted and rowList as a raw array literal, so both must be valid
        // JavaScript text.
        sb.append("        rowNum: "+rowNum+"\t,\n");
        sb.append("        rowList:"+rowList+",\n");
        if("Y".equals(altRows)){
        	sb.append("        altRows:true,\n");
        }else{
        	sb.append("        altRows:false,\n");
        }
        sb.append("        hasTabExport:false,\n");
        sb.append("        hasColSet:false,\n");
        // Each jqGrid callback only forwards to the handler object of the same name, so handlers
        // added later through addEvent take effect without rebuilding the grid.
        sb.append("        onSelectRow:function(rowid,status){"+tableComponentid+"SelectRow.exec(rowid,status);},\n");
        // Returning false from loadBeforeSend cancels the request; this happens when the handler
        // object's exec returns false.
        sb.append("        loadBeforeSend:function(xhr, settings){if (!"+tableComponentid+"LoadBeforeSend.exec(xhr, settings)){return false;}},\n");
        sb.append("        ondblClickRow:function(rowid,iRow,iCol,e){"+tableComponentid+"OndblClickRow.exec(rowid,iRow,iCol,e);},\n");
        sb.append("        onRightClickRow:function(rowid,iRow,iCol,e){"+tableComponentid+"OnRightClickRow.exec(rowid,iRow,iCol,e);},\n");
        sb.append("        gridComplete:function(){"+tableComponentid+"GridComplete.exec();\n");
        // When showline is anything but "Y", the jqgridnoline class is added on every grid
        // completion.
        if(!"Y".equals(showline)){
        	sb.append("                 $(\"#"+tableComponentid+"\").addClass(\"jqgridnoline\");");
        }
        // After one second the no-records box is positioned from the body height: margin-top is
        // height/5 and the image width is height/1.9 capped at 120px, e.g. 400 gives 80px and
        // 120px, 190 gives 38px and 100px.
        sb.append("\t\t\t\t    setTimeout(function(){var height = $(\"#"+tableComponentid+"\").closest('.ui-jqgrid-bdiv').height();\n");
        sb.append("\t\t\t\t\t$(\"#"+tableComponentid+"norecords\").css('margin-top',(height/5)+'px');\n");
        sb.append("                 if ((height/1.9)>120){\n");
        sb.append("\t\t\t\t\t    $(\"#"+tableComponentid+"norecords img\").css(\"width\",\"120px\");\n");
        sb.append("                 }else{\n");
        sb.append("\t\t\t\t\t    $(\"#"+tableComponentid+"norecords img\").css(\"width\",(height/1.9)+\"px\");\n");
        sb.append("                 }},1000);\n");
        sb.append("        },\n");
        // No event name in the loop above maps to BeforeEditCell, so it only runs handlers added
        // through addEvent in other script.
        sb.append("        beforeEditCell:function(rowid, cellname, value, iRow, iCol){\n");
        sb.append("        \t\t"+tableComponentid+"BeforeEditCell.exec(rowid, cellname, value, iRow, iCol);\n");
        sb.append("        },\n");
        sb.append("        onCellSelect:function(rowid,iCol,cellcontent,e){\n");
        // In row-edit mode (non-BPM), a click on the checkbox cell adds nothing here. Any other
        // click walks the current selection and calls setSelection(id,false) on each row up to the
        // clicked one; the clicked row is selected only if it was not already in the selection.
        if("Y".equals(rowedit)&& isbpm.equals("N")){
        	sb.append("\t\t\t\tif (cellcontent.indexOf('cbox')>-1){\n");
        	sb.append("\t\t\t\t}else{\n");
        	sb.append("\t\t\t\t\tvar eformjqGridRowid=$('#"+tableComponentid+"').jqGrid('getGridParam','selarrrow');\n");
        	sb.append("\t\t\t\t\tvar eformeditflag = true;\n");
        	sb.append("\t\t\t\t\tfor(var i = 0; i < eformjqGridRowid.length; i++) {\n");
        	sb.append("\t\t\t\t    \tif (eformjqGridRowid[i] === rowid){\n");
        	sb.append("\t\t\t\t            eformeditflag = false;\n");
        	sb.append("\t\t\t\t            break;\n");
        	sb.append("\t\t\t\t    \t}\n");
        	sb.append("\t\t\t\t    \t$('#"+tableComponentid+"').setSelection(eformjqGridRowid[i], false);\n");
        	sb.append("\t\t\t\t\t}\n");
        	sb.append("\t\t\t\t\tif (eformeditflag){\n");
        	sb.append("\t\t\t\t    \tjQuery('#"+tableComponentid+"').jqGrid('setSelection',rowid);\n");
        	sb.append("\t\t\t\t\t}\n");
        	sb.append("\t\t\t\t}\n");
        }
        // Configured cell-select handlers run after the built-in selection handling in every mode.
        sb.append("\t\t\t\t"+tableComponentid+"OnCellSelect.exec(rowid,iCol,cellcontent,e);\n");
        sb.append("        },\n");
        sb.append("        userDataOnFooter: true,\n");
        sb.append("        pagerpos:'left',\n");
        // Before each request the no-records box is hidden and the pager's left area shown again,
        // undoing what loadComplete did for an empty result.
        sb.append("\t\t   beforeRequest:function(){\n");
        sb.append("\t\t   \t    $(\"#"+tableComponentid+"norecords\").hide();\n");
        sb.append("\t\t   \t    $(\"#Pager"+tableComponentid+"_left\").css(\"display\", \"block\");\n");
        sb.append("\t\t   },\n");
        // On load the first row is selected by clicking the element whose id is that row's key
        // value; with no rows the no-records box is appended once (the html() == null test stops
        // duplicates), shown, and the pager's left area hidden.
        sb.append("\t\t   loadComplete:function(data){\n");
        sb.append("\t\t\t\t$(\"#"+tableComponentid+"\").jqGrid('getColumnByUserIdAndTableName');\n");
		sb.append("\t\t\t\tvar rowdata = $(\"#"+tableComponentid+"\").jqGrid('getRowData');\n");
		sb.append("\t\t\t\tif (rowdata != null && rowdata.length > 0) {\n");
	    sb.append("\t\t\t\t\t$(\"#\"+rowdata[0]."+pk+").click();\n");
	    sb.append("\t\t\t\t}else{\n");
	    sb.append("\t\t\t\t\tif ($(\"#"+tableComponentid+"norecords\").html() == null) {\n");
	    sb.append("\t\t\t\t\t\t$(\"#"+tableComponentid+"\").parent().append(\"<div class='no_data' id='"+tableComponentid+"norecords'> <img style='width:120px;' src='static/images/platform/eform/no-data.png' /> <p>暂无记录</p> </div>\");\n");
	    sb.append("\t\t\t\t\t}\n");
	    sb.append("\t\t\t\t\t$(\"#"+tableComponentid+"norecords\").show();\n");
	    sb.append("\t\t\t\t\t$(\"#Pager"+tableComponentid+"_left\").css(\"display\", \"none\");\n");
	    sb.append("\t\t\t\t}\n");
		// User load-complete handlers run last, after the first-row click or the empty-state
		// handling.
		sb.append(tableComponentid+"LoadComplete.exec(data);                      \n");
		sb.append("\t\t   },\n");
		sb.append("\t\t   viewrecords: true,\n");
		sb.append("        styleUI : 'Bootstrap',\n");
		// Only an explicit "N" disables multiselect; a missing ismultiple keeps checkboxes.
		if("N".equals(ismultiple)){
			sb.append("\t\t   multiselect: false,\n");
		}else{
			sb.append("\t\t   multiselect: true,\n");
		}
		if("N".equals(showRowNum)){
			sb.append("\t\t   rownumbers: false,\n");
		}else{
			sb.append("\t\t   rownumbers: true,\n");
		}
		// Cell editing is enabled only for non-BPM tables with rowedit "Y", and clientArray keeps
		// edited values in the browser instead of posting them.
		if("Y".equals(rowedit)&& isbpm.equals("N")){
			sb.append("\t\t   cellEdit:true,\n");
			sb.append("\t\t   cellsubmit: 'clientArray',\n");
		}
		sb.append("        multiboxonly: true,\n");
		sb.append("\t\t   autowidth: true,\n");
		if("Y".equals(footerrow)){
			sb.append("\t\t   footerrow:true,\n");
		}
		if("Y".equals(scrollload)){
			sb.append("\t\t   scroll:true,\n");
		}
		// colFit "N" keeps natural column widths with horizontal scrolling; any other value,
		// including none, shrinks columns to the grid width.
		if("N".equals(colFit)){
			sb.append("\t\t   shrinkToFit: false,\n");
			sb.append("    autoScroll:true, \n");
		}else{
			sb.append("\t\t   shrinkToFit: true,\n");
		}
		sb.append("\t\t   responsive:true, \n");
        sb.append("        pager: \"#Pager"+tableComponentid+"\"\n");
        sb.append("    });\n"); 
		// Header hiding and overflow tweaks come after the jqGrid call because the ui-jqgrid
		// wrapper divs exist only once the grid is built.
		if("N".equals(ishead)){
			sb.append("$(\"#"+tableComponentid+"\").closest('.ui-jqgrid-view').find('div.ui-jqgrid-hdiv').hide();\n");
		}
		if("N".equals(colFit)){
			sb.append("$(\"#"+tableComponentid+"\").closest('.ui-jqgrid-view').find('div.ui-jqgrid-bdiv').css(\"overflow-x\",\"auto\");\n");
		}
		// Each column renderer with ismust "Y" registers a required rule for the column named by
		// its parent element's id.
		List<?> tableColRenderer = el.selectNodes("descendant::tableColRenderer");
		if(tableColRenderer!=null && tableColRenderer.size()>0){
			for(Object renderer:tableColRenderer){
				Element elerenderer = (Element) renderer;
				String ismust = elerenderer.attributeValue("ismust");
				String colName = elerenderer.getParent().attributeValue("id");
				if("Y".equals(ismust)){
					sb.append("$('#"+tableComponentid+"').validateJqGrid(\"addValidate\",\""+colName+"\",\"required\");\n");
				}
			}
		}
		// Header levels are sorted in place by their numeric level attribute, ascending, and each
		// level with header columns emits one setGroupHeaders call; a missing or non-numeric level
		// makes Integer.parseInt throw.
		List<?> tableHeaderLevel = el.selectNodes("descendant::tableHeaderLevel");
		if(tableHeaderLevel!=null && tableHeaderLevel.size()>0){
			StringBuffer headerjs = new StringBuffer("");
			Collections.sort(tableHeaderLevel, new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					Element e1 = (Element) o1;
					Element e2 = (Element) o2;
					String level1 = e1.attributeValue("level");
					String level2 = e2.attributeValue("level");
					return Integer.parseInt(level1)-Integer.parseInt(level2);
				}   
		    });  
			for(Object headerlevel:tableHeaderLevel){
				Element level = (Element) headerlevel;
				List<?> headercols = level.selectNodes("descendant::tableHeaderCol");
				if(headercols!=null && headercols.size()>0){
					headerjs.append("$('#"+tableComponentid+"').jqGrid('setGroupHeaders', {\n");
					headerjs.append("\t\tuseColSpanStyle: true,\n");
					headerjs.append("\t\tgroupHeaders: [\n");
					for(int i=0;i<headercols.size();i++){
						Element headercol = (Element) headercols.get(i);
						// Each group entry names its first column, span and title, e.g. startcol
						// "a", mergecount "2", name "Info" gives {startColumnName:'a',
						// numberOfColumns:2, titleText: 'Info'}.
						headerjs.append("\t\t{startColumnName:'"+headercol.attributeValue("startcol")+"', numberOfColumns:"+headercol.attributeValue("mergecount")+", titleText: '"+headercol.attributeValue("name")+"'}");
						if(i!=headercols.size()-1){
							headerjs.append(",\n");
						}else{
							headerjs.append("\n");
						}
					}
					headerjs.append("]});\n");
				}
			}
			sb.append(headerjs.toString());
		}
		// Only tables that are not sub components load at the end of setup; sub components wait
		// for an explicit Reload or TabReload call.
		if(issub==null){
			sb.append(tableComponentid+"Reload();\n");
		}		
		ret.setJsInit(sb.toString());
		
		StringBuilder de = new StringBuilder();
		de.append("var "+tableComponentid+"KeyWordIn = \"\";    \n");
		de.append("var "+tableComponentid+"ParamIn = \"\";    \n");
		// Each handler object chains callbacks: the first addEvent stores the function, later
		// calls wrap the old and new ones so all handlers run in registration order, and exec does
		// nothing while none is registered.
		de.append("var "+tableComponentid+"SelectRow = {     \n");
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
		de.append("var "+tableComponentid+"LoadComplete = {     \n");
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
		// This object's exec, like LoadBeforeSend's, returns false when the stored function
		// returns false and true otherwise, so callers can veto the action.
		de.append("var "+tableComponentid+"BeforeEditCell = {        \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(rowid, cellname, value, iRow, iCol){\n");
		de.append("\t\t\t\t\toldFunc(rowid, cellname, value, iRow, iCol);\n");
		de.append("\t\t\t\t\tfun(rowid, cellname, value, iRow, iCol);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(rowid, cellname, value, iRow, iCol){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               if(this.func(rowid, cellname, value, iRow, iCol) == false)\n");
		de.append("               \t\treturn false;\n");
		de.append("         return true;\n");
		de.append("\t\t}\n");
		de.append("};\n");
		de.append("var "+tableComponentid+"OndblClickRow = {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(rowid,iRow,iCol,e){\n");
		de.append("\t\t\t\t\toldFunc(rowid,iRow,iCol,e);\n");
		de.append("\t\t\t\t\tfun(rowid,iRow,iCol,e);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(rowid,iRow,iCol,e){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(rowid,iRow,iCol,e);\n");
		de.append("\t\t}\n");
		de.append("};\n");
		de.append("var "+tableComponentid+"OnRightClickRow = {     \n");
		de.append("\t\tfunc:null,\n");
		de.append("\t\taddEvent:function(fun){\n");
		de.append("\t\t\tvar oldFunc =this.func;\n");
		de.append("\t\t\tif (typeof this.func != 'function'){\n");
		de.append("\t\t\t\tthis.func = fun;\n");
		de.append("\t\t\t}else{\n");
		de.append("\t\t\t\tthis.func = function(rowid,iRow,iCol,e){\n");
		de.append("\t\t\t\t\toldFunc(rowid,iRow,iCol,e);\n");
		de.append("\t\t\t\t\tfun(rowid,iRow,iCol,e);\n");
		de.append("\t\t\t\t}\n");
		de.append("\t\t\t}\n");
		de.append("\t\t},\n");
		de.append("\t\texec:function(rowid,iRow,iCol,e){\n");
		de.append("\t\t\tif (typeof this.func == 'function')\n");
		de.append("               this.func(rowid,iRow,iCol,e);\n");
		de.append("\t\t}\n");
		de.append("};\n");
		de.append("var "+tableComponentid+"GridComplete = {     \n");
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
		de.append("var "+tableComponentid+"OnCellSelect = {     \n");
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
		de.append("var "+tableComponentid+"LoadBeforeSend = {        \n");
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
		de.append("               if(this.func(xhr, settings) == false)\n");
		de.append("               \t\treturn false;\n");
		de.append("         return true;\n");
		de.append("\t\t}\n");
		de.append("};\n");
		// Reload loads only when every enclosing tab pane is active; otherwise it keeps a
		// non-empty pid in window.<id>Pid for TabReload and returns. A load clears that stored pid
		// and switches the grid to json data with pid and filterParams as post data.
		de.append("function "+tableComponentid+"Reload(pid){\n");
		de.append("\tvar _isInvalid = true;\n");
		de.append("\t$(\"#"+tableComponentid+"\").parents('.tab-pane').each(function(){\n");
		de.append("\t\tif (!$(this).hasClass('active')){\n");
		de.append("\t\t\t_isInvalid = false;\n");
		de.append("\t\t\treturn false;\n");
		de.append("\t\t}\n");
		de.append("\t})\n");
		de.append("\tif (!_isInvalid){\n");
		de.append("\t\tif (pid!=null && pid!=undefined && pid!=''){\n");
		de.append("\t\t\twindow."+tableComponentid+"Pid = pid;\n");
		de.append("\t\t}\n");
		de.append("\t\treturn false;\n");
		de.append("\t}\n");
		de.append("\twindow."+tableComponentid+"Pid = null;\n");
		de.append(" var searchdata={};\n");
		de.append(" if(pid!=null){searchdata.pid=pid;}\n");
		// Only parameters whose paravalue starts with "pageParams." emit code, e.g. name "dept",
		// paravalue "pageParams.deptId", area "area1" gives
		// filterParams.area1.dept=pageParams.deptId;. Each parameter needs name and paravalue, and
		// its parent paraareaid; if one is missing, getValue is called on null and throws.
		List<?> parameters = el.selectNodes("descendant::parameter");
		if(parameters!=null && parameters.size()>0){
			for(Object parameter:parameters){
				Element para = (Element)parameter;
				String varname = para.attribute("name").getValue();
				String value = para.attribute("paravalue").getValue();
				String areaid = para.getParent().attribute("paraareaid").getValue();
				if(value.startsWith("pageParams.")){
					de.append("filterParams."+areaid+"."+varname+"="+value+";\n");
				}
			}
		}
		// filterParams is stringified at reload time, after the assignments above, so each reload
		// sends current page values; filterParams must exist on the page.
		de.append(" searchdata.comparameter=JSON.stringify(filterParams);\n");
		de.append(" $('#"+tableComponentid+"').jqGrid('setGridParam', {datatype:'json',postData: searchdata}).trigger('reloadGrid');\n");
		de.append("}\n");
		// BPM tables expose their Reload as a global refresh hook; with several BPM tables on one
		// page the last one defined wins.
		if(isbpm.equals("Y")){
			de.append("window.bpm_operator_refresh = function(){\n");
			de.append(tableComponentid+"Reload();\n");
			de.append("};\n");
		}
		// TabReload loads when forced, when no pid has ever been stored, or when a deferred pid is
		// waiting; e.g. Reload("p7") on an inactive tab stores "p7" and a later TabReload() loads
		// with it. After a load the stored pid is null, so an unforced TabReload does nothing.
		de.append("function "+tableComponentid+"TabReload(forceFlag){\n");
		de.append("\tif (typeof forceFlag == 'undefined'){\n");
		de.append("\t\tforceFlag = false;\n");
		de.append("\t}\n");
		de.append(" if(forceFlag||typeof window."+tableComponentid+"Pid == 'undefined' || window."+tableComponentid+"Pid!=null){\n");
		de.append(tableComponentid+"Reload(window."+tableComponentid+"Pid);\n");
		de.append("}\n");
		de.append("}\n");
		
		ret.setJsdeclare(de.toString());
		
		return ret;
	}

	/**
	 * Appends an onResize handler after a comma to the layout element's existing data-options and
	 * renames the element to tableId_div, the id the handler measures. A non-"0" addheight sets
	 * the grid to the container height minus 150; otherwise getJgridTableHeight measures the div.
	 */
	@Override
	public void layout(Element el,org.jsoup.nodes.Element layoutEle,String comHtml) {
		String add = getAddHeight(comHtml);
		String tableId = el.attributeValue("id");
		String dataoptions = layoutEle.attr("data-options");
		dataoptions += ",onResize:function(a){";
		if(!add.equals("0")){
			dataoptions += "$('#"+tableId+"').setGridHeight($(this).height() - 150);";
		}else{
			dataoptions += "$('#"+tableId+"').setGridHeight(getJgridTableHeight($('#"+tableId+"_div')));";
		}
		dataoptions += "$('#"+tableId+"').jqGrid('resizeGrid');} ";
		layoutEle.attr("id",tableId+"_div");
		layoutEle.attr("data-options",dataoptions);
	}
	
	/**
	 * Returns the text between the first two double quotes after the first "addheight", e.g.
	 * addheight="30" gives "30". A match at index 0, no match or no closing quote gives "0". The
	 * text is never parsed, so layout treats any value other than the exact string "0", such as
	 * "00", as non-zero.
	 */
	private String getAddHeight(String comHtml){
		int indexOf = comHtml.indexOf("addheight");
		if(indexOf > 0){
			int index1 = comHtml.indexOf("\"",indexOf);
			int indexOf2 = comHtml.indexOf("\"",index1+1);
			if(indexOf2 >0){
				return comHtml.substring(index1+1,indexOf2);
			}else {
				return "0";
			}
		}
		return "0";
	}
	
}
