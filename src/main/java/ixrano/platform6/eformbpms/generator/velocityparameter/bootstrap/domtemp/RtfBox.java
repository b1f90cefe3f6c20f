/*
 * Fills the Velocity context for a rich-text field with the DOM id, column name, raw column map
 * and preview flag. Unlike most of the other field builders it sets no CSS values.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class RtfBox extends DomTempParaBase {
	private static final long serialVersionUID = 1L;

	@Override
	public void velocityParameters(Map<String, Object> colData,String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
		String colName = "";
		String domId = "";
		if (colData.containsKey(EformConstant.ColProp.colName.getKey()))
        {
			colName = ((String)colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
        }
		if(colData.containsKey(EformConstant.ColProp.domId.getKey())){
			domId = (String)colData.get(EformConstant.ColProp.domId.getKey());
		}
		// The fallback domId is the upper-cased colName taken before any suffix. So "memo" with
		// dbid "4" gives domId "MEMO" and colName "MEMO-db-4", while a blank dbid leaves colName
		// as "MEMO".
		if(StringUtils.isEmpty(domId)){
			domId = new String(colName);
		}
		context.put("domId",domId);
		String dbId = (String)colData.get("dbid");
		if(StringUtils.isNotBlank(dbId)){
			colName += "-db-"+dbId;
		}
		context.put("domId",domId);
		context.put("colName", colName);
		context.put("colData",colData);
		context.put("ispreview", ispreview);
		
	}
	
}
