/*
 * Fills a Velocity context for an anchor navigation tree. It puts in a fresh DOM id, the column
 * data, the tree node list, the preview flag and the trimmed CSS class and style, all read from
 * the column's property map.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * 锚点导航box
 * @ClassName: AnchortreeBox
 */
public class AnchortreeBox extends DomTempParaBase {

    private static final long serialVersionUID = -2774459338763570129L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        String domId = "anchorTree" + ComUtil.getId();
        context.put("domId", domId);
        context.put("colData", colData);
        // labelListValue must be present in colData. An empty string is replaced by a one-node
        // tree whose open root has id -1.
        context.put("labelListValue", ((String) colData.get("labelListValue")).equals("") ? "[{name: \"锚点导航\", isRoot: true, id: \"-1\", open: true}]" : (String) colData.get("labelListValue"));
        context.put("ispreview", ispreview);

        String cssClass = "";
        String cssStyle = "";
        // An absent CSS key leaves the empty string, so the template receives both values whether
        // or not they were configured.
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
