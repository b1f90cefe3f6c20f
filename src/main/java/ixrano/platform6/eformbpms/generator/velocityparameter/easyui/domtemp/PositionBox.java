/*
 * Prepares the Velocity context for a location field that carries two names: the upper-cased
 * column name and a companion name with "Name" appended. Both receive the same -db- suffix when a
 * dbid is present, which keeps the pair aligned. domId is set before the suffix is added. Column
 * data, the preview flag and trimmed CSS settings follow as in the other builders.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eform.EformConstant.ColProp;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * 定位控件
 */
public class PositionBox extends DomTempParaBase {
    private static final long serialVersionUID = -3286300310718334582L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        String colName = "";
        String domId = "";
        // Stays empty when there is no column name key, so both names are empty in that case.
        String colNameName = "";
        if (colData.containsKey(ColProp.colName.getKey())) {
            colName = ((String) colData.get(ColProp.colName.getKey())).toUpperCase();
            // Example: column "loc" gives "LOC" and "LOCName"; with dbid "3" they become
            // "LOC-db-3" and "LOCName-db-3".
            colNameName = ((String) colData.get(ColProp.colName.getKey())).toUpperCase() + "Name";
        }
        if (colData.containsKey(ColProp.domId.getKey())) {
            domId = (String) colData.get(ColProp.domId.getKey());
        }
        if (StringUtils.isEmpty(domId)) {
            domId = new String(colName);
        }

        context.put("domId", domId);

        String dbId = (String) colData.get("dbid");
        if(StringUtils.isNotBlank(dbId)){
            colName = colName + "-db-" + dbId;//解决数据库名称控件可以重复的问题
            colNameName = colNameName + "-db-" + dbId;
        }
        context.put("colNameName", colNameName);
        context.put("colName", colName);

        context.put("colData", colData);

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
