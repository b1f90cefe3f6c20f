/*
 * Prepares Velocity parameters for an element that shows process opinions. It sets the BPM flag
 * from the form info and picks a DOM id. It turns the inline CSS text into a JSON name-to-value
 * map while also passing the raw text. The template gets a fixed plugin path for the opinion data.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.service.EformManageService;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * 意见回显box
 * @ClassName: BpmopinionBox
 */
public class BpmopinionBox  extends DomTempParaBase {

	private static final long serialVersionUID = 6567561313482746665L;

	@Override
	public void velocityParameters(Map<String, Object> colData,
			String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {

		//增加流程判断      
		EformManageService  utils = (EformManageService)SpringFactory.getBean("eformManageServiceImpl");
        // If the form info cannot be loaded, the form is treated as a BPM form with isbpm Y.
        try{
            EformFormInfo formInfoByFormId = utils.getEformFormInfo(eformFormInfoId);
            context.put("isbpm", formInfoByFormId.getIsBpm());
        }catch (Exception e) {
        	context.put("isbpm", "Y");
		}		
		
		String domId = "";
		if(colData.containsKey("domId")) {
			domId = (String) colData.get("domId");
		}
		String positionId = "";
		if(colData.containsKey("positionId")) {
			positionId =  ((String) colData.get("positionId")).toUpperCase();
		}
		// A blank domId falls back to the upper-cased positionId; when both are blank it stays
		// empty.
		if(StringUtils.isBlank(domId)){
			if(StringUtils.isNotBlank(positionId)) {
				domId = positionId;
			}
			
		}
		 
		String cssClass = "";
        String cssStyle = "";
        String style = "";
        Map<String, String> cssStyleMap = new HashMap<String, String>();
        if (colData.containsKey("css_class")) {
            cssClass = ((String) colData.get("css_class")).trim();
        }
        if (colData.containsKey("css_style")) {
        	String cssStyleStr = ((String) colData.get("css_style")).trim();
        	style = cssStyleStr;
            // Declarations are split on ; or , and then on :, and only pairs with a non-empty name
            // are kept. For example, width: 100px;color:red gives {width:100px, color:red}, while
            // a value holding a colon, such as a url, is dropped.
            String[] styles = cssStyleStr.split(";|,");
            for(String attr : styles){
            	if(attr.trim().length() >= 0){
            		String[] attrPair = attr.split(":");
            		if(attrPair.length !=2 || attrPair[0].trim().length() == 0 )
    					continue;
            		cssStyleMap.put(attrPair[0].trim(), attrPair[1].trim());
            	}
            }
            // cssStyle stays the empty string, not an empty JSON object, when css_style is absent.
            cssStyle = JsonHelper.getInstance().writeValueAsString(cssStyleMap);
        }				
	    context.put("cssClass", cssClass);
	    context.put("cssStyle", cssStyle);
	    context.put("style", style);
	    context.put("domId", domId);
		context.put("colData", colData);
		context.put("urlpath", "platform/eform/plugin/drawIdeaStyleData");
	}
}
