/*
 * Builds the keyword search box of a tree grid: an input with a search icon label, plus declared
 * JavaScript that searches every configured field with one keyword. doConvert reads the table
 * element three levels up and the view element above it. It collects the search field ids and
 * names from el's children, then generates a search function that reloads the jqGrid with the
 * keyword as JSON. Pressing Enter in the input or clicking the icon calls that function. All ids
 * and function names end in the table id, so several grids can share one page.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.Iterator;

import org.dom4j.Element;

public class TreeGridKeyWordSearchConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        // The table element's id is required: it suffixes every generated DOM id, variable and
        // function name.
        String tableid = el.getParent().getParent().getParent().attribute("id").getValue();
        String viewid = el.getParent().getParent().getParent().getParent().attributeValue("id");
        // version defaults to "V1" and isbpm to "N" when the attribute is absent; both are sent
        // with each search.
        String version = el.getParent().getParent().getParent().attributeValue("version") == null ? "V1" : el.getParent().getParent().getParent().attributeValue("version");
        String root = el.getParent().getParent().getParent().attributeValue("root");
        String isbpm = el.getParent().getParent().getParent().attributeValue("isbpm") == null ? "N" : el.getParent().getParent().getParent().attributeValue("isbpm");
        H5Component ret = new H5Component();
        ret.setStartTagDom("<div class=\"input-group form-tool-search\"  style=\"width:240px;\"> "
                + "<input type=\"text\" name=\"keyWord" + tableid + "\" id=\"keyWord" + tableid + "\" style=\"width:238px;\" "
                + "class=\"form-control input-sm\" placeholder=\"请输入查询条件\">"
                + "<label id=\"keyWordBt" + tableid + "\" class=\"icon icon-search form-tool-searchicon\"></label>\n");
        ret.setEndTagDom("</div>\n");
        StringBuilder sb = new StringBuilder();
        sb.append("\tvar searchNames" + tableid + " = []; \n");

        String searchTips = "请输入";
        // Every child except events counts as a search field. Its id goes into the searchNames
        // array, and its name is added to the placeholder text followed by a separator.
        Iterator list = el.elementIterator();
        while (list.hasNext()) {
            Element filed = (Element) list.next();
            if (!"events".equals(filed.getName())) {
                sb.append("searchNames" + tableid + ".push('" + filed.attribute("id").getValue() + "');\n");
                searchTips += filed.attribute("name").getValue() + "、";
            }
        }
        // The last character, the trailing separator, is dropped before the suffix is added. For
        // example, fields named A and B give the prompt 请输入A、B查询.
        String tempString = searchTips.substring(0, searchTips.length() - 1) + "查询";
        sb.append("$('#keyWord" + tableid + "').attr('placeholder', '" + tempString + "');\n");
        sb.append("function searchDataKeyWord" + tableid + "(){\n");
        sb.append("var rootVal = '" + root + "';  \n");
        // A root value containing pageParams. is evaluated as an expression when the search runs;
        // any other value is sent as literal text.
        sb.append("if (rootVal.indexOf('pageParams.') != -1) { \n");
        sb.append(" rootVal = eval(rootVal) \n");
        sb.append(" }\n");
        sb.append("\tvar searchLevel = $(\"#searchLevel" + tableid + "\").val(); \n");
        sb.append("\tvar keyWord = $(\"#keyWord" + tableid + "\").val(); \n");
        // An empty keyword reloads the grid with isSearch 0.
        sb.append(" if(keyWord == null || keyWord == '' || keyWord.length == 0){ \n");
        sb.append("\t$('#").append(tableid).append("').jqGrid('setGridParam',{datatype: 'json',postData: {isSearch : 0}}).trigger(\"reloadGrid\");\n");
        sb.append(" }\n");
        // Text equal to the placeholder is treated as an empty keyword.
        sb.append(" if($('#keyWord" + tableid + "').attr('placeholder') == keyWord){\n");
        sb.append(" keyWord = '';} \n");
        sb.append("\tvar param = {}; \n");
        // Every field id maps to the same keyword, so a row can match on any configured field.
        sb.append("\tfor(var i=0;i<searchNames" + tableid + ".length;i++){ \n");
        sb.append("\t\tvar name = searchNames" + tableid + "[i]; \n");
        sb.append("\t\tparam[name] = keyWord; \n");
        sb.append("\t} \n");
        // For workflow tables, the value of the table's workflow select is added as bpmState, but
        // only when that select exists in the page.
        if (isbpm.equals("Y")) {
            sb.append("if ($(\"#" + tableid + "workFlowSelect\").length>0){param.bpmState=$('#" + tableid + "workFlowSelect').val()}\n");
        }
        sb.append("\tvar searchdata = {\n");
        sb.append("\t\tkeyWord:  JSON.stringify(param),\n");
        sb.append("\t\tparam: null, \n");
        sb.append("     isSearch : 1, \n");
        sb.append("     rootid : rootVal, \n");
        sb.append("     viewid : '" + viewid + "', \n");
        sb.append("     tableComponentid : '" + tableid + "', \n");
        sb.append("     isbpm : '" + isbpm + "', \n");
        sb.append("     version : '" + version + "', \n");
        sb.append("\t};\n");
        // The keyword JSON and an empty parameter string are stored in page globals named after
        // the table id.
        sb.append(tableid + "KeyWordIn=JSON.stringify(param);\n");
        sb.append(tableid + "ParamIn=\"\";\n");
        sb.append("\t$('#").append(tableid).append("').jqGrid('setGridParam',{datatype: 'json',\n");
        sb.append("\t\tpostData: searchdata}).trigger(\"reloadGrid\"); \n");
        // After the search reload, isSearch is set back to 0 in the grid parameters for later
        // requests.
        sb.append("\t$('#").append(tableid).append("').jqGrid('setGridParam',{datatype: 'json',postData: {isSearch : 0}});\n");
        sb.append("};\n");
        // Enter (keyCode 13) in the input and a click on the icon label both run the same search.
        sb.append("$('#keyWord" + tableid + "').on('keydown',function(e){\n");
        sb.append("\tif(e.keyCode == '13'){\n");
        sb.append("\t\tsearchDataKeyWord" + tableid + "();\n");
        sb.append("\t}\n");
        sb.append("});\n");
        sb.append("$('#keyWordBt" + tableid + "').bind('click', function() {\n");
        sb.append("\t\tsearchDataKeyWord" + tableid + "();\n");
        sb.append("});\n");

        // The whole script goes into jsdeclare, not jsInit.
        ret.setJsdeclare(sb.toString());
        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }

}
