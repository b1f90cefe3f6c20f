/*
 * Builds the Velocity parameters for an auto-numbering field. The column name, DOM id, edit flag
 * and an optional function parameter come from the column map, and the form's BPM flag comes from
 * the eformManageServiceImpl bean. The template also gets a request path that fetches the code for
 * the column. The DOM id is fixed before the database suffix is added, so only colName and the
 * path carry that suffix.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.service.EformManageService;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * 自动编号box
 * @ClassName: AutocodeBox
 */
public class AutocodeBox extends DomTempParaBase {
    // 给velocity模板创建参数

    private static final long serialVersionUID = -8456896671934894992L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        String colName = "";
        String domId = "";
        // A missing autoIsEdit is treated as not editable.
        String autoCode = (String) colData.get("autoCode");

        String isEdit = (String) colData.get("autoIsEdit");
        String funcpara = "undefined";
        // The column name is upper-cased, and it doubles as the DOM id when no domId is given.
        if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
            colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
        }
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
        }
        if (colData.containsKey("funcpara")) {
            funcpara = (String) colData.get("funcpara");
            // A present but empty funcpara falls back to the literal text undefined, the same as a
            // missing key.
            if (StringUtils.isEmpty(funcpara)) {
                funcpara = "undefined";
            }
        }

        if (StringUtils.isEmpty(domId)) {
            domId = new String(colName);
        }
        context.put("domId", domId);
        String dbId = (String) colData.get("dbid");
        String dbtableId = (String) colData.get("dbtableid");
        // A non-blank dbid suffixes the name, e.g. CODE with dbid 7 becomes CODE-db-7. domId was
        // set above and keeps the bare name.
        if (StringUtils.isNotBlank(dbId)) {
            colName = colName + "-db-" + dbId;
        }
        if ("Y".equals(isEdit)) {
            context.put("isEdit", true);
        } else {
            context.put("isEdit", false);
        }
        EformManageService utils = (EformManageService) SpringFactory.getBean("eformManageServiceImpl");
        // Any failure while loading the form info is swallowed, and isbpm is then not put at all.
        // The opinion box instead defaults it to Y.
        try {
            EformFormInfo formInfoByFormId = utils.getEformFormInfo(eformFormInfoId);
            context.put("isbpm", formInfoByFormId.getIsBpm());
        } catch (Exception e) {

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
        context.put("tableDomId", dbId);
        context.put("colName", colName);
        context.put("dbtableid", dbtableId);
        context.put("colData", colData);
        context.put("autoCode", autoCode);
        context.put("funcpara", funcpara);
        // The query string carries the suffixed column name, e.g. colname=CODE-db-7.
        context.put("urlpath", "platform/eform/bpmsCRUDClient/getAutoCode?colname=" + colName);
        context.put("ispreview", ispreview);
    }
}
