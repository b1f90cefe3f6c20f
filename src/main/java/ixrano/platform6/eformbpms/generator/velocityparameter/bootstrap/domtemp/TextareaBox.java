/*
 * Prepares the Velocity variables for a multi-line text field. These are the DOM id, the column
 * name with an optional dbid suffix, the row count, the element type taken from the column,
 * trimmed CSS values and, for calculated fields, the joined expression and the source column
 * array.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class TextareaBox extends DomTempParaBase {
	private static final long serialVersionUID = -4859989232840031398L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
		String colName = "";
		String domId = "";
		if (colData.containsKey(EformConstant.ColProp.colName.getKey()))
        {
			colName = ((String)colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
        }
		if(colData.containsKey(EformConstant.ColProp.domId.getKey())){
			domId = (String)colData.get(EformConstant.ColProp.domId.getKey());
		}
		// domId defaults to the upper-cased colName before the dbid suffix, so "remark" with dbid
		// "7" gives "REMARK" and "REMARK-db-7".
		if(StringUtils.isEmpty(domId)){
			domId = new String(colName);
		}
		context.put("domId",domId);
		String dbId = (String)colData.get("dbid");
		if(StringUtils.isNotBlank(dbId)){
			colName += "-db-"+dbId;
		}
		// rows is read as a string and passed on unchanged. It is null when the column does not
		// set it.
		String rows = (String)colData.get(EformConstant.ColProp.rows.getKey());
		String calculateValue = (String)colData.get("calculateValue");
		// The JSON string array is concatenated in order with no separator: ["X","*","2"] gives
		// "X*2". The key is set only for non-empty text.
		if(StringUtils.isNotEmpty(calculateValue)){
			StringBuffer  sb = new StringBuffer();
			String[] calculateValueArray = JsonHelper.getInstance().readValue(calculateValue, String[].class);
			for(int i=0;i<calculateValueArray.length;i++){
				sb.append(calculateValueArray[i]);
			}
			context.put("calculateValue",sb.toString());
		}
		String calculateCol = (String)colData.get("calculateCol");
		// The source columns stay a String[] for iteration in the template.
		if(StringUtils.isNotEmpty(calculateCol)){
			String[] calculateColArray = JsonHelper.getInstance().readValue(calculateCol, String[].class);
			context.put("calculateCol",calculateColArray);
		}
		context.put("colName", colName);
		context.put("colData",colData);
		context.put("ispreview", ispreview);
		context.put("rows",rows);
		// elementType is copied from the column map rather than fixed, so one builder can serve
		// more than one element type.
		context.put("elementType", (String)colData.get(EformConstant.ColProp.elementType.getKey()));
		String cssClass = "";
		String cssStyle = "";
		if(colData.containsKey("css_class")){
			cssClass = ((String)colData.get("css_class")).trim();
		}
		if(colData.containsKey("css_style")){
			cssStyle = ((String)colData.get("css_style")).trim();
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}

}
