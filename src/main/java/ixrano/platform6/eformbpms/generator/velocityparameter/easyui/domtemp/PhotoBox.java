/*
 * Fills a Velocity context for a photo field from one column's property map. It sets the DOM id
 * and field name the same way as the other field builders. It also passes the raw dbid and
 * dbtableid and two fixed server paths, one for the photo and one for its type. The preview flag
 * and trimmed CSS settings complete the context.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eform.EformConstant.ColProp;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class PhotoBox extends DomTempParaBase {

    private static final long serialVersionUID = -6304773198489875005L;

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

        // domId is put before colName gets its -db- suffix, so the two can differ.
        context.put("domId", domId);

        String dbId = (String) colData.get("dbid");
        String dbtableId = (String) colData.get("dbtableid");
        if(StringUtils.isNotBlank(dbId)){
            colName = colName + "-db-" + dbId;//解决数据库名称控件可以重复的问题
        }
        // tabledomid receives the dbid value itself; it and dbtableid are null when their keys are
        // missing.
        context.put("tabledomid", dbId);
        context.put("dbtableid", dbtableId);
        context.put("colName", colName);
        context.put("colData", colData);
        // This path and typepath below are fixed relative paths handed to the template unchanged.
        context.put("urlpath", "platform/eform/plugin/getPhoto");
        context.put("ispreview", ispreview);
        context.put("typepath", "platform/eform/plugin/getPhotoType");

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
