/*
 * Prepares the Velocity context for a multi-line text area from one column's property map. It
 * follows the same naming steps as the single-line box: the column name is uppercased and the DOM
 * id falls back to it. A database suffix goes only on the column name. The area's row count is
 * passed along as stored.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class TextareaBox extends DomTempParaBase {

    private static final long serialVersionUID = 4933145043411990852L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        String colName = "";
        String domId = "";
        if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
            colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
        }
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
        }
        // Fallback uses the uppercased name without suffix; a domId of spaces is not empty and is
        // kept.
        if (StringUtils.isEmpty(domId)) {
            domId = new String(colName);
        }
        context.put("domId", domId);
        String dbId = (String) colData.get("dbid");
        // With dbid "5", colName "notes" becomes "NOTES-db-5" while domId stays "NOTES".
        if (StringUtils.isNotBlank(dbId)) {
            colName = colName + "-db-" + dbId;
        }
        // rows is handed over as the stored value, unparsed, so it is null when the property is
        // absent.
        String rows = (String) colData.get(EformConstant.ColProp.rows.getKey());
        context.put("colName", colName);
        context.put("colData", colData);

        context.put("rows", rows);
        context.put("ispreview", ispreview);
        String cssClass = "";
        String cssStyle = "";
        // Both css values default to empty strings and are trimmed when present.
        if (colData.containsKey("css_class")) {
            cssClass = ((String)colData.get("css_class")).trim();
        }
        if (colData.containsKey("css_style")) {
            cssStyle = ((String)colData.get("css_style")).trim();
        }
        context.put("cssClass", cssClass);
        context.put("cssStyle", cssStyle);
    }
}
