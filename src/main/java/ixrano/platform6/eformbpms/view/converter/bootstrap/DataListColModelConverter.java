/*
 * Declares the empty column-model array tablecm<id>, with id taken from the parent element;
 * DataListColumnConverter pushes column definitions into this array and DataListConverter passes
 * it as colModel.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

/**
 * 数据列表列模型Converter.
 */
public class DataListColModelConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element p_el) {
        String id = p_el.attribute("id").getValue();
        H5Component ret = new H5Component();
        StringBuilder builder = new StringBuilder("");
        builder.append("var tablecm"+id+" = [];\n");
        ret.setJsdeclare(builder.toString());
        return ret;

    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) {

    }
}
