/*
 * Embeds a form in an iframe that starts with an empty src; the declared script fills in the
 * source later. Reload loads the form for a record id unless the iframe sits inside an inactive
 * tab pane. In that case it parks the id in a window variable named after the element id, and
 * TabReload later replays it. Extra URL parameters come from the formpara entries typed 1, read
 * from filterParams under the first descendant parameter area.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class FormConverter extends BaseConverter implements Converter{

	@Override
	public H5Component doConvert(Element el, Element p_el) {
		StringBuilder sb_declare=new StringBuilder();
		StringBuilder sb_init=new StringBuilder();
		boolean hasToolbar=false;
		H5Component ret = new H5Component();
		
		// Any descendant formToolbarButtonArea gives the iframe 55px of top padding instead of
		// none.
		List tablePagingbar = el.selectNodes("descendant::formToolbarButtonArea");
		if(tablePagingbar.size() > 0){
			hasToolbar=true;
        }
		String formid=el.attributeValue("formid");
		String id=el.attributeValue("id");
		String formpara=el.attributeValue("formpara")!=null?el.attributeValue("formpara"):"";
		String formparatype=el.attributeValue("formparatype")!=null?el.attributeValue("formparatype"):"";
		String paraString="";
	    //参数值
		if(StringUtils.isNotEmpty(formpara) && StringUtils.isNotEmpty(formparatype)){
			// formpara and formparatype are parallel comma lists matched by position, so the type
			// list must be at least as long as the parameter list or indexing throws.
			String temps[]=formpara.split(",");
			String typetemps[]=formparatype.split(",");
			int count=0;
			for(String temp : temps){
				String typetemp=typetemps[count];
				if("1".equals(typetemp)){ 
					List paramterArea = el.selectNodes("descendant::parameterArea");
					if(paramterArea.size() > 0){
						Element paa=(Element)paramterArea.get(0);
						String paraareaid=paa.attributeValue("paraareaid");
						// For formpara "a,b", formparatype "1,0" and area id p1, this yields " +
						// '&a=' + encodeURI(filterParams.p1.a)". Entry b is skipped, and nothing
						// is added when there is no parameter area.
						paraString=paraString + " + '&"+temp+"=' + encodeURI(filterParams."+paraareaid+"."+temp+")";
					}
				}
				count++;
			}
		}
		String url="platform/eform/bpmsCRUDClient/toformJsp?formInfoId="+formid+"&isviewform=true";
		
		ret.setStartTagDom("<div style=\"height:100%;\">");
		if(hasToolbar){
			ret.setEndTagDom("<iframe id=\""+id+"\" class=\"eform_component\" scrolling=\"auto\"  src=\"\" style=\"width:100%;height:98%;border:1px;padding:55px 0 0 0;\"></iframe></div>");
		}else{
			ret.setEndTagDom("<iframe id=\""+id+"\" class=\"eform_component\"  scrolling=\"auto\"  src=\"\" style=\"width:100%;height:98%;border:1px;padding:0;\"></iframe></div>");
		}
		sb_declare.append("function "+id+"Reload(pid){\n");
		sb_declare.append("	var _isInvalid = true;\n");
		// The flag turns false if any ancestor tab pane lacks the active class; a non-empty pid is
		// then parked and nothing loads.
		sb_declare.append("	$(\"#" + id + "\").parents('.tab-pane').each(function(){\n");
		sb_declare.append("		if (!$(this).hasClass('active')){\n");
		sb_declare.append("			_isInvalid = false;\n");
		sb_declare.append("			return false;\n");
		sb_declare.append("		}\n");
		sb_declare.append("	})\n");
		sb_declare.append("	if (!_isInvalid){\n");
		sb_declare.append("		if (pid!=null && pid!=undefined && pid!=''){\n");
		sb_declare.append("			window." + id + "Pid = pid;\n");
		sb_declare.append("		}\n");
		sb_declare.append("		return false;\n");
		sb_declare.append("	}\n");
		// A load clears the parked pid to null, which TabReload reads as nothing pending.
		sb_declare.append("	window." + id + "Pid = null;\n");
		// An empty, null, undefined or '-1' pid blanks the iframe instead of loading a record.
		sb_declare.append("	if(pid != undefined && pid != null && pid != ''&&pid!='-1'){\n");
		sb_declare.append("		document.getElementById('"+id+"').src='"+url+"&id='+pid" +paraString+";\n");
		sb_declare.append("	}else{\n");
		sb_declare.append("		document.getElementById('"+id+"').src='';\n");
		sb_declare.append("	}   \n");
		sb_declare.append("}");
		
		sb_declare.append("function "+id+"TabReload(forceFlag){\n");
		sb_declare.append("	if (typeof forceFlag == 'undefined'){\n");
		sb_declare.append("		forceFlag = false;\n");
		sb_declare.append("	}\n");
		// Reloads when forced, when Reload has never run (the variable is undefined), or when a
		// pid is parked; after a completed load an unforced call does nothing.
		sb_declare.append(" if(forceFlag||typeof window." + id + "Pid == 'undefined' || window." + id + "Pid!=null){\n");
		sb_declare.append(id+"Reload(window."+id+"Pid);\n");
		sb_declare.append("}\n");
		sb_declare.append("}\n");
		
		
		ret.setJsdeclare(sb_declare.toString());
		ret.setJsInit(sb_init.toString());
		return ret;
	}

	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {
		
	}

}
