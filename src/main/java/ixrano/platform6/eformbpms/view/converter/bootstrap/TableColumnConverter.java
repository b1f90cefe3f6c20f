/*
 * Turns one table-column element of a form definition into JavaScript text for a jqGrid-based
 * table and returns it in an H5Component. doConvert reads the column's attributes, the width of
 * the enclosing table element and the first tableColRenderer descendant. From these it builds the
 * key, formatter and unformatter fragments of a column-model entry. A read-only column's push
 * statement is written directly; an editable column's fragments go to a FormControl that
 * FormControlFactory picks from the renderer's formControl attribute. Every generated statement
 * refers to page-level JavaScript variables and functions whose names carry the id of the table
 * element's parent, so those must exist on the page that runs the output.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.commons.utils.JsonHelper;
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

public class TableColumnConverter extends BaseConverter implements Converter {
	/**
	 * Builds the column-model statements (setJsdeclare) and, when a footer is configured, a
	 * grid-complete handler (setJsInit). Steps run in a fixed order: editability, key, width,
	 * format, unformat, footer, emit. The emit branch needs every fragment already computed.
	 */
	@Override
	public H5Component doConvert(org.dom4j.Element el, org.dom4j.Element p_el) {
		// ppid is the id of p_el's parent, not of p_el itself, and it becomes part of every
		// generated JavaScript name. For example, ppid "grid1" gives "tablecmgrid1.push(...)",
		// "grid1GridComplete.addEvent(...)" and "uniqueColgrid1".
		String ppid = p_el.getParent().attribute("id").getValue();

		// Starts empty; jsInit is set only when a footer is configured, and jsdeclare is left
		// unset on the editable path when formControl is an empty string.
		H5Component ret = new H5Component();

		String id = el.attributeValue("id"); // 列id
		String name = el.attributeValue("name"); // 列名
		String ispkfiled = el.attributeValue("ispkfiled"); // 是否主键
		// 列字段类型
		String transform = el.attributeValue("transform") == null ? "" : el.attributeValue("transform");
		// 是否可编辑
		String isEdit = "false";

		// 显示控件
		org.dom4j.Element renderer = null;

		// Only the first matching descendant is used. When none exists, isEdit stays "false" and
		// renderer stays null; that is why the editable branch below, which dereferences renderer,
		// only runs when a renderer was found.
		List<?> tableColRenderer = el.selectNodes("descendant::tableColRenderer");
		if(tableColRenderer.size() > 0) {
			renderer = (org.dom4j.Element)tableColRenderer.get(0);
			// A missing isedit counts as "N". Any other value, including "Y" or an empty string,
			// makes the column editable.
			isEdit = renderer.attributeValue("isedit") == null ? "N" : renderer.attributeValue("isedit"); // 是否可编辑
			if("N".equals(isEdit)) {
				isEdit = "false";
			} else {
				isEdit = "true";
			}
		}

		String pkfiled = "";
		// Only the exact value "Y" marks the key column; the fragment ends in a comma so it can be
		// spliced straight into the object literal.
		if (ispkfiled != null && "Y".equals(ispkfiled)) {
			pkfiled = "key: true,";
		}

		String e_align = el.attributeValue("align");
		String e_hidden = el.attributeValue("hidden");
		// A missing width becomes "", so e_width is never null and the check below only has to
		// catch the empty case.
		String e_width = el.attributeValue("width") == null ? "" : el.attributeValue("width");

		// 获取表格的宽度
		String p_width = p_el.attributeValue("width");
		// Width falls back from the column to the enclosing table element's width, then to "150";
		// the emitted value always gets a "px" suffix, e.g. width "80" becomes width: '80px'.
		if(e_width == null || "".equals(e_width)) {
			if(p_width != null) {
				e_width = p_width;
			} else {
				e_width = "150";
			}
		}

		// 格式
		String e_format = el.attribute("format") == null ? "" : el.attributeValue("format");
		// Collects extra JavaScript function declarations that are appended after the column
		// statements; only the "bpmdetail" format fills it.
		StringBuilder exaHtml = new StringBuilder();
		String r_format="";
		// Each recognised pattern maps to a named page-level formatter function. An unrecognised
		// format leaves r_format empty, so the column is emitted without a formatter.
		if (e_format != null && !"".equals(e_format)) {
			if ("yyyy-mm-dd".equals(e_format)) {
				r_format = " formatter:format, ";
			} else if ("yyyy-mm-dd 24h:mi".equals(e_format)) {
				r_format = " formatter:formatDateTimeNoSecond, ";
			} else if ("###,###".equals(e_format)) {
				r_format = " formatter:formatNumberSep, ";
			} else if ("###,###.##".equals(e_format)) {
				r_format = " formatter:formatNumberDec2, ";
			} else if ("###,###.####".equals(e_format)) {
				r_format = " formatter:formatNumberDec4, ";
			} else if("bpmdetail".equals(e_format)) {
				// 详情链接
				r_format = " formatter:format" + ppid + "Detail, ";
				// The generated formatter reads the row's ID field and escapes &, < and > in the
				// cell text before wrapping it in a link that calls the matching to<ppid>Detail
				// function.
				exaHtml.append("function format" + ppid + "Detail(cellvalue, options, rowObject){\n");
				exaHtml.append("         var id = rowObject.ID;\n");
				exaHtml.append("        return '<a href=\"javascript:void(0);\" onclick=\"to" + ppid + "Detail(\\''+id+'\\')\">'+String(cellvalue).replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;')+'</a>';\n");
				exaHtml.append("}");

				// Opens a full-size layer dialog whose content URL carries the column's formid
				// attribute and the clicked row's ID.
				exaHtml.append("function to" + ppid + "Detail(id){\n");
				exaHtml.append("        layer.open({                                                                      \n");
				exaHtml.append("\t\ttype: 2,                                                                      \n");
				exaHtml.append("\t\tarea: ['100%', '100%'],                                                       \n");
				exaHtml.append("\t\ttitle: '详细',                                                                 \n");
				exaHtml.append("\t\tskin: 'bs-modal',                                                             \n");
				exaHtml.append("\t\tmaxmin: false,                                                                \n");
				exaHtml.append("\t\tcontent: 'platform/eform/bpmsCRUDClient/toDetail?formInfoId=" + el.attributeValue("formid") + "&id='+id      \n");
				exaHtml.append("\t});  \n");
				exaHtml.append("}");
			} else if("function".equals(e_format)) {
				String e_ud_function = el.attributeValue("ud_function");
				// The user function's return value is passed back from the wrapper as the cell's
				// formatted text.
				r_format = " formatter:function(cellvalue, options, rowObject){return " + e_ud_function + "(cellvalue, options, rowObject);}, ";
			} else if("imageformat".equals(e_format)) {
				// Image bounds default to 50 by 50 pixels when the attributes are missing or
				// empty; the cell value is put into a base64 JPEG data URL.
				String imageheight = el.attribute("imageheight") == null ? "" : el.attributeValue("imageheight");
				String imagewidth = el.attribute("imagewidth") == null ? "" : el.attributeValue("imagewidth");
				if (StringUtils.isEmpty(imageheight)){
					imageheight = "50";
				}
				if (StringUtils.isEmpty(imagewidth)){
					imagewidth = "50";
				}
				r_format = " formatter:function(value){return '<img src=\"data:image/jpg;base64,'+value+'\" style=\"max-width:"+imagewidth+
						"px;max-height:"+imageheight+"px\"/>';}, ";
			}
		}

		// 反格式化
		String unformat = el.attribute("unformat") == null ? "" : el.attributeValue("unformat");
		String r_unformat = "";
		// An unformatter is emitted only for format "function" with a non-empty unformat
		// attribute; it calls the function named in ud_function_anti.
		if (unformat != null && !"".equals(unformat) && "function".equals(e_format)) {
			String e_ud_function = el.attributeValue("ud_function_anti");
			r_unformat = " unformat:function(cellvalue, options, rowObject){return " + e_ud_function + "(cellvalue, options, rowObject);}, ";
		}

		// 合计
		String footer = el.attribute("footer") == null ? "" : el.attributeValue("footer");
		// Any non-empty footer value registers a handler; a value other than function, sum, avg,
		// max or min still registers one, but it has an empty body.
		if(StringUtils.isNotEmpty(footer)) {
			StringBuilder jsinit = new StringBuilder();
			// The handler is added to the <ppid>GridComplete event list, so it reruns on every
			// grid completion and writes into the footer cell keyed by the column id.
			jsinit.append(ppid + "GridComplete.addEvent(function(rowid,status){\n");
			if("function".equals(footer)) {
				String e_ud_function = el.attributeValue("ud_function_footer");
				// The user function is called with no arguments, and its return value is written
				// straight into the footer cell.
				jsinit.append("	var data = " + e_ud_function + "();\n");
				jsinit.append("	$(\"#" + ppid + "\").jqGrid(\"footerData\", \"set\", {" + id + ":data});");
			} else if("sum".equals(footer)) { // 求和
				// Cell text has commas stripped and is converted by subtracting 0. Rows "1,200"
				// and "300" give 1200 + 300 = 1500; an empty grid gives 0.
				jsinit.append("	var eform_rows = $(\"#" + ppid + "\").jqGrid(\"getRowData\"), eform_total_count = 0;\n");
				jsinit.append("	for(var i = 0, l = eform_rows.length; i<l; i++) {\n");
				jsinit.append("		var rowdata = eform_rows[i][\"" + id + "\"].replace(/,/g,\"\");\n");
				jsinit.append("		eform_total_count += (rowdata - 0); \n");
				jsinit.append("	}\n");
				jsinit.append("	$(\"#" + ppid + "\").jqGrid(\"footerData\", \"set\", {" + id + ":eform_total_count});");
			} else if("avg".equals(footer)) { // 平均值
				// Average is rounded up with Math.ceil. Rows 1 and 2 give total 3, 3/2 = 1.5 and
				// footer 2; an empty grid writes 0 instead of dividing by zero.
				jsinit.append("	var eform_rows = $(\"#" + ppid + "\").jqGrid(\"getRowData\"), eform_total_count = 0;\n");
				jsinit.append("	for(var i = 0, l = eform_rows.length; i<l; i++) {\n");
				jsinit.append("		var rowdata = eform_rows[i][\"" + id + "\"].replace(/,/g,\"\");\n");
				jsinit.append("		eform_total_count += (rowdata - 0); \n");
				jsinit.append("	}\n");
				jsinit.append("	if (eform_rows.length === 0){\n");
				jsinit.append("		$(\"#" + ppid + "\").jqGrid(\"footerData\", \"set\", {" + id + ":0});");
				jsinit.append("	}else{\n");
				jsinit.append("		var eform_avg=Math.ceil(eform_total_count/eform_rows.length);\n");
				jsinit.append("		$(\"#" + ppid + "\").jqGrid(\"footerData\", \"set\", {" + id + ":eform_avg});");
				jsinit.append("	}\n");
			} else if("max".equals(footer)) { // 求最大值
				// The first row seeds the running maximum, so negative values work. Rows -5 and -2
				// give -2; an empty grid leaves the initial 0.
				jsinit.append("	var eform_rows = $(\"#" + ppid + "\").jqGrid(\"getRowData\"), eform_tmp = 0;\n");
				jsinit.append("	for(var i = 0, l = eform_rows.length; i<l; i++) {\n");
				jsinit.append("		var rowdata = eform_rows[i][\"" + id + "\"].replace(/,/g,\"\")-0;\n");
				jsinit.append("		if (i === 0){\n");
				jsinit.append("			eform_tmp = rowdata\n");
				jsinit.append("		}else{\n");
				jsinit.append("			rowdata > eform_tmp ? eform_tmp = rowdata : null \n");
				jsinit.append("		}\n");
				jsinit.append("	}\n");
				jsinit.append("	$(\"#" + ppid + "\").jqGrid(\"footerData\", \"set\", {" + id + ":eform_tmp});");
			} else if("min".equals(footer)) { // 求最小值
				// Same as the maximum loop with the comparison reversed; rows 4 and 9 give 4, and
				// an empty grid gives 0.
				jsinit.append("	var eform_rows = $(\"#" + ppid + "\").jqGrid(\"getRowData\"), eform_tmp = 0;\n");
				jsinit.append("	for(var i = 0, l = eform_rows.length; i<l; i++) {\n");
				jsinit.append("		var rowdata = eform_rows[i][\"" + id + "\"].replace(/,/g,\"\")-0;\n");
				jsinit.append("		if (i === 0){\n");
				jsinit.append("			eform_tmp = rowdata\n");
				jsinit.append("		}else{\n");
				jsinit.append("			rowdata < eform_tmp ? eform_tmp = rowdata : null \n");
				jsinit.append("		}\n");
				jsinit.append("	}\n");
				jsinit.append("	$(\"#" + ppid + "\").jqGrid(\"footerData\", \"set\", {" + id + ":eform_tmp});");
			}
			jsinit.append("});\n");
			ret.setJsInit(jsinit.toString());
		}

		// Read-only path. The column statement is built here without a FormControl, and exaHtml is
		// appended after it.
		if("false".equals(isEdit)) {
			if(!StringUtils.isEmpty(transform)) {
				// 作为深度转化字段插入到jqgrid列定义中
				StringBuilder s = new StringBuilder("");
				// With transform set, two entries are pushed: a hidden one named by the raw id and
				// a visible one named "<id>Name" that carries the key, formatter and unformatter.
				// For id "dept" these are "dept" and "deptName".
				s.append("tablecm" + ppid + ".push({ label: '" + name + "',hidden:true, name: '" + id + "',align:'" + e_align + "',  width: '" + e_width + "px'});\n");
				s.append("tablecm" + ppid + ".push({ label: '" + name + "',"+pkfiled+r_format+r_unformat+"hidden:"+e_hidden+", name: '"+id+"Name',align:'" + e_align + "',  width: '" + e_width + "px'});\n");

				ret.setJsdeclare(s.toString() + exaHtml.toString());
			} else {
				// Single entry named by the raw id; e_hidden and e_align are inserted as they are,
				// so a missing attribute appears as the text null.
				ret.setJsdeclare("tablecm" + ppid + ".push({label: '" + name + "',"+pkfiled+r_format+r_unformat +
						"hidden:"+e_hidden+", name: '"+id+"',align:'" + e_align + "',  width: '" + e_width + "px'});\n" +
						exaHtml.toString());
			}
		} else {
			// formControl defaults to "text" only when the attribute is absent. An empty value
			// skips the block and sets no jsdeclare. An unknown value makes getFormControl return
			// null.
			String formControl = renderer.attributeValue("formControl") == null ? "text" : renderer.attributeValue("formControl");
			if(StringUtils.isNotEmpty(formControl)) {
				FormControlFactory factory = new FormControlFactory();

				StringBuilder renderjs = new StringBuilder("");

				// Output order is the column definition, then the exaHtml helper functions, then
				// the default-value statement. Each getFormControl call builds a new control
				// instance, and the column id is passed as defaultValue's name argument.
				renderjs.append(factory.getFormControl(formControl).getColDefined(ppid,name,pkfiled, r_format,e_hidden,id,e_align,e_width, renderer, r_unformat));
				renderjs.append(exaHtml.toString());
				renderjs.append(factory.getFormControl(formControl).defaultValue(ppid,id, renderer));

				ret.setJsdeclare(renderjs.toString());
			}
		}

		return ret;
	}

	/**
	 * Columns add no layout markup; layoutEle is left unchanged.
	 */
	@Override
	public void layout(org.dom4j.Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

	}

	/**
	 * getColDefined returns statements that push one or more entries onto tablecm<ppid>.
	 * defaultValue returns statements that seed defaultValue<ppid>, or an empty string.
	 */
	public interface FormControl {
		public String getColDefined(String ppid,String name,String pkfiled,String r_format,String e_hidden,String id,String e_align,String e_width, org.dom4j.Element renderer, String r_unformat);
		public String defaultValue(String ppid,String name,org.dom4j.Element renderer);
	}

	/**
	 * Maps a formControl string to a control; a new instance is created on every call. The private
	 * constructor is still reachable from doConvert because it sits in the enclosing class.
	 */
	public class FormControlFactory {
		private FormControlFactory() {
			super();
		}

		public FormControl getFormControl(String type) {
			// Both an empty type and any type not matched below give null, so callers must pass
			// one of the listed names.
			if(StringUtils.isEmpty(type)) {
				return null;
			}

			if("text".equals(type)) {
				// 文本框
				return new TextControl();
			} else if("date".equals(type)) {
				// 日期框
				return new DateControl();
			} else if("dateTime".equals(type)) {
				// 时间框
				return new TimeControl();
			} else if("user".equals(type)) {
				// 人员选择器
				return new UserControl();
			} else if("dept".equals(type)) {
				// 部门选择器
				return new DeptControl();
			} else if ("org".equals(type)){
				// 机构选择器
				return new OrgControl();
			} else if ("group".equals(type)){
				// 用户组选择器
				return new GroupControl();
			} else if ("role".equals(type)){
				// 角色选择器
				return new RoleControl();
			} else if ("position".equals(type)){
				// 岗位选择器
				return new PositionControl();
			} else if("select".equals(type)) {
				// 选择框
				return new SelectControl();
			} else if("number".equals(type)) {
				// 数字框
				return new NumberControl();
			}else if("dictionary".equals(type)) {
				// 数据字典
				return new DictionayControl();
			}else if("linkage".equals(type)) {
				// 级联菜单
				return new LinkageControl();
			}

			return null;
		}
	}


	/**
	 * Supplies an empty defaultValue. Every control that extends it therefore emits no
	 * default-value statement, and only SelectControl, which implements FormControl directly, can
	 * produce one.
	 */
	public abstract class FormControlDecorator implements FormControl {
		@Override
		public String defaultValue(String ppid,String name,org.dom4j.Element renderer) {
			return "";
		}
	}


	/**
	 * 事件类型辅助类
	 */
	public static class FormControlCommon{
		/**
		 * 获取控件中指定事件名对应的脚本
		 * @param renderer　控件内容
		 * @param evnetnamess　获取的事件名
		 * @return 事件名到脚本的映射
		 */
		@SuppressWarnings("unchecked")
		public static Map<String, String> getEventStr(org.dom4j.Element renderer,String... evnetnamess) {
			// Event scripts sit two levels below the renderer (renderer, then a grouping child,
			// then event elements), and only those two levels are searched.
			List<String> evnetnames = Arrays.asList(evnetnamess);
			Iterator<?> it = renderer.elementIterator();
			Map<String, String> map = new HashMap<String, String>();
			while (it.hasNext()) {
				org.dom4j.Element elevents = (org.dom4j.Element) it.next();
				Iterator<?> itEvent = elevents.elementIterator();
				while (itEvent.hasNext()) {
					org.dom4j.Element event = (org.dom4j.Element) itEvent.next();
					// Events whose name attribute is missing are skipped before getValue is called
					// on it.
					if (event.attribute("name")==null||event.attribute("name").equals("")) {
						continue;
					}
					String eventName = event.attribute("name").getValue();
					String function = event.getText();
					// If several events share a requested name, the later one in document order
					// replaces the earlier one in the map. Names that are never found are absent,
					// and get returns null for them.
					for(int i=0;i<evnetnames.size();i++){
						String eventname=(String) evnetnames.get(i);
						if(eventname.equals(eventName)) {
							map.put(eventname,function);
							break;
						}
					}
				}
			}
			return map;
		}
	}


	//文本
	public class TextControl extends FormControlDecorator implements FormControl {
		public TextControl() {
			super();
		}

		/**
		 * One editable entry named by the raw id; a non-empty event_text_change script becomes the
		 * body of a jqGrid change dataEvent handler.
		 */
		public String getColDefined(String ppid,String name,String pkfiled,String r_format,String e_hidden,String id,String e_align,String e_width, org.dom4j.Element renderer, String r_unformat) {
			// 值改变事件
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer,"event_text_change");
			String event_change=eventMap.get("event_text_change");

			StringBuffer buffer = new StringBuffer("");

			buffer.append("tablecm" + ppid + ".push({editable : true,label: '" + name + "',");
			if(StringUtils.isNotEmpty(event_change)) {
				buffer.append("editoptions: {dataEvents:[{type:'change',fn:function(e){" + event_change + "}}]},");
			}
			buffer.append(pkfiled+r_format+r_unformat+"hidden:"+e_hidden+", name: '"+id+"',align:'" + e_align + "',  width: '" + e_width + "px'});\n");

			// Only "Y" registers the column. The id and the label are pushed to two arrays in the
			// same order, so the same index in each describes the same column.
			String isUnique = renderer.attributeValue("isUnique");
			if("Y".equals(isUnique)) {
				buffer.append("uniqueCol" + ppid + ".push('" + id + "')\n");
				buffer.append("uniqueColTitle" + ppid + ".push('" + name + "')\n");
			}

			return buffer.toString();
		}
	}

	//数字
	public class NumberControl extends FormControlDecorator implements FormControl {
		public NumberControl() {
			super();
		}

		/**
		 * Same shape as TextControl, plus editrules number:true, so jqGrid checks the edited value
		 * as a number; the change event comes from event_number_change.
		 */
		public String getColDefined(String ppid,String name,String pkfiled,String r_format,String e_hidden,String id,String e_align,String e_width, org.dom4j.Element renderer, String r_unformat) {
			// 值改变事件
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer,"event_number_change");
			String event_change=eventMap.get("event_number_change");

			StringBuffer buffer = new StringBuffer("");

			buffer.append("tablecm" + ppid + ".push({editable : true,label: '" + name + "',");
			buffer.append("editrules:{number:true");
			buffer.append("},");
			if(StringUtils.isNotEmpty(event_change)) {
				buffer.append("editoptions: {dataEvents:[{type:'change',fn:function(e){" + event_change + "}}]},");
			}
			buffer.append(pkfiled+r_format+r_unformat+"hidden:"+e_hidden+", name: '"+id+"',align:'" + e_align + "',  width: '" + e_width + "px'});\n");

			String isUnique = renderer.attributeValue("isUnique");
			if("Y".equals(isUnique)) {
				buffer.append("uniqueCol" + ppid + ".push('" + id + "')\n");
				buffer.append("uniqueColTitle" + ppid + ".push('" + name + "')\n");
			}

			return buffer.toString();
		}
	}


	//日期
	public class DateControl extends FormControlDecorator implements FormControl {
		public DateControl() {
			super();
		}

		public String getColDefined(String ppid,String name,String pkfiled,String r_format,String e_hidden,String id,String e_align,String e_width, org.dom4j.Element renderer, String r_unformat) {

			// 值改变事件
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer,"event_date_change");
			String event_change=eventMap.get("event_date_change");

			StringBuffer buffer = new StringBuffer("");

			// Uses the page functions dateElem and dateValue as the custom editor; a non-empty
			// event_date_change script becomes the body of an onchange(value, e) option.
			buffer.append("tablecm" + ppid + ".push({editable : true,edittype: 'custom',editoptions:{custom_element:dateElem,custom_value:dateValue");
			if(StringUtils.isNotEmpty(event_change)) {
				buffer.append(",onchange:function(value,e){" +  event_change + "}");
			}
			buffer.append("}, label: '" + name + "'," +pkfiled+r_format+r_unformat+"hidden:"+e_hidden+", name: '"+id+"',align:'" + e_align + "',  width: '" + e_width + "px'});\n");

			String isUnique = renderer.attributeValue("isUnique");
			if("Y".equals(isUnique)) {
				buffer.append("uniqueCol" + ppid + ".push('" + id + "')\n");
				buffer.append("uniqueColTitle" + ppid + ".push('" + name + "')\n");
			}

			return buffer.toString();
		}
	}

	//时间
	public class TimeControl extends FormControlDecorator implements FormControl {
		public TimeControl() {
			super();
		}

		public String getColDefined(String ppid,String name,String pkfiled,String r_format,String e_hidden,String id,String e_align,String e_width, org.dom4j.Element renderer, String r_unformat) {

			// 值改变事件
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer,"event_datetime_change");
			String event_change=eventMap.get("event_datetime_change");

			StringBuffer buffer = new StringBuffer("");

			// Same as DateControl, but with timeElem and timeValue and the event_datetime_change
			// script.
			buffer.append("tablecm" + ppid + ".push({editable : true,edittype: 'custom',editoptions:{custom_element:timeElem,custom_value:timeValue");
			if(StringUtils.isNotEmpty(event_change)) {
				buffer.append(",onchange:function(value,e){" +  event_change + "}");
			}
			buffer.append("}, label: '" + name + "'," +pkfiled+r_format+r_unformat+"hidden:"+e_hidden+", name: '"+id+"',align:'" + e_align + "',  width: '" + e_width + "px'});\n");

			String isUnique = renderer.attributeValue("isUnique");
			if("Y".equals(isUnique)) {
				buffer.append("uniqueCol" + ppid + ".push('" + id + "')\n");
				buffer.append("uniqueColTitle" + ppid + ".push('" + name + "')\n");
			}

			return buffer.toString();
		}

	}

	//人员
	public class UserControl extends FormControlDecorator implements FormControl {
		public UserControl() {
			super();
		}

		/**
		 * Selector pattern shared by the user, department, organisation, group, role and position
		 * controls. A hidden entry under the raw id holds the value, and an editable entry under
		 * "<id>Name" shows it through a custom element whose forId points back to the raw id.
		 */
		public String getColDefined(String ppid,String name,String pkfiled,String r_format,String e_hidden,String id,String e_align,String e_width, org.dom4j.Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");

			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer,"event_user_callback");
			String event_callback=eventMap.get("event_user_callback");

			// 是否多选
			String selectModel = renderer.attributeValue("userselectModel") == null ? "single" : renderer.attributeValue("userselectModel");

			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '"+id+"',align:'" + e_align + "',  width: '" + e_width + "px'});\n");
			buffer.append("tablecm"+ppid+".push({editable : true,edittype: 'custom',editoptions:{selectModel:'" + selectModel + "',custom_element:userElem, custom_value:userValue,forId:'"+id+"',viewScope:'currentOrg'");
			if(StringUtils.isNotEmpty(event_callback)) {
				// The callback script runs inside a function whose parameter is named user, so
				// scripts refer to the selected item through that name.
				buffer.append(",callBack:function(user){" +  event_callback + "}");
			}
			buffer.append("}, label: '" + name + "'," +pkfiled+r_format+r_unformat+"hidden:"+e_hidden+", name: '"+id+"Name',align:'" + e_align + "',  width: '" + e_width + "px'});\n");

			String isUnique = renderer.attributeValue("isUnique");
			if("Y".equals(isUnique)) {
				buffer.append("uniqueCol" + ppid + ".push('" + id + "')\n");
				buffer.append("uniqueColTitle" + ppid + ".push('" + name + "')\n");
			}

			return buffer.toString();
		}
	}

	//部门
	public class DeptControl extends FormControlDecorator implements FormControl {
		public DeptControl() {
			super();
		}

		/**
		 * Same as UserControl, with deptElem and deptValue, the deptselectModel attribute and the
		 * event_dept_callback script.
		 */
		public String getColDefined(String ppid,String name,String pkfiled,String r_format,String e_hidden,String id,String e_align,String e_width, org.dom4j.Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");

			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer,"event_dept_callback");
			String event_callback=eventMap.get("event_dept_callback");

			// 是否多选
			String selectModel = renderer.attributeValue("deptselectModel") == null ? "single" : renderer.attributeValue("deptselectModel");

			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '"+id+"',align:'" + e_align + "',  width: '" + e_width + "px'});\n");
			buffer.append("tablecm"+ppid+".push({editable : true,edittype: 'custom',editoptions:{selectModel:'" + selectModel + "',custom_element:deptElem, custom_value:deptValue,forId:'"+id+"',viewScope:'currentOrg'");
			if(StringUtils.isNotEmpty(event_callback)) {
				buffer.append(",callBack:function(user){" +  event_callback + "}");
			}
			buffer.append("}, label: '" + name + "'," +pkfiled+r_format+r_unformat+"hidden:"+e_hidden+", name: '"+id+"Name',align:'" + e_align + "',  width: '" + e_width + "px'});\n");

			String isUnique = renderer.attributeValue("isUnique");
			if("Y".equals(isUnique)) {
				buffer.append("uniqueCol" + ppid + ".push('" + id + "')\n");
				buffer.append("uniqueColTitle" + ppid + ".push('" + name + "')\n");
			}

			return buffer.toString();
		}
	}


	//机构
	public class OrgControl extends FormControlDecorator implements FormControl {
		public OrgControl() {
			super();
		}

		/**
		 * Same as UserControl, with orgElem and orgValue, the orgselectModel attribute and the
		 * event_org_callback script.
		 */
		public String getColDefined(String ppid, String name, String pkfiled, String r_format, String e_hidden, String id, String e_align, String e_width, org.dom4j.Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");

			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer, "event_org_callback");
			String event_callback = eventMap.get("event_org_callback");

			// 是否多选
			String selectModel = renderer.attributeValue("orgselectModel") == null ? "single" : renderer.attributeValue("orgselectModel");

			buffer.append("tablecm" + ppid + ".push({ label: '" + name + "',hidden:true, name: '" + id + "',align:'" + e_align + "',  width: '" + e_width + "px'});\n");
			buffer.append("tablecm" + ppid + ".push({editable : true,edittype: 'custom',editoptions:{selectModel:'"
					+ selectModel + "',custom_element:orgElem, custom_value:orgValue,forId:'" + id + "',viewScope:'currentOrg'");
			if (StringUtils.isNotEmpty(event_callback)) {
				buffer.append(",callBack:function(user){" + event_callback + "}");
			}
			buffer.append("}, label: '" + name + "'," + pkfiled + r_format + r_unformat + "hidden:" + e_hidden + ", name: '" + id + "Name',align:'" + e_align + "',  width: '" + e_width + "px'});\n");

			String isUnique = renderer.attributeValue("isUnique");
			if ("Y".equals(isUnique)) {
				buffer.append("uniqueCol" + ppid + ".push('" + id + "')\n");
				buffer.append("uniqueColTitle" + ppid + ".push('" + name + "')\n");
			}

			return buffer.toString();
		}
	}

	// 用户组
	public class GroupControl extends FormControlDecorator implements FormControl {
		public GroupControl() {
			super();
		}

		/**
		 * Same as UserControl, with groupElem and groupValue, the groupselectModel attribute and
		 * the event_group_callback script.
		 */
		public String getColDefined(String ppid, String name, String pkfiled, String r_format, String e_hidden, String id, String e_align, String e_width, org.dom4j.Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");

			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer, "event_group_callback");
			String event_callback = eventMap.get("event_group_callback");

			// 是否多选
			String selectModel = renderer.attributeValue("groupselectModel") == null ? "single" : renderer.attributeValue("groupselectModel");

			buffer.append("tablecm" + ppid + ".push({ label: '" + name + "',hidden:true, name: '" + id + "',align:'" + e_align + "',  width: '" + e_width + "px'});\n");
			buffer.append("tablecm" + ppid + ".push({editable : true,edittype: 'custom',editoptions:{selectModel:'"
					+ selectModel + "',custom_element:groupElem, custom_value:groupValue,forId:'" + id + "',viewScope:'currentOrg'");
			if (StringUtils.isNotEmpty(event_callback)) {
				buffer.append(",callBack:function(user){" + event_callback + "}");
			}
			buffer.append("}, label: '" + name + "'," + pkfiled + r_format + r_unformat + "hidden:" + e_hidden + ", name: '" + id + "Name',align:'" + e_align + "',  width: '" + e_width + "px'});\n");

			String isUnique = renderer.attributeValue("isUnique");
			if ("Y".equals(isUnique)) {
				buffer.append("uniqueCol" + ppid + ".push('" + id + "')\n");
				buffer.append("uniqueColTitle" + ppid + ".push('" + name + "')\n");
			}

			return buffer.toString();
		}
	}

	//角色
	public class RoleControl extends FormControlDecorator implements FormControl {
		public RoleControl() {
			super();
		}

		/**
		 * Same as UserControl, with roleElem and roleValue, the roleselectModel attribute and the
		 * event_role_callback script.
		 */
		public String getColDefined(String ppid,String name,String pkfiled,String r_format,String e_hidden,String id,String e_align,String e_width, org.dom4j.Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");

			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer,"event_role_callback");
			String event_callback=eventMap.get("event_role_callback");

			// 是否多选
			String selectModel = renderer.attributeValue("roleselectModel") == null ? "single" : renderer.attributeValue("roleselectModel");

			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '"+id+"',align:'" + e_align + "',  width: '" + e_width + "px'});\n");
			buffer.append("tablecm"+ppid+".push({editable : true,edittype: 'custom',editoptions:{selectModel:'" + selectModel + "',custom_element:roleElem, custom_value:roleValue,forId:'"+id+"',viewScope:'currentOrg'");
			if(StringUtils.isNotEmpty(event_callback)) {
				buffer.append(",callBack:function(user){" +  event_callback + "}");
			}
			buffer.append("}, label: '" + name + "'," +pkfiled+r_format+r_unformat+"hidden:"+e_hidden+", name: '"+id+"Name',align:'" + e_align + "',  width: '" + e_width + "px'});\n");

			String isUnique = renderer.attributeValue("isUnique");
			if("Y".equals(isUnique)) {
				buffer.append("uniqueCol" + ppid + ".push('" + id + "')\n");
				buffer.append("uniqueColTitle" + ppid + ".push('" + name + "')\n");
			}

			return buffer.toString();
		}
	}

	//岗位
	public class PositionControl extends FormControlDecorator implements FormControl {
		public PositionControl() {
			super();
		}

		/**
		 * Same as UserControl, with positionElem and positionValue, the positionselectModel
		 * attribute and the event_position_callback script.
		 */
		public String getColDefined(String ppid,String name,String pkfiled,String r_format,String e_hidden,String id,String e_align,String e_width, org.dom4j.Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");

			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer,"event_position_callback");
			String event_callback=eventMap.get("event_position_callback");

			// 是否多选
			String selectModel = renderer.attributeValue("positionselectModel") == null ? "single" : renderer.attributeValue("positionselectModel");

			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '"+id+"',align:'" + e_align + "',  width: '" + e_width + "px'});\n");
			buffer.append("tablecm"+ppid+".push({editable : true,edittype: 'custom',editoptions:{selectModel:'" + selectModel + "',custom_element:positionElem, custom_value:positionValue,forId:'"+id+"',viewScope:'currentOrg'");
			if(StringUtils.isNotEmpty(event_callback)) {
				buffer.append(",callBack:function(user){" +  event_callback + "}");
			}
			buffer.append("}, label: '" + name + "'," +pkfiled+r_format+r_unformat+"hidden:"+e_hidden+", name: '"+id+"Name',align:'" + e_align + "',  width: '" + e_width + "px'});\n");

			String isUnique = renderer.attributeValue("isUnique");
			if("Y".equals(isUnique)) {
				buffer.append("uniqueCol" + ppid + ".push('" + id + "')\n");
				buffer.append("uniqueColTitle" + ppid + ".push('" + name + "')\n");
			}

			return buffer.toString();
		}
	}

	// 下拉框
	public static class SelectControl implements FormControl {
		public SelectControl() {
			super();
		}

		/**
		 * Hidden raw-id entry plus an editable "<id>Name" entry whose options come from the
		 * renderer's selectedoption and selectedvalues lists.
		 */
		@Override
		public String getColDefined(String ppid,String name,String pkfiled,String r_format,String e_hidden,String id,String e_align,String e_width, org.dom4j.Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");
			Map<String, String> eventMap = FormControlCommon.getEventStr(renderer,"event_select_change");
			String event_change=eventMap.get("event_select_change");

			String selectedOption = renderer.attributeValue("selectedoption");
			String selectedValues = renderer.attributeValue("selectedvalues");

			// If the option lists are missing or their lengths differ, optionsJson is empty,
			// and an empty options object is emitted for "value:".
			String optionsJson = TableColumnConverter.getOptionsJsonStr(selectedOption, selectedValues);

			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '"+id+"',align:'" + e_align + "',  width: '" + e_width + "px'});\n");
			// The options object maps each value to its display text, e.g. selectedoption "Yes,No"
			// with selectedvalues "1,0" gives {"1":"Yes","0":"No"}.
			buffer.append("tablecm"+ppid+".push({editable : true,edittype: 'custom',editoptions:{value:" + (StringUtils.isEmpty(optionsJson) ? "{}" : optionsJson) + ",custom_element:selectElem, custom_value:selectValue,forId:'"+id+"'");
			if(StringUtils.isNotEmpty(event_change)) {
				buffer.append(",callBack:function(e){" +  event_change + "}");
			}
			// The formatter is always formatSelect; any r_format built from the column's format
			// attribute is ignored here, though r_unformat is kept.
			buffer.append("}, label: '" + name + "'," +pkfiled+" formatter:formatSelect,"+r_unformat+"hidden:"+e_hidden+", name: '"+id+"Name',align:'" + e_align + "',  width: '" + e_width + "px'});\n");

			String isUnique = renderer.attributeValue("isUnique");
			if("Y".equals(isUnique)) {
				buffer.append("uniqueCol" + ppid + ".push('" + id + "')\n");
				buffer.append("uniqueColTitle" + ppid + ".push('" + name + "')\n");
			}

			return buffer.toString();
		}

		@Override
		public String defaultValue(String ppid, String name,org.dom4j.Element renderer) {
			StringBuilder buffer = new StringBuilder("");

			String defaultValue = renderer.attributeValue("defaultValue") == null ? "" : renderer.attributeValue("defaultValue");

			if(StringUtils.isNotEmpty(defaultValue)) {
				buffer.append("defaultValue" + ppid + "['" + name + "'] = '" + defaultValue + "';\n");
			}

			return buffer.toString();
		}
	}

	//数据字典
	public class DictionayControl extends FormControlDecorator implements FormControl {
		public DictionayControl() {
			super();
		}

		/**
		 * Builds a dictionary-lookup editor: a query statement, a column model and a field mapping
		 * for a pop-up grid, plus before and after scripts, all embedded as editoptions of one
		 * editable entry named by the raw id.
		 */
		@SuppressWarnings("unchecked")
		public String getColDefined(String ppid,String name,String pkfiled,String r_format,String e_hidden,String id,String e_align,String e_width, org.dom4j.Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");
			String queryStatement = "";
			// These three start from renderer attributes; matching event child elements found
			// below replace them, and the last match wins.
			String paraJson = renderer.attributeValue("event_dictionaryPara");
			String jsBefore = renderer.attributeValue("event_jsBefore");
			String jsAfter = renderer.attributeValue("event_jsAfter");
			Iterator<?> it = renderer.elementIterator();
			while (it.hasNext()) {
				org.dom4j.Element elevents = (org.dom4j.Element) it.next();
				Iterator<?> itEvent = elevents.elementIterator();
				while (itEvent.hasNext()) {
					org.dom4j.Element event = (org.dom4j.Element) itEvent.next();
					if (event.attribute("name")==null||event.attribute("name").equals("")) {
						continue;
					}
					String eventName = event.attribute("name").getValue();
					String function = event.getText();

					// The query statement can only come from an event_queryStatement child;
					// without one it stays "".
					if ("event_queryStatement".equals(eventName)) {
						queryStatement = function;
					} else if("event_dictionaryPara".equals(eventName)) {
						paraJson = function;
					} else if("event_jsBefore".equals(eventName)) {
						jsBefore = function;
					} else if("event_jsAfter".equals(eventName)) {
						jsAfter = function;
					}
				}
			}

			String rowCount = renderer.attributeValue("rowCount");

			queryStatement = ixrano.platform6.eformbpms.utils.EformCommonUtils.replaceBlank(queryStatement);
			String dataCombox = renderer.attributeValue("dataCombox");
			String dataComboxType = renderer.attributeValue("dataComboxType");

			ObjectMapper mapper = new ObjectMapper();
			ArrayNode dataGridColModel = mapper.createArrayNode();
			ArrayList<ObjectNode> al = new ArrayList<>();
			ArrayNode mapping = mapper.createArrayNode();

			if(StringUtils.isNotEmpty(paraJson)) {
				// paraJson must be a JSON array of objects; each object yields one column-model
				// entry and one mapping entry.
				List<Map<String, String>> paraMap = (List<Map<String, String>>) JsonHelper.getInstance().readValue(paraJson,List.class);
				for(Map<String,String> field : paraMap) {
					ObjectNode jo = mapper.createObjectNode();
					jo.put("label", field.get("display"));
					jo.put("name", field.get("name"));
					jo.put("width", field.get("width"));
					// Only the text "2" hides a column or turns on filter; any other value leaves
					// the column visible and sets filter false.
					if(field.get("isHidden").equals("2")){
						jo.put("hidden", true);
					}
					jo.put("align", "center");
					jo.put("orderBy", field.get("sort"));
					al.add(jo);

					ObjectNode mapVar = mapper.createObjectNode();
					mapVar.put("name", field.get("name"));
					mapVar.put("targetName", field.get("targetName"));
					mapVar.put("targetNameName", field.get("targetNameName"));
					if(field.get("filter").equals("2")){
						mapVar.put("filter", true);
					}else{
						mapVar.put("filter", false);
					}
					mapping.add(mapVar);
				}

				// The before and after scripts are un-escaped from XML entities. &amp; is replaced
				// last so that text like "&amp;lt;" does not turn into "<". This block runs only
				// when paraJson is present; a missing script is taken as "".
				jsBefore = StringUtils.defaultString(jsBefore).replaceAll("&lt;","<");
				jsBefore = jsBefore.replaceAll("&gt;",">");
				jsBefore = jsBefore.replaceAll("&amp;","&");
				jsAfter = StringUtils.defaultString(jsAfter).replaceAll("&lt;","<");
				jsAfter = jsAfter.replaceAll("&gt;",">");
				jsAfter = jsAfter.replaceAll("&amp;","&");
				jsBefore = ixrano.platform6.eformbpms.utils.EformCommonUtils.replaceBlank(jsBefore);
				jsAfter  = ixrano.platform6.eformbpms.utils.EformCommonUtils.replaceBlank(jsAfter);


				// Column-model entries are sorted by their "sort" value in ascending order; a
				// missing or non-numeric value counts as 0. Collections.sort is stable, so ties
				// keep paraJson order. Sort values "2" and "1" put the second field first. The
				// mapping array is not sorted and keeps paraJson order.
				Collections.sort(al,new Comparator<ObjectNode>() {
					@Override
					public int compare(ObjectNode o1, ObjectNode o2) {
						int o1Int = o1.get("orderBy").asInt(0);
						int o2Int = o2.get("orderBy").asInt(0);
						return o1Int-o2Int;
					}
				});

				for(ObjectNode objectNode : al) {
					dataGridColModel.add(objectNode);
				}
			}

			// Without paraJson, dataGridColModel and mapping are emitted as "[]", and jsBefore and
			// jsAfter are emitted as read, without un-escaping.
			buffer.append("tablecm" + ppid + ".push({\n");
			buffer.append("		editable : true,\n");
			buffer.append("		edittype: 'custom',\n");
			buffer.append("		editoptions:{");
			buffer.append("			rowCount:'" + rowCount + "',\n");
			buffer.append("			queryStatement:\"" + queryStatement + "\",\n");
			// Both arrays are serialised to JSON text and placed inside single-quoted JavaScript
			// strings, so the page receives strings, not arrays.
			buffer.append("			dataGridColModel:'" + dataGridColModel.toString() + "',\n");
			buffer.append("			mapping:'" + mapping.toString() + "',\n");
			buffer.append("			jsBefore:'" + jsBefore + "',\n");
			buffer.append("			jsAfter:'" + jsAfter + "',\n");
			buffer.append("			dataCombox:'" + dataCombox + "',\n");
			buffer.append("			dataComboxType:'" + dataComboxType + "',\n");
			buffer.append("			custom_element:dictinaryElem,\n");
			buffer.append("			custom_value:dictinaryValue\n");
			buffer.append("		},\n");

			buffer.append("label: '" + name + "'," +pkfiled+r_format+r_unformat+"hidden:"+e_hidden+", name: '"+id+"',align:'" + e_align + "',  width: '" + e_width + "px'});\n");

			String isUnique = renderer.attributeValue("isUnique");
			if("Y".equals(isUnique)) {
				buffer.append("uniqueCol" + ppid + ".push('" + id + "')\n");
				buffer.append("uniqueColTitle" + ppid + ".push('" + name + "')\n");
			}

			return buffer.toString();
		}
	}

	//级联菜单
	public class LinkageControl extends FormControlDecorator implements FormControl {
		public LinkageControl() {
			super();
		}

		/**
		 * Hidden raw-id entry plus an editable "<id>Name" entry using the selectElemLinkage custom
		 * element; the linkage settings come from renderer attributes.
		 */
		public String getColDefined(String ppid,String name,String pkfiled,String r_format,String e_hidden,String id,String e_align,String e_width
				, org.dom4j.Element renderer, String r_unformat) {
			StringBuffer buffer = new StringBuffer("");

			String linkagePara = "";
			String linkageResultType = renderer.attributeValue("linkageResultType");
			String linkageColumnid = renderer.attributeValue("linkageColumnid");
			String linkageImpl = renderer.attributeValue("linkageImpl");
			// A column that has no formatter of its own gets formatlinkagedom. Because r_format is
			// a parameter, the change stays inside this method.
			if(StringUtils.isEmpty(r_format)){
				r_format = " formatter:formatlinkagedom, ";
			}

			Iterator<?> it = renderer.elementIterator();
			while (it.hasNext()) {
				org.dom4j.Element elevents = (org.dom4j.Element) it.next();
				Iterator<?> itEvent = elevents.elementIterator();
				while (itEvent.hasNext()) {
					org.dom4j.Element event = (org.dom4j.Element) itEvent.next();
					if (event.attribute("name")==null||event.attribute("name").equals("")) {
						continue;
					}
					String eventName = event.attribute("name").getValue();
					String function = event.getText();

					// Only event_linkagePara is read from the event children; if several match,
					// the last one wins, and with none the parameter is "".
					if ("event_linkagePara".equals(eventName)) {
						linkagePara = function;
					}
				}
			}

			buffer.append("tablecm"+ppid+".push({ label: '" + name + "',hidden:true, name: '"+id+"',align:'" + e_align + "',  width: '" + e_width + "px'});\n");
			// The options start with a single preset entry.
			buffer.append("tablecm" + ppid + ".push({editable : true,edittype: 'custom',editoptions:{elementType:'linkage',value: {\"-1\":\"请选择\"},linkageColumnid:'"
					+ linkageColumnid+"',linkageImpl:'"+linkageImpl+"',linkageResultType:'"+linkageResultType+"',linkagePara:'"+linkagePara+"',custom_element:selectElemLinkage, custom_value:selectValue,forId:'"+id+"'}, label: '" + name + "'," +pkfiled+r_format+r_unformat+"hidden:"+e_hidden+", name: '"+id+"Name',align:'" + e_align + "',  width: '" + e_width + "px'});\n");
			String isUnique = renderer.attributeValue("isUnique");
			if("Y".equals(isUnique)) {
				buffer.append("uniqueCol" + ppid + ".push('" + id + "')\n");
				buffer.append("uniqueColTitle" + ppid + ".push('" + name + "')\n");
			}

			return buffer.toString();
		}
	}

	/**
	 * 将逗号分隔的选项文本和选项值组合成JSON字符串（值为键，文本为值）
	 */
	private static String getOptionsJsonStr(String selectedOption, String selectedValues) {
		// Returns "" when either list is null or their comma-split lengths differ; callers treat
		// "" as an empty options object.
		String jsonStr = "";
		if(selectedOption != null && selectedValues != null) {
			// String.split drops trailing empty pieces, so "A,B," has length 2. It matches values
			// "1,2" but not "1,2,3".
			String[] options = selectedOption.split(",");
			String[] values = selectedValues.split(",");

			if(options.length == values.length) {
				// A LinkedHashMap keeps the options in list order. A repeated value keeps its
				// first position but takes the later text.
				HashMap<String, String> optionsMap = new LinkedHashMap<String, String>();

				for(int i = 0; i < options.length; i++) {
					// Pairs where either side is empty are skipped, e.g. "A,,C" with "1,2,3" gives
					// {"1":"A","3":"C"}.
					if(!"".equals(options[i]) && !"".equals(values[i])) {
						optionsMap.put(values[i], options[i]);
					}
				}

				jsonStr = JsonHelper.getInstance().writeValueAsString(optionsMap);
			}
		}

		return jsonStr;
	}
}
