/*
 * Puts a linkage control's parameters into a Velocity context. It derives the DOM id and the
 * suffixed column name the same way as the other box builders, parses the linkagePara JSON into a
 * list, and passes linkageResultType and linkageColumnid through unchanged. colData itself is not
 * modified.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class LinkageBox extends DomTempParaBase{
	private static final long serialVersionUID = 3696279368469274329L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
			boolean ispreview, VelocityContext context) {
		String colName = "";
        String domId="";

        if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
            colName =  ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
        }
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            domId =  (String) colData.get(EformConstant.ColProp.domId.getKey());
        }
        // An absent or empty domId falls back to the upper-cased column name, taken before any
        // dbid suffix.
        if (StringUtils.isEmpty(domId)) {
            domId = new String (colName);
        }
        context.put("domId", domId);
        
        String dbId = (String) colData.get("dbid");
        // Only a non-blank dbid adds the suffix; "amount" with dbid "7" becomes "AMOUNT-7"
        // prefixed by "-db-", i.e. "AMOUNT-db-7".
        if(StringUtils.isNotBlank(dbId)){
            colName += ("-db-" + dbId);
        }

        // linkagePara is parsed with no emptiness check, unlike the list properties in the group
        // and org builders.
        String paraJson = (String) colData.get("linkagePara");
        // The result is read as a raw List and cast without checking, so the element maps' values
        // are not verified to be strings.
        List<Map<String, String>> paraMap = (List) JsonHelper.getInstance()
                .readValue((String) paraJson, List.class);
        String linkageResultType = (String) colData.get("linkageResultType");
        String linkageColumnid = (String) colData.get("linkageColumnid");
        context.put("paraMap", paraMap);
        context.put("linkageResultType", linkageResultType);
        context.put("linkageColumnid", linkageColumnid);

        context.put("colName",colName);
        context.put("colData",colData);
        context.put("ispreview", ispreview);

        String cssClass ="";
        String cssStyle ="";
        if(colData.containsKey("css_class")){
            cssClass = ((String) colData.get("css_class")).trim();
        }

        if(colData.containsKey("css_style")){
            cssStyle = ((String) colData.get("css_style")).trim();
        }

        context.put("cssClass",cssClass);
        context.put("cssStyle",cssStyle);
	}

}
