/*
 * Fills the Velocity context for a file upload widget. It sets the DOM id, with an upper-cased
 * positionId as a fallback when domId is blank, and the column data. It also sets the form's isBpm
 * flag when the form record can be read. Unlike the other boxes, it sets no CSS and no preview
 * flag.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.service.EformManageService;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class FileuploadBox extends DomTempParaBase {

	private static final long serialVersionUID = -6482882829788674289L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
			boolean ispreview, VelocityContext context) {
		String domId = "";
		if (colData.containsKey("domId")) {
			domId = (String) colData.get("domId");
		}
		String positionId = "";
		if (colData.containsKey("positionId")) {
			positionId = ((String) colData.get("positionId")).toUpperCase();
		}
		// A blank domId is replaced only when positionId has text. For example, positionId "up1"
		// gives "UP1".
		if(StringUtils.isBlank(domId) && StringUtils.isNotBlank(positionId)){
			domId = positionId;
		}
		context.put("domId", domId);
		context.put("colData", colData);
		/**判断是不是bpm流程*/
		EformManageService utils = SpringFactory.getBean("eformManageServiceImpl");
		// Any exception is caught and ignored, so isbpm is simply left out of the context.
		try{
			EformFormInfo formInfoByFormId = utils.getEformFormInfo(eformFormInfoId);
			context.put("isbpm", formInfoByFormId.getIsBpm());
		}catch(Exception e){
		}
	}

}
