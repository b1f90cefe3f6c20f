/*
 * Turns the search-area element of a data-list definition into an H5Component that holds popup
 * markup, an advanced-search button and the script that drives them. doConvert reads the list id
 * and the isbpm flag from the ancestor three levels up. It then walks the direct children and
 * writes one grid cell per field according to its formControl value; date, dateTime and number
 * fields get two cells, a start one and an end one. The fields go into the block DOM and the
 * button into the start and end tags. The script defines the search function, opens a layer popup
 * from the button and sets up the pickers, and each field's own handlers are appended after it.
 * layout does nothing.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
*
* @ClassName: DataListFormSearchConverter
* @Description: 数据列表查询区域转换构件
*
*/
public class DataListFormSearchConverter extends BaseConverter implements
		Converter {


	/**
	 * Builds all three HTML fragments and the init script in one pass over el's children. Every
	 * generated id is suffixed or prefixed with tableid, so two lists on one page get separate
	 * dialogs, forms and functions. For example, tableid "t1" gives searchDialogt1, searchformt1,
	 * searchAllt1 and searchDatat1.
	 */
	@Override
	public H5Component doConvert(Element el,Element parentEl) {
		// the data list element sits three levels above the search area
		String tableid = el.getParent().getParent().getParent()
				.attribute("id").getValue();
		// A missing isbpm attribute becomes "N". Only the exact value "Y" later adds the bpmState
		// line to the search function.
		String isbpm = el.getParent().getParent().getParent().attributeValue("isbpm")==null?"N":el.getParent().getParent().getParent().attributeValue("isbpm");
		// A missing areawidth or areaheight becomes an empty string, and the popup script then
		// falls back to 650 px wide or 200 px high. Any value given is pasted into the script as
		// it stands, so areawidth="800" yields "var contentWidth = 800;".
		String width = el.attributeValue("areawidth")==null?"":el.attributeValue("areawidth");
		String height = el.attributeValue("areaheight")==null?"":el.attributeValue("areaheight");
		H5Component ret = new H5Component();
		// Only direct children are visited. Each one is expected to be an Element, because of the
		// cast below.
		Iterator<?> it = el.elementIterator();
		// temp collects the markup. ctrlInitJstemp collects the per-field event handlers, which
		// are placed after the shared script at the end.
		StringBuilder temp = new StringBuilder();
		StringBuilder ctrlInitJstemp = new StringBuilder();
		// The wrapper starts hidden with display:none and becomes visible only as the content of
		// the layer popup opened by the searchAll button.
		temp.append("<div id=\"searchDialog"+tableid+"\" style=\"width:100%;overflow: auto;display: none\" class=\"form-inline\"> <form id=\"searchform"+tableid+"\" > ");
		while (it.hasNext()) {
			Element filed = (Element) it.next();
			// An "events" child describes no search field and produces no output.
			if (filed.getName().equals("events"))
				continue;

			// Every attribute falls back to an empty string. A child with no formControl, or an
			// unrecognised one, matches no branch below and adds nothing.
			String control = filed.attribute("formControl") != null ? filed
					.attribute("formControl").getValue() : "";
			String name = filed.attribute("name") != null ? filed.attribute(
					"name").getValue() : "";
			String formFiledID = filed.attribute("formFiledID") != null ? filed
					.attribute("formFiledID").getValue() : "";
			String LookupType = filed.attribute("LookupType") != null ? filed
					.attribute("LookupType").getValue() : "";
			String defaultValue = filed.attribute("defaultValue") != null ? filed
					.attribute("defaultValue").getValue() : "";
			String customPageUrl = filed.attribute("customPageUrl") != null ? filed
					.attribute("customPageUrl").getValue() : "";

			// A plain text field gives a single cell whose input uses formFiledID as both id and
			// name, prefilled with defaultValue.
			if (control.equals("text")) {
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div><div class=\"input-group-sm col-xs-9 cellcontrol\"><input type=\"text\" value=\""+defaultValue+"\" id=\""+formFiledID+"\" name=\""+formFiledID+"\"\n");
				temp.append("\tclass=\"form-control input-sm cellinput\">\n");
				temp.append("</div></div>\n");
			} else if (control.equals("date")) {
				// A date field becomes a range of two cells. The start input is suffixed _START
				// and the end input _END, and both are prefilled with the same defaultValue.
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol \">\n");
				// The date-picker class is what the shared datepicker call at the end of the
				// script attaches to.
				temp.append("<input type=\"text\" class=\"form-control cellinput-addon date-picker\"  value=\""+defaultValue+"\" id=\""+formFiledID+"_START\" name=\""+formFiledID+"_START\" >\n");
				temp.append("<span id=\""+formFiledID+"_START_button\" class=\"input-group-addon data-box-act\">\n");
				temp.append("\t<i class=\"glyphicon glyphicon-calendar\"></i>\n");
				temp.append("</span>\n");
				temp.append("</div>\n");
				temp.append("</div>\n");
				// Clicking the calendar addon opens the picker of the matching start input.
				ctrlInitJstemp.append("$('#"+formFiledID+"_START_button').click(function(e){\n");
				ctrlInitJstemp.append("\t\t\t$('#"+formFiledID+"_START').datepicker('show');\n");
				ctrlInitJstemp.append("\t\t\t$('#"+formFiledID+"_START').datepicker().trigger('click');\n");
				ctrlInitJstemp.append("}); \n");

				temp.append("<div class=\"col-xs-6 formcell\">\n");
				// The second cell's visible label is the fixed range word, while its title still
				// carries the field name.
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">至</div>\n");
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol \">\n");
				temp.append("<input type=\"text\" class=\"form-control cellinput-addon date-picker\"  value=\""+defaultValue+"\" id=\""+formFiledID+"_END\" name=\""+formFiledID+"_END\" >\n");
				temp.append("<span id=\""+formFiledID+"_END_button\" class=\"input-group-addon data-box-act\">\n");
				temp.append("\t<i class=\"glyphicon glyphicon-calendar\"></i>\n");
				temp.append("</span>\n");
				temp.append("</div>\n");
				temp.append("</div>\n");
				// Same button wiring as the start input, aimed at the _END input.
				ctrlInitJstemp.append("$('#"+formFiledID+"_END_button').click(function(e){\n");
				ctrlInitJstemp.append("\t\t\t$('#"+formFiledID+"_END').datepicker('show');\n");
				ctrlInitJstemp.append("\t\t\t$('#"+formFiledID+"_END').datepicker().trigger('click');\n");
				ctrlInitJstemp.append("}); \n");
			} else if (control.equals("dateTime")) {
				// Same two-cell range as date, but the inputs use the time-picker class and the
				// handlers call datetimepicker, so they are set up by the datetimepicker block at
				// the end.
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol \">\n");
				temp.append("<input type=\"text\" class=\"form-control cellinput-addon time-picker\"  value=\""+defaultValue+"\" id=\""+formFiledID+"_START\" name=\""+formFiledID+"_START\" >\n");
				temp.append("<span id=\""+formFiledID+"_START_button\" class=\"input-group-addon data-box-act\">\n");
				temp.append("\t<i class=\"glyphicon glyphicon-calendar\"></i>\n");
				temp.append("</span>\n");
				temp.append("</div>\n");
				temp.append("</div>\n");
				ctrlInitJstemp.append("$('#"+formFiledID+"_START_button').click(function(e){\n");
				ctrlInitJstemp.append("\t\t\t$('#"+formFiledID+"_START').datetimepicker('show');\n");
				ctrlInitJstemp.append("\t\t\t$('#"+formFiledID+"_START').datetimepicker().trigger('click');\n");
				ctrlInitJstemp.append("}); \n");

				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">至</div>\n");
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol \">\n");
				temp.append("<input type=\"text\" class=\"form-control cellinput-addon time-picker\"  value=\""+defaultValue+"\" id=\""+formFiledID+"_END\" name=\""+formFiledID+"_END\" >\n");
				temp.append("<span id=\""+formFiledID+"_END_button\" class=\"input-group-addon data-box-act\">\n");
				temp.append("\t<i class=\"glyphicon glyphicon-calendar\"></i>\n");
				temp.append("</span>\n");
				temp.append("</div>\n");
				temp.append("</div>\n");
				ctrlInitJstemp.append("$('#"+formFiledID+"_END_button').click(function(e){\n");
				ctrlInitJstemp.append("\t\t\t$('#"+formFiledID+"_END').datetimepicker('show');\n");
				ctrlInitJstemp.append("\t\t\t$('#"+formFiledID+"_END').datetimepicker().trigger('click');\n");
				ctrlInitJstemp.append("}); \n");
			} else if (control.equals("number")) {
				// A number range uses two spinner inputs, each limited to 0 through 999999999999
				// in steps of 1 with no decimals. No handler is added to ctrlInitJstemp; the
				// spinner is declared only through the data-trigger and data-spin attributes.
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol spinner\" data-trigger=\"spinner\">\n");
				temp.append("<input type=\"text\" class=\"form-control cellinput-addon\" value=\""+defaultValue+"\" id=\""+formFiledID+"_START\" name=\""+formFiledID+"_START\" data-min=\"0\" data-max=\"999999999999\" data-step=\"1\" data-precision=\"0\">\n");
				temp.append("<span class=\"input-group-addon\">\n");
				temp.append("\t<a href=\"javascript:;\" class=\"spin-up\" data-spin=\"up\"><i class=\"fa fa-caret-up\"></i></a>\n");
				temp.append("\t<a href=\"javascript:;\" class=\"spin-down\" data-spin=\"down\"><i class=\"fa fa-caret-down\"></i></a>\n");
				temp.append("</span>\n");
				temp.append("</div>\n");
				temp.append("</div>\n");
				
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">至</div>\n");
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol spinner\" data-trigger=\"spinner\">\n");
				temp.append("<input type=\"text\" class=\"form-control cellinput-addon\" value=\""+defaultValue+"\" id=\""+formFiledID+"_END\" name=\""+formFiledID+"_END\" data-min=\"0\" data-max=\"999999999999\" data-step=\"1\" data-precision=\"0\">\n");
				temp.append("<span class=\"input-group-addon\">\n");
				temp.append("\t<a href=\"javascript:;\" class=\"spin-up\" data-spin=\"up\"><i class=\"fa fa-caret-up\"></i></a>\n");
				temp.append("\t<a href=\"javascript:;\" class=\"spin-down\" data-spin=\"down\"><i class=\"fa fa-caret-down\"></i></a>\n");
				temp.append("</span>\n");
				temp.append("</div>\n");
				temp.append("</div>\n");
			} else if (control.equals("select")) {
		        // Writes a pt6:h5select tag rather than a plain HTML element. LookupType is passed
		        // as lookupCode, and isNull is set to "true".
		        temp.append("<div class=\"col-xs-6 formcell\">\n");
		        temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
		        temp.append("<div class=\"input-group-sm col-xs-9 cellcontrol\">\n");
		        temp.append(" <pt6:h5select css_class=\"form-control input-sm cellinput\" defaultValue=\""+defaultValue+"\" id=\""+formFiledID+"\" name=\""+formFiledID+"\" "
		            +"title=\""+name+"\" isNull=\"true\" lookupCode=\""+LookupType+"\" />\n");
		        temp.append("</div></div>\n");
		        
			} else if (control.equals("checkbox")) {
		        // Like select, this writes a pt6 tag with lookupCode taken from LookupType, here
		        // with canUse set to "0".
		        temp.append("<div class=\"col-xs-6 formcell\">\n");
		        temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
		        temp.append("<div class=\"input-group-sm col-xs-9 cellcontrol\">\n");
		        temp.append(" <pt6:h5checkbox css_class=\"checkbox-inline\"  canUse=\"0\" defaultValue=\""+defaultValue+"\" id=\""+formFiledID+"\" name=\""+formFiledID+"\" "
		            +"title=\""+name+"\"  lookupCode=\""+LookupType+"\" />\n");
		        temp.append("</div></div>\n");
			} else if (control.equals("radio")) {
		        // Radio follows the checkbox pattern with the radio tag and radio-inline class.
		        temp.append("<div class=\"col-xs-6 formcell\">\n");
		        temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
		        temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\">\n");
		        temp.append(" <pt6:h5radio css_class=\"radio-inline\"  canUse=\"0\" defaultValue=\""+defaultValue+"\" id=\""+formFiledID+"\" name=\""+formFiledID+"\" "
		            +"title=\""+name+"\"  lookupCode=\""+LookupType+"\" />\n");
		        temp.append("</div></div>\n");
			} else if (control.equals("userSelect")) {
				// A picker field uses a hidden input under formFiledID for the chosen id and a
				// visible text input under formFiledID+"Alias" for its text. Focusing the alias
				// input creates an H5CommonSelect whose type is the control name and whose scope
				// is 'currentOrg'.
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\""+formFiledID+"Alias\" name=\""+formFiledID+"Alias\" >\n");
				temp.append("  <span class=\"input-group-addon\">\n");
				temp.append("   <i class=\"glyphicon glyphicon-user\"></i>\n");
				temp.append(" </span>\n");
				temp.append("</div></div>\n");
				ctrlInitJstemp.append("$('#"+formFiledID+"Alias').on('focus',function(e){\n");
				ctrlInitJstemp.append("\tnew H5CommonSelect({type:'userSelect', idFiled:'"+formFiledID+"',textFiled:'"+formFiledID+"Alias',viewScope:'currentOrg'});\n");
				ctrlInitJstemp.append("}); \n");

			} else if (control.equals("deptSelect")) {
				// Same hidden-plus-Alias layout and focus handler as userSelect, with type
				// 'deptSelect'.
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\""+formFiledID+"Alias\" name=\""+formFiledID+"Alias\" >\n");
				temp.append("  <span class=\"input-group-addon\">\n");
				temp.append("    <i class=\"glyphicon glyphicon-user\"></i>\n");
				temp.append(" </span>\n");
				temp.append("</div></div>\n");
				ctrlInitJstemp.append("$('#"+formFiledID+"Alias').on('focus',function(e){\n");
				ctrlInitJstemp.append("\tnew H5CommonSelect({type:'deptSelect', idFiled:'"+formFiledID+"',textFiled:'"+formFiledID+"Alias',viewScope:'currentOrg'});\n");
				ctrlInitJstemp.append("}); \n");
			} else if (control.equals("orgSelect")) {
				// Same layout and handler as userSelect, with type 'orgSelect'.
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\""+formFiledID+"Alias\" name=\""+formFiledID+"Alias\" >\n");
				temp.append("  <span class=\"input-group-addon\">\n");
				temp.append("    <i class=\"glyphicon glyphicon-user\"></i>\n");
				temp.append(" </span>\n");
				temp.append("</div></div>\n");
				ctrlInitJstemp.append("$('#"+formFiledID+"Alias').on('focus',function(e){\n");
				ctrlInitJstemp.append("\tnew H5CommonSelect({type:'orgSelect', idFiled:'"+formFiledID+"',textFiled:'"+formFiledID+"Alias',viewScope:'currentOrg'});\n");
				ctrlInitJstemp.append("}); \n");
			} else if (control.equals("groupSelect")) {
				// Same layout and handler as userSelect, with type 'groupSelect'.
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\""+formFiledID+"Alias\" name=\""+formFiledID+"Alias\" >\n");
				temp.append("  <span class=\"input-group-addon\">\n");
				temp.append("   <i class=\"glyphicon glyphicon-user\"></i>\n");
				temp.append(" </span>\n");
				temp.append("</div></div>\n");
				ctrlInitJstemp.append("$('#"+formFiledID+"Alias').on('focus',function(e){\n");
				ctrlInitJstemp.append("\tnew H5CommonSelect({type:'groupSelect', idFiled:'"+formFiledID+"',textFiled:'"+formFiledID+"Alias',viewScope:'currentOrg'});\n");
				ctrlInitJstemp.append("}); \n");
			} else if (control.equals("positionSelect")) {
				// Same layout and handler as userSelect, with type 'positionSelect'.
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\""+formFiledID+"Alias\" name=\""+formFiledID+"Alias\" >\n");
				temp.append("  <span class=\"input-group-addon\">\n");
				temp.append("   <i class=\"glyphicon glyphicon-user\"></i>\n");
				temp.append(" </span>\n");
				temp.append("</div></div>\n");
				ctrlInitJstemp.append("$('#"+formFiledID+"Alias').on('focus',function(e){\n");
				ctrlInitJstemp.append("\tnew H5CommonSelect({type:'positionSelect', idFiled:'"+formFiledID+"',textFiled:'"+formFiledID+"Alias',viewScope:'currentOrg'});\n");
				ctrlInitJstemp.append("}); \n");
			} else if (control.equals("roleSelect")) {
				// Same layout and handler as userSelect, with type 'roleSelect'.
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\""+formFiledID+"Alias\" name=\""+formFiledID+"Alias\" >\n");
				temp.append("  <span class=\"input-group-addon\">\n");
				temp.append("   <i class=\"glyphicon glyphicon-user\"></i>\n");
				temp.append(" </span>\n");
				temp.append("</div></div>\n");
				ctrlInitJstemp.append("$('#"+formFiledID+"Alias').on('focus',function(e){\n");
				ctrlInitJstemp.append("\tnew H5CommonSelect({type:'roleSelect', idFiled:'"+formFiledID+"',textFiled:'"+formFiledID+"Alias',viewScope:'currentOrg'});\n");
				ctrlInitJstemp.append("}); \n");
			} else if (control.equals("customPage")) {
		        // A custom page field shows a read-only input under formFiledID+"Name" and keeps a
		        // hidden input under formFiledID. Both start with defaultValue.
		        temp.append("<div class=\"col-xs-6 formcell\">\n");
		        temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div><div class=\"input-group-sm col-xs-9 cellcontrol\">");
		        temp.append("\t<input type=\"text\" value=\""+defaultValue+"\" id=\""+formFiledID+"Name\" name=\""+formFiledID+"Name\"\n");
				temp.append("\t\tclass=\"form-control input-sm cellinput\" readonly=\"readonly\">\n");
				temp.append("\t<input type=\"hidden\" value=\""+defaultValue+"\" id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("</div></div>\n");
				// Clicking the read-only input calls openCustomDialogLayer with the field id and
				// the customPageUrl attribute. It passes an empty callback and three empty
				// trailing arguments.
				ctrlInitJstemp.append("$('#"+formFiledID+"Name').on('click',function(e){\n");
				ctrlInitJstemp.append("  openCustomDialogLayer('"+formFiledID+"', '"+customPageUrl+"',function callBack(retData){},'','','');\n");
				ctrlInitJstemp.append(" });\n");
			}
		}
		// Closes the form and dialog div opened before the loop.
		temp.append("</form></div>\n");
		ret.setBlockDom(temp.toString());
		// The start tag holds the searchAll button that the generated click handler binds to by
		// id. The end tag closes the button's wrapper div.
		ret.setStartTagDom("<div class=\"input-group-btn form-tool-searchbtn\"><a id=\"searchAll"+tableid+"\" href=\"javascript:void(0)\" class=\"btn btn-defaul btn-sm\" role=\"button\" title=\"高级查询\">高级查询 <span class=\"caret\"></span></a>\n");
		ret.setEndTagDom("</div>\n");
		StringBuilder sb = new StringBuilder();
		// searchData serializes the search form, optionally adds bpmState, and reloads the list
		// through eformDataList with keyWord null and the serialized parameters.
		sb.append("function searchData"+tableid+"(){\n");
		sb.append(" var para = serializeObjectForEform($(\"#searchform"+tableid+"\"));\n");
		if(isbpm.equals("Y")){
			// Reads the workflow state from a sibling element whose id is tableid followed by
			// "workFlowSelect".
			sb.append(" para.bpmState = $('#"+tableid+"workFlowSelect').val();\n");
		}
		sb.append("\tvar searchdata = {\n");
		sb.append("\t\tkeyWord: null,\n");
		sb.append("\t\tparam:JSON.stringify(para)\n");
		sb.append("\t};\n");
		// Also stores the keyword and the parameters in page-level variables named after tableid,
		// for example t1KeyWordIn and t1ParamIn.
		sb.append(tableid+"KeyWordIn=\"\";\n");
		sb.append(tableid+"ParamIn=JSON.stringify(para);\n");
        sb.append("\t$('#").append(tableid).append("').eformDataList('reloadDataList',{datatype: 'json',postData: searchdata});\n");
		sb.append("};\n");
		// Returning false on Enter (key code 13) stops the key from submitting the form. A search
		// then runs only through the popup's buttons.
		sb.append("$(\"#searchform"+tableid+"\").on('keydown', function (e) {\n");
        sb.append("\t\tif (e.keyCode == '13') {\n");
        sb.append("\t\t\treturn false;\n");
        sb.append("\t\t}\n");
        sb.append("\t});\n");
    
        // popup with the search form, anchored below the advanced search button
        sb.append("$('#searchAll"+tableid+"').bind('click',function(){\n");
        // A configured areawidth replaces the 650 px default, and the popup script may still
        // shrink it.
        if(StringUtils.isNotEmpty(width)){
        	  sb.append("var contentWidth = "+width+";\n");
        }else{
        	sb.append("var contentWidth = 650;\n");
        }
        
        // The popup is placed just below the button with its right edge aligned to the button's
        // right edge. For example, a button at left 700 with outer width 100 and contentWidth 650
        // gives left = 150.
        sb.append("var top =  $(this).offset().top + $(this).outerHeight(true);\n");
        sb.append("var left = $(this).offset().left + $(this).outerWidth() - contentWidth;\n");
        // If that would push the popup past the left edge, it is clipped. A button at left 200,
        // width 100 and contentWidth 650 gives left -350, so contentWidth becomes 300 and left
        // becomes 0.
        sb.append("if (left < 0){contentWidth = contentWidth + left; left = 0}\n");
        // The button's text and inner width are captured here for the label drawn in the success
        // callback.
        sb.append("var text = $(this).text();\n");
        sb.append("var width = $(this).innerWidth();\n");
		// Extends layer with the bootstrap skin stylesheet before the popup opens.
		sb.append("layer.config({\n");
		sb.append("\t  extend: 'skin/layer-bootstrap.css'\n");
		sb.append("});\n");
    	// Type 1 makes layer show the existing searchDialog element as content instead of loading
    	// a page. Title, move and the close button are turned off, and clicking the shade closes
    	// the popup.
    	sb.append("layer.open({\n");
        sb.append("\ttype: 1,\n");
        sb.append("\tshift: 5,\n");
        sb.append("\ttitle: false,\n");
        sb.append("\tscrollbar: false,\n");
        sb.append("\tmove : false,\n");
        sb.append(" area:[\n");
     	sb.append("contentWidth + 'px',\n");
     	// The height comes from areaheight when set, otherwise 200 px, and is joined with the
     	// computed width into the area pair.
     	if(StringUtils.isNotEmpty(height)){		
     		sb.append("'"+height+"px'],\n");
     	}else{
     		sb.append("'200px'],\n");
     	}
    	sb.append("\toffset: [top + 'px', left + 'px'],\n");
        sb.append("\tcloseBtn: 0,\n");
        sb.append("\tshadeClose: true,\n");
        // There are three buttons. The first runs the search and closes the popup. The second
        // clears the form, runs the search and closes. The third only closes.
        sb.append("\tbtn: ['查询', '清空', '取消'],\n");
        sb.append("\tcontent: $('#searchDialog"+tableid+"'),\n");
        sb.append("\tsuccess : function(layero, index) {\n");
        // A label copying the button's text is added to the popup and sized to the button's inner
        // width. Clicking it closes the popup.
        sb.append("\t\tvar serachLabel = $('<div class=\"serachLabel\"><span>'+ text +'</span><span class=\"caret\"></span></div>').appendTo(layero);\n");
        sb.append("\t\tserachLabel.bind('click', function(){\n");
        sb.append("\t\t\tlayer.close(index);\n");
        sb.append("\t\t});\n");
        sb.append("\t\tserachLabel.css('width', width + 'px');\n");
        sb.append("\t},\n");
        sb.append("\tyes: function(index, layero){\n");
        sb.append("\t\tsearchData"+tableid+"(); layer.close(index);\n");
        sb.append("\t},\n");
        sb.append("\tbtn2: function(index, layero){\n");
        // Clearing is followed by a search, so the list reloads without filters.
        sb.append("\t\tclearFormData($(\"#searchform"+tableid+"\")); searchData"+tableid+"(); layer.close(index); return false;\n");
        sb.append("\t},\n");
        sb.append("\tbtn3: function(index, layero){\t\n");
        sb.append("\tlayer.close(index);}\n");
        sb.append("});\n");
        sb.append("});\n");
        // This call reaches every .date-picker element on the page, not only this form. The shared
        // #ui-datepicker-div gets a high z-index 100 ms after it opens.
        sb.append(" $('.date-picker').datepicker({ \n");
        sb.append("\tbeforeShow: function () {\n");
        sb.append("\t\tsetTimeout(function () {\n");
        sb.append("\t\t\t$('#ui-datepicker-div').css('z-index', 99999999);\n");
        sb.append("\t\t}, 100);\n");
        sb.append("\t}\n");
        sb.append("});\n");
        // The datetimepicker setup covers every .time-picker on the page. It shows a single line
        // with seconds and a button panel whose close button has custom text.
        sb.append(" $('.time-picker').datetimepicker({\n");
        sb.append("  \toneLine:true, \n");
        sb.append("  \tcloseText:'确定', \n");
        sb.append("  \tshowButtonPanel:true, \n");
        sb.append("  \tshowSecond:true,\n");
        sb.append("  \tbeforeShow: function(selectedDate) {\n");
        // When the input is empty, the picker is moved to the current date and the input is
        // cleared again. The picker then opens on now without leaving a value in the field.
        sb.append("  \t\tif($('#'+selectedDate.id).val()==\"\"){\n");
        sb.append("  \t\t\t$(this).datetimepicker(\"setDate\", new Date());\n");
        sb.append("  \t\t\t$('#'+selectedDate.id).val('');\n");
        sb.append(" \t\t}\n");
        sb.append(" \t\tsetTimeout(function () {\n");
        sb.append(" \t\t\t$('#ui-datepicker-div').css(\"z-index\", 99999999);\n");
        sb.append(" \t\t}, 100);\n");
        sb.append("  \t}\n");
        sb.append(" });\n");
        

        // The shared script comes first and the per-field handlers follow, joined into one init
        // string.
        ret.setJsInit(sb.toString() + ctrlInitJstemp.toString());
		return ret;
	}

	/**
	 * Does nothing, so this converter's output is not changed at layout time.
	 */
	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) {
	}
	

}
