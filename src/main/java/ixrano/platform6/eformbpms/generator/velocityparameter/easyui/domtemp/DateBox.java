/*
 * Fills the Velocity context for a date input. domId is set first and falls back to the
 * upper-cased column name. After that the column name gets an optional data-source suffix and is
 * written into placeholder expressions. css_style is parsed from "name:value" pairs into a JSON
 * object.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class DateBox extends DomTempParaBase
{
	private static final long serialVersionUID = 6972996511936831628L;

	@SuppressWarnings("unchecked")
	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context)
	{
		String colName = "";
		String domId = "";
		if (colData.containsKey(EformConstant.ColProp.colName.getKey()))
		{
			colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
		}
		if (colData.containsKey(EformConstant.ColProp.domId.getKey()))
		{
			domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
		}
		// Falls back to the column name before the dbid suffix is added, so domId never carries
		// "-db-".
		if (StringUtils.isEmpty(domId))
		{
			domId = new String(colName);
		}
		context.put("domId", domId);
		
		// qualify the column name with the data source id
		String dbId=(String)colData.get("dbid");
		// With colName "AMOUNT" and dbid "2" the key becomes "AMOUNT-db-2".
		if(StringUtils.isNotBlank(dbId))
			colName=colName+"-db-"+dbId;
		
		// Both values are literal template text such as ${map['AMOUNT']} for a later rendering
		// pass to resolve; date and datetime point at the same key.
		context.put("dateValue", "${map['" + colName+"']}");
		context.put("datetimeValue", "${map['" + colName+"']}");
		context.put("colName",colName);
		context.put("colData", colData);
		context.put("elementType", "datebox");
		context.put("ispreview", ispreview);
		String cssClass = "";
		String cssStyle = "";
		Map<String, String> cssStyleMap = new HashMap<String, String>();
		if(colData.containsKey("css_class"))
		{
			cssClass = ((String) colData.get("css_class")).trim();
		}
		if(colData.containsKey("css_style"))
		{
			String cssStyleStr = ((String) colData.get("css_style")).trim();
			// Splits on ";" or ",". A piece with other than exactly one ":" or with an empty name
			// is dropped, so "width:100px;color:red" gives {"width":"100px","color":"red"} and a
			// value holding a ":" is lost. Without css_style, cssStyle stays "".
			String[] styles = cssStyleStr.split(";|,");
			for(String attr : styles)
			{
				if (attr.trim().length() >= 0)
				{
					String[] attrPair = attr.split(":");
					if(attrPair.length == 2 && attrPair[0].trim().length() != 0)
					{
						cssStyleMap.put(attrPair[0].trim(), attrPair[1].trim());
					}
				}

			}
			cssStyle = JsonHelper.getInstance().writeValueAsString(cssStyleMap);
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}
	
}
