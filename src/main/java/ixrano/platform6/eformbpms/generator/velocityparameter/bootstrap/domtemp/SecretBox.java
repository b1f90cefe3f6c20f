/*
 * Prepares the Velocity variables for a secret-level field. These are the DOM id, the column name
 * with an optional dbid suffix, trimmed CSS class and style, and a fixed relative path under
 * "urlpath" that the template receives alongside the column data.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class SecretBox extends DomTempParaBase {
	private static final long serialVersionUID = -8456896671934894992L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
		String colName = "";
		String domId = "";
		if (colData.containsKey(EformConstant.ColProp.colName.getKey()))
        {
			colName = ((String)colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
        }
		if(colData.containsKey(EformConstant.ColProp.domId.getKey())){
			domId = (String)colData.get(EformConstant.ColProp.domId.getKey());
		}
		// An empty or absent domId falls back to the upper-cased column name, computed before the
		// dbid suffix is added.
		if(StringUtils.isEmpty(domId)){
			domId = new String(colName);
		}
		context.put("domId",domId);
		String dbId = (String)colData.get("dbid");
		if(StringUtils.isNotBlank(dbId)){
			colName += "-db-"+dbId;
		}
		context.put("urlpath", "platform/eform/plugin/getSecretBox");
		context.put("colName", colName);
		context.put("colData",colData);
		context.put("ispreview", ispreview);
		String cssClass = "";
		String cssStyle = "";
		// CSS values default to empty strings, so both keys are always present.
		if(colData.containsKey("css_class")){
			cssClass = ((String)colData.get("css_class")).trim();
		}
		if(colData.containsKey("css_style")){
			cssStyle = ((String)colData.get("css_style")).trim();
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}
}
