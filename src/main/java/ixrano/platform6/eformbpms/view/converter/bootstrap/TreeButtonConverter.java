/*
 * Turns a tree button element of a form view definition into an H5Component. The component holds
 * an HTML start and end tag pair: a list-group link wrapped in a permission tag. It also holds a
 * jsInit script that binds the link's click handler. doConvert reads the button's own attributes,
 * the attributes of the tree element two levels up and the id of the view element above that. It
 * builds query-string fragments for table parameters, form parameters and a subtable foreign key,
 * then emits one handler chosen by the button type: customize, add, edit or delete. The generated
 * script looks up the tree with $.fn.zTree.getZTreeObj under the tree id, and calls layer and
 * avicAjax.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class TreeButtonConverter extends BaseConverter implements Converter {

    /**
     * el must sit three levels below the view element (button, parent, tree element, view). The
     * id, name, icon and type attributes are required: attribute(...) returns null for a missing
     * attribute, and getValue would then throw a NullPointerException.
     */
    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        // root is the view element; it is used only to ask the base class whether this tree is a
        // subcomponent.
        Element root = el.getParent().getParent().getParent();
        String buttonid = el.attribute("id").getValue();
        String buttonname = el.attribute("name").getValue();
        String buttonicon = el.attribute("icon").getValue();
        String buttontype = el.attribute("type").getValue();
        // These optional attributes default to the empty string, so the isNotEmpty checks and the
        // URL concatenation below never meet null.
        String formpara = el.attributeValue("formpara") != null ? el.attributeValue("formpara") : "";
        String formparatype = el.attributeValue("formparatype") != null ? el.attributeValue("formparatype") : "";
        String formid = el.attributeValue("formid") != null ? el.attributeValue("formid") : "";
        // These values are read from the tree element with attributeValue and may be null; string
        // concatenation then writes the text "null" into the generated script. pid is sent as
        // parentNodeId in the form URLs and as pid in the delete request.
        String pid = el.getParent().getParent().attributeValue("pid");
        String nodeid = el.getParent().getParent().attributeValue("nodeid");
        String treeid = el.getParent().getParent().attributeValue("id");
        String dbid = el.getParent().getParent().attributeValue("dbid");
        String dbname = el.getParent().getParent().attributeValue("dbname");
        String tablename = el.getParent().getParent().attributeValue("tablename");
        String viewid = el.getParent().getParent().getParent().attributeValue("id");
        // Only the edit handler uses tableparaString.
        String tablepara = el.attributeValue("tablepara");
        String tableparaString = "";
        // Each comma-separated name becomes a JavaScript concatenation reading that attribute from
        // the selected node. For example, "code,type" gives + '&code=' +
        // encodeURI(node.attributes.code) + '&type=' + encodeURI(node.attributes.type).
        if (tablepara != null && !"".equals(tablepara)) {
            String[] temps = tablepara.split(",");
            for (String temp : temps) {
                tableparaString += " + '&" + temp + "=' + encodeURI(node.attributes." + temp + ")";
            }
        }
        H5Component ret = new H5Component();
        // The permission wrapper carries the button id as its domainObject. The anchor gets the
        // same id, and every click binding below selects the button by that id.
        ret.setStartTagDom("<sec:accesscontrollist hasPermission=\"3\" domainObject=\"" + buttonid + "\""
                + " permissionDes=\"" + buttonname + "\">"
                + "<a href=\"javascript:void(0)\" class=\"list-group-item\" id=\"" + buttonid + "\">");
        // The icon gets a left margin of -20px when the icon attribute is empty and -35px
        // otherwise; the button name follows the icon as the link text.
        ret.setEndTagDom("<i class=\"" + buttonicon + "\" "
                + "style=\"margin-left: " + (StringUtils.equals(buttonicon, "") ? "-20" : "-35") + "px; margin-right: 20px;\"></i>"
                + buttonname + "</a></sec:accesscontrollist>");
        //增刪改查按鈕參數傳遞
        String paraString = "";
        //表單變量的參數傳遞
        if (StringUtils.isNotEmpty(formpara) && StringUtils.isNotEmpty(formparatype)) {
            // formpara and formparatype are parallel lists matched by index. If formparatype has
            // fewer entries than formpara, typetemps[count] throws ArrayIndexOutOfBoundsException.
            String[] temps = formpara.split(",");
            String[] typetemps = formparatype.split(",");
            for (int count = 0; count < temps.length; count++) {
                String temp = temps[count];
                String typetemp = typetemps[count];
                // Only entries of type "1" add anything. They read from the first parameterArea
                // under the tree element; if there is none, the entry is skipped. For example,
                // field "dept" with paraareaid "pa1" gives + '&dept=' +
                // encodeURI(filterParams.pa1.dept).
                if ("1".equals(typetemp)) {
                    List paramterArea = el.getParent().getParent().selectNodes("descendant::parameterArea");
                    if (paramterArea.size() > 0) {
                        Element paa = (Element) paramterArea.get(0);
                        String paraareaid = paa.attributeValue("paraareaid");
                        paraString += " + '&" + temp + "=' + encodeURI(filterParams." + paraareaid + "." + temp + ")";
                    }
                }
            }
        }
        //子表外键参数
        String fkpara = "";
        // When isSubCom returns an element, its subfkfiled names the foreign-key column and its id
        // names a JavaScript variable holding the key value.
        Element sub = super.isSubCom(root, treeid);
        if (sub != null) {
            String fk = sub.attributeValue("subfkfiled");
            String subjsid = sub.attributeValue("id");
            // The quotes close the surrounding single-quoted JavaScript string and splice in that
            // variable. For example, fk "mid" and id "sub1" give &fkcol=mid&fkvalue='+sub1+'. This
            // only works inside the quoted URL literals of the add and edit handlers.
            fkpara = "&fkcol=" + fk + "&fkvalue='+" + subjsid + "+'";
        }
        // regsb collects every generated bind statement and becomes the component's jsInit.
        StringBuilder regsb = new StringBuilder();
        //自定义
        if (buttontype.equals("customize")) {
            // Each event_reg_bt_click event with non-blank text becomes its own click binding, so
            // several such events give several handlers on the same button.
            List list = el.selectNodes("descendant::events//event");
            for (int i = 0; i < list.size(); i++) {
                Element event = (Element) list.get(i);
                //注册点击事件
                if ("event_reg_bt_click".equals(event.attributeValue("name"))) {
                    String func = event.getText();
                    if (StringUtils.isNotBlank(func)) {
                        regsb.append("$(\"#" + buttonid + "\").bind('click',function(event){" + func + "});\n");
                    }
                }
            }
        }
        //添加
        if (buttontype.equals("add")) {
            StringBuilder buttonJs = new StringBuilder();
            String beforeEvent = "";
            String afterEvent = "";
            // If several before or after events are present, the last non-empty one of each kind
            // wins.
            List list = el.selectNodes("descendant::events//event");
            for (int i = 0; i < list.size(); i++) {
                Element event = (Element) list.get(i);
                //前置事件
                if ("event_before_bt_click".equals(event.attributeValue("name"))) {
                    String func = event.getText();
                    if (!StringUtils.equals(func, null) && !StringUtils.equals(func, "")) {
                        beforeEvent = func;
                    }
                }
                //后置事件
                if ("event_after_bt_click".equals(event.attributeValue("name"))) {
                    String func = event.getText();
                    if (!StringUtils.equals(func, null) && !StringUtils.equals(func, "")) {
                        afterEvent = func;
                    }
                }
            }
            // The handler takes the first selected tree node and runs the before-event code. It
            // then opens a full-screen iframe layer (type 2) on the form page, and runs the
            // after-event code right after the layer.open call.
            buttonJs.append("function() {                                                                        \n");
            buttonJs.append("   var treeX = $.fn.zTree.getZTreeObj(\"" + treeid + "\");                     \t\t \n");
            buttonJs.append("   var node = treeX.getSelectedNodes()[0];                                \t\t \n");
            buttonJs.append("       " + beforeEvent + "                                                                     \n");
            buttonJs.append("\tlayer.open({                                                                     \n");
            buttonJs.append("\t\ttype: 2,                                                                     \n");
            buttonJs.append("\t\tarea: ['100%', '100%'],                                                      \n");
            buttonJs.append("\t\ttitle: '添加',                                                                \n");
            buttonJs.append("\t\tskin: 'bs-modal',                                                            \n");
            buttonJs.append("\t\tmaxmin: false,                                                               \n");
            // The selected node's id is passed as pNodeIdValue, so the form receives the node
            // under which the new record is added. paraString is appended after the closing quote
            // as extra concatenations.
            buttonJs.append("\t\tcontent: 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId=" + formid + fkpara
                    + "&grid=" + treeid + "&type=tree&parentNodeId=" + pid + "&pNodeIdValue=' + node.id +''" + paraString + "     \n");
            buttonJs.append("\t});                                                                              \n");
            buttonJs.append("       " + afterEvent + "                                                                          \n");
            buttonJs.append("}                                                                                   \n");
            regsb.append("$(\"#" + buttonid + "\").bind('click'," + buttonJs.toString() + ");\n");
        }
        //编辑
        if (buttontype.equals("edit")) {
            // The before and after events are collected the same way as for the add button.
            StringBuilder buttonJs = new StringBuilder();
            String beforeEvent = "";
            String afterEvent = "";
            List list = el.selectNodes("descendant::events//event");
            for (int i = 0; i < list.size(); i++) {
                Element event = (Element) list.get(i);
                //前置事件
                if ("event_before_bt_click".equals(event.attributeValue("name"))) {
                    String func = event.getText();
                    if (!StringUtils.equals(func, null) && !StringUtils.equals(func, "")) {
                        beforeEvent = func;
                    }
                }
                //后置事件
                if ("event_after_bt_click".equals(event.attributeValue("name"))) {
                    String func = event.getText();
                    if (!StringUtils.equals(func, null) && !StringUtils.equals(func, "")) {
                        afterEvent = func;
                    }
                }
            }
            buttonJs.append("function() {   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t        \n");
            buttonJs.append("   var treeX = $.fn.zTree.getZTreeObj(\"" + treeid + "\");                     \t\t\t        \n");
            buttonJs.append("   var node = treeX.getSelectedNodes()[0];                                   \t\t\t        \n");
            // A node whose parentId is null or "-1" counts as the root. The handler only shows a
            // message for it and opens no dialog.
            buttonJs.append("   if (node.parentId == null || node.parentId == \"-1\") {                                     \n");
            buttonJs.append("       layer.msg('不能编辑根节点！',{icon: 4});                                                  \n");
            buttonJs.append("   }                                                                                           \n");
            buttonJs.append("   else {                                                                                      \n");
            buttonJs.append("       " + beforeEvent + "                                                                     \n");
            buttonJs.append("\t    layer.open({\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("            type: 2,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("            area: ['100%', '100%'],\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("            title: '编辑',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("            skin: 'bs-modal',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("            maxmin: false,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            // Unlike add, edit passes the node's own id as id and its parentId as pNodeIdValue. It
            // also adds the table parameters read from node attributes, then the form parameters.
            buttonJs.append("            content: 'platform/eform/bpmsCRUDClient/toformJsp?formInfoId=" + formid + "&id=' + node.id +'" + fkpara + "&grid=" + treeid + "&type=tree&parentNodeId=" + pid + "&pNodeIdValue=' + node.parentId +''" + tableparaString + paraString + "  \n");
            buttonJs.append("       });\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       " + afterEvent + "                                                                          \n");
            buttonJs.append("   }\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t    \n");
            buttonJs.append("}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t    \n");
            regsb.append("$(\"#" + buttonid + "\").bind('click'," + buttonJs.toString() + ");\n");
        }
        //删除
        if (buttontype.equals("delete")) {
            // The delete handler takes no before or after events and applies the same root guard
            // as edit.
            StringBuilder buttonJs = new StringBuilder();
            buttonJs.append("function() {   \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t        \n");
            buttonJs.append("   var treeX = $.fn.zTree.getZTreeObj(\"" + treeid + "\");                     \t\t\t        \n");
            buttonJs.append("   var node = treeX.getSelectedNodes()[0];                                    \t\t\t        \n");
            buttonJs.append("   if (node.parentId == null || node.parentId == \"-1\") {                                     \n");
            buttonJs.append("       layer.msg('不能删除根节点！',{icon: 4});                                                  \n");
            buttonJs.append("   }                                                                                           \n");
            buttonJs.append("   else {                                                                                      \n");
            // After confirmation, the handler posts the node id together with the view id, the
            // tree type, nodeid and pid to deleteTableRow.json, with the table name in the query
            // string.
            buttonJs.append("       layer.confirm('确定要删除该数据吗?', {\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       \ticon: 3,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       \ttitle: '提示',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       \tarea: ['400px', '']\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       }, function(index) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       \tavicAjax.ajax({\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       \t\turl: 'platform/eform/bpmsCRUDClient/deleteTableRow.json?tableName=" + tablename + "', \n");
            buttonJs.append("       \t\tdata: {ids : node.id, viewid:'" + viewid + "', type:'tree', nodeid:'" + nodeid + "', pid:'" + pid + "'},\t\t\t\t\t\t\t\t        \n");
            buttonJs.append("       \t\ttype: 'post',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       \t\tdataType: 'json',\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       \t\tsuccess: function(r) {\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            // On success, the handler clicks the parent node's span, which selects the parent and
            // fires its click handling. It then removes the deleted node from the tree. Any other
            // flag shows r.error in an alert.
            buttonJs.append("       \t\t\tif (r.flag == 'success') {         \t                                        \n");
            buttonJs.append("       \t\t\t\tvar parentNode = treeX.getNodeByParam(\"id\", node.parentId, null);     \n");
            buttonJs.append("       \t\t\t\tvar spanId = parentNode.tId + \"_span\";                                \n");
            buttonJs.append("       \t\t\t\t$(\"#\" + spanId).click();                                              \n");
            buttonJs.append("       \t\t\t\ttreeX.removeNode(treeX.getNodeByParam(\"id\", node.id, null));          \n");
            buttonJs.append("       \t\t\t}\t                                                                        \n");
            buttonJs.append("       \t\t\telse {\t                                                                    \n");
            buttonJs.append("       \t\t\t\tlayer.alert('删除失败！' + r.error, {\t\t\t\t\t\t\t\t\t    \n");
            buttonJs.append("       \t\t\t\t\ticon: 7,\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       \t\t\t\t\tarea: ['400px', ''],\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       \t\t\t\t\tcloseBtn: 0         \t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       \t\t\t\t});\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       \t\t\t}  \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       \t\t}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("       \t}); \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            // The confirm dialog is closed as soon as the request is sent, without waiting for the
            // response.
            buttonJs.append("       \tlayer.close(index);                                                                 \n");
            buttonJs.append("       });\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n");
            buttonJs.append("   }\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t    \n");
            buttonJs.append("}\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t    \n");
            regsb.append("$(\"#" + buttonid + "\").bind('click'," + buttonJs.toString() + ");\n");
        }
        ret.setJsInit(regsb.toString());
        return ret;
    }

    /**
     * Layout is a no-op; all output is carried by the component returned from doConvert.
     */
    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }
}
