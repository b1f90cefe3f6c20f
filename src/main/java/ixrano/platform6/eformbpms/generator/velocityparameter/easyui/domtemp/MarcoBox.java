/*
 * Fills a Velocity context with the values a template needs to render a macro field, taken from
 * one column's property map. The DOM id falls back to the upper-cased column name. The field name
 * gets a database suffix when a dbid is present. The macro type, the expression, a fixed server
 * path for the macro value, the preview flag and the trimmed CSS settings are then passed through.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * @ClassName MarcoBox
 * @Description 宏控件
 */
public class MarcoBox extends DomTempParaBase {

    private static final long serialVersionUID = 556630876796082391L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {

        // Both start empty, so a missing key leaves an empty string in the context rather than
        // null.
        String colName = "";
        String domId = "";
        String marcoType = (String) colData.get(EformConstant.ColProp.marcoType.getKey());
        String exp = (String) colData.get(EformConstant.ColProp.marco.getKey());
        if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
            colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
        }
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
        }
        // isEmpty covers a missing key as well as a null or empty value, so column "title" with no
        // domId gives domId "TITLE".
        if (StringUtils.isEmpty(domId)) {
            domId = new String(colName);
        }

        // domId is stored before the dbid suffix is added, so it never carries the -db- part while
        // colName may.
        context.put("domId", domId);
        String dbId = (String) colData.get("dbid");
        if(StringUtils.isNotBlank(dbId)){
            // Example: "TITLE" with dbid "7" becomes "TITLE-db-7"; a blank or whitespace-only dbid
            // leaves it unchanged.
            colName = colName + "-db-" + dbId;//解决数据库名称控件可以重复的问题

        }
        context.put("colName", colName);
        context.put("colData", colData);
        context.put("marcoType", marcoType);
        context.put("exp", exp);
        // Fixed relative path handed to the template unchanged.
        context.put("urlpath", "platform/eform/bpmsCRUDClient/getMarcoValue");
        context.put("ispreview", ispreview);

        //样式相关代码
        String cssClass = "";
        String cssStyle = "";
        if (colData.containsKey("css_class")) {
            cssClass = ((String) colData.get("css_class")).trim();
        }
        if (colData.containsKey("css_style")) {
            cssStyle = ((String) colData.get("css_style")).trim();
        }
        context.put("cssClass", cssClass);
        context.put("cssStyle", cssStyle);
    }

}
