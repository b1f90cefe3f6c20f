/*
 * Adds nothing to the context, so the image template renders with the values already in it.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.web;

import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaGenExtraBase;

import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * 图像
 *
 */
public class PhotoBoxExtra extends DomTempParaGenExtraBase {
    @Override
    public void velocityParameters(Map<String, Object> controllerMethod, VelocityContext context) {
    }
}
