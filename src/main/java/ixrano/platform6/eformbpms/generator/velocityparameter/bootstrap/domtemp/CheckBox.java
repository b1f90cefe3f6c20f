/*
 * Prepares Velocity parameters for a checkbox group. Options come from the system lookup service
 * when the lookup type in attribute01 is anything but none, and otherwise from the column's own
 * comma-separated name and value lists. Each lookup option carries a valid count saying how many
 * entries of the filtered lookup list matched it. The template also gets the column name, DOM id
 * and CSS.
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
 * 多选box
 * @ClassName: CheckBox
 */
public class CheckBox extends DomTempParaBase {

    private static final long serialVersionUID = -7923676887645233406L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
                                   boolean ispreview, VelocityContext context) {

        // The lookup bean is fetched on every call, even when the manual branch is taken.
        SysLookupAPI sysLookupApi = (SysLookupAPI) SpringFactory.getBean("sysLookupAPI");

        String colName = "";
        String domId = "";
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
        if (StringUtils.isEmpty(domId)) {
            domId = new String(colName);
        }
        context.put("domId", domId);
        String dbId = (String) colData.get("dbid");
        if (StringUtils.isNotBlank(dbId)) {
            colName = colName + "-db-" + dbId;
        }
        // A missing attribute01 is not equal to none, so it takes the lookup branch.
        if (!"none".equals(tydm)) {
            Collection<SysLookupSimpleVo> lookuplist = sysLookupApi.getLookUpListByTypeByAppIdWithLg(tydm, RestClientConfig.systemid, langcode);
            Collection<SysLookupSimpleVo> lookuplistNoFilter = sysLookupApi.getLookUpListByTypeByAppIdWithLgNoFilter(tydm, RestClientConfig.systemid, langcode);
            // Keyed by the lookup text id plus the type name; the LinkedHashMap keeps the
            // unfiltered list's order in the options.
            Map<String, Map<String, Object>> lookuplistMap = new LinkedHashMap<String, Map<String, Object>>();
            for (SysLookupSimpleVo vo : lookuplistNoFilter) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("value", vo.getLookupCode());
                map.put("name", vo.getLookupName());
                map.put("valid", 0);
                lookuplistMap.put(vo.getSysLookupTlId() + vo.getLookupTypeName(), map);
            }
            // Each filtered entry bumps the valid count of its unfiltered match, so options end
            // with valid 1 when they pass the filter and 0 when they do not. Every filtered entry
            // must have an unfiltered match, or map is null here.
            for (SysLookupSimpleVo vo : lookuplist) {
                Map<String, Object> map = (Map<String, Object>) lookuplistMap.get(vo.getSysLookupTlId() + vo.getLookupTypeName());
                map.put("valid", (Integer) map.get("valid") + 1);
                lookuplistMap.put(vo.getSysLookupTlId() + vo.getLookupTypeName(), map);
            }
            for (Map<String, Object> vm : lookuplistMap.values()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", (String) vm.get("value"));
                map.put("name", (String) vm.get("name"));
                map.put("valid", ((Integer) vm.get("valid")).toString());
                options.add(map);
            }
        }
        else {
            // Manual options pair names and values by position, e.g. Yes,No with Y,N gives Yes=Y
            // and No=N. selectedvalues needs at least as many entries as selectedoptions, and
            // these options have no valid key.
            String[] split = selectedoptions.split(",");
            String[] split2 = selectedvalues.split(",");
            for (int i = 0; i < split.length; i++) {

                Map<String, String> map = new HashMap<String, String>();
                map.put("value", split2[i]);
                map.put("name", split[i]);
                options.add(map);
            }
        }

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
        // colName here carries the -db- suffix while domId does not.
        context.put("colName", colName);
        context.put("colData", colData);
        context.put("options", options);
        context.put("elementType", "checkbox");
        context.put("ispreview", ispreview);

    }

}
