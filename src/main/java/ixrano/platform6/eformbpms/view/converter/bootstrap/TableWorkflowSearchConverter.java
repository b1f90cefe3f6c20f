/*
 * Renders a workflow-status drop-down for a table, together with the script behind it. The select
 * holds five fixed status options and preselects the one named by initsearch. jsInit binds its
 * change event to a generated initWorkFlow function for the table. That function shows or hides
 * the toolbar buttons of buttontype "2" or "3" by status, then calls a generated searchWF
 * function. searchWF reloads the table's jqGrid with the selected status as bpmState in the posted
 * param JSON. Every generated id and function name is prefixed with the table id, so several
 * tables on one page do not clash.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class TableWorkflowSearchConverter extends BaseConverter implements Converter {


    @Override
    public H5Component doConvert(Element el, Element p_el) {
        // The table id comes from three levels above the element, and the toolbar-button search
        // starts from that same ancestor; p_el is not used.
        String tableid = el.getParent().getParent().getParent().attribute("id").getValue();
        // When initsearch is absent, compareInit compares against null, so no option is
        // preselected.
        String type = el.attributeValue("initsearch");// 默认搜索条件
        String id = el.attributeValue("id");

        H5Component ret = new H5Component();
        StringBuilder html = new StringBuilder();
        // This id must match the selector used by the change binding and by searchWF, which all
        // build it as tableid + "workFlowSelect".
        html.append("<select id=\"" + tableid + "workFlowSelect\" class=\"form-control input-sm workflow-select\">");

        // Example: initsearch="active" marks only the 流转中 option as selected.
        html.append("<option value=\"all\" " + compareInit("all", type) + ">全部</option>");
        html.append("<option value=\"nostart\"" + " " + compareInit("nostart", type) + ">未发起</option>");
        html.append("<option value=\"start\"" + " " + compareInit("start", type) + ">拟稿中</option>");
        html.append("<option value=\"active\"" + " " + compareInit("active", type) + ">流转中</option>");
        html.append("<option value=\"ended\" " + compareInit("ended", type) + ">已完成</option>");
        // The start tag holds the opening select and all five options; the end tag only closes it.
        ret.setStartTagDom(html.toString());
        ret.setEndTagDom("</select>");
        StringBuilder sb = new StringBuilder();

        //查询流程状态的方法 $("#table1workFlowSelect") table1为该框架的id
        sb.append("$('#" + tableid + "workFlowSelect').bind('change',function(){\n");
        // The handler calls the initWorkFlow function defined in jsdeclare and passes the newly
        // selected status value.
        sb.append(tableid + "initWorkFlow($(this).val());\n");
        sb.append("});\n");
        ret.setJsInit(sb.toString());

        //判断工具栏上是否存在需要显示的按钮
        List<?> tableToolbarButton = el.getParent().getParent().getParent().selectNodes("descendant::tableToolbarButton");
        List<String> displayButtons = new ArrayList<String>();
        if (tableToolbarButton.size() > 0) {
            for (Object button : tableToolbarButton) {
                Element tablebutton = (Element) button;
                String buttontype = tablebutton.attributeValue("buttontype");
                // Only buttons whose buttontype is "2" or "3" are toggled by status; all other
                // buttons keep their visibility.
                if ("2".equals(buttontype) || "3".equals(buttontype)) {
                    displayButtons.add(tablebutton.attributeValue("id"));
                }
            }

        }
        StringBuilder sb2 = new StringBuilder();
        //初始化流程查询，根据状态控制按钮：未发起或拟稿中时显示，否则隐藏
        sb2.append("function " + tableid + "initWorkFlow(status){\n");
        //增加流程按钮显示和隐藏逻辑
        sb2.append("if(status == \"start\" || status === \"nostart\"){\n");
        // For 拟稿中 (start) and 未发起 (nostart), the collected buttons are shown as inline-block, and
        // for any other status they are hidden; with no collected buttons, both branches are
        // empty.
        if (displayButtons != null && displayButtons.size() > 0) {
            for (String buttonid : displayButtons) {
                sb2.append("$(\"#" + buttonid + "\").css('display','inline-block');\n");
            }
        }

        sb2.append("}else{\n");
        if (displayButtons != null && displayButtons.size() > 0) {
            for (String buttonid : displayButtons) {
                sb2.append("$(\"#" + buttonid + "\").hide();\n");
            }
        }
        //end 增加流程按钮显示和隐藏逻辑
        sb2.append("}\n");
        // After the buttons are toggled, the search reruns so that the grid matches the new
        // status.
        sb2.append(tableid + "searchWF();\n");
        sb2.append("}\n");
        //执行搜索方法
        sb2.append("function " + tableid + "searchWF(){\n");


        // If a form with id "searchform" + tableid is on the page, its fields are serialized and
        // bpmState is added. Otherwise only bpmState is sent. In both cases keyWord is null and
        // the filters travel as one JSON string in param.
        sb2.append("   if ($(\"#searchform" + tableid + "\").length>0){\n");
        sb2.append("      var para = serializeObject($(\"#searchform" + tableid + "\"));\n");
        sb2.append("      para.bpmState = $('#" + tableid + "workFlowSelect').val();\n"); //跟据查询的流程状态进行查询
        sb2.append("\t  var searchdata = {\n");
        sb2.append("\t\t   keyWord: null,\n"); //关键字查询
        sb2.append("\t\t   param:JSON.stringify(para)\n"); //表单查询和过滤条件转成json传进后台
        sb2.append("\t  };\n");
        //执行查询操作
        sb2.append("\t  $('#").append(tableid).append("').jqGrid('setGridParam',{datatype: 'json',postData: searchdata}"
                + ").trigger(\"reloadGrid\");\n");
        sb2.append("   }else{\n");
        //如果不含有searchform则进行流程的过滤
        sb2.append("      var pa = {bpmState:$('#" + tableid + "workFlowSelect').val()};\n"); //跟据查询的流程状态进行查询
        sb2.append("\t  var searchpara = {\n");
        sb2.append("\t\t   keyWord: null,\n"); //关键字查询
        sb2.append("\t\t   param:JSON.stringify(pa)\n"); //表单查询和过滤条件转成json传进后台
        sb2.append("\t  };\n");
        //执行查询操作
        sb2.append("\t  $('#").append(tableid).append("').jqGrid('setGridParam',{datatype: 'json',postData: searchpara}).trigger(\"reloadGrid\");\n");
        sb2.append("   }\n");
        sb2.append("}\n");

        ret.setJsdeclare(sb2.toString());

        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }

    /**
     * type is always a non-null literal here, so a null compareType returns "" rather than
     * throwing.
     */
    private String compareInit(String type, String compareType) {
        if (type.equals(compareType)) {
            return "selected=\"selected\"";
        } else {
            return "";
        }
    }


}
