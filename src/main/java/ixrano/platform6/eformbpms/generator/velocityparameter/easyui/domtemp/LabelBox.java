/*
 * Fills the Velocity context for a static label with the raw column data and the trimmed css_class
 * and css_style strings, using "" when a key is absent. No column name, domId or preview flag is
 * set for it.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.velocity.VelocityContext;

public class LabelBox extends DomTempParaBase
{
	private static final long serialVersionUID = 5699060806396638625L;

	@SuppressWarnings("unchecked")
	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context)
	{
		context.put("colData",colData);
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
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}
	
}
