/*
 * Prepares the Velocity context for a numeric input field from one column's property map. Besides
 * the DOM id, field name, column data and preview flag, it builds a dataOption string of the form
 * precision:P,max:X,min:Y. Explicit maxValue and minValue properties take priority. Otherwise
 * getMax and getMin derive the widest value that fits the column length and the number of decimal
 * places.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eform.EformConstant.ColProp;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * @ClassName NumberBox
 * @Description 数字型控件
 */
public class NumberBox extends DomTempParaBase {
    private static final long serialVersionUID = 3901922236153068066L;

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
        String colLen = (String) colData.get(ColProp.colLength.getKey());
        // Decimal places come from attribute02 and default to "0" when absent, which gives integer
        // bounds with no decimal point.
        String dPoint =  colData.get(ColProp.attribute02.getKey()) == null ? "0" : (String) colData.get(ColProp.attribute02.getKey());

        context.put("colName", colName);
        context.put("colData", colData);
        // Example: precision 2, length 5 and no explicit bounds give
        // "precision:2,max:999.99,min:-999.99".
        String dataOption = "precision:" + dPoint + ",max:";
        // A blank maxValue counts as unset, so the derived bound is used instead.
        if(StringUtils.isNotBlank((String) colData.get(ColProp.maxValue.getKey()))){
            dataOption += colData.get(ColProp.maxValue.getKey());
        } else{
            // colLen is parsed only on this path, so a column with both explicit bounds needs no
            // length.
            dataOption += getMax(colLen, dPoint);
        }
        dataOption += ",min:";
        if(StringUtils.isNotBlank((String) colData.get(ColProp.minValue.getKey()))){
            dataOption += colData.get(ColProp.minValue.getKey());
        } else{
            dataOption += getMin(colLen, dPoint);
        }
        context.put("dataOption", dataOption);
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


    /**
     * Builds the largest value with colLen total digits, dPoint of them after the point: colLen
     * minus dPoint nines, a point only when dPoint is non-zero, then dPoint nines. Example:
     * "5","2" gives "999.99" and "5","0" gives "99999". Both arguments must parse as integers.
     */
    public String getMax(String colLen, String dPoint){
        String s = "";
        // When dPoint is not less than colLen this loop runs zero times, e.g. "5","5" gives
        // ".99999".
        for (int i = 0; i < Integer.valueOf(colLen)-Integer.valueOf(dPoint); i++) {
            s += "9";
        }
        if(Integer.valueOf(dPoint)!=0)   s += ".";
        for (int i = 0; i < Integer.valueOf(dPoint); i++) {
            s += "9";
        }
        return s;
    }

    /**
     * Same digit pattern as getMax with a leading minus sign, e.g. colLen "5" and dPoint "2" give
     * "-999.99".
     */
    public String getMin(String colLen, String dPoint){
        String s = "-";
        for (int i = 0; i < Integer.valueOf(colLen)-Integer.valueOf(dPoint); i++) {
            s += "9";
        }
        if(Integer.valueOf(dPoint)!=0)   s += ".";
        for (int i = 0; i < Integer.valueOf(dPoint); i++) {
            s += "9";
        }
        return s;
    }

}
