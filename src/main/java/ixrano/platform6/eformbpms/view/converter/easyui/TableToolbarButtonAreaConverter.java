/*
 * Wraps a table's toolbar buttons in a div of class ext-toolbar-left. The div's width is derived
 * from the number of tableToolbarButton descendants, and no script or layout step is produced.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;

import org.dom4j.Element;

public class TableToolbarButtonAreaConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        // Each tableToolbarButton at any depth adds 83 pixels, so three buttons give 249px and
        // none gives 0px.
        H5Component ret = new H5Component();

        //获取表格工具按钮栏属性
        List<?> tablebutton = el.selectNodes("descendant::tableToolbarButton");
        //按按钮数量设置按钮栏宽度
        ret.setStartTagDom("<div class=\"ext-toolbar-left\" style=\"width:"+(tablebutton.size()*83)+"px\">");
        ret.setEndTagDom("</div>");
        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }

}
