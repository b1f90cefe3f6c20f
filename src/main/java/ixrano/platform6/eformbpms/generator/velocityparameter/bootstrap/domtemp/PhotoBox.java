/*
 * Puts a photo control's parameters into a Velocity context. It derives the DOM id and column name
 * as the other builders do and passes dbid and dbtableid through. It also adds two fixed relative
 * paths, one for fetching the photo and one for its type, along with trimmed CSS. Unlike most
 * sibling builders, it puts no ispreview value into the context.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class PhotoBox extends DomTempParaBase{

	private static final long serialVersionUID = -8938402299775652241L;

	@Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
            boolean ispreview, VelocityContext context) {
         String colName = "";
        String domId="";

        if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
            colName =  ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
        }
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            domId =  (String) colData.get(EformConstant.ColProp.domId.getKey());
        }
        // The fallback takes the upper-cased column name before any dbid suffix is appended.
        if (StringUtils.isEmpty(domId)) {
            domId = new String (colName);
        }
        context.put("domId", domId);

        String dbId = (String) colData.get("dbid");
        String dbtableId = (String) colData.get("dbtableid");
        // Only a non-blank dbid suffixes colName, e.g. "PIC" with dbid "4" gives "PIC-db-4".
        if(StringUtils.isNotBlank(dbId)){
            colName += ("-db-" + dbId);
        }
        // tabledomid gets the raw dbid, which is null when absent and unsuffixed, while colName
        // carries the "-db-" form.
        context.put("tabledomid", dbId);
        context.put("dbtableid", dbtableId);
        context.put("colName",colName);
        context.put("colData",colData);
        // Both paths are constants with no leading slash and do not depend on colData.
        context.put("urlpath", "platform/eform/plugin/getPhoto");
        context.put("typepath", "platform/eform/plugin/getPhotoType");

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
