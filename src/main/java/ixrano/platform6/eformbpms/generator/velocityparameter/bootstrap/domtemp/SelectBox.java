/*
 * Prepares the Velocity variables for a drop-down field. Options come from a system lookup type
 * named in attribute01, merged from a filtered and an unfiltered list so each option carries a
 * validity count. When attribute01 is exactly "none", options are built from the column's own
 * comma-separated labels and values. The method also puts the DOM id, the column name with an
 * optional dbid suffix and trimmed CSS values into the supplied VelocityContext.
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

/**
 * 下拉选择框的参数
 */
public class SelectBox extends DomTempParaBase {
	
	private static final long serialVersionUID = 8275929370751900551L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode,String eformFormInfoId, boolean ispreview, VelocityContext context) {
		// The lookup service is resolved by bean name each time the method runs.
		SysLookupAPI sysLookupApi = (SysLookupAPI)SpringFactory.getBean("sysLookupAPI");
		String colName = "";
		String domId = "";
		String selectedoptions = (String) colData.get(EformConstant.ColProp.selectedoption.getKey());
        String selectedvalues = (String) colData.get(EformConstant.ColProp.selectedvalues.getKey());
        List<Map<String, String>> options;
        options = new ArrayList<Map<String, String>>();
		String tydm = (String)colData.get(EformConstant.ColProp.attribute01.getKey());
		if (colData.containsKey(EformConstant.ColProp.colName.getKey()))
        {
			colName = ((String)colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
        }
		if(colData.containsKey(EformConstant.ColProp.domId.getKey())){
			domId = (String)colData.get(EformConstant.ColProp.domId.getKey());
		}
		// domId defaults to the upper-cased colName before the suffix is added. So "city" with
		// dbid "1" gives domId "CITY" and colName "CITY-db-1".
		if(StringUtils.isEmpty(domId)){
			domId = new String(colName);
		}
		context.put("domId",domId);
		String dbId = (String)colData.get("dbid");
		if(StringUtils.isNotBlank(dbId)){
			colName += "-db-"+dbId;
		}
		// A missing attribute01 is not "none", so it also takes the lookup path.
		if(!"none".equals(tydm)){
			// The filtered list here comes from getLookUpListByType, while the unfiltered one uses
			// the language-aware no-filter call. Both take the type, the system id and the
			// language code.
			Collection<SysLookupSimpleVo> lookuplist = sysLookupApi.getLookUpListByType(tydm,RestClientConfig.systemid,langcode);
			Collection<SysLookupSimpleVo> lookuplistNoFilter = sysLookupApi.getLookUpListByTypeByAppIdWithLgNoFilter(tydm,RestClientConfig.systemid,langcode);
			//valid 记录该字典项在过滤后列表中出现的次数，0 表示已被过滤
            Map<String,Map<String,Object>> lookuplistMap=new LinkedHashMap<String, Map<String, Object>>();
            // Insertion order of the unfiltered list sets the option order. Entries are keyed by
            // SysLookupTlId joined with LookupTypeName.
            for (SysLookupSimpleVo vo :lookuplistNoFilter){
                Map<String, Object> map=new HashMap<String, Object>();
                map.put("value",vo.getLookupCode());
                map.put("name",vo.getLookupName());
                map.put("valid",0);
                lookuplistMap.put(vo.getSysLookupTlId()+vo.getLookupTypeName(), map);
            }
            // Every filtered item must have a matching key from the unfiltered pass, and it adds
            // one to that entry's count. Unfiltered X, Y with filtered Y gives valid counts 0 and
            // 1.
            for (SysLookupSimpleVo vo:lookuplist){
                Map<String, Object> map = lookuplistMap.get(vo.getSysLookupTlId()+vo.getLookupTypeName());
                map.put("valid",(Integer)map.get("valid") + 1);
                lookuplistMap.put(vo.getSysLookupTlId()+vo.getLookupTypeName(),map);
            }
            for (Map<String, Object> vm:lookuplistMap.values()){
                Map<String,String> map=new HashMap<String, String>();
                map.put("value",(String)vm.get("value"));
                map.put("name",(String)vm.get("name"));
                // The count is turned into a string for the template.
                map.put("valid",((Integer)vm.get("valid")).toString());
                options.add(map);
            }
		}
		else{
            // selectedoption and selectedvalues must both be present and pair up by position;
            // "A,B" with "1,2" gives A=1 and B=2. Only positions present in both lists become
            // options.
            String[] split = selectedoptions.split(",");
            String[] split2 = selectedvalues.split(",");
            // Options built here have only value and name, with no valid key.
            for(int i = 0;i<Math.min(split.length, split2.length);i++){
                Map<String,String> map = new HashMap<String, String>();
				map.put("value",split2[i]);
				map.put("name",split[i]);
				options.add(map);
            }
		}
		context.put("colName", colName);
		context.put("colData",colData);
		context.put("options", options);
		context.put("ispreview", ispreview);
		context.put("ispreview", ispreview);
		String cssClass = "";
		String cssStyle = "";
		// Empty-string defaults mean the template always sees cssClass and cssStyle, even when the
		// column sets neither.
		if(colData.containsKey("css_class")){
			cssClass = ((String)colData.get("css_class")).trim();
		}
		if(colData.containsKey("css_style")){
			cssStyle = ((String)colData.get("css_style")).trim();
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}
}
