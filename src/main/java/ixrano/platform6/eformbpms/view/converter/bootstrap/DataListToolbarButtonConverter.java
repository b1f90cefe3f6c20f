/*
 * Turns one toolbar button element from a dom4j page-design tree into an H5Component that carries
 * HTML start and end tags plus JavaScript setup code. doConvert climbs from the button to the list
 * ancestor and the view root above it, and reads table, view and workflow attributes from them. It
 * turns the button's parameter lists into query-string fragments and picks the markup by whether
 * the button sits in a dataListToolbarButtonGroup. It then generates a jQuery click binding whose
 * body depends on buttontype. The generated script calls page-level JavaScript by name, such as
 * the grid functions and the layer dialogs, which the page must provide. layout is empty.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * Declares no fields of its own, so each call to doConvert works only from the element it is
 * given.
 */
public class DataListToolbarButtonConverter extends BaseConverter implements Converter {

	@Override
	public H5Component doConvert(Element el, Element p_el) {
		H5Component ret = new H5Component();
		// Any missing ancestor in the climbs below ends in a NullPointerException, so the button
		// must sit at the expected depth in the tree.
		Element parent= el.getParent();
		String parentType = parent.getQName().getQualifiedName();
		// Inside a dropdown group the button is one level deeper, so parent moves up once. After
		// this, parent is the same toolbar container whether or not the button is grouped.
		if("dataListToolbarButtonGroup".equals(parentType)) {
			parent = parent.getParent();
		}
		// Root is one level above the list ancestor, which is parent.getParent().getParent(). For
		// a tree view > list > A > toolbar > button, root is view, the same element viewid and
		// version are read from below.
		Element root=parent.getParent().getParent().getParent();
		String name = el.attributeValue("name");
		String icon = el.attributeValue("icon");
		// These optional attributes default to "" so that later string concatenation never writes
		// the word null into the script. name, icon, id and buttontype get no default, so an
		// absent one prints as null.
		String funcurl=el.attributeValue("funcurl")!=null?el.attributeValue("funcurl"):"";
		String funcname=el.attributeValue("funcname")!=null?el.attributeValue("funcname"):"";
		String id = el.attributeValue("id");
		String buttontype = el.attributeValue("buttontype");
		String formid=el.attributeValue("formid")!=null?el.attributeValue("formid"):"";
		String formpara=el.attributeValue("formpara")!=null?el.attributeValue("formpara"):"";
		String formparatype=el.attributeValue("formparatype")!=null?el.attributeValue("formparatype"):"";
		// tableid serves as the DOM id of the grid in the generated script. It is also the prefix
		// of page globals it calls or reads, such as tableid+"Reload", tableid+"KeyWordIn" and
		// tableid+"ParamIn".
		String tableid=parent.getParent().getParent().attributeValue("id");
		String dbtable=parent.getParent().getParent().attributeValue("refdb");
		parent.getParent().getParent().attributeValue("ismultiple");
		String viewid = parent.getParent().getParent().getParent().attributeValue("id");
		String version = parent.getParent().getParent().getParent().attributeValue("version");
		String dbid = parent.getParent().getParent().attributeValue("dbid");
		// Defaults to "N". Only the exact value "Y" hides the edit and delete buttons after they
		// are bound.
		String isbpm = parent.getParent().getParent().attributeValue("isbpm") != null ? parent.getParent().getParent().attributeValue("isbpm") : "N";
		String bpmformid = parent.getParent().getParent().attributeValue("formid") != null ? parent.getParent().getParent().attributeValue("formid") : "";
		String bpmformcode = parent.getParent().getParent().attributeValue("formcode") != null ? parent.getParent().getParent().attributeValue("formcode") : "";
		
		String tablepara=el.attributeValue("tablepara");
		String tableparaString = "";
		String paraString = "";
		// formpara and formparatype are parallel comma lists. Each name appends a JavaScript
		// concatenation fragment to paraString, which is later placed after a quoted URL literal.
		// Example: formpara "a,b", formparatype "2,1", paraareaid "p1" gives " + '&a=' +
		// encodeURI(rowData.a) + '&b=' + encodeURI(filterParams.p1.b)".
		if (StringUtils.isNotEmpty(formpara) && StringUtils.isNotEmpty(formparatype)) {
			String[] temps = formpara.split(",");
			String[] typetemps = formparatype.split(",");
			// The loop is driven by formpara's length. formparatype needs at least as many entries
			// or typetemps[count] throws ArrayIndexOutOfBoundsException; extra types are ignored.
			for (int count = 0; count < temps.length; count++) {
				String temp = temps[count];
				String typetemp = typetemps[count];
				// Type "2" reads the value from rowData, type "1" from filterParams, and any other
				// type code adds nothing for that name.
				if("2".equals(typetemp)) {
					paraString = paraString+" + '&"+temp+"=' + encodeURI(rowData."+temp+")";
				} else if("1".equals(typetemp)) {
					// Only the first parameterArea under the list ancestor is used. If there is
					// none, a type-1 parameter is silently left out of the URL.
					List<?> paramterArea=parent.getParent().getParent().selectNodes("descendant::parameterArea");
					if (paramterArea.size() > 0) {
						Element paa = ((Element) paramterArea.get(0));
						String paraareaid=paa.attributeValue("paraareaid");
						paraString = paraString+" + '&"+temp+"=' + encodeURI(filterParams."+paraareaid+"."+temp+")";
					}
				}
			}
		}
		if(tablepara != null && !"".equals(tablepara)) {
			String[] temps = tablepara.split(",");
			for (String temp : temps) {
				tableparaString = tableparaString+" + '&"+temp+"=' + encodeURI(rowData."+temp+")";
			}
		}
			
		String pointbt="";
		// The btn-point class is only used in the ungrouped anchor below; the grouped list-item
		// markup ignores it.
		if("1".equals(buttontype)||"5".equals(buttontype))
		{
			pointbt ="btn-point";
		}

		// "ID" is only a fallback; both branches replace it with getTablePK, looked up on the data
		// list element (the same ancestor in both cases because parent was already moved up).
		String pk = "ID";
		if("dataListToolbarButtonGroup".equals(parentType)) {
			pk = super.getTablePK(parent.getParent().getParent(), "dataListColumn");
			// A grouped button becomes a dropdown list item with no permission wrapper. The end
			// tag closes exactly the li and a that the start tag opens.
			ret.setStartTagDom("<li  role=\"presentation\" id=\""+id+"\"><a href=\"javascript:void(0);\"><i class=\""+icon+"\"></i> "+name);
			ret.setEndTagDom("</a></li>");
		} else {
			pk = super.getTablePK(parent.getParent().getParent(), "dataListColumn");
			// An ungrouped button is an anchor wrapped in a sec:accesscontrollist tag keyed by the
			// button id and labelled with its name. The end tag must close both elements in
			// reverse order.
			ret.setStartTagDom("<sec:accesscontrollist hasPermission=\"3\" domainObject=\""+id+"\" permissionDes=\""+name+"\"><a id=\""+id+"\" href=\"javascript:void(0)\" class=\"btn btn-primary form-tool-btn btn-sm "+pointbt+"\" style=\"float:left;\" role=\"button\" title=\""+name+"\"><i class=\""+icon+"\"></i> "+name);
			ret.setEndTagDom("</a></sec:accesscontrollist>");
		}
		// Collects the whole setup script. Every branch below appends to it rather than replacing
		// it, so one branch may add several statements.
		StringBuilder regsb = new StringBuilder();

		// The funcname and event_reg_bt_click cases are also inside this check, so a button
		// without buttontype gets no click handler at all.
		if(!StringUtils.isEmpty(buttontype)){
		/* 	buttontype 1=新增 2=编辑 3=删除 5=发起流程 6=导入 7=导出，其他=自定义js    */
			Element sub = null;
			String fkpara = "";
			// A non-null result from isSubCom marks this list as belonging to a master component.
			// Its subfkfiled and id then feed the foreign-key query part. Example: subfkfiled
			// "PID", id "mainId" gives "&fkcol=PID&fkvalue='+mainId+'", which closes the quoted JS
			// URL, concatenates the page variable mainId, and reopens the quote.
			sub = super.isSubCom(root,tableid);
			if(sub!=null){
				String fk=sub.attributeValue("subfkfiled");
				String subjsid=sub.attributeValue("id");
				fkpara = "&fkcol="+fk+"&fkvalue='+"+subjsid+"+'";
			}
			StringBuilder buttonJs = new StringBuilder();
			if(buttontype.equals("1")){
				String beforeEvent = "";
				String afterEvent = "";
				// Collects every event element nested anywhere under the button's events.
				List<?> list=el.selectNodes("descendant::events//event");

				// For each event name a later non-empty text replaces an earlier one, while empty
				// text keeps the previous value. The chosen text is pasted into the script
				// verbatim.
				for (int i = 0; i < list.size(); i++) {
					Element event = ((Element) list.get(i));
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
				buttonJs.append("function() {                                                                       \n");	
				// For a sub-list the handler stops when the master's JS variable is null or empty,
				// showing the alert that asks for master-table data to be added first.
				if(sub!=null) {
					String subjsid=sub.attributeValue("id");
					buttonJs.append("\tif ("+subjsid+" == null || "+subjsid+"=='' ) {              \n");
					buttonJs.append("\t\tlayer.alert('请先添加主表数据！', {                                                           \n");
					buttonJs.append("\t\t\ticon: 7,                                                                                \n");
					buttonJs.append("\t\t\tarea: ['400px', ''],                                                                    \n");
					buttonJs.append("\t\t\tcloseBtn: 0                                                                             \n");
					buttonJs.append("\t\t });                                                                                         \n");
					buttonJs.append("\t\treturn false;                                                                                  \n");
					buttonJs.append("\t}                                                                                  \n");
				}
				// While the page is still in insert mode, the handler only alerts and does not
				// open the form.
				buttonJs.append("\tif (pageParams.hasOwnProperty('isInsert') && pageParams.isInsert) {              \n");
				buttonJs.append("\t\tlayer.alert('请先保存表单！', {                                                           \n");
				buttonJs.append("\t\t\ticon: 7,                                                                                \n");
				buttonJs.append("\t\t\tarea: ['400px', ''],                                                                    \n");
				buttonJs.append("\t\t\tcloseBtn: 0                                                                             \n");
				buttonJs.append("\t\t });                                                                                         \n");
				buttonJs.append("\t} else {                                                                                  \n");
				// beforeEvent runs just before layer.open. afterEvent sits right after that call
				// in the same block, not in a dialog callback.
				buttonJs.append("       "+ beforeEvent +"                                                                     \n");
				buttonJs.append("\t\tlayer.open({                                                                     \n");
				buttonJs.append("\t\t\ttype: 2,                                                                     \n");
				buttonJs.append("\t\t\tarea: ['100%', '100%'],                                                      \n");
				buttonJs.append("\t\t\ttitle: '添加',                                                                \n");
				buttonJs.append("\t\t\tskin: 'bs-modal',                                                            \n");
				buttonJs.append("\t\t\tmaxmin: false,                                                               \n");
				// Example: formid "F1", no sub-list, tableid "t1" and empty paraString give
				// 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId=F1&grid=t1'. The trailing
				// comma is needed because cancel follows.
				buttonJs.append("\t\t\tcontent: 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId="+formid+fkpara+"&grid="+tableid+"'"+paraString+",     \n");
				// The close control hands off to the iframe page's closeDialog and returns false,
				// so closing is left to that page.
				buttonJs.append("\t\t    cancel: function (index, layero) {                                             \n");
				buttonJs.append("\t\t    \tvar iframeWin = layero.find('iframe')[0].contentWindow;                     \n");
				buttonJs.append("\t\t    \tiframeWin.closeDialog();                     \n");
				buttonJs.append("\t\t \t\treturn false;                     \n");
				buttonJs.append("\t\t    }                                             \n");
				buttonJs.append("\t\t});                                                                              \n");
				buttonJs.append("       "+ afterEvent +"                                                                          \n");
				buttonJs.append("\t}                                                                                 \n");
				buttonJs.append("}                                                                                  \n");
				// Wraps the generated function in a click binding on the element whose id is the
				// button id, the same id the markup above writes.
				regsb.append("$(\"#"+id+"\").bind('click',"+buttonJs.toString()+");\n");
			}else if(buttontype.equals("2")){
				String beforeEvent = "";
				String afterEvent = "";
				List<?> list=el.selectNodes("descendant::events//event");

				for (int i = 0; i < list.size(); i++) {
					Element event = ((Element) list.get(i));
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
				// Edit requires exactly one selected row. Zero or several rows alert and return
				// before beforeEvent runs.
				buttonJs.append("\tvar ids = $(\"#"+tableid+"\").eformDataList(\"getSelected\")                               \n");
				buttonJs.append("\tif (ids.length == 0) {                                                                          \n");
				buttonJs.append("\t\tlayer.alert('请选择数据！', {                                                               \n");
				buttonJs.append("\t\t\ticon: 7,                                                                                \n");
				buttonJs.append("\t\t\tarea: ['400px', ''],                                                                    \n");
				buttonJs.append("\t\t\tcloseBtn: 0                                                                             \n");
				buttonJs.append("\t\t});                                                                                         \n");
				buttonJs.append("\t\treturn false;                                                                               \n");
				buttonJs.append("\t} else if (ids.length > 1) {                                                                    \n");
				buttonJs.append("\t\tlayer.alert('请选择一条数据！', {                                                           \n");
				buttonJs.append("\t\t\ticon: 7,                                                                                \n");
				buttonJs.append("\t\t\tarea: ['400px', ''],                                                                    \n");
				buttonJs.append("\t\t\tcloseBtn: 0                                                                             \n");
				buttonJs.append("\t\t});                                                                                         \n");
				buttonJs.append("\t\treturn false; \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("           "+ beforeEvent +"                                                                         \n");
				// rowData is what the type-2 parameters in paraString and the primary-key lookup
				// below read from.
				buttonJs.append("\tvar rowData = $('#"+tableid+"').eformDataList('getRowData', ids[0]);\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\tlayer.open({\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("        type: 2,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("        area: ['100%', '100%'],\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("        title: '编辑',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("        skin: 'bs-modal',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("        maxmin: false,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				// Example: formid "F1", pk "ID", tableid "t1", no sub-list:
				// "...toformJsp?formInfoId=F1&id=' + rowData.ID+'&grid=t1'". Unlike the add URL,
				// id comes before the foreign-key part.
				buttonJs.append("        content: 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId="+formid+"&id=' + rowData."+pk+"+'"+fkpara+"&grid="+tableid+"'"+paraString+",  \n");
				buttonJs.append("\t\t cancel: function (index, layero) {                                             \n");
				buttonJs.append("\t\t \tvar iframeWin = layero.find('iframe')[0].contentWindow;                     \n");
				buttonJs.append("\t\t \tiframeWin.closeDialog();                     \n");
				buttonJs.append("\t\t \treturn false;                     \n");
				buttonJs.append("\t\t }                                             \n");
				buttonJs.append("    });\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t    \n");
				buttonJs.append("           "+ afterEvent +"                                                                          \n");
				buttonJs.append("}                                                                                                  \n");
				regsb.append("$(\"#"+id+"\").bind('click',"+buttonJs.toString()+");\n");
				// The handler is still bound; the button is only hidden.
				if(isbpm.equals("Y")) {
					regsb.append("$(\"#"+id+"\").hide();\n");
				}
			}else if(buttontype.equals("3")){
				String beforeEvent = "";
				String afterEvent = "";
				String javaEvent = "";
				List<?> list=el.selectNodes("descendant::events//event");

				for (int i = 0; i < list.size(); i++) {
					Element event = ((Element) list.get(i));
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
					// The event_delete_java text is not run in the browser. It is sent to the
					// server as the deleteclass field.
					if("event_delete_java".equals(event.attributeValue("name"))){
						String func = event.getText();
						if (func != null && !"".equals(func)) {
							javaEvent = func;
						}
					}
				}
				buttonJs.append("function() {   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\tvar ids = $(\"#"+tableid+"\").eformDataList(\"getSelected\")                               \n");
				buttonJs.append("\tvar l = ids.length; \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				// With no selected rows the handler only alerts; otherwise it asks for
				// confirmation first.
				buttonJs.append("\tif (l > 0) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\t\tlayer.confirm('确定要删除该数据吗?', {\t\t\t\t\t\t\t\t\t\t\t\t\t    \n");
				buttonJs.append("\t\t\ticon: 3,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\t\t\ttitle: '提示',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t    \n");
				buttonJs.append("\t\t\tarea: ['400px', '']\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\t\t}, function(index) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				// beforeEvent runs only after the user confirms, and a semicolon is appended so an
				// expression without one still ends the statement.
				buttonJs.append("           "+ beforeEvent +";                                                                     \n");
				buttonJs.append("\t\t\tavicAjax.ajax({\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				// Table name, isbpm flag and dbid go in the query string, while the selected ids
				// joined with commas, the view id and deleteclass go in the POST body.
				buttonJs.append("\t\t\t\turl: 'platform/eform/bpmsCRUDClient/deleteTableRow.json?tableName="+dbtable+"&isbpm="+isbpm+"&dbid="+dbid+"', \n");
				buttonJs.append("\t\t\t\tdata: {ids : ids.join(','),viewid:'"+viewid+"',deleteclass:'"+javaEvent+"'},\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\t\t\t\ttype: 'post',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\t\t\t\tdataType: 'json',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\t\t\t\tsuccess: function(r) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				// Only r.flag equal to 'success' runs afterEvent, reloads the grid through the
				// page's tableid+"Reload" function and shows a message. Anything else shows
				// r.error.
				buttonJs.append("\t\t\t\t\tif (r.flag == 'success') {"+afterEvent+";"+tableid+"Reload();layer.msg('删除成功！');} else {\t\n");
				buttonJs.append("\t\t\t\t\t\tlayer.alert('删除失败！' + r.error, {\t\t\t\t\t\t\t\t\t    \n");
				buttonJs.append("\t\t\t\t\t\t\ticon: 7,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\t\t\t\t\t\t\tarea: ['400px', ''],\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\t\t\t\t\t\t\tcloseBtn: 0         \t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\t\t\t\t\t\t});\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\t\t\t\t\t}  \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\t\t\t\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("\t\t\t}); \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				// The confirm dialog is closed in the same callback straight after the request is
				// issued, without waiting for the response.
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
				if(isbpm.equals("Y")) {
					regsb.append("$(\"#"+id+"\").hide();\n");
				}
			}else if(buttontype.equals("5")){
				// addflowtype defaults to "1". Only "1" and "2" fill buttonJs.
				String addflowtype=el.attributeValue("addflowtype")!=null?el.attributeValue("addflowtype"):"1";
				if ("1".equals(addflowtype)) {
					// Mode "1" opens the same add form as buttontype 1, without the insert-mode
					// guard, the sub-list guard or the events.
					buttonJs.append("function() {                                                                       \n");
					buttonJs.append("\tvar ids = $(\"#"+tableid+"\").eformDataList(\"getSelected\")                               \n");
					buttonJs.append("\tvar rowData = $('#"+tableid+"').jqGrid('getRowData', ids[0]);\t\t\t\t\t\t\t\t\t\n");
					buttonJs.append("\tlayer.open({                                                                     \n");
					buttonJs.append("\t\ttype: 2,                                                                     \n");
					buttonJs.append("\t\tarea: ['100%', '100%'],                                                      \n");
					buttonJs.append("\t\ttitle: '添加',                                                                \n");
					buttonJs.append("\t\tskin: 'bs-modal',                                                            \n");
					buttonJs.append("\t\tmaxmin: false,                                                               \n");
					buttonJs.append("\t\tcontent: 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId="+formid+fkpara+"&grid="+tableid+"'"+paraString+"     \n");
					buttonJs.append("\t});                                                                              \n");
					buttonJs.append("}                                                                                  \n");
				} else if("2".equals(addflowtype)){
					buttonJs.append("function() {                                                                                       \n");
					buttonJs.append("\tvar ids = $(\"#"+tableid+"\").eformDataList(\"getSelected\")                               \n");
					// Mode "2" starts a workflow for one existing row, so exactly one row must be
					// selected.
					buttonJs.append("\tif (ids.length == 0) {                                                                          \n");
					buttonJs.append("\t\tlayer.alert('请选择数据！', {                                                               \n");
					buttonJs.append("\t\t\ticon: 7,                                                                                \n");
					buttonJs.append("\t\t\tarea: ['400px', ''],                                                                    \n");
					buttonJs.append("\t\t\tcloseBtn: 0                                                                             \n");
					buttonJs.append("\t\t});                                                                                         \n");
					buttonJs.append("\t\treturn false;                                                                               \n");
					buttonJs.append("\t} else if (ids.length > 1) {                                                                    \n");
					buttonJs.append("\t\tlayer.alert('请选择一条数据！', {                                                           \n");
					buttonJs.append("\t\t\ticon: 7,                                                                                \n");
					buttonJs.append("\t\t\tarea: ['400px', ''],                                                                    \n");
					buttonJs.append("\t\t\tcloseBtn: 0                                                                             \n");
					buttonJs.append("\t\t});                                                                                         \n");
					buttonJs.append("\t\treturn false; \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
					buttonJs.append("\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
					buttonJs.append("\tvar rowData = $('#"+tableid+"').eformDataList('getRowData', ids[0]);\t\t\n");
					// The row's primary-key value, from the column named by getTablePK, is what
					// the server checks and what the new flow is linked to as comId.
					buttonJs.append("\tvar id = rowData."+pk+";\n");
					buttonJs.append("\tvar flag = '1';\n");
					buttonJs.append("\t$.ajax({\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
					buttonJs.append("\t\turl: 'platform/eform/bpmsCRUDClient/checkFlowIsCreate.json', \n");
					buttonJs.append("\t\tdata: {id : id},\t\t\t\t\t\t\t\t\n");
					// The request is synchronous so that flag is set by the success callback
					// before the check below reads it. With an asynchronous call, flag would still
					// be '1'.
					buttonJs.append("\t\tasync: false,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
					buttonJs.append("\t\ttype: 'post',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
					buttonJs.append("\t\tdataType: 'json',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
					buttonJs.append("\t\tsuccess: function(r) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
					buttonJs.append("\t\t\tflag = r.flag;\n");
					buttonJs.append("\t\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
					buttonJs.append("\t}); \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
					// A flag of '2' is treated as the row already having a workflow (per the
					// alert), and nothing more happens.
					buttonJs.append("\tif (flag == '2'){\n");
					buttonJs.append("\t\tlayer.alert('该条数据已发起流程！', {                                                           \n");
					buttonJs.append("\t\t\ticon: 7,                                                                                \n");
					buttonJs.append("\t\t\tarea: ['400px', ''],                                                                    \n");
					buttonJs.append("\t\t\tcloseBtn: 0                                                                             \n");
					buttonJs.append("\t\t});                                                                                         \n");
					buttonJs.append("\t\treturn false; \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
					buttonJs.append("\t}else{\n");
					// The editor is built with the list ancestor's formcode.
					buttonJs.append("\t\tvar processDef = new FlowListEditorBySec('"+bpmformcode+"');\n");
					// doStart is replaced on the prototype, not on processDef, so every
					// FlowListEditorBySec on the page uses this version from then on. pdId is
					// whatever start passes in.
					buttonJs.append("\t\tFlowListEditorBySec.prototype.doStart = function (pdId) {\n");
					buttonJs.append("\t\t\t$.ajax({\n");
					buttonJs.append("\t\t\t\turl: 'platform/eform/bpmsCRUDClient/startflowBylist.json',\n");
					buttonJs.append("\t\t\t\tdata: { formInfoId: '"+bpmformid+"', comId: id, defineId: pdId },\n");
					buttonJs.append("\t\t\t\tasync: false,\n");
					buttonJs.append("\t\t\t\ttype: 'post',\n");
					buttonJs.append("\t\t\t\tdataType: 'json',\n");
					buttonJs.append("\t\t\t\tsuccess: function (r) {\n");
					buttonJs.append("\t\t\t\t\tif (r.flag === \"sucess\") {\n");
					buttonJs.append("\t\t\t\t\t\tflowUtils.detail(r.processInstanceId, 0);\n");
					// After a successful start, the flow detail opens and the grid reloads.
					buttonJs.append("\t\t\t\t\t\t"+tableid+"Reload();\n");
					buttonJs.append("\t\t\t\t\t} else {\n");
					buttonJs.append("\t\t\t\t\t\tlayer.alert(r.error, {\n");
					buttonJs.append("\t\t\t\t\t\t\ticon: 7,\n");
					buttonJs.append("\t\t\t\t\t\t\tarea: ['400px', ''],\n");
					buttonJs.append("\t\t\t\t\t\t\tcloseBtn: 0\n");
					buttonJs.append("\t\t\t\t\t\t});\n");
					buttonJs.append("\t\t\t\t\t}\n");
					buttonJs.append("\t\t\t\t}\n");
					buttonJs.append("\t\t\t});\n");
					buttonJs.append("\t\t}\n");
					buttonJs.append("\t\tprocessDef.start();\n");
					buttonJs.append("\t}\n");
					buttonJs.append("}\n");
				}
				regsb.append("$(\"#"+id+"\").bind('click',"+buttonJs.toString()+");\n");
			}else if(buttontype.equals("6")){ //  导入
				// codename defaults to "", and the import callback reloads the list so imported
				// rows appear.
				String code=el.attributeValue("codename")!=null?el.attributeValue("codename"):"";
				buttonJs.append("function() {                                                                      \t\n");
				buttonJs.append("\texcelImport('"+code+"'"+",{}, function(){                           \t\n");
				buttonJs.append("\t\t$('#"+tableid+"').eformDataList('reloadDataList');\n");
				buttonJs.append("\t});\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
				buttonJs.append("}                                                                                  \n");
				regsb.append("$(\"#"+id+"\").bind('click',"+buttonJs.toString()+");\n");
			}else if(buttontype.equals("7")){
				// The list ancestor's name attribute becomes the exported file name.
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
				// Splits the grid's column models: visible columns other than the 'cb' column go
				// to showColModels, and the rest become unContainFields. Example: columns cb,
				// NAME, ID(hidden) give showCols [NAME] and unContainFields "cb,ID".
				buttonJs.append("\t        var colModels =$('#"+tableid+"').jqGrid('getGridParam','colModel');   \n");
				buttonJs.append("\t        for(var i = 0; i < colModels.length; i++){                               \n");
				buttonJs.append("\t            if(colModels[i].hidden == false && colModels[i].name != 'cb'){       \n");
				buttonJs.append("\t                showColModels.push(colModels[i]);                                \n");
				buttonJs.append("\t            }else{                                                               \n");
				buttonJs.append("\t                blockFields.push(colModels[i].name);                             \n");
				buttonJs.append("\t            }                                                                    \n");
				buttonJs.append("\t        }                                                                        \n");
				buttonJs.append("\t        var dataGridFields = JSON.stringify(colModels);                          \n");
				// expSearchParams is assigned without var, so it is a page global that each export
				// overwrites.
				buttonJs.append("\t        expSearchParams = {};                                                    \n");
				buttonJs.append("\t        expSearchParams.fileType = fileType;                                     \n");
				buttonJs.append("\t        expSearchParams.dataGridFields = dataGridFields;                         \n");
				// Reads page globals named from tableid, plus filterParams, which must already
				// exist when the dialog's export button is pressed.
				buttonJs.append("\t        expSearchParams.keyWord = "+tableid+"KeyWordIn;                          \n");
				buttonJs.append("\t        expSearchParams.param = "+tableid+"ParamIn;                              \n");
				buttonJs.append("\t        expSearchParams.hasRowNum = false;                                       \n");
				buttonJs.append("\t        expSearchParams.sheetName = 'sheet1';                                    \n");
				buttonJs.append("\t        expSearchParams.unContainFields = blockFields.toString();                \n");
				buttonJs.append("\t        expSearchParams.fileName='"+exportname+"';                             \n");
				buttonJs.append("\t        expSearchParams.viewid='"+viewid+"';                                   \n");
				// For a sub-list, pid is the master's JS variable, written unquoted so its current
				// value is read at export time.
				if(sub!=null){
					buttonJs.append("\t        expSearchParams.pid="+sub.attributeValue("id")+";                                   \n");
				}
				buttonJs.append("\t        expSearchParams.tableid='"+tableid+"';                                 \n");
				buttonJs.append("\t        expSearchParams.isbpm='"+isbpm+"';                                     \n");
				buttonJs.append("\t        expSearchParams.comparameter=JSON.stringify(filterParams);               \n");
				buttonJs.append("\t        var showCols = JSON.stringify(showColModels);                            \n");
				buttonJs.append("\t        expSearchParams.layout = layout;                                         \n");
				buttonJs.append("\t        expSearchParams.showCols = showCols;                                     \n");
				// The view's version attribute becomes the last path segment of the export URL.
				buttonJs.append("\t        var url = 'platform/eform/bpmsEformDataOptionsController/dataOperating/exportServerData/"+version+"'; \n");
				buttonJs.append("\t        var ep = new exportData('export', 'export', expSearchParams, url);       \n");
				buttonJs.append("\t        ep.excuteExport();                                                       \n");
				buttonJs.append("\t        layer.close(index);                                                      \n");
				buttonJs.append("\t    },                                               \n");
				buttonJs.append("\t    cancel: function(index, layero){                 \n");
				buttonJs.append("\t        layer.close(index);                          \n");
				buttonJs.append("\t    }                                                \n");
				buttonJs.append("\t});                                                  \n");
				// This closing line has no newline, so the binding below adds its own leading and
				// trailing newlines.
				buttonJs.append("}                                                        ");
				
				regsb.append("\n$('#"+id+"').bind('click',"+buttonJs.toString()+");\n");
			}else if(!StringUtils.isEmpty(funcname)){
				regsb.append("$(\"#"+id+"\").bind('click',function(event){"+funcname+";});\n");
				regsb.append("function "+funcname+"{var url=\""+funcurl+"\"}\n");
			}else{

				// Here each non-empty event_reg_bt_click adds its own binding, so several handlers
				// can attach. Unlike the before and after events, none replaces another.
				List<?> list=el.selectNodes("descendant::events//event");

				for (int i = 0; i < list.size(); i++) {
					Element event = ((Element) list.get(i));
					if ("event_reg_bt_click".equals(event.attributeValue("name"))) {
						String func = event.getText();
						if (func != null && !"".equals(func)) {
							regsb.append("$(\"#"+id+"\").bind('click',function(event){"+func+"});\n");
						}
					}
				}
			}
		}
		// Set even when empty, so callers always receive a non-null script string.
		ret.setJsInit(regsb.toString());
		return ret;
	}

	/**
	 * Intentionally empty: this converter adds nothing at layout time.
	 */
	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle,
			String comHtml) {
	}

}
