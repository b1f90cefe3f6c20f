/*
 * Turns one data-list column element into a JavaScript push onto the tablecm<id> array, where id
 * belongs to the column's grandparent, the data list. The format attribute picks a formatter
 * expression; an unformat is added only for user functions. A non-empty transform attribute splits
 * the column into a hidden raw column and a visible display column, and helper functions needed by
 * the bpmdetail format are appended after the push.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 数据列表列Converter.
 */
public class DataListColumnConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element p_el) {
        // p_el is the column-model element, so its parent is the data list whose id names both the
        // array and the bpmdetail helper functions.
        String ppid = p_el.getParent().attribute("id").getValue();
        H5Component ret = new H5Component();
        String id = el.attributeValue("id");
        String name = el.attributeValue("name");
        String ispkfiled = el.attributeValue("ispkfiled");
        String transform = el.attributeValue("transform")==null?"":el.attributeValue("transform");
        String pkfiled = "";
        // Only the exact value Y marks the key column, and the key flag ends up on the visible
        // column only.
        if(ispkfiled!=null&&"Y".equals(ispkfiled)) {
            pkfiled = "key: true,";
        }
        super.getTablePK(p_el.getParent(), "dataListColumn");
        String e_format = (el.attribute("format")==null ? "":el.attributeValue("format"));
        StringBuilder exaHtml = new StringBuilder() ;
        String r_format ="" ;
        // Known format strings map to named JavaScript formatter functions that the page has to
        // define; an unrecognised value leaves r_format empty, so the column gets no formatter.
        if(e_format !=null && !"".equals(e_format)){
            if("yyyy-mm-dd".equals(e_format)){
                r_format = " formatter:format, ";
            }else if("yyyy-mm-dd 24h:mi".equals(e_format)){
                r_format = " formatter:formatDateTimeNoSecond, ";
            }else if("###,###".equals(e_format)){
                 r_format = " formatter:formatNumberSep, ";
            }else if("###,###.##".equals(e_format)){
                 r_format = " formatter:formatNumberDec2, ";
            }else if("###,###.####".equals(e_format)){
                 r_format = " formatter:formatNumberDec4, ";
            }else if("bpmdetail".equals(e_format)){
                // Generates format<ppid>Detail, which wraps the cell value in a link passing
                // rowObject.ID, and to<ppid>Detail, which opens a full-size layer dialog on the
                // toDetail URL carrying this column's formid attribute.
                r_format = " formatter:format"+ppid+"Detail, ";
                exaHtml.append("function format"+ppid+"Detail(cellvalue, options, rowObject){\n");
                exaHtml.append("         var id = rowObject.ID;\n");
                exaHtml.append("        return '<a href=\"javascript:void(0);\" onclick=\"to"+ppid+"Detail(\\''+id+'\\')\">'+cellvalue+'</a>';\n");
                exaHtml.append("}");
                exaHtml.append("function to"+ppid+"Detail(id){\n");
                exaHtml.append("        layer.open({                                                                      \n");
                exaHtml.append("\t\ttype: 2,                                                                      \n");
                exaHtml.append("\t\tarea: ['100%', '100%'],                                                       \n");
                exaHtml.append("\t\ttitle: '详细',                                                                 \n");
                exaHtml.append("\t\tskin: 'bs-modal',                                                             \n");
                exaHtml.append("\t\tmaxmin: false,                                                                \n");
                exaHtml.append("\t\tcontent: 'platform/eform/bpmsCRUDClient/toDetail?formInfoId="+el.attributeValue("formid")+"&id='+id      \n");
                exaHtml.append("\t});  \n");
                exaHtml.append("}");
            }else if("function".equals(e_format)){
                String e_ud_function = el.attributeValue("ud_function");
                // The generated wrapper calls the user function and returns its result.
                r_format = " formatter:function(cellvalue, options, rowObject){return "+e_ud_function+"(cellvalue, options, rowObject);}, ";
            }else if("imageformat".equals(e_format)){
                //图标高度
                String imageheight = (el.attribute("imageheight")==null ? "":el.attributeValue("imageheight"));
                //图标宽度
                String imagewidth = (el.attribute("imagewidth")==null ? "":el.attributeValue("imagewidth"));
                // Empty or missing sizes fall back to 50 px each. For example, with imagewidth
                // unset and imageheight 80, the image gets max-width:50px;max-height:80px, and the
                // cell value is used as base64 JPEG data.
                if(StringUtils.isEmpty(imageheight)){
                    imageheight = "50";
                }
                if(StringUtils.isEmpty(imagewidth)){
                    imagewidth = "50";
                }
                r_format = " formatter:function(value){return '<img src=\"data:image/jpg;base64,'+value+'\" style=\"max-width:"+imagewidth+"px;max-height:"+imageheight+"px\"/>';}, ";
            }
        }

        String unformat = (el.attribute("unformat")==null ? "":el.attributeValue("unformat"));
        String r_unformat = "";
        // The unformat attribute's value only acts as a switch and takes effect only together with
        // format function; the generated unformat calls the function named by ud_function_anti.
        if(unformat !=null && !"".equals(unformat) && "function".equals(e_format)){

                String e_ud_function = el.attributeValue("ud_function_anti");
                r_unformat = " unformat:function(cellvalue, options, rowObject){return "+e_ud_function+"(cellvalue, options, rowObject);}, ";
        }

        // With transform set, for example id STATUS and name Status, two entries are pushed:
        // {label:'Status',hidden:true,name:'STATUS',transform:true}, then a visible one named
        // STATUSName carrying key, formatter and unformat. Otherwise a single entry named STATUS
        // with transform:false is pushed.
        if (!StringUtils.isEmpty(transform)) {
            StringBuilder s = new StringBuilder("");
            s.append("tablecm" + ppid + ".push({ label: '" + name + "',hidden:true, name: '" + id + "',transform:true});\n");
            s.append("tablecm" + ppid + ".push({ label: '" + name + "'," + pkfiled + r_format + r_unformat + " name: '" + id + "Name'});\n");
            ret.setJsdeclare(s.toString() + exaHtml.toString());
        } else {
            ret.setJsdeclare("tablecm" + ppid + ".push({label: '" + name + "'," + pkfiled + r_format + r_unformat +
                    " name: '" + id + "',transform:false});\n" + exaHtml.toString());
        }


        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) {

    }
}
