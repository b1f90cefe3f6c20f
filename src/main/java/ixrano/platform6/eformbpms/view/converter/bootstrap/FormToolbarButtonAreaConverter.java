/*
 * Turns a form toolbar button-area element into an absolutely positioned toolbar div, whose id is
 * the element's id, and opens an inner toolbar-left div for the buttons. No script is produced.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public  class FormToolbarButtonAreaConverter extends BaseConverter implements Converter {
    @Override
    public  H5Component doConvert(Element el, Element parentEl) {
        String id = el.attributeValue("id");
        H5Component ret = new H5Component();
        ret.setStartTagDom("<div id='" +id+"' class=\"toolbar\" " +
                "style=\"padding-bottom: 6px;border-bottom: solid 4px #eee; position:absolute\"><div class=\"toolbar-left\">");
        // Closes both divs that the start tag opened, the inner one first.
        ret.setEndTagDom("</div></div>");
        return ret;
    }
    @Override
    public  void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) { }
}
