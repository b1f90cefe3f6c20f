/*
 * Prepares a Velocity context for a user-picker widget: its field names, the organisation domains
 * it does not offer, parsed option lists and the form's BPM flag. Names and DOM id are derived as
 * for the other widgets, except that the display-name field can come from a redundance column.
 * selectDomain decides which of four domains (dept, group, role, position) go into
 * unSelectDomainList. JSON strings for the role, position, group and dept lists are parsed into
 * lists of string maps. The form record is loaded through a Spring bean to read isBpm.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.service.EformManageService;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class UserBox extends DomTempParaBase {

	private static final long serialVersionUID = -2774459338763570129L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview,
								   VelocityContext context) {
		String colName = "";
		String domId = "";
		String colNameName = "";
		if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
			colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
			// When redundance is "Y", the display name uses the configured redundanceColName,
			// upper-cased, instead of colName plus "Name".
			if("Y".equals((String) colData.get("redundance"))){
				colNameName = ((String) colData.get("redundanceColName")).toUpperCase();
			}
			else{
				colNameName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase() + "Name";
			}
		}
		if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
			domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
		}
		// The fallback copies the bare column name, because the dbid suffix is only added
		// afterwards.
		if (StringUtils.isEmpty(domId)) {
			domId = new String(colName);
		}
		context.put("domId", domId);
		String dbId = (String) colData.get("dbid");
		if (StringUtils.isNotBlank(dbId)) {
			colName = colName + "-db-" + dbId;
			colNameName = colNameName + "-db-" + dbId;
		}

		Object selectDomain = colData.get("selectDomain");
		List<String> selectDomainList = new ArrayList<String>();
		// A value whose string form contains "[" is used as a list of domain names; anything else
		// becomes a one-element list, so "dept" gives ["dept"].
		if (selectDomain.toString().indexOf("[") != -1) {
			selectDomainList = (List<String>) selectDomain;
		}else {
			selectDomainList.add(selectDomain.toString());
		}

		List<String> unSelectDomainList = new ArrayList<String>();
		List<String> domainList = new ArrayList<String>();
		domainList.add("dept");
		domainList.add("group");
		domainList.add("role");
		domainList.add("position");
		// Each domain not selected is added wrapped in single quotes: selecting ["dept","role"]
		// yields "'group'" and "'position'".
		for (String domain : domainList) {
			if(!selectDomainList.contains(domain)) {
				unSelectDomainList.add("'"+domain+"'");
			}
		}
		context.put("unSelectDomainList", unSelectDomainList);
		context.put("colNameName", colNameName);
		context.put("colName", colName);
		context.put("colData", colData);

		/* 如果构件是预览状态 就传true 否则 传false */
		context.put("ispreview", ispreview);
		//表单设计的js和css
		String cssClass = "";
		String cssStyle = "";
		if (colData.containsKey("css_class")) {
			cssClass = ((String) colData.get("css_class")).trim();
		}
		if (colData.containsKey("css_style")) {
			cssStyle = ((String) colData.get("css_style")).trim();
		}

		// Each list key that is present and non-empty is read as a JSON array of string maps and
		// stored under its own context key; an empty or absent value leaves that key unset.
		if(colData.containsKey("rolelist")){
			String rolelist = (String) colData.get("rolelist");
			if(StringUtils.isNotEmpty(rolelist)) {
				List<Map<String, String>> roleListMap = (List) JsonHelper.getInstance().readValue(rolelist, new TypeReference<List<HashMap<String, String>>>() {});
				context.put("roleListMap", roleListMap);
			}
		}
		if(colData.containsKey("positionlist")){
			String positionlist = (String) colData.get("positionlist");
			if(StringUtils.isNotEmpty(positionlist)) {
				List<Map<String, String>> positionListMap = (List) JsonHelper.getInstance().readValue(positionlist, new TypeReference<List<HashMap<String, String>>>() {});
				context.put("positionListMap", positionListMap);
			}
		}
		if(colData.containsKey("grouplist")){
			String grouplist = (String) colData.get("grouplist");
			if(StringUtils.isNotEmpty(grouplist)){
				List<Map<String,String>> groupListMap = (List) JsonHelper.getInstance().readValue(grouplist,new TypeReference<List<HashMap<String ,String>>>(){});
				context.put("groupListMap",groupListMap);
			}
		}
		if(colData.containsKey("deptlist")){
			String deptlist = (String) colData.get("deptlist");
			if(StringUtils.isNotEmpty(deptlist)){
				List<Map<String,String>> deptListMap = (List) JsonHelper.getInstance().readValue(deptlist,new TypeReference<List<HashMap<String ,String>>>(){});
				context.put("deptListMap",deptListMap);
			}
		}


		// Any exception while loading the form is swallowed, so isbpm is simply missing from the
		// context when the form cannot be read.
		EformManageService utils = (EformManageService)SpringFactory.getBean("eformManageServiceImpl");
		try {
			EformFormInfo formInfoByFormId = utils.getEformFormInfo(eformFormInfoId);
			context.put("isbpm", formInfoByFormId.getIsBpm());
		} catch (Exception e) {
			//for用户组件
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}

}
