/*
 * Fills the Velocity context for a file-upload control with domId and the raw column data. domId
 * falls back to the upper-cased positionId only when domId is blank; if both are blank, "" is put.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class FileuploadBox extends DomTempParaBase
{
	private static final long serialVersionUID = -3968377413349692784L;

	@SuppressWarnings("unchecked")
	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context)
	{
		String domId = "";
		if(colData.containsKey("domId"))
		{
			domId =(String) colData.get("domId");
		}

		String positionId = "";
		if(colData.containsKey("positionId"))
		{
			positionId = ((String)colData.get("positionId")).toUpperCase();
		}
		if (StringUtils.isBlank(domId) && StringUtils.isNotBlank(positionId))
		{
			domId=positionId;
		}

		context.put("domId",domId);
		context.put("colData",colData);
	}

}
