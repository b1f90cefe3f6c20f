/*
 * Renders a toolbar div named tableToolbar plus the parent's id, then at init moves it into the
 * element whose id is t_ plus that parent id.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public  class TableToolbarConverter  extends BaseConverter implements Converter {
    @Override
    public  H5Component doConvert(Element el, Element parentEl) {
        String pid = parentEl.attribute("id").getValue();
        H5Component ret = new H5Component();
        ret.setStartTagDom(" <div id=\"tableToolbar" + pid + "\" class=\"toolbar\" style=\"height:38px;\">");
        ret.setEndTagDom("</div>");
        // jQuery append of an element already in the page moves it rather than copying it; t_ + id
        // matches the id jqGrid gives its top toolbar div.
        ret.setJsInit("$(\"#t_" + pid + "\").append($(\"#tableToolbar" + pid + "\"));");
        return ret;
    }
    @Override
    public  void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) { }
}
