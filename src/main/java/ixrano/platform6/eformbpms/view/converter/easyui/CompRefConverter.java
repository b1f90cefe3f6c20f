/*
 * Links a master component to a dependent one and emits no markup. It declares a page variable,
 * named by this element's id and starting as 'NULL', that holds the selected master key. The
 * master's select or click handler updates that variable and calls the dependent's Reload
 * function. A dependent table copies the variable into the pid of its data requests.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

/**
 *   组件联动转换器
 */
public class CompRefConverter extends BaseConverter implements Converter {

//    子表后台数据添加附加查询条件
    @Override
    public H5Component doConvert(Element el, Element parentEl) {

        String mainid = el.attribute("miancompid").getValue();
        String id = el.attribute("id").getValue();
        String key=el.attributeValue("keyfiled")!=null?el.attributeValue("keyfiled"):"ID";
        String maintype = el.attribute("miancomptype").getValue();
        String subid = el.attribute("subcompid").getValue();
        String subtype = el.attribute("subcomptype").getValue();
        String tablepara = el.attributeValue("tablepara");

        H5Component ret = new H5Component();
        ret.setStartTagDom("");
        ret.setEndTagDom("");
        StringBuilder jsinit = new StringBuilder();
        jsinit.append(getMainEvent(mainid,subid,id,maintype,subtype,key,tablepara));
        jsinit.append(getSubEvent(mainid, subid, id, maintype, subtype,key));
        ret.setJsInit(jsinit.toString());
        ret.setJsdeclare("var " + id + "='NULL';");

        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String blockDom) {

    }

    /**
     * 主组件选中时记录联动值并刷新子组件
     *
     * @param comid   联动组件ID
     */

    private String getMainEvent(String mainid,String subid,String comid, String type,String subtype, String key,String tablepara) {
        StringBuilder jsinit = new StringBuilder();
        if (type.equals("table")) {
            // For a table master, selecting a row stores rowData.ID and reloads the dependent with
            // the ID, the row and tablepara. tablepara is quoted as a string, so a missing
            // tablepara is sent as 'null'.
            jsinit.append(mainid + "SelectRow.addEvent(function(rowIndex,rowData){").append(comid + " = rowData.ID;").append(subid + "Reload(rowData.ID,rowData,'"+tablepara+"');").append("});");
            // After each load, the first row is selected when data.total > 0, which fires the
            // handler above. An empty result instead reloads the dependent with key '-1' and the
            // empty rows.
            jsinit.append(mainid + "LoadComplete.addEvent(function(data){").append("if(data.total>0){").append("$('#"+mainid+"').datagrid('selectRow',0);").append("}else{").append(subid + "Reload('-1',data.rows,'"+tablepara+"');}").append("});");
        } else if (type.equals("tree")) {
            // A tree master reacts only to non-null, non-empty nodes; any other main type emits no
            // script.
            jsinit.append(mainid + "OnClick.addEvent(function(treeNode){").append("if (treeNode!=null && treeNode!='') {").append(comid + " = treeNode.id;").append(subid + "Reload(treeNode.id,treeNode,'"+tablepara+"');}").append("});");
        }
        return jsinit.toString();
    }

    private String getSubEvent(String mainid,String subid,String comid, String type,String subtype, String key) {
        StringBuilder jsinit = new StringBuilder();
        if(subtype.equals("table")){
            // pid is set only when the settings lack one, so a pid supplied by the caller wins.
            // Before any selection, pid is the initial 'NULL'.
            jsinit.append(subid+"LoadBeforeSend.addEvent(function(settings){").append("if(!settings.hasOwnProperty('pid')){settings.pid = "+comid+"}").append("});");
        }  else if(type.equals("tree")){
        }
        return jsinit.toString();
    }
}
