/*
 * Opens and closes a toolbar-left div around the table's toolbar buttons. No attributes are read
 * and no script is set, so the output is the same for every element.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public  class TableToolbarButtonAreaConverter  extends BaseConverter implements Converter {
    @Override
    public  H5Component doConvert(Element el, Element parentEl) {
        H5Component ret = new H5Component();
        el.selectNodes("descendant::tableToolbarButton");
        ret.setStartTagDom("<div class=\"toolbar-left\" >");
        ret.setEndTagDom("</div>");
        return ret;
    }
    @Override
    public  void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) { }
}
