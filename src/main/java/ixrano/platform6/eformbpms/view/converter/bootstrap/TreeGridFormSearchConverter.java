/*
 * Turns a search-area XML element into an H5Component for an advanced-search dialog attached to a
 * grid. The component holds a hidden form of field controls, a toolbar button, and JavaScript that
 * opens the form in a layer popup and reloads the grid with the entered values. doConvert reads
 * table-level attributes from the element's great-grandparent and the view id from one level above
 * that. It then walks the element's children once, adding markup to one buffer and per-control
 * startup script to another. After the loop it builds the shared script: the search function,
 * Enter-key blocking, popup opening and picker setup. The per-control script is appended after the
 * shared script.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * Keeps no fields, so one instance can convert any number of elements; all state lives in locals
 * of doConvert.
 */
public class TreeGridFormSearchConverter extends BaseConverter implements Converter {

    /**
     * Needs el to sit at least four levels deep, because the table attributes are read three
     * levels up and the view id four levels up; a shallower element makes getParent() return null
     * and the chain throws.
     */
    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        // The table id is read with attribute(...).getValue(), so a table element without an id
        // attribute throws here. The other attributes use attributeValue and tolerate absence.
        // Every generated element id and JS function name is suffixed with this value.
        String tableid = el.getParent().getParent().getParent().attribute("id").getValue();
        // An absent view id stays null, and string concatenation later writes it into the script
        // as the literal 'null'.
        String viewid = el.getParent().getParent().getParent().getParent().attributeValue("id");
        // Defaults to "V1" when the table element has no version attribute; the value is only
        // passed through in the search request.
        String version = el.getParent().getParent().getParent().attributeValue("version")==null?"V1":el.getParent().getParent().getParent().attributeValue("version");
        // Not defaulted: an absent root becomes the JS string 'null' in the generated rootVal
        // assignment.
        String root = el.getParent().getParent().getParent().attributeValue("root");
        // Defaults to "N"; only the exact value "Y" adds the workflow-state parameter to the
        // search.
        String isbpm = el.getParent().getParent().getParent().attributeValue("isbpm")==null?"N":el.getParent().getParent().getParent().attributeValue("isbpm");
        // An empty width or height falls back later to a 650px-wide, 200px-high popup.
        String width = el.attributeValue("areawidth")==null? "" : el.attributeValue("areawidth");
        String height = el.attributeValue("areaheight")==null? "" : el.attributeValue("areaheight");

        H5Component ret = new H5Component();
        Iterator<?> it = el.elementIterator();
        StringBuilder temp = new StringBuilder();
        StringBuilder ctrlInitJstemp =new StringBuilder();
        // The outer div is hidden until the popup shows it. With tableid "grid1" the ids are
        // searchDialoggrid1, used as the popup content, and searchformgrid1, which is serialized
        // for the search and guarded against Enter.
        temp.append("<div id=\"searchDialog" + tableid + "\" style=\"width:100%;overflow: auto;display: none\" class=\"form-inline\"> <form id=\"searchform" + tableid + "\" > ");
        while(it.hasNext()){
            // Each direct child is one search field, apart from an "events" child. A child whose
            // formControl is missing or matches no branch below adds no markup and no script.
            Element filed = (Element)it.next();
            if (filed.getName().equals("events"))
                continue;

            // Absent attributes become empty strings, so later concatenation never writes the text
            // "null" for them.
            String control = filed.attribute("formControl") != null ? filed.attribute("formControl").getValue() : "";
            String name = filed.attribute("name")!=null ? filed.attribute("name").getValue() : "";
            String formFiledID = filed.attribute("formFiledID")!=null ? filed.attribute("formFiledID").getValue() : "";
            String LookupType = filed.attribute("LookupType")!=null ? filed.attribute("LookupType").getValue() : "";
            String defaultValue = filed.attribute("defaultValue")!=null ? filed.attribute("defaultValue").getValue() : "";
            String customPageUrl = filed.attribute("customPageUrl")!=null ? filed.attribute("customPageUrl").getValue() : "";

            // A plain text field has one input whose id and name are both formFiledID, so the
            // serialized form uses the field id as the parameter key.
            if (control.equals("text")) {
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+ name +"</div><div class=\"input-group-sm col-xs-9 cellcontrol\"><input type=\"text\" value=\""+defaultValue+"\" id=\""+formFiledID+"\" name=\""+formFiledID+"\"\n");
                temp.append("\tclass=\"form-control input-sm cellinput\">\n");
                temp.append("</div></div>\n");
            } else if (control.equals("date")) {
                // date range: a start field and an end field, each with a calendar button
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
                temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol \">\n");
                // Range fields post two keys, formFiledID + "_START" and formFiledID + "_END"; for
                // a field CDATE the server receives CDATE_START and CDATE_END. Both inputs start
                // with the same defaultValue.
                temp.append("<input type=\"text\" class=\"form-control cellinput-addon date-picker\"  value=\""+defaultValue+"\" id=\""+formFiledID+"_START\" name=\""+formFiledID+"_START\" >\n");
                temp.append("<span id=\""+formFiledID+"_START_button\" class=\"input-group-addon data-box-act\">\n");
                temp.append("\t<i class=\"glyphicon glyphicon-calendar\"></i>\n");
                temp.append("</span>\n");
                temp.append("</div>\n");
                temp.append("</div>\n");
                // The calendar button opens the picker of its own input. The picker itself is
                // created by the shared .date-picker setup that the script builds after the loop.
                ctrlInitJstemp.append("$('#"+formFiledID+"_START_button').click(function(e){\n");
                ctrlInitJstemp.append("\t\t\t$('#"+ formFiledID +"_START').datepicker('show');\n");
                ctrlInitJstemp.append("\t\t\t$('#"+ formFiledID +"_START').datepicker().trigger('click');\n");
                ctrlInitJstemp.append("}); \n");

                temp.append("<div class=\"col-xs-6 formcell\">\n");
                // The end cell shows a fixed separator label instead of the field name, though its
                // tooltip still carries the name.
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">至</div>\n");
                temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol \">\n");
                temp.append("<input type=\"text\" class=\"form-control cellinput-addon date-picker\"  value=\""+defaultValue+"\" id=\""+formFiledID+"_END\" name=\""+formFiledID+"_END\" >\n");
                temp.append("<span id=\""+formFiledID+"_END_button\" class=\"input-group-addon data-box-act\">\n");
                temp.append("\t<i class=\"glyphicon glyphicon-calendar\"></i>\n");
                temp.append("</span>\n");
                temp.append("</div>\n");
                temp.append("</div>\n");

                ctrlInitJstemp.append("$('#"+formFiledID+"_END_button').click(function(e){\n");
                ctrlInitJstemp.append("\t\t\t$('#"+ formFiledID +"_END').datepicker('show');\n");
                ctrlInitJstemp.append("\t\t\t$('#"+ formFiledID +"_END').datepicker().trigger('click');\n");
                ctrlInitJstemp.append("}); \n");
            } else if (control.equals("dateTime")) {
                // Same start/end structure as the date range, but the inputs carry the time-picker
                // class and the buttons drive datetimepicker, which the shared time-picker setup
                // creates.
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
                temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol \">\n");
                temp.append("<input type=\"text\" class=\"form-control cellinput-addon time-picker\"  value=\""+defaultValue+"\" id=\""+formFiledID+"_START\" name=\""+formFiledID+"_START\" >\n");
                temp.append("<span id=\""+formFiledID+"_START_button\" class=\"input-group-addon data-box-act\">\n");
                temp.append("\t<i class=\"glyphicon glyphicon-calendar\"></i>\n");
                temp.append("</span>\n");
                temp.append("</div>\n");
                temp.append("</div>\n");
                ctrlInitJstemp.append("$('#"+formFiledID+"_START_button').click(function(e){\n");
                ctrlInitJstemp.append("\t\t\t$('#"+ formFiledID +"_START').datetimepicker('show');\n");
                ctrlInitJstemp.append("\t\t\t$('#"+ formFiledID +"_START').datetimepicker().trigger('click');\n");
                ctrlInitJstemp.append("}); \n");

                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">至</div>\n");
                temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol \">\n");
                temp.append("<input type=\"text\" class=\"form-control cellinput-addon time-picker\"  value=\""+defaultValue+"\" id=\""+formFiledID+"_END\" name=\""+formFiledID+"_END\" >\n");
                temp.append("<span id=\""+formFiledID+"_END_button\" class=\"input-group-addon data-box-act\">\n");
                temp.append("\t<i class=\"glyphicon glyphicon-calendar\"></i>\n");
                temp.append("</span>\n");
                temp.append("</div>\n");
                temp.append("</div>\n");

                ctrlInitJstemp.append("$('#"+formFiledID+"_END_button').click(function(e){\n");
                ctrlInitJstemp.append("\t\t\t$('#"+ formFiledID +"_END').datetimepicker('show');\n");
                ctrlInitJstemp.append("\t\t\t$('#"+ formFiledID +"_END').datetimepicker().trigger('click');\n");
                ctrlInitJstemp.append("}); \n");

            } else if (control.equals("number")) {
                // Numeric ranges also post _START and _END keys. Min, max, step and precision are
                // passed only as data attributes to whatever handles data-trigger="spinner"; this
                // converter emits no script for them.
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
                temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol spinner\" data-trigger=\"spinner\">\n");
                // The spin-up and spin-down links use href="javascript:;" so clicking them does
                // not navigate.
                temp.append("<input type=\"text\" class=\"form-control cellinput-addon\" value=\""+defaultValue+"\" id=\""+formFiledID+"_START\" name=\""+formFiledID+"_START\" data-min=\"0\" data-max=\"999999999999\" data-step=\"1\" data-precision=\"0\">\n");
                temp.append("<span class=\"input-group-addon\">\n");
                temp.append("\t<a href=\"javascript:;\" class=\"spin-up\" data-spin=\"up\"><i class=\"fa fa-caret-up\"></i></a>\n");
                temp.append("\t<a href=\"javascript:;\" class=\"spin-down\" data-spin=\"down\"><i class=\"fa fa-caret-down\"></i></a>\n");
                temp.append("</span>\n");
                temp.append("</div>\n");
                temp.append("</div>\n");

                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">至</div>\n");
                temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol spinner\" data-trigger=\"spinner\">\n");
                temp.append("<input type=\"text\" class=\"form-control cellinput-addon\" value=\""+defaultValue+"\" id=\""+formFiledID+"_END\" name=\""+formFiledID+"_END\" data-min=\"0\" data-max=\"999999999999\" data-step=\"1\" data-precision=\"0\">\n");
                temp.append("<span class=\"input-group-addon\">\n");
                temp.append("\t<a href=\"javascript:;\" class=\"spin-up\" data-spin=\"up\"><i class=\"fa fa-caret-up\"></i></a>\n");
                temp.append("\t<a href=\"javascript:;\" class=\"spin-down\" data-spin=\"down\"><i class=\"fa fa-caret-down\"></i></a>\n");
                temp.append("</span>\n");
                temp.append("</div>\n");
                temp.append("</div>\n");
            } else if (control.equals("select")) {
                // Emits a pt6:h5select tag rather than HTML; the tag is expanded by its own
                // renderer, with LookupType passed as lookupCode.
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
                temp.append("<div class=\"input-group-sm col-xs-9 cellcontrol\">\n");
                temp.append(" <pt6:h5select css_class=\"form-control input-sm cellinput\" defaultValue=\""+defaultValue+"\" id=\"" + formFiledID + "\" name=\"" + formFiledID + "\" title=\""+name + "\" isNull=\"true\" lookupCode=\"" + LookupType + "\" />\n");
                temp.append("</div></div>\n");
            } else if (control.equals("checkbox")) {
                // Checkbox and radio fields also emit pt6 tags that take the lookup code and
                // default value; both pass canUse="0".
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
                temp.append("<div class=\"input-group-sm col-xs-9 cellcontrol\">\n");
                temp.append(" <pt6:h5checkbox css_class=\"checkbox-inline\"  canUse=\"0\" defaultValue=\""+defaultValue+"\" id=\"" + formFiledID + "\" name=\"" + formFiledID + "\" title=\""+name + "\"  lookupCode=\"" + LookupType + "\" />\n");
                temp.append("</div></div>\n");
            } else if (control.equals("radio")) {
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
                temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\">\n");
                temp.append(" <pt6:h5radio css_class=\"radio-inline\"  canUse=\"0\" defaultValue=\""+defaultValue+"\" id=\"" + formFiledID + "\" name=\"" + formFiledID + "\" title=\""+name + "\"  lookupCode=\"" + LookupType + "\" />\n");
                temp.append("</div></div>\n");
            } else if (control.equals("userSelect")) {
                // Picker fields use two inputs: a hidden one named formFiledID for the chosen
                // value and a visible one with an "Alias" suffix for its display text. Both sit
                // inside the form, so both are serialized.
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
                temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\"" + formFiledID + "\" name=\"" + formFiledID + "\">\n");
                temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\"" + formFiledID + "Alias\" name=\"" + formFiledID + "Alias\" >\n");
                temp.append("  <span class=\"input-group-addon\">\n");
                temp.append("   <i class=\"glyphicon glyphicon-user\"></i>\n");
                temp.append(" </span>\n");
                temp.append("</div></div>\n");

                // A new H5CommonSelect is constructed on every focus of the alias input, told
                // which hidden and which text input to fill; viewScope is fixed to 'currentOrg'.
                ctrlInitJstemp.append("$('#" + formFiledID + "Alias').on('focus',function(e){\n");
                ctrlInitJstemp.append("\tnew H5CommonSelect({type:'userSelect', idFiled:'" + formFiledID + "',textFiled:'" + formFiledID + "Alias',viewScope:'currentOrg'});\n");
                ctrlInitJstemp.append("}); \n");
            } else if (control.equals("deptSelect")) {
                // Same markup and focus handler as the user picker; only the type handed to
                // H5CommonSelect differs. The same holds for the org, group, position and role
                // branches below.
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
                temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\"" + formFiledID + "\" name=\"" + formFiledID + "\">\n");
                temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\"" + formFiledID + "Alias\" name=\"" + formFiledID + "Alias\" >\n");
                temp.append("  <span class=\"input-group-addon\">\n");
                temp.append("    <i class=\"glyphicon glyphicon-user\"></i>\n");
                temp.append(" </span>\n");
                temp.append("</div></div>\n");

                ctrlInitJstemp.append("$('#" + formFiledID + "Alias').on('focus',function(e){\n");
                ctrlInitJstemp.append("\tnew H5CommonSelect({type:'deptSelect', idFiled:'" + formFiledID + "',textFiled:'" + formFiledID + "Alias',viewScope:'currentOrg'});\n");
                ctrlInitJstemp.append("}); \n");
            } else if (control.equals("orgSelect")) {
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
                temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\"" + formFiledID + "\" name=\"" + formFiledID + "\">\n");
                temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\"" + formFiledID + "Alias\" name=\"" + formFiledID + "Alias\" >\n");
                temp.append("  <span class=\"input-group-addon\">\n");
                temp.append("    <i class=\"glyphicon glyphicon-user\"></i>\n");
                temp.append(" </span>\n");
                temp.append("</div></div>\n");

                ctrlInitJstemp.append("$('#" + formFiledID + "Alias').on('focus',function(e){\n");
                ctrlInitJstemp.append("\tnew H5CommonSelect({type:'orgSelect', idFiled:'" + formFiledID + "',textFiled:'" + formFiledID + "Alias',viewScope:'currentOrg'});\n");
                ctrlInitJstemp.append("}); \n");
            } else if (control.equals("groupSelect")) {
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
                temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\"" + formFiledID + "\" name=\"" + formFiledID + "\">\n");
                temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\"" + formFiledID + "Alias\" name=\"" + formFiledID + "Alias\" >\n");
                temp.append("  <span class=\"input-group-addon\">\n");
                temp.append("   <i class=\"glyphicon glyphicon-user\"></i>\n");
                temp.append(" </span>\n");
                temp.append("</div></div>\n");

                ctrlInitJstemp.append("$('#" + formFiledID + "Alias').on('focus',function(e){\n");
                ctrlInitJstemp.append("\tnew H5CommonSelect({type:'groupSelect', idFiled:'" + formFiledID + "',textFiled:'" + formFiledID + "Alias',viewScope:'currentOrg'});\n");
                ctrlInitJstemp.append("}); \n");
            } else if (control.equals("positionSelect")) {
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
                temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\"" + formFiledID + "\" name=\"" + formFiledID + "\">\n");
                temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\"" + formFiledID + "Alias\" name=\"" + formFiledID + "Alias\" >\n");
                temp.append("  <span class=\"input-group-addon\">\n");
                temp.append("   <i class=\"glyphicon glyphicon-user\"></i>\n");
                temp.append(" </span>\n");
                temp.append("</div></div>\n");

                ctrlInitJstemp.append("$('#" + formFiledID + "Alias').on('focus',function(e){\n");
                ctrlInitJstemp.append("\tnew H5CommonSelect({type:'positionSelect', idFiled:'" + formFiledID + "',textFiled:'" + formFiledID + "Alias',viewScope:'currentOrg'});\n");
                ctrlInitJstemp.append("}); \n");
            } else if (control.equals("roleSelect")) {
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+name+"</div>\n");
                temp.append("<div class=\"input-group input-group-sm col-xs-9 cellcontrol\"> <input type=\"hidden\"  id=\"" + formFiledID + "\" name=\"" + formFiledID + "\">\n");
                temp.append("  <input class=\"form-control input-sm cellinput-addon\" type=\"text\" id=\"" + formFiledID + "Alias\" name=\"" + formFiledID + "Alias\" >\n");
                temp.append("  <span class=\"input-group-addon\">\n");
                temp.append("   <i class=\"glyphicon glyphicon-user\"></i>\n");
                temp.append(" </span>\n");
                temp.append("</div></div>\n");

                ctrlInitJstemp.append("$('#" + formFiledID + "Alias').on('focus',function(e){\n");
                ctrlInitJstemp.append("\tnew H5CommonSelect({type:'roleSelect', idFiled:'" + formFiledID + "',textFiled:'" + formFiledID + "Alias',viewScope:'currentOrg'});\n");
                ctrlInitJstemp.append("}); \n");
            } else if (control.equals("customPage")) {
                // A custom-page field is read-only, so its value can only come from the dialog
                // opened on click.
                temp.append("<div class=\"col-xs-6 formcell\">\n");
                temp.append("<div class=\"col-xs-3 celllabel\" title=\""+name+"\">"+ name +"</div><div class=\"input-group-sm col-xs-9 cellcontrol\"><input type=\"text\" value=\""+defaultValue+"\" id=\""+formFiledID+"\" name=\""+formFiledID+"\"\n");
                temp.append("\tclass=\"form-control input-sm cellinput\" readonly=\"readonly\">\n");
                temp.append("</div></div>\n");

                // On click, openCustomDialogLayer receives the field id and the configured
                // customPageUrl. The callback passed here is empty, so filling the field depends
                // on that function.
                ctrlInitJstemp.append("$('#"+formFiledID+"').on('click',function(e){\n");
                ctrlInitJstemp.append("  openCustomDialogLayer('" + formFiledID + "', '" + customPageUrl + "',function callBack(retData){},'','','');\n");
                ctrlInitJstemp.append(" });\n");
            }
        }
        // Closes the form and the hidden dialog div opened before the loop.
        temp.append("</form></div>\n");
        // The block DOM carries the dialog markup, while the start and end tags wrap the toolbar
        // button that opens it.
        ret.setBlockDom(temp.toString());
        // The button id searchAll + tableid is the hook for the click handler bound in the script;
        // its label and title read "advanced search".
        ret.setStartTagDom("<div class=\"input-group-btn form-tool-searchbtn\"><a id=\"searchAll" + tableid + "\" " +
                "href=\"javascript:void(0)\" class=\"btn btn-defaul btn-sm\" role=\"button\" title=\"高级查询\">高级查询 <span class=\"caret\"></span></a>\n");
        ret.setEndTagDom("</div>\n");

        StringBuilder sb = new StringBuilder();
        // The search function name carries the table id, so several grids on one page each get
        // their own function.
        sb.append("function searchData" + tableid + "(){\n");
        // root is written as a string literal. If it mentions pageParams., it is evaluated at run
        // time to resolve the actual root id from page parameters.
        sb.append("var rootVal = '"+root+"';  \n");
        sb.append("if (rootVal.indexOf('pageParams.') != -1) { \n");
        sb.append(" rootVal = eval(rootVal) \n");
        sb.append(" }\n");
        sb.append("\tvar searchLevel = $(\"#searchLevel" + tableid + "\").val(); \n");
        // Collects every named input in this table's search form, including the _START/_END and
        // Alias fields, into one object.
        sb.append(" var para = serializeObjectForEform($(\"#searchform" + tableid + "\"));\n");

        // bpmState is read from an element named tableid + "workFlowSelect", which must exist on
        // the page when isbpm is "Y".
        if (isbpm.equals("Y"))
            sb.append(" para.bpmState = $('#"+ tableid + "workFlowSelect').val();\n");

        // The request sends the field values as a JSON string in param, with isSearch set to 1,
        // together with the root, view, table, isbpm and version values fixed at conversion time.
        sb.append("\tvar searchdata = {\n");
        sb.append("\t\tkeyWord: null,\n");
        sb.append("\t\tparam:JSON.stringify(para),\n");
        sb.append("     isSearch : 1, \n");
        sb.append("     rootid : rootVal, \n");
        sb.append("     viewid : '" + viewid +"', \n");
        sb.append("     tableComponentid : '" + tableid +"', \n");
        sb.append("     isbpm : '" + isbpm +"', \n");
        sb.append("     version : '" + version +"', \n");
        sb.append("\t};\n");
        // Stores the last search in page-global variables named after the table and clears the
        // keyword one, so other script on the page can read the current criteria.
        sb.append(tableid + "KeyWordIn=\"\";\n");
        sb.append(tableid + "ParamIn=JSON.stringify(para);\n");
        // Reloads the grid with the search payload. The next statement then resets isSearch to 0,
        // so later grid reloads no longer carry isSearch 1.
        sb.append("\t$('#").append(tableid).append("').jqGrid('setGridParam',{datatype: 'json',\n");
        sb.append("\t\tpostData: searchdata}).trigger(\"reloadGrid\"); \n");
        sb.append("\t$('#").append(tableid).append("').jqGrid('setGridParam',{datatype: 'json',postData: {isSearch : 0}});\n");
        sb.append("};\n");
        // Returning false on key code 13 stops Enter from submitting the form natively; searches
        // run only through the popup buttons.
        sb.append("$(\"#searchform" + tableid + "\").on('keydown', function (e) {\n");
        sb.append("\t\tif (e.keyCode == '13') {\n");
        sb.append("\t\t\treturn false;\n");
        sb.append("\t\t}\n");
        sb.append("\t});\n");
        sb.append("$('#searchAll" + tableid + "').bind('click',function(){\n");

        // width is inserted as a bare JS number, so areawidth must be numeric text; the fallback
        // is 650.
        if (StringUtils.isNotEmpty(width))
            sb.append("var contentWidth = " + width + ";\n");
        else
            sb.append("var contentWidth = 650;\n");

        sb.append("var top =  $(this).offset().top + $(this).outerHeight(true);\n");
        // Right-aligns the popup with the button. A button at left 400 with outer width 100 and
        // contentWidth 650 gives left -150, so the next line shrinks the popup to 500px wide and
        // places it at 0.
        sb.append("var left = $(this).offset().left + $(this).outerWidth() - contentWidth;\n");
        sb.append("if (left < 0){contentWidth = contentWidth + left; left = 0}\n");
        sb.append("var text = $(this).text();\n");
        // The button's text and inner width are captured here because the success callback reuses
        // them for the label drawn on the popup.
        sb.append("var width = $(this).innerWidth();\n");
        sb.append("layer.config({\n");
        sb.append("\t  extend: 'skin/layer-bootstrap.css'\n");
        sb.append("});\n");
        // Type 1 shows existing page content, here the hidden search dialog. There is no title bar
        // or close button, and clicking the shade outside closes it.
        sb.append("layer.open({\n");
        sb.append("\ttype: 1,\n");
        sb.append("\tshift: 5,\n");
        sb.append("\ttitle: false,\n");
        sb.append("\tscrollbar: false,\n");
        sb.append("\tmove : false,\n");
        sb.append(" area:[\n");
        sb.append("contentWidth + 'px',\n");
        // areaheight is wrapped as a pixel string, for example "300" becomes '300px'; empty gives
        // '200px'.
        if (StringUtils.isNotEmpty(height))
            sb.append("'" + height + "px'],\n");
        else
            sb.append("'200px'],\n");
        sb.append("\toffset: [top + 'px', left + 'px'],\n");
        sb.append("\tcloseBtn: 0,\n");
        sb.append("\tshadeClose: true,\n");
        // The three buttons (search, clear, cancel) map in order to the yes, btn2 and btn3
        // callbacks below.
        sb.append("\tbtn: ['查询', '清空', '取消'],\n");
        sb.append("\tcontent: $('#searchDialog" + tableid + "'),\n");
        sb.append("\tsuccess : function(layero, index) {\n");
        // Adds a label showing the button's text on top of the popup at the button's width;
        // clicking it closes the popup.
        sb.append("\t\tvar serachLabel = $('<div class=\"serachLabel\"><span>'+ text +'</span><span class=\"caret\"></span></div>').appendTo(layero);\n");
        sb.append("\t\tserachLabel.bind('click', function(){\n");
        sb.append("\t\t\tlayer.close(index);\n");
        sb.append("\t\t});\n");
        sb.append("\t\tserachLabel.css('width', width + 'px');\n");
        sb.append("\t},\n");
        // Search runs the table's search function with the current form values, then closes the
        // popup.
        sb.append("\tyes: function(index, layero){\n");
        sb.append("\t\tsearchData"+tableid+"(); layer.close(index);\n");
        sb.append("\t},\n");
        sb.append("\tbtn2: function(index, layero){\n");
        // Clear empties the form and runs the search again with blank criteria before closing.
        // Returning false keeps the layer library from handling the button its own default way.
        sb.append("\t\tclearFormData($(\"#searchform" + tableid + "\")); searchData" + tableid+"(); layer.close(index); return false;\n");
        sb.append("\t},\n");
        // Cancel only closes the popup and leaves the form values and the grid as they are.
        sb.append("\tbtn3: function(index, layero){\t\n");
        sb.append("\tlayer.close(index);}\n");
        sb.append("});\n");
        sb.append("});\n");
        // Initializes every .date-picker element on the page, not only this form's. After 100ms it
        // raises the calendar's z-index so it shows above the popup.
        sb.append(" $('.date-picker').datepicker({ \n");
        sb.append("\tbeforeShow: function () {\n");
        sb.append("\t\tsetTimeout(function () {\n");
        sb.append("\t\t\t$('#ui-datepicker-div').css('z-index', 99999999);\n");
        sb.append("\t\t}, 100);\n");
        sb.append("\t}\n");
        sb.append("});\n");
        // Time pickers show seconds and a button panel. When an input is empty, beforeShow seeds
        // the picker with the current time and then clears the input, so the field stays blank
        // until the user confirms.
        sb.append(" $('.time-picker').datetimepicker({\n");
        sb.append("  \toneLine:true, \n");
        sb.append("  \tcloseText:'确定', \n");
        sb.append("  \tshowButtonPanel:true, \n");
        sb.append("  \tshowSecond:true,\n");
        sb.append("  \tbeforeShow: function(selectedDate) {\n");
        sb.append("  \t\tif($('#'+selectedDate.id).val()==\"\"){\n");
        sb.append("  \t\t\t$(this).datetimepicker(\"setDate\", new Date());\n");
        sb.append("  \t\t\t$('#'+selectedDate.id).val('');\n");
        sb.append(" \t\t}\n");
        sb.append(" \t\tsetTimeout(function () {\n");
        sb.append(" \t\t\t$('#ui-datepicker-div').css(\"z-index\", 99999999);\n");
        sb.append(" \t\t}, 100);\n");
        sb.append("  \t}\n");
        sb.append(" });\n");
        // The per-control handlers follow the shared script, so the date and time pickers are
        // created before the buttons that open them are bound.
        ret.setJsInit(sb.toString() + ctrlInitJstemp.toString());

        return ret;
    }

    @Override
    public void layout(Element element, org.jsoup.nodes.Element htmlElement, String html) {

    }


}
