/*
 * Puts a marco field's parameters into a Velocity context. The DOM id and suffixed column name are
 * derived as in the sibling builders, and the marcoType and marco expression are added as read.
 * The builder also sets a fixed relative URL path, along with the trimmed CSS class and style and
 * the preview flag.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class MarcoBox extends DomTempParaBase{
	private static final long serialVersionUID = 3074106673092024173L;

	@Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
            boolean ispreview, VelocityContext context) {
        String colName = "";
        String domId="";
        // Both values come from plain get calls, so a missing property reaches the template as
        // null, with no default.
        String marcoType = (String) colData.get(EformConstant.ColProp.marcoType.getKey());
        String exp = (String) colData.get(EformConstant.ColProp.marco.getKey());
        if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
            colName =  ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
        }
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            domId =  (String) colData.get(EformConstant.ColProp.domId.getKey());
        }

        // The fallback uses the upper-cased column name before the dbid suffix is appended below.
        if (StringUtils.isEmpty(domId)) {
            domId = new String (colName);
        }
        context.put("domId", domId);


        String dbId = (String) colData.get("dbid");
        // A blank or missing dbid leaves colName unsuffixed, while a dbid such as "2" turns
        // "PRICE" into "PRICE-db-2".
        if(StringUtils.isNotBlank(dbId)){
            colName += ("-db-" + dbId);
        }
        context.put("colName",colName);
        context.put("colData",colData);
        context.put("marcoType",marcoType);
        context.put("exp",exp);
        context.put("ispreview", ispreview);
        // This is a constant path with no leading slash, placed into the context on every call
        // whatever colData holds.
        context.put("urlpath", "platform/eform/bpmsCRUDClient/getMarcoValue");

        String cssClass ="";
        String cssStyle ="";
        if(colData.containsKey("css_class")){
            cssClass = ((String) colData.get("css_class")).trim();
        }
        if(colData.containsKey("css_style")){
            cssStyle = ((String) colData.get("css_style")).trim();
        }
        context.put("cssClass",cssClass);
        context.put("cssStyle",cssStyle);
    }
}
