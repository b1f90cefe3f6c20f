/*
 * Prepares the Velocity context for a virtual field, whose template is given a fixed plugin URL
 * path. It reads "domId" and "positionId" by plain keys. It also looks up the form's isBpm flag
 * from cached form info by eformFormInfoId. No column name or database suffix is produced.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class VirtualBox extends DomTempParaBase {
    private static final long serialVersionUID = -5837686818146369644L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        String domId = "";
        if (colData.containsKey("domId")) {
            domId = (String) colData.get("domId");
        }
        // The cache helper is fetched from the Spring container by bean name on every call.
        BpmsCacheUtils utils = (BpmsCacheUtils)SpringFactory.getBean("bpmsCacheUtils");
        // If the lookup throws, or returns null so getIsBpm throws, the stack trace is printed and
        // isbpm is left out of the context while the method carries on.
        try {
            EformFormInfo formInfoByFormId = utils.getFormInfoByFormId(eformFormInfoId);
            context.put("isbpm", formInfoByFormId.getIsBpm());
        }catch (Exception e){
            e.printStackTrace();
        }
        String positionId = "";
        if (colData.containsKey("positionId")) {
            positionId = ((String) colData.get("positionId")).toUpperCase();
        }
        // positionId is used only when domId is blank: domId "" with positionId "p01" gives "P01".
        if (StringUtils.isBlank(domId) && StringUtils.isNotBlank(positionId)) {
            domId = positionId;
        }
        context.put("domId", domId);
        context.put("colData", colData);
        // urlpath is a fixed relative path, the same for every column.
        context.put("urlpath", "platform/eform/plugin/getVirtualValue");
        context.put("ispreview", ispreview);
        String cssClass = "";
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
