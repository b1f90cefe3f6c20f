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
import static ixrano.platform6.eformbpms.ManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The editor services on a saved design, a form published (its pages are written under the web app's root) and a
 * published form's page located, on forms over tables made with eform's table designer.
 */
public class PublishTest {
    static final String TD = "/platform/eform/tabledefine/";
    static final String BM = "/platform/eform/bpmsManageController/";
    static final String EDITOR = "/api/platform6/eform/BpmsEditorRest/";
    static final String MANAGE = "/api/platform6/eform/manage/";
    /** Where publish writes, under the web app's root (src/main/webapp, as WebApp serves it). */
    static final String PUBLISHED = "src/main/webapp/ixrano/eformmodule/form/";

    /** The codes of the forms published by the test, whose pages are removed after it. */
    static final List<String> published = new ArrayList<>();

    /** A form over a main table (NAME, KIND, BUY_DATE) and its sub table (PART, FK_SUB_COL_ID), designed and saved. */
    static class Form {
        String n;
        String main;
        String sub;
        String formId;
        String code;
        String content;
        String tabFormId;
        String component;
    }

    /** A column as eform's column dialog sends it, searched (with more settings given as name/value pairs). */
    static String column(String name, String label, String type, int length, String... more) {
        List<String> settings = new ArrayList<>(Arrays.asList("colIsSearch", "Y"));
        settings.addAll(Arrays.asList(more));
        return ixrano.platform6.eform.FormDesignTest.column(name, label, type, length, settings.toArray(new String[0]));
    }

    /** A physical table made with eform's table designer (definition, columns, create); answers its definition id. */
    static String table(String name, String... columns) throws Exception {
        return ixrano.platform6.eform.FormDesignTest.createdTable(bean("tableName", name, "tableTitle", "表" + name), columns);
    }

    /** A control as the designer places it: an element carrying the control's attribute JSON. */
    static String control(String domType, Object... attrs) {
        Map<String, Object> attr = bean(attrs);
        attr.put("domType", domType);
        return "<span class=\"element " + domType + "\"><span class=\"eleattr-span\" style=\"display:none\">" + text(attr)
                + "</span></span>";
    }

    /** The editor HTML: a text box, a select box and a date box in a table, then the sub table, then the extra controls. */
    static String design(String sub, String... extra) {
        String colList = text(Arrays.asList(bean("colName", "PART", "colLabel", "部件", "elementType", "text"),
                bean("colName", "FK_SUB_COL_ID", "colLabel", "主表", "elementType", "text")));
        return "<div class=\"mce-content-body\"><table style=\"width:600px;\"><tbody>"
                + "<tr><td style=\"width:150px;\">名称</td><td style=\"width:450px;font-family:&quot;SimSun&quot;;\">"
                + control("text-box", "colName", "NAME", "colLabel", "名称", "elementType", "text") + "</td></tr>"
                + "<tr><td style=\"width:150px;\">类别</td><td style=\"width:450px;\">" + control("select-box", "colName", "KIND",
                        "colLabel", "类别", "attribute01", "none", "selectedoption", "办公,生产", "selectedvalues", "1,2") + "</td></tr>"
                + "<tr><td style=\"width:25%;height:30px;\">购买日期</td><td style=\"width:450px;\">" + control("date-box", "colName", "BUY_DATE",
                        "colLabel", "购买日期", "attribute03", "2") + "</td></tr>"
                + "</tbody></table><div>" + control("datatable", "subTableName", sub, "fkColName", "FK_SUB_COL_ID", "colList", colList)
                + "</div>" + String.join("", extra) + "</div>";
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** The editor's rendering of a design: {dom, script, subTableScript, layout}. */
    static JsonNode toLayout(String content, String formId) throws Exception {
        return body(postJson(EDITOR + "DocumentToLayout/v1",
                bean("dto1", content, "dto2", "zh_CN", "dto3", false, "dto4", "bootstrap", "dto5", formId, "dto6", false)));
    }

    static String addForm(String n, String componentId, String isBpm) throws Exception {
        JsonNode answer = json(postForm(BM + "addEformFormInfo", form("formDataJson", text(bean("formName", n + "表单",
                "formCode", n.toLowerCase(), "formStyle", "bootstrap", "isBpm", isBpm, "currentVersion", "1",
                "dataSourceId", n + "M", "eformComponentId", componentId)))));
        assertEquals(1, answer.get("result").asInt());
        return answer.get("data").get("id").asText();
    }

    /**
     * A form of a new type and component over new tables, with its design saved as the designer saves it: the
     * editor HTML with its rendering (DocumentToLayout), the attributes of the columns and the sub table's link.
     */
    static Form designedForm(String prefix, String isBpm, String... extra) throws Exception {
        Form f = new Form();
        f.n = prefix + System.nanoTime();
        f.main = f.n + "M";
        f.sub = f.n + "S";
        f.code = f.n.toLowerCase();
        table(f.main, column("NAME", "名称", "VARCHAR2", 50), column("KIND", "类别", "VARCHAR2", 10), column("BUY_DATE", "购买日期", "DATE", 20));
        table(f.sub, column("PART", "部件", "VARCHAR2", 50), column("FK_SUB_COL_ID", "主表", "VARCHAR2", 36));
        // unique keys, which no page makes, before a page reads the catalogue: the catalogue gives NAME and PART as unique
        ManageTest.sql("ALTER TABLE " + f.main + " ADD UNIQUE KEY (NAME)");
        ManageTest.sql("ALTER TABLE " + f.sub + " ADD UNIQUE KEY (PART)");
        f.component = addComponent(f.n, addType(f.n, "-1"));
        f.formId = addForm(f.n, f.component, isBpm);
        f.content = design(f.sub, extra);
        f.tabFormId = saveDesign(f.formId, f.content);
        return f;
    }

    /** Saves a design of a form over f's tables through its designer page (ManageTest.saveDesign); answers the design's id. */
    static String saveDesign(String formId, String content) throws Exception {
        return ManageTest.saveDesign(get(BM + "designEformFormInfo/" + formId), content);
    }

    /** Publishes the form through the form list's call; answers the answer. */
    static JsonNode publish(String formId, String code) throws Exception {
        published.add(code);
        return json(get(BM + "publish?id=" + formId));
    }

    /** The name under which publish writes the form's pages: the type and the design's last update time. */
    static String pageName(String formId, String type) throws Exception {
        JsonNode tabForm = body(postJson("/api/platform6/eform/cbbtabform/getByEntity/v1", bean("eformFormInfoId", formId)));
        return type + tabForm.get("lastUpdateDate").asLong();
    }

    static File page(Form f, String fileName) {
        return new File(PUBLISHED + f.code + "/1/bootstrap/" + fileName);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @After
    public void removePublishedPages() throws Exception {
        removePublished();
    }

    /** Removes the pages of the forms published by a test. */
    static void removePublished() throws Exception {
        for (String code : published) {
            FileUtils.deleteDirectory(new File(PUBLISHED + code));
        }
        published.clear();
        // the folders publish made, when nothing else is left in them
        new File(PUBLISHED).delete();
        new File("src/main/webapp/ixrano/eformmodule").delete();
        new File("src/main/webapp/ixrano").delete();
    }

    @Test
    public void theEditorServicesReadASavedDesign() throws Exception {
        Form f = designedForm("BE", "N");
        JsonNode controls = body(get(EDITOR + "getAllControlByFormId/" + f.formId + "/1/v1")).get("main");
        assertEquals(4, controls.size());
        assertEquals("NAME", controls.get(0).get("colName").asText());
        assertEquals("办公,生产", controls.get(1).get("selectedoption").asText());
        assertEquals(f.sub, controls.get(3).get("subTableName").asText());
        // a version given as "null" is the form's current one
        assertEquals(controls, body(get(EDITOR + "getAllControlByFormId/" + f.formId + "/null/v1")).get("main"));
        assertEquals(controls, body(postText(EDITOR + "getTableCol/v1", f.content)).get("main"));
        assertEquals(controls, body(postText(EDITOR + "getMap/v1", f.content)));

        JsonNode layout = toLayout(f.content, f.formId);
        String dom = layout.get("dom").asText();
        assertTrue(dom, dom.contains("<input type=\"text\" id=\"NAME\" name=\"NAME\"") && dom.contains("<td style=\"width:25%;\">名称</td>")
                && dom.contains("<td style=\"width:75%;font-family:&quot;SimSun&quot;;\">"));
        assertTrue(dom.contains("<select id=\"KIND\" name=\"KIND\"") && dom.contains("<option value=\"2\">生产</option>"));
        assertTrue(dom.contains("<input type=\"date\" id=\"BUY_DATE\" name=\"BUY_DATE\"") && dom.contains("<td style=\"width:25%;height:30px;\">购买日期</td>"));
        assertTrue(dom.contains("<table id=\"" + f.sub + "\">") && dom.contains("<th style=\"width:100px\">部件</th>"));
        assertFalse(dom.contains("eleattr-span"));
        assertTrue(layout.get("script").asText().contains("var subTableName = \"" + f.sub + "\";"));
        assertTrue(layout.get("layout").asText().contains("\"domId\":\"KIND\""));
        assertTrue(body(postJson(EDITOR + "parseLayout/v1", bean("dto1", f.content, "dto2", "bootstrap", "dto3", "v1"))).asText()
                .contains("<td style=\"width:150px;\">类别</td>"));

        JsonNode subdata = body(postJson(EDITOR + "DocumentToSubdata/v1",
                bean("dto1", f.content, "dto2", "zh_CN", "dto3", false, "dto4", "bootstrap", "dto5", f.formId, "dto6", false)));
        assertEquals(f.sub, subdata.get("tablename").asText());
        assertTrue(subdata.get("table").asText().contains("data-col=\"PART\"") && !subdata.get("table").asText().contains("name=\"NAME\""));
        assertEquals(f.sub, body(postText(EDITOR + "DocumentToSubtable/v1", f.content)).get(0).get("subTableName").asText());
        JsonNode selects = body(postJson(EDITOR + "DocumentToControl/v1", bean("dto1", f.content, "dto2", "select-box")));
        assertEquals(1, selects.size());
        assertEquals("KIND", selects.get(0).get("colName").asText());

        // the sub table's columns, without its link to the main table
        JsonNode subColumns = body(postJson(MANAGE + "getSubColList/v1", bean("formId", f.formId, "tableName", f.sub)));
        assertEquals(1, subColumns.size());
        assertEquals("PART", subColumns.get(0).get("colName").asText());

        // tables bound to data sources, in their order; an order that is not a number gives no answer
        String first = "<table id=\"t1\" summary='{\"dbid\":\"D1\",\"order\":\"2\"}'></table>";
        String second = "<table id=\"t2\" summary='{\"dbid\":\"D2\",\"order\":\"1\"}'></table>";
        JsonNode tables = body(postText(EDITOR + "getAllTableAttr/v1", first + second));
        assertEquals(Arrays.asList("main", "t2", "t1"), Arrays.asList(tables.get(0).fieldNames().next(),
                tables.get(1).fieldNames().next(), tables.get(2).fieldNames().next()));
        assertTrue(body(postText(EDITOR + "getAllTableAttr/v1", first.replace("\"2\"", "\"二\"") + second)).isNull());
    }

    @Test
    public void publishWritesTheFormsPagesUnderTheWebAppsRoot() throws Exception {
        Form plain = designedForm("BP", "N");
        Form flow = designedForm("BQ", "Y");
        assertEquals("1", publish(plain.formId, plain.code).get("result").asText());
        assertEquals("1", publish(flow.formId, flow.code).get("result").asText());

        String addLayout = pageName(plain.formId, "add-layout");
        String bpmLayout = pageName(flow.formId, "bpm-layout");
        for (String name : new String[] {addLayout + ".jsp", addLayout + ".js", addLayout + "Print.jsp"}) {
            assertTrue(name, page(plain, name).isFile());
        }
        for (String name : new String[] {bpmLayout + ".jsp", bpmLayout + ".js", bpmLayout + "Print.jsp", bpmLayout + "Add.jsp", bpmLayout + "Add.js"}) {
            assertTrue(name, page(flow, name).isFile());
        }
        String jsp = read(page(plain, addLayout + ".jsp"));
        assertTrue(jsp, jsp.contains("<input type=\"text\" id=\"NAME\" name=\"NAME\"") && jsp.contains("<td style=\"width:25%;\">类别</td>"));
        assertTrue(jsp.contains("<option value=\"1\">办公</option>") && jsp.contains("name=\"BUY_DATE\"") && jsp.contains("data-col=\"PART\""));
        assertTrue(jsp.contains("action=\"${pageContext.request.contextPath}/platform/eform/bpmsCRUDClient/edit\""));
        assertTrue(jsp.contains("/ixrano/eformmodule/form/" + plain.code + "/1/bootstrap/" + addLayout + ".js?_="));
        assertTrue(read(page(plain, addLayout + ".js")).contains("var subTableName = \"" + plain.sub + "\";"));
        String bpmJsp = read(page(flow, bpmLayout + ".jsp"));
        assertTrue(bpmJsp, bpmJsp.contains("platform/eform/bpmsCRUDClient/addbpm") && bpmJsp.contains("name=\"KIND\""));
        // the script is served under the context path, as the page asks for it
        assertTrue(get("/ixrano/eformmodule/form/" + plain.code + "/1/bootstrap/" + addLayout + ".js").contains("subTableData"));
        // a workflow form is published once in its record
        assertEquals("1", body(postText(MANAGE + "getEformFormInfo/v1", flow.formId)).get("publishStatus").asText());

        // a renamed form: publish writes its new title, and sync pushes the new definition
        assertTrue(postForm(BM + "subEditEformFormInfo", form("formDataJson", text(bean("id", plain.formId, "formName", plain.n + "改")))).contains("\"result\":1"));
        assertEquals("1", publish(plain.formId, plain.code).get("result").asText());
        assertTrue(read(page(plain, addLayout + ".jsp")).contains("<title>" + plain.n + "改</title>"));
        SyncTest.sync("DS" + plain.n, bean("syncType", "eform", "formId", plain.formId));
        assertEquals(plain.n + "改", body(postText(MANAGE + "getEformFormInfo/v1", plain.formId)).get("formName").asText());
        // a new design, saved as the designer does: publish writes it
        saveDesign(plain.formId, design(plain.sub).replace("名称", "品名"));
        assertEquals("1", publish(plain.formId, plain.code).get("result").asText());
        assertTrue(read(page(plain, pageName(plain.formId, "add-layout") + ".jsp")).contains("<td style=\"width:25%;\">品名</td>"));

        // the service's rendering of the pages, which the caller writes itself
        JsonNode info = body(postText(MANAGE + "getEformFormInfo/v1", plain.formId));
        JsonNode layout = toLayout(plain.content, plain.formId);
        JsonNode pages = body(postJson(MANAGE + "createJSP/v1", bean("dto1", plain.main, "dto2", info, "dto3", layout.get("dom").asText(),
                "dto4", layout.get("script").asText(), "dto5", bean("table", "", "script", ""), "dto6", "bootstrap", "dto7", "add-layout",
                "dto8", "1", "dto9", "", "dto10", "")));
        List<String> names = new ArrayList<>();
        for (JsonNode p : pages) {
            names.add(p.get("fileName").asText());
            assertEquals("ixrano/eformmodule/form/" + plain.code + "/1/bootstrap", p.get("path").asText());
        }
        assertEquals(Arrays.asList("add-layout.jsp", "add-layout.js", "print.jsp", "detail-layout.jsp", "detail-layout.js"), names);
        assertTrue(pages.get(0).get("layout").asText().contains("<select id=\"KIND\" name=\"KIND\""));
        assertTrue(pages.get(3).get("layout").asText().contains("name=\"BUY_DATE\""));

        // a form with no design yet: publish answers the failure and writes nothing
        String undesigned = addForm("BX" + System.nanoTime(), addComponent(plain.n + "X", addType(plain.n + "X", "-1")), "N");
        JsonNode failed = publish(undesigned, "nothing");
        assertTrue(failed.toString(), failed.has("msg") && !failed.has("result"));
    }

    @Test
    public void aPublishedFormsPageIsLocatedWithItsSubForms() throws Exception {
        Form plain = designedForm("BL", "N");
        Form flow = designedForm("BF", "Y", control("form-box", "domId", "sub1", "formid", plain.formId));
        publish(plain.formId, plain.code);
        publish(flow.formId, flow.code);

        String main = "ixrano/eformmodule/form/" + flow.code + "/1/bootstrap/" + pageName(flow.formId, "bpm-layout") + ".jsp";
        assertEquals(main, body(postText(MANAGE + "getBpmJsp/v1", flow.formId)).asText());
        JsonNode pages = body(postText(MANAGE + "getBpmJspList/v1", flow.formId));
        assertEquals(2, pages.size());
        assertEquals(flow.formId, pages.get(0).get("formId").asText());
        assertEquals(main, pages.get(0).get("url").asText());
        assertEquals(plain.formId, pages.get(1).get("formId").asText());
        assertEquals("ixrano/eformmodule/form/" + plain.code + "/1/bootstrap/" + pageName(plain.formId, "add-layout") + ".jsp",
                pages.get(1).get("url").asText());
        // both pages are served where they are located
        String flowPage = get("/" + main);
        assertTrue(flowPage, flowPage.contains("name=\"NAME\"") && flowPage.contains("data-formid=\"" + plain.formId + "\""));
        assertTrue(get("/" + pages.get(1).get("url").asText()).contains("name=\"KIND\""));

        // a form with no design has no page
        String undesigned = addForm("BY" + System.nanoTime(), addComponent(plain.n + "Y", addType(plain.n + "Y", "-1")), "Y");
        assertEquals("", body(postText(MANAGE + "getBpmJsp/v1", undesigned)).asText());
        assertEquals(0, body(postText(MANAGE + "getBpmJspList/v1", undesigned)).size());
    }
}
