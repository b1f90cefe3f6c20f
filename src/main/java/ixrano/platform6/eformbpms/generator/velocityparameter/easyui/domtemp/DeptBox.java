/*
 * Fills the Velocity context for a department picker. The picker uses two bound fields: the
 * upper-cased column and a companion name field formed by adding "Name". For column "dept" these
 * are "DEPT" and "DEPTName". Both names get the same optional data-source suffix, and domId falls
 * back to the column name before that suffix is added.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class DeptBox extends DomTempParaBase
{
	private static final long serialVersionUID = -4230472159752643136L;
	@SuppressWarnings("unchecked")
	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context)
	{
		String colName = "";
		String domId = "";
		String colNameName = "";
		if (colData.containsKey(EformConstant.ColProp.colName.getKey()))
		{
			colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
			colNameName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase()+"Name";
		}
		if (colData.containsKey(EformConstant.ColProp.domId.getKey()))
		{
			domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
		}
		// Uses the unsuffixed colName, so domId stays "DEPT" even when dbid is set.
		if (StringUtils.isEmpty(domId))
		{
			domId = new String(colName);
		}
		context.put("domId", domId);
		
		// qualify the column names with the data source id
		String dbId=(String)colData.get("dbid");
		// Both names take the same suffix so the pair stays matched, e.g. "DEPT-db-3" and
		// "DEPTName-db-3". With no colName key they become "-db-3" and "Name-db-3" is not
		// produced; both stay "" with the suffix appended.
		if(StringUtils.isNotBlank(dbId))
		{
			colName=colName+"-db-"+dbId;
			colNameName = colNameName + "-db-"+dbId;
		}

		context.put("colNameName",colNameName);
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
