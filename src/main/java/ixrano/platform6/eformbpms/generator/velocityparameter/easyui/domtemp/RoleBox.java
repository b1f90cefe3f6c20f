/*
 * Prepares the Velocity context for a role field that uses a pair of names: the upper-cased column
 * name and a companion with "Name" appended. Both names get the same -db- suffix when a dbid is
 * present. domId is fixed before that suffix and falls back to the unsuffixed column name. Column
 * data, the preview flag and trimmed CSS settings complete the context.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eform.EformConstant.ColProp;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * 角色控件
 */
public class RoleBox extends DomTempParaBase {

    private static final long serialVersionUID = 8462530831907803664L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        String colName = "";
        String domId = "";
        String colNameName = "";
        if (colData.containsKey(ColProp.colName.getKey())) {
            colName = ((String) colData.get(ColProp.colName.getKey())).toUpperCase();
            // Example: column "approver" gives "APPROVER" and "APPROVERName"; "Name" is added
            // after upper-casing, so it keeps mixed case.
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
        // A whitespace-only dbid counts as blank and leaves both names unsuffixed.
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
