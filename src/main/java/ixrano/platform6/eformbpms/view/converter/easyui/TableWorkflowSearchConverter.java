/*
 * Builds a workflow-state dropdown for a table, together with the JavaScript that drives it. The
 * markup is a select whose id is the table id plus "workFlowSelect", with four fixed states. The
 * option that matches initsearch is preselected. The init JS binds the select's change event to a
 * generated initWorkFlow function. The declared JS defines that function: it toggles the table's
 * Edit and Delete buttons and then calls a generated searchWF function, which reloads the datagrid
 * filtered by bpmState. All generated names are prefixed with the table id, so several tables on
 * one page do not clash.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

// 流程状态查询
public class TableWorkflowSearchConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        // The table id comes from the element three levels up. That ancestor must have an id
        // attribute, or getValue throws.
        String tableid = el.getParent().getParent().getParent().attribute("id").getValue();
        String type = el.attributeValue("initsearch");
        el.attributeValue("id");

        H5Component ret = new H5Component();
        StringBuilder html = new StringBuilder();
        html.append("<select id=\"" + tableid + "workFlowSelect\" class=\"form-control input-sm workflow-select\">");
        // compareInit marks at most one option. If initsearch is absent or matches none of the
        // four values, nothing is preselected and the browser shows the first option.
        html.append("<option value=\"all\" "+compareInit("all", type)+">全部</option>");
        html.append("<option value=\"start\" "+compareInit("start", type)+">拟稿中</option>");
        html.append("<option value=\"active\" "+compareInit("active", type)+">流转中</option>");
        html.append("<option value=\"ended\" "+compareInit("ended", type)+">已完成</option>");
        
        ret.setStartTagDom(html.toString());
        ret.setEndTagDom("</select>");

        StringBuilder sb = new StringBuilder();
        // The select exists before the init JS runs because it is emitted as start-tag markup.
        sb.append("$('#"+tableid+"workFlowSelect').bind('change',function(){");
        sb.append(tableid+"initWorkFlow($(this).val());");
        sb.append("});");
        ret.setJsInit(sb.toString());

        StringBuilder sb2 = new StringBuilder();
        // Edit and Delete are shown only for the "start" state. For all, active and ended they are
        // hidden, and the grid is reloaded in every case.
        sb2.append("function "+tableid+"initWorkFlow(status){");
        sb2.append("if(status == \"start\"){");
        sb2.append("$(\"#"+tableid+"Edit\").show();");
        sb2.append("$(\"#"+tableid+"Delete\").show();");
        sb2.append("}else{");
        sb2.append("$(\"#"+tableid+"Edit\").hide();");
        sb2.append("$(\"#"+tableid+"Delete\").hide();");
        sb2.append("}");
        sb2.append(tableid+"searchWF();");
        sb2.append("");
        sb2.append("}");
        sb2.append("function "+tableid+"searchWF(){");
        // If a search form named searchform plus the table id exists, its serialized fields are
        // sent together with bpmState. Otherwise only bpmState is sent. In both cases keyWord is
        // null and the parameters travel as a JSON string.
        sb2.append("   if ($(\"#searchform"+tableid+"\").length>0){");
        sb2.append("      var para = serializeObject($(\"#searchform"+tableid+"\"));");
        sb2.append("      para.bpmState = $('#"+tableid+"workFlowSelect').val();");
        sb2.append("\t  var searchdata = {");
        sb2.append("\t\t   keyWord: null,");
        sb2.append("\t\t   param:JSON.stringify(para)");
        sb2.append("\t  };");
        sb2.append("\t$('#").append(tableid).append("').datagrid('load',searchdata);");
        sb2.append("   }else{");
        sb2.append("      var pa = {bpmState:$('#"+tableid+"workFlowSelect').val()};");
        sb2.append("\t  var searchpara = {");
        sb2.append("\t\t   keyWord: null,");
        sb2.append("\t\t   param:JSON.stringify(pa)");
        sb2.append("\t  };");
        sb2.append("\t$('#").append(tableid).append("').datagrid('load',searchpara);");
        sb2.append("   }");
        sb2.append("}");


        ret.setJsdeclare(sb2.toString());
        return ret;
    }
    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }
    
    /**
     * The constant is the receiver, so a null compareType simply returns an empty string.
     */
    private String compareInit(String type,String compareType){

        if(type.equals(compareType)){
            return "selected=\"selected\"";
        }
        return "";
    }
}
