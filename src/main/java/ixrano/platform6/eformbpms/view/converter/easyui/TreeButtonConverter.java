/*
 * Builds a tree toolbar button from its element, the tree element two levels up and the view
 * element above that. Their attributes are gathered into a parameter map that is rendered through
 * the treeButtonInitJs.vm template to produce the button's init JS. The map also carries an
 * optional parameter string taken from the selected node's attributes, a foreign-key fragment when
 * the tree is a sub-component, and a custom click function for "customize" buttons. The markup
 * itself is a div that carries the icon and the label.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;
import ixrano.platform6.eformbpms.view.converter.easyui.template.ViewTemplateEasyUI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class TreeButtonConverter extends BaseConverter implements Converter {
	
	@Override
	public H5Component doConvert(Element el, Element parentEl) {
		Element root = el.getParent().getParent().getParent();
		// The id, name, icon and type attributes are required. A missing one makes attribute()
		// null and getValue throws.
		String buttonid = el.attribute("id").getValue();
		String buttonname =  el.attribute("name").getValue();
		String buttonicon =  el.attribute("icon").getValue();
		String buttontype = el.attribute("type").getValue();
		String formid = el.attributeValue("formid")!=null?el.attributeValue("formid"):"";
		String pid = el.getParent().getParent().attributeValue("pid");
		String nodeid = el.getParent().getParent().attributeValue("nodeid");
		String treeid = el.getParent().getParent().attributeValue("id");
		String dbid = el.getParent().getParent().attributeValue("dbid");
		String dbname = el.getParent().getParent().attributeValue("dbname");
		String tablename = el.getParent().getParent().attributeValue("tablename");
		String viewid = el.getParent().getParent().getParent().attributeValue("id");
		
		String tablepara = el.attributeValue("tablepara");
		String tableparaString = "";
		// Each comma-separated name becomes a URL-encoded query fragment read from the selected
		// node. For example, "a,b" yields + '&a=' + encodeURI(selectedNodePNode.attributes.a) +
		// '&b=' + encodeURI(selectedNodePNode.attributes.b).
		if (tablepara != null && !"".equals(tablepara)){
			String[] temps = tablepara.split(",");
			for(String temp : temps){
				tableparaString += " + '&"+ temp +"=' + encodeURI(selectedNodePNode.attributes."+ temp + ")";
			}
		}	
		
		Map<String,String> parm = new HashMap<String,String>();
		parm.put("buttonid", buttonid);
		parm.put("buttonname", buttonname);
		parm.put("buttonicon", buttonicon);
		parm.put("buttontype", buttontype);
		parm.put("formid", formid);
		parm.put("pid", pid);
		parm.put("nodeid", nodeid);
		parm.put("treeid", treeid);
		parm.put("dbid", dbid);
		parm.put("dbname", dbname);
		parm.put("tablename", tablename);
		parm.put("viewid", viewid);
		parm.put("tableparaString", tableparaString);

		//判断是否是子表，子表需要传业务主键id到后台
		String fkpara =  "";
		// When isSubCom returns an element, that element's subfkfiled and id build the fragment.
		// For example, "pid" and "sub1" give &fkcol=pid&fkvalue='+sub1+' . Otherwise fkpara stays
		// empty.
		Element sub = super.isSubCom(root, treeid);
		if(sub != null){
			String fk = sub.attributeValue("subfkfiled");
			String subjsid = sub.attributeValue("id");
			fkpara = "&fkcol=" + fk + "&fkvalue='+" + subjsid + "+'" ;
		}
		parm.put("fkpara", fkpara);

		// Only "customize" buttons look for an event_reg_bt_click event. Among several non-blank
		// ones the last wins. If there is none, the customizeButtonFunction key is never put into
		// the map.
		if (buttontype.equals("customize")){
			List<?> list = el.selectNodes("descendant::events//event");
			for(int i=0; i<list.size(); i++){
				Element event = (Element)list.get(i);
				if("event_reg_bt_click".equals(event.attributeValue("name"))){
					String func = event.getText();
					if(StringUtils.isNotBlank(func)){
						parm.put("customizeButtonFunction", func);
					}
				}
			}
		} 
		
		H5Component ret = new H5Component();
		// The icon goes into data-options as iconCls. The name text sits inside the div, which is
		// closed by the end-tag markup.
		ret.setStartTagDom("<div id=\""+buttonid+"\" data-options=\"iconCls:'" + buttonicon +"'\">"+buttonname);
		ret.setEndTagDom("</div>");
		ret.setJsInit(ViewTemplateEasyUI.generateContent("treeButtonInitJs.vm", parm));
		return ret;
	}
	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

	}
}
