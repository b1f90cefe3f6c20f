/*
 * Fills the Velocity context for the form container. It sets a fixed "bootstrap" style name, the
 * domId as given and the column data. The trimmed CSS class is added. The css_style text is parsed
 * into name/value pairs and serialized as a JSON object string.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;

public class FormBox  extends DomTempParaBase {

	private static final long serialVersionUID = 7469118932541700084L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
			boolean ispreview, VelocityContext context) {
		String domId = "";
		if (colData.containsKey("domId")) {
			domId = (String) colData.get("domId");
		}
		context.put("style", "bootstrap");
		context.put("domId", domId);
		context.put("colData", colData);
		
		String cssClass = "";
		String cssStyle = "";
		Map<String,String> cssStyleMap = new HashMap<String,String>();
		
		if (colData.containsKey("css_class")) {
			cssClass = ((String) colData.get("css_class")).trim();
		}
		if (colData.containsKey("css_style")) {
			String cssStyleStr = ((String) colData.get("css_style")).trim();
			// Declarations may be separated by semicolons or commas. For example, "color: red;
			// width:10px" becomes {"color":"red","width":"10px"}. Key order in the JSON follows
			// the HashMap, not the input.
			String[] styles = cssStyleStr.split(";|,");
			for (String attr : styles) {
				if (attr.trim().length() < 0) { continue; }
				String[] attrPair = attr.split(":");
				// A piece that does not split into exactly two parts, such as "font:a:b", is
				// dropped. A piece with a blank name is also dropped. A repeated name keeps the
				// last value.
				if ((attrPair.length != 2) || (attrPair[0].trim().length() == 0)) {
					// 注意这里的:,;等符号需要使用英文的
					continue;
				}
				cssStyleMap.put(attrPair[0].trim(), attrPair[1].trim());
			}
			
			 // cssStyle stays "" only when css_style is absent. If nothing parses, it becomes
			 // "{}".
			 cssStyle = JsonHelper.getInstance().writeValueAsString(cssStyleMap);
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}

}
