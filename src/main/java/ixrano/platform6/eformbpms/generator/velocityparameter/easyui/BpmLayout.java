/*
 * Fills a Velocity context for the easyui workflow form layout. It loads the tab form's custom
 * buttons through the same lookup as the add layout, creating defaults when none exist. It picks
 * out the insert, update and print buttons by code. The layout pieces, form code and form info id,
 * and two script paths go into the context. One script is under the easyui folder and the other is
 * an "Add" script under the bootstrap folder. Two fixed workflow endpoints, one for adding and one
 * for updating, are added as well. An exception in the button lookup is printed and rendering
 * continues with the list held so far.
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
public class BpmLayout extends LayoutTempParaBase {

    private static final long serialVersionUID = 4201603210755027326L;

    @Override
    public void velocityParameters(String tableName,EformFormInfo formInfo,String layout,String script,Map<String, String> subTable,String type,String version,String cssPath,VelocityContext context) {

        // Empty by default, so a failed lookup still hands the template a list to iterate.
        List<EformCustomButton> eformButtons = new ArrayList<>();
        ButtonUtil buttonUtils = (ButtonUtil) SpringFactory.getBean("buttonUtil");
        BpmsCacheUtils bpmsCacheUtils = (BpmsCacheUtils) SpringFactory.getBean("bpmsCacheUtils");
        try {
            EformTabForm tabForm = bpmsCacheUtils.getRestEformTabForm(formInfo.getId(),version);
            eformButtons = buttonUtils.getAllCustomButtonByTabFormId(tabForm.getId());
            // Defaults created here are loaded again for this render.
            if(eformButtons.size() == 0) {
                buttonUtils.addDefaultFormButtons(formInfo.getId(), tabForm.getId());
                eformButtons = buttonUtils.getAllCustomButtonByTabFormId(tabForm.getId());
            }
        } catch (Exception e) {
            // Only printed; the method goes on to fill every other key.
            e.printStackTrace();
        }

        // 添加tablejs
        String tablejs = (String)formInfo.getAttr("tableJs");
        // The key "tableJs" is put only when the attribute is non-empty; for example "x.js,y.js"
        // becomes a two-element array.
        if(tablejs != null && tablejs.length() > 0) {
            String[] split = tablejs.split(",");
            context.put("tableJs",split);
        }

        EformCustomButton insertbutton = null;
        EformCustomButton updatebutton = null;
        EformCustomButton printbutton = null;
        // A button code that is not found leaves its variable null; when a code appears twice, the
        // later button is kept.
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
        context.put("eformButtons", eformButtons);
        context.put("insertbutton", insertbutton);
        context.put("updatebutton", updatebutton);
        context.put("printbutton", printbutton);
        context.put("tableName",tableName);
        context.put("layout",layout);
        context.put("script",script);
        context.put("comId",ComUtil.getId());
        context.put("tableHtml", subTable.get("table"));
        context.put("tableScript", subTable.get("script"));
        // Form code and form info id are exposed separately here, unlike in the add layout.
        context.put("formcode",formInfo.getFormCode());
        context.put("formInfoId",formInfo.getId());
        context.put("css",cssPath);
        // Paths are built from form code, version and type, each with the current time in
        // milliseconds as "_=" so repeated renders get distinct URLs.
        context.put("jsPath","ixrano/eformmodule/form/"+formInfo.getFormCode()+"/"+version+"/"+"easyui"+"/"+type+".js?_="+new Date().getTime());
        // This one points at the bootstrap folder and appends "Add" to the type, e.g. type view
        // gives "viewAdd.js".
        context.put("addjsPath","ixrano/eformmodule/form/"+formInfo.getFormCode()+"/"+version+"/"+"bootstrap"+"/"+type+"Add.js?_="+new Date().getTime());
        // Both workflow URLs are fixed relative paths, independent of form and version.
        context.put("addbpmurl","platform/eform/bpmsCRUDClient/addbpm");
        context.put("updatebpmurl","platform/eform/bpmsCRUDClient/bpm");
    }
}
