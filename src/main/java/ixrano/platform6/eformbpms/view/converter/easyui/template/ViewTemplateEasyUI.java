/*
 * Renders a named Velocity template from one fixed folder, exposing each string parameter as a
 * template variable, and returns the merged text.
 */
package ixrano.platform6.eformbpms.view.converter.easyui.template;

import ixrano.platform6.eformbpms.utils.VelocityEngineFactory;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class ViewTemplateEasyUI {

	private static final String TEMPLATE_PREFIX = "ixrano/platform6/eformbpms/view/converter/easyui/template/impl/";

	public static String generateContent(String templateName,Map<String , String> parm){
		VelocityEngine ve = VelocityEngineFactory.getInstance();
		// The name is appended to the prefix, so "grid.vm" resolves to
		// ".../template/impl/grid.vm".
		Template template = ve.getTemplate(TEMPLATE_PREFIX + templateName);
		VelocityContext ctx = new VelocityContext();

		// Each map key becomes a variable name; a null map would fail here.
		for (Map.Entry<String, String> entry : parm.entrySet()) {
			ctx.put(entry.getKey(), entry.getValue());
		}

		StringWriter sw = new StringWriter();
		template.merge(ctx, sw);
		return sw.toString();
	}

}
