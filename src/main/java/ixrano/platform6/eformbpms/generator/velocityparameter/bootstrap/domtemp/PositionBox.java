/*
 * Builds the Velocity variables for a position-picker field from one column's configuration map.
 * velocityParameters derives an upper-cased column name, a companion name column, a DOM id and
 * trimmed CSS values. It also parses the optional JSON position list and looks up the form to
 * expose its BPM flag. Every result is written into the caller's VelocityContext, so the keys set
 * here are the only values the template can read.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.service.EformManageService;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class PositionBox extends DomTempParaBase {
	private static final long serialVersionUID = -2774459338763570129L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
		String colName = "";
		String domId = "";
		String colNameName = "";
		if (colData.containsKey(EformConstant.ColProp.colName.getKey()))
        {
			colName = ((String)colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
			if("Y".equals((String)colData.get("redundance"))){
				// When redundance is exactly "Y", the companion column comes from
				// redundanceColName. Any other value, including a missing one, uses the derived
				// name below.
				colNameName =  ((String)colData.get("redundanceColName")).toUpperCase();
			}else{
				// The derived companion is the upper-cased column name plus the literal suffix
				// "Name", so "org_pos" gives "ORG_POSName".
				colNameName = ((String)colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase()+"Name";
			}
        }
		if(colData.containsKey(EformConstant.ColProp.domId.getKey())){
			domId = (String)colData.get(EformConstant.ColProp.domId.getKey());
		}
		// domId falls back to colName before the dbid suffix is added. With colName "org_pos" and
		// dbid "2", domId stays "ORG_POS" while colName becomes "ORG_POS-db-2".
		if(StringUtils.isEmpty(domId)){
			domId = new String(colName);
		}
		context.put("domId",domId);
		String dbId = (String)colData.get("dbid");
		// A blank dbid such as "  " adds nothing. Otherwise both names get the same "-db-<dbid>"
		// suffix, so the pair stays matched.
		if(StringUtils.isNotBlank(dbId)){
			colName += "-db-"+dbId;
			colNameName += "-db-"+dbId;
		}
		context.put("colNameName", colNameName);
		context.put("colName", colName);
		context.put("ispreview", ispreview);
		context.put("colData",colData);
		String cssClass = "";
		String cssStyle = "";
		if(colData.containsKey("css_class")){
			cssClass = ((String)colData.get("css_class")).trim();
		}
		if(colData.containsKey("css_style")){
			cssStyle = ((String)colData.get("css_style")).trim();
		}
		if(colData.containsKey("positionlist")){
			String positionlist = (String)colData.get("positionlist");
			if(StringUtils.isNotEmpty(positionlist)){
				// The text must be a JSON array of objects whose values are strings.
				// positionListMap is put only when the text is non-empty, so the template has to
				// allow the key to be absent.
				List<Map<String,String>> positionListMap = (List) JsonHelper.getInstance().readValue(positionlist, new TypeReference<List<HashMap<String, String>>>() {});
				context.put("positionListMap", positionListMap);
			}
		}
		EformManageService utils = (EformManageService) SpringFactory.getBean("eformManageServiceImpl");
		EformFormInfo formInfoByFormId;
		try {
			// isbpm is set only when the form lookup succeeds. Any exception leaves the key out of
			// the context and the method carries on to the CSS values.
			formInfoByFormId = utils.getEformFormInfo(eformFormInfoId);
			context.put("isbpm", formInfoByFormId.getIsBpm());
		} catch (Exception e) {
			
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}

}
