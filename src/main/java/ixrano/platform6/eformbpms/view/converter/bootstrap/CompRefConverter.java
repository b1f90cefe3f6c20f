/*
 * Links a master component to a dependent one on the generated page. It emits no markup, only a
 * global variable named by the element's id, plus init script: when something is selected in the
 * master (table, treeGrid, tree or dataList), the script stores the selected key in that variable
 * and calls the dependent component's <subcompid>Reload function. When the dependent is a table,
 * it also adds a before-send handler that checks for 'pid'. The miancompid, id, miancomptype,
 * subcompid and subcomptype attributes must be present, because attribute(...) returns null when
 * one is absent and getValue() would then throw.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;

import org.dom4j.Element;

/**
 * 组件引用Converter.
 */
public class CompRefConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element p_el) {

        String mainid = el.attribute("miancompid").getValue();
        String id = el.attribute("id").getValue();
        String key = el.attributeValue("keyfiled")!=null?el.attributeValue("keyfiled"):"ID";
        String maintype = el.attribute("miancomptype").getValue();
        String subid = el.attribute("subcompid").getValue();
        String subtype = el.attribute("subcomptype").getValue();
        H5Component ret = new H5Component();
        String tablepara=el.attributeValue("tablepara")!=null?el.attributeValue("tablepara"):"";
        // The XPath starts with //, so it searches the whole document for the table whose id is
        // subcompid, not only the part below p_el.
        List selectNodes = p_el.selectNodes("//table[@id='"+subid+"']/descendant::tableToolbarButton");
        if(selectNodes!=null&&selectNodes.size()>0){
            for (int i = 0; i < selectNodes.size(); i++) {
                Element button = (Element) selectNodes.get(i);
                String buttonType = button.attributeValue("buttontype");
                // buttonType is null when a button has no buttontype attribute, so the constant
                // is compared against it.
                if("1".equals(buttonType)){

                }
            }
        }
        ret.setStartTagDom("");
        ret.setEndTagDom("");
        StringBuilder jsinit = new StringBuilder();
        // Main-event script is appended before sub-event script, and all ids are concatenated into
        // JavaScript, so they must be valid identifiers. Example: miancompid grid1, miancomptype
        // table, subcompid grid2 and id ref1 yield
        // grid1SelectRow.addEvent(function(rowid,status){...if (status) { ref1 = rowid;
        // grid2Reload(rowid,rowdata,'');} });.
        jsinit.append(this.getMainEvent(mainid,subid,id,maintype,subtype,key,tablepara));
        jsinit.append(this.getSubEvent(mainid,subid,id,maintype,subtype,key));
        ret.setJsInit(jsinit.toString());
        ret.setJsdeclare("var "+id+"='';\n");
        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) {
    }


    /**
     * Picks the event hook from the master type. Table and treeGrid hook <mainid>SelectRow and act
     * only when status is truthy; tree hooks <mainid>OnClick and skips a null or empty node;
     * dataList hooks <mainid>SelectBlock, declared by DataListConverter, with no condition. Any
     * other type yields an empty string, so no link is made, and tablepara is placed between
     * single quotes without escaping.
     */
    private String getMainEvent(String mainid,String subid,String comid,String type,String subtype,String key,String tablepara){

        StringBuilder jsinit = new StringBuilder();

        if(type.equals("table")){
            jsinit.append(mainid+"SelectRow.addEvent(function(rowid,status){\n")
                    .append("var rowdata = $('#"+mainid+"').jqGrid('getRowData',rowid);if (status) {\n")
                    .append(comid+" = rowid;\n")
                    .append(subid+"Reload(rowid,rowdata,'"+tablepara+"');}\n")
                    .append("});\n");
        }else if(type.equals("tree")){
            jsinit.append(mainid+"OnClick.addEvent(function(event,treeId,treeNode){\n")
                    .append("if (treeNode!=null && treeNode!='') {\n")
                    .append(comid+" = treeNode.id;\n")
                    .append(subid+"Reload(treeNode.id,treeNode,'"+tablepara+"');}\n")
                    .append("});\n");
        }else if(type.equals("treeGrid")){
            jsinit.append(mainid+"SelectRow.addEvent(function(rowid,status){\n")
                    .append("var rowdata = $('#"+mainid+"').jqGrid('getRowData',rowid);if (status) {\n")
                    .append(comid+" = rowid;\n")
                    .append(subid+"Reload(rowid,rowdata,'"+tablepara+"');}\n")
                    .append("});\n");
        }else if(type.equals("dataList")){
            jsinit.append(mainid+"SelectBlock.addEvent(function(rowid,rowdata){\n")
                    .append(comid+" = rowid;\n")
                    .append(subid+"Reload(rowid,rowdata,'"+tablepara+"');\n")
                    .append("});\n");
        }
        return jsinit.toString();
    }
    /**
     * Adds script only when the dependent is a table: its <subid>LoadBeforeSend handler returns
     * false whenever the request data exists but contains no 'pid' text. In every other case an
     * empty string is returned.
     */
    private String getSubEvent(String mainid, String subid, String comid,String type, String subtype, String key) {
        StringBuilder jsinit = new StringBuilder();

        if(subtype.equals("table")){
            jsinit.append(subid+"LoadBeforeSend.addEvent(function(xhr, settings){\n")
                    .append("if(settings.data&&settings.data.indexOf('pid')==-1){return false;}\n")
                    .append("});\n");
        } else if(type.equals("tree")){

        }
        return jsinit.toString();
    }
}
