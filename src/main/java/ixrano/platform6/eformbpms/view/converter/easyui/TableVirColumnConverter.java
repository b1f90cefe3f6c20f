/*
 * Turns one virtual-column element into a JavaScript statement that adds an easyui column
 * definition to the client array named "tablecm" plus the id of the parent element's parent. The
 * width, formatter, hidden flag and primary-key flag decide which statement is written.
 * Transformed columns emit two definitions, key columns a leading checkbox, and the rest a single
 * push.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

// 表格虚拟列
public class TableVirColumnConverter extends BaseConverter implements Converter{
	
	@Override
	public H5Component doConvert(Element el, Element parentEl) {
		// The parent element's own parent must carry an id attribute, otherwise attribute("id") is
		// null and getValue throws.
		String ppid = parentEl.getParent().attribute("id").getValue();
		H5Component ret = new H5Component();
		String id = el.attributeValue("id");
		String name = el.attributeValue("name");
		String ispkfiled = el.attributeValue("ispkfiled");
		String transform = el.attributeValue("transform")==null?"":el.attributeValue("transform");
		String e_align = el.attributeValue("align");
		String e_hidden = el.attributeValue("hidden");
		// 隐藏列直接跳过，主键列除外
		if("true".equals(e_hidden) && !"Y".equals(ispkfiled)){
			// The returned component has no jsdeclare, so the grid gets no definition for this
			// column at all.
			return ret;
		}
		String e_width = el.attributeValue("width")==null?"":el.attributeValue("width");
		// The width falls back from the column's own width to the parent's width and then to
		// "150". For example, no width on either element gives "width: 150".
		if(e_width==null || "".equals(e_width)){
			String p_width = parentEl.attributeValue("width") ;
			if(p_width != null){
				e_width = p_width ;
			}else{
				e_width = "150";
			}
		}
		String e_format = el.attribute("format")==null?"":el.attributeValue("format");
		String r_format = "";
		// An unrecognised format leaves r_format empty, so the column has no formatter entry.
		if(e_format!=null && ! "".equals(e_format)){
			if("yyyy-mm-dd".equals(e_format)){
				r_format = " formatter:format, ";
			}else if("yyyy-mm-dd 24h:mi".equals(e_format)){
				r_format = " formatter:formatDateTime, ";
			}else if("###,###".equals(e_format)){
				r_format = " formatter:formatNumber, ";
			}else if("function".equals(e_format) || "bpmstatus".equals(e_format) || "bpmdetail".equals(e_format)){
				// For these three formats the ud_function attribute names the JS formatter. If
				// that attribute is missing, the text null is concatenated in.
				String e_ud_function = el.attributeValue("ud_function");
				r_format = " formatter:"+ e_ud_function +", ";
			}
		}
		// A transformed column becomes two columns: a hidden one on the raw id field and a visible
		// one on the field id+"Name". The hidden one's width is a quoted "px" string, while the
		// visible one's is a bare number.
		if(!StringUtils.isEmpty(transform)){						
			StringBuilder sb = new StringBuilder("");
			sb.append("tablecm" + ppid + ".push({ title: '"+name+"Id',hidden:true, field: '"+id+"',align:'"+ e_align +"',  width: '"+ e_width +"px'});");
			sb.append("tablecm" + ppid + ".push({ title: '"+name+"',"+r_format+"hidden:"+ e_hidden +", field: '"+id+"Name',align:'"+ e_align +"',  width: "+ e_width +"});");
			ret.setJsdeclare(sb.toString());
		}else if(ispkfiled != null && "Y".equals(ispkfiled)){
			// unshift rather than push puts the key checkbox before every other column, whatever
			// order the columns are converted in.
			ret.setJsdeclare("tablecm" + ppid + ".unshift({ title: '"+name+"',checkbox:true,field: '"+id+"',align:'center'});");
		}else{
			// If the hidden attribute is absent, e_hidden is null and the literal text hidden:null
			// is written.
			ret.setJsdeclare("tablecm" + ppid + ".push({ title: '"+name+"',"+ r_format +"hidden:"+ e_hidden +", field: '"+id+"',align:'"+ e_align +"',  width: "+ e_width +"});");	
		}
		return ret;
	}	
	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

	}
}
