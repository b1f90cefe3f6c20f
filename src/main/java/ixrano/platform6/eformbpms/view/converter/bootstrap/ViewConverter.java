/*
 * Wraps child content in an EasyUI layout div that fills its parent and carries the element's id.
 * The base class's creatEvent receives both script builders, and whatever it appends becomes the
 * declare and init scripts, each followed by a newline.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

/**
 * 视图布局转换器
 */
public class ViewConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        StringBuilder sb_declare = new StringBuilder();
        StringBuilder sb_init = new StringBuilder();
        // A missing id attribute makes getValue throw NullPointerException.
        String id = el.attribute("id").getValue();
        super.creatEvent(el, sb_declare, sb_init);

        H5Component ret = new H5Component();
        ret.setStartTagDom("<div class=\"easyui-layout\" fit=\"true\" id=\"" + id + "\">");
        ret.setEndTagDom("</div>");
        ret.setJsdeclare(sb_declare.toString() + "\n");
        ret.setJsInit(sb_init.toString() + "\n");
        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String blockDom) {

    }
}
