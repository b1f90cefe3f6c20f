/*
 * Renders an empty pager div whose id is Pager plus the parent table's id, so the pager for that
 * table can be found under a fixed name. No script is set.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public  class TablePagingbarConverter   extends BaseConverter implements Converter {
    @Override
    public  H5Component doConvert(Element el, Element parentEl) {
        String pid = parentEl.attribute("id").getValue();
        H5Component ret = new H5Component();
        ret.setStartTagDom("<div id=\"Pager" + pid + "\">");
        ret.setEndTagDom("</div>");
        return ret;
    }
    @Override
    public  void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) { }
}
