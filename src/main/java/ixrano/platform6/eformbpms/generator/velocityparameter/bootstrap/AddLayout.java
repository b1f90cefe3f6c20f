/*
 * Fills the Velocity context for the bootstrap add and edit page of a form. It loads the cached
 * tab form for the form id and version, reads its custom buttons and picks out the insert, update
 * and print buttons. It then puts the layout, scripts, subtable HTML, CSS list and URLs into the
 * context, with the tab form's last update time in the generated script's file name.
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

public class AddLayout extends LayoutTempParaBase {


    private static final long serialVersionUID = -4230472159752643136L;

    @Override
    public void velocityParameters(String packageName, EformFormInfo moduleName, String layout, String script,
                                   Map<String, String> subtable, String subFormName, String version, String tablePath, VelocityContext context) {
        ButtonUtil buttonUtils = (ButtonUtil) SpringFactory.getBean("buttonUtil");
        final BpmsCacheUtils bpmsCacheUtils = (BpmsCacheUtils)SpringFactory.getBean("bpmsCacheUtils");
        // Stays 0 if the tab form lookup fails, so jsPath then ends in subFormName followed by
        // 0.js.
        long date =0L;
        List<EformCustomButton> eformButtons=new ArrayList<EformCustomButton>();
        // Any failure here is printed and swallowed. If it happens before the buttons load, the
        // list stays empty and all three button variables stay null. If it happens while reading
        // the update time after loading, the buttons are kept but date stays 0.
        try {
            EformTabForm eformTabForm = bpmsCacheUtils.getRestEformTabForm(moduleName.getId(),version);
            eformButtons=buttonUtils.getAllCustomButtonByTabFormId(eformTabForm.getId());
            date = eformTabForm.getLastUpdateDate().getTime();
            // With no buttons saved yet, the defaults are created and then loaded for this render.
            if (eformButtons.size()==0) {
                buttonUtils.addDefaultFormButtons(moduleName.getId(), eformTabForm.getId());
                eformButtons=buttonUtils.getAllCustomButtonByTabFormId(eformTabForm.getId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        String tablejs = (String) moduleName.getAttr("tableJs");
        // The tableJs key is set only for a non-empty attribute, so "a.js,b.js" becomes ["a.js",
        // "b.js"].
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
                // printUrl keeps the URL as read. The default toPrint URL is written only onto the
                // button object, which the template sees through printbutton and eformButtons.
                printUrl = button.getButtonUrl();
                if(StringUtils.isEmpty(printUrl)){
                    button.setButtonUrl("platform/eform/bpmsCRUDClient/toPrint?formInfoId="+moduleName.getId());
                }
            }
        }
        context.put("table", moduleName);
        context.put("layout", layout);
        context.put("tableName", packageName);
        context.put("eformButtons", eformButtons);
        context.put("insertbutton", insertbutton);
        context.put("updatebutton", updatebutton);
        context.put("printbutton", printbutton);
        context.put("script", script);
        context.put("comId", ComUtil.getId());
        context.put("formInfoId", moduleName.getId());
        context.put("tableHtml", subtable.get("table"));
        context.put("tableScript", subtable.get("script"));
        // tablePath must not be null, and an empty string yields one empty entry.
        String[] css = tablePath.split(",");
        context.put("css", css);
        context.put("jsPath", "ixrano/eformmodule/form/" + moduleName.getFormCode() + "/" + version + "/" + "bootstrap" + "/" + subFormName + date + ".js?_="+new Date().getTime());
        context.put("saveurl", "platform/eform/bpmsCRUDClient/edit");
        context.put("printurl", printUrl);
    }
}
