/*
 * Prepares a label template by rewriting colData in place and then publishing it, along with
 * trimmed CSS class and style. It can give an empty domId a default built from bindField, suffix
 * bindField for hidden input labels, and escape tooltipcontent so it can sit inside a quoted
 * script string. These edits change the caller's map, so running this twice on the same map
 * applies the suffix and escapes twice.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.utils.EformCommonUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class LabelBox extends DomTempParaBase {

	private static final long serialVersionUID = 5848445716679913129L;

	@Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
            boolean ispreview, VelocityContext context) {

        // This only runs when the domId key exists, and a missing key adds none. For example,
        // bindField "age" with an empty domId gives "ageEformLabel". A missing bindField
        // concatenates as "null", giving "nullEformLabel".
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            String domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
            if (StringUtils.isEmpty(domId)) {
                domId = colData.get("bindField") + "EformLabel";
            }
           colData.put(EformConstant.ColProp.domId.getKey(),domId);
        }

        //隐藏输入控件的标签绑定字段后加"Name"（穿透时加"AreaName"）
        if (colData.containsKey("labeltype")) {
            String labeltype = (String) colData.get("labeltype");
            // The suffix is appended every time this runs, so a second pass over the same map
            // turns "age" into "ageNameName".
            if (EformCommonUtils.isHiddenInputControl(labeltype)) {
                String ischuantou = (String) colData.get("ischuantou");
                if("Y".equals(ischuantou)){
                	colData.put("bindField",colData.get("bindField") + "AreaName");
                }
                else{
                	colData.put("bindField",colData.get("bindField") + "Name");
                }
                
            }
        }
        
        if (colData.containsKey("tooltipcontent")) {
            String theString = (String) colData.get("tooltipcontent");
            // Backslashes are doubled first, so the backslashes that the next two quote escapes
            // add are not doubled again. For example, a"b becomes a\"b, not a\\"b.
            theString = theString.replaceAll("\\\\","\\\\\\\\");
            // The replacement string yields a literal backslash before each double quote, and the
            // next line does the same for single quotes.
            theString = theString.replaceAll("\"","\\\\\"");
            theString = theString.replaceAll("'","\\\\'");
            // "&amp;" is decoded after "&lt;" and "&gt;", so "&amp;lt;" ends as "&lt;" rather than
            // "<".
            theString = theString.replaceAll("&lt;","<");
            theString = theString.replaceAll("&gt;",">");
            theString = theString.replaceAll("&amp;","&");
            // Only CRLF pairs are split. Each becomes a closing quote, a plus, the line break and
            // an opening quote, so the text continues as concatenated string literals. A lone LF
            // is left as is.
            theString = theString.replaceAll("\r\n","\"+\r\n\"");
            colData.put("tooltipcontent",theString);
        }
        
        // The context holds the same map that was changed above, so the template sees the
        // rewritten bindField, domId and tooltipcontent.
        context.put("colData", colData);

        String cssClass = "";
        String cssStyle = "";
        if (colData.containsKey("css_class")) {
            cssClass = ((String) colData.get("css_class")).trim();
        }
        if (colData.containsKey("css_style")) {
            cssStyle = ((String) colData.get("css_style")).trim();
        }

        context.put("cssClass", cssClass);
        context.put("cssStyle", cssStyle);
    }

}
