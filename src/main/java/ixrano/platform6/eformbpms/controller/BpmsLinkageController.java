/*
 * Runs a linkage class named in the request and returns its result as JSON. The class is loaded
 * without initialisation and is accepted only when it is an EformLinkage with a public
 * getReturnValue(String). It is then created through its no-argument constructor and called with
 * the value parameter. linkageResultType chooses whether the result is read as a List ("1") or a
 * String ("2").
 */
package ixrano.platform6.eformbpms.controller;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eformbpms.linkage.EformLinkage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/eform/linkage")
public class BpmsLinkageController {
    private static Logger logger = LoggerFactory.getLogger(BpmsLinkageController.class);

    @RequestMapping("/setLinkageValue")
    @ResponseBody
    public String setLinkageValue(HttpServletRequest request) {
        String value = request.getParameter("value");
        request.getParameter("linkageColumnid");
        String linkageImpl = request.getParameter("linkageImpl");
        String linkageResultType = request.getParameter("linkageResultType");
        Class<?> linkageImplClass = null;
        try {
            // The false flag defers static initialisation, so a class rejected by the checks below
            // never runs its initialiser.
            linkageImplClass = Class.forName(linkageImpl, false, BpmsLinkageController.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Only an EformLinkage is run: the request names the class.
        if (!EformLinkage.class.isAssignableFrom(linkageImplClass) || !hasReturnValueMethod(linkageImplClass)) {
            // A rejected class yields the JSON for null rather than an error status.
            return JsonHelper.getInstance().writeValueAsString(null);
        }

        Object linkageImplInstance = null;
        try {
            // Requires an accessible no-argument constructor. Failures are only printed.
            linkageImplInstance = linkageImplClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        Object result = null;

        try {
            // Both branches make the same call, and the cast only checks the returned object's
            // type. Any type other than "1" or "2" leaves result null.
            if (linkageResultType.equals("1")) {
                Method method = linkageImplClass.getMethod("getReturnValue", String.class);
                result = (List) method.invoke(linkageImplInstance, value);
            }

            if (linkageResultType.equals("2")) {
                Method method = linkageImplClass.getMethod("getReturnValue", String.class);
                result = (String) method.invoke(linkageImplInstance, value);
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // When a reflection failure was caught above, result is still null and is written as JSON
        // null.
        return JsonHelper.getInstance().writeValueAsString(result);
    }

    private static boolean hasReturnValueMethod(Class<?> linkageImplClass) {
        try {
            // getMethod sees public methods only, inherited ones included, so a non-public
            // getReturnValue fails this check.
            linkageImplClass.getMethod("getReturnValue", String.class);
            return true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }
    }

}
