/*
 * Emits one column definition as a JavaScript push onto a column array named after the grid
 * element, setting only a declaration and no markup. The column's label, id, hidden flag,
 * alignment, width and optional formatter come from the element's attributes, and the width falls
 * back to the parent's width.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

/**
 * 
 * 根据定义转换成easyui  transform的字段
 *  tablecm<ppid>.push({ label: 'XX', formatter:format, hidden:X, name: 'X',align:'left',  width: '200px'});
 */
public class TableTransformColumnConverter    extends BaseConverter implements Converter {

	@Override
	public H5Component doConvert(Element el, Element parentEl) {
		// The array name uses the grandparent's id, so every column of one grid pushes onto the
		// same tablecm<id> array.
		String ppid = parentEl.getParent().attribute("id").getValue();
		H5Component ret = new H5Component();
		String id = el.attribute("id").getValue();
		String label = el.attribute("name").getValue();
		String align =el.attribute("align")==null?"":el.attribute("align").getValue();
		// hidden is required and inserted unquoted, so it must be a JavaScript literal such as
		// true or false.
		String hidden_c = el.attribute("hidden").getValue();
		String width_c =el.attribute("width")==null?"":el.attribute("width").getValue();
		String  parentWidth = parentEl.attribute("width").getValue();
		// A missing or empty width takes the parent element's width, which must then exist.
		if(width_c==null  || "".equals(width_c)){
			width_c=parentWidth;
		}
		
		String format =el.attribute("format")==null?"":el.attribute("format").getValue();
		String formatter = "";
		// Only the four listed formats map to a formatter. Any other value adds none, and
		// "function" uses the name in ud_function.
		if(format != null && !"".equals(format)){
			if("yyyy-mm-dd".equals(format)){
				formatter=" formatter:format, ";
			}else if("yyyy-mm-dd 24h:mi".equals(format)){
				formatter=" formatter:formatDateTimeNoSecond, ";
			}else if("###,###".equals(format)){
				formatter=" formatter:formatNumber, ";
			}else if("function".equals(format)){
				String ud_function = el.attribute("ud_function").getValue(); 
				formatter=" formatter:"+ud_function+", ";
			}
			
		}

		// Example: ppid "g1", name "Name", id "c1", hidden "false", width "120", no format gives
		// "tablecm g1.push({ label: 'Name',hidden:false, name: 'c1',align:'',  width: '120px'});"
		// without the space after tablecm.
		ret.setJsdeclare("tablecm"+ppid+".push({ label: '"+label+"',"+formatter+"hidden:"+hidden_c +", name: '"+id+"',align:'"+align+"',  width: '"+width_c+"px'"+"});");
		return ret;
	}

	/**
	 * No layout work is done for columns.
	 */
	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) {
		
	}
	

}
