/*
 * Fills the Velocity context for the workflow form layout: two script paths, the print URL, and
 * the add and update workflow URLs. Each URL is basePath plus getUrl's result for a fixed platform
 * path and the controller method list. It also replaces "formcode" with a module-qualified form.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.web;

import ixrano.platform6.eformbpms.generator.GeneratorServerUtils;
import ixrano.platform6.eformbpms.generator.entity.GenMethod;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaGenExtraBase;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * 流程表单布局
 *
 */
public class BpmLayoutExtra extends DomTempParaGenExtraBase {
    @Override
    public void velocityParameters(Map<String, Object> controllerMethod, VelocityContext context) {
        List<GenMethod> controller = (List<GenMethod>) controllerMethod.get("controller");
        String basePath = (String) controllerMethod.get("basepath");
        String webpath = (String) controllerMethod.get("webpath");
        String moduleName = (String) controllerMethod.get("moduleName");
        String formcode = moduleName + GeneratorServerUtils.changeBeginLetterToUpper((String) context.get("formcode"));
        String print = basePath +  super.getUrl("platform/eform/bpmsCRUDClient/toPrint",controller);
        String addbpmurl = basePath +  super.getUrl("platform/eform/bpmsCRUDClient/addbpm",controller);
        String updatebpmurl = basePath +  super.getUrl("platform/eform/bpmsCRUDClient/bpm",controller);
        context.put("jsPath", webpath +".js?_="+new Date().getTime());
        // Each of the two script paths calls new Date() separately, so their timestamps can differ
        // by a millisecond.
        context.put("addjsPath", webpath +"Add.js?_="+new Date().getTime());
        context.put("addbpmurl", addbpmurl);
        context.put("updatebpmurl", updatebpmurl);
        context.put("formcode",formcode);
        context.put("printurl",print);
    }
}
