/*
 * Fills the Velocity context for a database-field widget. It resolves the DOM id, with an
 * upper-cased positionId as a fallback. It also reads the form record's isBpm flag through a
 * Spring-managed service. Then it adds the column data, a fixed request path, the preview flag and
 * trimmed CSS settings.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.service.EformManageService;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class DbfieldBox extends DomTempParaBase {

	private static final long serialVersionUID = 3075642700472904424L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
			boolean ispreview, VelocityContext context) {
		String domId = "";
		if (colData.containsKey("domId")) {
			domId = (String) colData.get("domId");
		}
		/**判断是不是bpm流程*/
		EformManageService utils = SpringFactory.getBean("eformManageServiceImpl");
		// Any exception from the lookup is caught and ignored, including one raised when the form
		// record is missing, so isbpm is simply left out of the context.
		try{
			EformFormInfo formInfoByFormId = utils.getEformFormInfo(eformFormInfoId);
			context.put("isbpm", formInfoByFormId.getIsBpm());
		}catch(Exception e){
		}
		String positionId = "";
		if (colData.containsKey("positionId")) {
			positionId = ((String) colData.get("positionId")).toUpperCase();
		}
		// isBlank also replaces a whitespace-only domId. For example, domId "" with positionId
		// "pos1" yields "POS1"; a non-blank domId is kept unchanged.
		if(StringUtils.isBlank(domId) && StringUtils.isNotBlank(positionId)){
			domId = positionId;
		}
		context.put("domId", domId);
		context.put("colData", colData);
		// A fixed relative path string; the template decides how it is used.
		context.put("urlpath", "platform/eform/plugin/getDbfieldValue");
		context.put("ispreview", ispreview);
		
		String cssClass = "";
		String cssStyle = "";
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
