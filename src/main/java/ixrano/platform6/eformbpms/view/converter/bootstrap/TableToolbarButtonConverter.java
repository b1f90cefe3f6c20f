/*
 * Turns one toolbar button element of a dom4j form definition into an H5Component that holds the
 * button's HTML start and end tags plus the browser JavaScript that binds its click handler.
 * doConvert climbs from the button to the table element and then to the view element. From those
 * it reads the table id, database table, selection mode, view id and version, and it turns the
 * formpara and formparatype lists into URL fragments. The parent element's name picks the HTML
 * shape, and the buttontype code picks which jqGrid, layer and ajax script is generated into
 * setJsInit. Some types also emit page-level variables through setJsdeclare. layout leaves its
 * arguments untouched.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * All output comes from doConvert, which uses isSubCom inherited from BaseConverter; layout does
 * nothing for toolbar buttons.
 */
public class TableToolbarButtonConverter extends BaseConverter implements Converter {

	/**
	 * Builds the result in one pass and does not reuse any state between calls. The button needs
	 * at least four ancestors, or five inside a button group, because the getParent chains below
	 * are not null-checked. When buttontype is null or empty, the returned component still has its
	 * tags, and its JS init is the empty string.
	 */
	public H5Component doConvert(Element el,Element p_el) {
		H5Component ret = new H5Component();
		// The toolbar-level element is the reference point for every later ancestor lookup, so its
		// depth must be the same for grouped and loose buttons.
		Element parent = el.getParent();
		String parentType = parent.getQName().getQualifiedName();
		// Inside a tableToolbarButtonGroup the button sits one level deeper, so stepping up once
		// here keeps parent.getParent().getParent() pointing at the table element in both cases.
		if("tableToolbarButtonGroup".equals(parentType)){
			parent = parent.getParent();
		}
		// root is the same element viewid and version are read from below. It is searched by
		// isSubCom for this table's id.
		Element root = parent.getParent().getParent().getParent();;
		String name = el.attributeValue("name");
		String icon = el.attributeValue("icon");
		// funcurl, funcname, formid, formpara and formparatype default to "" so that string
		// concatenation into URLs and scripts never produces the text "null"; name, icon, id and
		// buttontype are used as returned.
		String funcurl = el.attributeValue("funcurl") != null ? el.attributeValue("funcurl"):"";
		String funcname = el.attributeValue("funcname") != null ? el.attributeValue("funcname"):"";
		String id = el.attributeValue("id");
		String buttontype = el.attributeValue("buttontype");
		String formid = el.attributeValue("formid") != null ? el.attributeValue("formid"):"";
		String formpara = el.attributeValue("formpara") != null ? el.attributeValue("formpara"):"";
		String formparatype = el.attributeValue("formparatype") != null ? el.attributeValue("formparatype"):"";
		// parent.getParent().getParent() is the table element, which supplies the grid id, the
		// refdb table name, the selection mode, the dbid, the workflow flag and the workflow form
		// id and code.
		String tableid = parent.getParent().getParent().attributeValue("id");
		String dbtable = parent.getParent().getParent().attributeValue("refdb");
		// Only the exact value "N" selects single-row selection in the generated script; a missing
		// ismultiple falls into the multi-select branches.
		String ismultiple = parent.getParent().getParent().attributeValue("ismultiple");
		String viewid = parent.getParent().getParent().getParent().attributeValue("id");
		// An absent version becomes "", so the export URL then ends with a bare slash and the save
		// request posts version ''.
		String version = parent.getParent().getParent().getParent().attributeValue("version")!= null ?parent.getParent().getParent().getParent().attributeValue("version"):"";
		String dbid = parent.getParent().getParent().attributeValue("dbid");
		// isbpm defaults to "N", which keeps the later isbpm.equals("Y") checks from failing and
		// sends isbpm=N to the delete endpoint.
		String isbpm = parent.getParent().getParent().attributeValue("isbpm") != null ? parent.getParent().getParent().attributeValue("isbpm") : "N";
		String bpmformid = parent.getParent().getParent().attributeValue("formid") != null ? parent.getParent().getParent().attributeValue("formid") : "";
        String bpmformcode = parent.getParent().getParent().attributeValue("formcode") != null ? parent.getParent().getParent().attributeValue("formcode") : "";

		String tablepara = el.attributeValue("tablepara");
		String tableparaString = "";
		String paraString = "";
		// formpara and formparatype are parallel comma lists, so each name needs a type at the
		// same index. Both must be non-empty; otherwise paraString stays "". Each fragment is a
		// JavaScript expression that the templates below append right after a closing quote, so it
		// is concatenated in the browser at click time.
		if(StringUtils.isNotEmpty(formpara) && StringUtils.isNotEmpty(formparatype)){
			String[] temps = formpara.split(",");
			String[] typetemps = formparatype.split(",");
			// Example: formpara "a,b", formparatype "2,1" and a parameterArea with paraareaid
			// "pa1" produce " + '&a=' + encodeURI(rowData.a) + '&b=' +
			// encodeURI(filterParams.pa1.b)". Type codes other than "1" and "2" add nothing.
			for(int count = 0; count< temps.length; count++){
				String temp = temps[count];
				String typetemp = typetemps[count];
				// Type "2" takes the value from the rowData variable that the generated handlers
				// fill from the grid before opening the form.
				if("2".equals(typetemp)){
					paraString += " + " + "'&"+temp+"=' + encodeURI(rowData."+temp+")";
				}else if("1".equals(typetemp)){
					// Type "1" reads from the page's filterParams object, keyed by the first
					// parameterArea found anywhere under the table element. When the table has
					// none, the entry is skipped.
					List paramterArea = parent.getParent().getParent().selectNodes("descendant::parameterArea");
					if (paramterArea.size() > 0) {
						Element paa = (Element) paramterArea.get(0);
						String paraareaid = paa.attributeValue("paraareaid");
						paraString += " + " + "'&"+temp+"=' + encodeURI(filterParams."+paraareaid+"."+temp+")";
					}
				}
			}
		}
		
		// Each name in tablepara becomes a rowData fragment of the same shape as a type "2"
		// formpara entry; a null or empty attribute leaves tableparaString empty.
		if(tablepara != null && !"".equals(tablepara)){
			String[] temps = tablepara.split(",");
			for(String temp : temps){
				tableparaString += " + " + "'&"+temp+"=' + encodeURI(rowData."+temp+")";
			}
		}
		
		String pointbt = "";
		// Only add buttons ("1") and workflow buttons ("5") get the extra btn-point class. Others
		// leave a trailing space inside the class attribute, which browsers ignore.
		if("1".equals(buttontype) || "5".equals(buttontype)){
			pointbt = "btn-point";
		}
		
		//-------------------------html------------------------------
		if("tableToolbarButtonGroup".equals(parentType)){
			ret.setStartTagDom("<li  role=\"presentation\" id=\""+id+"\"><a href=\"javascript:void(0);\"><i class=\"" + icon + "\"></i> " + name);
		    ret.setEndTagDom("</a></li>");
		}else{
			ret.setStartTagDom("<sec:accesscontrollist hasPermission=\"3\" domainObject=\""+id+"\" permissionDes=\""+name+"\">" +
					"<a id=\""+id+"\" href=\"javascript:void(0)\" style=\"float:left;\" class=\"btn btn-primary form-tool-btn btn-sm " + pointbt + "\" role=\"button\" title=\""+name+"\"><i class=\"" + icon + "\"></i> "+name);
			ret.setEndTagDom("</a></sec:accesscontrollist>");
		}
		
	
		//-------------------------javascript------------------------------
		StringBuilder regsb = new StringBuilder();
		// Every branch below, including the funcname and event_reg_bt_click fallbacks, only runs
		// when buttontype is non-empty. A button with funcname but no buttontype gets no script.
		if (!StringUtils.isEmpty(buttontype)) {
			String fkpara = "";
			// When isSubCom finds an element for this table, fkpara carries the foreign key column
			// and a runtime value. For example, subfkfiled "PID" and id "mainId" give
			// "&fkcol=PID&fkvalue='+mainId+'". The quote-plus pairs close the surrounding JS
			// string, so the browser inserts the current value of the variable mainId.
			Element sub = super.isSubCom(root, tableid);
			if (sub != null) {
				String fk = sub.attributeValue("subfkfiled");
				String subjsid = sub.attributeValue("id");
				fkpara = "&fkcol="+fk+"&fkvalue='+"+subjsid+"+'";
			}
			
			StringBuilder buttonJs = new StringBuilder();
			// Type "1" adds a record, either in a full-screen form dialog or as an inline grid
			// row, as chosen by adddatatype.
			if(buttontype.equals("1")){
				String adddatatype = el.attributeValue("adddatatype") != null ? el.attributeValue("adddatatype"):"1"; //添加方式 1：弹出窗口 2：新增行
				String beforeEvent = "";
				String afterEvent = "";
				
				// Only event elements under an events element below this button are read. If
				// several share a name, the last non-empty text wins. The text is pasted verbatim
				// into the script, so it must be valid JavaScript statements.
				List list = el.selectNodes("descendant::events//event");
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
				// The generated handler first refuses when the child table's master variable is
				// empty, then refuses while pageParams.isInsert is true. Otherwise it runs the
				// before code and reads the selected row into rowData so paraString can use it,
				// then opens toformJsp in an iframe layer.
				if("1".equals(adddatatype)){
					buttonJs.append("function() {                                                                       \n");
					if (sub != null) {
						String subjsid = sub.attributeValue("id");
						buttonJs.append("	if ("+subjsid+" == null || "+subjsid+"=='' ) {              \n");
						buttonJs.append("		layer.alert('请先添加主表数据！', {                                                           \n");
						buttonJs.append("			icon: 7,                                                                                \n");
						buttonJs.append("			area: ['400px', ''],                                                                    \n");
						buttonJs.append("			closeBtn: 0                                                                             \n");
						buttonJs.append("\t\t });                                                                                         \n");
						buttonJs.append("		return false;                                                                                  \n");
						buttonJs.append("	}                                                                                  \n");
					}
					buttonJs.append("	if (pageParams.hasOwnProperty('isInsert') && pageParams.isInsert) {              \n");
					buttonJs.append("		layer.alert('请先保存表单！', {                                                           \n");
					buttonJs.append("			icon: 7,                                                                                \n");
					buttonJs.append("			area: ['400px', ''],                                                                    \n");
					buttonJs.append("			closeBtn: 0                                                                             \n");
					buttonJs.append("\t\t });                                                                                         \n");
					buttonJs.append("	} else {                                                                                  \n");
					buttonJs.append("       "+beforeEvent+"                                                                     \n");
					buttonJs.append("		var rowData = $('#" + tableid + "').jqGrid('getRowData', $('#" + tableid + "').jqGrid('getGridParam', 'selrow'));\n");
					buttonJs.append("		layer.open({                                                                     \n");
					buttonJs.append("			type: 2,                                                                     \n");
					buttonJs.append("			area: ['100%', '100%'],                                                      \n");
					buttonJs.append("			title: '添加',                                                                \n");
					buttonJs.append("			skin: 'bs-modal',                                                            \n");
					buttonJs.append("			maxmin: false,                                                               \n");
					buttonJs.append("			content: 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId="+formid+fkpara+"&grid="+tableid+"'"+paraString+",     \n");
					// cancel hands closing to the iframe's own closeDialog and returns false so
					// layer does not close the dialog itself.
					buttonJs.append("		    cancel: function (index, layero) {                                             \n");
					buttonJs.append("		    	var iframeWin = layero.find('iframe')[0].contentWindow;                     \n");
					buttonJs.append("		    	iframeWin.closeDialog();                     \n");
					buttonJs.append("\t\t \t\treturn false;                     \n");
					buttonJs.append("		    }                                             \n");
					buttonJs.append("		});                                                                              \n");
					// afterEvent runs as soon as layer.open returns, not when the dialog is
					// closed.
					buttonJs.append("       "+afterEvent+"                                                                          \n");
					buttonJs.append("	}                                                                                 \n");
					buttonJs.append("}                                                                                  \n");
				}else if("2".equals(adddatatype)){
					// Declares a per-table counter and prefix, so inline rows get ids "new_row0",
					// "new_row1" and so on. The delete script (type "3") and the save script (type
					// "8") test for the "new_row" substring to recognize unsaved rows, so the
					// prefix must stay in step with them.
					ret.setJsdeclare("var newRowIndex_"+tableid+" = 0;\n var newRowStart_"+tableid+" = \"new_row\";");
					buttonJs.append("function(){\n");
					if (sub != null) {
						String subjsid = sub.attributeValue("id");
						buttonJs.append("	if ("+subjsid+" == null || "+subjsid+"=='' ) {              \n");
						buttonJs.append("		layer.alert('请先添加主表数据！', {                                                           \n");
						buttonJs.append("			icon: 7,                                                                                \n");
						buttonJs.append("			area: ['400px', ''],                                                                    \n");
						buttonJs.append("			closeBtn: 0                                                                             \n");
						buttonJs.append("\t\t });                                                                                         \n");
						buttonJs.append("		return false;                                                                                  \n");
						buttonJs.append("	}                                                                                  \n");
					}
					// Writes the master key into the page's defaultValue<tableid> object before
					// addRow, so the new row starts with the foreign key filled in; that object
					// must already exist on the page.
					if (sub != null) {
						String subjsid = sub.attributeValue("id");
						String fk = sub.attributeValue("subfkfiled");
						buttonJs.append("			defaultValue"+tableid+"['" + fk + "'] = "+subjsid+";\n");
					}
					// Ends any open cell edit before the new row is inserted at the top. The
					// counter is incremented only after addRow, so every click uses a fresh id.
					buttonJs.append("	$('#" + tableid + "').jqGrid('endEditCell');\n");
					buttonJs.append("       "+beforeEvent+"                                                                     \n");
					buttonJs.append("	var newRowId = newRowStart_"+tableid+" + newRowIndex_"+tableid+";\n");
					buttonJs.append("	var parameters = {\n");
					buttonJs.append("		rowID : newRowId,\n");
					buttonJs.append("		initdata : defaultValue"+tableid+",\n");
					buttonJs.append("		position :\"first\",\n");
					buttonJs.append("		useDefValues : true,\n");
					buttonJs.append("		useFormatter : true,\n");
					buttonJs.append("		addRowParams : {extraparam:{}}\n");
					buttonJs.append("	}\n");
					buttonJs.append("	$(\"#"+tableid+"norecords\").hide();\n");
					buttonJs.append("	$(\"#Pager"+tableid+"_left\").css(\"display\", \"block\");\n");
					buttonJs.append("	$('#" + tableid + "').jqGrid('addRow', parameters);\n");
					buttonJs.append("	newRowIndex_"+tableid+"++;  \n");
					buttonJs.append("       "+afterEvent+"                                                                          \n");
					buttonJs.append("}");
				}
				// Wraps the function literal built above as the click handler of the element whose
				// id is the button's id.
				regsb.append("$(\"#"+ id +"\").bind('click'," + buttonJs.toString() + ");\n");
			}else if(buttontype.equals("2")){
				String beforeEvent = "";
				String afterEvent = "";
				
				List list = el.selectNodes("descendant::events//event");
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
				// In single-select mode selrow may be null, so it is wrapped in an array and
				// filtered with $.grep; an empty selection therefore gives length 0 and triggers
				// the first alert.
				if("N".equals(ismultiple)){
					buttonJs.append("	var ids = $.grep(["
							+ "$('#" + tableid + "').jqGrid('getGridParam', 'selrow')], function(r) { return r != null; });                                \n");
				}else{
					buttonJs.append("	var ids = "
							+ "$('#" + tableid + "').jqGrid('getGridParam', 'selarrrow');                            \n");
				}
				buttonJs.append("	if (ids.length == 0) {                                                                          \n");
				buttonJs.append("		layer.alert('请选择数据！', {                                                               \n");
				buttonJs.append("			icon: 7,                                                                                \n");
				buttonJs.append("			area: ['400px', ''],                                                                    \n");
				buttonJs.append("			closeBtn: 0                                                                             \n");
				buttonJs.append("		});                                                                                         \n");
				buttonJs.append("		return false;                                                                               \n");
				buttonJs.append("	} else if (ids.length > 1) {                                                                    \n");
				buttonJs.append("		layer.alert('请选择一条数据！', {                                                           \n");
				buttonJs.append("			icon: 7,                                                                                \n");
				buttonJs.append("			area: ['400px', ''],                                                                    \n");
				buttonJs.append("			closeBtn: 0                                                                             \n");
				buttonJs.append("		});                                                                                         \n");
				buttonJs.append("		return false; 																				\n");
				buttonJs.append("	}																							\n");
				buttonJs.append("           "+beforeEvent+"                                                                         \n");
				buttonJs.append("	var rowData = "
						+ "$('#" + tableid + "').jqGrid('getRowData', ids[0]);								\n");
				buttonJs.append("	layer.open({																				\n");
				buttonJs.append("        type: 2,																				\n");
				buttonJs.append("        area: ['100%', '100%'],																\n");
				buttonJs.append("        title: '编辑',																			\n");
				buttonJs.append("        skin: 'bs-modal',																		\n");
				buttonJs.append("        maxmin: false,																			\n");
				buttonJs.append("        content: 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId="+formid+
						"&id=' + rowData.ID+'"+fkpara+"&grid="+tableid+"'"+paraString+",  \n");
				buttonJs.append("		 cancel: function (index, layero) {                                             \n");
				buttonJs.append("		 	var iframeWin = layero.find('iframe')[0].contentWindow;                     \n");
				buttonJs.append("		 	iframeWin.closeDialog();                     \n");
				buttonJs.append("		 	return false;                     \n");
				buttonJs.append("		 }                                             \n");
				buttonJs.append("    });																						    \n");
				buttonJs.append("           "+afterEvent+"                                                                          \n");
				buttonJs.append("}                                                                                                  \n");
				regsb.append("$(\"#"+ id +"\").bind('click'," + buttonJs.toString() + ");\n");
				// Workflow-bound tables ("Y") still get the handler, but the button is hidden
				// right after binding.
				if (isbpm.equals("Y")) {
					regsb.append("$(\"#"+ id +"\").hide();\n");
				}
			}else if(buttontype.equals("3")){
				String beforeEvent = "";
				String afterEvent = "";
				String javaEvent = "";
				
				List list = el.selectNodes("descendant::events//event");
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
				buttonJs.append("function() {   																				\n");
				if("N".equals(ismultiple)){
					buttonJs.append("	var bpmsDeleteRows = $.grep(["
							+ "$('#" + tableid + "').jqGrid('getGridParam', 'selrow')], function(r) { return r != null; });          \n");
				}else{
					buttonJs.append("	var bpmsDeleteRows = "
							+ "$('#" + tableid + "').jqGrid('getGridParam', 'selarrrow');             \n");
				}
				// After confirmation, the loop walks the selection from last to first. Rows whose
				// id contains "new_row" exist only in the grid and are removed locally; only the
				// remaining ids are posted, comma-joined, to deleteTableRow.json with the table
				// name, isbpm and dbid in the query string.
				buttonJs.append("	var bpmsDeleteIds = [];  																	\n");
				buttonJs.append("	var l = bpmsDeleteRows.length; 																\n");
				buttonJs.append("	if (l > 0) {																				\n");
				buttonJs.append("		layer.confirm('确定要删除该数据吗?', {													    \n");
				buttonJs.append("			icon: 3,																				\n");
				buttonJs.append("			title: '提示',																			    \n");
				buttonJs.append("			area: ['400px', '']																		\n");
				buttonJs.append("		}, function(index) {																		\n");
				buttonJs.append("           "+beforeEvent+";                                                                     \n");
				// for (; l--;) tests l before decrementing, so it visits indexes l-1 down to 0 and
				// stops after 0.
				buttonJs.append("			for (; l--;) {																			\n");
				buttonJs.append("				if (bpmsDeleteRows[l].indexOf(\"new_row\")!=-1){								\n");
				buttonJs.append("					$('#" + tableid + "').jqGrid(\"delRowData\", bpmsDeleteRows[l]);  				\n");

				buttonJs.append("				}else{																			\n");
				buttonJs.append("					bpmsDeleteIds.push(bpmsDeleteRows[l]);										\n");
				buttonJs.append("				}																				\n");
				buttonJs.append("			}																					\n");
				
				buttonJs.append("			if (bpmsDeleteIds.length>0){														\n");
				buttonJs.append("			avicAjax.ajax({														\n");
				buttonJs.append("				url: 'platform/eform/bpmsCRUDClient/deleteTableRow.json?tableName="+ dbtable +"&isbpm="+isbpm+"&dbid="+dbid+"', \n");
				buttonJs.append("				data: {ids : bpmsDeleteIds.join(','),viewid:'"+viewid+"',deleteclass:'"+javaEvent+"'},			\n");
				buttonJs.append("				type: 'post',																	\n");
				buttonJs.append("				dataType: 'json',																\n");
				buttonJs.append("				success: function(r) {														\n");
				// On a success flag the after code runs, then the grid reloads. Otherwise the
				// server's error text is appended to the alert.
				buttonJs.append("					if (r.flag == 'success') {"+afterEvent+";$('#" + tableid + "').trigger('reloadGrid');layer.msg('删除成功！');} else {	\n");
				buttonJs.append("						layer.alert('删除失败！' + r.error, {																	\n");
				buttonJs.append("							icon: 7,																		\n");
				buttonJs.append("							area: ['400px', ''],															\n");
				buttonJs.append("							closeBtn: 0															\n");
				buttonJs.append("						});																				\n");
				buttonJs.append("					}  																					\n");
				buttonJs.append("				}																						\n");
				buttonJs.append("			}); 																					\n");
				
				// When every selected row was a new inline row, nothing is sent and the after code
				// runs at once.
				buttonJs.append("			}else{	 																				\n");
				buttonJs.append("			"+afterEvent+";	 																						\n");
				buttonJs.append("			}	 																					\n");
				// The confirm layer closes right after the request is issued, without waiting for
				// the asynchronous response.
				buttonJs.append("			layer.close(index);                                                                 \n");
				buttonJs.append("		});																					\n");
				buttonJs.append("	} else {																					\n");
				buttonJs.append("		layer.alert('请选择要删除的记录！', {																					        \n");
				buttonJs.append("			icon: 7,																				\n");
				buttonJs.append("			area: ['400px', ''], 																	\n");
				buttonJs.append("			closeBtn: 0 																			\n");
				buttonJs.append("		});  																					\n");
				buttonJs.append("	}   																						\n");
				buttonJs.append("}																					        \n");
				regsb.append("$(\"#"+ id +"\").bind('click'," + buttonJs.toString() + ");\n");
				if (isbpm.equals("Y")) {
					regsb.append("$(\"#"+ id +"\").hide();\n");
				}
			}else if(buttontype.equals("5")){
				String addflowtype = el.attributeValue("addflowtype") != null ? el.attributeValue("addflowtype"):"1";
				if("1".equals(addflowtype)){
					buttonJs.append("function() {                                                                       \n");
					if("N".equals(ismultiple)){
						buttonJs.append("	var ids = ["
								+ "$('#" + tableid + "').jqGrid('getGridParam', 'selrow')];          \n");
					}else{
						buttonJs.append("	var ids = "
								+ "$('#" + tableid + "').jqGrid('getGridParam', 'selarrrow');         \n");
					}
					buttonJs.append("	var rowData = "
							+ "$('#" + tableid + "').jqGrid('getRowData', ids[0]);								\n");
					buttonJs.append("	layer.open({                                                                     \n");
					buttonJs.append("		type: 2,                                                                     \n");
					buttonJs.append("		area: ['100%', '100%'],                                                      \n");
					buttonJs.append("		title: '添加',                                                                \n");
					buttonJs.append("		skin: 'bs-modal',                                                            \n");
					buttonJs.append("		maxmin: false,                                                               \n");
					buttonJs.append("		content: 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId="+formid+fkpara+"&grid="+tableid+"'"+paraString+"     \n");
					buttonJs.append("	});                                                                              \n");
					buttonJs.append("}                                                                                  \n");
				}else if("2".equals(addflowtype)){
					buttonJs.append("function() {                                                                                       \n");
					if("N".equals(ismultiple)){
						buttonJs.append("	var ids = ["
								+ "$('#" + tableid + "').jqGrid('getGridParam', 'selrow')];                                \n");
					}else{
						buttonJs.append("	var ids = "
								+ "$('#" + tableid + "').jqGrid('getGridParam', 'selarrrow');                            \n");
					}
					buttonJs.append("	if (ids.length == 0) {                                                                          \n");
					buttonJs.append("		layer.alert('请选择数据！', {                                                               \n");
					buttonJs.append("			icon: 7,                                                                                \n");
					buttonJs.append("			area: ['400px', ''],                                                                    \n");
					buttonJs.append("			closeBtn: 0                                                                             \n");
					buttonJs.append("		});                                                                                         \n");
					buttonJs.append("		return false;                                                                               \n");
					buttonJs.append("	} else if (ids.length > 1) {                                                                    \n");
					buttonJs.append("		layer.alert('请选择一条数据！', {                                                           \n");
					buttonJs.append("			icon: 7,                                                                                \n");
					buttonJs.append("			area: ['400px', ''],                                                                    \n");
					buttonJs.append("			closeBtn: 0                                                                             \n");
					buttonJs.append("		});                                                                                         \n");
					buttonJs.append("		return false; 																				\n");
					buttonJs.append("	}																							\n");
					buttonJs.append("	var rowData = "
							+ "$('#" + tableid + "').jqGrid('getRowData', ids[0]);\t\t\n");
					buttonJs.append("	var id = rowData.ID;\n");
					buttonJs.append("	var flag = '1';\n");
					// async: false makes the check finish before flag is tested; flag starts at
					// '1', so a failed request lets the flow start proceed.
					buttonJs.append("	$.ajax({																			\n");
					buttonJs.append("\t\turl: 'platform/eform/bpmsCRUDClient/checkFlowIsCreate.json', \n");
					buttonJs.append("		data: {id : id},																\n");
					buttonJs.append("		async: false,																		\n");
					buttonJs.append("		type: 'post',																		\n");
					buttonJs.append("		dataType: 'json',																	\n");
					buttonJs.append("		success: function(r) {															\n");
					buttonJs.append("			flag = r.flag;\n");
					buttonJs.append("		}																					\n");
					buttonJs.append("	}); 																				\n");
					buttonJs.append("	if (flag == '2'){\n");
					buttonJs.append("		layer.alert('该条数据已发起流程！', {                                                           \n");
					buttonJs.append("			icon: 7,                                                                                \n");
					buttonJs.append("			area: ['400px', ''],                                                                    \n");
					buttonJs.append("			closeBtn: 0                                                                             \n");
					buttonJs.append("		});                                                                                         \n");
					buttonJs.append("		return false; 																				\n");
					buttonJs.append("	}else{\n");
					// Assigning doStart on the prototype replaces it for every FlowListEditorBySec
					// on the page. The override posts the chosen definition id with the table's
					// workflow form id and the row ID, then opens the new process and calls the
					// page's <tableid>Reload function.
					buttonJs.append("		var processDef = new FlowListEditorBySec('"+bpmformcode+"');\n");
					buttonJs.append("		FlowListEditorBySec.prototype.doStart = function (pdId) {\n");
					buttonJs.append("			$.ajax({\n");
					buttonJs.append("				url: 'platform/eform/bpmsCRUDClient/startflowBylist.json',\n");
					buttonJs.append("				data: { formInfoId: '"+bpmformid+"', comId: id, defineId: pdId },\n");
					buttonJs.append("				async: false,\n");
					buttonJs.append("				type: 'post',\n");
					buttonJs.append("				dataType: 'json',\n");
					buttonJs.append("				success: function (r) {\n");
					buttonJs.append("					if (r.flag === \"sucess\") {\n");
					buttonJs.append("						flowUtils.detail(r.processInstanceId, 0);\n");
					buttonJs.append("						"+tableid+"Reload();\n");
					buttonJs.append("					} else {\n");
					buttonJs.append("						layer.alert(r.error, {\n");
					buttonJs.append("							icon: 7,\n");
					buttonJs.append("							area: ['400px', ''],\n");
					buttonJs.append("							closeBtn: 0\n");
					buttonJs.append("						});\n");
					buttonJs.append("					}\n");
					buttonJs.append("				}\n");
					buttonJs.append("			});\n");
					buttonJs.append("		}\n");
					buttonJs.append("		processDef.start();\n");
					buttonJs.append("	}\n");
					buttonJs.append("}\n");
				}
				regsb.append("$(\"#"+ id +"\").bind('click'," + buttonJs.toString() + ");\n");
			}else if(buttontype.equals("6")){
				String code = el.attributeValue("codename") != null ? el.attributeValue("codename"):"";
				buttonJs.append("function() {                                                                      	\n");
				buttonJs.append("	excelImport('" + code + "',{}, function(){                           	\n");
				buttonJs.append("		$('#" + tableid + "').jqGrid('setGridParam',{postData: {}}).trigger(\"reloadGrid\");\n");
				buttonJs.append("	});																					\n");
				buttonJs.append("}                                                                                  \n");
				regsb.append("$(\"#"+ id +"\").bind('click'," + buttonJs.toString() + ");\n");
			}else if ("9".equals(buttontype)) {
				ret.setJsdeclare("var restoreRowData_" + tableid + " = {};\n");
				regsb.append(tableid +"BeforeEditCell.addEvent(function(rowid, cellname, value, iRow, iCol){\n");
				regsb.append("	if (!restoreRowData_" + tableid + ".hasOwnProperty(rowid)) {\n");
				regsb.append("		var rowData = $(\"#" + tableid + "\").jqGrid('getRowData', rowid);\n");
				regsb.append("		restoreRowData_" + tableid + "[rowid] = rowData;\n");
				regsb.append("	}\n");
				regsb.append("});\n");
				buttonJs.append("function() {                                                                      \t\n");
				buttonJs.append("	$('#" + tableid + "').jqGrid('endEditCell');         \n");
				if("N".equals(ismultiple)){
					buttonJs.append("	var ids = ["
							+ "$('#" + tableid + "').jqGrid('getGridParam', 'selrow')];                                \n");
				}else{
					buttonJs.append("	var ids = "
							+ "$('#" + tableid + "').jqGrid('getGridParam', 'selarrrow');                            \n");
				}
				buttonJs.append("	var l = ids.length;                                                                   \n");
				buttonJs.append("	if (l == 0) {                                                                          \n");
				buttonJs.append("		layer.alert('请选择数据！', {                                                               \n");
				buttonJs.append("			icon: 7,                                                                                \n");
				buttonJs.append("			area: ['400px', ''],                                                                    \n");
				buttonJs.append("			closeBtn: 0                                                                             \n");
				buttonJs.append("		});                                                                                         \n");
				buttonJs.append("		return false;                                                                               \n");
				buttonJs.append("\t}                                                                   \n");
				// For each selected row the grid edit is cancelled, and the stored snapshot is
				// written back and deleted, so the next edit of that row takes a new snapshot.
				buttonJs.append("\tif (l > 0) {                                                                   \n");
				buttonJs.append("\t\tfor (var i=0;i<l;i++) {                  \n");
				buttonJs.append("			$(\"#" + tableid + "\").jqGrid('restoreRow', ids[i], function () {                  \n");
				buttonJs.append("				if (restoreRowData_" + tableid + ".hasOwnProperty(ids[i])) {                 \n");
				buttonJs.append("					$('#" + tableid + "').jqGrid('setRowData', ids[i], restoreRowData_" + tableid + "[ids[i]]);\n");
				buttonJs.append("					delete restoreRowData_" + tableid + "[ids[i]];\n");
				buttonJs.append("				}\n");
				buttonJs.append("			});\n");
				buttonJs.append("		}\n");
				buttonJs.append("	}\n");
				buttonJs.append("}                                                                                  \n");
				regsb.append("$(\"#"+ id +"\").bind('click'," + buttonJs.toString() + ");\n");
			}else if(buttontype.equals("7")){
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
		        buttonJs.append("\t    yes:function(index, layero){                                                 \n");
		        buttonJs.append("\t        var iframeWin = layero.find('iframe')[0].contentWindow;                  \n");
		        buttonJs.append("\t        var fileType = iframeWin.$(\"input[name='exportType']:checked\").val();  \n");
		        buttonJs.append("\t        var layout = iframeWin.$('#direction :selected').val();                  \n");
		        buttonJs.append("\t        var showColModels = new Array();                                         \n");
		        buttonJs.append("\t        var blockFields = new Array();                                           \n");
		        buttonJs.append("\t        var colModels =$('#" + tableid + "').jqGrid('getGridParam','colModel');   \n");
		        buttonJs.append("\t        for(var i = 0; i < colModels.length; i++){                               \n");
		        // Only columns whose hidden is exactly false, apart from the checkbox column 'cb',
		        // count as shown. Every other column name goes into unContainFields, while the
		        // full colModel is still sent as dataGridFields.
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
		        buttonJs.append("\t        expSearchParams.keyWord = "+tableid+"KeyWordIn;                          \n");
		        buttonJs.append("\t        expSearchParams.param = "+tableid+"ParamIn;                              \n");
		        buttonJs.append("\t        expSearchParams.hasRowNum = false;                                       \n");
		        buttonJs.append("\t        expSearchParams.sheetName = 'sheet1';                                    \n");
		        buttonJs.append("\t        expSearchParams.unContainFields = blockFields.toString();                \n");
		        buttonJs.append("\t        expSearchParams.fileName='"+exportname+"';                             \n");
		        buttonJs.append("\t        expSearchParams.viewid='"+viewid+"';                                   \n");
		        // pid is written as a bare variable reference, so it carries the master key's
		        // runtime value, and only for child tables.
		        if (sub != null) {
		        buttonJs.append("\t        expSearchParams.pid="+sub.attributeValue("id")+";                                   \n");
		        }
		        buttonJs.append("\t        expSearchParams.tableid='"+tableid+"';                                 \n");
		        buttonJs.append("\t        expSearchParams.isbpm='"+isbpm+"';                                     \n");
		        buttonJs.append("\t        expSearchParams.comparameter=JSON.stringify(filterParams);               \n");
		        buttonJs.append("\t        var showCols = JSON.stringify(showColModels);                            \n");
		        buttonJs.append("\t        expSearchParams.layout = layout;                                         \n");
		        buttonJs.append("\t        expSearchParams.showCols = showCols;                                     \n");
		        // The version attribute is appended as the last path segment of the export URL.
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
				regsb.append("\n$('#" + id + "').bind('click',"
		                + buttonJs.toString() + ");\n");
			}else if(buttontype.equals("8")){
				String beforeEvent = "";
				String afterEvent = "";
				
				List list = el.selectNodes("descendant::events//event");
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
				regsb.append("$('#"+id+"').click(function(){\n");
		        regsb.append("	$('#" + tableid + "').jqGrid('endEditCell');\n");
		        // Duplicate check: for each configured unique column, the values of every grid row
		        // are collected. When the count shrinks after $.unique, that column's title is
		        // added to msg, and the trailing comma is cut off before the alert. Any duplicate
		        // aborts the save.
		        regsb.append("	if(uniqueCol"+tableid+" != undefined && uniqueCol"+tableid+".length > 0){ \n");
		        regsb.append("		var msg = ''; \n");
		        regsb.append("		var rowIds = $('#" + tableid + "').getDataIDs();\n");
		        regsb.append("		for (var i = 0; i < uniqueCol"+tableid+".length; i++) {\n");
		        regsb.append("		    var colName = uniqueCol"+tableid+"[i];\n");
		        regsb.append("		    var colTitle = uniqueColTitle"+tableid+"[i];\n");
		        regsb.append("		    var arr = [];\n");
		        regsb.append("			for (var j = 0; j < rowIds.length; j++) {;\n");
		        regsb.append("			    var rowData = $('#" + tableid + "').getRowData(rowIds[j]);\n");
		        regsb.append("				var colValue = eval('rowData.'+ colName);\n");
		        regsb.append("				arr.push(colValue);\n");
		        regsb.append("			};\n");
		        regsb.append("			if( arr.length!=$.unique(arr).length ){\n");
		        regsb.append("		    	msg += colTitle + ',';\n");
		        regsb.append("		    }\n");
		        regsb.append("		}\n");
		        regsb.append("		if(msg.length > 0){\n");
		        regsb.append("			msg = msg.substr(0,msg.length-1)\n");
		        regsb.append("			layer.alert('保存失败！[' + msg + ']存在重复数据！', {\n");
		        regsb.append("				icon : 7,\n");
		        regsb.append("				area : [ '400px', '' ], //宽高\n");
		        regsb.append("				closeBtn : 0\n");
		        regsb.append("			});\n");
		        regsb.append("			return false;\n");
		        regsb.append("		}\n");
		        regsb.append("	}\n");
		        // Changed cells whose row id contains "new_row" get an empty id, so rows added by
		        // type "1" inline insertion are sent with no id, while existing rows keep theirs.
		        regsb.append("	var data = $('#" + tableid + "').jqGrid('getChangedCells');\n");
		        regsb.append("	if(data && data.length > 0){\n");
		        regsb.append("		for(var i = 0; i < data.length; i++){\n");
		        regsb.append("			if(data[i].id.indexOf('new_row') > -1){\n");
		        regsb.append("				data[i].id = '';\n");
		        regsb.append("			}\n");
		        regsb.append("		}		\n");
		        regsb.append("	}\n");
		        // The before code runs after the duplicate check and id blanking, but before grid
		        // validation, which can still cancel the save.
		        regsb.append("  "+beforeEvent+"                                                                     \n");
		        regsb.append("	if(!$('#" + tableid + "').validateJqGrid(\"validate\")){\n");
		        regsb.append("		return false;		\n");
		        regsb.append("	}\n");
		        regsb.append("	avicAjax.ajax({\n");
		        regsb.append("		url : 'eform/bpmsEformDataOptionsController/operation/save',\n");
		        regsb.append("		data : {\n");
		        regsb.append("			data : JSON.stringify(data),\n");
		        regsb.append("			viewId:'" + viewid + "',\n");
		        regsb.append("			version:'" + version + "',\n");
		        regsb.append("			tableId:'" + tableid + "'\n");
		        regsb.append("		},\n");
		        regsb.append("		type : 'post',\n");
		        regsb.append("		dataType : 'json',\n");
		        regsb.append("		success : function(r) {\n");
		        // The after code runs on every response, before the success flag is checked.
		        regsb.append("          "+afterEvent+"                                                                     \n");
		        regsb.append("			if (r.flag == 'success') {\n");
		        regsb.append("				$('#" + tableid + "').jqGrid('setGridParam',{postData: {}}).trigger(\"reloadGrid\");\n");
		        regsb.append("				layer.msg('保存成功！');\n");
		        regsb.append("			} else {\n");
		        regsb.append("				layer.alert('保存失败！' + r.e, {\n");
		        regsb.append("					icon : 7,\n");
		        regsb.append("					area : [ '400px', '' ], //宽高\n");
		        regsb.append("					closeBtn : 0\n");
		        regsb.append("				});\n");
		        regsb.append("			}\n");
		        regsb.append("		}\n");
		        regsb.append("	});\n");
		        regsb.append("})\n");
			}else if(!StringUtils.isEmpty(funcname)){
				regsb.append("$(\"#"+id+"\").bind('click',function(event){"+funcname+";});\n");
				regsb.append("function "+funcname+"{var url=\""+funcurl+"\"}\n");
			}else{
				List list = el.selectNodes("descendant::events//event");
				for (int i = 0; i < list.size(); i++) {
					Element event = (Element) list.get(i);
					if ("event_reg_bt_click".equals(event.attributeValue("name"))) {
						String func = event.getText();
						if (func != null && !"".equals(func)) {
							regsb.append("$(\"#"+id+"\").bind('click',function(event){"+func+"});\n");
						}
					}
				}
			}
		}

		// Set unconditionally, so a button without buttontype, or with no matching events, carries
		// an empty JS init rather than null.
		ret.setJsInit(regsb.toString()); 
		
		return ret;

	}




	/**
	 * Leaves layoutEle unchanged, because a toolbar button's markup is complete in the tags
	 * doConvert sets.
	 */
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

	}
}
