/*
 * Rewrites a tree button's init script so its form-page and delete links point at generated
 * controllers. The form-page rewrite happens only for a formid known to "formEntity". The delete
 * URL is looked up with the table name of the element's grandparent attached as a query string,
 * and is always applied under the shared "basepath".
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

/**
 * Same as the toolbar converter without export: rewrites the form-page path for a known formid,
 * then the tree's node-delete path.
 */
public class TreeButtonConverterExtra extends BaseConverter implements ConverterExtra {

    @Override
    public H5Component doConvert(Element el, H5Component dom, Map<String, Object> controllerMethod){
        String oldPath = "platform/eform/bpmsCRUDClient/toformJsp";

        String deleteOldPath = "platform/eform/bpmsCRUDClient/deleteTableRow.json";

        String basepath = (String) controllerMethod.get("basepath");

        Map<String, String> formbasepath =  (Map<String, String>) controllerMethod.get("formbasepath");

        List<GenMethod> methods = (List<GenMethod>) controllerMethod.get("controller");

        String initStr = dom.getJsInit();
        // A missing formid is looked up as the empty string.
        String formid = el.attributeValue("formid") !=null ? el.attributeValue("formid") :"";

        Map<String, GeneratorEntity> methodMap = (Map<String, GeneratorEntity>) controllerMethod.get("formEntity");

        if (methodMap != null && methodMap.containsKey(formid)){
            GeneratorEntity form = methodMap.get(formid);
            String url = super.getUrl(oldPath, form.getController());
            String baseurl = formbasepath.get(formid);
            initStr = initStr.replaceAll(oldPath, baseurl +url);
        }

        // The tree's own delete method: its old path carries the tree's table name, unlike the table's.
        String tablename = el.getParent().getParent().attributeValue("tablename");
        // E.g. tablename "org" resolves the key ".../deleteTableRow.json?tableName=org"; the
        // replacement below matches only the path without its query, so any query text that
        // follows it in the script stays behind the new URL.
        String deletePath = super.getUrl(deleteOldPath + "?tableName=" + tablename, methods);

        initStr = initStr.replaceAll(deleteOldPath, basepath + deletePath);
        dom.setJsInit(initStr);
        return dom;
    }

}
