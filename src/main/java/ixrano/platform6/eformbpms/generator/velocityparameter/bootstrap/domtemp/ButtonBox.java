/*
 * Puts a plain button's DOM id, column data, preview flag and trimmed CSS class and style into the
 * Velocity context.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * 通用按钮box
 * @ClassName: ButtonBox
 */
public class ButtonBox extends DomTempParaBase {

    private static final long serialVersionUID = -2774459338763570129L;

    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {
        // Unlike the column-bound boxes, domId has no fallback to a column name and stays empty
        // when the key is missing or empty.
        String domId = "";
        if (colData.containsKey("domId")) {
            domId = (String) colData.get("domId");
        }

        context.put("domId", domId);
        context.put("colData", colData);
        context.put("ispreview", ispreview);

        String cssClass = "";
        String cssStyle = "";
        if (colData.containsKey("css_class")) {
            cssClass = ((String) colData.get("css_class")).trim();
        }
        // Each CSS value is trimmed only if present, and a present key must hold a non-null
        // String.
        if (colData.containsKey("css_style")) {
            cssStyle = ((String) colData.get("css_style")).trim();
        }
        context.put("cssClass", cssClass);
        context.put("cssStyle", cssStyle);
    }
}
