/*
 * Puts three values into the Velocity context for the add-form layout template: the form script
 * path and the save and print URLs.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.web;

import ixrano.platform6.eformbpms.generator.entity.GenMethod;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaGenExtraBase;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * 新增表单布局
 *
 */
public class AddLayoutExtra extends DomTempParaGenExtraBase {
    @Override
    public void velocityParameters(Map<String, Object> controllerMethod, VelocityContext context) {
        List<GenMethod> controller = (List<GenMethod>) controllerMethod.get("controller");
        String basePath = (String) controllerMethod.get("basepath");
        String webpath = (String) controllerMethod.get("webpath");
        // Each URL is basePath followed by what the inherited getUrl returns for a fixed platform
        // path and the "controller" method list.
        String saveurl = basePath +  super.getUrl("platform/eform/bpmsCRUDClient/edit",controller);
        String print = basePath +  super.getUrl("platform/eform/bpmsCRUDClient/toPrint",controller);
        // The current time in milliseconds is appended as a query parameter, so each generation
        // gives a different script URL, for example "xx.js?_=1700000000000".
        context.put("jsPath", webpath +".js?_="+new Date().getTime());
        context.put("saveurl", saveurl);
        context.put("printurl", print);

    }
}
