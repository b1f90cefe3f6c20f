/*
 * Prepares Velocity parameters for a calculated numeric column. It resolves the column name and
 * DOM id and passes the precision and the min and max bounds. It also turns the stored formula and
 * its source columns from JSON string arrays into a formula string and an array. Bounds given in
 * the column map win; otherwise getMin and getMax build them from the column length and decimal
 * places.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * 计算列
 * @ClassName: CalculateBox
 */
public class CalculateBox extends DomTempParaBase {
    // 给velocity模板创建参数

    private static final long serialVersionUID = 5089086820762441802L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        String colName = "";
        String domId = "";
        if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
            colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
        }
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
        }
        // domId falls back to the upper-cased column name before the dbid suffix is appended, so
        // the two can differ.
        if (StringUtils.isEmpty(domId)) {
            domId = new String(colName);
        }
        context.put("domId", domId);
        String dbId = (String) colData.get("dbid");
        if (StringUtils.isNotBlank(dbId)) {
            colName = colName + "-db-" + dbId;
        }
        String colLen = (String) colData.get(EformConstant.ColProp.colLength.getKey());
        // A missing decimal-places attribute counts as 0, i.e. an integer column.
        String dPoint = colData.get(EformConstant.ColProp.attribute02.getKey()) == null ? "0" : (String) colData.get(EformConstant.ColProp.attribute02.getKey());

        context.put("colName", colName);
        context.put("colData", colData);
        context.put("precision", dPoint);
        context.put("ispreview", ispreview);

        // Blank or missing bounds are derived, which needs colLength to parse as an integer;
        // otherwise Integer.valueOf throws.
        if (StringUtils.isNotBlank((String) colData.get(EformConstant.ColProp.minValue.getKey()))) {
            context.put("min", colData.get(EformConstant.ColProp.minValue.getKey()));
        }
        else {
            context.put("min", getMin(colLen, dPoint));
        }
        if (StringUtils.isNotBlank((String) colData.get(EformConstant.ColProp.maxValue.getKey()))) {
            context.put("max", colData.get(EformConstant.ColProp.maxValue.getKey()));
        }
        else {
            context.put("max", getMax(colLen, dPoint));
        }
        context.put("step", "");
        String calculateValue = (String) colData.get("calculateValue");
        // Formula tokens are concatenated with no separator, e.g. ["A","+","B"] gives A+B.
        if (StringUtils.isNotEmpty(calculateValue)) {
            StringBuffer sb = new StringBuffer("");
            String[] calculateValueArray = (String[]) JsonHelper.getInstance().readValue(calculateValue, String[].class);
            for (int i = 0; i < calculateValueArray.length; i++) {
                sb.append(calculateValueArray[i]);
            }
            context.put("calculateValue", sb.toString());
        }
        String calculateCol = (String) colData.get("calculateCol");
        // calculateCol is parsed into a String array under the same calculateValue check, so it is
        // not read when the formula is empty.
        if (StringUtils.isNotEmpty(calculateValue)) {
            String[] calculateColArray = (String[]) JsonHelper.getInstance().readValue(calculateCol, String[].class);
            context.put("calculateCol", calculateColArray);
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

    }

    /**
     * Builds the largest value for a column of colLen digits with dPoint decimals. It writes
     * colLen minus dPoint nines, then a dot if dPoint is non-zero, then dPoint nines, e.g. 5 and 2
     * give 999.99, and 4 and 0 give 9999.
     */
    public String getMax(String colLen, String dPoint) {
        String s = "";
        //最大位数
        for (int i = 0; i < Integer.valueOf(colLen) - Integer.valueOf(dPoint); i++) {
            s = s + "9";
        }
        //加小数点
        if (Integer.valueOf(dPoint) != 0) {
            s = s + ".";
        }
        //加小数位数
        for (int i = 0; i < Integer.valueOf(dPoint); i++) {
            s = s + "9";
        }
        return s;
    }

    /**
     * Uses the same digits as getMax behind a minus sign, e.g. 5 and 2 give -999.99. If colLen is
     * not above dPoint the integer part is empty, e.g. 2 and 2 give -.99.
     */
    public String getMin(String colLen, String dPoint) {
        String s = "-";
        //最大位数
        for (int i = 0; i < Integer.valueOf(colLen) - Integer.valueOf(dPoint); i++) {
            s = s + "9";
        }
        //加小数点
        if (Integer.valueOf(dPoint) != 0) {
            s = s + ".";
        }
        //加小数位数
        for (int i = 0; i < Integer.valueOf(dPoint); i++) {
            s = s + "9";
        }
        return s;
    }

}
