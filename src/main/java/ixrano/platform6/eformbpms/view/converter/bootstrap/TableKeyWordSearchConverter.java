/*
 * Renders a keyword search box for the table found three levels above the element and declares the
 * script that runs the search. Each child other than events adds its id to the searchNames array
 * and its name to the placeholder. Pressing Enter or clicking the icon calls searchDataKeyWord +
 * table id, which sends the keyword for every field as JSON postData and reloads the jqGrid.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.Iterator;

import org.dom4j.Element;

public  class TableKeyWordSearchConverter extends BaseConverter implements Converter {
    @Override
    public  H5Component doConvert(Element el, Element parentEl) {
        String tableid = el.getParent().getParent().getParent().attribute("id").getValue();
        // isbpm defaults to N when the attribute is absent; only Y adds the workflow-state filter.
        String isbpm=el.getParent().getParent().getParent().attributeValue("isbpm")==null?"N": el.getParent().getParent().getParent().attributeValue("isbpm");
        H5Component ret = new H5Component();
        ret.setStartTagDom("<div class=\"input-group form-tool-search\"  style=\"width:200px;\"> <input type=\"text\" name=\"keyWord" +tableid+ "\" id=\"keyWord" + tableid + "\" style=\"width:238px;\" class=\"form-control input-sm\" placeholder=\"请输入查询条件\">" + "<label id=\"keyWordBt" + tableid + "\" class=\"icon icon-search form-tool-searchicon\"></label>" + "\n" );
        ret.setEndTagDom("</div>\n");
        StringBuilder sb = new StringBuilder();
        sb.append("\tvar searchNames"+tableid+" = []; \n");
        //需要便利所有的字段
        String searchTips="请输入";
        Iterator list = el.elementIterator();
        while (list.hasNext()) {
            Element filed = (Element) list.next();
            // Every non-events child needs id and name attributes. For names A and B, searchTips
            // becomes 请输入A、B、; the substring drops the trailing separator and 查询 is appended.
            if (!"events".equals(filed.getName())) {
                sb.append("searchNames"+tableid+".push('" + filed.attribute("id").getValue()+"');\n");
                searchTips+=filed.attribute("name").getValue()+"、";
            }
        }
        String  tempString=searchTips.substring(0, searchTips.length() - 1)+"查询";
        sb.append("$('#keyWord" + tableid + "').attr('placeholder', '"+tempString+"');\n");
        sb.append("function searchDataKeyWord"+tableid+"(){\n");
        sb.append("\tvar keyWord = $(\"#keyWord" + tableid + "\").val(); \n");
        // A keyword equal to the placeholder text counts as empty, so only typed input filters.
        sb.append(" if($('#keyWord" + tableid + "').attr('placeholder') == keyWord){\n");
        sb.append(" keyWord = '';} \n");
        sb.append("\tvar param = {}; \n");
        sb.append("\tfor(var i=0;i<searchNames"+tableid+".length;i++){ \n");
        sb.append("\t\tvar name = searchNames"+tableid+"[i]; \n");
        sb.append("\t\tparam[name] = keyWord; \n");
        sb.append("\t} \n");
        // When this table's workflow select exists on the page, its value is sent as bpmState
        // alongside the keyword fields.
        if (isbpm.equals("Y")){
            sb.append("if ($(\"#"+tableid+"workFlowSelect\").length>0){param.bpmState=$('#"+tableid+"workFlowSelect').val()}\n");
        }
        //不存在请求参数 增减params参数
        sb.append("\tvar searchdata = {\n");
        sb.append("\t\tkeyWord:  JSON.stringify(param),\n");
        sb.append("\t\tparam: null \n");
        sb.append("\t};\n");

        // Records the last keyword search as the tableid + KeyWordIn global and empties tableid +
        // ParamIn.
        sb.append(tableid+"KeyWordIn=JSON.stringify(param);\n");
        sb.append(tableid+"ParamIn=\"\";\n");

        // datatype json makes jqGrid fetch from the server with searchdata as postData, where
        // keyWord maps each field id to the same keyword and param is null.
        sb.append("\t$('#" + tableid + "').jqGrid('setGridParam',{datatype: 'json',postData: searchdata}).trigger(\"reloadGrid\");\n");
        sb.append("};\n");

        sb.append("$('#keyWord" + tableid + "').on('keydown',function(e){\n");
        sb.append("\tif(e.keyCode == '13'){\n");
        sb.append("\t\tsearchDataKeyWord"+tableid+"();\n");
        sb.append("\t}\n");
        sb.append("});\n");
        sb.append("$('#keyWordBt" + tableid + "').bind('click', function() {\n");
        sb.append("\t\tsearchDataKeyWord"+tableid+"();\n");
        sb.append("});\n");
        ret.setJsdeclare(sb.toString());
        return ret;
    }
    @Override
    public  void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) { }
}
