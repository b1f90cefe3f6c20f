/*
 * Produces a fixed CSS block that restyles zTree node buttons, whatever element it is given. It
 * clears the default button background and resets the icon font on every button, then gives the
 * document, closed and open icons the avicicon font. Only block markup is set; there are no tags
 * or scripts.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

/**
 * ztree图标样式转换器
 */
public class TreeIconConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        H5Component ret=new H5Component();

        // The ico_docu, ico_close and ico_open rules are more specific than the generic
        // span.button:before rule, so for those three icon kinds they override its inherit.
        StringBuilder style=new StringBuilder();
        style.append("<style>\n");
        style.append("  .ztree li a span.button{\n");
        style.append("      background: none;\n");
        style.append("      vertical-align: initial;\n");
        style.append("  }\n");
        style.append("  .ztree li span.button:before {\n");
        style.append("      font-family: inherit;\n");
        style.append("  }\n");
        style.append("  .ztree li span.button.ico_docu:before {\n");
        style.append("      font-family: \"avicicon\";\n");
        style.append("  }\n");
        style.append("  .ztree li span.button.ico_close:before {\n");
        style.append("      font-family: \"avicicon\";\n");
        style.append("  }\n");
        style.append("  .ztree li span.button.ico_open:before {\n");
        style.append("      font-family: \"avicicon\";\n");
        style.append("  }\n");
        style.append("</style>\n");


        ret.setBlockDom(style.toString());
        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String blockDom) {

    }
}
