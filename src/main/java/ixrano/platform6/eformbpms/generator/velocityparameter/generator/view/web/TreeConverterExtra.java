/*
 * Repoints a tree component's load and search requests in its init script from the generic CRUD
 * client to the generated controller, each prefixed with the shared "basepath".
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.web;

import ixrano.platform6.eformbpms.generator.entity.GenMethod;
import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.ConverterExtra;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class TreeConverterExtra extends BaseConverter implements ConverterExtra {

    @Override
    public H5Component doConvert(Element el, H5Component dom, Map<String, Object> controllerMethod){
        // An absent or empty level falls back to "2", and the level is part of the lookup key:
        // level "3" gives .../gettree/3.
        String level = StringUtils.isEmpty(el.attributeValue("level")) ? "2" : el.attributeValue("level");

        String pathGet = "platform/eform/bpmsCRUDClient/gettree/" + level;
        String pathSearch = "platform/eform/bpmsCRUDClient/searchTree";
        String basepath = (String) controllerMethod.get("basepath");
        List<GenMethod> methods = (List<GenMethod>) controllerMethod.get("controller");

        String initStr = dom.getJsInit();
        String url = super.getUrl(pathGet, methods);
        // replace matches literally, so only the exact path with this level is rewritten.
        initStr = initStr.replace(pathGet, basepath + url);

        url = super.getUrl(pathSearch, methods);
        initStr = initStr.replace(pathSearch, basepath + url);
        dom.setJsInit(initStr);
        return dom;
    }

}
