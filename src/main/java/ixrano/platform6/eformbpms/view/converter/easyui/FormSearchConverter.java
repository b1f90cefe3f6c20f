/*
 * Builds the advanced-search feature for a data table from a search area element. The output is a
 * hidden dialog holding a form with one labelled input per field child, a permission-wrapped
 * toolbar button that opens it, and the script that ties them together. The table id read from the
 * element's great-grandparent suffixes every generated id, so each table on a page gets its own
 * dialog, form and functions. The script defines searchData<tableid>, which reloads the datagrid
 * with the form's values, and binds the button to open a layer popup over the dialog. Any picker
 * focus handlers collected while walking the fields are appended after it.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class FormSearchConverter extends BaseConverter implements Converter {

	/** 
	 * doConvert  (转换form控件为easyui控件)
	 * 添加高级查询div标签，用于高级查询使用
	 * 页面揭露div标签
	 * 高级查询按钮标签
	 */
	@Override
	public H5Component doConvert(Element el, Element p_el) {
		// The great-grandparent of the search element must carry an id attribute, or
		// attribute("id") returns null and getValue throws NullPointerException. That id becomes
		// the table id used in every element id and function name below.
		String tableid = (String)el.getParent().getParent().getParent().attribute("id").getValue();
		// isbpm defaults to N when absent, and only the exact value Y adds the workflow-state
		// filter to the search script.
		String isbpm = el.getParent().getParent().getParent().attributeValue("isbpm") == null ? "N" : el.getParent().getParent().getParent().attributeValue("isbpm");
		// Empty width and height are later replaced by the popup defaults of 650 and 200 pixels.
		String width = el.attributeValue("areawidth") == null ? "" : el.attributeValue("areawidth");
		String height = el.attributeValue("areaheight") == null ? "" : el.attributeValue("areaheight");
		H5Component ret = new H5Component();
		// Raw iterator over the element's direct children; each child other than events describes
		// one search field.
		Iterator it = el.elementIterator();
		StringBuilder temp = new StringBuilder();
		// Collects focus handlers for the user, dept, group, position and role pickers; they are
		// appended after the main script at the end.
		StringBuilder ctrlInitJstemp = new StringBuilder();
		temp.append("<div id=\"searchDialog" + tableid + "\" style=\"overflow: auto;display: none\"> <form id=\"searchform" + tableid + "\" style=\"padding: 10px;\" > ");
		temp.append("<table class=\"form_commonTable\">");
		// index counts filled table columns rather than fields, and a row holds two label/input
		// pairs. A new tr opens at an even index, and the row closes when index + 1 is even,
		// before the increment at the loop end.
		int index = 0;
		Element filed = null;
		while(it.hasNext()) {
			filed = (Element)it.next();
			//事件标签排除
			if(filed.getName().equals("events")) continue;
			// Each field child must have formControl, name and formFiledID attributes, or getValue
			// on the missing attribute throws NullPointerException; LookupType and defaultValue
			// fall back to empty strings.
			String control = (String) filed.attribute("formControl").getValue();
			String name = (String) filed.attribute("name").getValue();
			String formFiledID = (String) filed.attribute("formFiledID").getValue();
			String LookupType = filed.attribute("LookupType") != null ? (String) filed.attribute("LookupType").getValue() : "";
			String defaultValue = filed.attribute("defaultValue") != null ? (String) filed.attribute("defaultValue").getValue() : "";
			if(index % 2 == 0) {
				temp.append("<tr>");
			}
			// A formControl value that matches none of the branches writes no cells but still
			// advances index as if it had filled a column.
			if(control.equals("text")) {
				temp.append("<th width=\"10%\" style=\"word-break: break-all; word-warp: break-word;\">" + name + ":</th>");
				temp.append("<td width=\"39%\"><input class=\"easyui-validatebox\"\n style=\"width: 99%;\" type=\"text\" name=\"" + formFiledID + "\" value=\"" + defaultValue +"\"/></td>");
			} else if(control.equals("date")) {
				if(index % 2 != 0) {
					index ++;
					temp.append("</tr><tr>");
				}
				// Counts the second column taken by the range so the end-of-loop check closes this
				// row. Example: starting at 0 the range moves index to 1, (1+1)%2 is 0 so the row
				// closes, and the next field starts a row at 2.
				index ++;
				// Both ends get the same defaultValue; the _START and _END suffixes give separate
				// request parameters for the two bounds.
				temp.append("<th width=\"10%\" style=\"word-break: break-all; word-warp: break-word;\">" + name + "(从):</th>");
				temp.append("<td width=\"39%\"><input class=\"easyui-datebox\" editable=\"false\"\n id=\"" + formFiledID + "_START\" name=\"" + formFiledID + "_START\" value=\"" + defaultValue +"\"/></td>");
				temp.append("<th width=\"10%\" style=\"word-break: break-all; word-warp: break-word;\">" + name + "(至):</th>");
				temp.append("<td width=\"39%\"><input class=\"easyui-datebox\" editable=\"false\"\n id=\"" + formFiledID + "_END\" name=\"" + formFiledID + "_END\" value=\"" + defaultValue +"\"/></td>");
			} else if(control.equals("dateTime")) {
				// Same two-column rule as the date branch, using datetime boxes.
				if(index % 2 != 0) {
					index ++;
					temp.append("</tr><tr>");
				}
				index ++;
				temp.append("<th width=\"10%\" style=\"word-break: break-all; word-warp: break-word;\">" + name + "(从):</th>");
				temp.append("<td width=\"39%\"><input class=\"easyui-datetimebox\" editable=\"false\"\n id=\"" + formFiledID + "_START\" name=\"" + formFiledID + "_START\" value=\"" + defaultValue +"\"/></td>");
				temp.append("<th width=\"10%\" style=\"word-break: break-all; word-warp: break-word;\">" + name + "(至):</th>");
				temp.append("<td width=\"39%\"><input class=\"easyui-datetimebox\" editable=\"false\"\n id=\"" + formFiledID + "_END\" name=\"" + formFiledID + "_END\" value=\"" + defaultValue +"\"/></td>");
			} else if(control.equals("number")) {
				temp.append("<th width=\"10%\" style=\"word-break: break-all; word-warp: break-word;\">" + name + ":</th>");
				temp.append("<td width=\"39%\"><input class=\"easyui-numberbox\"\n style=\"width: 99%;\" type=\"text\" name=\"" + formFiledID + "\" value=\"" + defaultValue +"\"/></td>");
			} else if(control.equals("select")) {
				temp.append("<th width=\"10%\" style=\"word-break: break-all; word-warp: break-word;\">" + name + ":</th>");
				// Emits a pt6:syslookup tag rather than plain HTML, leaving its rendering to that
				// tag library; lookupCode is the field's LookupType.
				temp.append("<td width=\"39%\"><pt6:syslookup defaultValue=\"" + defaultValue + "\" name=\"" + formFiledID + "\"\n" + 
						" id=\"" + formFiledID + "\" title=\"" + name + "\" isNull=\"true\"\n" + 
						" lookupCode=\"" + LookupType + "\"\n" + 
						" dataOptions=\"width:151,editable:false,panelHeight:'auto',onShowPanel:comboboxOnShowPanel\">\n" + 
						" </pt6:syslookup></td>");
			} else if(control.equals("checkbox")) {
				temp.append("<th width=\"10%\" style=\"word-break: break-all; word-warp: break-word;\">" + name + ":</th>");
				// Checkbox and radio likewise use pt6 tags fed by LookupType, with canUse passed
				// as 0.
				temp.append("<td width=\"39%\"><pt6:JigsawCheckBox name=\"" + formFiledID + "\" title=\"" + name + "\"\n" + 
						" canUse=\"0\" lookupCode=\"" + LookupType + "\" /></td>");
			} else if(control.equals("radio")) {
				temp.append("<th width=\"10%\" style=\"word-break: break-all; word-warp: break-word;\">" + name + ":</th>");
				temp.append("<td width=\"39%\"><pt6:JigsawRadio name=\"" + formFiledID + "\" title=\"" + name + "\"\n" + 
						" canUse=\"0\" lookupCode=\"" + LookupType + "\" /></td>");
			} else if(control.equals("userSelect")) {
				temp.append("<th width=\"10%\" style=\"word-break: break-all; word-warp: break-word;\">" + name + ":</th>");
				// A hidden input holds the chosen value under formFiledID, and a read-only visible
				// Alias input shows its text; the picker fills both.
				temp.append("<td width=\"39%\"><input title=\"" + name + "\" class=\"inputbox\"\n" + 
						" type=\"hidden\" name=\"" + formFiledID + "\" id=\"" + formFiledID + "\" />\n" + 
						" <div class=\"\">\n" + 
						" <input class=\"easyui-validatebox\" type=\"text\" title=\"" + name + "\"\n" + 
						" name=\"" + formFiledID + "Alias\" id=\"" + formFiledID + "Alias\" readOnly=\"readOnly\"></input>\n" + 
						" </div></td>");
				
				// On focus of the Alias input an EasyuiCommonSelect of the matching type is
				// created with the hidden and visible input ids, then the input is blurred so a
				// later focus fires the handler again.
				ctrlInitJstemp.append("$('#" + formFiledID + "Alias').on('focus',function(e){");
				ctrlInitJstemp.append("\tnew EasyuiCommonSelect({type:'userSelect', idFiled:'" + formFiledID + "',textFiled:'" + formFiledID + "Alias',viewScope:'currentOrg'});this.blur();");
				ctrlInitJstemp.append("}); ");
			} else if(control.equals("deptSelect")) {
				// The dept, group, position and role branches repeat the user picker's cell markup
				// and focus script, passing their own type to EasyuiCommonSelect.
				temp.append("<td width=\"39%\"><input title=\"" + name + "\" class=\"inputbox\"\n" + 
						" type=\"hidden\" name=\"" + formFiledID + "\" id=\"" + formFiledID + "\" />\n" + 
						" <div class=\"\">\n" + 
						" <input class=\"easyui-validatebox\" type=\"text\" title=\"" + name + "\"\n" + 
						" name=\"" + formFiledID + "Alias\" id=\"" + formFiledID + "Alias\" readOnly=\"readOnly\"></input>\n" + 
						" </div></td>");
				
				ctrlInitJstemp.append("$('#" + formFiledID + "Alias').on('focus',function(e){");
				ctrlInitJstemp.append("\tnew EasyuiCommonSelect({type:'deptSelect', idFiled:'" + formFiledID + "',textFiled:'" + formFiledID + "Alias',viewScope:'currentOrg'});this.blur();");
				ctrlInitJstemp.append("}); ");
			} else if(control.equals("groupSelect")) {
				temp.append("<td width=\"39%\"><input title=\"" + name + "\" class=\"inputbox\"\n" + 
						" type=\"hidden\" name=\"" + formFiledID + "\" id=\"" + formFiledID + "\" />\n" + 
						" <div class=\"\">\n" + 
						" <input class=\"easyui-validatebox\" type=\"text\" title=\"" + name + "\"\n" + 
						" name=\"" + formFiledID + "Alias\" id=\"" + formFiledID + "Alias\" readOnly=\"readOnly\"></input>\n" + 
						" </div></td>");
				
				ctrlInitJstemp.append("$('#" + formFiledID + "Alias').on('focus',function(e){");
				ctrlInitJstemp.append("\tnew EasyuiCommonSelect({type:'groupSelect', idFiled:'" + formFiledID + "',textFiled:'" + formFiledID + "Alias',viewScope:'currentOrg'});this.blur();");
				ctrlInitJstemp.append("}); ");
			} else if(control.equals("positionSelect")) {
				temp.append("<td width=\"39%\"><input title=\"" + name + "\" class=\"inputbox\"\n" + 
						" type=\"hidden\" name=\"" + formFiledID + "\" id=\"" + formFiledID + "\" />\n" + 
						" <div class=\"\">\n" + 
						" <input class=\"easyui-validatebox\" type=\"text\" title=\"" + name + "\"\n" + 
						" name=\"" + formFiledID + "Alias\" id=\"" + formFiledID + "Alias\" readOnly=\"readOnly\"></input>\n" + 
						" </div></td>");
				
				ctrlInitJstemp.append("$('#" + formFiledID + "Alias').on('focus',function(e){");
				ctrlInitJstemp.append("\tnew EasyuiCommonSelect({type:'positionSelect', idFiled:'" + formFiledID + "',textFiled:'" + formFiledID + "Alias',viewScope:'currentOrg'});this.blur();");
				ctrlInitJstemp.append("}); ");
			} else if(control.equals("roleSelect")) {
				temp.append("<td width=\"39%\"><input title=\"" + name + "\" class=\"inputbox\"\n" + 
						" type=\"hidden\" name=\"" + formFiledID + "\" id=\"" + formFiledID + "\" />\n" + 
						" <div class=\"\">\n" + 
						" <input class=\"easyui-validatebox\" type=\"text\" title=\"" + name + "\"\n" + 
						" name=\"" + formFiledID + "Alias\" id=\"" + formFiledID + "Alias\" readOnly=\"readOnly\"></input>\n" + 
						" </div></td>");
				
				ctrlInitJstemp.append("$('#" + formFiledID + "Alias').on('focus',function(e){");
				ctrlInitJstemp.append("\tnew EasyuiCommonSelect({type:'roleSelect', idFiled:'" + formFiledID + "',textFiled:'" + formFiledID + "Alias',viewScope:'currentOrg'});this.blur();");
				ctrlInitJstemp.append("}); ");
			}
			// Closes the row once its second column is filled or when the iterator has no more
			// children.
			if((index + 1) % 2 == 0 || !it.hasNext()) {
				temp.append("</tr>");
			}
			index++;
		}
		temp.append("</table></form></div>");
		// The dialog markup is the block output and stays hidden by display: none until the popup
		// shows it as its content.
		ret.setBlockDom(temp.toString());
		// The query button is wrapped in a sec:accesscontrollist tag whose domainObject
		// formdialog_<tableid>_button_query and hasPermission 3 govern whether it renders; the end
		// tag closes that wrapper.
		ret.setStartTagDom("<sec:accesscontrollist hasPermission=\"3\" domainObject=\"formdialog_" + tableid + "_button_query\" permissionDes=\"高级查询\">\n" + 
				"\t\t\t\t\t\t\t\t<div class=\"ext-selector-div\"><a class=\"easyui-linkbutton\"  plain=\"true\" id=\"searchAll" + tableid + "\" href=\"javascript:void(0);\">高级查询 <span class=\"caret\"></span></a>\n" + 
				"\t\t\t\t\t\t\t\t<span class=\"ext-icon changyong\"></span></div>\n");
		ret.setEndTagDom("</sec:accesscontrollist>");
		StringBuilder sb = new StringBuilder();
		// searchData<tableid> serializes the search form, puts it as a JSON string under param
		// with keyWord null, and reloads the datagrid whose id is the table id with that object.
		sb.append("function searchData" + tableid + "(){");
		sb.append(" var para = serializeObject($(\"#searchform" + tableid + "\"));");
		// For workflow tables the value of the <tableid>workFlowSelect element is added as
		// bpmState.
		if(isbpm.equals("Y")) {
			sb.append(" para.bpmState = $('#" + tableid +  "workFlowSelect').val();");
		}
		sb.append("\tvar searchdata = {");
		sb.append("\t\tkeyWord: null,");
		sb.append("\t\tparam:JSON.stringify(para)");
		sb.append("\t};");
		sb.append("\t$('#" + tableid +  "').datagrid('load',searchdata);");
		sb.append("};");
		sb.append("$('#searchAll" + tableid + "').bind('click',function(){");
	
		// width is inserted into the script unquoted, so areawidth must be a plain number for the
		// generated JavaScript to parse.
		if(StringUtils.isNotEmpty(width)) {
			sb.append("var contentWidth = " + width + ";");
		} else {
			sb.append("var contentWidth = 650;");
		}
		// The popup sits just below the button with its right edge aligned to the button's right
		// edge; if that would pass the page's left edge it is narrowed and pinned at 0. Example:
		// button left 300, outer width 80, width 650 gives left -270, so width becomes 380 and
		// left 0.
		sb.append("var top =  $(this).offset().top + $(this).outerHeight(true);");
		sb.append("var left = $(this).offset().left + $(this).outerWidth() - contentWidth;");
		sb.append("if (left < 0){contentWidth = contentWidth + left; left = 0}");
		sb.append("var text = $(this).text();");
		sb.append("var width = $(this).innerWidth();");
		sb.append("layer.config({");
		sb.append("\t  extend: '../css/layer-bootstrap.css'");
		sb.append("});");
		sb.append("layer.open({");
		sb.append("\ttype: 1,");
		sb.append("\tshift: 5,");
		sb.append("\ttitle: false,");
		sb.append("\tscrollbar: true,"); 
		sb.append("\tmove : false,");
		sb.append(" area:[");
		sb.append("contentWidth + 'px',");
		// height is quoted with px appended, so areaheight is given without a unit.
		if(StringUtils.isNotEmpty(height)) {
			sb.append("'" + height + "px'],");
		} else {
			sb.append("'200px'],");
		}
		sb.append("\toffset: [top + 'px', left + 'px'],");
		sb.append("\tcloseBtn: 0,");

		sb.append("\tshadeClose: true,");
		sb.append("\tbtn: ['查询', '清空', '取消'],");
		sb.append("\tcontent: $('#searchDialog" + tableid + "'),");
		sb.append("\tsuccess : function(layero, index) {");
        // On open, the layer element is set to 200px high with scrolling.
        sb.append("    $(layero).css('height','200px').css('overflow','auto'); ");
		sb.append("\t},");
		// The first button searches and closes. The second clears the form, searches again with
		// the emptied values, closes and returns false. The third only closes.
		sb.append("\tyes: function(index, layero){");
		sb.append("\t\tsearchData" + tableid + "(); layer.close(index);");
		sb.append("\t},");
		sb.append("\tbtn2: function(index, layero){");
		sb.append("\t\tclearFormData($(\"#searchform" + tableid + "\")); searchData" + tableid + "(); layer.close(index); return false;");
		sb.append("\t},");
		sb.append("\tbtn3: function(index, layero){\t");
		sb.append("\tlayer.close(index);}");
		sb.append("});");
		sb.append("});");
		// Picker handlers follow the main script, so they are bound in the same jsInit run as the
		// button's click binding.
		ret.setJsInit(sb.toString() + ctrlInitJstemp.toString());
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
