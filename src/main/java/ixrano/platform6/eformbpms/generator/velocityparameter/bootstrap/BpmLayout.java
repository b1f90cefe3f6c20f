/*
 * Fills the Velocity context for a bootstrap form page that posts to the addbpm and bpm endpoints.
 * It loads the cached tab form and its custom buttons, picks out the insert, update and print
 * buttons, and adds the layout, scripts, subtable HTML, CSS list and form code. It also builds two
 * script paths, a main one and an Add.js one, both named with the tab form's last update time.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap;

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

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class BpmLayout extends LayoutTempParaBase {
	
	private static final long serialVersionUID = -4230472159752643136L;

	@Override
	public void velocityParameters(String packageName, EformFormInfo moduleName, String layout, String script,
			Map<String,String> subtable,String subFormName,String version,String tablePath,VelocityContext context) {
        ButtonUtil buttonUtils = (ButtonUtil) SpringFactory.getBean("buttonUtil");
        final BpmsCacheUtils bpmsCacheUtils = (BpmsCacheUtils)SpringFactory.getBean("bpmsCacheUtils");
        // Stays 0 if the tab form lookup fails, and both script paths then carry 0 in place of the
        // update time.
        long date =0L;
        List<EformCustomButton> eformButtons=new ArrayList<EformCustomButton>();
        // Here the update time is read before the buttons. A failure while loading buttons still
        // leaves date set, with an empty list and null insert, update and print buttons. Every
        // exception is printed and swallowed.
        try {
            EformTabForm eformTabForm = bpmsCacheUtils.getRestEformTabForm(moduleName.getId(),version);
            date = eformTabForm.getLastUpdateDate().getTime();
            eformButtons=buttonUtils.getAllCustomButtonByTabFormId(eformTabForm.getId());
            // Default buttons are persisted here and loaded again for this generation.
            if (eformButtons.size()==0) {
            buttonUtils.addDefaultFormButtons(moduleName.getId(), eformTabForm.getId());
            eformButtons=buttonUtils.getAllCustomButtonByTabFormId(eformTabForm.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String tablejs = (String) moduleName.getAttr("tableJs");
        // Only a non-empty attribute sets tableJs, so "a.js,b.js" becomes ["a.js", "b.js"].
        if(null != tablejs && tablejs.length()>0){
            String []  split = tablejs.split(",");
            context.put("tableJs",split);
        }
        EformCustomButton insertbutton=null;
        EformCustomButton updatebutton=null;
        EformCustomButton printbutton=null;
        String printUrl="";
        // When several buttons share a code, the last one in the list wins.
        for (EformCustomButton button : eformButtons) {
            if(button.getButtonCode().equals("insert")){
                insertbutton=button;
            }
            if(button.getButtonCode().equals("update")){
                updatebutton=button;
            }
            if(button.getButtonCode().equals("print")){
                printbutton=button;
                // printUrl keeps the URL as read. The default toPrint URL goes only onto the
                // button object itself.
                printUrl = button.getButtonUrl();
                if(StringUtils.isEmpty(printUrl)){
                    button.setButtonUrl("platform/eform/bpmsCRUDClient/toPrint?formInfoId="+moduleName.getId());
                }
            }
        }
        context.put("table",moduleName);
        context.put("eformButtons",eformButtons);
        context.put("insertbutton",insertbutton);
        context.put("updatebutton",updatebutton);
        context.put("printbutton",printbutton);
        context.put("tableName",packageName);
        context.put("layout",layout);
        context.put("script",script);
        context.put("comId", ComUtil.getId());
        context.put("tableHtml",subtable.get("table"));
        context.put("tableScript",subtable.get("script"));
        context.put("formcode", moduleName.getFormCode());

        context.put("formInfoId",moduleName.getId());
        String[] css = tablePath.split(",");
        context.put("css",css);
        // For example, form code F1, version 2, subFormName main and update time 123 give
        // ixrano/eformmodule/form/F1/2/bootstrap/main123.js followed by a current-time query. Each
        // path calls new Date() separately, so the two query values can differ.
        context.put("jsPath", "ixrano/eformmodule/form/"+moduleName.getFormCode()+"/"+version+"/"+"bootstrap"+"/"+subFormName+date+".js?_="+new Date().getTime());
        context.put("addjsPath", "ixrano/eformmodule/form/"+moduleName.getFormCode()+"/"+version+"/"+"bootstrap"+"/"+subFormName+date+"Add.js?_="+new Date().getTime());
        context.put("addbpmurl", "platform/eform/bpmsCRUDClient/addbpm");
        context.put("updatebpmurl", "platform/eform/bpmsCRUDClient/bpm");
        context.put("printurl", printUrl);
	}

}
