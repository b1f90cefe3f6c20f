/*
 * Produces the tree grid's toolbar container: a 38px-high div whose id is tableToolbar followed by
 * the parent grid element's id. It also produces an init script that moves this div into the
 * element whose id is t_ followed by the same grid id.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class TreeGridToolbarConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        String pid = parentEl.attribute("id").getValue();
        H5Component ret = new H5Component();
        ret.setStartTagDom(" <div id=\"tableToolbar" + pid + "\" class=\"toolbar\" style=\"height:38px;\">");
        ret.setEndTagDom("</div>");
        // The move only takes effect if an element with id t_ plus the grid id exists when the
        // init script runs; otherwise jQuery matches nothing and the toolbar stays where it was
        // rendered.
        ret.setJsInit("$(\"#t_" + pid + "\").append($(\"#tableToolbar" + pid + "\"));");
        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }

}
