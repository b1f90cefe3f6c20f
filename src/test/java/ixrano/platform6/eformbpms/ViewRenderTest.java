package ixrano.platform6.eformbpms;

import static ixrano.platform6.eform.WebApp.form;
import static ixrano.platform6.eform.WebApp.get;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static ixrano.platform6.eform.WebApp.postJson;
import static ixrano.platform6.eform.WebApp.postText;
import static ixrano.platform6.eformbpms.ManageTest.addComponent;
import static ixrano.platform6.eformbpms.ManageTest.addType;
import static ixrano.platform6.eform.WebApp.bean;
import static ixrano.platform6.eformbpms.ManageTest.body;
import static ixrano.platform6.eformbpms.ManageTest.delete;
import static ixrano.platform6.eformbpms.ManageTest.sql;
import static ixrano.platform6.eformbpms.ManageTest.text;
import static ixrano.platform6.eformbpms.PublishTest.column;
import static ixrano.platform6.eformbpms.PublishTest.control;
import static ixrano.platform6.eformbpms.PublishTest.designedForm;
import static ixrano.platform6.eformbpms.PublishTest.publish;
import static ixrano.platform6.eformbpms.MarcoLinkageImportTest.base64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.commons.utils.JsonHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

/**
 * A list view rendered from its XML (table, toolbar buttons, search form, tree) in the bootstrap and the
 * easyui style, as the code reaches it: a form's view-box control, and the page and script the generator writes.
 */
public class ViewRenderTest {
    static final String VIEW = "/platform/eform/eformViewInfoController/";
    static final String GEN = "/api/platform6/eform/BpmsGeneratorRest/";
    static final String CRUD = "/platform/eform/bpmsCRUDClient/";
    /** The data handlers, where the view's scripts call them (eform/..., relative to the page's base, the app's root). */
    static final String DATA = "/eform/bpmsEformDataOptionsController/";
    /** The codes of the views made by a test, whose scripts (written where a form places the view) are removed after it. */
    static final List<String> codes = new ArrayList<>();

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    /** A view of the component in a style, with one content version (its XML and layout). */
    static String view(String code, String componentId, String style, String schema, String layout) throws Exception {
        codes.add(code);
        JsonNode added = json(postForm(VIEW + "addEformViewInfo", form("formDataJson", text(bean("viewCode", code, "viewName", code,
                "tableId", "DEMO_EQUIP", "viewStyle", style, "currentVersion", "1", "eformComponentId", componentId)))));
        assertEquals(1, added.get("result").asInt());
        String viewId = added.get("data").get("id").asText();
        assertEquals(1, body(postJson("/api/platform6/eform/EformViewContentRest/insertViewContent/v1", bean("viewId", viewId,
                "viewVersion", "1", "viewSchema", base64(schema.replace("{viewId}", viewId)), "viewLayout", base64(layout)))).asInt());
        return viewId;
    }

    /**
     * A table of the equipment ledger: its columns (the key hidden), add and delete buttons, a keyword search on
     * two columns, a search form of a text and a date field, a paging bar, and an element no converter knows.
     */
    static String table(String id, String button) {
        return "<table id=\"" + id + "\" dbid=\"DEMO_EQUIP\" refdb=\"DEMO_EQUIP\" isbpm=\"N\">"
                + "<tableColModel id=\"" + id + "cm\">"
                + "<tableColumn id=\"ID\" name=\"主键\" ispkfiled=\"Y\" hidden=\"true\"/>"
                + "<tableColumn id=\"EQUIP_CODE\" name=\"设备编码\" hidden=\"false\" align=\"left\"/>"
                + "<tableColumn id=\"EQUIP_NAME\" name=\"设备名称\" hidden=\"false\" align=\"left\"/></tableColModel>"
                + "<tableToolbar id=\"" + id + "tt\"><tableToolbarButtonArea id=\"" + id + "ba\">"
                + "<tableToolbarButton id=\"" + id + "add\" name=\"新增" + button + "\" buttontype=\"1\" formid=\"F" + id + "\"/>"
                + "<tableToolbarButton id=\"" + id + "del\" name=\"删除" + button + "\" buttontype=\"3\"/></tableToolbarButtonArea>"
                + "<tableSearchbarArea id=\"" + id + "sa\"><tableKeyWordSearch id=\"" + id + "kw\">"
                + "<keyWordFiled id=\"EQUIP_CODE\" name=\"设备编码\"/><keyWordFiled id=\"EQUIP_NAME\" name=\"设备名称\"/></tableKeyWordSearch>"
                + "<formSearch id=\"" + id + "fs\">"
                + "<formSearchFiled id=\"EQUIP_NAME\" name=\"名称条件\" formControl=\"text\" formFiledID=\"EQUIP_NAME\"/>"
                + "<formSearchFiled id=\"BUY_DATE\" name=\"购置日期\" formControl=\"date\" formFiledID=\"BUY_DATE\"/></formSearch>"
                + "</tableSearchbarArea></tableToolbar>"
                + "<tablePagingbar id=\"" + id + "pb\" rowList=\"[20, 50]\" rowNum=\"20\"/><legacyWidget id=\"" + id + "lw\"/></table>";
    }

    static String span(String id) {
        return "<div><span id=\"" + id + "\" class=\"view_com\"></span></div>";
    }

    /** A form design holding a view-box control on the view, rendered as the form's page body. */
    static String render(String viewId) throws Exception {
        String control = "<span id=\"vb" + viewId + "\" class=\"element view-box\"><span class=\"eleattr-span\" style=\"display:none\">"
                + "{\"domType\":\"view-box\",\"domId\":\"vb" + viewId + "\",\"viewid\":\"" + viewId + "\"}</span></span>";
        String design = "<table style=\"width:600px\"><tbody><tr><td>" + control + "</td></tr></tbody></table>";
        return body(postJson("/api/platform6/eform/BpmsEditorRest/DocumentToLayout/v1", bean("dto1", design, "dto2", "zh_CN",
                "dto3", false, "dto4", "bootstrap", "dto5", "F" + viewId, "dto6", false))).get("dom").asText();
    }

    @After
    public void removeViewScripts() throws Exception {
        for (String code : codes) {
            FileUtils.deleteDirectory(new File("src/main/webapp/ixrano/eformmodule/view/" + code));
        }
        codes.clear();
        new File("src/main/webapp/ixrano/eformmodule/view").delete();
        PublishTest.removePublished();
    }

    static void assertHas(String page, String... parts) {
        for (String part : parts) {
            assertTrue(part + " in " + page, page.contains(part));
        }
    }

    /**
     * Two views of a component: a bootstrap one of a table (and a second table left out of its layout), and an
     * easyui one of a department tree with add and delete buttons beside a table. Answers their ids.
     */
    static String[] views(String n, String component) throws Exception {
        String bootstrap = view(n + "b", component, "bootstrap", "<view id=\"{viewId}\" version=\"1\">" + table("tb" + n, "设备")
                + table("hid" + n, "隐藏") + "</view>", span("tb" + n));
        String easyui = view(n + "e", component, "easyui", "<view id=\"{viewId}\" version=\"1\">"
                + "<tree id=\"tr" + n + "\" dbid=\"SYS_DEPT\" pid=\"PARENT_ID\" nodeid=\"ID\" nodename=\"DEPT_NAME\""
                + " tablename=\"SYS_DEPT\" isquery=\"Y\">"
                + "<treeTool id=\"tt" + n + "\"><treeButton id=\"ta" + n + "\" name=\"新增部门\" icon=\"icon-add\" type=\"add\" formid=\"FD\"/>"
                + "<treeButton id=\"td" + n + "\" name=\"删除部门\" icon=\"icon-remove\" type=\"delete\"/></treeTool></tree>"
                + table("te" + n, "台账") + "</view>", span("tr" + n) + span("te" + n));
        return new String[] {bootstrap, easyui};
    }

    static void deleteAll(String type, String component, String... viewIds) throws Exception {
        for (String viewId : viewIds) {
            assertEquals(1, json(postForm(VIEW + "deleteEformFormView", form("id", viewId))).get("result").asInt());
        }
        delete("EformComponent", component);
        delete("EformType", type);
    }

    @Test
    public void listViewsRenderInAFormsViewBoxInBothStyles() throws Exception {
        String n = "R" + System.nanoTime();
        String type = addType(n, "-1");
        String component = addComponent(n, type);
        String[] ids = views(n, component);

        // The box holds the view's markup (its script is the published view script it names); the table left out
        // of the layout is not rendered.
        String page = render(ids[0]);
        assertHas(page, "id=\"vb" + ids[0] + "\"", "<table id=\"tb" + n + "\"", "id=\"tb" + n + "add\"", "新增设备",
                "id=\"tb" + n + "del\"", "删除设备", "id=\"keyWordtb" + n + "\"", "id=\"searchformtb" + n + "\"",
                "name=\"EQUIP_NAME\"", "名称条件", "name=\"BUY_DATE_START\"", "name=\"BUY_DATE_END\"", "id=\"Pagertb" + n + "\"",
                "ixrano/eformmodule/view/" + n + "b/1/bootstrap/view");
        assertFalse(page.contains("hid" + n) || page.contains("隐藏"));

        page = render(ids[1]);
        assertHas(page, "<ul id=\"tr" + n + "\"></ul>", "id=\"txt_tr" + n + "\"", "id=\"showRMenutr" + n + "\"",
                "id=\"ta" + n + "\"", "新增部门", "id=\"td" + n + "\"", "删除部门", "<table id=\"te" + n + "\"",
                "id=\"tableToolbarte" + n + "\"", "class=\"easyui-linkbutton\"", "新增台账", "删除台账", "id=\"keyWordte" + n + "\"",
                "id=\"searchformte" + n + "\"", "name=\"EQUIP_NAME\"", "name=\"BUY_DATE_START\"",
                "ixrano/eformmodule/view/" + n + "e/1/easyui/view");

        deleteAll(type, component, ids);
    }

    static String generated(File root, String name) throws Exception {
        try (Stream<Path> files = Files.walk(root.toPath())) {
            Path file = files.filter(p -> p.getFileName().toString().equals(name)).findFirst().orElse(null);
            assertTrue(name + " is written", file != null);
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void listViewsRenderInTheirGeneratedPageAndScriptInBothStyles() throws Exception {
        String n = "S" + System.nanoTime();
        String type = addType(n, "-1");
        String component = addComponent(n, type);
        String[] ids = views(n, component);
        ArrayNode views = JsonHelper.getInstance().getMapper().createArrayNode();
        for (String viewId : ids) {
            views.add(body(postText(GEN + "parseEformView/v1", viewId)));
        }
        ArrayNode forms = JsonHelper.getInstance().getMapper().createArrayNode();
        JsonNode tables = body(postJson(GEN + "filterFormDb/v1", bean("dto1", views, "dto2", forms)));
        body(postJson(GEN + "generate/v1", bean("dto1", "ledger", "dto2", "com.demo", "dto3", tables, "dto4", views, "dto5", forms,
                "dto6", root.getRoot().getPath())));

        // bootstrap: the grid's columns, the buttons' handlers and the searches in the script, the markup in the page.
        String script = generated(root.getRoot(), n + "b.js");
        assertHas(script, "tablecmtb" + n + ".push({label: '设备编码'", "name: 'EQUIP_CODE'", "label: '设备名称'",
                "colModel: tablecmtb" + n, "$(\"#tb" + n + "add\").bind('click'", "searchNamestb" + n + ".push('EQUIP_NAME')",
                "function searchDatatb" + n);
        assertHas(generated(root.getRoot(), n + "b.jsp"), "<table id=\"tb" + n + "\"", "新增设备", "name=\"BUY_DATE_END\"", n + "b.js");

        // easyui: the same for the datagrid, and the tree with its buttons from the tree templates.
        script = generated(root.getRoot(), n + "e.js");
        assertHas(script, "tablecmte" + n + ".push({ title: '设备编码'", "field: 'EQUIP_NAME'", "columns: [tablecmte" + n + "]",
                "$(\"#te" + n + "del\").bind('click'", "searchNameste" + n + ".push('EQUIP_CODE')",
                "$('#tr" + n + "').tree({", "nodename: 'DEPT_NAME'", "tr" + n + "OnClick.exec(node)", "$('#txt_tr" + n + "').keydown",
                "$('#ta" + n + "').bind('click'", "formInfoId=FD", "parentNodeId=PARENT_ID",
                "$('#td" + n + "').bind('click'", "tableName=SYS_DEPT", "$('#tr" + n + "').tree('remove'");
        assertHas(generated(root.getRoot(), n + "e.jsp"), "<ul id=\"tr" + n + "\"></ul>", "新增部门", "新增台账", n + "e.js");

        deleteAll(type, component, ids);
    }

    /** A view's rows: its data handler's answer for a component with the request's fields. */
    static JsonNode rows(String path, String... fields) throws Exception {
        return json(postForm(path, form(fields)));
    }

    /** A row of a table made with the table designer, with its system columns. */
    static void insert(String table, String columns, String... values) throws Exception {
        sql("INSERT INTO " + table + " (" + columns + ", ORG_IDENTITY, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY,"
                + " LAST_UPDATE_IP, VERSION) VALUES (" + "?, ".repeat(values.length) + "'ORG_ROOT', NOW(), '1', NOW(), '1', '127.0.0.1', 0)", values);
    }

    @Test
    public void aListViewPlacedInAPublishedFormServesItsScriptRowsAndActions() throws Exception {
        String n = "D" + System.nanoTime();
        // the ledger: a published form's table with rows; a tree of nodes A > B > C
        PublishTest.Form ledger = designedForm("VL", "N");
        publish(ledger.formId, ledger.code);
        String[][] rows = {{n + "1", "服务器", "1", "2024-05-06"}, {n + "2", "交换机", "2", "2024-05-07"}, {n + "3", "路由器", "2", "2024-05-08"}};
        for (String[] r : rows) {
            insert(ledger.main, "ID, NAME, KIND, BUY_DATE", r);
        }
        String tree = n + "T";
        PublishTest.table(tree, column("PARENT_ID", "上级", "VARCHAR2", 36), column("NODE_NAME", "名称", "VARCHAR2", 50));
        for (String[] r : new String[][] {{n + "A", "-1", "节点A"}, {n + "B", n + "A", "节点B"}, {n + "C", n + "B", "节点C"}}) {
            insert(tree, "ID, PARENT_ID, NODE_NAME", r);
        }

        // a view of a table (with its toolbar), a data list, a tree grid and a tree, placed in a published form
        String type = addType(n, "-1");
        String component = addComponent(n, type);
        String tb = "tb" + n;
        String buttons = "<tableToolbarButton id=\"" + tb + "add\" name=\"新增\" buttontype=\"1\" formid=\"" + ledger.formId + "\"/>"
                + "<tableToolbarButton id=\"" + tb + "del\" name=\"删除\" buttontype=\"3\"/>"
                + "<tableToolbarButton id=\"" + tb + "flow\" name=\"发起\" buttontype=\"5\" addflowtype=\"2\"/>"
                + "<tableToolbarButton id=\"" + tb + "exp\" name=\"导出\" buttontype=\"7\"/>"
                + "<tableToolbarButton id=\"" + tb + "save\" name=\"保存\" buttontype=\"8\"/>";
        String columns = "<tableColumn id=\"ID\" name=\"主键\" ispkfiled=\"Y\" hidden=\"true\"/><tableColumn id=\"NAME\" name=\"名称\"/>"
                + "<tableColumn id=\"BUY_DATE\" name=\"购置日期\" orderindex=\"1\" sorttype=\"desc\"/>";
        // an editable dictionary column, with its picker's columns and no before or after script
        String dictionary = "<tableColRenderer isedit=\"Y\" formControl=\"dictionary\" event_dictionaryPara=\"[{&quot;display&quot;:"
                + "&quot;类别&quot;,&quot;name&quot;:&quot;KIND&quot;,&quot;isHidden&quot;:&quot;1&quot;,&quot;filter&quot;:&quot;1&quot;}]\"/>";
        columns += "<tableColumn id=\"KIND\" name=\"类别\">" + dictionary + "</tableColumn>";
        String schema = "<view id=\"{viewId}\" version=\"1\">"
                + "<table id=\"" + tb + "\" dbid=\"" + ledger.main + "\" refdb=\"" + ledger.main + "\" isbpm=\"N\" formid=\"" + ledger.formId + "\" name=\"台账\">"
                + "<tableColModel id=\"" + tb + "cm\">" + columns + "</tableColModel><tableToolbar id=\"" + tb + "tt\">"
                + "<tableToolbarButtonArea id=\"" + tb + "ba\">" + buttons + "</tableToolbarButtonArea><tableSearchbarArea id=\"" + tb + "sa\">"
                + "<tableKeyWordSearch id=\"" + tb + "kw\"><keyWordFiled id=\"NAME\" name=\"名称\"/></tableKeyWordSearch></tableSearchbarArea>"
                + "</tableToolbar><tablePagingbar id=\"" + tb + "pb\" rowList=\"[2, 20]\" rowNum=\"2\"/></table>"
                + "<dataList id=\"dl" + n + "\" dbid=\"" + ledger.main + "\"><dataListColModel id=\"dl" + n + "cm\">"
                + "<dataListColumn id=\"ID\" name=\"主键\" ispkfiled=\"Y\"/></dataListColModel></dataList>"
                + "<treeGrid id=\"tg" + n + "\" dbid=\"" + tree + "\" pid=\"PARENT_ID\" nodeid=\"ID\" expandname=\"NODE_NAME\" level=\"2\">"
                + "<tableColModel id=\"tg" + n + "cm\"><tableColumn id=\"ID\" name=\"主键\" ispkfiled=\"Y\"/>"
                + "<tableColumn id=\"NODE_NAME\" name=\"名称\">" + dictionary + "</tableColumn></tableColModel></treeGrid>"
                + "<tree id=\"tr" + n + "\" dbid=\"" + tree + "\" pid=\"PARENT_ID\" nodeid=\"ID\" nodename=\"NODE_NAME\" isquery=\"Y\"/></view>";
        String viewId = view(n, component, "bootstrap", schema, span(tb) + span("dl" + n) + span("tg" + n) + span("tr" + n));
        PublishTest.Form host = designedForm("VH", "N", control("view-box", "domId", "vb" + viewId, "viewid", viewId));
        publish(host.formId, host.code);

        // the published page names the view's script, which the app serves, and the base its addresses are relative to
        String page = get("/ixrano/eformmodule/form/" + host.code + "/1/bootstrap/" + PublishTest.pageName(host.formId, "add-layout") + ".jsp");
        Matcher script = Pattern.compile("/(ixrano/eformmodule/view/" + n + "/1/bootstrap/view\\d+\\.js)").matcher(page);
        assertTrue(page, script.find() && page.contains("<base href=\"/\">"));
        assertHas(get("/" + script.group(1)), "selectTableComponentData/" + viewId + "/" + tb + "/N/1", "selectDataListData/" + viewId,
                "treeGridController/gettree/2", "bpmsCRUDClient/gettree/2", "tablecm" + tb + ".push({",
                "tablecmtg" + n + ".push({", "dataGridColModel:'[{\"label\":\"类别\",\"name\":\"KIND\"");

        // the table's rows, a page of them in the view's order, a keyword and a search form narrowing them; the data
        // list's in the order it asks for
        String rowsUrl = DATA + "dataOperating/selectTableComponentData/" + viewId + "/" + tb + "/N/1";
        JsonNode all = rows(rowsUrl, "page", "1", "rows", "2");
        assertEquals(3, all.get("total").asInt());
        assertEquals(2, all.get("rows").size());
        assertEquals(n + "3", all.get("rows").get(0).get("ID").asText());
        JsonNode found = rows(rowsUrl, "keyWord", "{\"NAME\":\"交换\"}");
        assertEquals(1, found.get("total").asInt());
        assertEquals(n + "2", found.get("rows").get(0).get("ID").asText());
        found = rows(rowsUrl, "param", "{\"KIND\":\"2\",\"BUY_DATE_START\":\"2024-05-08\"}");
        assertEquals(1, found.get("total").asInt());
        assertEquals(n + "3", found.get("rows").get(0).get("ID").asText());
        JsonNode list = rows("/eform/bpmsEformDataListController/dataOperating/selectDataListData/" + viewId + "/dl" + n + "/N/1",
                "orderBy", "KIND asc,BUY_DATE asc");
        assertEquals(3, list.get("total").asInt());
        assertEquals(n + "1", list.get("rows").get(0).get("ID").asText());

        // the tree grid: two levels from the root, a node expanded, the tree searched, a row added to it
        String treeGrid = "/platform/eform/treeGridController/";
        String[] grid = {"viewid", viewId, "tableComponentid", "tg" + n, "isbpm", "N", "version", "1", "rootid", "-1", "isSearch", "0"};
        JsonNode levels = rows(treeGrid + "gettree/2", grid).get("rows");
        assertEquals(2, levels.size());
        assertEquals(n + "A", levels.get(0).get("ID").asText());
        assertTrue(levels.get(0).get("PARENT_ID").isNull() && levels.get(0).get("EXPANDED").asBoolean());
        assertEquals(n + "A", levels.get(1).get("PARENT_ID").asText());
        assertFalse(levels.get(1).get("IS_LEAF").asBoolean() || levels.get(1).get("LOADED").asBoolean());
        assertEquals(3, rows(treeGrid + "gettree/3", grid).get("rows").size());
        List<String> expand = new ArrayList<>(List.of(grid));
        expand.addAll(List.of("nodeid", n + "B", "parentid", n + "A", "n_level", "1"));
        JsonNode children = rows(treeGrid + "gettree/2", expand.toArray(new String[0])).get("rows");
        assertEquals(n + "C", children.get(0).get("ID").asText());
        assertEquals(2, children.get(0).get("TREE_LEVEL").asInt());
        assertTrue(children.get(0).get("IS_LEAF").asBoolean());
        grid[11] = "1";
        List<String> search = new ArrayList<>(List.of(grid));
        search.addAll(List.of("keyWord", "{\"NODE_NAME\":\"节点C\"}"));
        assertEquals(n + "C", rows(treeGrid + "gettree/2", search.toArray(new String[0])).get("rows").get(0).get("ID").asText());
        assertEquals(1, rows(treeGrid + "gettree/2", search.toArray(new String[0])).get("rows").size());
        assertEquals(n + "B", rows(treeGrid + "getTreeGridExtData", "viewid", viewId, "tableComponentid", "tg" + n, "version", "1", "id", n + "C")
                .get(0).get("PARENT_ID").asText());

        // the tree: its first level, then two, a node's children, and a search
        JsonNode nodes = json(postForm(CRUD + "gettree/1", form("viewid", viewId, "treeid", "tr" + n, "rootid", "-1")));
        assertEquals(1, nodes.size());
        assertEquals("节点A", nodes.get(0).get("text").asText());
        assertTrue(nodes.get(0).get("isParent").asBoolean());
        nodes = json(postForm(CRUD + "gettree/2", form("viewid", viewId, "treeid", "tr" + n, "rootid", "-1")));
        assertEquals(n + "A", nodes.get(0).get("children").get(0).get("parentId").asText());
        nodes = json(postForm(CRUD + "gettree/2", form("viewid", viewId, "treeid", "tr" + n, "rootid", "-1", "id", n + "B", "level", "1")));
        assertEquals(n + "C", nodes.get(0).get("id").asText());
        assertEquals(1, nodes.size());
        nodes = json(postForm(CRUD + "searchTree", form("searchParm", "点C", "viewid", viewId, "treeid", "tr" + n)));
        assertEquals(1, nodes.size());
        assertEquals("search", nodes.get(0).get("type").asText());

        // a row opened in its form's published page, a new one, and a row's detail
        assertHas(get(CRUD + "toformJsp?formInfoId=" + ledger.formId + "&id=" + n + "1&grid=" + tb), "\"NAME\":\"服务器\"",
                "name=\"comId\" value=\"" + n + "1\"", "name=\"NAME\"");
        assertHas(get(CRUD + "toformJsp?formInfoId=" + ledger.formId + "&fkcol=KIND&fkvalue=2"), "\"KIND\":\"2\"", "name=\"comId\"");
        assertHas(get(CRUD + "toDetail?formInfoId=" + ledger.formId + "&id=" + n + "2"), "\"NAME\":\"交换机\"");

        // a row saved inline (a changed one and a new one), one deleted, a tree node deleted with its children
        JsonNode saved = json(postForm(DATA + "operation/save", form("viewId", viewId, "version", "1", "tableId", tb,
                "data", "[{\"id\":\"" + n + "1\",\"NAME\":\"服务器二\"},{\"id\":\"\",\"NAME\":\"防火墙\",\"KIND\":\"1\"}]")));
        assertEquals(saved.toString(), "success", saved.get("flag").asText());
        assertEquals(4, rows(rowsUrl).get("total").asInt());
        assertEquals(n + "1", rows(rowsUrl, "keyWord", "{\"NAME\":\"服务器二\"}").get("rows").get(0).get("ID").asText());
        JsonNode deleted = json(postForm(CRUD + "deleteTableRow.json?tableName=" + ledger.main + "&isbpm=N&dbid=" + ledger.main,
                form("ids", n + "2", "viewid", viewId, "deleteclass", "")));
        assertEquals("success", deleted.get("flag").asText());
        assertEquals(3, rows(rowsUrl).get("total").asInt());
        deleted = json(postForm(CRUD + "deleteTableRow.json?tableName=" + tree, form("ids", n + "B", "viewid", viewId, "type", "tree",
                "nodeid", "ID", "pid", "PARENT_ID")));
        assertEquals(2, deleted.get("count").asInt());
        assertEquals(1, rows(treeGrid + "gettree/3", grid).get("rows").size());

        // a row's workflow started from the list, once
        assertEquals("1", json(postForm(CRUD + "checkFlowIsCreate.json", form("id", n + "1"))).get("flag").asText());
        JsonNode started = json(postForm(CRUD + "startflowBylist.json", form("formInfoId", ledger.formId, "comId", n + "1", "defineId", "PD-" + n)));
        assertEquals(started.toString(), "sucess", started.get("flag").asText());
        assertFalse(started.get("processInstanceId").asText().isEmpty());
        assertEquals("2", json(postForm(CRUD + "checkFlowIsCreate.json", form("id", n + "1"))).get("flag").asText());

        // an export of the rows the search shows, with the columns shown
        String csv = postForm("/platform" + DATA + "dataOperating/exportServerData/1", form("viewid", viewId, "tableid", tb, "isbpm", "N", "fileName", "台账",
                "keyWord", "{\"NAME\":\"服务器\"}", "param", "", "showCols", "[{\"name\":\"NAME\",\"label\":\"名称\"},{\"name\":\"KIND\",\"label\":\"类别\"}]"));
        assertEquals("\uFEFF\"名称\",\"类别\"\r\n\"服务器二\",\"1\"", csv);

        deleteAll(type, component, viewId);
    }
}
