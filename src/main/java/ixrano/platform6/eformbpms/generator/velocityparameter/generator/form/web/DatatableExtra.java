/*
 * Rewrites the list template's temporary "listpath" and "deletepath" values into full URLs.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.web;

import ixrano.platform6.eformbpms.generator.entity.GenMethod;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaGenExtraBase;

import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * 列表
 *
 */
public class DatatableExtra extends DomTempParaGenExtraBase {
    @Override
    public void velocityParameters(Map<String, Object> controllerMethod, VelocityContext context) {
        String oldlistPath = (String) context.get("listpath");
        String olddeletePath = (String) context.get("deletepath");
        List<GenMethod> controller = (List<GenMethod>) controllerMethod.get("controller");
        String basePath = (String) controllerMethod.get("basepath");
        // Both paths go through the same steps: getUrl with the controller method list, then a
        // basePath prefix.
        String listurl = basePath +  super.getUrl(oldlistPath,controller);
        String deleteurl = basePath +  super.getUrl(olddeletePath,controller);
        // Writing back under the keys that were read makes this run-once per context, because a
        // repeat would prefix basePath again.
        context.put("listpath", listurl);
        context.put("deletepath", deleteurl);
    }
}
