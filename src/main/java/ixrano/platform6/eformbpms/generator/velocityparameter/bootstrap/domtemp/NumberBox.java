/*
 * Builds the Velocity context for a numeric input. It derives the DOM id and column name, joins a
 * JSON array of formula fragments, parses the list of columns used in the calculation, and sets
 * the precision and the min and max bounds. An explicit non-blank minValue or maxValue wins.
 * Otherwise getMin and getMax build the widest value that fits the column length and the number of
 * decimal places, capped at 15 digits.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class NumberBox extends DomTempParaBase {

	private static final long serialVersionUID = 5089086820762441802L;

	@Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
            boolean ispreview, VelocityContext context) {
         String colName = "";
        String domId="";

        if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
            colName =  ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
        }
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            domId =  (String) colData.get(EformConstant.ColProp.domId.getKey());
        }
        // The DOM id falls back to the upper-cased column name taken before the dbid suffix, as in
        // the other builders.
        if (StringUtils.isEmpty(domId)) {
            domId = new String (colName);
        }
        context.put("domId", domId);

        String dbId = (String) colData.get("dbid");
        if(StringUtils.isNotBlank(dbId)){
            colName += ("-db-" + dbId);
        }
        
        //计算公式json数组拼接为字符串
        String calculateValue = (String) colData.get("calculateValue");

        // Fragments are joined with no separator, so ["A","+","B"] becomes "A+B". An empty or
        // missing value puts no calculateValue into the context.
        if(StringUtils.isNotEmpty(calculateValue)){
            StringBuffer  sb = new StringBuffer();
            String[] calculateValueArray = (String[])JsonHelper.getInstance().readValue((String) calculateValue, String[].class);
            for (int i = 0; i <calculateValueArray.length; i++) {
                sb.append(calculateValueArray[i]);
            }
            context.put("calculateValue", sb.toString());
        }

        //参与计算的列
        String calculateCol = (String) colData.get("calculateCol");
        if(StringUtils.isNotEmpty(calculateValue)){
            // The columns are published as a String array, not as a joined string, so the template
            // can loop over them.
            String[] calculateColArray = (String[])JsonHelper.getInstance().readValue((String) calculateCol, String[].class);
            context.put("calculateCol", calculateColArray);
        }

        // colLen is only parsed when a bound is missing, but then it must be a numeric string, or
        // Integer.valueOf throws.
        String colLen = (String) colData.get(EformConstant.ColProp.colLength.getKey());
        // A missing attribute02 means zero decimal places, and the same string is published as
        // precision and used for the default bounds.
        String dPoint = colData.get(EformConstant.ColProp.attribute02.getKey()) == null ? "0" : (String) colData.get(EformConstant.ColProp.attribute02.getKey());
        context.put("colName",colName);
        context.put("colData",colData);
        context.put("precision",dPoint);
        context.put("ispreview", ispreview);

        // A non-blank minValue string is passed through as given, with no check against the
        // column's length.
        if(StringUtils.isNotBlank((String) colData.get(EformConstant.ColProp.minValue.getKey()))){
            context.put("min",(String)colData.get(EformConstant.ColProp.minValue.getKey()));
        }else{
            context.put("min",getMin(colLen, dPoint));
        }

        if(StringUtils.isNotBlank((String) colData.get(EformConstant.ColProp.maxValue.getKey()))){
            context.put("max",(String)colData.get(EformConstant.ColProp.maxValue.getKey()));
        }else{
            context.put("max",getMax(colLen, dPoint));
        }
        // step is always published as an empty string.
        context.put("step","");

        String cssClass ="";
        String cssStyle ="";
        if(colData.containsKey("css_class")){
            cssClass = ((String) colData.get("css_class")).trim();
        }
        if(colData.containsKey("css_style")){
            cssStyle = ((String) colData.get("css_style")).trim();
        }
        context.put("cssClass",cssClass);
        context.put("cssStyle",cssStyle);
    }

    /**
     * Builds the integer digits as colLen minus dPoint nines, then a dot and dPoint nines when
     * dPoint is nonzero. For example, colLen "8" and dPoint "2" give "999999.99". colLen "20" with
     * dPoint "0" is capped to fifteen nines. If dPoint exceeds colLen, the first loop does not
     * run, so "2" and "3" give ".999".
     */
    public String getMax(String colLen,String dPoint){
        if(Integer.valueOf(colLen) > 15){
            colLen = "15";
        }
        String s = "";
        for(int i = 0;i<Integer.valueOf(colLen)-Integer.valueOf(dPoint);i++){
            s += "9";
        }
        if(Integer.valueOf(dPoint) != 0){
            s += ".";
        }
        for(int i = 0;i<Integer.valueOf(dPoint);i++){
            s += "9";
        }
        return s;
    }

    /**
     * Mirrors getMax with a leading minus sign, so colLen "8" and dPoint "2" give "-999999.99".
     * Both arguments must parse as integers.
     */
    public String getMin(String colLen,String dPoint){
        if(Integer.valueOf(colLen) > 15){
            colLen = "15";
        }
        String s = "-";
        for(int i = 0;i<Integer.valueOf(colLen)-Integer.valueOf(dPoint);i++){
            s += "9";
        }
        if(Integer.valueOf(dPoint) != 0){
            s += ".";
        }
        for(int i = 0;i<Integer.valueOf(dPoint);i++){
            s += "9";
        }
        return s;
    }
}
