/*
 * Builds the Velocity context for a workflow opinion field. It puts in the form's workflow flag, a
 * DOM id, the column data and a fixed drawing endpoint. The style string is turned into a JSON
 * object of property names to values.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * easyui意见
 */
public class BpmopinionBox extends DomTempParaBase {
	
	private static final long serialVersionUID = -6080543833324940180L;

	@Override
	public void velocityParameters(Map<String, Object> colData,String langcode,String eformFormInfoId,boolean ispreview,
			VelocityContext context) {

		BpmsCacheUtils utils = (BpmsCacheUtils) SpringFactory.getBean("bpmsCacheUtils");
		try {
			EformFormInfo formInfoByFormId = utils.getFormInfoByFormId(eformFormInfoId);
			// If this lookup throws, the error is printed and "isbpm" stays unset.
			context.put("isbpm",formInfoByFormId.getIsBpm());
		} catch (Exception e) {
			e.printStackTrace();
		}

		String domId = "";
		if(colData.containsKey("domId")) {
			domId = (String)colData.get("domId");
		}
		String positionId = "";
		if(colData.containsKey("positionId")) {
			positionId = ((String)colData.get("positionId")).toUpperCase();
		}
		// The uppercased positionId is used only when domId is blank.
		if(StringUtils.isBlank(domId) && StringUtils.isNotBlank(positionId)) {
			domId = positionId;
		}
		context.put("domId", domId);
		context.put("colData", colData);
		context.put("urlpath","platform/eform/plugin/drawIdeaStyleData");
		String cssClass ="";
		String cssStyle = "";
		Map<String,String> cssStyleMap = new HashMap<>();
		if (colData.containsKey("css_class")) {
			cssClass = ((String)colData.get("css_class")).trim();
		}
		if (colData.containsKey("css_style")) {
			String cssStyleStr = ((String)colData.get("css_style")).trim();
			// Entries may be separated by ";" or ",", e.g. "color:red;width:10px" yields
			// {"color":"red","width":"10px"}.
			String[] styles = cssStyleStr.split(";|,");
			for (String attr : styles) {
				if(attr.trim().length() >= 0){
					String[] attrPair = attr.split(":");
					// Entries without exactly one colon, or with an empty name, are dropped;
					// "a:b:c" is skipped.
					if(attrPair.length != 2 || attrPair[0].trim().length() == 0){
						continue;
					}
					cssStyleMap.put(attrPair[0].trim(), attrPair[1].trim());
				}
			}
			// When "css_style" is absent, cssStyle stays "" instead of becoming an empty JSON
			// object.
			cssStyle = JsonHelper.getInstance().writeValueAsString(cssStyleMap);
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);


	}



}
