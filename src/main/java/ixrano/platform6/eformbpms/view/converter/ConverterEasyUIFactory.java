/*
 * Chooses an EasyUI converter for each dom4j element by its tag name, and emits the fixed JSP/HTML
 * text that wraps a generated page. GetConverter and getExtraConverter map element names to
 * converter objects. Each object is created on first request and then cached in a static field, so
 * every factory instance hands out the same objects. GetLayout builds an EasyUI layout region div
 * whose size options call fixwidth and fixheight, two JavaScript helpers that getJs defines. A
 * page is assembled as getHead, then the body content, then getFoot, which closes the body that
 * getHead opened.
 */
package ixrano.platform6.eformbpms.view.converter;

import ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.web.FormConverterExtra;
import ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.web.TableConverterExtra;
import ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.web.TableToolbarButtonConverterExtra;
import ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.web.TreeButtonConverterExtra;
import ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.web.TreeConverterExtra;
import ixrano.platform6.eformbpms.view.converter.easyui.CompRefConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.FormConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.FormSearchConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.FormSearchFiledConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.FormToolbarButtonAreaConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.FormToolbarButtonConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.IframeConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TableColModelConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TableColumnConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TableConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TableKeyWordSearchConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TablePagingbarConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TableSearchbarAreaConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TableToolbarButtonAreaConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TableToolbarButtonConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TableToolbarConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TableTransformColumnConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TableVirColumnConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TableWorkflowSearchConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TreeButtonConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TreeConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.TreeToolConverter;
import ixrano.platform6.eformbpms.view.converter.easyui.ViewConverter;

import java.util.Date;

import org.dom4j.Element;

/**
 * easy ui 控件转换工厂类
 * @classname: ConverterEasyUIFactory
 */
public class ConverterEasyUIFactory extends AbstractConverterFactory {
	private  static final long serialVersionUID = 1L;
	
	/**
	 * Converter singletons, each filled on first request by its matching private getter below.
	 * Because they are static, all factory instances share them and they are not part of the
	 * serialized factory state.
	 */
	private static TableConverter tableConverter;
	private static TreeConverter treeConverter;
	private static TableToolbarConverter tableToolbarConverter;
	private static TableToolbarButtonConverter tableToolbarButtonConverter;
	private static TablePagingbarConverter tablePagingbarConverter;
	
	private static TableColModelConverter tableColModelConverter;
	private static TableColumnConverter tableColumnConverter;
	private static TableVirColumnConverter tableVirColumnConverter;
	
	private static TableKeyWordSearchConverter tableKeyWordSearchConverter;
	private static TableToolbarButtonAreaConverter tableToolbarButtonAreaConverter;
	private static TableSearchbarAreaConverter tableSearchbarAreaConverter;
	private static FormSearchConverter formSearchConverter;
	private static FormSearchFiledConverter formSearchFiledConverter;
	private static ViewConverter viewConverter;
	private static TableTransformColumnConverter tableTransformColumnConverter;
	private static TreeButtonConverter treeButtonConverter;
	private static TreeToolConverter treeToolConverter;
	
	private static FormConverter formConverter;
	private static CompRefConverter compRefConverter;
	private static FormToolbarButtonAreaConverter formToolbarButtonAreaConverter;
	private static FormToolbarButtonConverter formToolbarButtonConverter;
	private static TableWorkflowSearchConverter tableWorkflowSearchConverter;
	/**
	 * This field has the same name as its type. In getIframeConverter, a bare IframeConverter
	 * inside an expression means this field, while after new it means the class.
	 */
	private static IframeConverter IframeConverter;
	
	/**
	 * Runtime converters returned by getExtraConverter, cached the same way as the converters
	 * above.
	 */
	private static FormConverterExtra formConverterExtra;
	private static TreeConverterExtra treeConverterExtra;
	private static TableConverterExtra tableConverterExtra;
	private static TableToolbarButtonConverterExtra tableToolbarButtonConverterExtra;
	private static TreeButtonConverterExtra treeButtonConverterExtra;

	/**
	 * 获取运行时转换器
	 */
	@Override
	public ConverterExtra getExtraConverter(Element el){
		// Matches the exact, case-sensitive element name; only form, tree, table,
		// tableToolbarButton and treeButton have a runtime converter. el must be non-null, because
		// getName is called on it.
		if("form".equals(el.getName())) {
			return getFormConverterExtra();
		}else if("tree".equals(el.getName())) {
			return getTreeConverterExtra();
		}else if("table".equals(el.getName())) {
			return getTableConverterExtra();
		}else if("tableToolbarButton".equals(el.getName())) {
			return getTableToolbarButtonConverterExtra();
		}else if("treeButton".equals(el.getName())) {
			return getTreeButtonConverterExtra();
		}
		// Any other element name yields null, so callers must check the result before calling
		// doConvert. GetConverter, by contrast, never returns null.
		return null;
	}
	/**
	 * Lazy singleton: the first call creates the instance and stores it in the static field, and
	 * later calls return that same object. Every other private getter in this class follows this
	 * pattern.
	 */
	private static ConverterExtra getFormConverterExtra() {
		if(formConverterExtra!=null) {
			return formConverterExtra;
		}
		formConverterExtra = new FormConverterExtra();
		return formConverterExtra;
	}
	private static ConverterExtra getTreeConverterExtra() {
		if(treeConverterExtra!=null) {
			return treeConverterExtra;
		}
		treeConverterExtra = new TreeConverterExtra();
		return treeConverterExtra;
	}
	private static ConverterExtra getTableConverterExtra() {
		if(tableConverterExtra!=null) {
			return tableConverterExtra;
		}
		tableConverterExtra = new TableConverterExtra();
		return tableConverterExtra;
	}
	private static ConverterExtra getTableToolbarButtonConverterExtra() {
		if(tableToolbarButtonConverterExtra!=null) {
			return tableToolbarButtonConverterExtra;
		}
		tableToolbarButtonConverterExtra = new TableToolbarButtonConverterExtra();
		return tableToolbarButtonConverterExtra;
	}
	private static ConverterExtra getTreeButtonConverterExtra() {
		if(treeButtonConverterExtra!=null) {
			return treeButtonConverterExtra;
		}
		treeButtonConverterExtra = new TreeButtonConverterExtra();
		return treeButtonConverterExtra;
	}

	
	
	@Override
	public Converter GetConverter(Element el) {
		// The view root is tested on its own before the chain of names. Names are compared
		// case-sensitively, so for example tablecolumn would not match tableColumn.
		if("view".equals(el.getName())) {
			return getViewConverter();
		}
		if("table".equals(el.getName())) {
			return getTableConverter();
		}else if("tree".equals(el.getName())) {
			return getTreeConverter();
		}else if("tableToolbar".equals(el.getName())) {
			return getTableToolbarConverter();
		}else if("tableToolbarButton".equals(el.getName())) {
			return getTableToolbarButtonConverter();
		}else if("tablePagingbar".equals(el.getName())) {
			return getTablePagingbarConverter();
		}else if("tableColModel".equals(el.getName())) {
			return getTableColModelConverter();
		}else if("tableColumn".equals(el.getName())) {
			return getTableColumnConverter();
		}else if("tableVirColumn".equals(el.getName())) {
			return getTableVirColumnConverter();
		}else if("tableKeyWordSearch".equals(el.getName())) {
			return getTableKeyWordSearchConverter();
		}else if("tableToolbarButtonArea".equals(el.getName())) {
			return getTableToolbarButtonAreaConverter();
		}else if("tableSearchbarArea".equals(el.getName())) {
			return getTableSearchbarAreaConverter();
		}else if("formSearch".equals(el.getName())) {
			// formSearch is served by getTableFormSearchConverter, which returns the
			// FormSearchConverter singleton.
			return getTableFormSearchConverter();
		}else if("formSearchFiled".equals(el.getName())) {
			// The compared name is spelled formSearchFiled, so the input element must use exactly
			// that spelling to reach this converter.
			return getFormSearchFiledConverter();
		}else if("tableTransformColumn".equals(el.getName())) {
			return getTableTransformColumnConverter();
		}else if("treeButton".equals(el.getName())) {
			return getTreeButtonConverter();
		}else if("treeTool".equals(el.getName())) {
			return getTreeToolConverter();
		}else if("form".equals(el.getName())) {
			return getFormConverter();
		}else if("compRef".equals(el.getName())) {
			return getCompRefConverter();
		}else if("formToolbarButton".equals(el.getName())) {
			return getFormToolbarButtonConverter();
		}else if("formToolbarButtonArea".equals(el.getName())) {
			return getFormToolbarButtonAreaConverter();
		}else if("tableWorkflowSearch".equals(el.getName())) {
			return getTableWorkflowSearchConverter();
		}else if("iframe".equals(el.getName())) {
			return getIframeConverter();
		}
		// Unknown element names get a no-op converter: doConvert returns an empty H5Component and
		// layout adds nothing, so unrecognised elements pass through without an exception. Unlike
		// the cached converters, a new anonymous instance is made on every such call.
		return new Converter () {

			@Override
			public H5Component doConvert(Element el, Element parentEl) {
				return new H5Component();
			}

			@Override
			public void layout(Element el, org.jsoup.nodes.Element parent, String comHtml) {
					
			}

		};
	}

	@Override
	public ViewLayout GetLayout(String position, float width, float height) {
		// Builds one EasyUI layout region div; position must be non-null. center, left, right, top
		// and bottom map to the EasyUI regions center, west, east, north and south, and only
		// center omits split:true.
		ViewLayout layout = new ViewLayout();
		String html = "";
		String positon = "";
		if(position.equals("center")) {
			html = "<div data-options=\"region:'center',disabled:false ";
			// A zero width or height leaves that option out of data-options. A non-zero value is
			// passed to fixwidth or fixheight in the page script, which multiply it by the body
			// width or document height, so it acts as a fraction. For example, GetLayout("left",
			// 0.25f, 0) yields region:'west',split:true,disabled:false ,width:fixwidth(0.25,e)
			// with no height option.
			if(width != 0) {
				html += ",width:fixwidth(" + width + ",e)";
			}
			if(height != 0) {
				html += ",height:fixheight(" + height + ",e)";
			}
			positon = "center";
			// Closes the data-options attribute and emits the div empty, with zero height, no
			// padding and hidden overflow set as inline style.
			html += "\" style=\"background: #ffffff; height: 0px; padding: 0px; overflow: hidden;\"></div>";
		}else if(position.equals("left")) {
			html = " <div data-options=\"region:'west',split:true,disabled:false ";
			if(width != 0) {
				html += ",width:fixwidth(" + width + ",e)";
			}
			if(height != 0) {
				html += ",height:fixheight(" + height + ",e)";
			}
			positon = "west";
			html += "\" style=\"background: #ffffff; height: 0px; padding: 0px; overflow: hidden;\"></div>";
		}else if(position.equals("right")) {
			html = " <div data-options=\"region:'east',split:true,disabled:false ";
			if(width != 0) {
				html += ",width:fixwidth(" + width + ",e)";
			}
			if(height != 0) {
				html += ",height:fixheight(" + height + ",e)";
			}
			positon = "east";
			html += "\" style=\"background: #ffffff; height: 0px; padding: 0px; overflow: hidden;\"></div>";
		}else if(position.equals("top")) {
			html = "<div data-options=\"region:'north',split:true,disabled:false ";
			if(width != 0) {
				html += ",width:fixwidth(" + width + ",e)";
			}
			if(height != 0) {
				html += ",height:fixheight(" + height + ",e)";
			}
			positon = "north";
			html += "\" style=\"background: #ffffff; height: 0px; padding: 0px; overflow: hidden;\"></div>";
		}else if(position.equals("bottom")) {
			html = "<div data-options=\"region:'south',split:true,disabled:false ";
			if(width != 0) {
				html += ",width:fixwidth(" + width + ",e)";
			}
			if(height != 0) {
				html += ",height:fixheight(" + height + ",e)";
			}
			positon = "south";
			html += "\" style=\"background: #ffffff; height: 0px; padding: 0px; overflow: hidden;\"></div>";
		}
		// For an unrecognised position, html and positon stay empty strings, but width and height
		// are still recorded. The raw values are stored as Float.toString text, so 0.25f becomes
		// 0.25 and 0 becomes 0.0.
		layout.setHeight(Float.toString(height));
		layout.setWidth(Float.toString(width));
		layout.setPositon(positon);
		layout.setHtml(html);
		return layout;
	}
	
	/**
	 * The getters below return the Converter interface, so GetConverter can hand out any of them
	 * through one return type.
	 */
	private static Converter getCompRefConverter() {
		if(compRefConverter !=null) {
			return compRefConverter;
		}
		compRefConverter = new CompRefConverter();
		return compRefConverter;
	}
	private static Converter getIframeConverter() {
		if(IframeConverter !=null) {
			return IframeConverter;
		}
		IframeConverter = new IframeConverter();
		return IframeConverter;
	}
	private static Converter getTableWorkflowSearchConverter() {
		if(tableWorkflowSearchConverter !=null) {
			return tableWorkflowSearchConverter;
		}
		tableWorkflowSearchConverter = new TableWorkflowSearchConverter();
		return tableWorkflowSearchConverter;
	}

	private static Converter getFormToolbarButtonConverter() {
		if(formToolbarButtonConverter !=null) {
			return formToolbarButtonConverter;
		}
		formToolbarButtonConverter = new FormToolbarButtonConverter();
		return formToolbarButtonConverter;
	}

	private static Converter getFormToolbarButtonAreaConverter() {
		if(formToolbarButtonAreaConverter !=null) {
			return formToolbarButtonAreaConverter;
		}
		formToolbarButtonAreaConverter = new FormToolbarButtonAreaConverter();
		return formToolbarButtonAreaConverter;
	}

	private static Converter getFormConverter() {
		if(formConverter !=null) {
			return formConverter;
		}
		formConverter = new FormConverter();
		return formConverter;
	}

	private static Converter getTreeButtonConverter() {
		if(treeButtonConverter !=null) {
			return treeButtonConverter;
		}
		treeButtonConverter = new TreeButtonConverter();
		return treeButtonConverter;
	}

	private static Converter getTreeToolConverter() {
		if(treeToolConverter !=null) {
			return treeToolConverter;
		}
		treeToolConverter = new TreeToolConverter();
		return treeToolConverter;
	}

	private static Converter getTableTransformColumnConverter() {
		if(tableTransformColumnConverter !=null) {
			return tableTransformColumnConverter;
		}
		tableTransformColumnConverter = new TableTransformColumnConverter();
		return tableTransformColumnConverter;
	}

	private static Converter getFormSearchFiledConverter() {
		if(formSearchFiledConverter !=null) {
			return formSearchFiledConverter;
		}
		formSearchFiledConverter = new FormSearchFiledConverter();
		return formSearchFiledConverter;
	}

	private static Converter getViewConverter() {
		if(viewConverter !=null) {
			return viewConverter;
		}
		viewConverter = new ViewConverter();
		return viewConverter;
	}

	private static Converter getTableFormSearchConverter() {
		if(formSearchConverter !=null) {
			return formSearchConverter;
		}
		formSearchConverter = new FormSearchConverter();
		return formSearchConverter;
	}

	private static Converter getTableSearchbarAreaConverter() {
		if(tableSearchbarAreaConverter !=null) {
			return tableSearchbarAreaConverter;
		}
		tableSearchbarAreaConverter = new TableSearchbarAreaConverter();
		return tableSearchbarAreaConverter;
	}

	private static Converter getTableToolbarButtonAreaConverter() {
		if(tableToolbarButtonAreaConverter !=null) {
			return tableToolbarButtonAreaConverter;
		}
		tableToolbarButtonAreaConverter = new TableToolbarButtonAreaConverter();
		return tableToolbarButtonAreaConverter;
	}

	private static Converter getTableKeyWordSearchConverter() {
		if(tableKeyWordSearchConverter !=null) {
			return tableKeyWordSearchConverter;
		}
		tableKeyWordSearchConverter = new TableKeyWordSearchConverter();
		return tableKeyWordSearchConverter;
	}

	private static Converter getTableColumnConverter() {
		if(tableColumnConverter !=null) {
			return tableColumnConverter;
		}
		tableColumnConverter = new TableColumnConverter();
		return tableColumnConverter;
	}
	private static Converter getTableVirColumnConverter() {
		if(tableVirColumnConverter !=null) {
			return tableVirColumnConverter;
		}
		tableVirColumnConverter = new TableVirColumnConverter();
		return tableVirColumnConverter;
	}
	private static Converter getTableColModelConverter() {
		if(tableColModelConverter != null) {
			return tableColModelConverter;
		}
		tableColModelConverter = new TableColModelConverter();
		return tableColModelConverter;
	}

	private static Converter getTablePagingbarConverter() {
		if(tablePagingbarConverter != null) {
			return tablePagingbarConverter;
		}
		tablePagingbarConverter = new TablePagingbarConverter();
		return tablePagingbarConverter;
	}

	private static Converter getTableToolbarConverter(){
		if(tableToolbarConverter != null){
			return tableToolbarConverter;
		}
		tableToolbarConverter=new TableToolbarConverter();
		return tableToolbarConverter;
	}

	private static Converter getTableToolbarButtonConverter(){
		if(tableToolbarButtonConverter != null){
			return tableToolbarButtonConverter;
		}
		tableToolbarButtonConverter=new TableToolbarButtonConverter();
		return tableToolbarButtonConverter;
	}

	private static Converter getTableConverter(){
		if(tableConverter != null){
			return tableConverter;
		}
		tableConverter=new TableConverter();
		return tableConverter;
	}

	private static Converter getTreeConverter(){
		if(treeConverter != null){
			return treeConverter;
		}
		treeConverter=new TreeConverter();
		return treeConverter;
	}

	@Override
	public String getHead(String[] cssList) {
		// Returns the opening of a JSP page as one unbroken string. It holds a UTF-8 page
		// directive, the ViewUtil import, the JSTL core, Shiro and platform6 tag libraries, an
		// HTML 4.01 doctype and the head element.
		StringBuilder head = new StringBuilder();
		head.append("<%@ page language=\"java\" contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\" %>");
		head.append("<%@ page import=\"ixrano.platform6.commons.utils.ViewUtil\" %>");
		head.append("<%@ taglib uri=\"http://java.sun.com/jsp/jstl/core\" prefix=\"c\" %>");
		head.append("<%@ taglib prefix=\"sec\" uri=\"/WEB-INF/tags/shiro.tld\"%>");
		head.append("<%@ taglib prefix=\"pt6\" uri=\"/WEB-INF/tags/platform6.tld\"%>");
		head.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
		head.append("<html>");
		head.append("<head>");
		head.append("<title>管理</title>");
		// The base href is evaluated on each request by ViewUtil.getRequestPath, so relative URLs
		// in the page, such as the script paths that getFoot writes, resolve against it.
		head.append("<base href=\"<%=ViewUtil.getRequestPath(request)%>\"></base>");
		// Shared EasyUI resources are pulled in by a JSP include at request time rather than being
		// written into the generated text.
		head.append("<jsp:include page=\"/ixrano/platform6/commonie/include/easyui-include.jsp\"></jsp:include>");
		head.append("</head>");
		// The body is left open: whatever the caller appends after this string lands inside it
		// until getFoot closes it.
		head.append("<body>");
		return head.toString();
	}

	@Override
	public String getFoot(String path, String blockDom, String declarejs,String initjs, String[] cssList) {
		StringBuilder foot = new StringBuilder();
		// Closes the body opened by getHead; the markup and scripts that follow sit after it,
		// still inside the html element.
		foot.append("</body>");
		// A null blockDom would be appended as the literal text null, so pass an empty string when
		// there is nothing to add.
		foot.append(blockDom);//页面存在弹框dom则加上
		// Scripts load in this order, so the page script at path comes last and runs after the
		// import, export and flow scripts.
		foot.append("<script src=\"static/js/platform/component/common/importData.js\" ></script>");
		foot.append("<script src=\"static/js/platform/component/common/exportData.js\" ></script>");
		//表单流程配置文件
		foot.append("<script src=\"ixrano/platform6/bpmfixie/bpmcommon/flowUtils.js\"></script>");
		foot.append("<script src=\"ixrano/platform6/bpmfixie/bpmbusiness/include/src/FlowListEditor.js\"></script>");
		// The query value is the epoch millisecond count taken when this string is built. The page
		// therefore requests its script under a new URL each time it is regenerated, and the
		// browser does not reuse a cached older copy. For path js/p.js the tag reads js/p.js?_=
		// followed by that number.
		foot.append("<script src=\"" + path + "?_=" + new Date().getTime() + "\"></script>");
		foot.append("</html> ");
		return foot.toString(); 
	}

	@Override
	public String getJs(String declarejs,String initjs) {
		// Builds one script text in a fixed order: global helper functions first, then declarejs
		// at top level, then a jQuery ready handler that ends with initjs.
		StringBuilder foot = new StringBuilder();
		// formatDateTime turns any value that new Date accepts into yyyy-MM-dd HH:mm:ss, padding
		// each part below 10 with a leading zero. getMonth is zero-based, hence the +1. A falsy
		// input such as 0, null or an empty string returns an empty string.
		foot.append("function formatDateTime(time){\n" +
				"\tif(time){\n" +
				"\t\tvar datetime = new Date(time);  \n" +
				"\t    var year = datetime.getFullYear();  \n" +
				"\t    var month = datetime.getMonth() + 1 < 10 ? \"0\" + (datetime.getMonth() + 1) : datetime.getMonth() + 1;  \n" +
				"\t    var date = datetime.getDate() < 10 ? \"0\" + datetime.getDate() : datetime.getDate();  \n" +
				"\t    var hour = datetime.getHours()< 10 ? \"0\" + datetime.getHours() : datetime.getHours();  \n" +
				"\t    var minute = datetime.getMinutes()< 10 ? \"0\" + datetime.getMinutes() : datetime.getMinutes();  \n" +
				"\t    var second = datetime.getSeconds()< 10 ? \"0\" + datetime.getSeconds() : datetime.getSeconds();  \n" +
				"\t    return year + \"-\" + month + \"-\" + date+\" \"+hour+\":\"+minute+\":\"+second; \n" +
				"\t}\n" +
				"\treturn '';\n" +
				"};");
		// format is the date-only form of formatDateTime: it gives yyyy-MM-dd with the same
		// padding and the same empty-string result for falsy input.
		foot.append("function format(time){\n" +
                "\tif(time){\n" +
                "\t\tvar datetime = new Date(time);  \n" +
                "\t    var year = datetime.getFullYear();  \n" +
                "\t    var month = datetime.getMonth() + 1 < 10 ? \"0\" + (datetime.getMonth() + 1) : datetime.getMonth() + 1;  \n" +
                "\t    var date = datetime.getDate() < 10 ? \"0\" + datetime.getDate() : datetime.getDate();  \n" +
                "\t    return year + \"-\" + month + \"-\" + date;\n" +
                "\t}\n" +
                "\treturn '';\n" +
                "};");
		foot.append("function bpmFormatter(value,row,index){");
		// The Java escapes produce a JavaScript string whose HTML is onclick='javascript:
		// flowUtils.detail("<row ID>",2);'. The row's ID thus travels as a double-quoted argument
		// inside the single-quoted attribute, and flowUtils must exist in the page when the icon
		// is clicked.
		foot.append("\t  return \"<span class='icon-edit' onclick='javascript: flowUtils.detail(\\\"\"+ row.ID +\"\\\",2);'></span>\";");
		foot.append("\t}");
		foot.append("function bpmStatusFormatter(value,row,index){");
		// Maps the three status codes to display labels; any other value falls through, and the
		// function returns undefined.
		foot.append("\t  if(value=='start')return '拟稿中'; if(value=='active')return '流转中'; if(value=='ended')return '已完成';");
		foot.append("\t}");
		// formatNum rounds to decimals places by scaling with 10 to that power and rounding,
		// inserts sep (default comma) every three integer digits, and pads the fraction with
		// zeros. A non-numeric number or decimals falls back to 0, and a negative decimals is
		// taken as its absolute value. Example: formatNum(1234.5, 2) rounds 123450/100 to 1234.5,
		// splits it into 1234 and 5, groups 1,234, pads 5 to 50 and joins with the default point
		// into 1,234.50.
		foot.append("function formatNum(number, decimals, dec_point, thousands_sep){ \n" +
				"\tnumber = (number + '').replace(/[^0-9+-Ee.]/g, ''); \n" +
				"\tvar n = !isFinite(+number) ? 0 : +number, \n" +
				"\t\tprec = !isFinite(+decimals) ? 0 : Math.abs(decimals), \n" +
				"\t\tsep = (typeof thousands_sep === 'undefined') ? ',' : thousands_sep, \n" +
				"\t\tdec = (typeof dec_point === 'undefined') ? '.' : dec_point, \n" +
				"\t\ts = '', \n" +
				"\t\ttoFixedFix = function (n, prec) { \n" +
				"\t\t\tvar k = Math.pow(10, prec); \n" +
				"\t\t\treturn '' + Math.round(n * k) / k; \n" +
				"\t\t};\n" +
				"\ts = (prec ? toFixedFix(n, prec) : '' + Math.round(n)).split('.');\n" +
				"\tif (s[0].length > 3) {s[0] = s[0].replace(/\\B(?=(?:\\d{3})+(?!\\d))/g, sep);}\n" +
				"\tif ((s[1] || '').length < prec) {\n" +
				"\t\ts[1] = s[1] || ''; s[1] += new Array(prec - s[1].length + 1).join('0');}\n" +
				"\treturn s.join(dec);\n" +
				"}\n");
		// These wrappers fix the decimal count at 0, 2 or 4. The loose == test means both
		// undefined and null return undefined instead of being formatted.
		foot.append("function formatNumberSep(value) { if(value == undefined){return;}else{ return formatNum(value,0);}}\n");
		foot.append("function formatNumberDec2(value){ if(value == undefined){return;}else{ return formatNum(value,2);}}\n");
		foot.append("function formatNumberDec4(value){ if(value == undefined){return;}else{ return formatNum(value,4);}}\n");
		// fixwidth and fixheight back the width and height options that GetLayout writes. The
		// value is multiplied, not divided by 100, so 0.25 gives a quarter of the body width or
		// document height. Only the first parameter is declared, so the extra e argument from
		// GetLayout has no effect.
		foot.append("function fixwidth(percent) {\n" +
	            "    return document.body.clientWidth * percent;\n" +
	            "}");
		foot.append("function fixheight(percent) {\n" +
	            "    return $(document).innerHeight() * percent;\n" +
	            "}");
		// declarejs sits at top level, so its declarations are global and exist before the ready
		// handler runs. Nothing separates it from the following text, so it must end with complete
		// statements.
		foot.append(declarejs);
		foot.append("$(document).ready(function(){ ");
		// Each click on a combo raises the combo dropdown panels to a very high z-index so they
		// are drawn above the rest of the page.
		foot.append("$('.combo').bind('click',function(){\n" +
                "\t\t\t$('.panel.combo-p').css('z-index',999999999)\n" +
                "\t    }); ");
		// inputPlaceHolder runs inside the same ready handler before initjs, so initjs executes
		// after it and after the combo binding. It must be defined by a script loaded earlier in
		// the page.
		foot.append("inputPlaceHolder();");
		foot.append(initjs);
		foot.append("});\t ");
		return foot.toString();
	}

}
