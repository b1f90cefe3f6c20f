/*
 * Turns one toolbar button element of a form-view XML definition into an H5Component: an easyui
 * link button wrapped in a permission tag, plus JavaScript that binds its click handler. Settings
 * are read from the button and from the ancestors that hold the table and the view. The buttontype
 * attribute chooses the generated script: add, edit, delete, workflow, import or export. Otherwise
 * a named function, or the button's own registered click events, is used. Every script fragment
 * goes into one buffer, which becomes the component's jsInit.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * @description 表格工具按钮组转换器
 *
 */
public class TableToolbarButtonConverter extends BaseConverter implements Converter  {

	/**
	 * Assumes el sits exactly four levels below the view element: its third ancestor is the table
	 * (id, refdb, dbid, isbpm, name) and its fourth is the view (id, version). A shallower element
	 * makes the parent chain return null and throws. The root variable is the same element that
	 * supplies viewid and version.
	 */
	@Override
	public H5Component doConvert(Element el, Element parentEl) {
		H5Component ret = new H5Component();
		//获取document   -view  -comlist -table  -toolbar
		Element root = el.getParent().getParent().getParent().getParent();
		String  name = el.attributeValue("name");
		String  icon = el.attributeValue("icon");
		// Optional attributes that are later concatenated into URLs default to an empty string so
		// they never print as null.
		String  funcurl = el.attributeValue("funcurl") != null ?el.attributeValue("funcurl") : "";
		String  funcname = el.attributeValue("funcname") != null ?el.attributeValue("funcname") : "";
		String  id = el.attributeValue("id");
		String  buttontype = el.attributeValue("buttontype");
		String  formid = el.attributeValue("formid") != null ? el.attributeValue("formid") : "";
		String  formpara = el.attributeValue("formpara") != null ? el.attributeValue("formpara") : "";
		String  tableid = el.getParent().getParent().getParent().attributeValue("id");
		String  dbtable = el.getParent().getParent().getParent().attributeValue("refdb");
		String  viewid = el.getParent().getParent().getParent().getParent().attributeValue("id");
		String  version = el.getParent().getParent().getParent().getParent().attributeValue("version");
		String  dbid = el.getParent().getParent().getParent().attributeValue("dbid");

		// tablepara is turned into JavaScript concatenation on the first selected row. For example
		// "a,b" becomes " + '&a=' + encodeURI(rows[0].a) + '&b=' + encodeURI(rows[0].b)". Only the
		// edit branch uses it, and it is placed after that URL's closing quote.
		String tablepara = el.attributeValue("tablepara");
		String tableparaString = "";
		if(tablepara != null && !"".equals(tablepara)) {
			String[] temps = tablepara.split(",");
			for(String temp : temps) {
				tableparaString += " + '&" + temp + "=' + encodeURI(rows[0]." + temp + ")";
			}
			
		}
		
		//根据表格是否放到流程界面中去标识，是否调用需要流程主表id的方法层面需要隐藏，N,否;Y,是
		String isbpm = el.getParent().getParent().getParent().attributeValue("isbpm") != null ?
						el.getParent().getParent().getParent().attributeValue("isbpm") : "N";
		// 按钮外层包裹权限控制标签
		ret.setStartTagDom("<sec:accesscontrollist hasPermission=\"3\" domainObject=\"" + id + "\" " +
				"permissionDes=\"" + name + "\"><a id=\"" + id + "\" href=\"javascript:void(0)\" " + "class=\"easyui-linkbutton\" iconCls=\"" + icon + "\" plain=\"true\" title=\"" + name + "\">" + name);
		// Closes the anchor and the permission tag that the start tag opened, leaving the button
		// label between them.
		ret.setEndTagDom("</a></sec:accesscontrollist>");
		formpara.split(",");
		
		// Collects every JavaScript statement for this button; it stays empty when buttontype is
		// missing.
		StringBuilder regsb = new StringBuilder();
		//获取表格主键
		String pk = super.getTablePK(el, "tableColumn");
		// With no buttontype, no script is generated and the button is only markup.
		if(!StringUtils.isEmpty(buttontype)){
			String fkpara = "";
			//从表获取主表关联字段,在新增编辑时需要拼接到服务的url中去,保证数据新增和编辑时用正确的外键
			Element sub = super.isSubCom(root, tableid);
			// A non-null result means this table is a sub component. fkpara then carries its
			// foreign-key column and the value of a JavaScript variable named by the sub element's
			// id. For subfkfiled "MAIN_ID" and id "sub1" it is "&fkcol=MAIN_ID&fkvalue='+sub1+'",
			// which closes the URL string so sub1 is read at click time.
			if(sub != null) {
				String fk = sub.attributeValue("subfkfiled");
				String subjsid = sub.attributeValue("id");
				fkpara = "&fkcol="+fk+"&fkvalue='+"+subjsid+"+'";
			}
			//1，表单新增、2，表单编辑、3，表单删除、5，流程、6，导入、7，导出
			StringBuilder buttonJs = new StringBuilder();
			// Add: opens a full-screen iframe layer on the form page. It needs no selected row;
			// only the form id, the foreign-key part and the grid id go into the URL.
			if(buttontype.equals("1")){
				//表单新增
				buttonJs.append("function() {                                                                       ");
				buttonJs.append("\tlayer.open({                                                                     ");
				buttonJs.append("\t\ttype: 2,                                                                     ");
				buttonJs.append("\t\tarea: ['100%', '100%'],                                                      ");
				buttonJs.append("\t\ttitle: '\u6dfb\u52a0',                                                                ");
				buttonJs.append("\t\tskin: 'bs-modal',                                                            ");
				buttonJs.append("\t\tmaxmin: false,                                                               ");
				buttonJs.append("\t\tcontent: 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId=" + formid + fkpara
						+ "&grid=" + tableid + "'     ");
				buttonJs.append("\t});                                                                              ");
				buttonJs.append(" }                                                                                  ");
				regsb.append("$(\"#" + id + "\").bind('click'," + buttonJs.toString() + ");");				
			}else if(buttontype.equals("2")){
				// Edit: requires exactly one checked row in the datagrid. For zero or several rows
				// it shows an alert and returns false before any layer opens.
				buttonJs.append("function() {                                                                                       ");
				buttonJs.append("\tvar rows = $('#" + tableid + "').datagrid('getChecked');                     ");
				buttonJs.append("\tif (rows.length == 0) {                                                                          ");
				buttonJs.append("\t\tlayer.alert('\u8bf7\u9009\u62e9\u6570\u636e\uff01', {                                                               ");
				buttonJs.append("\t\t\ticon: 7,                                                                                ");
				buttonJs.append("\t\t\tarea: ['400px', ''],                                                                    ");
				buttonJs.append("\t\t\tcloseBtn: 0                                                                             ");
				buttonJs.append("\t\t});                                                                                         ");
				buttonJs.append("\t\treturn false;                                                                               ");
				buttonJs.append("\t} else if (rows.length > 1) {                                                                    ");
				buttonJs.append("\t\tlayer.alert('\u8bf7\u9009\u62e9\u4e00\u6761\u6570\u636e\uff01', {                                                           ");
				buttonJs.append("\t\t\ticon: 7,                                                                                ");
				buttonJs.append("\t\t\tarea: ['400px', ''],                                                                    ");
				buttonJs.append("\t\t\tcloseBtn: 0                                                                             ");
				buttonJs.append("\t\t});                                                                                         ");
				buttonJs.append("\t\treturn false; \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\tlayer.open({\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("        type: 2,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("        area: ['100%', '100%'],\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("        title: '\u7f16\u8f91',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("        skin: 'bs-modal',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("        maxmin: false,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				// The record id comes from the checked row's primary-key property, named by
				// getTablePK over tableColumn children. The URL string is closed after the grid
				// id, so the tablepara expression is concatenated as live JavaScript.
				buttonJs.append("        content: 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId=" + formid
						+ "&id=' + rows[0]." + pk + "+'" + fkpara + "&grid=" + tableid + "'" + tableparaString + "  ");
				buttonJs.append("    });\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t    ");
				buttonJs.append("}                                                                                                  ");
				regsb.append("$(\"#" + id + "\").bind('click'," + buttonJs.toString() + ");");		
				//注册完成后如果是流程表单，将编辑按钮隐藏，设置初始为隐藏，不会出现闪烁的现象
				if(isbpm.equals("Y")){
					regsb.append("$(\"#" + id + "\").hide();");
				}
			}else if(buttontype.equals("3")){
				
				//前端绑定的业务事件
				String beforeEvent = "";
				// The before and after handlers default to empty, so the generated delete script
				// simply omits them when no event is defined.
				String afterEvent = "";
				String mainid = "";
				if(sub != null) {
					mainid = sub.attributeValue("miancompid");
				}
				
				// Scans all event descendants. For each handler name, the last non-empty body
				// found wins, because each match overwrites the previous value.
				List<?> list = el.selectNodes("descendant::events//event");
				for (int i = 0; i < list.size(); i++) {
					Element event = (Element) list.get(i);
					if("event_before_bt_click".equals(event.attributeValue("name"))){
						String func = event.getText();
						if (func != null && !"".equals(func)) {
							beforeEvent = func;
						}
					}

					if("event_after_bt_click".equals(event.attributeValue("name"))){
						String func = event.getText();
						if (func != null && !"".equals(func)) {
							afterEvent = func;
						}
					}
				}

				//表单删除
				buttonJs.append("function() {   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				// Delete: collects the checked rows. With none, it alerts; otherwise it asks for
				// confirmation before any request.
				buttonJs.append("\tvar bpmsDeleteRows = $('#" + tableid + "').datagrid('getChecked');  \t\t\t\t\t\t\t");
				buttonJs.append("\tvar bpmsDeleteIds = [];  \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\tvar l = bpmsDeleteRows.length; \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\tif (l > 0) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\tlayer.confirm('\u786e\u5b9a\u8981\u5220\u9664\u8be5\u6570\u636e\u5417?', {\t\t\t\t\t\t\t\t\t\t\t\t\t    ");
				buttonJs.append("\t\t\ticon: 3,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\ttitle: '\u8bf7\u786e\u8ba4\uff1a',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t    ");
				buttonJs.append("\t\t\tarea: ['400px', '']\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t}, function(index) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				// for(; l--;) walks the rows from last to first, so the ids end up in reverse
				// check order. With 3 rows, l takes 2, 1, 0.
				buttonJs.append("\t\t\tfor (; l--;) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\t\tbpmsDeleteIds.push(bpmsDeleteRows[l]." + pk
						+ ");\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				// The before-click code is inserted verbatim as statements inside the confirm
				// callback, after the ids are gathered and before the request.
				buttonJs.append("           " + beforeEvent
						+ "                                                                     ");
				buttonJs.append("\t\t\tavicAjax.ajax({\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				// The table name, bpm flag and database id travel in the query string. The
				// comma-joined ids and the view id are posted as form data.
				buttonJs.append("\t\t\t\turl: 'platform/eform/bpmsCRUDClient/deleteTableRow.json?tableName=" + dbtable
						+ "&isbpm=" + isbpm + "&dbid=" + dbid + "', ");
				buttonJs.append("\t\t\t\tdata: {ids : bpmsDeleteIds.join(','),viewid:'" + viewid + "'},\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\t\ttype: 'post',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\t\tdataType: 'json',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\t\tsuccess: function(r) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				// The after-click code runs only when the response flag is success, before the
				// grid reloads and its checks and selections are cleared.
				buttonJs.append("\t\t\t\t\tif (r.flag == 'success') {" + afterEvent + "$('#" + tableid
						+ "').datagrid('reload');$('#" + tableid
						+ "').datagrid('uncheckAll').datagrid('unselectAll').datagrid('clearSelections');layer.msg('\u5220\u9664\u6210\u529f\uff01');} else {\t");
				buttonJs.append("\t\t\t\t\t\tlayer.alert('\u5220\u9664\u5931\u8d25\uff01' + r.error, {\t\t\t\t\t\t\t\t\t    ");
				buttonJs.append("\t\t\t\t\t\t\ticon: 7,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\t\t\t\t\tarea: ['400px', ''],\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\t\t\t\t\tcloseBtn: 0         \t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\t\t\t\t});\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\t\t\t}  \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\t\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\t}); \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				// The confirm dialog closes right after the asynchronous request is issued,
				// without waiting for its response.
				buttonJs.append("\t\t\tlayer.close(index);                                                                 ");
				buttonJs.append("\t\t});\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t} else {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\tlayer.alert('\u8bf7\u9009\u62e9\u8981\u5220\u9664\u7684\u8bb0\u5f55\uff01', {\t\t\t\t\t\t\t\t\t\t\t\t\t        ");
				buttonJs.append("\t\t\ticon: 7,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\tarea: ['400px', ''], \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t\tcloseBtn: 0 \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t\t});  \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("\t}   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				buttonJs.append("}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				regsb.append("$(\"#" + id + "\").bind('click'," + buttonJs.toString() + ");");	
				//注册完成后如果是流程表单，将删除按钮隐藏，设置初始为隐藏，不会出现闪烁的现象
				if(isbpm.equals("Y")){
					regsb.append("$(\"#" + id + "\").hide();");
				}
			}else if(buttontype.equals("5")){
				//流程
				buttonJs.append("function() {   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				// Workflow: calls addFlow on the page object whose name is the table id followed
				// by WF. For table id "t1" that is t1WF.addFlow().
				buttonJs.append(tableid
						+ "WF.addFlow();                                                                     ");
				buttonJs.append("}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
				regsb.append("$(\"#" + id + "\").bind('click'," + buttonJs.toString() + ");");
			}else if(buttontype.equals("6")) {
				//导入
				String code = el.attributeValue("codename") != null ? el.attributeValue("codename") : "";
				// Import: passes codename (empty if absent) to excelImport and reloads the grid in
				// the completion callback.
				buttonJs.append("function() { \n");  
				buttonJs.append("\t excelImport('" + code + "','', function(){$('#" + tableid
						+ "').datagrid('reload');});\n");
				buttonJs.append("} ");				
				regsb.append("\n$('#" + id + "').bind('click',"+buttonJs.toString()+"); \n");
			}else if(buttontype.equals("7")) {
				//导出
				String exportname = el.getParent().getParent().getParent().attributeValue("name");
				// Export: opens a small iframe dialog to choose file type and layout, then builds
				// the export request in its confirm handler.
				buttonJs.append("function() { \n");
				buttonJs.append("\t layer.open({ \n");
				buttonJs.append("\t\t type: 2, \n");
				buttonJs.append("\t\t area: ['400px', '300px'], \n");
				buttonJs.append("\t\t title: '\u5bfc\u51fa\u7c7b\u578b', \n");
				buttonJs.append("\t\t skin: 'bs-modal', \n");
				buttonJs.append("\t\t maxmin: false, \n");
				buttonJs.append("\t\t btn: ['\u5bfc\u51fa', '\u53d6\u6d88'], \n");
				buttonJs.append("\t\t content: 'ixrano/platform6/eform/bmpsformdatatool/exportFileType.jsp', \n");
				buttonJs.append("\t\t yes: function (index, layero) { \n");
				// Reads the checked exportType radio and the selected direction option from inside
				// the dialog's iframe document.
				buttonJs.append("\t\t\t var iframeWin = layero.find('iframe')[0].contentWindow; \n");
				buttonJs.append("\t\t\t var fileType = iframeWin.$(\"input[name='exportType']:checked\").val(); \n");
				buttonJs.append("\t\t\t var layout = iframeWin.$('#direction :selected').val(); \n");
				buttonJs.append("\t\t\t var showColModels = new Array();  \n");
				buttonJs.append("\t\t\t var blockFields = new Array();  \n");
				buttonJs.append("\t\t\t var table = $('#" + tableid + "');  \n");
				buttonJs.append("\t\t\t var fields = table.datagrid('getColumnFields');  \n");
				buttonJs.append("\t\t\t for (var i = 0; i < fields.length; i++) {  \n");
				buttonJs.append("\t\t\t\t var col = table.datagrid('getColumnOption', fields[i]);  \n");
				// Only visible columns are exported. Each keeps its easyui options, with label and
				// name copied from title and field.
				buttonJs.append("\t\t\t\t if (col.hidden == false) {  \n");
				buttonJs.append("\t\t\t\t\t col.label = col.title;  \n");
				buttonJs.append("\t\t\t\t\t col.name  = col.field; \n");
				buttonJs.append("\t\t\t\t\t showColModels.push(col);  \n");
				buttonJs.append("\t\t\t\t }  \n");
				buttonJs.append("\t\t\t }  \n");
				buttonJs.append("\t\t\t var dataGridFields = JSON.stringify(showColModels);  \n");
				buttonJs.append("\t\t\t expSearchParams = {};  \n");// 检索参数
				buttonJs.append("\t\t\t expSearchParams.fileType = fileType;  \n");// 选择导出文件类型
				buttonJs.append("\t\t\t expSearchParams.dataGridFields = dataGridFields;  \n");// 导出列
				buttonJs.append("\t\t\t expSearchParams.hasRowNum = false;  \n");
				buttonJs.append("\t\t\t expSearchParams.sheetName = 'sheet1';  \n");
				// blockFields is never filled, so unContainFields is always the empty string
				// produced by an empty array's toString.
				buttonJs.append("\t\t\t expSearchParams.unContainFields = blockFields.toString();  \n");
				buttonJs.append("\t\t\t expSearchParams.fileName = '" + exportname + "';  \n");
				buttonJs.append("\t\t\t expSearchParams.viewid = '" + viewid + "';  \n");
				buttonJs.append("\t\t\t expSearchParams.tableid = '" + tableid + "';  \n");
				buttonJs.append("\t\t\t expSearchParams.isbpm='" + isbpm + "';  \n");
				buttonJs.append("\t\t\t var showCols = JSON.stringify(showColModels);  \n");
				buttonJs.append("\t\t\t expSearchParams.layout = layout;  \n");
				buttonJs.append("\t\t\t expSearchParams.showCols = showCols;  \n");
				// The view's version attribute becomes the last path segment of the export URL.
				buttonJs.append("\t\t\t var url = 'platform/eform/bpmsEformDataOptionsController/dataOperating/exportServerData/"
						+ version + "';  \n"); //导出路径
				buttonJs.append("\t\t\t var ep = new exportData('export', 'export', expSearchParams, url);  \n");
				buttonJs.append("\t\t\t ep.excuteExport();  \n");
				buttonJs.append("\t\t\t layer.close(index);  \n");
				buttonJs.append("\t\t },  \n");
				buttonJs.append("\t\t cancel: function (index, layero) {  \n");
				buttonJs.append("\t\t\t layer.close(index);  \n");
				buttonJs.append("\t\t }  \n");
				buttonJs.append("\t });\t \n");
				buttonJs.append("} ");				
				regsb.append("\n$('#" + id + "').bind('click',"+buttonJs.toString()+"); \n");
			}else if(!StringUtils.isEmpty(funcname)){
				// funcname is used both as a call expression and as a declaration header, so it
				// must include parentheses. For "doIt()" the output calls doIt() on click and
				// declares function doIt(){var url="..."}.
				regsb.append("$(\"#" + id + "\").bind('click',function(event){" + funcname + ";});");
				regsb.append("function " + funcname + "{" + "var url=\"" + funcurl + "\"}");			
			}else{
				// Fallback: each non-empty event_reg_bt_click body becomes its own click binding,
				// so several such events attach several handlers.
				List<?> list = el.selectNodes("descendant::events//event");
				for (int i = 0; i < list.size(); i++) {
					Element event = (Element) list.get(i);
					if("event_reg_bt_click".equals(event.attributeValue("name"))){
						String func = event.getText();
						if (func != null && !"".equals(func)) {
							regsb.append("$(\"#" + id + "\").bind('click',function(event){" + func + "});");
						}
					}	
				}
			}
		}
		// jsInit is always set, even to an empty string when nothing was generated.
		ret.setJsInit(regsb.toString());
		return ret;
	}

	/**
	 * No layout work is done for toolbar buttons.
	 */
	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) {
		
	}

}
