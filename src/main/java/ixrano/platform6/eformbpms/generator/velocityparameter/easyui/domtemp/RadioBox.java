/*
 * Builds the Velocity context for a radio group from one column's property map. attribute01
 * chooses where the options come from. Either a system lookup type is fetched through the
 * sysLookupAPI bean for the current system id and language, or, when attribute01 is "none", the
 * column's comma-separated labels and values are used. Each option becomes a map with "value" and
 * "name" keys, and the element type is fixed to "radio"; naming and CSS handling match the other
 * builders.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.EformConstant.ColProp;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * @Description 单选框
 */
public class RadioBox extends DomTempParaBase {
    private static final long serialVersionUID = 6223894180497708041L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        // The lookup API is taken from the Spring context on every call rather than held in a
        // field.
        SysLookupAPI sysLookupApi = (SysLookupAPI) SpringFactory.getBean("sysLookupAPI");
        String colName = "";
        String domId = "";
        String selectedoptions = (String) colData.get(ColProp.selectedoption.getKey());
        String selectedvalues = (String) colData.get(ColProp.selectedvalues.getKey());
        List<Map<String, String>> options = new ArrayList<Map<String, String>>();
        String tydm = (String) colData.get(ColProp.attribute01.getKey());
        if (colData.containsKey(ColProp.colName.getKey())) {
            colName = ((String) colData.get(ColProp.colName.getKey())).toUpperCase();
        }
        if (colData.containsKey(ColProp.domId.getKey())) {
            domId = (String) colData.get(ColProp.domId.getKey());
        }
        if (StringUtils.isEmpty(domId)) {
            domId = new String(colName);
        }
        context.put("domId", domId);

        String dbId = (String) colData.get("dbid");
        if(StringUtils.isNotBlank(dbId)){
            colName = colName + "-db-" + dbId;//解决数据库名称控件可以重复的问题

        }

        // Any value other than the literal "none", including null, is passed to the lookup as the
        // type code.
        if (!"none".equals(tydm)) {
            Collection<SysLookupSimpleVo> lookuplist = sysLookupApi.getLookUpListByType(tydm, RestClientConfig.systemid, langcode);
            // Each lookup entry maps its code to "value" and its name to "name", in the order the
            // collection returns them.
            for (SysLookupSimpleVo vo : lookuplist) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", vo.getLookupCode());
                map.put("name", vo.getLookupName());
                options.add(map);
            }
        } else {
            // Labels and values are split on commas and paired by index, e.g. "Yes,No" with "1,0"
            // gives {value 1, name Yes} and {value 0, name No}. The loop runs over the labels, so
            // both strings need the same number of entries.
            String[] split = selectedoptions.split(",");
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
        context.put("options", options);
        // Marks the options for rendering as radio buttons; SelectBox builds the same list with
        // "selectbox".
        context.put("elementType", "radio");
        context.put("ispreview", ispreview);
        //样式相关代码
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
