/*
 * Turns one column element of a table definition into a JavaScript statement that adds an EasyUI
 * column descriptor to the array named tablecm followed by the id of parentEl's parent, which is
 * the array TableConverter passes as the grid's columns. Hidden columns that are not the key are
 * left out. The width falls back from the column to the parent and then to 150. A format pattern
 * picks a named formatter function. A transform column adds a hidden id entry and a visible name
 * entry, and the key column is put first as a checkbox.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class TableColumnConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        // The array suffix comes from the grandparent's id attribute. If that attribute is absent,
        // attribute() returns null and getValue throws a NullPointerException.
        String ppid = parentEl.getParent().attribute("id").getValue();
        H5Component ret = new H5Component();
        //取出要转换的列的相关信息如:列id,列名称
        String id = el.attributeValue("id");
        String name = el.attributeValue("name");
        String ispkfiled = el.attributeValue("ispkfiled");
        String transform = (el.attributeValue("transform") == null) ? "" : el.attributeValue("transform");
        String e_align = el.attributeValue("align");
        String e_hidden = el.attributeValue("hidden");
        // Returning a component with no jsdeclare keeps a hidden column out of the array. A hidden
        // key column ("Y") still goes on so it can become the checkbox column.
        if ("true".equals(e_hidden) && !"Y".equals(ispkfiled)) {
            return ret;
        }
        String e_width = (el.attributeValue("width") == null) ? "" : el.attributeValue("width");
        String parentWidth = parentEl.attributeValue("width");
        // For example, with no width on the column and parent width "120", the width is 120. With
        // neither set, the width is 150.
        if (e_width == null || "".equals(e_width)) {
            if (parentWidth != null) {
                e_width = parentWidth;
            } else {
                e_width = "150";
            }
        }
        //按列的格式选择对应的formatter
        String e_format = (el.attribute("format") == null) ? "" : el.attributeValue("format");
        String r_format = "";
        // An unknown pattern leaves r_format empty, so no formatter is written. The value for
        // "function" is the ud_function attribute, used as is as the JavaScript function name.
        // Each value ends in a comma so it fits just before the hidden option.
        if (e_format != null && !"".equals(e_format)) {
            if ("yyyy-mm-dd".equals(e_format)) {
                r_format = " formatter:format, ";
            } else if ("yyyy-mm-dd 24h:mi".equals(e_format)) {
                r_format = " formatter:formatDateTime, ";
            } else if ("###,###".equals(e_format)) {
                r_format = " formatter:formatNumberSep, ";
            } else if ("###,###.##".equals(e_format)) {
                r_format = " formatter:formatNumberDec2, ";
            } else if ("###,###.####".equals(e_format)) {
                r_format = " formatter:formatNumberDec4, ";
            } else if ("function".equals(e_format)) {
                String e_ud_function = el.attributeValue("ud_function");
                r_format = " formatter:" + e_ud_function + ", ";
            }
        }

        // The branches are taken in priority order: transform, then key column, then a plain
        // column. A column that is both transformed and a key takes the transform branch and gets
        // no checkbox.
        if (!StringUtils.isEmpty(transform)) {
            StringBuilder s = new StringBuilder("");
            // Two entries are written. For id "dept", the hidden entry binds field "dept" and the
            // visible one binds "deptName" with the formatter. Only the hidden entry writes its
            // width as a px string.
            s.append("tablecm" + ppid + ".push({ title: '" + name + "Id',hidden:true, field: '" + id + "',align:'" + e_align + "',"
                    + "  width: '" + e_width + "px'});");
            s.append("tablecm" + ppid + ".push({ title: '" + name + "'," + r_format + "hidden:" + e_hidden + ", field: '" + id + "Name',align:'" + e_align + "',"
                    + "  width: " + e_width + "});");
            ret.setJsdeclare(s.toString());
        } else if (ispkfiled != null && "Y".equals(ispkfiled)) {
            //主键列复选框处理
            ret.setJsdeclare("tablecm" + ppid + ".unshift({ title: '" + name + "',checkbox:true,field: '" + id + "',align:'center'});");
        } else {
            // Absent hidden or align attributes are joined as the literal text null.
            ret.setJsdeclare("tablecm" + ppid + ".push({ title: '" + name + "'," + r_format + "hidden:" + e_hidden + ", field: '" + id + "',align:'" + e_align + "',"
                    + "  width: " + e_width + "});");
        }
        return ret;
    }


    /**
     * Columns have no layout step.
     */
    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }
}
