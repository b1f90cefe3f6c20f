/*
 * Turns a keyword-search element into a text input with a search icon, and declares JavaScript
 * that builds a per-table search function from the element's child fields. The ids, arrays and
 * functions are all suffixed with the id of the element three levels up, so each list on a page
 * gets its own set. Pressing Enter in the input or clicking the icon runs that function, which
 * reloads the list through reloadDataList with the same keyword for every field.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.Iterator;

import org.dom4j.Element;

public class DataListKeyWordSearchConverter extends BaseConverter implements Converter{

	@Override
	public H5Component doConvert(Element el, Element p_el) {	
		// The element must sit three levels below an element with an id attribute; without that
		// id, getValue is called on null and throws.
		String tableid=el.getParent().getParent().getParent().attribute("id").getValue();
		// A missing isbpm defaults to N; only Y adds the workflow select's value as bpmState to
		// the search parameters.
		String isbpm=el.getParent().getParent().getParent().attributeValue("isbpm")==null?"N":el.getParent().getParent().getParent().attributeValue("isbpm");
		H5Component ret = new H5Component();   
		ret.setStartTagDom("<div class=\"input-group form-tool-search\"  style=\"width:200px;\"> "
				+ "<input type=\"text\" name=\"keyWord"+tableid+"\" id=\"keyWord"+tableid+"\" style=\"width:238px;\" class=\"form-control input-sm\" placeholder=\"请输入查询条件\">"
				+"<label id=\"keyWordBt"+tableid+"\" class=\"icon icon-search form-tool-searchicon\"></label>\n");
		ret.setEndTagDom("</div>\n");
		
		StringBuilder sb=new StringBuilder();
	
		
		sb.append("	var searchNames"+tableid+" = []; \n");
		String searchTips="请输入";
		// Each child except one named events adds its id to the search array and its name plus a
		// separator to the prompt, e.g. names A and B give prefix + "A、B" + suffix.
		Iterator list=el.elementIterator();
		while(list.hasNext()){
			Element filed=(Element)list.next();
			if("events".equals(filed.getName())){
				continue;
			}
			sb.append("searchNames"+tableid+".push('"+filed.attribute("id").getValue()+"');\n");
			
			searchTips+=filed.attribute("name").getValue()+"、";
		}
		// Drops the trailing separator; with no qualifying children it cuts the prompt prefix's
		// own last character instead.
		String tempString =	searchTips.substring(0,searchTips.length()-1);
		tempString+="查询";
		sb.append("$('#keyWord"+tableid+"').attr('placeholder', '"+tempString+"');\n");
		
		sb.append("function searchDataKeyWord"+tableid+"(){\n");
		sb.append("	var keyWord = $(\"#keyWord"+tableid+"\").val(); \n");
		// A value equal to the placeholder is treated as an empty keyword.
		sb.append(" if($('#keyWord"+tableid+"').attr('placeholder') == keyWord){\n");
		sb.append(" keyWord = '';} \n");
		sb.append("	var param = {}; \n");
		sb.append("	for(var i=0;i<searchNames"+tableid+".length;i++){ \n");
		sb.append("		var name = searchNames"+tableid+"[i]; \n");
		sb.append("		param[name] = keyWord; \n");
		sb.append("	} \n");
		if(isbpm.equals("Y")){
			sb.append("if ($(\"#"+tableid+"workFlowSelect\").length>0){param.bpmState=$('#"+tableid+"workFlowSelect').val()}\n");
		}
		sb.append("	var searchdata = {\n");
		sb.append("		keyWord:  JSON.stringify(param),\n");
		sb.append("		param: null \n");
		sb.append("	};\n");
		
		
		// Stores the last keyword search in page globals named after the table and clears the
		// matching param global.
		sb.append(tableid+"KeyWordIn=JSON.stringify(param);\n");
		sb.append(tableid+"ParamIn=\"\";\n");
		
		
		
		
		sb.append("	$('#").append(tableid).append("').eformDataList('reloadDataList',{datatype: 'json',postData: searchdata});\n");
		sb.append("};\n");
		
		sb.append("$('#keyWord"+tableid+"').on('keydown',function(e){\n");
		sb.append("	if(e.keyCode == '13'){\n");		
		sb.append("		searchDataKeyWord"+tableid+"();\n");	
		sb.append("	}\n");
		sb.append("});\n");
		sb.append("$('#keyWordBt"+tableid+"').bind('click', function() {\n");		
		sb.append("		searchDataKeyWord"+tableid+"();\n");
		sb.append("});\n");
		ret.setJsdeclare(sb.toString());
		return ret;
	}

	@Override
	public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {
		
	}

}
