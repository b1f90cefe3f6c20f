/*
 * Prepares a Velocity context for a computed field widget: its DOM id, the form's BPM flag, the
 * formula and its source columns, and the fixed URL path the template uses to fetch the value. The
 * formula and the column list are stored as JSON string arrays and parsed with JsonHelper before
 * they go into the context. domId falls back to an upper-cased positionId when it is blank.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.service.EformManageService;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class VirtualBox extends DomTempParaBase {

	private static final long serialVersionUID = -7438530301413836438L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview,
								   VelocityContext context) {
		String domId = "";
		if (colData.containsKey("domId")) {
			domId = (String) colData.get("domId");
		}
		EformManageService utils = (EformManageService)SpringFactory.getBean("eformManageServiceImpl");
		// If the form cannot be loaded, the exception is dropped and isbpm is left unset.
		try {
			EformFormInfo formInfoByFormId = utils.getEformFormInfo(eformFormInfoId);
			context.put("isbpm", formInfoByFormId.getIsBpm());
		} catch (Exception e) {
			// 取不到表单信息时不设置isbpm
		}

		String positionId = "";
		if (colData.containsKey("positionId")) {
			positionId = ((String) colData.get("positionId")).toUpperCase();
		}
		// A blank domId takes the upper-cased positionId; if both are blank, domId stays as read,
		// possibly empty.
		if (StringUtils.isBlank(domId)) {
			if (StringUtils.isNotBlank(positionId)) {
				domId = positionId;
			}
		}
		// 解析公式
		String calculateValue = (String) colData.get("calculateValue");
		if (StringUtils.isNotEmpty(calculateValue)) {
			StringBuffer sb = new StringBuffer();
			// The formula pieces are joined in order with no separator, so ["A","+","B"] becomes
			// "A+B".
			String[] calculateValueArray = JsonHelper.getInstance().readValue(calculateValue,String[].class);
			for (int i = 0; i < calculateValueArray.length; i++) {
				sb.append(calculateValueArray[i]);
			}
			context.put("calculateValue", sb.toString());
		}

		String calculateCol = (String) colData.get("calculateCol");
		if (StringUtils.isNotEmpty(calculateCol)) {
			// The source columns go into the context as the parsed array, not joined into one
			// string.
			String[] calculateColArray = JsonHelper.getInstance().readValue(calculateCol,String[].class);
			context.put("calculateCol", calculateColArray);
		}

		context.put("domId", domId);

		// The same relative path is given for every widget, whatever its data.
		String urlpath="platform/eform/plugin/getVirtualValue";
		context.put("urlpath", urlpath);

		context.put("colData", colData);

		//表单设计的js和css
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
