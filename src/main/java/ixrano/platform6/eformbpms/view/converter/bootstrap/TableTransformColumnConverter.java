/*
 * Turns one column element of a table definition into a JavaScript statement that pushes a
 * column-definition object onto the array named "tablecm" followed by the id of the parent of
 * p_el. The column's id, name and hidden attributes and the parent's width are read directly. The
 * align, width and format attributes fall back to an empty string when absent. The statement is
 * returned in the component's jsdeclare, and layout adds nothing.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.dom4j.Element;

public class TableTransformColumnConverter extends BaseConverter implements Converter {


    @Override
    public H5Component doConvert(Element el, Element p_el) {
        // Every column whose p_el has the same parent builds the same array name, so all their
        // pushes go into one array.
        String ppid = p_el.getParent().attribute("id").getValue(); //获取megatabe的id
        H5Component ret = new H5Component();
        String id = el.attribute("id").getValue();
        String name = el.attribute("name").getValue();
        String e_align = el.attribute("align") == null ? "" : el.attribute("align").getValue();//获取列的对齐
        String e_hidden = el.attribute("hidden").getValue();//是否隐藏
        String e_width = el.attribute("width") == null ? "" : el.attribute("width").getValue();//获取列的宽度

        // The table width is read even when the column has its own width; for a column with no
        // width under a table with width="800", the entry gets width: '800px'.
        String p_width = p_el.attribute("width").getValue(); //获取table的宽度
        if (e_width == null || "".equals(e_width)) {
            e_width = p_width;//如果列的宽度为空，则使用表格宽度
        }
        //获取列的格式
        String e_format = el.attribute("format") == null ? "" : el.attribute("format").getValue();
        // r_format stays empty for a missing or unrecognised format, so no formatter key is
        // written; each non-empty value ends with ", " so it fits between the label and hidden
        // entries.
        String r_format = "";
        if (e_format != null && !"".equals(e_format)) {
            if ("yyyy-mm-dd".equals(e_format)) {
                r_format = " formatter:format, ";
            } else if ("yyyy-mm-dd 24h:mi".equals(e_format)) {
                r_format = " formatter:formatDateTimeNoSecond, ";
            } else if ("###,###".equals(e_format)) {
                r_format = " formatter:formatNumber, ";
            } else if ("function".equals(e_format)) {
                // The ud_function value is inserted verbatim as the formatter, so it must be the
                // name of a JavaScript function.
                String e_ud_function = el.attribute("ud_function").getValue();//自定义方法
                r_format = " formatter:" + e_ud_function + ", ";
            }
        }
        ret.setJsdeclare("tablecm" + ppid + ".push({ " +
                "label: '" + name + "'," +
                r_format +
                "hidden:" + e_hidden + ", " +
                "name: '" + id + "'," +
                "align:'" + e_align + "', " +
                " width: '" + e_width + "px'});");
        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }


}
