/*
 * Builds two JSTL date-formatting tags as strings for the date template, one for a date and one
 * for a date with a time.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.web;

import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaGenExtraBase;

import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * 日期
 *
 */
public class DateBoxExtra extends DomTempParaGenExtraBase {
    @Override
    public void velocityParameters(Map<String, Object> controllerMethod, VelocityContext context) {
        String colName = (String) context.get("colName");
        // For colName "birthday" this gives <fmt:formatDate pattern='yyyy-MM-dd'
        // value='${map["birthday"]}'/>. A null colName becomes the text "null".
        context.put("dateValue", "<fmt:formatDate pattern='yyyy-MM-dd' value='${map[\"" + colName + "\"]}'/>");
        context.put("datetimeValue", "<fmt:formatDate pattern='yyyy-MM-dd HH:mm' value='${map[\"" + colName + "\"]}'/>");
    }
}
