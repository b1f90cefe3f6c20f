/*
 * Redirects a table toolbar's button links in the init script from the generic CRUD endpoints to
 * generated ones. The form-page path is rewritten only when the element's formid is a key of
 * "formEntity", using that form's base path and controller. The row-delete and export paths are
 * always rewritten, resolved against the view's own controller methods and prefixed with the
 * shared "basepath".
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.web;

import ixrano.platform6.eformbpms.generator.entity.GenMethod;
import ixrano.platform6.eformbpms.generator.entity.GeneratorEntity;
import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.ConverterExtra;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class TableToolbarButtonConverterExtra extends BaseConverter implements ConverterExtra {

    @Override
    public H5Component doConvert(Element el, H5Component dom, Map<String, Object> controllerMethod){

        String oldPath = "platform/eform/bpmsCRUDClient/toformJsp";

        String deleteOldPath = "platform/eform/bpmsCRUDClient/deleteTableRow.json";

        String exportOldPath = "platform/eform/bpmsEformDataOptionsController/dataOperating/exportServerData";

        String basepath = (String) controllerMethod.get("basepath");

        Map<String, String> formbasepath =  (Map<String, String>) controllerMethod.get("formbasepath");

        List<GenMethod> methods = (List<GenMethod>) controllerMethod.get("controller");

        String initStr = dom.getJsInit();
        String formid = el.attributeValue("formid") !=null ? el.attributeValue("formid") :"";

        Map<String, GeneratorEntity> methodMap = (Map<String, GeneratorEntity>) controllerMethod.get("formEntity");

        // Forms not in the map keep the generic form-page path in the script.
        if (methodMap != null && methodMap.containsKey(formid)){
            GeneratorEntity form = methodMap.get(formid);
            String url = super.getUrl(oldPath, form.getController());
            String baseurl = formbasepath.get(formid);
            initStr = initStr.replaceAll(oldPath, baseurl +url);
        }

        String deletePath = super.getUrl(deleteOldPath, methods);

        String exportPath = super.getUrl(exportOldPath, methods);

        // replaceAll reads each old path as a regular expression, so the dot in the delete path
        // matches any character as well as a literal dot.
        initStr = initStr.replaceAll(deleteOldPath, basepath + deletePath);
        initStr = initStr.replaceAll(exportOldPath, basepath + exportPath);
        dom.setJsInit(initStr);
        return dom;
    }

}
