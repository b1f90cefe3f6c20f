/*
 * Declares four empty per-table JavaScript globals, three arrays and one object, each named with
 * the parent element's id as suffix. No markup is set.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public  class TableColModelConverter extends BaseConverter implements Converter {
    @Override
    public  H5Component doConvert(Element el, Element parentEl) {
        // Every name takes the parent's id, not this element's. For parent id t1 the first
        // declaration is var tablecmt1 = [];.
        String id = parentEl.attribute("id").getValue();
        H5Component ret = new H5Component();
        StringBuilder builder=new StringBuilder("");
        builder.append("var tablecm"+id+" = [];\n");
        builder.append("var uniqueCol"+id+" = [];\n");
        builder.append("var uniqueColTitle"+id+" = [];\n");
        builder.append("var defaultValue"+id+" = {};\n");
        ret.setJsdeclare(builder.toString());
        return ret;
    }
    @Override
    public  void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) { }
}
