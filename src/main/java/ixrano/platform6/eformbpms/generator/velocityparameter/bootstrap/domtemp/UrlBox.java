/*
 * Fills a Velocity context with the values a URL input widget's template reads, all taken from the
 * column's property map. velocityParameters derives an upper-cased column name, a companion
 * display-name field and a DOM id that falls back to the column name. It then adds a "-db-" suffix
 * to both names when a dbid is set, and puts in the preview flag and the trimmed CSS class and
 * style.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class UrlBox extends DomTempParaBase {

	private static final long serialVersionUID = 3319610055598189295L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview,
								   VelocityContext context) {
		String colName = "";
		String domId = "";
		String colNameName = "";
		// Both names come from the same colName value: "title" gives "TITLE" and "TITLEName";
		// without the key both stay empty.
		if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
			colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
			colNameName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase() + "Name";
		}
		if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
			domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
		}
		// domId is settled before the dbid suffix is applied, so it never carries "-db-".
		if (StringUtils.isEmpty(domId)) {
			domId = new String(colName);
		}
		context.put("domId", domId);
		String dbId = (String) colData.get("dbid");
		// With dbid "2" the names become "TITLE-db-2" and "TITLEName-db-2"; a blank or missing
		// dbid leaves them as they are.
		if (StringUtils.isNotBlank(dbId)) {
			colName = colName + "-db-" + dbId;
			colNameName = colNameName + "-db-" + dbId;
		}

		context.put("colNameName", colNameName);
		context.put("colName", colName);
		context.put("colData", colData);
		context.put("elementType", "urlbox");

		/* 如果构件是预览状态 就传true 否则 传false */
		context.put("ispreview", ispreview);
		//表单设计的js和css
		String cssClass = "";
		String cssStyle = "";
		// A missing key leaves the value empty; a present one has its surrounding spaces trimmed.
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
