/*
 * Turns one sub-table grid control's saved settings (colData) into Velocity template variables.
 * velocityParameters reads the table name, foreign-key column and the JSON column list, then makes
 * three passes over the column rows: search lists, calculation wiring, and per-row decoding and
 * enrichment. After that it calls parseButton to build the toolbar button maps. parseButton hands
 * a dictionary-type button to parseInputButton, which builds the same grid column model and field
 * mapping that dictionary columns get. getLinkageJsonStr resolves a linkage source with
 * getParamValue's help, either from a SQL text whose #{...} placeholders become bound parameters,
 * from a lookup type, or from a class loaded by reflection.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.service.EformManageService;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Template parameter provider for the data-table element; the injected lookup API and JdbcTemplate
 * are read only on the linkage resolution path in getLinkageJsonStr.
 */
public class Datatable extends DomTempParaBase {

    private static final long serialVersionUID = 4461298558576706904L;

    /**
     * Used only to log a failed linkage SQL query.
     */
    private static Logger logger = LoggerFactory.getLogger(Datatable.class);

    @Autowired
    private SysLookupAPI lookupAPI;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Writes its results into context, but also edits the parsed row maps in place and may add
     * dicChk to colData through parseButton; langcode and ispreview are not read here.
     */
    @Override
    public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context) {


        // 子表表名
        String subTableName = "";
        if (colData.containsKey("subTableName")) {
            // Upper-casing keeps one spelling of the table name across the list and delete URLs,
            // the button iconIds and every dicUniqueCode built below.
            subTableName = (String) colData.get("subTableName");
            //参数值转大写
            subTableName = subTableName.toUpperCase();
        }

        //外键字段
        String fkColName = "";
        if (colData.containsKey("fkColName")) {
            fkColName = (String) colData.get("fkColName");
            //参数值转大写
            fkColName = fkColName.toUpperCase();
        }

        //外键字段为空设置默认值
        if(fkColName.isEmpty()) {
            // An empty or absent fkColName falls back to FK_SUB_COL_ID before it is passed to the
            // template.
            fkColName ="FK_SUB_COL_ID";
        }


        // 是否显示行号
        if (colData.containsKey("showRowNum")) {
            context.put("showRowNum", colData.get("showRowNum"));
        }

        EformFormInfo eformFormInfo = null;

        // eformCode starts as the id, so dicUniqueCode still gets a prefix when the form lookup
        // throws; the swallowed exception leaves eformFormInfo null, which is why isbpm is guarded
        // further down.
        String eformCode = eformFormInfoId;
        EformManageService utils = (EformManageService)SpringFactory.getBean("eformManageServiceImpl");
        try {
            eformFormInfo = utils.getEformFormInfo(eformFormInfoId);
            eformCode = eformFormInfo.getFormCode();
        } catch (Exception e){}



        // 获取表单配置 列集合
        String linkageColumnids = "";

        // Stays an empty list when colList is absent, so the template always receives a list under
        // "rows".
        List<HashMap<String,String>> rows = new ArrayList<HashMap<String,String>>();
        // Groups linkage column configs by linkageColumnid; it is always put into the context,
        // even when empty.
        HashMap<String, List> linkagerows = new HashMap<>();
        String colList = (String) colData.get("colList");
        if (colList != null && !"".equals(colList)) {
            // colList is a JSON array of column objects with string values; these same map objects
            // are changed by the passes below and then handed to the template.
            rows = JsonHelper.getInstance().readValue(colList, new TypeReference<List<HashMap<String,String>>>() {});

            List<Map<String,String>> searchPart = new ArrayList<Map<String,String>>();
            List<Map<String,Object>> searchAll = new ArrayList<Map<String,Object>>();
            // First pass: searchPart keeps only name and label for the quick search, while
            // searchAll also carries control type, default value, select options or date picker
            // type for the full search form.
            for(HashMap<String,String> row : rows) {
                if ("Y".equals(row.get("searchPart"))) {
                    Map<String,String> searchData = new HashMap<>();
                    searchData.put("colName", row.get("colName"));
                    searchData.put("colLabel", row.get("colLabel"));
                    searchPart.add(searchData);
                }
                if ("Y".equals(row.get("searchAll"))) {
                    Map<String,Object> searchData = new HashMap<>();
                    searchData.put("colName", row.get("colName"));
                    searchData.put("colLabel", row.get("colLabel"));
                    searchData.put("elementType", row.get("elementType"));
                    // A missing defaultValue becomes "" so the template has a string to print.
                    searchData.put("defaultvalue",row.get("defaultValue") != null? row.get("defaultValue") : "");
                    if ("select".equals(row.get("elementType"))) {
                        // selectedoption and selectedvalues are paired by index. Only complete
                        // pairs are kept, so extra options or extra values are ignored.
                        String[] key = row.get("selectedoption").split(",");
                        String[] value = row.get("selectedvalues").split(",");
                        List<HashMap<String,String>> options = new ArrayList<>();
                        for (int i=0; i<Math.min(key.length, value.length); i++) {
                            HashMap<String,String> option = new HashMap<>();
                            option.put("key", key[i]);
                            option.put("value", value[i]);
                            options.add(option);
                        }
                        searchData.put("options", options);
                    } else if ("date".equals(row.get("elementType"))) {
                        // attribute03 equal to "1" selects the time picker; any other value,
                        // including absent, selects the date picker.
                        searchData.put("dateType", "1".equals(row.get("attribute03"))?"time-picker":"date-picker");
                    }
                    searchAll.add(searchData);
                }
            }
            // Each search list is put only when non-empty, so the template can test for its
            // presence to decide whether to render that search area.
            if (!searchPart.isEmpty()) {
                context.put("searchPartList", searchPart);
            }
            if (!searchAll.isEmpty()) {
                context.put("searchAllList", searchAll);
            }

            //存放计算列配置的容器
            Map<String,Map<String, Object>> calculateMap = new HashMap<String,Map<String, Object>>();

            // Second pass, finished before the third pass reads it, because a NUMBER column may
            // come before the calculated column that refers to it. Every number, currency or text
            // column gets an entry, an empty map if it has neither calculation key.
            for(HashMap<String,String> row : rows) {

                if("number".equals(row.get("elementType")) || "currency".equals(row.get("elementType")) || "text".equals(row.get("elementType"))){

                    Map<String, Object> map = new HashMap<String, Object>();
                    if(row.containsKey("calculateValue")){
                        String calculateValue = row.get("calculateValue");
                        if(StringUtils.isNotEmpty(calculateValue)){
                            StringBuffer sb = new StringBuffer();
                            // calculateValue is a JSON array of expression fragments joined
                            // without separators, e.g. ["PRICE","*","QTY"] gives "PRICE*QTY".
                            String[] calculateValueArray = JsonHelper.getInstance().readValue(calculateValue,String[].class);
                            for(int i=0;i<calculateValueArray.length;i++){
                                sb.append(calculateValueArray[i]);
                            }
                            map.put("calculateValue", sb.toString());
                        }
                    }

                    if(row.containsKey("calculateCol")){
                        String calculateCol = row.get("calculateCol");
                        if(StringUtils.isNotEmpty(calculateCol)) {
                            String[] calculateColArray = JsonHelper.getInstance().readValue(calculateCol, String[].class);
                            // calculateCol lists the source columns whose changes must trigger
                            // this column's calculation; the third pass reads it back as a
                            // String[].
                            map.put("calculateCol", calculateColArray);
                        }
                    }
                    calculateMap.put(row.get("colName"), map);
                }
            }
            // Only the template sees this guard; the third pass iterates calculateMap whether or
            // not it is empty.
            if (!calculateMap.isEmpty()) {
                context.put("calculateMap", calculateMap);
            }

            // Third pass: rewrites each row in place with decoded scripts, option JSON, dictionary
            // grid models, linkage groups, calculation hooks and a default width.
            for(HashMap<String,String> row : rows) {

                Set<String> keyset = row.keySet();
                // Replacing the value of a key that already exists is not a structural change to
                // the HashMap, so the put inside this loop does not disturb the keySet iteration.
                for(String key : keyset) {

                    // Every key ending in "Event" holds an event script stored HTML-escaped; it is
                    // turned back into script text, e.g. "if (a &lt; b)" becomes "if (a < b)".
                    if(key.endsWith("Event")) {

                        String formatEvent = row.get(key);
                        if(StringUtils.isNotEmpty(formatEvent)) {

                            formatEvent = formatEvent.replaceAll("&lt;","<");
                            formatEvent = formatEvent.replaceAll("&gt;",">");
                            // "&amp;" is decoded last so that a stored "&amp;lt;" becomes the
                            // literal "&lt;" and is not decoded twice into "<".
                            formatEvent = formatEvent.replaceAll("&amp;","&");
                            row.put(key, formatEvent);
                        }
                    }
                }

                if ("select".equals(row.get("elementType"))) {
                    String selectedOption = row.get("selectedoption");
                    String selectedValues = row.get("selectedvalues");
                    // getOptionsJsonStr gives a value-to-label JSON object, or "" when the two
                    // comma lists have different counts.
                    String optionsJson = getOptionsJsonStr(selectedOption,selectedValues);
                    row.put("optionsJson", optionsJson);
                }

                if ("dictionary".equals(row.get("elementType"))) {

                    String queryStatement = row.get("queryStatement");
                    // Tabs and line breaks are stripped before HTML4 unescaping, so the query can
                    // sit on one line inside generated script.
                    queryStatement = replaceBlank(queryStatement);
                    row.put("queryStatement", StringEscapeUtils.unescapeHtml4(queryStatement));

                    // dictionaryPara is a JSON list of field maps; each one yields a grid column
                    // (label, name, width, hidden, orderBy) and a mapping entry that copies the
                    // picked value into targetName and targetNameName.
                    String paraJson = row.get("dictionaryPara");
                    ObjectMapper mapper = new ObjectMapper();
                    ArrayNode dataGridColModel = mapper.createArrayNode();
                    ArrayList<ObjectNode> al = new ArrayList<ObjectNode>();
                    ArrayNode mapping = mapper.createArrayNode();
                    // With an empty dictionaryPara only the query is cleaned; jsBefore, jsAfter,
                    // jsSuccess, dicUniqueCode, dataGridColModel and mapping are not set on the
                    // row.
                    if(StringUtils.isNotEmpty(paraJson)) {
                        List<Map<String,String>> paraMap = JsonHelper.getInstance().readValue(paraJson, List.class);

                        for (Iterator iterator = paraMap.iterator(); iterator.hasNext();) {
                            Map<String, String> field = (Map<String, String>) iterator.next();

                            ObjectNode jo = mapper.createObjectNode();
                            jo.put("label", field.get("display"));
                            jo.put("name", field.get("name"));
                            jo.put("width", field.get("width"));
                            // isHidden "2" adds hidden=true; for any other value the hidden key is
                            // left out of the column.
                            if(field.get("isHidden").equals("2")){
                                jo.put("hidden", true);
                            }
                            jo.put("align", "center");
                            jo.put("orderBy", field.get("sort"));
                            al.add(jo);

                            ObjectNode mapVar = mapper.createObjectNode();
                            mapVar.put("name", field.get("name"));
                            mapVar.put("targetName", field.get("targetName"));
                            mapVar.put("targetNameName", field.get("targetNameName"));
                            // filter "2" maps to true and every other value to false, so the
                            // mapping entry always carries a boolean.
                            if(field.get("filter").equals("2")){
                                mapVar.put("filter", true);
                            }else {
                                mapVar.put("filter", false);
                            }

                            mapping.add(mapVar);
                        }

                        // A missing jsBefore or jsAfter is treated as "".
                        String jsBefore = StringUtils.defaultString(row.get("jsBefore"));
                        jsBefore = jsBefore.replaceAll("&lt;","<");
                        jsBefore = jsBefore.replaceAll("&gt;",">");
                        jsBefore = jsBefore.replaceAll("&amp;","&");
                        String jsAfter = StringUtils.defaultString(row.get("jsAfter"));
                        jsAfter = jsAfter.replaceAll("&lt;","<");
                        jsAfter = jsAfter.replaceAll("&gt;",">");
                        jsAfter = jsAfter.replaceAll("&amp;","&");
                        // jsSuccess comes from the control-level colData, not from the row, so
                        // every dictionary column shares the same success script; null or empty
                        // becomes "".
                        String jsSuccess = (String) colData.get("jsSuccess");
                        if(StringUtils.isEmpty(jsSuccess)) {
                            jsSuccess = "";
                        }
                        jsSuccess = jsSuccess.replaceAll("&lt;","<");
                        jsSuccess = jsSuccess.replaceAll("&gt;",">");
                        jsSuccess = jsSuccess.replaceAll("&amp;","&");

                        // Line breaks are removed after decoding, so an encoded newline such as
                        // "&#10;" is not removed here.
                        jsBefore = replaceBlank(jsBefore);
                        jsAfter = replaceBlank(jsAfter);
                        jsSuccess = replaceBlank(jsSuccess);

                        row.put("jsBefore", jsBefore);
                        row.put("jsAfter", jsAfter);
                        row.put("jsSuccess", jsSuccess);
                        // Unique per form, table and column, e.g. form code F01, table ORDER_ITEM
                        // and column PART_NO give "F01-ORDER_ITEM-PART_NO".
                        row.put("dicUniqueCode", eformCode + "-" + subTableName+"-"+row.get("colName"));


                        // Orders grid columns by the numeric sort value; asInt(0) turns
                        // non-numeric text into 0, so sorts "2", "x", "1" end up ordered x, 1, 2.
                        // Collections.sort is stable, so equal values keep their dictionaryPara
                        // order.
                        Collections.sort(al, new Comparator<ObjectNode>() {
                            @Override
                            public int compare(ObjectNode o1, ObjectNode o2) {
                                int o1Int = o1.get("orderBy").asInt(0);
                                int o2Int = o2.get("orderBy").asInt(0);
                                return o1Int - o2Int;
                            }
                        });

                        for (ObjectNode objectNode : al) {
                            dataGridColModel.add(objectNode);
                        }

                        // Both are stored as JSON strings in the row, whereas parseInputButton
                        // stores the ArrayNode objects themselves.
                        row.put("dataGridColModel",  dataGridColModel.toString());
                        row.put("mapping",  mapping.toString());

                    }
                }

                // Rows sharing a linkageColumnid are appended to one list in column order, so a
                // single source column can drive several target columns.
                if ("linkage".equals(row.get("elementType"))) {
                    List linkageList = linkagerows.get(row.get("linkageColumnid"));
                    if(linkageList == null) {
                        linkageList = new ArrayList();
                    }
                    HashMap linkageElem = new HashMap();
                    linkageElem.put("linkageColumnid", row.get("linkageColumnid"));
                    linkageElem.put("linkageImpl", row.get("linkageImpl"));
                    linkageElem.put("linkageResultType", row.get("linkageResultType"));
                    List linkagePara = null;
                    ObjectMapper mapper = new ObjectMapper();
                    // linkagePara is parsed into a list of maps; on a parse failure the trace is
                    // printed and null is stored.
                    if(StringUtils.isNotEmpty(row.get("linkagePara"))) {
                        try {
                            linkagePara = (List) mapper.readValue(row.get("linkagePara"), new TypeReference<List<Map<String, Object>>>(){});
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    linkageElem.put("linkagePara", linkagePara);
                    linkageElem.put("colName", row.get("colName"));
                    linkageList.add(linkageElem);
                    linkagerows.put(row.get("linkageColumnid"), linkageList);
                }

                // For each calculated column whose calculateCol names this NUMBER column, appends
                // a call to that column's generated handler; e.g. TOTAL with calculateCol
                // ["PRICE","QTY"] gives PRICE the expression "TOTALCalculate(e,'PRICE');". With
                // several such targets the order follows HashMap iteration.
                if("NUMBER".equals(row.get("colType"))){

                    String rowColName = row.get("colName");

                    for(Map.Entry<String, Map<String, Object>> entry : calculateMap.entrySet()){
                        String[] colArray = (String[])entry.getValue().get("calculateCol");
                        // ArrayUtils.contains returns false for a null array, so calculateMap
                        // entries without calculateCol are skipped.
                        if(ArrayUtils.contains(colArray,rowColName)){
                            String caculateExpr = "";
                            if(row.containsKey("caculateExpr")){
                                caculateExpr = row.get("caculateExpr");
                            }
                            caculateExpr = caculateExpr + entry.getKey()+"Calculate(e,'"+rowColName+"');";
                            row.put("caculateExpr", caculateExpr);
                        }
                    }
                }
                // Width defaults to "100" whether the key is missing or its value is empty.
                if(row.containsKey("width")) {
                    String width = row.get("width");
                    if (StringUtils.isEmpty(width)) {
                        row.put("width", "100");
                    }
                }else{
                    row.put("width", "100");
                }
            }

        }

        if (colData.containsKey("colFit")) {
            context.put("colFit", colData.get("colFit"));
        }

        //按钮配置
        parseButton(colData, context, subTableName, eformCode);

        // isbpm is set only when the form info lookup above succeeded.
        if (eformFormInfo != null) {
            context.put("isbpm",eformFormInfo.getIsBpm());
        }

        // 表头分组
        String headerColList = (String) colData.get("headerColList");
        // Group header definitions are parsed from JSON and passed through unchanged.
        if(headerColList!=null && !"".equals(headerColList)){
            List<HashMap<String,Object>> headersList = new ArrayList<HashMap<String,Object>>();
            headersList = JsonHelper.getInstance().readValue(headerColList, new TypeReference<List<HashMap<String,Object>>>() {});
            context.put("groupHeaders", headersList);
        }
        context.put("linkagerows", linkagerows);
        context.put("subTableName", subTableName);
        context.put("fkColName", fkColName);
        context.put("colData", colData);
        context.put("eformFormInfoId", eformFormInfoId);
        context.put("rows", rows);
        // The table name is appended to both URLs as is, without URL encoding.
        context.put("listpath", "eform/bpmsCRUDClient/getSubList.json?subTableName="+subTableName);
        context.put("deletepath", "eform/bpmsCRUDClient/deleteByIds.json?subTableName="+subTableName);

    }

    /**
     * 按钮配置
     * @param colData
     * @param context
     */
    private void parseButton(Map<String, Object> colData,VelocityContext context, String subTableName, String eformCode){

        // 新增
        Map<String, String> insertButton = new HashMap<String, String>();
        // The legacy flags work in opposite senses: hideInsertChk and hideDeleteChk equal to "Y"
        // hide their buttons, while exportChk and importChk equal to "Y" show theirs. With no
        // flags, insert and delete are visible and export and import are hidden.
        String hideInsertChk = "N";
        if (colData.containsKey("hideInsertChk")) {
            hideInsertChk = (String) colData.get("hideInsertChk");
        }
        insertButton.put("colIsVisible", "Y".equals(hideInsertChk) ? "N" : "Y");

        // 删除
        Map<String, String> deleteButton = new HashMap<String, String>();
        String hideDeleteChk = "N";
        if (colData.containsKey("hideDeleteChk")) {
            hideDeleteChk = (String) colData.get("hideDeleteChk");
        }
        deleteButton.put("colIsVisible", "Y".equals(hideDeleteChk) ? "N" : "Y");

        // 导出
        Map<String, String> exportButton = new HashMap<String, String>();
        String exportChk = "N";
        if (colData.containsKey("exportChk")) {
            exportChk = (String) colData.get("exportChk");
        }
        exportButton.put("colIsVisible", "Y".equals(exportChk) ? "Y" : "N");

        // 导入
        Map<String, String> importButton = new HashMap<String, String>();
        String importChk = "N";
        String templetCode = "";
        if (colData.containsKey("importChk")) {
            importChk = (String) colData.get("importChk");
        }
        if (colData.containsKey("templetCode")) {
            templetCode = (String) colData.get("templetCode");
        }
        importButton.put("colIsVisible", "Y".equals(importChk) ? "Y" : "N");
        importButton.put("templetCode",  templetCode);

        // 输入
        Map<String, Object> inputButton = new HashMap<String, Object>();
        // inputChk "Y" writes dicChk "Y" into the caller's colData, so the template sees the
        // change through colData as well as through inputButton.
        String inputChk = (String) colData.get("inputChk");
        String dicChk = "";
        if ("Y".equals(inputChk)) {
            colData.put("dicChk", "Y");
        }

        dicChk = (String) colData.get("dicChk");
        String rowCount = (String) colData.get("rowCount");
        String dataCombox = (String) colData.get("dataCombox");
        String dataComboxType = (String) colData.get("dataComboxType");
        String dataComboxText = (String) colData.get("dataComboxText");

        String queryStatement = (String) colData.get("queryStatement");
        String dictionaryPara = (String) colData.get("dictionaryPara");

        String jsSuccess = (String) colData.get("jsSuccess");
        String jsBefore = (String) colData.get("jsBefore");
        String jsAfter = (String) colData.get("jsAfter");
        String isMuti = (String) colData.get("isMuti");
        String waitSelect = (String) colData.get("waitSelect");

        // The control-level dictionary settings are copied here unprocessed; they are decoded and
        // flattened only when buttonList has a dictionary-type button that triggers
        // parseInputButton.
        inputButton.put("colIsVisible", "Y".equals(dicChk) ? "Y" : "N");
        inputButton.put("rowCount", rowCount);
        inputButton.put("dataCombox", dataCombox);
        inputButton.put("dataComboxType", dataComboxType);
        inputButton.put("dataComboxText", dataComboxText);

        inputButton.put("queryStatement", queryStatement);
        inputButton.put("dictionaryPara", dictionaryPara);

        inputButton.put("jsSuccess", jsSuccess);
        inputButton.put("jsBefore", jsBefore);
        inputButton.put("jsAfter", jsAfter);
        inputButton.put("isMuti", isMuti);
        inputButton.put("waitSelect", waitSelect);

        // Unlike the per-column dicUniqueCode, this one has no column suffix, e.g.
        // "F01-ORDER_ITEM".
        inputButton.put("dicUniqueCode", eformCode + "-" + subTableName);

        String buttonStr = (String) colData.get("buttonList");
        //兼容以前的按钮
        boolean newButtonFlag = false;
        // buttonList is a JSON array of objects whose "data" map holds the button settings; when
        // it is absent only the legacy visibility flags apply.
        if (buttonStr != null && !"".equals(buttonStr)) {
            List<HashMap<String,String>> buttonList = new ArrayList<HashMap<String,String>>();
            ObjectMapper btnmapper = new ObjectMapper();

            try {
                List<HashMap<String,Object>> buttonTemp = (List) btnmapper.readValue(buttonStr,
                        new TypeReference<List<Map<String, Object>>>() {
                        });

                // A button with a non-empty buttonType sets newButtonFlag; built-in types are
                // merged into their matching map, where putAll lets the button data override the
                // legacy fields. A button without a type is treated as custom.
                for (HashMap<String,Object> buttonObj : buttonTemp) {
                    HashMap<String,String> buttondata = (HashMap<String, String>) buttonObj.get("data");
                    if(buttondata.containsKey("buttonType") && StringUtils.isNotEmpty(buttondata.get("buttonType"))){
                        newButtonFlag = true;
                        String buttonType = buttondata.get("buttonType");
                        if ("insert".equals(buttonType)) {
                            // The iconId is derived from the table name, e.g.
                            // "ORDER_ITEM_insertBtn", so each grid's buttons stay distinct on one
                            // page.
                            buttondata.put("iconId", subTableName + "_insertBtn");
                            insertButton.putAll(buttondata);
                        } else if ("delete".equals(buttonType)) {
                            buttondata.put("iconId", subTableName + "_deleteBtn");
                            deleteButton.putAll(buttondata);
                        } else if ("export".equals(buttonType)) {
                            buttondata.put("iconId", subTableName + "_exportBtn");
                            exportButton.putAll(buttondata);
                        } else if ("import".equals(buttonType)) {
                            buttondata.put("iconId", subTableName + "_importBtn");
                            importButton.putAll(buttondata);
                        } else if ("dictionary".equals(buttonType)) {
                            buttondata.put("iconId", subTableName + "_inputBtn");
                            inputButton.putAll(buttondata);
                            // Runs after putAll, so the button's own dictionary settings take
                            // precedence over the colData values copied in earlier.
                            parseInputButton(inputButton);
                        }else if("custom".equals(buttonType)){
                            String clickjs = buttondata.get("buttonclick");
                            clickjs = clickjs.replaceAll("&lt;","<");
                            clickjs = clickjs.replaceAll("&gt;",">");
                            clickjs = clickjs.replaceAll("&amp;","&");
                            buttondata.put("buttonclick", clickjs);
                        }
                    }else{
                        String clickjs = buttondata.get("buttonclick");
                        clickjs = clickjs.replaceAll("&lt;","<");
                        clickjs = clickjs.replaceAll("&gt;",">");
                        clickjs = clickjs.replaceAll("&amp;","&");
                        // An untyped button is stored as custom so that everything in buttonList
                        // carries a buttonType.
                        buttondata.put("buttonType", "custom");
                        buttondata.put("buttonclick", clickjs);
                    }
                    //对图标进行数据处理
                    String buttonIcon = buttondata.get("buttonIcon");
                    buttonIcon = buttonIcon.replaceAll("&lt;","<");
                    buttonIcon = buttonIcon.replaceAll("&gt;",">");
                    buttonIcon = buttonIcon.replaceAll("&amp;","&");
                    buttondata.put("buttonIcon", buttonIcon);

                    // Every button, built-in ones included, goes into buttonList in input order,
                    // next to the per-type maps.
                    buttonList.add(buttondata);
                }

                // buttonList is put only when the JSON parsed; if readValue throws, the template
                // gets the legacy maps with newButtonFlag false.
                context.put("buttonList", buttonList);
            } catch (IOException e) {
                e.printStackTrace();


            }
        }

        context.put("newButtonFlag", newButtonFlag);

        // All five button maps are always put, so the template can read colIsVisible on each
        // without a null check.
        context.put("insertButton", insertButton);
        context.put("deleteButton", deleteButton);
        context.put("exportButton", exportButton);
        context.put("importButton", importButton);
        context.put("inputButton", inputButton);

    }
    /**
     * Prepares the dictionary input button in place: it decodes scripts, builds the sorted grid
     * column model and field mapping in the same way as for dictionary columns, and flattens the
     * query. Nothing changes when dictionaryPara is empty. Here jsSuccess is read from the button
     * data itself, not from colData.
     */
    private void parseInputButton(Map<String, Object> buttonData){
        String paraJson = (String) buttonData.get("dictionaryPara");
        if(StringUtils.isNotEmpty(paraJson)) {

            String queryStatement = (String) buttonData.get("queryStatement");

            String jsBefore = (String) buttonData.get("jsBefore");
            jsBefore = jsBefore.replaceAll("&lt;","<");
            jsBefore = jsBefore.replaceAll("&gt;",">");
            jsBefore = jsBefore.replaceAll("&amp;","&");
            String jsAfter = (String) buttonData.get("jsAfter");
            jsAfter = jsAfter.replaceAll("&lt;","<");
            jsAfter = jsAfter.replaceAll("&gt;",">");
            jsAfter = jsAfter.replaceAll("&amp;","&");
            String jsSuccess = (String) buttonData.get("jsSuccess");
            if(StringUtils.isEmpty(jsSuccess)) {
                jsSuccess = "";
            }
            jsSuccess = jsSuccess.replaceAll("&lt;","<");
            jsSuccess = jsSuccess.replaceAll("&gt;",">");
            jsSuccess = jsSuccess.replaceAll("&amp;","&");

            ObjectMapper mapper = new ObjectMapper();
            ArrayNode dataGridColModel = mapper.createArrayNode();
            ArrayList<ObjectNode> al = new ArrayList<ObjectNode>();
            ArrayNode mapping = mapper.createArrayNode();
            List<Map<String,String>> paraMap = JsonHelper.getInstance().readValue(paraJson, List.class);

            for (Iterator iterator = paraMap.iterator(); iterator.hasNext();) {
                Map<String, String> field = (Map<String, String>) iterator.next();

                ObjectNode jo = mapper.createObjectNode();
                jo.put("label", field.get("display"));
                jo.put("name", field.get("name"));
                jo.put("width", field.get("width"));
                if(field.get("isHidden").equals("2")){
                    jo.put("hidden", true);
                }
                jo.put("align", "center");
                jo.put("orderBy", field.get("sort"));
                al.add(jo);

                ObjectNode mapVar = mapper.createObjectNode();
                mapVar.put("name", field.get("name"));
                mapVar.put("targetName", field.get("targetName"));
                mapVar.put("targetNameName", field.get("targetNameName"));
                if(field.get("filter").equals("2")){
                    mapVar.put("filter", true);
                }else {
                    mapVar.put("filter", false);
                }

                mapping.add(mapVar);
            }

            // The raw field list is kept next to the built models, so the template can also read
            // the original field settings.
            buttonData.put("paraMap", paraMap);
            Collections.sort(al, new Comparator<ObjectNode>() {
                @Override
                public int compare(ObjectNode o1, ObjectNode o2) {
                    int o1Int = o1.get("orderBy").asInt(0);
                    int o2Int = o2.get("orderBy").asInt(0);
                    return o1Int - o2Int;
                }
            });

            for (ObjectNode objectNode : al) {
                dataGridColModel.add(objectNode);
            }

            // Unlike the column path, these are stored as ArrayNode objects rather than JSON
            // strings.
            buttonData.put("dataGridColModel",  dataGridColModel);
            buttonData.put("mapping",  mapping);


            // As on the column path, line breaks are stripped before HTML4 unescaping.
            queryStatement = replaceBlank(queryStatement);
            buttonData.put("queryStatement", StringEscapeUtils.unescapeHtml4(queryStatement));


            buttonData.put("jsBefore", replaceBlank(jsBefore));
            buttonData.put("jsAfter", replaceBlank(jsAfter));
            buttonData.put("jsSuccess", replaceBlank(jsSuccess));

        }

    }

    /**
     * Removes every tab, carriage return and line feed and keeps spaces, e.g. "a\r\n\tb c" gives
     * "ab c"; null gives "".
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str!=null) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Pairs labels and values by position into a value-to-label JSON object. E.g. options "Yes,No"
     * and values "1,0" give {"1":"Yes","0":"No"}. Pairs with an empty side are skipped, a repeated
     * value keeps its first position but takes the later label, and a null input or a count
     * mismatch gives "". split drops trailing empty items, so "A,B," counts as two.
     */
    private String getOptionsJsonStr(String selectedOption, String selectedValues) {
        String jsonStr = "";
        if (selectedOption != null && selectedValues != null) {
            String[] options = selectedOption.split(",");
            String[] values = selectedValues.split(",");
            if (options.length == values.length) {
                HashMap<String, String> optionsMap = new LinkedHashMap();
                for(int i=0; i<options.length; i++) {
                    if (!"".equals(options[i]) && !"".equals(values[i])) {
                        optionsMap.put(values[i], options[i]);
                    }
                }
                jsonStr = JsonHelper.getInstance().writeValueAsString(optionsMap);
            }
        }
        return jsonStr;
    }

    /**
     * Returns early with an error text when the SQL columns or the lookup type do not fit;
     * otherwise the method returns jsonStr as initialised.
     */
    private String getLinkageJsonStr(Map<String, Object> params) {
        String jsonStr = "";

        String value = (String) params.get("value");
        String linkageColumnid = (String) params.get("linkageColumnid");
        String linkageImpl = (String) params.get("linkageImpl");
        String linkageResultType = (String) params.get("linkageResultType");
        String linkageResult = (String) params.get("linkageResult");
        // pageParams arrives as a JSON string and is parsed into a map that getParamValue walks
        // for dotted placeholders.
        Map pageParams= JsonHelper.getInstance().readValue((String) params.get("pageParams"), Map.class);
        String error = "";
        // With no implementation class, linkageResult is either SQL (when it contains "select " or
        // "SELECT ") or a lookup type code.
        if(StringUtils.isEmpty(linkageImpl)) {

            if((linkageResult.contains("select ")||linkageResult.contains("SELECT "))){

                // Non-greedy, so several placeholders on one line match separately; e.g. "where A
                // = #{value} and B = #{pageParams.dept}" becomes "where A = ? and B = ?" with two
                // bound arguments in order.
                String regex = "#\\{(.*?)\\}";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(linkageResult);

                // 参数通过占位符绑定，不直接拼接到SQL中
                List<Object> sqlArgs = new ArrayList<Object>();
                StringBuffer sb = new StringBuffer();
                while (matcher.find()) {

                    String para =  matcher.group(1).trim();
                    String sqlValue = getParamValue(para, value, pageParams);
                    // "?" contains no dollar sign or backslash, so appendReplacement inserts it
                    // literally.
                    matcher.appendReplacement(sb, "?");
                    sqlArgs.add(sqlValue);
                }
                matcher.appendTail(sb);

                try {
                    List<Map<String, Object>> list = jdbc.queryForList(sb.toString(), sqlArgs.toArray());
                    if(list != null && list.size()>0) {
                        for(Map<String, Object> map : list) {
                            // Each result row must have exactly two columns, named KEY and VALUE
                            // as returned by the driver; they are copied to lookupCode and
                            // lookupName after the size check, so the added keys do not affect it.
                            if(map.size() == 2) {
                                if(map.containsKey("KEY") && map.containsKey("VALUE")) {
                                    map.put("lookupCode", map.get("KEY"));
                                    map.put("lookupName", map.get("VALUE"));
                                } else {
                                    error = "error:联动控件:sql查询语句错误，没有包含名为key和value的字段！";
                                    return error;
                                }

                            } else {
                                error = "error:联动控件:sql查询语句错误，只允许包含两个查询字段！";
                                return error;
                            }
                        }

                    } else {
                        error = "联动控件:无返回值！";
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    error = "联动控件:sql查询语句错误，请检查！";
                }


            } else {
                // Loads the lookup list of that type for the current application and language;
                // null or empty gives an error naming the type.
                Collection<SysLookupSimpleVo> lookuplist = lookupAPI.getLookUpListByType(linkageResult, SessionHelper.getApplicationId(), SessionHelper.getCurrentLanguageCode());
                if(lookuplist == null || lookuplist.size() == 0) {
                    error = "联动控件:通用代码["+linkageResult+"]不存在，请检查！";
                    return error;
                }
            }

        } else {
            // The class is loaded by name, created through its no-argument constructor, and
            // getReturnValue(String) is called with value when linkageResultType is "1" or "2";
            // both types make the same call.
            Class linkageImplClass = null;
            try {
                linkageImplClass = Class.forName(linkageImpl);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Object linkageImplInstance = null;
            try {
                linkageImplInstance = linkageImplClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            Object result = null;
            try {
                if(linkageResultType.equals("1")) {
                    result = linkageImplClass.getMethod("getReturnValue", String.class).invoke(linkageImplInstance, value);
                }
                if(linkageResultType.equals("2")) {
                    result = linkageImplClass.getMethod("getReturnValue", String.class).invoke(linkageImplInstance, value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }


        return jsonStr;
    }

    /**
     * Resolves one placeholder name: "value" gives the input value, and "pageParams.a.b" walks
     * nested maps from pageParams down to a leaf string. Any other name, or a missing key, is
     * returned as the name itself. E.g. with {"dept":{"id":"D1"}}, "pageParams.dept.id" gives
     * "D1", while "pageParams.x" and "foo" come back unchanged.
     */
    private String getParamValue(String paraname, String value, Map pageParams) {
        if("value".equals(paraname)) {
            return value;
        } else {
            String[] split = paraname.split("\\.");
            Map map = new HashMap(pageParams);
            if(split.length > 1) {
                for(int i=1; i<split.length; i++) {
                    // The "pageParams" prefix is checked on every step, so a name with any other
                    // first segment is returned as is.
                    if(map.containsKey(split[i]) && "pageParams".equals(split[0])) {
                        if(i == split.length - 1) {
                            return (String) map.get(split[i]);
                        } else {
                            map = (Map) map.get(split[i]);
                        }
                    } else {
                        return paraname;
                    }
                }

            } else {
                return paraname;
            }
        }
        return paraname;
    }
}
