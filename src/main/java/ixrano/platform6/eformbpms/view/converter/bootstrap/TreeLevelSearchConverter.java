/*
 * Builds a level picker for a tree grid and the script behind it. The picker is a select listing
 * levels 1 to maxLevel, with the grid's expand level preselected. The script reloads the jqGrid
 * from a tree URL for the chosen level. The grid id and level are read from the element three
 * levels up. Both the select id and the onchange function name carry that grid id, so several
 * grids can coexist.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 树表层级检索转换器
 */
public class TreeLevelSearchConverter extends BaseConverter implements Converter {
    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        // maxLevel defaults to 6 when it is absent or empty; a non-numeric value makes parseInt
        // throw NumberFormatException.
        String maxLevel=el.attributeValue("maxLevel");
        int maxLevelInt=6;
        if(StringUtils.isNotEmpty(maxLevel))
            maxLevelInt=Integer.parseInt(maxLevel);
        String tableid = el.getParent().getParent().getParent().attribute("id").getValue();
        String expandlevel = StringUtils.isEmpty(el.getParent().getParent().getParent().attributeValue("level"))?"2":el.getParent().getParent().getParent().attributeValue("level");
        H5Component ret = new H5Component();

        StringBuffer selectDom=new StringBuffer();
        selectDom.append("<select class='form-control input-sm workflow-select' id='searchLevel"+tableid+"' onchange='levelChange"+tableid+"(value);'>\n");
        for(int i=1;i<=maxLevelInt;i++){
            selectDom.append("<option value='"+i+"'");
            // Example: maxLevel="3" and no level attribute give options 1, 2 and 3, with option 2
            // selected because expandlevel defaults to "2".
            if(Integer.parseInt(expandlevel)==i){
                selectDom.append(" selected='selected' ");
            }
            selectDom.append(">第"+i+"层</option>");
        }
        // The start tag leaves the select open and the end tag closes both the select and the div,
        // so any child markup lands inside the select.
        ret.setStartTagDom("<div class=\"input-group form-tool-search\"  style=\"width:75px;\">"+selectDom.toString());
        ret.setEndTagDom("</select></div>\n");
        StringBuilder sb = new StringBuilder();
        sb.append("function levelChange"+tableid+"(val){\n");
        sb.append("	$('#"+tableid+"').jqGrid('setGridParam', { \n");
        sb.append(" url: 'platform/eform/treeGridController/gettree/' + val, \n");
        sb.append(" datatype : 'json', \n");
        sb.append("	}).trigger('reloadGrid'); \n");
        sb.append("	} \n");
        ret.setJsdeclare(sb.toString());
        return ret;

    }

    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String blockDom) {

    }
}
