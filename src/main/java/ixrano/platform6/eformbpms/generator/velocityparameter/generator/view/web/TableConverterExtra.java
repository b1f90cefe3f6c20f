/*
 * Rewrites the data-loading URL in a table component's init script to the generated controller's
 * URL under the module base path. For workflow tables it also renames the FlowListEditor call in
 * the declaration. The lookup path is rebuilt exactly as the script holds it, from the parent
 * view's id and version, the table's id and its isbpm flag.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.web;

import ixrano.platform6.eformbpms.generator.GeneratorServerUtils;
import ixrano.platform6.eformbpms.generator.entity.GenMethod;
import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.ConverterExtra;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class TableConverterExtra extends BaseConverter implements ConverterExtra {

    @Override
    public H5Component doConvert(Element el, H5Component dom, Map<String, Object> controllerMethod){

        String viewid = el.getParent().attributeValue("id");
        // Missing attributes default to version "V1" and isbpm "N"; e.g. view "orders", table
        // "grid" and no flags give .../selectTableComponentData/orders/grid/N/V1.
        String version = el.getParent().attributeValue("version")==null ? "V1" :  el.getParent().attributeValue("version");
        String tableComponentid = el.attributeValue("id");
        String isbpm = el.attributeValue("isbpm") == null ?"N" :  el.attributeValue("isbpm");
        String path = "./eform/bpmsEformDataOptionsController/dataOperating/selectTableComponentData/"+ viewid + "/"+ tableComponentid +"/" + isbpm + "/" + version;
        String basepath = (String) controllerMethod.get("basepath");
        List<GenMethod> methods = (List<GenMethod>) controllerMethod.get("controller");

        String moduleName = (String) controllerMethod.get("moduleName");
        
        String url = super.getUrl(path, methods);
        String initStr = dom.getJsInit();
        initStr = initStr.replace(path, basepath + url);
        
        // Only the exact upper-case "Y" counts as a workflow table; any other value leaves the
        // declaration untouched.
        if(isbpm.equals("Y")){
            String de = dom.getJsdeclare();
            String formcode = el.attributeValue("formcode");
            String rep="FlowListEditor('"+formcode+"');";
            de = de.replace(rep, "FlowListEditor('"+moduleName+ GeneratorServerUtils.changeBeginLetterToUpper(formcode)+"');");      
            dom.setJsdeclare(de);
        }
        
        dom.setJsInit(initStr);
        return dom;
    }

}
