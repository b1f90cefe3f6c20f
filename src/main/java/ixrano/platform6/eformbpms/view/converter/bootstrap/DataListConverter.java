/*
 * Builds the page script for a block-style data list. It reads list options and embedded event
 * snippets from the element, then emits a wrapper div, an eformDataList initialisation call, and
 * the global helpers <id>Reload, <id>TabReload and <id>SelectBlock. The list starts with local
 * data, and rows are requested through reloadDataList only when <id>Reload runs: right away for a
 * top-level list, or later when other script calls it for a dependent one. Reload defers loading
 * while the list sits in an inactive tab, and TabReload replays the saved parent key. layout adds
 * scrolling and optional height fitting to the surrounding layout element.
 */
package ixrano.platform6.eformbpms.view.converter.bootstrap;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * 数据列表Converter.
 */
public class DataListConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element p_el) {
        String viewid = p_el.attributeValue("id");
        String version = p_el.attributeValue("version")==null?"V1":p_el.attributeValue("version");
        String tableComponentid = el.attributeValue("id");
        String isbpm = (el.attributeValue("isbpm")==null?"N":el.attributeValue("isbpm"));
        String colnum = (el.attributeValue("colnumNum")==null?"1":el.attributeValue("colnumNum"));
        String multiselect = (el.attributeValue("ismultiple")==null?"N":el.attributeValue("ismultiple"));
        String fixcol = (el.attributeValue("fixcol")==null?"N":el.attributeValue("fixcol"));
        String blockwidth = StringUtils.isEmpty(el.attributeValue("blockwidth"))?"auto":el.attributeValue("blockwidth");
        String blockheight = StringUtils.isEmpty(el.attributeValue("blockheight"))?"auto":el.attributeValue("blockheight");
        String rowline = StringUtils.isEmpty(el.attributeValue("rowline"))?"1":el.attributeValue("rowline");

        String blockHtml = "";
        String blockjs = "";
        String event_init_loadComplete = "";
        String event_init_onSelectBlock ="";

        // Event snippets come from grandchildren of el: each child is a container whose own
        // children carry a name attribute and script text. Any event with a name attribute is
        // considered; names other than the four recognised ones are ignored, and a later event
        // with the same name overwrites an earlier one.
        for (Iterator it = el.elementIterator(); it.hasNext();) {
            Element elevents = (Element) it.next();
            for (Iterator itEvent = elevents.elementIterator(); itEvent.hasNext();) {
                Element event = (Element) itEvent.next();
                if(event.attribute("name")!=null && !event.attribute("name").equals("")){
                    String eventName = event.attribute("name").getValue();
                    String function = event.getText();
                    if("event_block_html".equals(eventName)){
                        blockHtml = function;
                    }
                    if("event_block_js".equals(eventName)){
                        blockjs = function;
                    }
                    if("event_block_js".equals(eventName)){
                        blockjs = function;
                    }
                    if("event_init_loadComplete".equals(eventName)){
                        event_init_loadComplete =function;
                    }
                    if("event_init_onSelectBlock".equals(eventName)){
                        event_init_onSelectBlock =function;
                    }
                }
            }
        }


        // A non-null result drops the postData block and keeps this list from reloading itself at
        // page start.
        Element issub = super.isSubCom(p_el,tableComponentid);
        String workflowinit = "";
        // Only the first dataListWorkflowSearch descendant counts; its initsearch value is sent as
        // bpmState in the initial postData when non-empty.
        if(isbpm.equals("Y")){
            List<?> tableWorkflowSearch = el.selectNodes("descendant::dataListWorkflowSearch");
            if(tableWorkflowSearch.size()>0){
                Element workflowsearch = (Element) tableWorkflowSearch.get(0);
                workflowinit  = workflowsearch.attributeValue("initsearch");
            }
        }
        String pk = super.getTablePK(el, "dataListColumn");

        // Without a pagingbar rowNum stays 200000; with one, rowNum defaults to 20 when its
        // attribute is absent.
        List<?> dataListPagingbar = el.selectNodes("descendant::dataListPagingbar");
        String rowList = "[20, 50, 100, 200, 500]";
        String rowNum = "200000";

        if(dataListPagingbar.size()>0){
            Element tablePage = (Element) dataListPagingbar.get(0);
            rowList = tablePage.attributeValue("rowList");
            rowNum = tablePage.attributeValue("rowNum")==null?"20":tablePage.attributeValue("rowNum");
        }

        // Any parameterArea descendant makes the initial postData carry comparameter, built from
        // the page-level filterParams object.
        boolean hasVar = false;
        List<?> paramterArea = el.selectNodes("descendant::parameterArea");
        if(paramterArea.size()>0){
            hasVar =true;
        }

        H5Component ret = new H5Component();
        ret.setStartTagDom("<div style=\"overflow:hidden;width:100%;\" id=\""+tableComponentid+"\">");
        ret.setEndTagDom("</div>");
        StringBuilder sb = new StringBuilder();
        sb.append("$(\"#" + tableComponentid + "\").eformDataList({ \n");
        // Example: view form1, list dl1, isbpm N and no version give
        // ./eform/bpmsEformDataListController/dataOperating/selectDataListData/form1/dl1/N/V1.
        sb.append("		url: './eform/bpmsEformDataListController/dataOperating/selectDataListData/"+viewid+"/"+tableComponentid+"/"+isbpm+"/"+version+"',\n");
        sb.append("		col : " + colnum + ",\n");
        sb.append("     key : '" + pk + "',\n");
        sb.append("     colModel: tablecm" + tableComponentid+",\n");
        sb.append("     rowline : " +rowline + ",\n");


        if("Y".equals(fixcol)){
            sb.append("		fixcol : true,\n");
        }else{
            sb.append("		fixcol : false,\n");
        }

        // Both branches start with datatype local; only a top-level list gets the postData object,
        // which always contains the key a.
        if(issub!=null){
            sb.append("        datatype: \"local\", \n");
        }else{
            sb.append("        datatype: \"local\", \n");
            sb.append("        postData: { \n");

            /*有过滤栏输出*/
            if (hasVar) {
                sb.append("                     comparameter:JSON.stringify(filterParams),\n");
            }

            if(isbpm.equals("Y")&& StringUtils.isNotEmpty(workflowinit)){
                sb.append("                     param:JSON.stringify({bpmState:\""+workflowinit+"\"}),\n"); //流程搜索
            }
            sb.append("                     a:'',\n");
            sb.append("                   },\n");
        }
        if("Y".equals(multiselect)) {
            sb.append("		multiselect : true,\n");
        }else{
            sb.append("		multiselect : false,\n");
        }
        if(StringUtils.isNotEmpty(blockjs)){
            sb.append("		blockInit : function(block,data){\n");
            sb.append("		    "+blockjs+"\n");
            sb.append("     },\n");
        }

        // Handlers registered on <id>SelectBlock, such as those emitted by CompRefConverter, run
        // before the inline onSelectBlock snippet.
        sb.append("     onSelectBlock:function(rowid,rowdata){\n");
        sb.append("			" + tableComponentid + "SelectBlock.exec(rowid,rowdata);\n");
        sb.append("			" + event_init_onSelectBlock + "\n");
        sb.append("     },");

        // 插入JS动态事件
        sb.append("		loadComplete : function(xhr){\n");
        sb.append("			" + event_init_loadComplete + "\n");
        sb.append("		},\n");

        sb.append("		blocksize : {width:'"+blockwidth+"',height:'"+blockheight+"'},\n");
        sb.append("		rowNum : " + rowNum + ",\n");
        sb.append("     pager: \"#Pager" + tableComponentid + "\",\n");
        sb.append("		norowline:true,\n");
        sb.append("		//方法中注释部分为html模板，不要删除\n");
        sb.append("		html:function(){/*\n");
        sb.append("			" + blockHtml + "\n");
        sb.append("		*/}\n");
        sb.append("});\n");
        // 非子组件时直接加载
        if(issub==null){
            sb.append(tableComponentid + "Reload();\n");
        }
        ret.setJsInit(sb.toString());
        StringBuilder de = new StringBuilder();
        de.append("function " + tableComponentid + "Reload(pid){\n");
        //如果在非激活的tab下，则不执行reload，但是记录pid数值；
        de.append("	var _isInvalid = true;\n");
        // _isInvalid stays true only if every enclosing .tab-pane has class active; the first
        // inactive pane sets it false and stops the each loop.
        de.append("	$(\"#" + tableComponentid + "\").parents('.tab-pane').each(function(){\n");
        de.append("		if (!$(this).hasClass('active')){\n");
        de.append("			_isInvalid = false;\n");
        de.append("			return false;\n");
        de.append("		}\n");
        de.append("	})\n");
        // In a hidden tab the reload is skipped and a non-empty pid is parked in window.<id>Pid
        // for TabReload; an empty pid leaves the stored value as it was.
        de.append("	if (!_isInvalid){\n");
        de.append("		if (pid!=null && pid!=undefined && pid!=''){\n");
        de.append("			window." + tableComponentid + "Pid = pid;\n");
        de.append("		}\n");
        de.append("		return false;\n");
        de.append("	}\n");
        // A real reload resets the parked pid to null, which TabReload reads as already up to
        // date.
        de.append("	window." + tableComponentid + "Pid = null;\n");
        de.append(" var searchdata={};\n");
        de.append(" if(pid!=null){searchdata.pid=pid;}\n");

        // Only parameters whose paravalue starts with pageParams. are copied into filterParams
        // before each reload. For example, name dept with paravalue pageParams.deptId in area pa1
        // emits filterParams.pa1.dept=pageParams.deptId;. Each parameter needs name and paravalue
        // attributes and a parent with paraareaid.
        List<?> parameters = el.selectNodes("descendant::parameter");
        if (parameters != null && parameters.size() > 0) {
            for (Object parameter : parameters) {
                Element para = (Element) parameter;
                String varname = para.attribute("name").getValue();
                String value = para.attribute("paravalue").getValue();
                String areaid = para.getParent().attribute("paraareaid").getValue();
                if (value.startsWith("pageParams.")) {
                    de.append("filterParams." + areaid + "." + varname + "=" + value + ";\n");
                }
            }
        }

        // comparameter is sent on every reload, so the page needs a global filterParams even when
        // there is no parameter area. The reload also passes datatype json in place of the local
        // datatype set at initialisation.
        de.append(" searchdata.comparameter=JSON.stringify(filterParams);\n");

        de.append(" $('#" + tableComponentid + "').eformDataList('reloadDataList', {datatype:'json',postData: searchdata});\n");
        de.append("}\n");

        // For workflow lists, the global bpm_operator_refresh hook reloads this list without a
        // pid.
        if (isbpm.equals("Y")) {
            de.append("window.bpm_operator_refresh = function(){\n");
            de.append(tableComponentid + "Reload();\n");
            de.append("};\n");
        }

        //tab激活时重新加载，forceFlag为true时强制刷新
        de.append("function " + tableComponentid + "TabReload(forceFlag){\n");
        //强制刷新参数，默认false；
        de.append("	if (typeof forceFlag == 'undefined'){\n");
        de.append("		forceFlag = false;\n");
        de.append("	}\n");
        // Reloads when forced, when no pid was ever parked (undefined), or when one is waiting
        // (non-null); null means the last Reload already ran. Example: Reload('7') in a hidden tab
        // parks 7, TabReload() reloads with 7 and resets it to null, and a second TabReload() does
        // nothing.
        de.append(" if(forceFlag||typeof window." + tableComponentid + "Pid == 'undefined' || window." + tableComponentid + "Pid!=null){\n");
        de.append(tableComponentid + "Reload(window." + tableComponentid + "Pid);\n");
        de.append("}\n");
        de.append("}\n");


        // 选择
        de.append("var "+tableComponentid+"SelectBlock = {     \n");
        de.append("		func:null,\n");
        de.append("		addEvent:function(fun){\n");
        de.append("			var oldFunc =this.func;\n");
        de.append("			if (typeof this.func != 'function'){\n");
        de.append("				this.func = fun;\n");
        de.append("			}else{\n");
        de.append("				this.func = function(rowid,rowdata){\n");
        de.append("					oldFunc(rowid,rowdata);\n");
        de.append("					fun(rowid,rowdata);\n");
        de.append("				}\n");
        de.append("			}\n");
        de.append("		},\n");
        de.append("		exec:function(rowid,rowdata){\n");
        de.append("			if (typeof this.func == 'function')\n");
        de.append("               this.func(rowid,rowdata);\n");
        de.append("		}\n");
        de.append("};\n");

        ret.setJsdeclare(de.toString());

        return ret;
    }

    /**
     * Appends overflow: auto to the layout element's style. With fitheight Y it gives the element
     * the id <id>_div and adds an onResize option that sets the list height to the div's inner
     * height minus 53 px (38 + 15), so 600 becomes 547.
     */
    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle,String comHtml) {
        String style = layoutEle.attr("style");
        style += "overflow: auto;";
        layoutEle.attr("style", style);
        String fitheight = el.attributeValue("fitheight")==null?"N":el.attributeValue("fitheight");

        if("Y".equals(fitheight)){
            String tableId = el.attributeValue("id");
            String dataoptions = layoutEle.attr("data-options");
            dataoptions += ",onResize:function(a){";
            dataoptions += "$('#"+tableId+"').eformDataList('setHeight',$('#"+tableId+"_div').innerHeight()-38-15);";
            dataoptions += "} ";
            layoutEle.attr("id", tableId+"_div");
            layoutEle.attr("data-options", dataoptions);
        }
    }
}
