/*
 * Fills a Velocity context for a linked-form control. It uses the domId key as given, sets a fixed
 * "bootstrap" style marker, parses linkformPara into a list, and passes linkformColumnid through
 * unchanged. Unlike the other builders, it turns css_style into a JSON object string of name/value
 * pairs instead of passing the raw text.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

public class LinkformBox extends DomTempParaBase{
	private static final long serialVersionUID = 7469118932541700084L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
			boolean ispreview, VelocityContext context) {
		String domId = "";
        // This builder has no fallback to the column name and publishes no colName, so a missing
        // domId key leaves it as an empty string.
        if (colData.containsKey("domId")) {
            domId =  (String) colData.get("domId");
        }
        context.put("style", "bootstrap");
        context.put("domId", domId);
        context.put("colData",colData);
        //关联表单控件的参数设置
        String paraJson = (String) colData.get("linkformPara");
        // The raw List result is cast without checking, so the element values are not verified to
        // be strings.
        List<Map<String, String>> paraMap = (List) JsonHelper.getInstance()
                .readValue((String) paraJson, List.class);

        String linkformColumnid = (String) colData.get("linkformColumnid");
        context.put("paraMap", paraMap);
        context.put("linkformColumnid", linkformColumnid);

        context.put("colData",colData);
        context.put("ispreview", ispreview);

        String cssClass ="";
        String cssStyle ="";
        Map<String,String> cssStyleMap = new HashMap<String,String>();

        if(colData.containsKey("css_class")){
            cssClass = ((String) colData.get("css_class")).trim();
        }

        if(colData.containsKey("css_style")){
            String cssStyleStr = ((String) colData.get("css_style")).trim();
            // Declarations are split on either ';' or ','. For example, "color: red; width:10px"
            // becomes {"color":"red","width":"10px"}.
            String []styles = cssStyleStr.split(";|,");
            for(String attr:styles){
                if(attr.trim().length()<0){
                    continue;
                }else {
                    String []attrPair = attr.split(":");
                    // A piece without exactly one colon, or with a blank name, is dropped. A value
                    // that contains its own colon, such as "10:30", is lost, and so is an empty
                    // piece after a trailing ';'.
                    if(attrPair.length!=2||attrPair[0].trim().length()==0){
                        continue;
                    }else{
                        // For a repeated property name, the later value overwrites the earlier
                        // one.
                        cssStyleMap.put(attrPair[0].trim(),attrPair[1].trim());
                    }
                }
            }
            // With no css_style key, cssStyle stays an empty string rather than "{}".
            cssStyle = JsonHelper.getInstance().writeValueAsString(cssStyleMap);
        }
        context.put("cssClass",cssClass);
        context.put("cssStyle",cssStyle);
	}

}
