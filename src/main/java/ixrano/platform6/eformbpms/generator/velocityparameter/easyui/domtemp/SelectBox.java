/*
 * Builds the Velocity context for a drop-down field from one column's property map. The options
 * come either from a system lookup type, fetched through the sysLookupAPI bean for the current
 * system id and language, or, when attribute01 is the literal "none", from the column's
 * comma-separated labels and values. Each option is a value/name map and the element type is fixed
 * to "selectbox". The css_style text is rebuilt into a normalized inline style string that keeps
 * only well-formed name:value declarations.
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
 * @Description 下拉框
 */
public class SelectBox extends DomTempParaBase {

    private static final long serialVersionUID = 5963242905223535904L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        // Taken from the Spring context on each call and used only when attribute01 is not "none".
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

        // A null attribute01 is not "none", so it is sent to the lookup as the type code.
        if (!"none".equals(tydm)) {
            Collection<SysLookupSimpleVo> lookuplist = sysLookupApi.getLookUpListByType(tydm, RestClientConfig.systemid, langcode);
            for (SysLookupSimpleVo vo : lookuplist) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("value", vo.getLookupCode());
                map.put("name", vo.getLookupName());
                options.add(map);
            }
        } else {
            // Labels and values are paired by index. If there are fewer values than labels, the
            // label is used as the value.
            String[] split = selectedoptions.split(",");
            String[] split2 = selectedvalues.split(",");
            for (int i = 0; i < split.length; i++) {
                Map<String, String> map = new HashMap<String, String>();
                // Example: labels "A,B,C" with values "1,2" give the values 1, 2 and C.
                map.put("value", i < split2.length ? split2[i] : split[i]);
                map.put("name", split[i]);
                options.add(map);
            }
        }
        context.put("colName", colName);
        context.put("colData", colData);
        context.put("options", options);
        context.put("ispreview", ispreview);
        // Same option structure as RadioBox; only the element type differs.
        context.put("elementType", "selectbox");
        //样式相关代码
        String cssClass = "";
        String cssStyle = "";
        Map<String, String> cssStyleMap = new HashMap<>();
        if (colData.containsKey("css_class")) {
            cssClass = ((String) colData.get("css_class")).trim();
        }
        if (colData.containsKey("css_style")) {
            String cssStyleStr = ((String) colData.get("css_style")).trim();
            // Semicolons and commas both separate declarations, so a comma inside a value splits
            // it.
            String[] styles = cssStyleStr.split(";|,");
            for (String attr : styles) {
                if (attr.trim().length() >= 0) {
                    String[] attrPair = attr.split(":");
                    if (attrPair.length == 2 && attrPair[0].trim().length() != 0) {
                        // Each kept pair is trimmed and re-emitted with a trailing semicolon, e.g.
                        // " width : 100px , color:red" becomes "width:100px;color:red;". Entries
                        // with no colon, several colons or a blank name are left out.
                        cssStyle += attrPair[0].trim() + ":" + attrPair[1].trim() + ";";
                    }
                }
            }
        }
        context.put("cssClass", cssClass);
        // An absent css_style, or one with no valid pair, leaves an empty style string.
        context.put("cssStyle", cssStyle);
    }

}
