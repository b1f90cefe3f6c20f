/*
 * Rewrites the template's temporary "urlpath" value into a full URL.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.web;

import ixrano.platform6.eformbpms.generator.entity.GenMethod;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaGenExtraBase;

import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * 主键生成
 *
 */
public class AutocodeBoxExtra extends DomTempParaGenExtraBase {

    @Override
    public void velocityParameters(Map<String, Object> controllerMethod, VelocityContext context){
        String oldPath =  (String)context.get("urlpath");//单个文件的临时url
        List<GenMethod> controller = (List<GenMethod>) controllerMethod.get("controller");
        String basePath = (String) controllerMethod.get("basepath");
        // basePath is prefixed to what getUrl returns for the old path and the controller method
        // list.
        String url =  basePath + super.getUrl(oldPath,controller);
        // The same key is read and then overwritten, so running this twice on one context would
        // prefix basePath twice.
        context.put("urlpath", url);
    }
}
