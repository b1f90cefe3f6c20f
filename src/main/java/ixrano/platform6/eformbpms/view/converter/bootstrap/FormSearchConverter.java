/*
 * Builds an "advanced search" popup for a jqGrid table from a dom4j element whose child elements
 * each describe one search field. doConvert reads the table id and BPM flag from the element's
 * great-grandparent. It then walks the children, choosing markup by each child's formControl
 * value. Two builders are filled side by side: one collects the hidden dialog HTML, the other
 * collects per-control JavaScript handlers. The returned H5Component carries the dialog block, a
 * toggle button as start/end tags, and init script. That script is a shared search/popup/picker
 * script followed by the per-control handlers.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * Converter for the search-area element; all of its output is text (HTML and JavaScript) placed on
 * the H5Component, and it keeps no state between calls.
 */
public class FormSearchConverter extends BaseConverter implements Converter{
	
	/**
	 * Every element id and JavaScript name it emits is suffixed with the table id, so that several
	 * grids can share one page. For example, tableid "t1" yields searchDialogt1, searchformt1,
	 * searchAllt1 and function searchDatat1. Only children whose formControl matches a handled
	 * value produce markup.
	 */
	@Override
	public H5Component doConvert(Element el, Element p_el) {		
		// The table element is assumed to be exactly three levels above el. If an ancestor is
		// missing or has no id attribute, this line throws a NullPointerException before any
		// output is built.
		String tableid=el.getParent().getParent().getParent().attribute("id").getValue();
        // A missing isbpm attribute counts as "N"; only the exact value "Y" later adds the
        // workflow-state parameter to the search request.
        String isbpm=el.getParent().getParent().getParent().attributeValue("isbpm")==null?"N"
        		:el.getParent().getParent().getParent().attributeValue("isbpm");
		// Empty width and height mean "use the defaults" later: 650 for the popup width and 200px
		// for its height.
		String width=el.attributeValue("areawidth")==null?"":el.attributeValue("areawidth");
		String height=el.attributeValue("areaheight")==null?"":el.attributeValue("areaheight");
		H5Component ret = new H5Component();
		Iterator<?> it = el.elementIterator();
		// Receives the dialog markup, which becomes blockDom.
		StringBuilder temp = new StringBuilder();// 渲染代码拼接
		// Receives JavaScript that binds individual controls by id; it is appended after the
		// shared script when jsInit is set.
		StringBuilder ctrlInitJstemp = new StringBuilder();
	
		// The dialog starts hidden (display: none) because the layer popup below uses this div as
		// its content and shows it on demand.
		temp.append("<div id=\"searchDialog"+tableid+"\" style=\"width:100%;overflow: auto;display: none\" class=\"form-inline\"> <form id=\"searchform"+tableid+"\" > ");
		
		while (it.hasNext()) {
			Element filed = (Element) it.next();
			// Child elements named "events" are not search fields and are skipped before any
			// attributes are read.
			if(filed.getName().equals("events")) continue;
			/**
			 * formControl就是控件的类型
			 * 一般有 text、select、date、dateTime
			 */
			String control = filed.attribute("formControl")!=null?filed.attribute("formControl").getValue():"";
			// Each missing attribute becomes an empty string, so the generated markup gets empty
			// values instead of the text "null".
			String name = filed.attribute("name")!=null?filed.attribute("name").getValue():"";
			String formFiledID = filed.attribute("formFiledID")!=null?filed.attribute("formFiledID").getValue():"";
			String LookupType = filed.attribute("LookupType")!=null?filed.attribute("LookupType").getValue():"";
			String defaultValue = filed.attribute("defaultValue")!=null?filed.attribute("defaultValue").getValue():"";
			String customPageUrl = filed.attribute("customPageUrl")!=null?filed.attribute("customPageUrl").getValue():"";
			
			// The branches are separate ifs, but formControl values are distinct strings, so at
			// most one matches. A value none of them handles, or an empty one, adds nothing to the
			// dialog. Each cell is a Bootstrap col-xs-6, so two cells share a row.
			if(control.equals("text")){
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div><div class=\"input-group-sm col-xs-9 cellcontrol\"><input type=\"text\" value=\""+defaultValue+"\" id=\""+formFiledID+"\" name=\""+formFiledID+"\"\n");
				temp.append("\tclass=\"form-control input-sm cellinput\">\n");
				temp.append("</div></div>\n");
			}
			// A date field becomes a range of two cells with ids suffixed _START and _END; the
			// second is labelled "至" ("to"). For example, formFiledID "CDATE" gives inputs
			// CDATE_START and CDATE_END, with buttons CDATE_START_button and CDATE_END_button.
			// Both inputs start with the same defaultValue.
			if(control.equals("date")){
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n" );
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol \">\n");
				temp.append("<input type=\"text\" class=\"form-control cellinput-addon date-picker\"  value=\""+defaultValue+"\" id=\""+formFiledID+"_START\" name=\""+formFiledID+"_START\" >\n");
				temp.append("<span id=\""+formFiledID+"_START_button\" class=\"input-group-addon data-box-act\">\n");
				temp.append("\t<i class=\"glyphicon glyphicon-calendar\"></i>\n");
				temp.append("</span>\n");
				temp.append("</div>\n");
				temp.append("</div>\n");
				
				// The calendar icon opens the picker of its input; the date-picker class on the
				// input is what the shared script attaches the datepicker to.
				ctrlInitJstemp.append("$('#"+formFiledID+"_START_button').click(function(e){\n");
				ctrlInitJstemp.append("\t\t\t$('#"+formFiledID+"_START').datepicker('show');\n");
				ctrlInitJstemp.append("\t\t\t$('#"+formFiledID+"_START').datepicker().trigger('click');\n");
				ctrlInitJstemp.append("}); \n");
				
				//天数间隔
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">至</div>\n" );
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol \">\n");
				temp.append("<input type=\"text\" class=\"form-control cellinput-addon date-picker\"  value=\""+defaultValue+"\" id=\""+formFiledID+"_END\" name=\""+formFiledID+"_END\" >\n");
				temp.append("<span id=\""+formFiledID+"_END_button\" class=\"input-group-addon data-box-act\">\n");
				temp.append("\t<i class=\"glyphicon glyphicon-calendar\"></i>\n");
				temp.append("</span>\n");
				temp.append("</div>\n");
				temp.append("</div>\n");
				ctrlInitJstemp.append("$('#"+formFiledID+"_END_button').click(function(e){\n");
				ctrlInitJstemp.append("\t\t\t$('#"+formFiledID+"_END').datepicker('show');\n");
				ctrlInitJstemp.append("\t\t\t$('#"+formFiledID+"_END').datepicker().trigger('click');\n");
				ctrlInitJstemp.append("}); \n");
			}
			// Same two-cell range as date, but the inputs carry the time-picker class and the
			// buttons call datetimepicker, which the shared script configures with seconds.
			if(control.equals("dateTime")){
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n" );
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
				//天数间隔
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">至</div>\n" );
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
				
			}
			// A number field also becomes a _START/_END range, using spinner inputs limited to
			// whole numbers from 0 to 999999999999 in steps of 1 (precision 0).
			if(control.equals("number")){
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
				
			}
			// Emits a pt6:h5select tag rather than plain HTML, passing LookupType as lookupCode
			// and allowing an empty choice (isNull true).
			if(control.equals("select")){
				
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n" );
				temp.append("<div class=\"input-group-sm col-xs-9 cellcontrol\">\n");
				temp.append(" <pt6:h5select css_class=\"form-control input-sm cellinput\" defaultValue=\""+defaultValue+"\" id=\""+formFiledID+"\" name=\""+formFiledID+"\" title=\""+name+"\" isNull=\"true\" lookupCode=\""+LookupType+"\" />\n");
				temp.append("</div></div>\n");
				
			}
			// Same pattern as select but with a pt6:h5checkbox tag, canUse "0" and inline checkbox
			// styling.
			if(control.equals("checkbox")){
				
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n" );
				temp.append("<div class=\"input-group-sm col-xs-9 cellcontrol\">\n");
				temp.append(" <pt6:h5checkbox css_class=\"checkbox-inline\"  canUse=\"0\" defaultValue=\""+defaultValue+"\" id=\""+formFiledID+"\" name=\""+formFiledID+"\" title=\""+name+"\"  lookupCode=\""+LookupType+"\" />\n");
				temp.append("</div></div>\n");
			}
			// Same pattern with a pt6:h5radio tag.
			if(control.equals("radio")){
				
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n" );
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\">\n");
				temp.append(" <pt6:h5radio css_class=\"radio-inline\"  canUse=\"0\" defaultValue=\""+defaultValue+"\" id=\""+formFiledID+"\" name=\""+formFiledID+"\" title=\""+name+"\"  lookupCode=\""+LookupType+"\" />\n");
				temp.append("</div></div>\n");
			}
			// Picker fields use two inputs: a hidden one named formFiledID for the selected value
			// and a visible one with "Alias" appended for the display text. The focus handler
			// below passes both ids to H5CommonSelect as idFiled and textFiled. Both inputs are
			// inside the form, so both are serialized on search.
			if(control.equals("userSelect")){
				
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n" );
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\""+formFiledID+"Alias\" name=\""+formFiledID+"Alias\" >\n");
				temp.append("  <span class=\"input-group-addon\">\n");
				temp.append("   <i class=\"glyphicon glyphicon-user\"></i>\n");
				temp.append(" </span>\n");
				temp.append("</div></div>\n");
			
				ctrlInitJstemp.append("$('#"+formFiledID+"Alias').on('focus',function(e){\n");
				ctrlInitJstemp.append("\tnew H5CommonSelect({type:'userSelect', idFiled:'"+formFiledID+"',textFiled:'"+formFiledID+"Alias',viewScope:'currentOrg'});\n");
				ctrlInitJstemp.append("}); \n");
				
			}
			// Same hidden-plus-Alias pattern as userSelect, with type deptSelect and a different
			// icon.
			if(control.equals("deptSelect")){
				
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n" );
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\""+formFiledID+"Alias\" name=\""+formFiledID+"Alias\" >\n");
				temp.append("  <span class=\"input-group-addon\">\n");
				temp.append("    <i class=\"glyphicon glyphicon-equalizer\"></i>\n");
				temp.append(" </span>\n");
				temp.append("</div></div>\n");
				
				ctrlInitJstemp.append("$('#"+formFiledID+"Alias').on('focus',function(e){\n");
				ctrlInitJstemp.append("\tnew H5CommonSelect({type:'deptSelect', idFiled:'"+formFiledID+"',textFiled:'"+formFiledID+"Alias',viewScope:'currentOrg'});\n");
				ctrlInitJstemp.append("}); \n");
				
			}
			// Same pattern with type orgSelect.
			if(control.equals("orgSelect")){
				
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n" );
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\""+formFiledID+"Alias\" name=\""+formFiledID+"Alias\" >\n");
				temp.append("  <span class=\"input-group-addon\">\n");
				temp.append("    <i class=\"glyphicon glyphicon-equalizer\"></i>\n");
				temp.append(" </span>\n");
				temp.append("</div></div>\n");
			
				ctrlInitJstemp.append("$('#"+formFiledID+"Alias').on('focus',function(e){\n");
				ctrlInitJstemp.append("\tnew H5CommonSelect({type:'orgSelect', idFiled:'"+formFiledID+"',textFiled:'"+formFiledID+"Alias',viewScope:'currentOrg'});\n");
				ctrlInitJstemp.append("}); \n");
			}
			// Same pattern with type groupSelect.
			if (control.equals("groupSelect")){
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n" );
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\""+formFiledID+"Alias\" name=\""+formFiledID+"Alias\" >\n");
				temp.append("  <span class=\"input-group-addon\">\n");
				temp.append("   <i class=\"glyphicon glyphicon-equalizer\"></i>\n");
				temp.append(" </span>\n");
				temp.append("</div></div>\n");
			
				ctrlInitJstemp.append("$('#"+formFiledID+"Alias').on('focus',function(e){\n");
				ctrlInitJstemp.append("\tnew H5CommonSelect({type:'groupSelect', idFiled:'"+formFiledID+"',textFiled:'"+formFiledID+"Alias',viewScope:'currentOrg'});\n");
				ctrlInitJstemp.append("}); \n");
			}
			// Same pattern with type positionSelect.
			if (control.equals("positionSelect")){
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n" );
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\""+formFiledID+"Alias\" name=\""+formFiledID+"Alias\" >\n");
				temp.append("  <span class=\"input-group-addon\">\n");
				temp.append("   <i class=\"glyphicon glyphicon-equalizer\"></i>\n");
				temp.append(" </span>\n");
				temp.append("</div></div>\n");
			
				ctrlInitJstemp.append("$('#"+formFiledID+"Alias').on('focus',function(e){\n");
				ctrlInitJstemp.append("\tnew H5CommonSelect({type:'positionSelect', idFiled:'"+formFiledID+"',textFiled:'"+formFiledID+"Alias',viewScope:'currentOrg'});\n");
				ctrlInitJstemp.append("}); \n");
			}
			// Same pattern with type roleSelect.
			if(control.equals("roleSelect")){
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n" );
				temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\""+formFiledID+"Alias\" name=\""+formFiledID+"Alias\" >\n");
				temp.append("  <span class=\"input-group-addon\">\n");
				temp.append("   <i class=\"glyphicon glyphicon-equalizer\"></i>\n");
				temp.append(" </span>\n");
				temp.append("</div></div>\n");
				
				ctrlInitJstemp.append("$('#"+formFiledID+"Alias').on('focus',function(e){\n");
				ctrlInitJstemp.append("\tnew H5CommonSelect({type:'roleSelect', idFiled:'"+formFiledID+"',textFiled:'"+formFiledID+"Alias',viewScope:'currentOrg'});\n");
				ctrlInitJstemp.append("}); \n");
			}
			// A custom page field shows a read-only input with "Name" appended and keeps the value
			// in a hidden input named formFiledID; both start with defaultValue. Clicking the
			// visible input calls openCustomDialogLayer with the field id and customPageUrl,
			// passing an empty callback.
			if(control.equals("customPage")){
				
				temp.append("<div class=\"col-xs-6 formcell\">\n");
				temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div><div class=\"input-group-sm col-xs-9 cellcontrol\">");
				temp.append("\t<input type=\"text\" value=\""+defaultValue+"\" id=\""+formFiledID+"Name\" name=\""+formFiledID+"Name\"\n");
				temp.append("\t\tclass=\"form-control input-sm cellinput\" readonly=\"readonly\">\n");
				temp.append("\t<input type=\"hidden\" value=\""+defaultValue+"\" id=\""+formFiledID+"\" name=\""+formFiledID+"\">\n");
				temp.append("</div></div>\n");
				
				
				ctrlInitJstemp.append("$('#"+formFiledID+"Name').on('click',function(e){\n");
				ctrlInitJstemp.append("  openCustomDialogLayer('"+formFiledID+"', '"+customPageUrl+"',function callBack(retData){},'','','');\n");
				ctrlInitJstemp.append(" });\n");
				
			}
		}
		// Closes the form and dialog opened before the loop; the loop only adds whole cells, so
		// the nesting stays balanced.
		temp.append("</form></div>\n");
		
		ret.setBlockDom(temp.toString());
		// The start tag holds the toggle link (searchAll plus table id, labelled "高级查询", advanced
		// search) whose click handler opens the popup. The end tag closes the wrapping div.
		ret.setStartTagDom("<div class=\"input-group-btn form-tool-searchbtn\"><a id=\"searchAll"+tableid+"\" href=\"javascript:void(0)\" class=\"btn btn-defaul btn-sm\" role=\"button\" title=\"高级查询\">高级查询 <span class=\"caret\"></span></a>\n");
		ret.setEndTagDom("</div>\n");
		
		StringBuilder sb = new StringBuilder();
		
		// searchData serializes the form into an object, optionally adds bpmState from the table's
		// workflow select, and sends it as a JSON string in postData. keyWord is sent as null. It
		// then reloads the grid with datatype json.
		sb.append("function searchData"+tableid+"(){\n");
		sb.append(" var para = serializeObjectForEform($(\"#searchform"+tableid+"\"));\n");
		if(isbpm.equals("Y")){
			sb.append(" para.bpmState = $('#"+tableid+"workFlowSelect').val();\n");
		}
		sb.append("\tvar searchdata = {\n");
		sb.append("\t\tkeyWord: null,\n");
		sb.append("\t\tparam:JSON.stringify(para)\n");
		sb.append("\t};\n");
		// Also stores the empty keyword and the parameter JSON in page-level variables named from
		// the table id, so other page script can read the last search criteria.
		sb.append(tableid+"KeyWordIn=\"\";\n");
		sb.append(tableid+"ParamIn=JSON.stringify(para);\n");	
		sb.append("\t$('#").append(tableid).append("').jqGrid('setGridParam',{datatype: 'json',postData: searchdata}).trigger(\"reloadGrid\");\n");
		sb.append("};\n");
		// Returning false on keyCode 13 stops Enter from submitting the search form, so searches
		// run only through the popup buttons.
		sb.append("$(\"#searchform"+tableid+"\").on('keydown', function (e) {\n");  
		sb.append("\t\tif (e.keyCode == '13') {\n");  
		sb.append("\t\t\treturn false;\n");  
		sb.append("\t\t}\n");  
		sb.append("\t});\n");
		
		//增加高级查询
		sb.append("$('#searchAll"+tableid+"').bind('click',function(){\n");
		// The areawidth text is inserted as a raw JavaScript expression. For example, "800" gives
		// contentWidth = 800; an empty value falls back to 650.
		if(StringUtils.isNotEmpty(width)){
			sb.append("var contentWidth = "+width+";\n");
		}else{
			sb.append("var contentWidth = 650;\n");
		}	
		// Places the popup just below the link and right-aligns it with the link's right edge.
		sb.append("var top =  $(this).offset().top + $(this).outerHeight(true);\n");
		sb.append("var left = $(this).offset().left + $(this).outerWidth() - contentWidth;\n");
		// If right-aligning would start the popup left of the page edge, the overflow is cut from
		// the width. For example, a right edge at 500 with width 650 gives left -150, so the width
		// becomes 500 and left becomes 0.
		sb.append("if (left < 0){contentWidth = contentWidth + left; left = 0}\n");
		// The link's text and inner width are captured here because "this" is no longer the link
		// inside the layer callbacks.
		sb.append("var text = $(this).text();\n");
		sb.append("var width = $(this).innerWidth();\n");
		sb.append("layer.config({\n");
		sb.append("\t  extend: 'skin/layer-bootstrap.css'\n");
		sb.append("});\n");
		sb.append("layer.open({\n");
		sb.append("\ttype: 1,\n");
		sb.append("\tshift: 5,\n");
		sb.append("\ttitle: false,\n");
		sb.append("\tscrollbar: false,\n");
		sb.append("\tmove : false,\n");
		sb.append(" area:[\n");
		sb.append("contentWidth + 'px',\n");
		// The height is quoted with a px suffix; for example, areaheight "300" gives '300px', and
		// an empty value gives '200px'.
		if(StringUtils.isNotEmpty(height)){
			sb.append("'"+height+"px'],\n");
		}else{
			sb.append("'200px'],\n");
		}	
		sb.append("\toffset: [top + 'px', left + 'px'],\n");
		sb.append("\tcloseBtn: 0,\n");
		// Clicking the shade closes the popup without searching, the same as the third button.
		sb.append("\tshadeClose: true,\n");
		// Buttons are search, clear and cancel; the yes, btn2 and btn3 callbacks handle them in
		// that order.
		sb.append("\tbtn: ['查询', '清空', '取消'],\n");
		sb.append("\tcontent: $('#searchDialog"+tableid+"'),\n");
		// On open, a label copying the link's text and width is attached to the popup; clicking it
		// closes the popup, so it acts like the link drawn over the panel.
		sb.append("\tsuccess : function(layero, index) {\n");
		sb.append("\t\tvar serachLabel = $('<div class=\"serachLabel\"><span>'+ text +'</span><span class=\"caret\"></span></div>').appendTo(layero);\n");
		sb.append("\t\tserachLabel.bind('click', function(){\n");
		sb.append("\t\t\tlayer.close(index);\n");
		sb.append("\t\t});\n");
		sb.append("\t\tserachLabel.css('width', width + 'px');\n");
		sb.append("\t},\n");
		// Search runs the query with the current form values, then closes the popup.
		sb.append("\tyes: function(index, layero){\n");
		sb.append("\t\tsearchData"+tableid+"(); layer.close(index);\n");
		sb.append("\t},\n");
		sb.append("\tbtn2: function(index, layero){\n");
		// Clear empties the form, re-runs the search with no criteria, and closes the popup;
		// returning false keeps layer from handling this button click any further itself.
		sb.append("\t\tclearFormData($(\"#searchform"+tableid+"\")); searchData"+tableid+"(); layer.close(index); return false;\n");
		sb.append("\t},\n");
		sb.append("\tbtn3: function(index, layero){\t\n");
		sb.append("\tlayer.close(index);}\n");
		sb.append("});\n");
		sb.append("});\n");
		// Initializes every .date-picker on the page, not only this table's inputs. After 100 ms
		// it raises the calendar's z-index so it shows above the layer popup.
		sb.append(" $('.date-picker').datepicker({ \n");
		sb.append("\tbeforeShow: function () {\n");
		sb.append("\t\tsetTimeout(function () {\n");
		sb.append("\t\t\t$('#ui-datepicker-div').css('z-index', 99999999);\n");
		sb.append("\t\t}, 100);\n");
		sb.append("\t}\n");
		sb.append("});\n");
		// Time pickers show one line with seconds and a button panel whose close button reads "确定"
		// (OK).
		sb.append(" $('.time-picker').datetimepicker({\n");
		sb.append("  \toneLine:true, \n");
		sb.append("  \tcloseText:'确定', \n");
		sb.append("  \tshowButtonPanel:true, \n");
		sb.append("  \tshowSecond:true,\n");
		sb.append("  \tbeforeShow: function(selectedDate) {\n");
		// For an empty input, the picker is set to the current date and time and the input is
		// cleared again. The calendar then opens at "now" without filling in a value.
		sb.append("  \t\tif($('#'+selectedDate.id).val()==\"\"){\n");
		sb.append("  \t\t\t$(this).datetimepicker(\"setDate\", new Date());\n");
		sb.append("  \t\t\t$('#'+selectedDate.id).val('');\n");
		sb.append(" \t\t}\n");
		sb.append(" \t\tsetTimeout(function () {\n");
		sb.append(" \t\t\t$('#ui-datepicker-div').css(\"z-index\", 99999999);\n");
		sb.append(" \t\t}, 100);\n");
		sb.append("  \t}\n");
		sb.append(" });\n");
		// The shared script comes first, followed by the per-control handlers gathered in the
		// loop.
		ret.setJsInit(sb.toString() + ctrlInitJstemp.toString());
		
		return ret;
	}

	/**
	 * Layout is a no-op for this converter: neither layoutEle nor comHtml is read or changed.
	 */
	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml){
	}
}
