/*
 * Builds the Velocity context for a URL box from one column's property map. Besides the uppercased
 * value name and DOM id, it derives a paired display name ending in "Name". Both names take the
 * same database suffix. It also tags the element type for the template.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class UrlBox extends DomTempParaBase {

    private static final long serialVersionUID = -7829382132797628591L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        String colName = "";
        String domId = "";
        String colNameName = "";
        if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
            colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
            // colNameName is the uppercased column name plus "Name", so "link" gives "LINKName".
            colNameName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase() + "Name";
        }
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
        }
        // The id fallback uses colName only, never colNameName.
        if (StringUtils.isEmpty(domId)) {
            domId = new String(colName);
        }
        context.put("domId", domId);
        String dbId = (String) colData.get("dbid");
        if (StringUtils.isNotBlank(dbId)) {
            // Both names get the same suffix so they stay paired: with dbid "7" they become
            // "LINK-db-7" and "LINKName-db-7".
            colName = colName + "-db-" + dbId;
            colNameName = colNameName + "-db-" + dbId;
        }
        context.put("colNameName", colNameName);
        context.put("colName", colName);
        context.put("colData", colData);
        // elementType is always the literal "urlbox" for this class.
        context.put("elementType","urlbox");
        context.put("ispreview", ispreview);
        String cssClass = "";
        String cssStyle = "";
        if (colData.containsKey("css_class")) {
            cssClass = ((String)colData.get("css_class")).trim();
        }
        // Trimmed when present, empty otherwise, like cssClass.
        if (colData.containsKey("css_style")) {
            cssStyle = ((String)colData.get("css_style")).trim();
        }
        context.put("cssClass", cssClass);
        context.put("cssStyle", cssStyle);
    }
}
