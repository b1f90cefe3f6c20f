/*
 * Fills the given Velocity context with the variables for a date input field. The DOM id is the
 * explicit domId, or the upper-cased column name when domId is empty. The column name gets a
 * "-db-" suffix when a db id is present. That column name is embedded in two identical map-lookup
 * expressions and also sent on its own, along with trimmed CSS settings.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class DateBox extends DomTempParaBase {

	private static final long serialVersionUID = -8821287668581765301L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
			boolean ispreview, VelocityContext context) {
		String colName = "";
		String domId = "";
		if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
			// Upper-casing happens here, so the fallback DOM id and the map key in the value
			// expressions are both upper case.
			colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
		}
		
		
		if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
			domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
		}
		
		// isEmpty treats a missing and an empty domId alike. The fallback uses the column name
		// before any db suffix, so the DOM id never carries "-db-".
		if(StringUtils.isEmpty(domId)){
			domId = new String(colName);
		}
		context.put("domId", domId);
		/*
		 * 有dbid时列名追加-db-后缀
		 */
		String dbId = (String) colData.get("dbid");
		if(StringUtils.isNotBlank(dbId)){
			colName = colName+ "-db-"+dbId;
		}
		// This is literal expression text handed to the template, not evaluated here. For example,
		// column "BIRTH" with dbid "2" gives "${map['BIRTH-db-2']}" for both date keys.
		context.put("dateValue", "${map['"+colName+"']}");
		context.put("datetimeValue", "${map['"+colName+"']}");
		context.put("colName", colName);
		context.put("colData", colData);
		context.put("ispreview", ispreview);
		
		String cssClass = "";
		String cssStyle = "";
		// An absent key leaves the value as ""; a present one is trimmed.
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
