/*
 * Renders a hidden right-click menu container for a zTree, plus three script functions. showRMenu
 * moves the menu to x,y, makes it visible and starts listening for body mousedown. onBodyMouseDown
 * hides the menu when a click falls outside it. hideRMenu hides it and stops listening. The
 * function names end in the parent element's id and the div id comes from this element, so each
 * tree gets its own set.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.Map;

import org.dom4j.Element;

/**
 * ztree右键菜单转换器
 */
public class TreeToolConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element parentEl) {

        String menuId = el.attribute("id").getValue();
        String pid = parentEl.attributeValue("id");
        // A non-blank script configured for event_right_click_show replaces the default step that
        // shows the menu's ul. Positioning and the body listener are emitted either way.
        Map<String,String> eventMap= TableColumnConverter.FormControlCommon.getEventStr(el,"event_right_click_show");
        String event_rightFunc=eventMap.get("event_right_click_show");
        H5Component ret=new H5Component();
        // The menu is hidden through visibility rather than display, so the div keeps its layout
        // box; showRMenu only flips visibility and sets top and left.
        ret.setStartTagDom("<div id=\""+menuId+"\" class=\"ztree-submenu rMenu\" style=\"visibility: hidden;\">\n");
        ret.setEndTagDom("</div>\n");
        StringBuilder sb = new StringBuilder();
        sb.append("      function showRMenu"+pid+"(type, x, y, treeNode) {                                                                  \n");
        if(event_rightFunc==null || "".equals(event_rightFunc.trim())){
            sb.append("          $(\"#" + menuId + " ul\").show();                                                                        \n");
        }
        else{
            sb.append(event_rightFunc+"\n");
        }
        sb.append("          $(\"#" + menuId + "\").css({\"top\":y+\"px\", \"left\":x+\"px\", \"visibility\":\"visible\"});           \n");
        sb.append("          $(\"body\").bind(\"mousedown\", onBodyMouseDown" + pid + ");                                             \n");
        sb.append("      }                                                                                                        \n");
        sb.append("      function hideRMenu"+pid+"() {                                                                            \n");
        sb.append("          if ($(\"#" + menuId + "\")) $(\"#" + menuId + "\").css({\"visibility\": \"hidden\"});                        \n");
        sb.append("          $(\"body\").unbind(\"mousedown\", onBodyMouseDown"+pid+");                                           \n");
        sb.append("      }                                                                                                        \n");
        sb.append("      function onBodyMouseDown"+pid+"(event){                                                                  \n");
        // Clicks on the menu itself or on any of its descendants leave it open.
        sb.append("          if (!(event.target.id == \"" + menuId + "\" || $(event.target).parents(\"#" + menuId + "\").length>0)) {     \n");
        sb.append("          	$(\"#" + menuId + "\").css({\"visibility\" : \"hidden\"});                                            \n");
        sb.append("          }                                                                                                    \n");
        sb.append("      }                                                                                                        \n");
        ret.setJsdeclare(sb.toString());
        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String blockDom) {

    }
}
