/*
 * Fills a Velocity context for plugin-mode templates with module and form names, the package path,
 * the entity names of every table in the form, and the text of third-party controller and service
 * methods. Only the five-argument overload does any work; the six-argument one leaves the context
 * untouched. Method text is de-duplicated by method name, separately for the controller list and
 * the service list.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.common;

import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.entity.GenMethod;
import ixrano.platform6.eformbpms.generator.entity.GeneratorEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorTable;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormTempParaBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.velocity.VelocityContext;

/**
 * 插件模式第三方法模板参数替换
 */
public class PluginTemplate extends FormTempParaBase
{

    public PluginTemplate()
    {
    }

    @Override
    public void velocityParameters(String path, String classname, GeneratorEntity domsave, GeneratorEntity domparse, GenFormEntity form, VelocityContext context)
    {

    }

    @Override
    public void velocityParameters(String path, String classname, GeneratorEntity dommethod, GenFormEntity form, VelocityContext context)
    {
        String moduleName = classname;

        //模块名称(表单名称)
        String formName = form.getFormName();

        //主表
        context.put("formName", StringUtils.capitalize(formName));//$formName string
        context.put("moduleName", StringUtils.capitalize(moduleName));//$moduleName    string
        context.put("moduleNameLower", moduleName);//$moduleNameLower    小写
        context.put("path", path);
        context.put("pathMapping", path.replaceAll("\\.", "/"));

        //表实体名、实体名
        Map<String, String> entityNames = new HashMap<String, String>();
        // The key is the capitalized entity name and the value is the raw one, e.g. "LeaveItem"
        // maps to "leaveItem"; names that capitalize the same collapse into one entry.
        for (GeneratorTable entity : form.getDbMap().values())
        {
            entityNames.put(StringUtils.capitalize(entity.getEntityName()), entity.getEntityName());
        }
        context.put("entityNames", entityNames);

        //三方调用方法
        String controllerMethods = "";

        //三方调用方法
        String serviceMethods = "";

        // These maps record the method names already emitted. The first method with a given name
        // wins and later ones are skipped, e.g. controller list [save, list, save] emits two
        // methods. Because the maps are separate, one name can still appear once in each list.
        Map<String, GenMethod> controllerMethodMark = new HashMap<>();
        Map<String, GenMethod> serviceMethodMark = new HashMap<>();
        // With a null holder both strings stay empty but are still put, so templates always find
        // both keys.
        if (dommethod != null)
        {
            List<GenMethod> controllerMethodList = dommethod.getController();
            List<GenMethod> serviceMethodList = dommethod.getService();

            if (controllerMethodList != null && controllerMethodList.size() > 0)
            {
                for (GenMethod gm : controllerMethodList)
                {
                    if (!controllerMethodMark.keySet().contains(gm.getName()))
                    {
                        controllerMethodMark.put(gm.getName(), gm);
                        // Each kept method is followed by a newline, so non-empty text always ends
                        // with one.
                        controllerMethods += gm.getMethod() + "\n";
                    }
                }
            }

            if (serviceMethodList != null && serviceMethodList.size() > 0)
            {
                for (GenMethod gm : serviceMethodList)
                {
                    if (!serviceMethodMark.keySet().contains(gm.getName()))
                    {
                        serviceMethodMark.put(gm.getName(), gm);
                        // Same rule as for the controller list: a repeated service method name
                        // keeps only its first body.
                        serviceMethods += gm.getMethod() + "\n";
                    }
                }
            }
        }

        context.put("controllerMethods", controllerMethods);
        context.put("serviceMethods", serviceMethods);


    }

}
