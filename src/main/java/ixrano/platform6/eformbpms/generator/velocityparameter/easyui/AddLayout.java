/*
 * Fills a Velocity context for the easyui add/edit form layout. It loads the cached tab form for
 * the form id and version, then loads that tab form's custom buttons, creating defaults when there
 * are none. It picks out the insert, update and print buttons by code. Those buttons go into the
 * context together with the layout, script, sub-table HTML and script, CSS path and a cache-busted
 * script path. A failed button lookup is only printed, so the template can then get an empty list
 * and null buttons.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.utils.ButtonUtil;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.LayoutTempParaBase;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * easyui布局模板类
 */
public class AddLayout extends LayoutTempParaBase {

	private static final long serialVersionUID = -4230472159752643136L;

	@Override
	public void velocityParameters(String tableName,EformFormInfo formInfo,String layout,String script,Map<String, String> subTable,String type,String version,String cssPath,VelocityContext context) {

		// Helpers are looked up by Spring bean name on every call, so these names must match the
		// registered beans.
		ButtonUtil buttonUtils = (ButtonUtil) SpringFactory.getBean("buttonUtil");
		BpmsCacheUtils bpmsCacheUtils = (BpmsCacheUtils) SpringFactory.getBean("bpmsCacheUtils");
		// Starts empty so the loop below and the template still get a list if the lookup throws
		// first.
		List<EformCustomButton> eformButtons = new ArrayList<>();
		try {
			EformTabForm tabForm = bpmsCacheUtils.getRestEformTabForm(formInfo.getId(),version);
			eformButtons = buttonUtils.getAllCustomButtonByTabFormId(tabForm.getId());
			// When a tab form has no custom buttons, defaults are created and then loaded for this
			// render.
			if(eformButtons.size() == 0)
			{
				buttonUtils.addDefaultFormButtons(formInfo.getId(), tabForm.getId());
				eformButtons = buttonUtils.getAllCustomButtonByTabFormId(tabForm.getId());
			}
		} catch (Exception e) {
			// The error is only printed; the context is still filled with whatever button list was
			// held.
			e.printStackTrace();
		}
		
		// 添加tablejs
		String tablejs = (String)formInfo.getAttr("tableJs");
		// A comma-separated value such as "a.js,b.js" becomes ["a.js","b.js"]; when it is absent
		// or empty the key is not put at all.
		if(tablejs != null && tablejs.length() > 0) {
			String[] split = tablejs.split(",");
			context.put("tableJs",split);
		}
		
		EformCustomButton insertbutton = null;
		EformCustomButton updatebutton = null;
		EformCustomButton printbutton = null;
		// A code missing from the list leaves its variable null; if a code repeats, the last match
		// wins.
		for (EformCustomButton button : eformButtons) {
			if(button.getButtonCode().equals("insert")) {
				insertbutton = button;
			}
			if(button.getButtonCode().equals("update")) {
				updatebutton = button;
			}
			if(button.getButtonCode().equals("print")) {
				printbutton = button;
			}
		}
		context.put("table",formInfo);
		context.put("layout",layout);
		context.put("tableName",tableName);
		context.put("eformButtons", eformButtons);
		context.put("insertbutton", insertbutton);
		context.put("updatebutton", updatebutton);
		context.put("printbutton", printbutton);
		context.put("script",script);
		context.put("comId",ComUtil.getId());
		context.put("tableHtml", subTable.get("table"));
		context.put("tableScript", subTable.get("script"));
		context.put("css",cssPath);
		// For form code F1, version 2 and type add this gives ".../F1/2/easyui/add.js?_=<current
		// millis>"; the time parameter makes each render's URL distinct.
		context.put("jsPath","ixrano/eformmodule/form/"+formInfo.getFormCode()+"/"+version+"/"+"easyui"+"/"+type+".js?_="+new Date().getTime());
		context.put("saveurl","platform/eform/bpmsCRUDClient/edit");

	}

}
