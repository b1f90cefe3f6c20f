/*
 * Builds the Velocity context for a currency input. It sets the DOM id and the suffixed column
 * name. It then builds an option string with the precision, the currency prefix, and max and min
 * bounds. A configured bound is used as given. Otherwise the bound is derived from the column
 * length and decimal places as the largest value of that shape, positive or negative.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * easyui金额模板类
 */

public class CurrencyBox extends DomTempParaBase {

	private static final long serialVersionUID = 5089086820762441802L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview,
			VelocityContext context) {

		String colName = "";
		String domId = "";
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
		String dbId =(String) colData.get("dbid");
		if(StringUtils.isNotBlank(dbId)){
			colName = colName+"-db-"+dbId;
		}
		String colLen = (String) colData.get(EformConstant.ColProp.colLength.getKey());
		// Decimal places default to "0" when attribute02 is absent.
		String dPoint = colData.get(EformConstant.ColProp.attribute02.getKey())==null?"0":(String)colData.get(EformConstant.ColProp.attribute02.getKey());
		context.put("colName", colName);
		context.put("colData", colData);
		String dataOption = "";
		String selectCurrency = (String) colData.get("selectCurrency");
		// For 2 decimals and currency "$", this gives "precision:2,prefix:'$',max:" before the
		// bound is added.
		dataOption = dataOption+"precision:"+dPoint+",prefix:"+"'"+selectCurrency+"',max:";
		if(StringUtils.isNotBlank((String) colData.get(EformConstant.ColProp.maxValue.getKey()))) {
			dataOption = dataOption+colData.get(EformConstant.ColProp.maxValue.getKey());
		}else {
			dataOption = dataOption+getMax(colLen, dPoint);
		}
		dataOption = dataOption+",min:";
		if(StringUtils.isNotBlank((String) colData.get(EformConstant.ColProp.minValue.getKey()))) {
			dataOption = dataOption+colData.get(EformConstant.ColProp.minValue.getKey());
		}else {
			dataOption = dataOption+getMin(colLen, dPoint);
		}
		context.put("dataOption", dataOption);
		context.put("ispreview", ispreview);
		String cssClass ="";
		String cssStyle = "";
		if (colData.containsKey("css_class")) {
			cssClass = ((String)colData.get("css_class")).trim();
		}
		if (colData.containsKey("css_style")) {
			cssStyle = ((String)colData.get("css_style")).trim();
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}
	
	/**
	 * Builds colLen minus dPoint nines, then, if dPoint is not 0, a point and dPoint nines. Length
	 * 8 with 2 places gives "999999.99"; length 5 with 0 places gives "99999". Both arguments must
	 * parse as integers.
	 */
	public String getMax(String colLen,String dPoint) {
		String s="";
		for(int i=0;i<Integer.valueOf(colLen)-Integer.valueOf(dPoint);i++) {
			s=s+"9";
		}
		if(Integer.valueOf(dPoint)!=0) {
			s=s+".";	
		}
		for(int i=0;i<Integer.valueOf(dPoint);i++) {
			s=s+"9";
		}
		return s;
	}
	
	/**
	 * Same digits as getMax with a leading minus: length 8 with 2 places gives "-999999.99".
	 */
	public String getMin(String colLen,String dPoint) {
		String s="-";
		for(int i=0;i<Integer.valueOf(colLen)-Integer.valueOf(dPoint);i++) {
			s=s+"9";
		}
		if(Integer.valueOf(dPoint)!=0) {
			s=s+".";	
		}
		for(int i=0;i<Integer.valueOf(dPoint);i++) {
			s=s+"9";
		}
		return s;
	}
}
