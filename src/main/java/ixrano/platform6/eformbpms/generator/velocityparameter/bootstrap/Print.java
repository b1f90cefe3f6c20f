/*
 * Fills the Velocity context for the bootstrap print page of a form. No buttons or tab form are
 * looked up, only the layout, scripts, subtable HTML, CSS list and the edit URL.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.LayoutTempParaBase;

import java.util.Map;

import org.apache.velocity.VelocityContext;

public class Print extends LayoutTempParaBase {
	
	private static final long serialVersionUID = -4230472159752643136L;

	@Override
	public void velocityParameters(String packageName, EformFormInfo moduleName, String layout, String script,
			Map<String,String> subtable,String subFormName,String version,String tablePath,VelocityContext context) {
		String tablejs = (String) moduleName.getAttr("tableJs");
		if(null != tablejs && tablejs.length()>0){
			String []  split = tablejs.split(",");
			context.put("tableJs",split);
		}
        context.put("table",moduleName);
		// replaceAll treats the pattern as a regex in which the hyphens are literal. Every
		// occurrence is renamed, so an existing mce-content-body1 becomes mce-content-body11, and
		// layout must not be null.
		layout = layout.replaceAll("mce-content-body","mce-content-body1");
        context.put("layout",layout);
        context.put("tableName",packageName);
        context.put("script",script);
        context.put("comId", ComUtil.getId());
        context.put("formInfoId",moduleName.getId());
        context.put("tableHtml",subtable.get("table"));
        context.put("tableScript",subtable.get("script"));
        String[] css = tablePath.split(",");
        context.put("css",css);
        context.put("saveurl", "platform/eform/bpmsCRUDClient/edit");
	}

}
