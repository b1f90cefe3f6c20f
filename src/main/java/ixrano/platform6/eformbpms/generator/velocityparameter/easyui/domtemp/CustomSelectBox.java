/*
 * Builds the Velocity context for a custom select box. It adds the column data, the preview flag,
 * trimmed CSS values and a running index.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * easyui自定义下拉框
 */

public class CustomSelectBox extends DomTempParaBase{


	/**
	 * The counter is static, so it is shared by all instances and is never reset in this class.
	 * The first call renders index 1, the second index 2, and so on.
	 */
	private static int indexNum = 0;

	private static final long serialVersionUID = -468777671056647764L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
		indexNum = indexNum +1;
		context.put("colData",colData);
		context.put("index", indexNum);
		context.put("ispreview", ispreview);
		String cssClass ="";
		String cssStyle = "";
		if (colData.containsKey("css_class")) {
			cssClass = ((String)colData.get("css_class")).trim();
		}
		if (colData.containsKey("css_style")) {
			cssStyle = ((String)colData.get("css_style")).trim();
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}



}
