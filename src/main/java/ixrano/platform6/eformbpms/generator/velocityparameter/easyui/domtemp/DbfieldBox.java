/*
 * Fills the Velocity context for a database-field control. It looks up whether the form is a BPM
 * form, resolves domId with an upper-cased positionId as fallback, and passes the fixed
 * value-lookup URL and the trimmed css settings.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class DbfieldBox extends DomTempParaBase
{
	private static final long serialVersionUID = -5518917714954753627L;
	@SuppressWarnings("unchecked")
	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context)
	{
		
		String domId = "";
		if (colData.containsKey("domId"))
		{
			domId = (String) colData.get("domId");
		}
		// The form lookup goes through the Spring bean. Any exception is printed and then ignored,
		// so rendering continues without isbpm in the context.
		BpmsCacheUtils utils = (BpmsCacheUtils) SpringFactory.getBean("bpmsCacheUtils");
		try {
			EformFormInfo formInfoByFormId = utils.getFormInfoByFormId(eformFormInfoId);
			context.put("isbpm", formInfoByFormId.getIsBpm());

		} catch (Exception e) {
			e.printStackTrace();
		}
		String positionId = "";
		if(colData.containsKey("positionId"))
		{
			positionId = ((String)colData.get("positionId")).toUpperCase();
		}
		// positionId is used only when domId is blank. If both are blank, domId is put as "".
		if (StringUtils.isBlank(domId) && StringUtils.isNotBlank(positionId))
		{
			domId=positionId;
		}
		context.put("domId", domId);
		context.put("colData",colData);
		// This is a fixed relative endpoint that the template uses to fetch the field value.
		context.put("urlpath","platform/eform/plugin/getDbfieldValue");
		context.put("ispreview",ispreview);
		String cssClass = "";
		String cssStyle = "";
		if(colData.containsKey("css_class"))
		{
			cssClass = ((String) colData.get("css_class")).trim();
		}
		if(colData.containsKey("css_style"))
		{
			// Unlike DateBox, css_style is passed as the trimmed raw string and not parsed into
			// JSON.
			cssStyle = ((String) colData.get("css_style")).trim();
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}

}
