/*
 * Points a form component's generated links at the form's own controller. For an element whose
 * formid attribute names an entry in the "formEntity" map, the fixed form-page path is replaced in
 * the end-tag markup and in the JS declaration. The replacement is the per-form base path from
 * "formbasepath" joined to the URL that getUrl resolves against that form's controller. Otherwise
 * the component's strings are returned unchanged.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.web;

import ixrano.platform6.eformbpms.generator.entity.GeneratorEntity;
import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.ConverterExtra;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.Map;

import org.dom4j.Element;

public class FormConverterExtra extends BaseConverter implements ConverterExtra {

    @Override
    public H5Component doConvert(Element el, H5Component dom, Map<String, Object> controllerMethod){
        String oldPath = "platform/eform/bpmsCRUDClient/toformJsp";

        Map<String, String> formbasepath =  (Map<String, String>) controllerMethod.get("formbasepath");
        String endTagDom = dom.getEndTagDom();
        String jsinit = dom.getJsInit();
        String declare = dom.getJsdeclare();
        // A missing formid becomes the empty string, so it only matches a map key that is itself
        // empty.
        String formid = el.attributeValue("formid") !=null ? el.attributeValue("formid") :"";

        Map<String, GeneratorEntity> methodMap = (Map<String, GeneratorEntity>) controllerMethod.get("formEntity");

        if (methodMap != null && methodMap.containsKey(formid)){
            GeneratorEntity form = methodMap.get(formid);
            String url = super.getUrl(oldPath, form.getController());
            String baseurl = formbasepath.get(formid);
            endTagDom = endTagDom.replaceAll(oldPath, baseurl +url);
            declare = declare.replaceAll(oldPath, baseurl +url);
        }

        dom.setJsInit(jsinit);
        dom.setEndTagDom(endTagDom);
        dom.setJsdeclare(declare);
        return dom;
    }

}
