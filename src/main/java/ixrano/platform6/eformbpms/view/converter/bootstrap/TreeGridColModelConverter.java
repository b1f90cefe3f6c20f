/*
 * Declares an empty JavaScript array named tablecm followed by the parent element's id; for
 * example, parent id "g1" gives var tablecmg1 = [];. It emits no markup, and the parent's id
 * attribute is required.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class TreeGridColModelConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        String id = parentEl.attribute("id").getValue();
        H5Component ret = new H5Component();
        ret.setJsdeclare("var tablecm" + id + " = [];\n");
        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }

}
