/*
 * Fills the Velocity context with the options for a select box. When attribute01 holds a lookup
 * type other than "none", the options come from the system lookup service. Every entry, including
 * filtered-out ones, is listed in the unfiltered order, and "valid" counts how often each entry
 * appears in the filtered list. When the type is "none", the options come from two comma-separated
 * lists of names and values paired by position. Each option is a string map with value and name,
 * plus valid in the lookup branch only. The DOM id, suffixed column name, preview flag and trimmed
 * CSS are set as in the other boxes.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class DynamicSelectBox  extends DomTempParaBase {

	private static final long serialVersionUID = 8275929370751900551L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
			boolean ispreview, VelocityContext context) {
		SysLookupAPI sysLookupApi = SpringFactory.getBean("sysLookupAPI");
		String colName = "";
		String domId = "";
		// These two lists are read only by the "none" branch. attribute01 supplies the lookup type
		// code.
		String selectedoptions = (String) colData.get(EformConstant.ColProp.selectedoption.getKey());
		String selectedvalues = (String) colData.get(EformConstant.ColProp.selectedvalues.getKey());
		List<Map<String, String>> options = new ArrayList<Map<String, String>>();
		String tydm = (String) colData.get(EformConstant.ColProp.attribute01.getKey());
		if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
			colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
		}
		
		
		if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
			domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
		}
		
		if(StringUtils.isEmpty(domId)){
			domId = new String(colName);
		}
		context.put("domId", domId);
		String dbId = (String) colData.get("dbid");
		if(StringUtils.isNotBlank(dbId)){
			colName = colName+ "-db-"+dbId;
		}
		// Any value other than "none", including null, takes the lookup branch and is passed as
		// the type code.
		if (!"none".equals(tydm)) {
			Collection<SysLookupSimpleVo> lookuplist = sysLookupApi.getLookUpListByType(tydm, RestClientConfig.systemid, langcode);
			//取全部选项（含未生效的），并统计每个选项在生效列表中出现的次数作为valid
			Collection<SysLookupSimpleVo> lookuplistNoFilter = sysLookupApi.getLookUpListByTypeByAppIdWithLgNoFilter(tydm, RestClientConfig.systemid, langcode);
			// The LinkedHashMap keeps the unfiltered service order. Keys join the tl id and type
			// name. A repeated key replaces the earlier entry's data but keeps that entry's
			// original position.
			Map<String, Map<String, Object>> lookuplistMap = new LinkedHashMap<String, Map<String, Object>>();
			for (SysLookupSimpleVo vo : lookuplistNoFilter) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("value", vo.getLookupCode());
				map.put("name", vo.getLookupName());
				map.put("valid", 0);
				lookuplistMap.put(vo.getSysLookupTlId() + vo.getLookupTypeName(), map);
			}
			// Each matching filtered entry raises the count by one. An entry found once is valid
			// 1, and one that is only in the unfiltered list stays at 0.
			for (SysLookupSimpleVo vo : lookuplist) {
				Map<String, Object> map = lookuplistMap.get(vo.getSysLookupTlId() + vo.getLookupTypeName());
				map.put("valid", (Integer) map.get("valid") + 1);
				lookuplistMap.put(vo.getSysLookupTlId() + vo.getLookupTypeName(), map);
			}
			for (Map<String, Object> vm : lookuplistMap.values()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", (String)vm.get("value"));
				map.put("name", (String)vm.get("name"));
				// The count is turned into text such as "0" or "1" so that all option values are
				// strings.
				map.put("valid", ((Integer)vm.get("valid")).toString());
				options.add(map);
			}
		} else {
			// The names and the values are paired by position. Only positions present in both
			// lists become options.
			String[] split = selectedoptions.split(",");
			String[] split2 = selectedvalues.split(",");
			for (int i = 0; i < Math.min(split.length, split2.length); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("value", split2[i]);
				map.put("name", split[i]);
				options.add(map);
			}
		}
		// This is the suffixed column name; domId was resolved earlier without the suffix.
		context.put("colName", colName);
		context.put("colData", colData);
		context.put("options", options);
		context.put("ispreview", ispreview);
		context.put("ispreview", ispreview);
		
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
