/*
 * Wraps a table's search-bar contents in a div of class ext-toolbar-right. It emits no script, and
 * its layout step does nothing.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class TableSearchbarAreaConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        H5Component ret = new H5Component();
        ret.setStartTagDom("<div class=\"ext-toolbar-right\">");
        ret.setEndTagDom("</div>");
        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }
}
