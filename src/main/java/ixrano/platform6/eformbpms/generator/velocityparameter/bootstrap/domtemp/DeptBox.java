/*
 * Fills the Velocity context for a department picker that needs two columns: one for the id and
 * one for the display name. The name column is redundanceColName when redundance is "Y", otherwise
 * the id column plus "Name". Both columns get the same "-db-" suffix when a db id is set. An
 * optional deptlist JSON text is parsed into a list of string maps. The form's isBpm flag and
 * trimmed CSS are added as well.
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

public class DeptBox extends DomTempParaBase {

	private static final long serialVersionUID = 7469118932541700084L;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
			boolean ispreview, VelocityContext context) {
		String colName = "";
		String domId = "";
		String colNameName = "";
		if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {

			colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
			// Comparing with the constant on the left means a missing redundance value falls
			// through to the default branch.
			if ("Y".equals((String)colData.get("redundance"))){
				colNameName = ((String) colData.get("redundanceColName")).toUpperCase();
			} else{
				// "Name" is appended after upper-casing, so column "dept" yields "DEPTName", not
				// "DEPTNAME".
				colNameName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase()+"Name";
			}
		}
		
		if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
			domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
		}
		
		// The fallback DOM id is taken before the db suffix is added, so it stays plain, for
		// example "DEPT".
		if(StringUtils.isEmpty(domId)){
			domId = new String(colName);
		}
		context.put("domId", domId);
		String dbId = (String) colData.get("dbid");
		// Both names are suffixed together so they stay paired. For example, with dbid "3" they
		// become "DEPT-db-3" and "DEPTName-db-3".
		if(StringUtils.isNotBlank(dbId)){
			colName = colName + "-db-"+dbId;
			colNameName = colNameName + "-db-"+dbId;
		}
		
		context.put("colNameName", colNameName);
		context.put("colName", colName);
		context.put("colData", colData);
		context.put("ispreview", ispreview);
		
		String cssClass = "";
		String cssStyle = "";
		if (colData.containsKey("css_class")) {
			cssClass = ((String) colData.get("css_class")).trim();
		}
		if (colData.containsKey("css_style")) {
			cssStyle = ((String) colData.get("css_style")).trim();
		}
		// deptlist is expected to be a JSON array of objects with string values. When it is absent
		// or empty, deptListMap is not put into the context at all.
		if(colData.containsKey("deptlist")){
			String deptlist = (String) colData.get("deptlist");
			if(StringUtils.isNotEmpty(deptlist)){
				List<Map<String,String>> deptListMap = (List) JsonHelper.getInstance().readValue(deptlist, new TypeReference<List<HashMap<String, String>>>(){});
				context.put("deptListMap", deptListMap);
			}
		}
		/**判断是不是bpm流程*/
		EformManageService utils = SpringFactory.getBean("eformManageServiceImpl");
		// Exceptions are swallowed, so a failed lookup just leaves isbpm unset.
		try{
			EformFormInfo formInfoByFormId = utils.getEformFormInfo(eformFormInfoId);
			context.put("isbpm", formInfoByFormId.getIsBpm());
		}catch(Exception e){
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}

}
