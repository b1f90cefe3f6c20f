/*
 * Fills a Velocity context for the print layout. It puts the form, the layout pieces, the
 * sub-table HTML and script, and the CSS path into the context. It also adds a timestamped script
 * path under the bootstrap folder. No buttons are loaded here.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.LayoutTempParaBase;

import java.util.Date;
import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * easyui布局模板类
 */
public class Print extends LayoutTempParaBase {

	private static final long serialVersionUID = -4230472159752643136L;

	@Override
	public void velocityParameters(String tableName,EformFormInfo formInfo,String layout,
			String script,Map<String, String> subTable,String type,String version,String cssPath,
			VelocityContext context) {

		// 添加tablejs
		String tablejs = (String)formInfo.getAttr("tableJs");
		// "tableJs" is added only when present and non-empty, split on commas.
		if(tablejs != null && tablejs.length() > 0) {
			String[] split = tablejs.split(",");
			context.put("tableJs",split);
		}
		
		context.put("table",formInfo);
		context.put("layout",layout);
		context.put("tableName",tableName);
		context.put("script",script);
		context.put("comId",ComUtil.getId());
		context.put("tableHtml", subTable.get("table"));
		context.put("tableScript", subTable.get("script"));
		context.put("css",cssPath);
		// Uses the bootstrap folder even though this is an easyui class; the "_=" timestamp
		// changes on each render.
		context.put("jsPath","ixrano/eformmodule/form/"+formInfo.getFormCode()+"/"+version+"/"+"bootstrap"+"/"+type+".js?_="+new Date().getTime());
		context.put("saveurl","platform/eform/bpmsCRUDClient/edit");

	}

}
