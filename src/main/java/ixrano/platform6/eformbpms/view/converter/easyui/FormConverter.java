/*
 * Embeds a form view page in an iframe and declares a Reload function that points the frame at one
 * record. If a formToolbarButtonArea exists anywhere below the element, the frame starts blank. A
 * ready handler then attaches trimHeight as onload before setting the URL, so each load resizes
 * the frame to fill the space its siblings leave. Otherwise the URL goes straight into src.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;

import org.dom4j.Element;

/**
 *   表单控件转换器
 */
public class FormConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        StringBuilder sb_declare = new StringBuilder();
        StringBuilder sb_init = new StringBuilder();
        boolean hasToolbar = false;
        H5Component ret = new H5Component();
        List<?> tablePagingbar = el.selectNodes("descendant::" + "formToolbarButtonArea");
        if (tablePagingbar.size() > 0) {
            hasToolbar = true;
        }
        String formid = el.attributeValue("formid");
        String id = el.attributeValue("id");
        //formCRUD界面
         String url = "platform/eform/bpmsCRUDClient/toformJsp?formInfoId="+formid+"&isviewform=true";
        //组织html
        ret.setStartTagDom("<div style=\"height:100%;\">");
        if (hasToolbar) {
            ret.setEndTagDom("<iframe id=\"iframe"+formid+"\" scrolling=\"auto\" src=\"\" style=\"width:100%;height:98%;border:1px;padding:0;\"></iframe></div>");
            // 根据父级容子级高度不断调整的算法
            String trimHeight ="\nfunction trimHeight(){var $iframe=$('#iframe"+formid+"');var newHeight=$iframe.parent().height()-$iframe.siblings().outerHeight();if(newHeight>0){$iframe.height(newHeight);}}";
            String onloadEvent = "\n$(function(){var iframe=document.getElementById('iframe" + formid + "');if(iframe.attachEvent){iframe.attachEvent(\"onload\", trimHeight);}else{iframe.onload = trimHeight;} iframe.src='"+url+"';});\n";
            sb_declare.append(trimHeight);
            sb_declare.append(onloadEvent);
        } else {
            ret.setEndTagDom("<iframe id=\"iframe"+formid+"\" scrolling=\"auto\"  src=\"" + url + "\" style=\"width:100%;height:98%;border:1px;padding:0;\"></iframe></div>");
        }

        //刷新事件
        sb_declare.append("function " + id + "Reload(pid){if(pid != undefined && pid != null && pid != ''&&pid!='-1'){document.getElementById('iframe"+formid+"').src='"+url+"&id='+pid;}else{document.getElementById('iframe"+formid+"').src='';}   }");
        ret.setJsdeclare(sb_declare.toString());
        ret.setJsInit(sb_init.toString());
        return ret;
    }
    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String blockDom) {

    }
}
