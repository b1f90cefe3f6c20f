/*
 * Turns one parameter element into a declaration that stores its value on filterParams under the
 * parent area's paraareaid. It produces no markup.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.apache.commons.lang3.StringEscapeUtils;
import org.dom4j.Element;

public class ParameterConverter extends BaseConverter implements Converter {
    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        // The name and paravalue attributes, and the parent's paraareaid, must all exist, since
        // attribute returns null for a missing one.
        String varname = el.attribute("name").getValue();
        String value = el.attribute("paravalue").getValue();
        String areaid = parentEl.attribute("paraareaid").getValue();
        H5Component ret = new H5Component();
        ret.setStartTagDom("");
        ret.setEndTagDom("");
        StringBuilder jsinit=new StringBuilder();
        // A value starting with pageParams. is emitted as a raw expression evaluated in the page;
        // any other value becomes a string literal escaped by escapeEcmaScript. Example: name a,
        // area p, value x'y gives filterParams.p.a='x\'y';.
        if (value.startsWith("pageParams.")){
            jsinit.append("filterParams."+areaid+"."+varname+"="+value+";\n");
        }else {
            jsinit.append("filterParams."+areaid+"."+varname+"='"+StringEscapeUtils.escapeEcmaScript(value)+"';\n");
        }
        ret.setJsdeclare(jsinit.toString());

        return ret;
    }
    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) { }
}
