/*
 * Prepares the Velocity context for a rich-text editor field with naming and data entries only:
 * the DOM id, the field name with an optional -db- suffix, the column data and the preview flag.
 * No CSS values are set here.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eform.EformConstant.ColProp;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * 富文本-编辑器控件参数预处理
 */
public class RtfBox extends DomTempParaBase {

    private static final long serialVersionUID = 1L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        String colName = "";
        String domId = "";

        if (colData.containsKey(ColProp.colName.getKey())) {
            colName = ((String) colData.get(ColProp.colName.getKey())).toUpperCase();
        }
        if (colData.containsKey(ColProp.domId.getKey())) {
            domId = (String) colData.get(ColProp.domId.getKey());
        }
        // A missing or empty domId falls back to the upper-cased column name, e.g. "body" gives
        // "BODY".
        if (StringUtils.isEmpty(domId)) {
            domId = new String(colName);
        }

        context.put("domId", domId);

        String dbId = (String) colData.get("dbid");
        // Example: "BODY" with dbid "12" becomes "BODY-db-12", while domId stays "BODY".
        if(StringUtils.isNotBlank(dbId)){
            colName = colName + "-db-" + dbId;//解决数据库名称控件可以重复的问题

        }
        context.put("domId", domId);
        context.put("colName", colName);

        context.put("colData", colData);
        context.put("ispreview", ispreview);
    }

}
