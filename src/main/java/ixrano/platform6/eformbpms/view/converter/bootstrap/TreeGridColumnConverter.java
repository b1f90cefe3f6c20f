/*
 * Turns one tree-grid column element of a form definition into browser script for a jqGrid column
 * model. doConvert reads the column's attributes, its parent's width and the first nested
 * tableColRenderer, and builds formatter, key and footer fragments. Read-only columns are written
 * inline. Editable columns go through FormControlFactory, which picks a FormControl by the
 * renderer's formControl name; that control assembles the push statement, often with
 * FormControlCommon supplying event bodies. Every statement appends to a client array named
 * tablecm plus the grid id, so the grid id from the parent's parent ties all output together.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eformbpms.utils.EformCommonUtils;
import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * Converter for one tree-grid column; the nested static types are the per-control column writers
 * used only for editable columns.
 */
public class TreeGridColumnConverter extends BaseConverter implements Converter {

	@Override
	public H5Component doConvert(Element el, Element p_el) {
		// The grid id is the id of the parent element's parent. For ppid "grid1" the output reads
		// "tablecmgrid1.push(...)" and selects "$("#grid1")", so every generated fragment depends
		// on this value.
		String ppid = p_el.getParent().attribute("id").getValue();

		H5Component ret = new H5Component();
		
		String id = el.attributeValue("id");
		String name = el.attributeValue("name");
		String ispkfiled=el.attributeValue("ispkfiled");
		String transform=el.attributeValue("transform")==null?"":el.attributeValue("transform");
		String isEdit="false";
		Element renderer=null;
		// Searches at any depth below the column, and only the first match is used as the
		// renderer. With no match, renderer stays null and isEdit stays "false", so the editable
		// branch further down is reached only when a renderer exists.
		List<?> tableColRenderer = el.selectNodes("descendant::tableColRenderer");
        if(tableColRenderer.size()>0){
        	renderer =(Element) tableColRenderer.get(0);
        	// A missing isedit counts as "N". Any other value, including "Y" or a lowercase "n",
        	// makes the column editable.
        	isEdit = renderer.attributeValue("isedit")==null?"N":renderer.attributeValue("isedit");
        	if("N".equals(isEdit)){
        		isEdit = "false";
        	}
        	else{
        		isEdit = "true";
        	}
        }
		String pkfiled="";
		// Only the exact value "Y" marks the key column; the fragment keeps its trailing comma
		// because it is spliced directly before the next option.
		if(ispkfiled !=null && "Y".equals(ispkfiled)){
			pkfiled="key: true,";
		}

		String e_align = el.attributeValue("align");
		String e_hidden = el.attributeValue("hidden");
		// Width resolution: the column's own width wins; if it is blank, the parent's width is
		// used, else "150". For example, no width on the column and width "80" on the parent gives
		// "80px" in the output.
		String e_width = el.attributeValue("width")==null?"":el.attributeValue("width");
		String p_width = p_el.attributeValue("width");
		
		if(e_width==null || "".equals(e_width)){
			if(p_width!=null)
				e_width = p_width;
			else
				e_width = "150";
		}

		//format，如果设置了format信息，那么给grid的column中设定formatter
		String e_format = el.attribute("format")==null?"":el.attributeValue("format");
		String r_format = "";
		// Each known pattern maps to the name of a client-side formatter function. An unknown
		// pattern leaves r_format empty, so no formatter option is emitted. Every fragment ends
		// with ", " because it is inserted ahead of "hidden:".
		if(e_format!=null && !"".equals(e_format)){
			if("yyyy-mm-dd".equals(e_format)){
				r_format = " formatter:format, ";
			}else if("yyyy-mm-dd 24h:mi".equals(e_format)){
				r_format = " formatter:formatDateTimeNoSecond, ";
			}else if("###,###".equals(e_format)){
				r_format = " formatter:formatNumberSep, ";
			}else if("###,###.##".equals(e_format)){
				r_format = " formatter:formatNumberDec2, ";
			}else if("###,###.####".equals(e_format)){
				r_format = " formatter:formatNumberDec4, ";
			}else if("function".equals(e_format)){
				String e_ud_function = el.attributeValue("ud_function");
				// For "function", the ud_function attribute is inserted verbatim as the formatter
				// reference, so it must name a client function.
				r_format = " formatter:"+e_ud_function+", ";
			}
		}
		
		//unformat
		String unformat = el.attribute("unformat")==null?"":el.attributeValue("unformat");
		String r_unformat = "";
		if(unformat!=null && !"".equals(unformat)){
			// The unformat attribute only acts as a switch. An unformat entry is produced only
			// when the format is "function", and its function name comes from ud_function_anti.
			if("function".equals(e_format)){
				String e_ud_function = el.attributeValue("ud_function_anti");
				r_unformat = " unformat:"+e_ud_function+", ";
			} 
		}
		
		// A non-empty footer attribute registers a handler on the grid's GridComplete event list,
		// so the footer is recomputed each time the grid completes loading. The result goes into
		// jsInit rather than the column declaration.
		String footer = el.attribute("footer")==null?"":el.attributeValue("footer"); 
		if(StringUtils.isNotEmpty(footer)){
			StringBuilder jsinit=new StringBuilder();
			jsinit.append(ppid+"GridComplete.addEvent(function(rowid,status){\n");
			//footer 为计算方法
			if("function".equals(footer)){
				String e_ud_function = el.attributeValue("ud_function_footer");
				jsinit.append("	var data = "+e_ud_function+"();\n");
				jsinit.append("	$(\"#"+ppid+"\").jqGrid(\"footerData\", \"set\", {"+id+":data});");
			}else if("sum".equals(footer)){//sum
				jsinit.append("	var eform_rows = $(\"#"+ppid+"\").jqGrid(\"getRowData\"), eform_total_count = 0;\n");
				jsinit.append("	for(var i = 0, l = eform_rows.length; i<l; i++) {\n");
				jsinit.append("		var rowdata = eform_rows[i][\""+id+"\"].replace(/,/g,\"\");\n");
				jsinit.append("		eform_total_count += (rowdata - 0); \n");
				jsinit.append("	}\n");
				jsinit.append("	$(\"#"+ppid+"\").jqGrid(\"footerData\", \"set\", {"+id+":eform_total_count});");				
			}else if("avg".equals(footer)){//平均值
				jsinit.append("	var eform_rows = $(\"#"+ppid+"\").jqGrid(\"getRowData\"), eform_total_count = 0;\n");
				jsinit.append("	for(var i = 0, l = eform_rows.length; i<l; i++) {\n");
				jsinit.append("		var rowdata = eform_rows[i][\""+id+"\"].replace(/,/g,\"\");\n");
				jsinit.append("		eform_total_count += (rowdata - 0); \n");
				jsinit.append("	}\n");
				jsinit.append("	if (eform_rows.length === 0){\n");
				jsinit.append("		$(\"#"+ppid+"\").jqGrid(\"footerData\", \"set\", {"+id+":0});");
				jsinit.append("	}else{\n");
				// The average is rounded up. A total of 7 over 2 rows gives 3.5, shown as 4. The
				// empty-grid branch above avoids dividing by zero and shows 0.
				jsinit.append("		var eform_avg=Math.ceil(eform_total_count/eform_rows.length);\n");
				jsinit.append("		$(\"#"+ppid+"\").jqGrid(\"footerData\", \"set\", {"+id+":eform_avg});");
				jsinit.append("	}\n");
			}else if("max".equals(footer)){//最大值
				// The running value is seeded from the first row rather than from 0, so
				// all-negative columns still report their true maximum. An empty grid leaves the
				// footer at 0.
				jsinit.append("	var eform_rows = $(\"#"+ppid+"\").jqGrid(\"getRowData\"), eform_tmp = 0;\n");
				jsinit.append("	for(var i = 0, l = eform_rows.length; i<l; i++) {\n");
				jsinit.append("		var rowdata = eform_rows[i][\""+id+"\"].replace(/,/g,\"\")-0;\n");
				jsinit.append("		if (i === 0){\n");
				jsinit.append("			eform_tmp = rowdata\n");
				jsinit.append("		}else{\n");
				jsinit.append("			rowdata > eform_tmp ? eform_tmp = rowdata : null \n");
				jsinit.append("		}\n");
				jsinit.append("	}\n");
				jsinit.append("	$(\"#"+ppid+"\").jqGrid(\"footerData\", \"set\", {"+id+":eform_tmp});");				
			}else if("min".equals(footer)){//最小值
				// This mirrors max, seeded from the first row, so a minimum of positive values is
				// not stuck at 0.
				jsinit.append("	var eform_rows = $(\"#"+ppid+"\").jqGrid(\"getRowData\"), eform_tmp = 0;\n");
				jsinit.append("	for(var i = 0, l = eform_rows.length; i<l; i++) {\n");
				jsinit.append("		var rowdata = eform_rows[i][\""+id+"\"].replace(/,/g,\"\")-0;\n");
				jsinit.append("		if (i === 0){\n");
				jsinit.append("			eform_tmp = rowdata\n");
				jsinit.append("		}else{\n");
				jsinit.append("			rowdata < eform_tmp ? eform_tmp = rowdata : null \n");
				jsinit.append("		}\n");
				jsinit.append("	}\n");
				jsinit.append("	$(\"#"+ppid+"\").jqGrid(\"footerData\", \"set\", {"+id+":eform_tmp});");
			}
			// The closing brace is appended for every non-empty footer. An unrecognised footer
			// value therefore registers a handler with an empty body.
			jsinit.append("});\n");
			ret.setJsInit(jsinit.toString());
		}
		
		// Read-only columns are written here without going through FormControlFactory. Without
		// transform, a single visible column is pushed under the plain id.
		if("false".equals(isEdit)){
			if(!StringUtils.isEmpty(transform)){
				StringBuilder s=new StringBuilder("");
				// With transform, two columns are pushed. The raw value goes into a hidden column
				// named by the id, and the visible column is named id plus "Name", for example
				// "dept" and "deptName". Key, formatter and hidden settings apply only to the
				// visible one.
				s.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '" + id +"',align:'"+e_align+"',sortable:false,  width: '"+e_width+"px'});\n");
				s.append("tablecm"+ppid+".push({ label: '" + name + "'," + pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id+"Name" + "',align:'"+e_align+"',sortable:false,  width: '"+e_width+"px'});\n");
				ret.setJsdeclare(s.toString());
			}else
				ret.setJsdeclare("tablecm"+ppid+".push({label: '" + name + "'," + pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id + "',align:'"+e_align+"', sortable:false, width: '"+ e_width + "px'});\n");
		}else{
			// A missing formControl attribute defaults to "text". renderer is non-null here
			// because isEdit only becomes "true" inside the renderer branch.
			String formControl=renderer.attributeValue("formControl") == null?"text":renderer.attributeValue("formControl");
			if(StringUtils.isNotEmpty(formControl)){
			// The factory maps the control name to a writer. The writer receives every prepared
			// fragment plus the renderer so it can read its own attributes and events.
			ret.setJsdeclare(FormControlFactory.getFormControl(formControl).getColDefined(ppid, name, pkfiled, r_format, e_hidden, id, e_align, e_width, renderer, r_unformat));
			}
		}
		return ret;
	}

	public static class FormControlCommon{
		/**
		 * Collects script bodies for the requested event names from the renderer's grandchildren,
		 * meaning the children of each direct child. It returns an empty map when none match, so
		 * callers get null from get() and skip the event option.
		 */
		public static Map<String, String> getEventStr(Element renderer, String... evnetnamess){
			List<String> evnetnames = Arrays.asList(evnetnamess);			
			Iterator<?> it = renderer.elementIterator();  
	        Map<String, String> map = new HashMap<String, String>(); 
	        while (it.hasNext()) {  
	            Element elevents = (Element) it.next();
	            Iterator<?> itEvent = elevents.elementIterator();
	            while (itEvent.hasNext()) {
	            	Element event = (Element) itEvent.next();
	            	if(event.attribute("name")!=null && !event.attribute("name").equals("")){
	            		String eventName = event.attribute("name").getValue();	
	            		String function = event.getText();
	            		for(int i=0;i<evnetnames.size();++i){
	            			String eventname = evnetnames.get(i);
	            			if(eventname.equals(eventName)){
	            				// Each matching event's element text becomes the function body. If
	            				// the same name appears more than once, the last one read wins
	            				// because put replaces the earlier entry.
	            				map.put(eventname, function);	 
	            				break;
	            			}
		        		}	            		
	            	}	                
	            }  
	        }
	        return map;
		}
	}
	
	/**
	 * Each implementation returns one or more complete "tablecm<ppid>.push({...});" statements.
	 * The pkfiled, r_format and r_unformat fragments arrive already ending in ", " so they can be
	 * concatenated as-is.
	 */
	public interface FormControl{
		public String getColDefined(String ppid, String name, String pkfiled, String r_format, String e_hidden, String id, String e_align, String e_width, Element renderer, String r_unformat);
	}
	
	public static class FormControlFactory{
		/**
		 * Dispatches on the exact, case-sensitive control name. An empty or unmapped name yields
		 * null.
		 */
		public static FormControl getFormControl(String type){
			if(StringUtils.isEmpty(type))
				return null;
			if("text".equals(type)){
				return new TextControl();
			}else if("date".equals(type)){
				return new DateControl();
			}else if("dateTime".equals(type)){
				return new TimeControl();
			}else if("user".equals(type)){
				return new UserControl();
			}else if("dept".equals(type)){
				return new DeptControl();
			}else if("org".equals(type)){
				return new OrgControl();
			}else if("group".equals(type)){
				return new GroupControl();
			}else if("role".equals(type)){
				return new RoleControl();
			}else if("position".equals(type)){
				return new PositionControl();
			}else if("select".equals(type)){
				return new SelectControl();
			}else if("number".equals(type)){
				return new NumberControl();
			}else if("dictionary".equals(type)){
				return new DictionayControl();
			}else if("linkage".equals(type)){//级联框
				return new LinkageControl();
			}				
			return null;
		}
	}
	/**
	 * Plain editable text column; the optional change script is wrapped in a jqGrid dataEvents
	 * change handler.
	 */
	public static class TextControl implements FormControl{
		@Override
		public String getColDefined(String ppid, String name, String pkfiled,
				String r_format, String e_hidden, String id, String e_align,
				String e_width, Element renderer, String r_unformat) {
			// Only event_text_change is requested, so other event names under the renderer are
			// ignored for this control.
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer, "event_text_change");
			String event_change = eventMap.get("event_text_change");
			StringBuffer buffer = new StringBuffer("");
			buffer.append("tablecm"+ppid+".push({editable : true,"+"label: '" + name + "',");
			if(StringUtils.isNotEmpty(event_change)){
				buffer.append("editoptions: {dataEvents:[{type:'change',fn:function(e){"+event_change+"}}]},");
			}
			buffer.append(pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id + "',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			return buffer.toString();
		}
		
	}
	/**
	 * Editable column validated as a number by jqGrid's editrules before the value is accepted.
	 */
	public static class NumberControl implements FormControl{
		@Override
		public String getColDefined(String ppid, String name, String pkfiled,
				String r_format, String e_hidden, String id, String e_align,
				String e_width, Element renderer, String r_unformat) {
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer, "event_number_change");
			String event_change = eventMap.get("event_number_change");
			StringBuffer buffer = new StringBuffer("");
			buffer.append("tablecm"+ppid+".push({editable : true,"+"label: '" + name + "',");
			// The editrules object is opened and closed in two appends, so further rules could be
			// inserted between them.
			buffer.append("editrules:{number:true");
			buffer.append("},");
			if(StringUtils.isNotEmpty(event_change)){
				buffer.append("editoptions: {dataEvents:[{type:'change',fn:function(e){"+event_change+"}}]},");
			}
			buffer.append(pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id + "',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			return buffer.toString();
		}
		
	}
	/**
	 * Editable date column using the client's custom element and value functions.
	 */
	public static class DateControl implements FormControl{
		@Override
		public String getColDefined(String ppid, String name, String pkfiled,
				String r_format, String e_hidden, String id, String e_align,
				String e_width, Element renderer, String r_unformat) {
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer, "event_date_change");
			String event_change = eventMap.get("event_date_change");
			StringBuffer buffer = new StringBuffer("");
			// The editoptions object stays open here so the optional onchange callback can be
			// added inside it. The brace that closes it is the first character of the final
			// append.
			buffer.append("tablecm"+ppid+".push({editable : true,"+"edittype: 'custom',editoptions:{"+"custom_element:dateElem,custom_value:dateValue");
			if(StringUtils.isNotEmpty(event_change)){
				buffer.append(",onchange:function(value,e){"+event_change+"}");
			}
			buffer.append("}, label: '" + name + "',"+pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id + "',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			return buffer.toString();
		}
		
	}

	/**
	 * Same structure as the date column, but it uses the time element and value functions and the
	 * event_datetime_change script.
	 */
	public static class TimeControl implements FormControl{
		@Override
		public String getColDefined(String ppid, String name, String pkfiled,
				String r_format, String e_hidden, String id, String e_align,
				String e_width, Element renderer, String r_unformat) {
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer, "event_datetime_change");
			String event_change = eventMap.get("event_datetime_change");
			StringBuffer buffer = new StringBuffer("");
			buffer.append("tablecm"+ppid+".push({editable : true,"+"edittype: 'custom',editoptions:{"+"custom_element:timeElem,custom_value:timeValue");
			if(StringUtils.isNotEmpty(event_change)){
				buffer.append(",onchange:function(value,e){"+event_change+"}");
			}
			buffer.append("}, label: '" + name + "',"+pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id + "',align:'"+e_align+"',  width: '"+e_width+"px'});\n");

			return buffer.toString();
		}
		
	}
	/**
	 * Editable user picker. A hidden column keeps the id value, and the visible id plus "Name"
	 * column hosts the custom picker. forId points the picker back at the hidden column.
	 */
	public static class UserControl implements FormControl{
		@Override
		public String getColDefined(String ppid, String name, String pkfiled,
				String r_format, String e_hidden, String id, String e_align,
				String e_width, Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer, "event_user_callback");
			String event_callback = eventMap.get("event_user_callback");
			// A missing userselectModel becomes "single"; any other value is passed through
			// unchanged as a quoted string.
			String selectModel = renderer.attributeValue("userselectModel") == null?"single":renderer.attributeValue("userselectModel");
			// The hidden raw-value column is pushed first, so it precedes its display column in
			// the column model.
			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '" + id +"',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			buffer.append("tablecm"+ppid+".push({editable : true,"+"edittype: 'custom',editoptions:{selectModel:'"+selectModel+"',"+"custom_element:userElem, custom_value:userValue,forId:'"+id+"',viewScope:'currentOrg'");
			if(StringUtils.isNotEmpty(event_callback)){
				buffer.append(",callBack:function(user){"+event_callback+"}");
			}
			// The key, formatter and hidden settings apply to the visible display column, not to
			// the hidden id column.
			buffer.append("}, label: '" + name + "',"+pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id+"Name" + "',align:'"+e_align+"',  width: '"+e_width+"px'});\n");

			return buffer.toString();
		}
	}
	/**
	 * Department picker built the same way as the user picker, differing only in the element and
	 * value functions, the deptselectModel attribute and the event_dept_callback script.
	 */
	public static class DeptControl implements FormControl{
		@Override
		public String getColDefined(String ppid, String name, String pkfiled,
				String r_format, String e_hidden, String id, String e_align,
				String e_width, Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer, "event_dept_callback");
			String event_callback = eventMap.get("event_dept_callback");
			String selectModel = renderer.attributeValue("deptselectModel") == null?"single":renderer.attributeValue("deptselectModel");
			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '" + id +"',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			buffer.append("tablecm"+ppid+".push({editable : true,"+"edittype: 'custom',editoptions:{selectModel:'"+selectModel+"',"+"custom_element:deptElem, custom_value:deptValue,forId:'"+id+"',viewScope:'currentOrg'");
			if(StringUtils.isNotEmpty(event_callback)){
				buffer.append(",callBack:function(user){"+event_callback+"}");
			}
			buffer.append("}, label: '" + name + "',"+pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id+"Name" + "',align:'"+e_align+"',  width: '"+e_width+"px'});\n");

			return buffer.toString();
		}
		
	}
	/**
	 * Organisation picker with the same two-column layout, reading orgselectModel and
	 * event_org_callback.
	 */
	public static class OrgControl implements FormControl{
		@Override
		public String getColDefined(String ppid, String name, String pkfiled,
				String r_format, String e_hidden, String id, String e_align,
				String e_width, Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer, "event_org_callback");
			String event_callback = eventMap.get("event_org_callback");
			String selectModel = renderer.attributeValue("orgselectModel") == null?"single":renderer.attributeValue("orgselectModel");
			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '" + id +"',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			buffer.append("tablecm"+ppid+".push({editable : true,"+"edittype: 'custom',editoptions:{selectModel:'"+selectModel+"',"+"custom_element:orgElem, custom_value:orgValue,forId:'"+id+"',viewScope:'currentOrg'");
			if(StringUtils.isNotEmpty(event_callback)){
				buffer.append(",callBack:function(user){"+event_callback+"}");
			}
			buffer.append("}, label: '" + name + "',"+pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id+"Name" + "',align:'"+e_align+"',  width: '"+e_width+"px'});\n");

			return buffer.toString();
		}
		
	}
	/**
	 * Group picker with the same two-column layout, reading groupselectModel and
	 * event_group_callback.
	 */
	public static class GroupControl implements FormControl{
		@Override
		public String getColDefined(String ppid, String name, String pkfiled,
				String r_format, String e_hidden, String id, String e_align,
				String e_width, Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer, "event_group_callback");
			String event_callback = eventMap.get("event_group_callback");
			String selectModel = renderer.attributeValue("groupselectModel") == null?"single":renderer.attributeValue("groupselectModel");
			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '" + id +"',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			buffer.append("tablecm"+ppid+".push({editable : true,"+"edittype: 'custom',editoptions:{selectModel:'"+selectModel+"',"+"custom_element:groupElem, custom_value:groupValue,forId:'"+id+"',viewScope:'currentOrg'");
			if(StringUtils.isNotEmpty(event_callback)){
				buffer.append(",callBack:function(user){"+event_callback+"}");
			}
			buffer.append("}, label: '" + name + "',"+pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id+"Name" + "',align:'"+e_align+"',  width: '"+e_width+"px'});\n");

			return buffer.toString();
		}
		
	}
	/**
	 * Role picker with the same two-column layout, reading roleselectModel and
	 * event_role_callback.
	 */
	public static class RoleControl implements FormControl{
		@Override
		public String getColDefined(String ppid, String name, String pkfiled,
				String r_format, String e_hidden, String id, String e_align,
				String e_width, Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer, "event_role_callback");
			String event_callback = eventMap.get("event_role_callback");
			String selectModel = renderer.attributeValue("roleselectModel") == null?"single":renderer.attributeValue("roleselectModel");
			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '" + id +"',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			buffer.append("tablecm"+ppid+".push({editable : true,"+"edittype: 'custom',editoptions:{selectModel:'"+selectModel+"',"+"custom_element:roleElem, custom_value:roleValue,forId:'"+id+"',viewScope:'currentOrg'");
			if(StringUtils.isNotEmpty(event_callback)){
				buffer.append(",callBack:function(user){"+event_callback+"}");
			}
			buffer.append("}, label: '" + name + "',"+pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id+"Name" + "',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			
			return buffer.toString();
		}
		
	}
	/**
	 * Position picker with the same two-column layout, reading positionselectModel and
	 * event_position_callback.
	 */
	public static class PositionControl implements FormControl{
		@Override
		public String getColDefined(String ppid, String name, String pkfiled,
				String r_format, String e_hidden, String id, String e_align,
				String e_width, Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer, "event_position_callback");
			String event_callback = eventMap.get("event_position_callback");
			String selectModel = renderer.attributeValue("positionselectModel") == null?"single":renderer.attributeValue("positionselectModel");
			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '" + id +"',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			buffer.append("tablecm"+ppid+".push({editable : true,"+"edittype: 'custom',editoptions:{selectModel:'"+selectModel+"',"+"custom_element:positionElem, custom_value:positionValue,forId:'"+id+"',viewScope:'currentOrg'");
			if(StringUtils.isNotEmpty(event_callback)){
				buffer.append(",callBack:function(user){"+event_callback+"}");
			}
			buffer.append("}, label: '" + name + "',"+pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id+"Name" + "',align:'"+e_align+"',  width: '"+e_width+"px'});\n");

			return buffer.toString();
		}
		
	}
	/**
	 * Editable select column. Its options come from two comma lists on the renderer, and the
	 * change script is passed as callBack rather than as a dataEvent.
	 */
	public static class SelectControl implements FormControl{
		@Override
		public String getColDefined(String ppid, String name, String pkfiled,
				String r_format, String e_hidden, String id, String e_align,
				String e_width, Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer, "event_select_change");
			String event_change = eventMap.get("event_select_change");
			String selectedOption = renderer.attributeValue("selectedoption");
			String selectedValues = renderer.attributeValue("selectedvalues");
			// The result is inserted unquoted after "value:", so it is meant to be a JSON object
			// literal in the generated script.
			String optionsJson = getOptionsJsonStr(selectedOption,selectedValues);
			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '" + id +"',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			buffer.append("tablecm"+ppid+".push({editable : true,"+"edittype: 'custom',editoptions:{value:"+optionsJson+","+"custom_element:selectElem, custom_value:selectValue,forId:'"+id+"'");
			if(StringUtils.isNotEmpty(event_change)){
				buffer.append(",callBack:function(e){"+event_change+"}");
			}
			buffer.append("}, label: '" + name + "',"+pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id+"Name" + "',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			return buffer.toString();
		}
		
	}
	
	/**
	 * Pairs the comma-separated labels and values into a JSON object keyed by value. If either
	 * list is missing or the counts differ, it returns "".
	 */
	private static String getOptionsJsonStr(String selectedOption,String selectedValues) {
		String jsonStr = "";
		if(selectedOption!=null&&selectedValues!=null){
			// String.split drops trailing empty pieces, so "a,b," counts as two entries when the
			// counts are compared.
			String[] options = selectedOption.split(",");	
			String[] values =	selectedValues.split(",");	
			if(options.length == values.length){
				// LinkedHashMap keeps the order of the lists. Labels "Male,Female" with values
				// "M,F" give {"M":"Male","F":"Female"}. A repeated value keeps its first position
				// but takes the last label.
				HashMap<String, String> optionsMap = new LinkedHashMap<String, String>();
				for(int i=0;i<options.length;++i){
					// Pairs in which either side is empty are skipped, so ",x" contributes
					// nothing.
					if(!("".equals(options[i])) && !("".equals(values[i]))){
						optionsMap.put(values[i], options[i]);
					}
				}
				jsonStr = JsonHelper.getInstance().writeValueAsString(optionsMap);
			}
		}			
		return jsonStr;
	}

	/**
	 * Editable dictionary lookup column. It gathers a query, display columns, field mapping and
	 * before/after scripts from the renderer, then writes them into a single editoptions block.
	 */
	public static class DictionayControl implements FormControl{
		@Override
		public String getColDefined(String ppid, String name, String pkfiled,
				String r_format, String e_hidden, String id, String e_align,
				String e_width, Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");
			
			String queryStatement="";
			// The renderer's attributes are only defaults. Any matching named event element found
			// below overrides them, because the loop runs after these reads.
			String paraJson =renderer.attributeValue("event_dictionaryPara");
			String jsBefore =renderer.attributeValue("event_jsBefore");
			String jsAfter =renderer.attributeValue("event_jsAfter");
			
			Iterator<?> it = renderer.elementIterator();  
	        while (it.hasNext()) {  
	            Element elevents = (Element) it.next();
	            Iterator<?> itEvent = elevents.elementIterator();
	            while (itEvent.hasNext()) {
	            	Element event = (Element) itEvent.next();
	            	if(event.attribute("name")!=null && !event.attribute("name").equals("")){
	            		String eventName = event.attribute("name").getValue();	
	            		String function = event.getText();
	            		if("event_queryStatement".equals(eventName)){
	            			queryStatement = function;
	            		}else if("event_dictionaryPara".equals(eventName)){
	            			paraJson = function;
	            		}else if("event_jsBefore".equals(eventName)){
	            			jsBefore = function;
	            		}else if("event_jsAfter".equals(eventName)){
	            			jsAfter = function;
	            		}
	            	}	                
	            }  
	        }
		
			String rowCount = renderer.attributeValue("rowCount");	
			// The query is only passed through replaceBlank before being inserted; the result is
			// placed in double quotes in the output.
			queryStatement = EformCommonUtils.replaceBlank(queryStatement);
			
			String dataCombox = renderer.attributeValue("dataCombox");
			String dataComboxType = renderer.attributeValue("dataComboxType");
			
			ObjectMapper mapper = new ObjectMapper();
			ArrayNode dataGridColModel = mapper.createArrayNode();
			ArrayList<ObjectNode> al = new ArrayList<ObjectNode>();

			ArrayNode mapping = mapper.createArrayNode();
			if(StringUtils.isNotEmpty(paraJson)){
			
			    // The parameter JSON is a list of objects, each describing one result field:
			    // display, name, width, isHidden, sort, targetName, targetNameName and filter.
			    List<Map<String,String>> paraMap =JsonHelper.getInstance().readValue(paraJson,List.class);

				for(Iterator iterator = paraMap.iterator(); iterator.hasNext();) {
					Map<String,String> field = (Map)iterator.next();
					
					ObjectNode jo = mapper.createObjectNode();
					jo.put("label", field.get("display"));
					jo.put("name", field.get("name"));
					jo.put("width", field.get("width"));
					// Only the value "2" hides the lookup column. Any other value leaves the
					// hidden key unset.
					if(field.get("isHidden").equals("2")){
						jo.put("hidden", true);
					}
					jo.put("align", "center");
					// The sort text is kept as a string and read as an integer only when sorting.
					jo.put("orderBy", field.get("sort"));
					
					al.add(jo);
					
					ObjectNode mapVar = mapper.createObjectNode();
					mapVar.put("name", field.get("name"));
					mapVar.put("targetName", field.get("targetName"));
					mapVar.put("targetNameName", field.get("targetNameName"));
					
					// As with isHidden, only "2" means true; every other value is written as
					// false, so the filter key is present on every mapping entry.
					if(field.get("filter").equals("2")){
						mapVar.put("filter",true);
					}else{
						mapVar.put("filter",false);
					}
					
					mapping.add(mapVar);
				}
				

				// &amp; is decoded last on purpose. This way "&amp;lt;" becomes the literal "&lt;"
				// instead of being decoded twice into "<". The decoding and replaceBlank only run
				// when paraJson is present; a missing script is taken as "".
				jsBefore = StringUtils.defaultString(jsBefore).replaceAll("&lt;", "<");
				jsBefore = jsBefore.replaceAll("&gt;", ">");
				jsBefore = jsBefore.replaceAll("&amp;", "&");
				jsAfter = StringUtils.defaultString(jsAfter).replaceAll("&lt;", "<");
				jsAfter = jsAfter.replaceAll("&gt;", ">");
				jsAfter = jsAfter.replaceAll("&amp;", "&");
				jsBefore = EformCommonUtils.replaceBlank(jsBefore);
				jsAfter = EformCommonUtils.replaceBlank(jsAfter);
			}

			//判断展示顺序
			Collections.sort(al, new Comparator<ObjectNode>() {
				public int compare(ObjectNode o1, ObjectNode o2) {
					// Non-numeric sort text reads as 0. Collections.sort is stable, so fields with
					// equal order keep their order from the parameter list.
					int o1Int=o1.get("orderBy").asInt(0);
					int o2Int=o2.get("orderBy").asInt(0);
					return o1Int-o2Int;
				}

			});
			
			//重新组装顺序
			for(ObjectNode objectNode:al){
				dataGridColModel.add(objectNode);
			}
			
			// The column model and mapping are serialised as JSON and wrapped in single quotes, so
			// the client receives them as strings. A field with an empty parameter list gives
			// "[]".
			buffer.append("tablecm"+ppid+".push({\n");
			buffer.append("		editable : true,\n");
			buffer.append("		edittype: 'custom',\n");
			buffer.append("		editoptions:{");
			buffer.append("			rowCount:'"+rowCount+"',\n");
			buffer.append("			queryStatement:\""+queryStatement+"\",\n");
			buffer.append("			dataGridColModel:'"+dataGridColModel.toString()+"',\n");
			buffer.append("			mapping:'"+mapping.toString()+"',\n");
			buffer.append("			jsBefore:'"+jsBefore+"',\n");
			buffer.append("			jsAfter:'"+jsAfter+"',\n");
			buffer.append("			dataCombox:'"+dataCombox+"',\n");
			buffer.append("			dataComboxType:'"+dataComboxType+"',\n");
			buffer.append("			custom_element:dictinaryElem,\n");
			buffer.append("			custom_value:dictinaryValue\n");
			buffer.append("		},\n");
			buffer.append("label: '" + name + "',"+pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id+ "',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			return buffer.toString();
		}
		
	}
	
	/**
	 * Editable cascading select. A hidden column holds the id value, and a visible id plus "Name"
	 * column uses the linkage select element configured by the renderer.
	 */
	public static class LinkageControl implements FormControl{
		@Override
		public String getColDefined(String ppid, String name, String pkfiled,
				String r_format, String e_hidden, String id, String e_align,
				String e_width, Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");
			String linkagePara="";
			String linkageResultType = renderer.attributeValue("linkageResultType");
			String linkageColumnid = renderer.attributeValue("linkageColumnid");
			String linkageImpl = renderer.attributeValue("linkageImpl");
			// The linkage column falls back to the client formatlinkagedom formatter when no
			// format was set; an explicit format takes precedence.
			if (StringUtils.isEmpty(r_format)){
				r_format = " formatter:formatlinkagedom, ";
			}
			
			// Only an event named event_linkagePara is read. Its text becomes linkagePara, and the
			// last one found wins.
			Iterator<?> it = renderer.elementIterator();  
	        while (it.hasNext()) {  
	            Element elevents = (Element) it.next();
	            Iterator<?> itEvent = elevents.elementIterator();
	            while (itEvent.hasNext()) {
	            	Element event = (Element) itEvent.next();
	            	if(event.attribute("name")!=null && !event.attribute("name").equals("")){
	            		String eventName = event.attribute("name").getValue();	
	            		String function = event.getText();
	            		if("event_linkagePara".equals(eventName)){
	            			linkagePara = function;
	            		}
	            	}	                
	            }  
	        }

			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '" + id +"',align:'"+e_align+"',  width: '"+e_width+"px'});\n");			
			// The editor is seeded with a single placeholder option under the key "-1", and the
			// linkage settings are passed through as quoted strings.
			buffer.append("tablecm"+ppid+".push({editable : true,"+"edittype: 'custom',editoptions:{elementType:'linkage',value: {\"-1\":\"请选择\"},linkageColumnid:'"+linkageColumnid+"',linkageImpl:'"+linkageImpl+"',linkageResultType:'"+linkageResultType+"',linkagePara:'"+linkagePara+"',"+"custom_element:selectElemLinkage, custom_value:selectValue,forId:'"+id+"'}, ");
			
			buffer.append("label: '" + name + "',"+pkfiled + r_format +r_unformat+ "hidden:" + e_hidden + ", name: '" + id+"Name" + "',align:'"+e_align+"',  width: '"+e_width+"px'});\n");
			return buffer.toString();
		}
	}
	
	/**
	 * Performs no work for this converter; all output is produced by doConvert.
	 */
	@Override
	public void layout(Element el, org.jsoup.nodes.Element htmlEl,String value)
	{
	}
}
