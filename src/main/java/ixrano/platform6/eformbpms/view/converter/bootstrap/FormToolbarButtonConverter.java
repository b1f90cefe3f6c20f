/*
 * Renders one form toolbar button as a Bootstrap anchor. When the element has a buttontype, it
 * also builds the jQuery click binding that goes into the component's init script. The
 * grandparent's id names a page element whose contentWindow is asked to save. The
 * great-grandparent is searched through isSubCom for a main component whose Reload function should
 * run after the save. Button type 1 wires a fixed save sequence, and any other non-empty type
 * binds each event_reg_bt_click script directly.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class FormToolbarButtonConverter extends BaseConverter implements Converter {
    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        H5Component ret = new H5Component();
        // Three levels up from the button; it is used only as the search root for isSubCom.
        Element root = el.getParent().getParent().getParent();
        String name = el.attributeValue("name");
        String icon = el.attributeValue("icon");
        String id = el.attributeValue("id");
        String buttontype = el.attributeValue("buttontype");
        // The generated save script looks this id up with getElementById and calls saveForm on its
        // contentWindow, so the id must name a frame element.
        String parentid = el.getParent().getParent().attributeValue("id");
            ret.setStartTagDom("<a id=\"" + id + "\" href=\"javascript:void(0)\" class=\"btn btn-primary form-tool-btn btn-sm\" role=\"button\" title=\"" + name + "\"><i class=\"" + icon + "\"></i> " + name);
            ret.setEndTagDom("</a>");
            StringBuilder regsb = new StringBuilder();
            // Without a buttontype no handler is bound, and jsInit is set to an empty string.
            if (!StringUtils.isEmpty(buttontype)) {
                String beforeEvent = "";
                String afterEvent = "";
                String mainid="";
                Element sub=super.isSubCom(root,parentid);
                // When isSubCom returns an element, its miancompid attribute names the component
                // whose Reload function runs after saving; otherwise mainid stays empty and no
                // reload is emitted.
                if (sub!=null ){
                    mainid=sub.attributeValue("miancompid");
                }
                // Gathers every event element below an events element under the button; for the
                // before and after names, the last non-empty body in document order wins.
                List list = el.selectNodes("descendant::events//event");
                for (int i = 0; i < list.size(); i++) {
                    Element event = (Element) list.get(i);
                    if ("event_before_bt_click".equals(event.attributeValue("name"))) {
                        String func = event.getText();
                        if (func != null && !"".equals(func)) {
                            beforeEvent = func;
                        }
                    }
                    if ("event_after_bt_click".equals(event.attributeValue("name"))) {
                        String func = event.getText();
                        if (func != null && !"".equals(func)) {
                            afterEvent = func;
                        }
                    }
                }
                // The handler calls sync, which runs the before script and then the callback. The
                // callback calls saveForm only if it is a function, passing a continuation that
                // runs the after script and then the main reload, e.g. tab1Reload(); for mainid
                // tab1.
                if (buttontype.equals("1")) {
                    //保存按钮 先执行before js，再保存主表单，执行刷新主表表格
                    StringBuilder buttonJs = new StringBuilder();
                    buttonJs.append("function() {                                                                        \n");
                    buttonJs.append("sync(function () {\n");
                    buttonJs.append("if (typeof(document.getElementById('" + parentid + "').contentWindow.saveForm) == 'function'){\n");
                    buttonJs.append("document.getElementById('" + parentid + "').contentWindow.saveForm(function(){\n");
                    buttonJs.append(afterEvent).append(";");

                    if (!StringUtils.isEmpty(mainid)) {
                        buttonJs.append(mainid + "Reload();\n");
                    }
                    buttonJs.append("}); \n");
                    buttonJs.append("} \n");
                    buttonJs.append("});\n");
                    // sync is a function declaration inside the handler, so hoisting makes it
                    // callable from the sync(...) call emitted above it.
                    buttonJs.append("function sync(callback) {\n");
                    // The before script is pasted as plain statements ahead of the callback, so it
                    // finishes before saving starts; an empty script leaves a lone semicolon.
                    buttonJs.append(beforeEvent).append(";");
                    buttonJs.append("    if (callback && typeof(callback) == \"function\")\n");
                    buttonJs.append("        callback();\n");
                    buttonJs.append("}\n");
                    buttonJs.append("}                                                                                   \n");
                    regsb.append("$(\"#" +id+"\").bind('click'," + buttonJs.toString() + ");\n");
                } else {
                    // Binds one click handler per non-empty event_reg_bt_click body, so two such
                    // events put two handlers on the same anchor.
                    for (int i = 0; i < list.size(); i++) {
                        Element event = (Element) list.get(i);
                        if ("event_reg_bt_click".equals(event.attributeValue("name"))) {
                            String func = event.getText();
                            if (func != null && !"".equals(func)) {
                                regsb.append("$(\"#" + id + "\").bind('click',function(event){" + func + "});\n");
                            }
                        }
                    }
                }
            }
            ret.setJsInit(regsb.toString());
        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }
}
