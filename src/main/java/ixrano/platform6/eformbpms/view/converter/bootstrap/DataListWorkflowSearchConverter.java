/*
 * Builds a workflow-state filter for a data list: a select of five states, an init script that
 * reacts to changes, and declared functions that toggle some toolbar buttons and reload the list.
 * All ids and function names are prefixed with the id of the element three levels up. The
 * keyword-search converter reads this same select id when its table is marked isbpm Y. A change
 * calls the table's initWorkFlow, which shows or hides buttons and then calls searchWF.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class DataListWorkflowSearchConverter extends BaseConverter implements Converter{

	@Override
	public H5Component doConvert(Element el, Element p_el) {
		String tableid=el.getParent().getParent().getParent().attribute("id").getValue();
		String type=el.attributeValue("initsearch");
		el.attributeValue("id");
		H5Component ret = new H5Component();
		StringBuilder html=new StringBuilder();
		// The option whose value equals initsearch is marked selected; with no initsearch
		// attribute, none is marked.
		html.append( "<select id=\""+tableid+"workFlowSelect"+"\" class=\"form-control input-sm workflow-select\">");
		html.append("<option value=\"all\" "+compareInit("all",type)+">全部</option>");
		html.append("<option value=\"nostart\" "+compareInit("nostart",type)+">未发起</option>");
		html.append("<option value=\"start\" "+compareInit("start",type)+">拟稿中</option>");
		html.append("<option value=\"active\" "+compareInit("active",type)+">流转中</option>");
		html.append("<option value=\"ended\" "+compareInit("ended",type)+">已完成</option>");
		ret.setStartTagDom(html.toString());
		ret.setEndTagDom("</select>");
		StringBuilder sb=new StringBuilder();
		sb.append("$('#"+tableid+"workFlowSelect"+"').bind('change',function(){\n");
		sb.append(tableid+"initWorkFlow($(this).val());\n");
		sb.append("});\n");
		ret.setJsInit(sb.toString());	
		// Scans every toolbar button under the table and keeps the ids of those whose buttontype
		// is 2 or 3; other types are never toggled.
		List tableToolbarButton = el.getParent().getParent().getParent().selectNodes("descendant::dataListToolbarButton");
		
		List<String> displayButtons=new ArrayList<String>();
		if(tableToolbarButton.size() > 0){
			for (Object button : tableToolbarButton) {
				Element tablebutton = (Element)button;
				String buttontype = tablebutton.attributeValue("buttontype");
				if("2".equals(buttontype) || "3".equals(buttontype)){
					displayButtons.add(tablebutton.attributeValue("id"));
				}
				
			}
		}	
		StringBuilder sb2=new StringBuilder();
		sb2.append("function "+tableid+"initWorkFlow(status){\n");
		// For states start and nostart the kept buttons are shown inline-block; any other state,
		// including all, hides them.
		sb2.append("if(status == \"start\" || status === \"nostart\"){\n");
		if(displayButtons!=null&&displayButtons.size()>0){
			for(String buttonid:displayButtons){
				sb2.append("$(\"#"+buttonid+"\").css('display','inline-block');\n");
			}
		}
		sb2.append("}else{\n");
		if(displayButtons!=null&&displayButtons.size()>0){
			for(String buttonid:displayButtons){
				sb2.append("$(\"#"+buttonid+"\").hide();\n");
			}
		}
		sb2.append("}\n");
		sb2.append(tableid+"searchWF();\n");
		sb2.append("}\n");
		
		sb2.append("function "+tableid+"searchWF(){\n");
		// If a search form with id searchform plus the table id exists, its serialized fields are
		// sent together with bpmState; otherwise only bpmState is sent. In both cases keyWord is
		// null.
		sb2.append("   if ($(\"#searchform"+tableid+"\").length>0){\n");
		sb2.append("      var para = serializeObject($(\"#searchform"+tableid+"\"));\n");
		sb2.append("      para.bpmState = $('#"+tableid+"workFlowSelect').val();\n");
		sb2.append("	  var searchdata = {\n");
		sb2.append("		   keyWord: null,\n");
		sb2.append("		   param:JSON.stringify(para)\n");
		sb2.append("	  };\n");
		sb2.append("	  $('#").append(tableid).append("').eformDataList('reloadDataList',{datatype: 'json',postData: searchdata});\n");
		sb2.append("   }else{\n");
		sb2.append("      var pa = {bpmState:$('#"+tableid+"workFlowSelect').val()};\n");
		sb2.append("	  var searchpara = {\n");
		sb2.append("		   keyWord: null,\n");
		sb2.append("		   param:JSON.stringify(pa)\n");
		sb2.append("	  };\n");
		sb2.append("	  $('#").append(tableid).append("').eformDataList('reloadDataList',{datatype: 'json',postData: searchpara});\n");
		sb2.append("   }\n");
		sb2.append("}\n");
		ret.setJsdeclare(sb2.toString());
		return ret;
	}

	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {
		
	}
	
	/**
	 * Returns the selected attribute only when the values match; a null compareType gives an empty
	 * string, because equals(null) is false.
	 */
	private String compareInit(String type,String compareType){
		if(type.equals(compareType)){
			return "selected=\"selected\"";
		}
		return "";
		
	}

}
