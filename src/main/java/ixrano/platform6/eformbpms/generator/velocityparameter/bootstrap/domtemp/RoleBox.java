/*
 * Builds the Velocity variables for a role-picker field from one column's configuration map.
 * velocityParameters derives the upper-cased column name, a companion name column, the DOM id and
 * trimmed CSS values. It parses the optional JSON role list and fetches the form record to pass
 * its BPM flag. All output goes into the supplied VelocityContext.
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

public class RoleBox extends DomTempParaBase {
	private static final long serialVersionUID = -2774459338763570129L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
		String colName = "";
		String domId = "";
		String colNameName = "";
		if (colData.containsKey(EformConstant.ColProp.colName.getKey()))
        {
			colName = ((String)colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
			if("Y".equals((String)colData.get("redundance"))){
				// A redundance value of exactly "Y" takes the companion column from
				// redundanceColName. Anything else appends "Name" to the upper-cased column, so
				// "approver" gives "APPROVERName".
				colNameName =  ((String)colData.get("redundanceColName")).toUpperCase();
			}else{
				colNameName = ((String)colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase()+"Name";
			}
        }
		if(colData.containsKey(EformConstant.ColProp.domId.getKey())){
			domId = (String)colData.get(EformConstant.ColProp.domId.getKey());
		}
		// domId is derived from colName before the suffix step. With dbid "5", domId stays
		// "APPROVER" while colName becomes "APPROVER-db-5".
		if(StringUtils.isEmpty(domId)){
			domId = new String(colName);
		}
		context.put("domId",domId);
		String dbId = (String)colData.get("dbid");
		// Blank dbid values add no suffix. Otherwise both names get the same suffix.
		if(StringUtils.isNotBlank(dbId)){
			colName += "-db-"+dbId;
			colNameName += "-db-"+dbId;
		}
		context.put("colNameName", colNameName);
		context.put("colName", colName);
		context.put("ispreview", ispreview);
		context.put("colData",colData);
		String cssClass = "";
		String cssStyle = "";
		if(colData.containsKey("css_class")){
			cssClass = ((String)colData.get("css_class")).trim();
		}
		if(colData.containsKey("css_style")){
			cssStyle = ((String)colData.get("css_style")).trim();
		}
		if(colData.containsKey("rolelist")){
			String rolelist = (String)colData.get("rolelist");
			if(StringUtils.isNotEmpty(rolelist)){
				// rolelist must be a JSON array of objects with string values. roleListMap is put
				// only when the text is non-empty.
				List<Map<String,String>> roleListMap = (List) JsonHelper.getInstance().readValue(rolelist, new TypeReference<List<HashMap<String, String>>>() {});
				context.put("roleListMap", roleListMap);
			}
		}
		EformManageService utils = (EformManageService) SpringFactory.getBean("eformManageServiceImpl");
		EformFormInfo formInfoByFormId;
		try {
			// isbpm is present only if loading the form info succeeds. An exception skips it and
			// the remaining keys are still set.
			formInfoByFormId = utils.getEformFormInfo(eformFormInfoId);
			context.put("isbpm", formInfoByFormId.getIsBpm());
		} catch (Exception e) {
			
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}

}
