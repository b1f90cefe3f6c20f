/*
 * Renders a keyword search box for the table three levels above the element, wrapped in an
 * access-control tag tied to keyWord plus the table id. Every child except events contributes its
 * id to the searchNames array and its name to the placeholder. The generated search function sends
 * the same keyword for every listed field as one JSON string and reloads the grid. It runs on
 * Enter in the input or on a click of the search icon. All script names carry the table id, so
 * several tables on one page do not clash.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.Iterator;

import org.dom4j.Element;

public class TableKeyWordSearchConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        // The table element is the great-grandparent. isbpm defaults to N when it is not set
        // there.
        String tableid = el.getParent().getParent().getParent().attribute("id").getValue();
        String isbpm = el.getParent().getParent().getParent().attributeValue("isbpm") == null ? "N" : el.getParent().getParent().getParent().attributeValue("isbpm");
        H5Component ret = new H5Component();
        StringBuilder domhtml = new StringBuilder();
        //添加关键词权限控制
        domhtml.append("<sec:accesscontrollist hasPermission=\"3\" domainObject=\"keyWord"+tableid+"\" permissionDes=\"查询\">");

        domhtml.append("<div class=\"ext-selector-div\">");
        domhtml.append("<input name=\"keyWord"+tableid+"\" id=\"keyWord"+tableid+"\" class=\"easyui-validatebox ext-selector-input\" placeholder=\"请输入查询条件\">");
        domhtml.append("<span class=\"ext-input-right-icon ext-icon icon-search\" id=\"keyWordBt"+tableid+"\">");
        domhtml.append("</span>");
        ret.setStartTagDom(domhtml.toString());
        ret.setEndTagDom("</div></sec:accesscontrollist>");

        //关键词查询按钮处理，可输出 searchNames'table_id'.push('XX字段ID');
        StringBuilder sb = new StringBuilder();
        sb.append("\tvar searchNames" + tableid + " = []; ");
        String searchTips = "请输入";
        // Both the id and name attributes are read from every non-events child. A missing
        // attribute throws a NullPointerException.
        Iterator<?> list = el.elementIterator();
        while (list.hasNext()) {
            Element filed = (Element) list.next();
            if("events".equals(filed.getName())){
                continue;
            }
            sb.append("searchNames"+ tableid+".push('" + filed.attribute("id").getValue() + "');");
            searchTips += filed.attribute("name").getValue() + "、";
        }

        //提示语设置为"请输入字段1、字段2查询"
        String tempString = searchTips.substring(0, searchTips.length()-1) + "查询";
        // The placeholder is built from the field names. For example, names A and B give 请输入A、B、,
        // and the substring drops the final 、 before 查询 is added.
        sb.append("$('#keyWord"+ tableid+"').attr('placeholder', '" + tempString + "');");
        //点击和回车显示调用的方法
        sb.append("function searchDataKeyWord"+tableid+"(){");
        sb.append("\tvar keyWord = $(\"#keyWord"+ tableid+"\").val(); ");
        sb.append("\tvar param = {}; ");
        sb.append("\tfor(var i=0;i<searchNames"+ tableid+".length;i++){ ");
        sb.append("\t\tvar name = searchNames"+ tableid+"[i]; ");
        sb.append("\t\tparam[name] = keyWord; ");
        sb.append("\t} ");
        // A workflow select, if one exists on the page, adds its value as bpmState.
        if (isbpm.equals("Y")) {
            sb.append("if ($(\"#"+tableid+"workFlowSelect\").length>0){param.bpmState=$('#"+tableid+"workFlowSelect').val()}");
        }
        // For keyword "abc" and fields f1 and f2, keyWord is {"f1":"abc","f2":"abc"}.
        sb.append("\tvar searchdata = {");
        sb.append("\t\tkeyWord:  JSON.stringify(param),");
        sb.append("\t\tparam: null ");
        sb.append("\t};");
        sb.append("\t$('#").append(tableid).append("').datagrid('load',searchdata);");// 刷新表格数据
        sb.append("};");
        //控件ID带上tableid，防止重复
        sb.append("$('#keyWord" + tableid + "').on('keydown',function(e){");
        // Key code 13 is Enter. The loose comparison matches the numeric keyCode against the
        // string '13'.
        sb.append("\tif(e.keyCode == '13'){");
        sb.append("\t\tsearchDataKeyWord"+ tableid+"();");
        sb.append("\t}");
        sb.append("});");
        //查询按钮也带上tableid关联
        sb.append("$('#keyWordBt"+ tableid+"').bind('click', function() {");
        sb.append("\t\tsearchDataKeyWord"+ tableid+"();");
        sb.append("});");

        ret.setJsdeclare(sb.toString());

        return ret;
    }


    /**
     * The search box needs no layout step.
     */
    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }
}
