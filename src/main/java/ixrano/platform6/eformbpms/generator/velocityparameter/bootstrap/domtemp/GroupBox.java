/*
 * Collects what a group-box template needs from one column's property map and puts it into the
 * Velocity context. It derives the DOM id, the upper-cased column name and its companion name
 * column, and the trimmed CSS values, parses the group list JSON, and looks up the form's isbpm
 * flag through a Spring-managed service. velocityParameters only reads colData and writes to
 * context, and it also passes colData itself to the template.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.service.EformManageService;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class GroupBox extends DomTempParaBase{
	private static final long serialVersionUID = -2774459338763570129L;

	@Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
            boolean ispreview, VelocityContext context) {
        String colName = "";
        String domId="";
        String colNameName = "";

        // When the colName key is absent, both colName and colNameName stay empty strings, so the
        // domId fallback below also gives an empty id.
        if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
            colName =  ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
            // The "Y" comparison is null-safe, but when redundance is "Y" a missing
            // redundanceColName makes toUpperCase throw. Otherwise the companion name is the
            // column name plus "Name", e.g. "dept" gives "DEPTName".
            if("Y".equals((String)colData.get("redundance"))){
            	colNameName = ((String) colData.get("redundanceColName")).toUpperCase();
            }
            else{
            	colNameName =  ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase() + "Name";
            }
        }
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            domId =  (String) colData.get(EformConstant.ColProp.domId.getKey());
        }
        // The fallback takes colName before the dbid suffix is added, so colName "amount" with
        // dbid "3" gives domId "AMOUNT" but colName "AMOUNT-db-3".
        if (StringUtils.isEmpty(domId)) {
            domId = new String (colName);
        }
        context.put("domId", domId);

        String dbId = (String) colData.get("dbid");
        // isNotBlank skips a whitespace-only dbid, and both names get the same suffix so they stay
        // paired.
        if(StringUtils.isNotBlank(dbId)){
            colName += ("-db-" + dbId);
            colNameName += ("-db-" + dbId);
        }
        context.put("colNameName",colNameName);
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

        if (colData.containsKey("grouplist")) {
            String grouplist = (String) colData.get("grouplist");
            List<Map<String, String>> groupListMap = null;
            // An empty grouplist puts no groupListMap into the context at all, so the template
            // sees the key as undefined rather than as an empty list.
            if (StringUtils.isNotEmpty(grouplist)) {
            	groupListMap = (List) JsonHelper.getInstance()
                        .readValue((String) grouplist, new TypeReference<List<HashMap<String, String>>>(){});
            	context.put("groupListMap", groupListMap);
            }
       }
        // The service is looked up by bean name on every call, so this needs a running Spring
        // context.
        EformManageService utils = (EformManageService) SpringFactory.getBean("eformManageServiceImpl");
        // If the lookup throws, or returns null so getIsBpm throws, the exception is swallowed and
        // isbpm is simply not set.
        try {
        	EformFormInfo formInfoByFormId = utils.getEformFormInfo(eformFormInfoId);
        	context.put("isbpm", formInfoByFormId.getIsBpm());
        } catch (Exception e) {

		}
        context.put("cssClass",cssClass);
        context.put("cssStyle",cssStyle);
    }

    
}
