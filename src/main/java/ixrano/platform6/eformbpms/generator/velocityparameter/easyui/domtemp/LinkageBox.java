/*
 * Fills the Velocity context for a linked selection box. domId falls back to the upper-cased
 * column name before any data-source suffix is added. The JSON in linkagePara is parsed into a
 * list of maps and put into the context as paraMap. The result type and the linked column id are
 * passed through unchanged, followed by the suffixed column name and the trimmed css strings.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class LinkageBox extends DomTempParaBase{
	
	private static final long serialVersionUID = 1302704861930780596L;

	@SuppressWarnings("unchecked")
	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
			boolean ispreview, VelocityContext context) {

		String colName = "";
		String domId = "";
		if(colData.containsKey(EformConstant.ColProp.colName.getKey()))
		{
			colName = ((String)colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
		}
		if(colData.containsKey(EformConstant.ColProp.domId.getKey()))
		{
			domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
		}
		if (StringUtils.isEmpty(domId))
		{
			domId = new String(colName);
		}
		// Set before the dbid suffix, so with colName "CITY" and dbid "1" domId is "CITY" while
		// colName becomes "CITY-db-1".
		context.put("domId", domId);

		// qualify the column name with the data source id
		String dbId=(String)colData.get("dbid");
		if(StringUtils.isNotBlank(dbId)){
			colName=colName+"-db-"+dbId;
		}
		String paraJson = (String) colData.get("linkagePara");
		// linkagePara is parsed with no emptiness check, so it must hold a JSON array of objects
		// with string values.
		List<Map<String, String>> paraMap = JsonHelper.getInstance().readValue(paraJson, List.class);
		String linkageResultType = (String) colData.get("linkageResultType");
		// Both linkage values are put as read, and may be null when the keys are absent.
		String linkageColumnid = (String) colData.get("linkageColumnid");
		context.put("paraMap" , paraMap);
		context.put("linkageResultType" , linkageResultType);
		context.put("linkageColumnid" , linkageColumnid);
		context.put("colName",colName);
		context.put("colData", colData);
		context.put("ispreview", ispreview);
		String cssClass = "";
		String cssStyle = "";
		if(colData.containsKey("css_class"))
		{
			cssClass = ((String) colData.get("css_class")).trim();
		}
		if(colData.containsKey("css_style"))
		{
			cssStyle = ((String) colData.get("css_style")).trim();
		}
		// The css values are trimmed strings, or "" when the key is absent.
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}

}
