/*
 * Opens and closes a toolbar-right div around the search bar's content, the right-hand counterpart
 * of the toolbar-left button area. No attributes are read and no script is set.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public  class TableSearchbarAreaConverter extends BaseConverter implements Converter {
    @Override
    public  H5Component doConvert(Element el, Element parentEl) {
        H5Component ret = new H5Component();
        ret.setStartTagDom("<div class=\"toolbar-right\">");
        ret.setEndTagDom("</div>");
        return ret;
    }
    @Override
    public  void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) { }
}
