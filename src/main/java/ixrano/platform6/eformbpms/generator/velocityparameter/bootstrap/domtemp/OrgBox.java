/*
 * Fills a Velocity context for an organisation-picker control from one column's properties. The
 * DOM id, column name and companion name column are derived and suffixed by dbid as in the group
 * box, and the trimmed CSS is added. The orglist JSON is parsed into a list of string maps, and
 * the form's isbpm flag is fetched through a service bean obtained from Spring. Nothing in colData
 * is modified.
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

public class OrgBox extends DomTempParaBase {
	private static final long serialVersionUID = 7469118932541700084L;

	@Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
            boolean ispreview, VelocityContext context) {
        String colName = "";
        String domId = "";
        String colNameName = "";

        // Without a colName key, both names stay empty. With redundance "Y", the companion comes
        // from redundanceColName, which must then be present or toUpperCase throws.
        if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
            colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
            if("Y".equals((String)colData.get("redundance"))){
                colNameName = ((String) colData.get("redundanceColName")).toUpperCase();
            }
            else{
                // The default companion is the upper-cased column plus "Name", e.g. "owner" gives
                // "OWNERName".
                colNameName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase() + "Name";
            }
        }
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
        }
        if (StringUtils.isEmpty(domId)) {
            domId = new String(colName);
        }
        context.put("domId", domId);

        String dbId = (String) colData.get("dbid");
        // Both names get the same suffix, e.g. dbid "5" gives "OWNER-db-5" and "OWNERName-db-5",
        // while domId keeps the unsuffixed value.
        if (StringUtils.isNotBlank(dbId)) {
            colName += ("-db-" + dbId);
            colNameName += ("-db-" + dbId);
        }
        context.put("colNameName", colNameName);
        context.put("colName", colName);
        context.put("colData", colData);
        context.put("ispreview", ispreview);

        String cssClass = "";
        String cssStyle = "";
        if (colData.containsKey("css_class")) {
            cssClass = ((String) colData.get("css_class")).trim();
        }
        if (colData.containsKey("css_style")) {
            cssStyle = ((String) colData.get("css_style")).trim();
        }
        
      if (colData.containsKey("orglist")) {
		String orglist = (String) colData.get("orglist");
		List<Map<String, String>> orgListMap = null;
		// An empty orglist leaves orgListMap out of the context entirely, rather than setting it
		// to null or an empty list.
		if (StringUtils.isNotEmpty(orglist)) {
			orgListMap = (List) JsonHelper.getInstance()
					.readValue(orglist, new TypeReference<List<HashMap<String, String>>>(){});
			context.put("orgListMap", orgListMap);
		}
	}
      
      // Looked up by bean name on each call, so a Spring context must be running.
      EformManageService utils = (EformManageService) SpringFactory.getBean("eformManageServiceImpl");
      // Any exception from the lookup, including a null form info, is swallowed and leaves isbpm
      // unset in the context.
      try {
      	EformFormInfo formInfoByFormId = utils.getEformFormInfo(eformFormInfoId);
      	context.put("isbpm", formInfoByFormId.getIsBpm());
      } catch (Exception e) {

		}
      
        context.put("cssClass", cssClass);
        context.put("cssStyle", cssStyle);
    }
}
