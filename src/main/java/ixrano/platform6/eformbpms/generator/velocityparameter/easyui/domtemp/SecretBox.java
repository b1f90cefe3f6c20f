/*
 * Fills the Velocity context for a field whose values come from a fixed server path, using one
 * column's property map. Naming, column data and the preview flag are handled as in the other
 * builders. The css_style text is turned into a JSON object: it is split into declarations, each
 * name:value pair goes into a map, and the map is serialized with JsonHelper.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eform.EformConstant.ColProp;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * @ClassName SecretBox
 * @Description 密级控件
 */
public class SecretBox extends DomTempParaBase {
    private static final long serialVersionUID = -8456896671934894992L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        String colName = "";
        String domId = "";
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
        context.put("urlpath", "platform/eform/plugin/getSecretBox");
        context.put("colName", colName);
        context.put("colData", colData);
        context.put("ispreview", ispreview);

        //样式相关代码
        String cssClass = "";
        String cssStyle = "";
        // Filled only when css_style is present; without that key cssStyle stays the empty string,
        // not "{}".
        Map<String, String> cssStyleMap = new HashMap<>();
        if (colData.containsKey("css_class")) {
            cssClass = ((String) colData.get("css_class")).trim();
        }
        if (colData.containsKey("css_style")) {
            String cssStyleStr = ((String) colData.get("css_style")).trim();
            // Declarations may be separated by semicolons or commas, e.g. "width:100px;color:red"
            // yields two entries.
            String[] styles = cssStyleStr.split(";|,");
            for (String attr : styles) {
                if (attr.trim().length() >= 0) {
                    String[] attrPair = attr.split(":");
                    // Only entries that split into exactly two parts with a non-blank name are
                    // kept. A value containing its own colon is dropped, and a later duplicate
                    // name replaces an earlier one.
                    if (attrPair.length == 2 && attrPair[0].trim().length() != 0) {
                        cssStyleMap.put(attrPair[0].trim(), attrPair[1].trim());
                    }
                }
            }
            // Example: "width: 100px; color:red" becomes a JSON object mapping width to 100px and
            // color to red; key order follows the HashMap.
            cssStyle = JsonHelper.getInstance().writeValueAsString(cssStyleMap);
        }
        context.put("cssClass", cssClass);
        context.put("cssStyle", cssStyle);
    }

}
