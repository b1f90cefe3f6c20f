/*
 * Builds the jqGrid-style column definition for a column element and pushes it onto the "tablecm"
 * array of the enclosing table, as JavaScript placed in the component's jsdeclare. Every entry is
 * marked sortable:false. A key flag is added when ispkfiled is "Y", and the width falls back from
 * the column to the table to 150. When the transform attribute is non-empty, two entries are
 * pushed: a hidden one under the original id, and a visible one under the id plus "Name". The
 * formats bpmstatus and bpmdetail are handled like function.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class TableVirColumnConverter extends BaseConverter implements Converter {


    @Override
    public H5Component doConvert(Element el, Element p_el) {
        String ppid = p_el.getParent().attribute("id").getValue(); //获取megatabe的id
        H5Component ret = new H5Component();
        String id = el.attributeValue("id");
        String name = el.attributeValue("name");
        String ispkfiled = el.attributeValue("ispkfiled");
        // transform is normalised to "" so that the StringUtils.isEmpty test below alone decides
        // between one and two pushes.
        String transform = el.attributeValue("transform") == null ? "" : el.attributeValue("transform");
        String pkfiled = "";
        // The match is case-sensitive, so only exactly "Y" adds key: true.
        if (ispkfiled != null && "Y".equals(ispkfiled)) {
            pkfiled = "key: true,";
        }
        // align and hidden get no default; when either is absent, string concatenation writes the
        // text null into the generated script.
        String e_align = el.attributeValue("align");//获取列的对齐
        String e_hidden = el.attributeValue("hidden");//是否隐藏
        String e_width = el.attributeValue("width") == null ? "" : el.attributeValue("width");//获取列的宽度

        String p_width = p_el.attributeValue("width"); //获取table的宽度
        // Example: no column width and table width "600" gives '600px'; with neither width set,
        // the entry gets '150px'.
        if (e_width == null || "".equals(e_width)) {
            if (p_width != null) {
                e_width = p_width;
            } else {
                e_width = "150";
            }//如果列的宽度为空，则使用表格宽度，表格宽度也为空则使用150
        }
        //获取列的格式
        String e_format = el.attribute("format") == null ? "" : el.attributeValue("format");
        String r_format = "";
        if (e_format != null && !"".equals(e_format)) {
            if ("yyyy-mm-dd".equals(e_format)) {
                r_format = " formatter:format, ";
            } else if ("yyyy-mm-dd 24h:mi".equals(e_format)) {
                r_format = " formatter:formatDateTimeNoSecond, ";
            } else if ("###,###".equals(e_format)) {
                r_format = " formatter:formatNumber, ";
            } else if ("function".equals(e_format) || "bpmstatus".equals(e_format) || "bpmdetail".equals(e_format)) {
                String e_ud_function = el.attributeValue("ud_function");//自定义方法
                r_format = " formatter:" + e_ud_function + ", ";
            }
        }
        //有转换时输出隐藏的Id列和显示的Name列
        if (!StringUtils.isEmpty(transform)) {
            // In the first entry, label is name + "Id", name is the original id, and the entry is
            // forced hidden with no key or formatter. The second entry carries key and formatter
            // and is named id + "Name". For id="dept" and name="Dept", the entries are 'dept'
            // (label DeptId) and 'deptName' (label Dept). The hidden entry is pushed first.
            StringBuilder s = new StringBuilder("");
            s.append("tablecm" + ppid + ".push({ sortable:false," +
                    "label: '" + name + "Id',hidden:true, " +
                    "name: '" + id + "'," +
                    "align:'" + e_align + "', " +
                    " width: '" + e_width + "px'});");
            s.append("tablecm" + ppid + ".push({ sortable:false,label: '" + name + "'," +
                    pkfiled +
                    r_format +
                    "hidden:" + e_hidden + ", " +
                    "name: '" + id + "Name'," +
                    "align:'" + e_align + "', " +
                    " width: '" + e_width + "px'});");
            ret.setJsdeclare(s.toString());
        } else {
            // Without transform, a single entry under the original id carries the key, the
            // formatter and the hidden value.
            ret.setJsdeclare("tablecm" + ppid + ".push({ sortable:false,label: '" + name + "'," +
                    pkfiled +
                    r_format +
                    "hidden:" + e_hidden + ", " +
                    "name: '" + id + "'," +
                    "align:'" + e_align + "', " +
                    " width: '" + e_width + "px'});");
        }


        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }


}
