/*
 * Returns an empty component for a paging-bar element. The paging settings are read from this same
 * element by TableConverter instead.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class TablePagingbarConverter extends BaseConverter implements Converter {
    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        H5Component ret = new H5Component();
        return ret;
    }
    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }
}
