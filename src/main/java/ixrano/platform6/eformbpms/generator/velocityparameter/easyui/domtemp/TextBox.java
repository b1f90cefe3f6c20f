/*
 * Fills a Velocity context with the values a single-line text box template reads, all taken from
 * one column's property map. The column name is uppercased, and the DOM id falls back to it when
 * absent or empty. Only the column name, and not the id, gets a database suffix, so the template
 * sees them as separate values.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class TextBox extends DomTempParaBase {

    private static final long serialVersionUID = 375386538953280408L;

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
        // isEmpty is used here, so a domId made only of spaces is kept, while the dbid check below
        // uses isNotBlank and ignores a blank suffix.
        if (StringUtils.isEmpty(domId)) {
            domId = new String(colName);
        }
        context.put("domId", domId);
        String dbId = (String) colData.get("dbid");
        // The suffix is added after domId is fixed, so it never reaches the id: colName "amount"
        // with dbid "2" gives domId "AMOUNT" and colName "AMOUNT-db-2".
        if (StringUtils.isNotBlank(dbId)) {
            colName = colName + "-db-" + dbId;
        }
        context.put("colName", colName);
        context.put("colData", colData);
        context.put("ispreview", ispreview);
        String cssClass = "";
        String cssStyle = "";
        // A missing css key leaves an empty string, so the template always receives both values.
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
