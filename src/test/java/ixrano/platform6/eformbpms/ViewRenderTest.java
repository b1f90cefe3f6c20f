package ixrano.platform6.eformbpms;

import static ixrano.platform6.eform.WebApp.form;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static ixrano.platform6.eform.WebApp.postJson;
import static ixrano.platform6.eform.WebApp.postText;
import static ixrano.platform6.eformbpms.ManageTest.addComponent;
import static ixrano.platform6.eformbpms.ManageTest.addType;
import static ixrano.platform6.eform.WebApp.bean;
import static ixrano.platform6.eformbpms.ManageTest.body;
import static ixrano.platform6.eformbpms.ManageTest.delete;
import static ixrano.platform6.eformbpms.ManageTest.text;
import static ixrano.platform6.eformbpms.MarcoLinkageImportTest.base64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.commons.utils.JsonHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

/**
 * Job B15: a list view rendered from its XML (table, toolbar buttons, search form, tree) in the bootstrap and the
 * easyui style, as the code reaches it: a form's view-box control, and the page and script the generator writes.
 */
public class ViewRenderTest {
    static final String VIEW = "/platform/eform/eformViewInfoController/";
    static final String GEN = "/api/platform6/eform/BpmsGeneratorRest/";

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    /** A view of the component in a style, with one content version (its XML and layout). */
    static String view(String code, String componentId, String style, String schema, String layout) throws Exception {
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
}
