/*
 * Gives the virtual field template its "urlpath" value, built from the fixed getVirtualValue
 * plugin path.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.web;

import ixrano.platform6.eformbpms.generator.entity.GenMethod;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaGenExtraBase;

import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * 虚拟字段
 *
 */
public class VirtualBoxExtra extends DomTempParaGenExtraBase {
    @Override
    public void velocityParameters(Map<String, Object> controllerMethod, VelocityContext context) {
        String oldPath = "platform/eform/plugin/getVirtualValue";
        List<GenMethod> controller = (List<GenMethod>) controllerMethod.get("controller");
        String basePath = (String) controllerMethod.get("basepath");
        // getUrl receives the fixed path and the controller method list, and basePath is prefixed
        // to its result. The result replaces any "urlpath" already in the context.
        String url = basePath + super.getUrl(oldPath, controller);
        context.put("urlpath", url);
    }
}
