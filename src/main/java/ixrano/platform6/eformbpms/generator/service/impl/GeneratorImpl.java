/*
 * Turns stored e-form views and forms into generator models and hands those models to the code
 * generator. parseEformView reads a view's XML schema from the cache. It builds one component
 * entity per top-level element and one table model per referenced database table. parseEformForm
 * reads a form's HTML, sorts each element component by its domType into three lookup maps, builds
 * field models for the main table, and then adds sub-table and multi-source tables through two
 * private helpers. filterFormDb merges the table maps of many views and forms into one list, and
 * generate passes tables, forms and views to CodeGenerator in that order.
 */
package ixrano.platform6.eformbpms.generator.service.impl;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.db.dbtablecol.dto.DbTableColDTO;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.utils.ButtonUtil;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.dto.EformViewContent;
import ixrano.platform6.eformbpms.dto.EformViewInfo;
import ixrano.platform6.eformbpms.generator.GeneratorServerUtils;
import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.entity.GenViewComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenViewEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorField;
import ixrano.platform6.eformbpms.generator.entity.GeneratorTable;
import ixrano.platform6.eformbpms.generator.service.CodeGenerator;
import ixrano.platform6.eformbpms.generator.service.Generator;
import ixrano.platform6.eformbpms.service.EformEditorService;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;
import ixrano.platform6.eformbpms.view.service.ViewEngine;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultAttribute;
import org.jsoup.select.Elements;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 代码生成业务实现类
 */
@Service
public class GeneratorImpl implements Generator {

    /**
     * Cache lookups for view and form info, stored content and database tables by id.
     */
    @Autowired
    private BpmsCacheUtils bpmsCacheUtils;
    /**
     * 数据库工具服务
     */
    @Autowired
    private DbControlUtil dbControlUtil;
    /**
     * Parses form HTML into jsoup documents and extracts the table and column settings embedded in
     * it.
     */
    @Autowired
    private EformEditorService editorUtils;
    @Autowired
    private ButtonUtil buttonUtil;
    @Autowired
    private ViewEngine h5ViewEngine;
    /**
     * Receives the three generate calls in a fixed order.
     */
    @Autowired
    private CodeGenerator codeGenerator;

    /**
     * Returns null when the view's current content has no schema bytes; otherwise it returns one
     * component per top-level schema element and one table per distinct dbid.
     */
    @Override
    public GenViewEntity parseEformView(String viewId) throws Exception {
        //获取视图详情
        EformViewInfo viewInfo = bpmsCacheUtils.getViewInfoById(viewId);
        // The current version selects which stored content is read, so edits saved under other
        // versions do not reach the generator.
        String currentVersion = viewInfo.getCurrentVersion();
        //获取视图详情内容
        EformViewContent viewContent = bpmsCacheUtils.getViewContent(viewId, currentVersion);
        //视图骨架
        viewInfo.setViewSchema(viewContent.getViewSchema());
        //视图布局
        viewInfo.setViewLayout(viewContent.getViewLayout());
        // Without a schema there is nothing to parse, so the method stops before building any
        // entity.
        if (viewInfo.getViewSchema() == null) {
            return null;
        }
        //解析视图Schema
        String encoding = "UTF-8";
        // The bytes are decoded and re-encoded with the same charset before parsing, so the reader
        // sees UTF-8 input.
        String viewSchema = new String(viewInfo.getViewSchema(), encoding);
        SAXReader reader = new SAXReader();
        // These three features stop the parser from resolving external entities or loading an
        // external DTD named in the schema.
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = reader.read(new ByteArrayInputStream(viewSchema.getBytes(encoding)));
        Element root = document.getRootElement();

        //获取组件关联节点
        List<?> selectNodes = root.selectNodes("descendant::compRef");

        // Only direct children of the root become components; nested elements appear only inside
        // each component's paraMap.
        Iterator compel_it = root.elementIterator();

        //组件
        Map<String, GenViewComEntity> comMap = new HashMap<>();
        //数据库
        Map<String, GeneratorTable> dbMap = new HashMap<>();
        //组件和数据库
        while (compel_it.hasNext()) {
            Element compel = (Element) compel_it.next();
            // events and compRef children carry behaviour and links, not components, so they get
            // no entity.
            if (!"events".equals(compel.getName()) && !"compRef".equals(compel.getName())) {
                String comId = compel.attributeValue("id");
                String dbid = compel.attributeValue("dbid");
                String comName = compel.getName();
                String isbpm = compel.attributeValue("isbpm");
                // A table flagged isbpm="Y" is typed as flowtable, so a view table and a flow
                // table get different templates from the same tag name.
                if (comName.equals("table") && isbpm.equals("Y")) {
                    comName = "flowtable";
                }
                // Created even when there is no dbid, so a component without a table still carries
                // an empty GeneratorTable rather than null.
                GeneratorTable viewTable = new GeneratorTable();
                if (dbid != null) {
                    /**
                     * 添加数据库 通过id获取表对象
                     */
                    DbTable dbTable = bpmsCacheUtils.getTablesBytableId(dbid);
                    //根据tableId获取所有字段
                    List<DbTableColDTO> colunms = dbControlUtil.getColunmsByTableId(dbid);
                    // Fields are keyed by column id, not by column name.
                    Map<String, GeneratorField> fields = new HashMap<>();

                    /**
                     * 处理表格和流程表格的字段例外
                     */
                    Map<String, Map<String, String>> cols = new HashMap<>();
                    if ("table".equals(comName) || "flowtable".equals(comName)) {
                        //得到表格配置集合
                        List<Element> colsets = compel.selectNodes("descendant::tableColModel");
                        // Only a component with exactly one tableColModel is read; with zero or
                        // several, cols stays empty and no field is marked for transform.
                        if (colsets != null && colsets.size() == 1) {
                            Element colset = colsets.get(0);
                            Iterator iterator = colset.elementIterator();
                            while (iterator.hasNext()) {
                                //得到一个列集合
                                Element col = (Element) iterator.next();
                                if (!"events".equals(col.getName()) && !"compRef".equals(col.getName())) {
                                    Map<String, String> co = new HashMap<>();
                                    //将id 添加到集合
                                    String transform = col.attributeValue("transform") == null ? "" : col.attributeValue("transform");
                                    if (StringUtils.isNotEmpty(transform)) {
                                        //将这这个字段标记为转换
                                        co.put("isTrans", "true");
                                    } else {
                                        co.put("isTrans", "false");
                                    }
                                    if ("".equals(col.getName())) {
                                        co.put("isVir", "true");
                                    } else {
                                        co.put("isVir", "false");
                                    }
                                    // The key is the column element's id attribute, which the loop
                                    // below matches against database column names.
                                    cols.put(col.attributeValue("id"), co);
                                }
                            }
                        }
                    }
                    // Every database column becomes a field, whether or not the component shows
                    // it.
                    for (DbTableColDTO colunm : colunms) {
                        /**
                         * 新建一个字段
                         */
                        GeneratorField field = new GeneratorField();
                        field.setFieldName(GeneratorServerUtils.buildStandName(colunm.getColName()));
                        field.setDbCol(colunm);
                        // trans starts as null and is only ever set to true, so a column without a
                        // transform keeps null rather than false.
                        field.setTrans(null);
                        if (cols.containsKey(colunm.getColName())) {
                            Map<String, String> map = cols.get(colunm.getColName());
                            if ("true".equals(map.get("isTrans"))) {
                                field.setTrans(true);
                            }
                        }
                        // Keying by column id means two columns with the same name but different
                        // ids both survive.
                        fields.put(colunm.getId(), field);
                    }
                    //处理表名为标准名
                    String standName = GeneratorServerUtils.buildStandName(dbTable.getTableName());
                    //获取标准名的实体名 首字母大写
                    String entityName = GeneratorServerUtils.changeBeginLetterToUpper(standName);
                    //设置ID
                    viewTable.setDbId(dbid);
                    //设置实体名
                    viewTable.setEntityName(entityName);
                    // Entries keyed by dbid: two components on the same table each build a model,
                    // and the later one replaces the earlier in dbMap.
                    viewTable.setTable(dbTable);
                    //存入字段
                    viewTable.setFields(fields);
                    //存入数据库表中
                    dbMap.put(dbid, viewTable);
                }

                // Each component scans every compRef. Where it is the main side, the sub id is
                // recorded; where it is the sub side, a one-entry map of main id to foreign key
                // field is added. For example, miancompid="A" subcompid="B" subfkfiled="PID" gives
                // A.subComIds=[B] and B.parentCom=[{A=PID}].
                List<String> subComIds = new ArrayList<>();
                List<Map<String, String>> parentCom = new ArrayList<>();
                if (selectNodes != null && selectNodes.size() > 0) {
                    for (int i=0; i<selectNodes.size(); i++) {
                        Element comp = (Element) selectNodes.get(i);

                        String mainid = comp.attributeValue("miancompid");
                        String subid = comp.attributeValue("subcompid");
                        String fk = comp.attributeValue("subfkfiled");
                        if (comId.equals(mainid)) {
                            subComIds.add(subid);
                        }
                        if (comId.equals(subid)) {
                            Map<String, String> data = new HashMap<>();
                            data.put(mainid, fk);
                            parentCom.add(data);
                        }
                    }
                }
                //获取组件的所有配置
                Map<String, Object> paraMap = getComAttr(compel);
                GenViewComEntity viewComEntity = new GenViewComEntity();
                viewComEntity.setComId(comId);
                viewComEntity.setComType(comName);
                viewComEntity.setDb(viewTable);
                viewComEntity.setParaMap(paraMap);
                viewComEntity.setParentCom(parentCom);
                viewComEntity.setSubComIds(subComIds);
                // Components are keyed by id; a repeated id replaces the earlier entry.
                comMap.put(comId, viewComEntity);
            }
        }
        /**
         * 生成对象结束
         */
        GenViewEntity viewEntity = new GenViewEntity();
        viewEntity.setViewId(viewId);
        viewEntity.setViewCode(viewInfo.getViewCode());
        viewEntity.setViewName(viewInfo.getViewCode());
        // The version the view's pages use: the XML's, "V1" when it has none (as the view converters read it).
        viewEntity.setViewVersion(root.attributeValue("version") == null ? "V1" : root.attributeValue("version"));
        // The component and table maps are built in one pass, so a component's db and dbMap's
        // entry for the same dbid are the same object only if no later component reused that dbid.
        viewEntity.setComMap(comMap);
        viewEntity.setDbMap(dbMap);
        return viewEntity;
    }

    /**
     * 对组件解析组件的所有属性
     *
     * @param comel
     * @return
     */
    private Map<String, Object> getComAttr(Element comel) {
        // Builds a map per element, recursing into children. For example, <grid id="g1"><col
        // id="c"/></grid> gives {COM_NAME=grid, COM_ATTRS={id=g1}, COM_CHILDRENS=[{COM_NAME=col,
        // COM_ATTRS={id=c}}]}.
        Map<String, Object> attrMap = new HashMap<>();
        //key是com_name 标签名
        attrMap.put("COM_NAME", comel.getName());
        //events 事件对象的key : COM_EVENT
        if (comel.getName().equals("event")) {
            attrMap.put("COM_EVENT", comel.getText());
        }
        Map item = new HashMap();
        List<?> attributes = comel.attributes();
        for (int i = 0; i < attributes.size(); i++) {
            // The cast matches the attribute class created by dom4j's default document factory,
            // which the reader above uses.
            DefaultAttribute attribute = (DefaultAttribute) attributes.get(i);
            item.put(attribute.getName(), attribute.getValue());
        }
        //属性放入map中
        attrMap.put("COM_ATTRS", item);
        List subComList = new ArrayList();
        Iterator it = comel.elementIterator();
        //遍历子组件
        while (it.hasNext()) {
            Element el = (Element) it.next();
            Map<String, Object> subCom = getComAttr(el);
            subComList.add(subCom);
        }
        // Leaf elements get no COM_CHILDRENS key at all, so readers must treat a missing key as no
        // children.
        if (subComList.size() != 0) {
            attrMap.put("COM_CHILDRENS", subComList);
        }
        return attrMap;
    }

    /**
     * Returns null when the form info, the tab form or its content is missing; otherwise the
     * result holds the main table, the helper-built tables and the components sorted by domType.
     */
    @Override
    public GenFormEntity parseEformForm(String formId) throws Exception {
        EformFormInfo formInfo = bpmsCacheUtils.getFormInfoByFormId(formId);
        if (formInfo == null) {
            return null;
        }

        // The tab form for the form's current version supplies the HTML content, the main table id
        // and the id that custom buttons hang on.
        EformTabForm restEformTabForm = bpmsCacheUtils.getRestEformTabForm(formId, formInfo.getCurrentVersion());
        if (restEformTabForm == null || formInfo == null) {
            return null;
        }
        if (restEformTabForm.getFormContent() == null) {
            return null;
        }
        byte[] contentByte = restEformTabForm.getFormContent();

        String content = new String(contentByte, "UTF-8");
        // The content is parsed here for component scanning and again for table attributes and the
        // multi-source helper, so each step works on its own tree.
        org.jsoup.nodes.Element doc = editorUtils.StringToDocument(content);
        // Selects spans whose class attribute matches the regex ^element, that is, whose class
        // value starts with "element"; each one is a form component.
        Elements elements = doc.select("span[class~=^element]");

        ObjectMapper objectMapper = new ObjectMapper();
        GenFormEntity genFormEntity = new GenFormEntity();

        //需要生成单据的数据库
        Map<String, GeneratorTable> dbMap = new HashMap<>();
        //需要解析方法的组件
        Map<String, GenFormComEntity> comMap = new HashMap<>();
        //需要解析单据变量的组件
        Map<String, GenFormComEntity> parseComMap = new HashMap<>();
        //需要保存单据的组件
        Map<String, GenFormComEntity> saveComMap = new HashMap<>();
        //定义主数据表
        GeneratorTable mainDb = new GeneratorTable();

        List<EformCustomButton> buttons = new ArrayList<>();
        List<Map.Entry<String, Object>> dbTables = new ArrayList<>();

        genFormEntity.setFormId(formId);
        // The comparison ignores case, so "y" also marks a process form.
        if ("Y".equalsIgnoreCase(formInfo.getIsBpm())) {
            genFormEntity.setBpm(true);
        } else {
            genFormEntity.setBpm(false);
        }
        genFormEntity.setFormName(GeneratorServerUtils.buildStandName(formInfo.getFormCode()));
        //自定义按钮
        buttons = buttonUtil.getAllCustomButtonByTabFormId(restEformTabForm.getId());
        genFormEntity.setButton(buttons);
        //组件附表
        dbTables = editorUtils.getAllTableAttr(editorUtils.StringToDocument(content));
        genFormEntity.setDbTables(dbTables);

        //组件主表
        DbTable table = bpmsCacheUtils.getTablesBytableId(restEformTabForm.getTableId());
        List<DbTableColDTO> dbTableCols = dbControlUtil.getColunmsByTableId(restEformTabForm.getTableId());
        Map<String, DbTableColDTO> dbTableColsMap = new HashMap<>();

        // Keyed by column name; if names repeat, the last column wins.
        for (int i = 0; i < dbTableCols.size(); i++) {
            dbTableColsMap.put(dbTableCols.get(i).getColName(), dbTableCols.get(i));
        }
        Map<String, Map<String, Object>> domColsMap = new HashMap<>();
        mainDb.setDbId(table.getId());
        mainDb.setEntityName(GeneratorServerUtils.buildStandName(table.getTableName()));
        mainDb.setTable(table);

        Map<String, GeneratorField> fields = new HashMap<>();
        // Each of the three maps is keyed by domType. A component joins comMap, parseComMap or
        // saveComMap when its type is a key there, and one component can join several.
        Map<String, Map<String, String>> domMethod = GeneratorServerUtils.getDomMethod();
        Map<String, Map<String, String>> domParse = GeneratorServerUtils.getDomParse();
        Map<String, Map<String, String>> domSave = GeneratorServerUtils.getDomSave();
        for (org.jsoup.nodes.Element item : elements) {
            GenFormComEntity genFormComEntity = new GenFormComEntity();
            Elements parents = item.parents();
            // parents() lists the nearest ancestor first. The loop therefore walks down from the
            // outermost ancestor and stops before index 0, the direct parent. For [td, tr,
            // table(summary), body, html] it checks html, body and then the table, and matches
            // there.
            for (int i = parents.size() - 1; i > 0; i--) {
                GeneratorTable comDb = new GeneratorTable();
                org.jsoup.nodes.Element parent = parents.get(i);
                if ("table".equals(parent.tagName()) && StringUtils.isNotEmpty(parent.attr("summary"))) {
                    String tableId = parent.attr("id");
                    // The table's DOM id is looked up in the attribute list taken from the same
                    // content; that entry's dbid names the database table the component belongs
                    // to.
                    for (Map.Entry<String, Object> entry : dbTables) {
                        if (tableId.equals(entry.getKey())) {
                            Map tableattr = (Map) entry.getValue();
                            String dbId = (String) tableattr.get("dbid");
                            DbTable comTable = dbControlUtil.selectDbTable(dbId);
                            // If dbid resolves to no table, the component keeps no table of its
                            // own and falls back to mainDb below, but tableDomId is still set.
                            if (comTable != null) {
                                comDb.setDbId(dbId);
                                comDb.setEntityName(GeneratorServerUtils.buildStandName(comTable.getTableName()));
                                comDb.setTable(comTable);
                                genFormComEntity.setGeneratorTable(comDb);
                            }
                            break;
                        }
                    }
                    genFormComEntity.setTableDomId(tableId);
                    // Only the first summary table met from the top is used, even if tables are
                    // nested.
                    break;
                }
            }
            if (genFormComEntity.getGeneratorTable() == null) {
                genFormComEntity.setGeneratorTable(mainDb);
            }
            genFormComEntity.setComId(item.attr("id"));
            // The component's settings are JSON in its .eleattr-span; a component without one
            // keeps only its id and is placed in none of the three maps.
            Elements comElements = item.select(".eleattr-span");
            if (comElements.size() > 0) {
                String str = comElements.first().html();
                String comType = "";
                Map<String, Object> all = new HashMap<String, Object>();
                try {
                    // If parsing fails, the stack trace is printed, paraMap is never set and
                    // comType stays empty.
                    all = objectMapper.readValue(str, Map.class);
                    // colName ties a component to a main-table column; a later component with the
                    // same colName replaces the earlier settings.
                    if (all.get("colName") != null) {
                        domColsMap.put((String) all.get("colName"), all);
                    }
                    genFormComEntity.setParaMap(all);
                    comType = (String) all.get("domType");
                    genFormComEntity.setComType(comType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (domMethod.containsKey(comType)) {
                    comMap.put(genFormComEntity.getComId(), genFormComEntity);
                }
                if (domParse.containsKey(comType)) {
                    parseComMap.put(genFormComEntity.getComId(), genFormComEntity);
                }
                if (domSave.containsKey(comType)) {
                    saveComMap.put(genFormComEntity.getComId(), genFormComEntity);
                }
            }
        }

        // Every main-table column gets a field; the settings of the component bound to that column
        // adjust its flags.
        for (String colName : dbTableColsMap.keySet()) {
            GeneratorField generatorField = new GeneratorField();
            generatorField.setTrans(false);
            generatorField.setColIsUnique(false);
            // A column named exactly ID is always unique, whatever its component says.
            if (colName.equals("ID")) {
                generatorField.setColIsUnique(true);
            }
            if (domColsMap.containsKey(colName)) {
                Map<String, Object> all = domColsMap.get(colName);
                if (all.containsKey("colIsUnique") && all.get("colIsUnique").equals("Y")) {
                    generatorField.setColIsUnique(true);
                }
                if (all.containsKey("bpmVar") && all.get("bpmVar").equals("Y")) {
                    generatorField.setColBpmVar("Y");
                }
                // A field needs transform when its domType is in the parse map, when it has
                // selectedvalues, or when it is a secret-box.
                if (domParse.containsKey(all.get("domType")) || all.containsKey("selectedvalues") || "secret-box".equals(all.get("domType"))) {
                    generatorField.setTrans(true);
                }
                // attribute03 in the component settings becomes the field's date type.
                if (all.containsKey("attribute03")) {
                    generatorField.setDateType((String) all.get("attribute03"));
                }
            }
            generatorField.setFieldName(GeneratorServerUtils.buildStandName(colName));
            generatorField.setDbCol(dbTableColsMap.get(colName));
            // Fields are keyed by column id, matching the view path.
            fields.put(dbTableColsMap.get(colName).getId(), generatorField);
        }
        mainDb.setFields(fields);
        // The main table goes in first, so a sub-table or multi-source table with the same id
        // added by the helpers replaces it.
        dbMap.put(mainDb.getDbId(), mainDb);
        // Sub tables are added before multi-source tables, so on a shared id the multi-source
        // version is kept.
        getsubGeneratorTables(dbMap, domParse, doc);
        getMulSourceGeneratorTables(dbMap, domParse, content);
        genFormEntity.setDbMap(dbMap);
        genFormEntity.setComMap(comMap);
        genFormEntity.setParseComMap(parseComMap);
        genFormEntity.setSaveComMap(saveComMap);
        genFormEntity.setMainDb(mainDb);
        genFormEntity.setButton(buttons);
        genFormEntity.setDbTables(dbTables);
        return genFormEntity;
    }

    /**
     * Handles each datatable element (span or div with both the element and datatable classes). It
     * resolves the named sub table by name, builds a field for every column of that table, and
     * writes each result into dbMap.
     */
    private Map<String, GeneratorTable> getsubGeneratorTables(Map<String, GeneratorTable> dbMap, Map<String, Map<String, String>> domParse, org.jsoup.nodes.Element doc) {
        ObjectMapper objectMapper = new ObjectMapper();
        /**
         * 当前表单中所有子表
         */
        Elements subTables = doc.select("span.element.datatable,div.element.datatable");
        for (org.jsoup.nodes.Element subTableElement : subTables) {
            Elements subComElements = subTableElement.select(".eleattr-span");
            GeneratorTable subGeneratorTable = new GeneratorTable();
            Map<String, GeneratorField> subFields = new HashMap<>();
            if (subComElements.size() > 0) {
                String str = subComElements.first().html();
                Map<String, String> subTableInfo = new HashMap<>();
                try {
                    // The settings hold subTableName and colList; colList is itself a JSON string,
                    // parsed again below.
                    subTableInfo = objectMapper.readValue(str, Map.class);
                    String subTableName = subTableInfo.get("subTableName");
                    subGeneratorTable.setEntityName(GeneratorServerUtils.buildStandName(subTableName));
                    /**
                     * 当前表单中定义的子表对象
                     */
                    DbTable parm = new DbTable();
                    parm.setTableName(subTableName);
                    // The sub table is found by name, and the first match is used.
                    List<DbTable> subDbTableList = dbControlUtil.selectDbTableList(parm);
                    Map<String, DbTableColDTO> subDbTableColsMap = new HashMap<>();
                    // get(0) throws on an empty result list; that exception, like a JSON error, is
                    // caught below and the table is skipped.
                    if (subDbTableList.get(0) != null) {
                        subGeneratorTable.setDbId(subDbTableList.get(0).getId());
                        subGeneratorTable.setTable(subDbTableList.get(0));
                        List<DbTableColDTO> subDbTableCols = dbControlUtil.getColunmsByTableId(subDbTableList.get(0).getId());
                        for (DbTableColDTO subDbTableCol : subDbTableCols) {
                            subDbTableColsMap.put(subDbTableCol.getColName(), subDbTableCol);
                        }
                    }
                    String subCols = subTableInfo.get("colList");
                    List<Map<String, String>> subColList = (List<Map<String, String>>) JsonHelper.getInstance().readValue(subCols, List.class);
                    Map<String, Map<String, String>> subDomColsMap = new HashMap<String, Map<String, String>>();
                    // Column settings are keyed by colName; entries without colName are ignored.
                    for (int i = 0; i < subColList.size(); i++) {
                        if (subColList.get(i).get("colName") != null) {
                            subDomColsMap.put(subColList.get(i).get("colName"), subColList.get(i));
                        }
                    }
                    for (String subColName : subDbTableColsMap.keySet()) {
                        GeneratorField generatorField = new GeneratorField();
                        generatorField.setFieldName(GeneratorServerUtils.buildStandName(subColName));
                        generatorField.setDbCol(subDbTableColsMap.get(subColName));
                        generatorField.setTrans(false);
                        // Uniqueness comes from the database column's own flag here, unlike the
                        // main table, where it comes from the component.
                        if ("Y".equals(subDbTableColsMap.get(subColName).getColIsUnique())) {
                            generatorField.setColIsUnique(true);
                        } else {
                            generatorField.setColIsUnique(false);
                        }
                        if (subDomColsMap.containsKey(subColName)) {
                            // The parse-map key is built from elementType plus "-box"; for
                            // example, elementType "select" is looked up as "select-box".
                            if (domParse.containsKey(subDomColsMap.get(subColName).get("elementType") + "-box") || subDomColsMap.get(subColName).containsKey("selectedvalues") || "secret-box".equals(subDomColsMap.get(subColName).get("domType"))) {
                                generatorField.setTrans(true);
                            } else {
                                generatorField.setTrans(false);
                            }
                            if ((subDomColsMap.get(subColName)).containsKey("attribute03")) {
                                generatorField.setDateType(subDomColsMap.get(subColName).get("attribute03"));
                            }
                        }
                        subFields.put(subDbTableColsMap.get(subColName).getId(), generatorField);
                    }
                    subGeneratorTable.setFields(subFields);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }
            // A table whose settings failed to parse is skipped; one without a settings span is
            // added with a null id and no fields, which can replace another null-keyed entry.
            dbMap.put(subGeneratorTable.getDbId(), subGeneratorTable);
        }
        // The same map passed in is changed and returned.
        return dbMap;
    }

    /**
     * getTableCol groups column settings by source table, keyed by the table's DOM id, with a
     * "main" entry for the main table.
     */
    private Map<String, GeneratorTable> getMulSourceGeneratorTables(Map<String, GeneratorTable> dbMap, Map<String, Map<String, String>> domParse, String content) throws Exception {
        org.jsoup.nodes.Document doc = editorUtils.StringToDocument(content);
        Map<String, Object> list = editorUtils.getTableCol(doc, false);
        for (Map.Entry<String, Object> sourceTableEntry : list.entrySet()) {
            GeneratorTable subGeneratorTable = new GeneratorTable();
            // The main table is built by parseEformForm, so its group is skipped here.
            if (sourceTableEntry.getKey().equals("main")) {
                continue;
            }
            String tableId = sourceTableEntry.getKey();
            Map<String, Object> entryValue = (Map<String, Object>) sourceTableEntry.getValue();
            // Each group carries the database table id and a list of the column settings placed in
            // that table.
            String dbid = (String) entryValue.get("dbid");
            List<Map<String, String>> domlist = (List<Map<String, String>>) entryValue.get("domlist");
            //子表对象
            DbTable table = bpmsCacheUtils.getTablesBytableId(dbid);
            subGeneratorTable.setDbId(dbid);
            subGeneratorTable.setEntityName(GeneratorServerUtils.buildStandName(table.getTableName()));
            subGeneratorTable.setTable(table);
            Map<String, GeneratorField> sourceFields = new HashMap<>();
            List<DbTableColDTO> dbTableCols = dbControlUtil.getColunmsByTableId(dbid);
            Map<String, DbTableColDTO> dbTableColsMap = new HashMap<>();
            for (int i = 0; i < dbTableCols.size(); i++) {
                dbTableColsMap.put(dbTableCols.get(i).getColName(), dbTableCols.get(i));
            }
            // Only columns that have a component in the group become fields, unlike sub tables,
            // where every column does.
            for (Map<String, String> domEntry : domlist) {
                GeneratorField generatorField = new GeneratorField();
                generatorField.setFieldName(GeneratorServerUtils.buildStandName(domEntry.get("colName")));
                generatorField.setDbCol(dbTableColsMap.get(domEntry.get("colName")));
                if (domEntry.containsKey("colIsUnique") && domEntry.get("colIsUnique").equals("Y")) {
                    generatorField.setColIsUnique(true);
                } else {
                    generatorField.setColIsUnique(false);
                }
                if (domParse.containsKey(domEntry.get("domType")) || domEntry.containsKey("selectedvalues") || "secret-box".equals(domEntry.get("domType"))) {
                    generatorField.setTrans(true);
                } else {
                    generatorField.setTrans(false);
                }
                if ((domEntry).containsKey("attribute03")) {
                    generatorField.setDateType(domEntry.get("attribute03"));
                }
                // Fields are keyed by the database column id found through colName.
                sourceFields.put(dbTableColsMap.get(domEntry.get("colName")).getId(), generatorField);
            }
            subGeneratorTable.setFields(sourceFields);
            // On a shared id, this model replaces whatever table the form already held.
            dbMap.put(subGeneratorTable.getDbId(), subGeneratorTable);
        }
        return dbMap;
    }

    /**
     * Merges table models by id. Within views and within forms the first model seen wins, and
     * across the two the form's model wins. For example, if view 1 and form 1 both carry T1, the
     * form's T1 is returned.
     */
    @Override
    public List<GeneratorTable> filterFormDb(List<GenViewEntity> views, List<GenFormEntity> forms) {
        Map<String, GeneratorTable> viewsDBMaps = new HashMap<>();
        for (int i = 0; i < views.size(); i++) {
            Map<String, GeneratorTable> dbMap = views.get(i).getDbMap();
            for (Map.Entry<String, GeneratorTable> entry : dbMap.entrySet()) {
                if (!viewsDBMaps.containsKey(entry.getKey())) {
                    viewsDBMaps.put(entry.getKey(), entry.getValue());
                }
            }
        }
        Map<String, GeneratorTable> formsDBMaps = new HashMap<>();
        for (int i = 0; i < forms.size(); i++) {
            Map<String, GeneratorTable> dbMap = forms.get(i).getDbMap();
            for (Map.Entry<String, GeneratorTable> entry : dbMap.entrySet()) {
                if (!formsDBMaps.containsKey(entry.getKey())) {
                    formsDBMaps.put(entry.getKey(), entry.getValue());
                }
            }
        }
        Map<String, GeneratorTable> returnDBMaps = new HashMap<>();
        // Forms go in first, and view tables are only added for ids that no form has.
        returnDBMaps.putAll(formsDBMaps);
        for (Map.Entry<String, GeneratorTable> entry : viewsDBMaps.entrySet()) {
            if (!returnDBMaps.containsKey(entry.getKey())) {
                returnDBMaps.put(entry.getKey(), entry.getValue());
            }
        }
        List<GeneratorTable> returnList = new ArrayList<>();
        // The list follows HashMap iteration order, not the order of the inputs.
        returnList.addAll(returnDBMaps.values());
        return returnList;
    }

    /**
     * Shared code for all tables is generated first, then form code, then view code, each with the
     * same package, module and root path.
     */
    @Override
    public void generate(String moduleName, String packagePath, List<GeneratorTable> tables, List<GenViewEntity> views, List<GenFormEntity> forms, String rootPath) {

        codeGenerator.generateCommon(tables, packagePath, moduleName, rootPath);
        codeGenerator.generateFormCommon(forms, packagePath, moduleName, rootPath);
        codeGenerator.generateView(views, packagePath, moduleName, rootPath);
    }

}
