/*
 * Builds the Velocity context for a checkbox group. It sets the DOM id and a column name suffixed
 * with the db id, then builds a list of value/name option maps. The options come either from a
 * system lookup type or from inline comma-separated lists. The "elementType" is fixed to
 * "checkbox", and the CSS values are trimmed.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * easyui多选框
 */
public class CheckBox extends DomTempParaBase {

	private static final long serialVersionUID = 5765424623284112621L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview,
			VelocityContext context) {
		
		SysLookupAPI sysLookupApi = (SysLookupAPI) SpringFactory.getBean("sysLookupAPI");
		
		String colName = "";
		String domId = "";
		String selectedoptions = (String) colData.get(EformConstant.ColProp.selectedoption.getKey());
		String selectedvalues = (String) colData.get(EformConstant.ColProp.selectedvalues.getKey());
		List<Map<String, String>> options = new ArrayList<Map<String,String>>();
		// attribute01 names the lookup type; the literal "none" switches to the inline option
		// lists.
		String tydm = (String) colData.get(EformConstant.ColProp.attribute01.getKey());
		if(colData.containsKey(EformConstant.ColProp.colName.getKey())) {
			colName = ((String)colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
		}
		if(colData.containsKey(EformConstant.ColProp.domId.getKey())) {
			domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
		}
		// The DOM id falls back to the uppercased column name before any db suffix is added.
		if(StringUtils.isEmpty(domId)){
			domId = new String(colName);
		}
		context.put("domId", domId);
		String dbId =(String) colData.get("dbid");
		if(StringUtils.isNotBlank(dbId)){
			colName = colName+"-db-"+dbId;
		}
		if(!"none".equals(tydm)){
			// Lookup is by type, system id and language; each entry maps its code to "value" and
			// its name to "name".
			Collection<SysLookupSimpleVo> lookuplist  =sysLookupApi.getLookUpListByType(tydm,RestClientConfig.systemid,langcode	);
			for (SysLookupSimpleVo vo : lookuplist) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", vo.getLookupCode());
				map.put("name", vo.getLookupName());
				options.add(map);
			}
		}else{
			// Names and values are paired by position: "Yes,No" with "1,0" gives
			// {value:1,name:Yes} and {value:0,name:No}. The loop runs over the names, so the
			// values list needs at least as many entries.
			String[]	split = selectedoptions.split(",");
			String[] split2 = selectedvalues.split(",");
			for (int i = 0; i < split.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", split2[i]);
				map.put("name", split[i]);
				options.add(map);
			}
		}
		context.put("colName", colName);
		context.put("colData", colData);
		context.put("options",options);
		context.put("elementType","checkbox");
		context.put("ispreview", ispreview);
		// Absent CSS keys leave empty strings.
		String cssClass ="";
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
