/*
 * Renders an iframe component and emits two page-level JavaScript functions, id + Reload and id +
 * TabReload, that set or refresh the frame's src. Reload skips loading while the frame sits in an
 * inactive tab pane, keeping the requested pid in window[id + Pid] so that TabReload can replay
 * it. Query parameters of type 1 are read at run time from the filterParams object that
 * ParameterAreaConverter and ParameterConverter fill. The init script calls Reload once at page
 * start unless isSubCom finds the id under the parent element.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class IframeConverter extends BaseConverter implements Converter {
    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        StringBuilder sb_declare = new StringBuilder();
        StringBuilder sb_init =new StringBuilder();
        H5Component ret = new H5Component();
        String url = el.attributeValue("url");
        String id = el.attributeValue("id");
        // Missing attributes become empty strings, so the check below skips the parameter loop
        // instead of failing.
        String formpara = el.attributeValue("formpara") != null ? el.attributeValue("formpara") : "";
        String formparatype = el.attributeValue("formparatype") != null ? el.attributeValue("formparatype") : "";
        String paraString = "";
        Element issub=super.isSubCom(parentEl,id);
        if (StringUtils.isNotEmpty(formpara) && StringUtils.isNotEmpty(formparatype)) {
            // formpara and formparatype are parallel comma lists, where the n-th type applies to
            // the n-th name, so the type list needs at least as many entries as the name list or
            // the indexing throws.
            String[] temps = formpara.split(",");
            String[] typetemps = formparatype.split(",");
            for (int count = 0; count < temps.length; count++) {
                String temp = temps[count];
                String typetemp = typetemps[count];
                // Only type 1 names are added, each read from the first parameterArea descendant.
                // For formpara a,b with types 1,1 and paraareaid p, paraString becomes + '&a=' +
                // encodeURI(filterParams.p.a) + '&b=' + encodeURI(filterParams.p.b).
                if ("1".equals(typetemp)) {
                    List paramterArea = el.selectNodes("descendant::parameterArea");
                    if (paramterArea.size() > 0) {
                        Element paa = (Element) paramterArea.get(0);
                        String paraareaid = paa.attributeValue("paraareaid");
                        paraString += " + '&" + temp + "=' + encodeURI(filterParams." + paraareaid + "." + temp + ")";
                    }
                }
            }
        }
        ret.setStartTagDom("<div style=\"height:100%;\">\n");
        // The frame starts with an empty src; only the generated Reload assigns it.
        ret.setEndTagDom("<iframe id=\"iframe" + id + "\" class=\"eform_component\" scrolling=\"auto\"  src=\"\" frameborder=\"0\" style=\"width:100%;height:100%;border:0px;padding:0;\"></iframe></div>\n");
        //不是子组件时初始化即加载
        if (issub==null) {
            // A sub-component does not load at start; it waits for a Reload call that carries a
            // pid.
            sb_init.append(id + "Reload();\n");
        }
        //iframe加载
        sb_declare.append("function "+id+"Reload(pid,type,tablepara) {\n");
        // _isInvalid turns false if any enclosing tab pane lacks the active class; then a
        // non-empty pid is stored for TabReload and nothing loads.
        sb_declare.append("\tvar _isInvalid = true;\n");
        sb_declare.append("\t$(\"#iframe" + id + "\").parents('.tab-pane').each(function(){\n");
        sb_declare.append("\t\tif (!$(this).hasClass('active')){\n");
        sb_declare.append("\t\t\t_isInvalid = false;\n");
        sb_declare.append("\t\t\treturn false;\n");
        sb_declare.append("\t\t}\n");
        sb_declare.append("\t})\n");
        sb_declare.append("\tif (!_isInvalid){\n");
        sb_declare.append("\t\tif (pid!=null && pid!=undefined && pid!=''){\n");
        sb_declare.append("\t\t\twindow."+id+"Pid = pid;\n");
        sb_declare.append("\t\t}\n");
        sb_declare.append("\t\treturn false;\n");
        sb_declare.append("\t}\n");
        // Clearing the stored pid marks the frame as loaded, so TabReload will not load it again
        // unless forced.
        sb_declare.append("\twindow." + id + "Pid = null;\n");
        // Any pid except undefined, null, empty or -1 loads url?id=pid, then one &name=value per
        // tablepara column (taken from type.attributes when present, else from type), then
        // paraString.
        sb_declare.append("\tif (pid != undefined && pid != null && pid != '' && pid != '-1') {\n");
        sb_declare.append("\t\tvar tableparaString = '';\n");
        sb_declare.append("\t\tif (tablepara != null && tablepara != '') {\n");
        sb_declare.append("\t\t\tvar temps = tablepara.split(',');\n");
        sb_declare.append("\t\t\tfor (var i = 0; i < temps.length; i++) {\n");
        sb_declare.append("\t\t\t\tif (type.hasOwnProperty('attributes')) {\n");
        sb_declare.append("\t\t\t\t\ttableparaString += '&' + temps[i] + '=' + encodeURI(type.attributes[temps[i]]);\n");
        sb_declare.append("\t\t\t\t} else {\n");
        sb_declare.append("\t\t\t\t\ttableparaString += '&' + temps[i] + '=' + encodeURI(type[temps[i]]);\n");
        sb_declare.append("\t\t\t\t}\n");
        sb_declare.append("\t\t\t}\n");
        sb_declare.append("\t\t}\n");
        sb_declare.append("\t\tdocument.getElementById('iframe" + id + "').src='" + url + "?id='+pid+tableparaString" + paraString + ";\n");
        sb_declare.append("\t} else {\n");
        // Without a pid the frame is blanked. If its previous src equaled _eform_base_url, the
        // configured url is set again after 300 ms; otherwise location.reload(true) is called on
        // the frame's window.
        sb_declare.append("\t\tvar url = document.getElementById('iframe" + id + "').src;\n");
        sb_declare.append("     document.getElementById('iframe" + id + "').src = ''; \n");
        sb_declare.append("\t\tif (url == _eform_base_url){\n");
        sb_declare.append("   setTimeout(function(){ \n");
        // If the url already has a query, paraString's leading & extends it; otherwise the first &
        // is dropped and ? is inserted. Example: page.html with + '&a=' + x yields 'page.html?' +
        // 'a=' + x.
        if (url.contains("?")) {
            sb_declare.append("document.getElementById('iframe" + id + "').src='" + url + "'" + paraString + ";\n");
        } else {
            if (StringUtils.isNotEmpty(paraString)) {
                sb_declare.append("document.getElementById('iframe" + id + "').src='" + url + "?" + "'" + (paraString.replaceFirst("&", "")) + ";\n");
            } else {
                sb_declare.append("document.getElementById('iframe" + id + "').src='" + url + "';\n");
            }
        }
        sb_declare.append("    },300); \n");
        sb_declare.append("\t\t}else{\n");
        sb_declare.append("\t\tdocument.getElementById('iframe" + id + "').contentWindow.location.reload(true);\n");
        sb_declare.append("\t}\n");
        sb_declare.append("\t}\n");
        sb_declare.append("}\n");
        //tab标签载入
        sb_declare.append("function "+id+"TabReload(forceFlag){\n");
        // forceFlag defaults to false. Reload runs with the stored pid when forced, when no pid
        // was ever stored, or when a pid is still waiting from a load skipped in an inactive tab.
        sb_declare.append("\tif (typeof forceFlag == 'undefined'){\n");
        sb_declare.append("\t\tforceFlag = false;\n");
        sb_declare.append("\t}\n");
        sb_declare.append(" if(forceFlag||typeof window."+id+"Pid == 'undefined' || window."+id+"Pid!=null){\n");
        sb_declare.append(id+"Reload(window."+id+"Pid);\n");
        sb_declare.append("}\n");
        sb_declare.append("}\n");
        ret.setJsdeclare(sb_declare.toString());
        ret.setJsInit(sb_init.toString());

        return ret;
    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }
}
