/*
 * Builds an EasyUI datagrid from a table element. The view id, version and bpm flag are placed in
 * the data URL, handler bodies are taken from grandchild elements, and paging and toolbar options
 * come from tablePagingbar and tableToolbar descendants. The end tag emits the hidden table the
 * grid binds to. The init script creates the grid and registers the handler bodies, while the
 * declaration script defines one dispatcher object per grid event plus a Reload function. The init
 * script calls these dispatchers' addEvent directly, so the declaration script has to run before
 * it. The grid's columns come from the tablecm array that TableColumnConverter fills.
 */
package ixrano.platform6.eformbpms.view.converter.easyui;

import ixrano.platform6.eformbpms.view.converter.BaseConverter;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class TableConverter extends BaseConverter implements Converter {

    @Override
    public H5Component doConvert(Element el, Element parentEl) {
        // The view id comes from parentEl. When absent, version defaults to V1 and isbpm to N. All
        // three are URL path segments.
        String viewid = parentEl.attributeValue("id");
        String version = parentEl.attributeValue("version") == null ? "V1" : parentEl.attributeValue("version");
        String tableComponentid = el.attributeValue("id");
        String ishead =  el.attributeValue("ishead");
        el.attributeValue("ismultiple");
        String colFit =  el.attributeValue("colFit");
        String isbpm = el.attributeValue("isbpm") == null ? "N" : el.attributeValue("isbpm");
        String event_init_onSelectRow = "";
        String event_init_loadBeforeSend = "";
        String event_init_ondblClickRow = "";
        String event_init_onRightClickRow = "";
        String event_init_gridComplete = "";
        String event_init_onCellSelect = "";
        // Two levels are scanned, each child and then each of its children. A grandchild whose
        // name attribute matches one of the six event names supplies its text as that handler's
        // body. A later match with the same name overwrites an earlier one, and other names are
        // ignored.
        Iterator<?> it = el.elementIterator();
        while (it.hasNext()) {
            Element elevents = (Element) it.next();
            Iterator<?> itEvent = elevents.elementIterator();
            while (itEvent.hasNext()) {
                Element event = (Element) itEvent.next();
                if (event.attribute("name") != null && !event.attribute("name").equals("")) {
                    String eventName = event.attribute("name").getValue();
                    String function = event.getText();
                    if ("event_init_onSelectRow".equals(eventName))
                        event_init_onSelectRow = function;
                    else if ("event_init_loadBeforeSend".equals(eventName))
                        event_init_loadBeforeSend = function;
                    else if ("event_init_ondblClickRow".equals(eventName))
                        event_init_ondblClickRow = function;
                    else if ("event_init_onRightClickRow".equals(eventName))
                        event_init_onRightClickRow = function;
                    else if ("event_init_gridComplete".equals(eventName))
                        event_init_gridComplete = function;
                    else if ("event_init_onCellSelect".equals(eventName))
                        event_init_onCellSelect = function;
                }
            }
        }

        //获取表格分页栏属性
        List<?> tablePagingbar = el.selectNodes("descendant::tablePagingbar");
        // Only the first tablePagingbar descendant is read. A missing or empty rowList resets both
        // values to the defaults, so rowNum "50" with no rowList still gives a page size of 20.
        String rowList = "[20, 50, 100, 200, 500]";
        String rowNum = "20";
        boolean haspagebar = false;
        if(tablePagingbar.size()>0){
            Element tablePage = (Element) tablePagingbar.get(0);
            rowList = tablePage.attributeValue("rowList");
            rowNum = tablePage.attributeValue("rowNum") == null ? "20" : tablePage.attributeValue("rowNum");
            if(rowList==null || rowList.length()==0){
                rowList = "[20, 50, 100, 200, 500]";
                rowNum = "20";
            }
            // Any paging bar element turns pagination on, even when its attributes are empty.
            haspagebar = true;
        }
        //是否有工具栏
        List<?> tableToolbar = el.selectNodes("descendant::tableToolbar");
        // A tableToolbar descendant makes the grid point its toolbar option at the element with id
        // tableToolbar plus the table id.
        boolean hasToolbar = false;
        if(tableToolbar.size()>0)
            hasToolbar = true;

        //获取主键字段
        String pk = super.getTablePK(el, "tableColumn");
        H5Component ret = new H5Component();
        ret.setStartTagDom("");
        // The start tag is empty. The hidden table carries the component id that the datagrid call
        // selects, and datapermission repeats that id.
        ret.setEndTagDom("<table id=\"" + tableComponentid + "\" style=\"display:none;\" datapermission=\"" + tableComponentid + "\"></table>");

        StringBuilder sb = new StringBuilder();
        sb.append("$(\"#" + tableComponentid + "\").datagrid({ ");
        // For example, view "v1", table "t1", isbpm N and version V1 give the URL
        // …/selectTableComponentData/v1/t1/N/V1.
        sb.append("    \t   url: './eform/bpmsEformDataOptionsController/dataOperating/selectTableComponentData/" + viewid + "/" + tableComponentid + "/" + isbpm + "/" + version + "',");
        sb.append("        method: 'POST', ");
        sb.append("        fit: true, ");
        sb.append("        border: false, ");
        // EasyUI takes columns as an array of column rows, so the single tablecm array is wrapped
        // as one row.
        sb.append("        columns: [tablecm" + tableComponentid + "],");
        sb.append("        rownumbers:true,");
        sb.append("        animate: true,");
        if(haspagebar){
            // rowNum and rowList are written as raw text, so rowList must already be a JavaScript
            // array literal such as [20, 50].
            sb.append("        pageSize: " + rowNum +"\t,");
            sb.append("        pageList:" + rowList + ",");
            sb.append("        pagination:true,");
        }else{
            sb.append("        pagination:false,");
        }
        sb.append("        collapsible:false,");
        if("Y".equals(colFit)){
            sb.append("        fitColumns:true,");
        }else{
            sb.append("        fitColumns:false,");
        }
        sb.append("        autoRowHeight:false,");
        sb.append("        idField:'" + pk + "',");
        // Clicking a row also checks its checkbox, but checking a box does not select the row.
        sb.append("        singleSelect:true,");
        sb.append("        checkOnSelect:true,");
        sb.append("        selectOnCheck:false,");
        if(hasToolbar)
            sb.append("        toolbar:'#tableToolbar"+ tableComponentid +"',");
        // Each grid event only forwards to its dispatcher's exec. This way, handlers added later
        // through addEvent run without the grid being rebuilt.
        sb.append("        onSelect:function(rowIndex, rowData){"+tableComponentid+"SelectRow.exec(rowIndex, rowData);},");
        sb.append("        onBeforeLoad:function(param){"+tableComponentid+"LoadBeforeSend.exec(param);},");
        sb.append("        onDblClickRow:function(rowIndex, rowData){"+tableComponentid+"onDblClickRow.exec(rowIndex,rowData);},");
        sb.append("        onRowContextMenu:function(e,rowIndex,rowData){"+tableComponentid+"onRowContextMenu.exec(e,rowIndex,rowData);},");
        sb.append("        onClickCell:function(rowIndex,field,value){"+tableComponentid+"onClickCell.exec(rowIndex,field,value);},");
        // The load-success event is routed to the LoadComplete dispatcher.
        sb.append("\t\t   onLoadSuccess:function(data){");
        //加载完成后执行LoadComplete事件
        sb.append(tableComponentid + "LoadComplete.exec(data);                      ");
        sb.append("\t\t   },");
        sb.append("        striped:true");
        sb.append("    });");
       // 隐藏表格头
        if("N".equals(ishead)){
            sb.append("$(\"#"+tableComponentid+"\").closest('.ui-jqgrid-view').find('div.ui-jqgrid-hdiv').hide();");
        }

        //表格初始化事件处理
        if(event_init_onSelectRow!=null && !event_init_onSelectRow.equals("")){
            // Each body is wrapped in a function whose parameters match that dispatcher's exec, so
            // the body can use names like rowIndex and rowData. The bodies are registered after
            // the datagrid call in the same script.
            sb.append(tableComponentid+"SelectRow.addEvent(function(rowIndex, rowData){").append(event_init_onSelectRow).append("});");
        }
        if(event_init_loadBeforeSend!=null && !event_init_loadBeforeSend.equals("")){
            sb.append(tableComponentid+"LoadBeforeSend.addEvent(function(param){").append(event_init_loadBeforeSend).append("});");
        }
        if(event_init_ondblClickRow!=null && !event_init_ondblClickRow.equals("")){
            sb.append(tableComponentid+"onDblClickRow.addEvent(function(rowIndex,rowData){").append(event_init_ondblClickRow).append("});");
        }
        if(event_init_onRightClickRow!=null && !event_init_onRightClickRow.equals("")){
            sb.append(tableComponentid+"onRowContextMenu.addEvent(function(e,rowIndex,rowData){").append(event_init_onRightClickRow).append("});");
        }
        if(event_init_gridComplete!=null && !event_init_gridComplete.equals("")){
            sb.append(tableComponentid+"LoadComplete.addEvent(function(data){").append(event_init_gridComplete).append("});");
        }
        if(event_init_onCellSelect!=null && !event_init_onCellSelect.equals("")){
            sb.append(tableComponentid+"onClickCell.addEvent(function(rowIndex,field,value){").append(event_init_onCellSelect).append("});");
        }
        ret.setJsInit(sb.toString());

        /**************定义控件的方法*****************/
        StringBuilder de = new StringBuilder();
        // Every dispatcher keeps one func that starts as null. The first addEvent stores its
        // function. Each later addEvent wraps the old and new functions so both run in the order
        // they were added, so adding A and then B makes exec run A and then B. exec does nothing
        // until a function has been added.
        de.append("var " + tableComponentid + "SelectRow = {     ");
        de.append("\t\tfunc:null,");
        de.append("\t\taddEvent:function(fun){");
        de.append("\t\t\tvar oldFunc =this.func;");
        de.append("\t\t\tif (typeof this.func != 'function'){");
        de.append("\t\t\t\tthis.func = fun;");
        de.append("\t\t\t}else{");
        de.append("\t\t\t\tthis.func = function(rowIndex, rowData){");
        de.append("\t\t\t\t\toldFunc(rowIndex, rowData);");
        de.append("\t\t\t\t\tfun(rowIndex, rowData);");
        de.append("\t\t\t\t}");
        de.append("\t\t\t}");
        de.append("\t\t},");
        de.append("\t\texec:function(rowIndex, rowData){");
        de.append("\t\t\tif (typeof this.func == 'function')");
        de.append("               this.func(rowIndex, rowData);");
        de.append("\t\t}");
        de.append("};");

        // Parameter lists match the event each dispatcher serves: data for load success, and
        // rowIndex, field and value for a cell click.
        de.append("var " + tableComponentid + "LoadComplete = {     ");
        de.append("\t\tfunc:null,");
        de.append("\t\taddEvent:function(fun){");
        de.append("\t\t\tvar oldFunc =this.func;");
        de.append("\t\t\tif (typeof this.func != 'function'){");
        de.append("\t\t\t\tthis.func = fun;");
        de.append("\t\t\t}else{");
        de.append("\t\t\t\tthis.func = function(data){");
        de.append("\t\t\t\t\toldFunc(data);");
        de.append("\t\t\t\t\tfun(data);");
        de.append("\t\t\t\t}");
        de.append("\t\t\t}");
        de.append("\t\t},");
        de.append("\t\texec:function(data){");
        de.append("\t\t\tif (typeof this.func == 'function')");
        de.append("               this.func(data);");
        de.append("\t\t}");
        de.append("};");

        de.append("var " + tableComponentid + "onClickCell = {     ");
        de.append("\t\tfunc:null,");
        de.append("\t\taddEvent:function(fun){");
        de.append("\t\t\tvar oldFunc =this.func;");
        de.append("\t\t\tif (typeof this.func != 'function'){");
        de.append("\t\t\t\tthis.func = fun;");
        de.append("\t\t\t}else{");
        de.append("\t\t\t\tthis.func = function(rowIndex,field,value){");
        de.append("\t\t\t\t\toldFunc(rowIndex,field,value);");
        de.append("\t\t\t\t\tfun(rowIndex,field,value);");
        de.append("\t\t\t\t}");
        de.append("\t\t\t}");
        de.append("\t\t},");
        de.append("\t\texec:function(rowIndex,field,value){");
        de.append("\t\t\tif (typeof this.func == 'function')");
        de.append("               this.func(rowIndex,field,value);");
        de.append("\t\t}");
        de.append("};");

        // The context-menu dispatcher also passes the browser event e first.
        de.append("var " + tableComponentid + "onRowContextMenu = {     ");
        de.append("\t\tfunc:null,");
        de.append("\t\taddEvent:function(fun){");
        de.append("\t\t\tvar oldFunc =this.func;");
        de.append("\t\t\tif (typeof this.func != 'function'){");
        de.append("\t\t\t\tthis.func = fun;");
        de.append("\t\t\t}else{");
        de.append("\t\t\t\tthis.func = function(e,rowIndex,rowData){");
        de.append("\t\t\t\t\toldFunc(e,rowIndex,rowData);");
        de.append("\t\t\t\t\tfun(e,rowIndex,rowData);");
        de.append("\t\t\t\t}");
        de.append("\t\t\t}");
        de.append("\t\t},");
        de.append("\t\texec:function(e,rowIndex,rowData){");
        de.append("\t\t\tif (typeof this.func == 'function')");
        de.append("               this.func(e,rowIndex,rowData);");
        de.append("\t\t}");
        de.append("};");

        de.append("var " + tableComponentid + "onDblClickRow = {     ");
        de.append("\t\tfunc:null,");
        de.append("\t\taddEvent:function(fun){");
        de.append("\t\t\tvar oldFunc =this.func;");
        de.append("\t\t\tif (typeof this.func != 'function'){");
        de.append("\t\t\t\tthis.func = fun;");
        de.append("\t\t\t}else{");
        de.append("\t\t\t\tthis.func = function(rowIndex,rowData){");
        de.append("\t\t\t\t\toldFunc(rowIndex,rowData);");
        de.append("\t\t\t\t\tfun(rowIndex,rowData);");
        de.append("\t\t\t\t}");
        de.append("\t\t\t}");
        de.append("\t\t},");
        de.append("\t\texec:function(rowIndex,rowData){");
        de.append("\t\t\tif (typeof this.func == 'function')");
        de.append("               this.func(rowIndex,rowData);");
        de.append("\t\t}");
        de.append("};");

        // Handlers get the request param object before the grid sends its load request.
        de.append("var " + tableComponentid+ "LoadBeforeSend = {        ");
        de.append("\t\tfunc:null,");
        de.append("\t\taddEvent:function(fun){");
        de.append("\t\t\tvar oldFunc =this.func;");
        de.append("\t\t\tif (typeof this.func != 'function'){");
        de.append("\t\t\t\tthis.func = fun;");
        de.append("\t\t\t}else{");
        de.append("\t\t\t\tthis.func = function(param){");
        de.append("\t\t\t\t\toldFunc(param);");
        de.append("\t\t\t\t\tfun(param);");
        de.append("\t\t\t\t}");
        de.append("\t\t\t}");
        de.append("\t\t},");
        de.append("\t\texec:function(param){");
        de.append("\t\t\tif (typeof this.func == 'function')");
        de.append("               this.func(param);");
        de.append("\t\t}");
        de.append("};");

        // Checks and selections are cleared before reloading. pid != null uses loose equality, so
        // calling Reload() with no argument also skips pid and loads with empty params.
        de.append("function " + tableComponentid+ "Reload(pid){");
        de.append(" $('#"+ tableComponentid +"').datagrid('uncheckAll').datagrid('unselectAll').datagrid('clearSelections');");
        de.append("var searchdata={};\tif(pid!=null){searchdata.pid=pid}");
        de.append(" $('#"+ tableComponentid +"').datagrid('load',searchdata);");
        de.append("}");

        // For bpm tables, a FlowListEditor is made for the formcode attribute.
        // window.bpm_operator_refresh is set to reload the grid with no pid.
        if(isbpm.equals("Y")){
            String formcode = el.attributeValue("formcode");
            // 将表格的数据处理交给FlowListEditor处理
            de.append("var " + tableComponentid+ "WF = new FlowListEditor('"+formcode+"');");
            de.append("window.bpm_operator_refresh = function(){");
                de.append(tableComponentid+ "Reload();");
            de.append("};");

        }

        ret.setJsdeclare(de.toString());
        return ret;
    }


    /**
     * The table needs no layout step.
     */
    @Override
    public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml) {

    }
}
