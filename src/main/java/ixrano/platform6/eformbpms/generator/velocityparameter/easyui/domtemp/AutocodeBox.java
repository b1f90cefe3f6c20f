/*
 * Builds the Velocity context for an auto-numbering field. The column name is uppercased and then
 * suffixed with the db id when one is set. The DOM id falls back to the uppercased name before
 * that suffix is added. The context also gets the numbering code, a function parameter, the
 * workflow flag of the form, the fetch endpoint and the trimmed CSS values.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * 
 * easyui 自动生成编号模板类
 *
 */

public class AutocodeBox extends DomTempParaBase{

	private static final long serialVersionUID = 7607708079686737967L;

	/**
	 * Builds the context for an auto-numbering field. A missing "autoIsEdit" value is treated
	 * as not editable.
	 */
	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview,
			VelocityContext context) {
		
		String colName = "";
		String domId = "";
		String autoCode = (String) colData.get("autoCode");
		String isEdit = (String) colData.get("autoIsEdit");
		// "undefined" is the default whenever funcpara is absent or empty, so the template always
		// receives a value.
		String funcpara="undefined";
		
		if(colData.containsKey(EformConstant.ColProp.colName.getKey())) {
			colName = ((String)colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
		}
		if(colData.containsKey(EformConstant.ColProp.domId.getKey())) {
			domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
		}
		if(colData.containsKey("funcpara")) {
			funcpara = (String) colData.get("funcpara");
			if(StringUtils.isEmpty(funcpara)) {
				funcpara = "undefined";
			}
		}
		// The fallback happens before the db suffix is added, so the DOM id stays the plain
		// uppercased name.
		if(StringUtils.isEmpty(domId)){
			domId = new String(colName);
		}
		context.put("domId", domId);
		String dbId =(String) colData.get("dbid");
		String dbtableId = (String) colData.get("dbtableid");
		// For example, colName "code" with dbid "7" becomes "CODE-db-7".
		if(StringUtils.isNotBlank(dbId)){
			colName = colName+"-db-"+dbId;
		}
		if("Y".equals(isEdit)){
			context.put("isEdit",true);
		}else{
			context.put("isEdit",false);
		}

		BpmsCacheUtils utils = (BpmsCacheUtils) SpringFactory.getBean("bpmsCacheUtils");
		try {
			EformFormInfo formInfoByFormId = utils.getFormInfoByFormId(eformFormInfoId);
			context.put("isbpm",formInfoByFormId.getIsBpm());
		} catch (Exception e) {
			// When the form lookup fails, "isbpm" is never put into the context.
			e.printStackTrace();
		}
		
		context.put("tableDomId", dbId);
		context.put("colName", colName);
		context.put("dbtableid", dbtableId);
		context.put("colData", colData);
		context.put("autoCode",autoCode);
		context.put("funcpara",funcpara);
		context.put("urlpath","platform/eform/bpmsCRUDClient/getAutoCode");
		context.put("ispreview", ispreview);
		String cssClass ="";
		String cssStyle = "";
		// Missing keys leave the CSS values as "", never null.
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
