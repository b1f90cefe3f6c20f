/*
 * Builds the Velocity context for a user picker from one column's property map. It uses the same
 * value and display names, id fallback and database suffix as the URL box. It also works out which
 * of four fixed domains were not chosen in "selectDomain". Those domains are passed as a list of
 * quoted names.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class UserBox extends DomTempParaBase {

    private static final long serialVersionUID = 2907194732994549305L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        String colName = "";
        String domId = "";
        String colNameName = "";
        if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
            colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
            // Display name is the uppercased column name plus "Name", e.g. "owner" gives
            // "OWNERName".
            colNameName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase() + "Name";
        }
        if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
            domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
        }
        if (StringUtils.isEmpty(domId)) {
            domId = new String(colName);
        }
        context.put("domId", domId);

        String dbId = (String) colData.get("dbid");
        // The same dbid suffix goes on both names so they stay paired.
        if (StringUtils.isNotBlank(dbId)) {
            colName = colName + "-db-" + dbId;
            colNameName = colNameName + "-db-" + dbId;
        }
        Object selectDomain = colData.get("selectDomain");
        List<String> selectDomainList = new ArrayList<>();
        // selectDomain may be a list or a single value: when its string form contains "[", it is
        // used as a List of domain names, otherwise its string form becomes the only entry, so
        // "dept" yields ["dept"].
        if (selectDomain.toString().indexOf("[") != -1) {
            selectDomainList = (List<String>) selectDomain;
        } else {
            selectDomainList.add(selectDomain.toString());
        }
        // domains not chosen for selection are passed to the template quoted
        List<String> unSelectDomainList = new ArrayList<>();
        // Each of the four fixed domains missing from the selection is added wrapped in single
        // quotes; selecting ["dept", "role"] yields "'group'" and "'position'".
        List<String> domainList = new ArrayList<>();
        domainList.add("dept");
        domainList.add("group");
        domainList.add("role");
        domainList.add("position");
        for (String domain : domainList) {
            // List.contains matches exactly and case-sensitively, so "Dept" would not count as
            // selecting "dept".
            if (!selectDomainList.contains(domain)) {
                unSelectDomainList.add("'" + domain + "'");
            }
        }
        context.put("unSelectDomainList",unSelectDomainList);
        context.put("colNameName", colNameName);
        context.put("colName", colName);
        context.put("colData", colData);
        context.put("ispreview", ispreview);
        String cssClass = "";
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
}
