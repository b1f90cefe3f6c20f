/*
 * Prepares Velocity parameters for a custom selector that stores a code and a display name in two
 * fields. It derives both field names from the column name and falls back to that name for the DOM
 * id. It passes the raw label and selector code from the column map.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * 自定义选择器box
 * @ClassName: CustomSelectBox
 */
public class CustomSelectBox extends DomTempParaBase {

    private static final long serialVersionUID = -468777671056647764L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
                                   boolean ispreview, VelocityContext context) {

        String colName = "";
        String domId = "";
        String colNameName = "";

        String customCode = (String) colData.get("customCode");

        if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
            colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
            // The display field is the upper-cased name plus NAME, e.g. dept gives DEPT and
            // DEPTNAME.
            colNameName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase() + "NAME";
        }
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
        }
        // An empty or missing domId takes the upper-cased column name, which is itself empty when
        // colName is absent.
        if (StringUtils.isEmpty(domId)) {
            domId = new String(colName);
        }
        String dbId = (String) colData.get("dbid");

        // Both names get the same dbid suffix, e.g. DEPT-db-3 and DEPTNAME-db-3, while domId keeps
        // the unsuffixed name.
        if (StringUtils.isNotBlank(dbId)) {
            colName = colName + "-db-" + dbId;
            colNameName = colNameName + "-db-" + dbId;
        }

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

        // colLabel and customCode are passed as stored and are null when their keys are missing.
        String colLabel = (String) colData.get("colLabel");

        context.put("colData", colData);
        context.put("domId", domId);
        context.put("colName", colName);
        context.put("colNameName", colNameName);
        context.put("colLabel", colLabel);
        context.put("customCode", customCode);
        context.put("elementType", "customselectbox");
        context.put("ispreview", ispreview);


    }

}
