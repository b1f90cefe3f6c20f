/*
 * Emits no markup, only a declaration that sets filterParams.<paraareaid> to an empty object,
 * which ParameterConverter fills and IframeConverter reads.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class ParameterAreaConverter extends BaseConverter implements Converter {
    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        // The paraareaid attribute must be present, because dom4j's attribute returns null for a
        // missing one and getValue would then throw.
        String paraareaid = el.attribute("paraareaid").getValue();
        H5Component ret = new H5Component();
        ret.setStartTagDom("");
        ret.setEndTagDom("");
        StringBuilder jsinit=new StringBuilder();
        jsinit.append("filterParams."+paraareaid+"={};\n");
        ret.setJsdeclare(jsinit.toString());
        return ret;
    }
    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) { }
}
