/*
 * Tests the data side of published forms against the running app and its database. PublishTest's
 * helpers make and publish a form over a main table and a sub table. Rows are then added, edited
 * and deleted through the bpmsCRUDClient URLs, started and updated as workflow rows, and a custom
 * table's data page is read under bpmsformlayout. Results are checked over HTTP and also directly
 * through JDBC with values(), using connection settings from Settings. Steps in a test build on
 * the rows earlier steps wrote, so their order matters, and the @After method removes published
 * pages after each test.
 */
package ixrano.platform6.eformbpms;

import static ixrano.platform6.eform.WebApp.form;
import static ixrano.platform6.eform.WebApp.get;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static ixrano.platform6.eform.WebApp.postJson;
import static ixrano.platform6.eform.WebApp.bean;
import static ixrano.platform6.eformbpms.ManageTest.body;
import static ixrano.platform6.eformbpms.ManageTest.addComponent;
import static ixrano.platform6.eformbpms.ManageTest.addType;
import static ixrano.platform6.eformbpms.ManageTest.text;
import static ixrano.platform6.eformbpms.PublishTest.TD;
import static ixrano.platform6.eformbpms.PublishTest.addForm;
import static ixrano.platform6.eformbpms.PublishTest.column;
import static ixrano.platform6.eformbpms.PublishTest.designedForm;
import static ixrano.platform6.eformbpms.PublishTest.publish;
import static ixrano.platform6.eformbpms.PublishTest.saveDesign;
import static ixrano.platform6.eformbpms.PublishTest.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

import ixrano.platform6.eformbpms.PublishTest.Form;
import stubs.Settings;

/**
 * Rows entered and edited through a published form's page, rows through workflow on the workflow stand-in, and
 * the data-management page of a custom table, on forms made and published as in PublishTest.
 */
public class FormDataBpmsTest {
    static final String CRUD = "/platform/eform/bpmsCRUDClient/";
    static final String LAYOUT = "/platform/eform/bpmsformlayout/";
    static final String DETAIL = "/api/platform6/eform/coldetail/";

    @After
    public void removePublishedPages() throws Exception {
        PublishTest.removePublished();
    }

    /** The comId of a new row, from the form's page. */
    static String comId(String page) {
        // The add page embeds the new row's comId in a hidden input, and the first match is taken.
        // A page without one fails the assertion, with the page as the message. Each add first
        // fetches a fresh page, so every row gets its own comId, which add answers back as data.
        Matcher m = Pattern.compile("name=\"comId\" value=\"([^\"]+)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    /** A row's fields as the page posts them; the sub table's rows (JSON) when given. */
    static Map<String, String> row(Form f, String name, String kind, String date, String subRows) {
        // NAME, KIND and BUY_DATE follow the table and form ids. subRows, a JSON array, is wrapped
        // in an object keyed by the sub table's name and sent as subTableData; null sends no
        // subTableData at all.
        Map<String, String> fields = form("tableId", f.main, "formInfoId", f.formId, "NAME", name, "KIND", kind, "BUY_DATE", date);
        if (subRows != null) {
            fields.put("subTableData", "{\"" + f.sub + "\":" + subRows + "}");
        }
        return fields;
    }

    static Connection db() throws Exception {
        // Opens a new connection on each call; callers close it in try-with-resources.
        return DriverManager.getConnection(Settings.get("jdbc.url"), Settings.get("jdbc.username"), Settings.get("jdbc.password"));
    }

    /** The values of a column of a table's rows for a condition (column = value), sorted. */
    static List<String> values(String select, String value) throws Exception {
        // select must have exactly one "?" parameter and return the wanted value in its first
        // column. The values are sorted, so assertions don't depend on row order; for example, the
        // two added names compare as 交换机, 服务器.
        List<String> values = new ArrayList<>();
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(select)) {
            ps.setString(1, value);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    values.add(rs.getString(1));
                }
            }
        }
        Collections.sort(values);
        return values;
    }

    /** The parts of a row's sub rows, as the sub table lists them. */
    static List<String> parts(Form f, String comId) throws Exception {
        // getSubList.json lists one main row's sub rows by comId. The PART values are sorted, so
        // after the edit they read 电源二, 硬盘.
        List<String> parts = new ArrayList<>();
        for (JsonNode sub : json(get(CRUD + "getSubList.json?subTableName=" + f.sub + "&comId=" + comId))) {
            parts.add(sub.get("PART").asText());
        }
        Collections.sort(parts);
        return parts;
    }

    @Test
    public void rowsAreEnteredEditedAndDeletedThroughThePublishedPage() throws Exception {
        Form f = designedForm("BR", "N");
        // the table's eform page caches the table on eform's side first; the bpms side keeps its own entry
        get("/platform/eform/formlayout/index/" + f.main);
        // a workflow form over the same tables, whose design holds the sub table too
        saveDesign(addForm(f.n, f.component, "Y"), f.content);
        // In these tests, publish answers result "1" on success.
        assertEquals("1", publish(f.formId, f.code).get("result").asText());

        String addUrl = CRUD + "add?tableId=" + f.main + "&formInfoId=" + f.formId;
        String page = get(addUrl);
        // The add page posts new rows to add and saved rows to edit. It also holds the table id,
        // the NAME field, the KIND options and the sub table's list URL.
        assertTrue(page, page.contains("data-insert-url=\"/platform/eform/bpmsCRUDClient/add\"") && page.contains("action=\"/platform/eform/bpmsCRUDClient/edit\""));
        assertTrue(page.contains("<input type=\"hidden\" name=\"tableId\" value=\"" + f.main + "\">") && page.contains("name=\"NAME\""));
        assertTrue(page.contains("<option value=\"2\">生产</option>") && page.contains("getSubList.json?subTableName=" + f.sub));

        List<String> ids = new ArrayList<>();
        // Each entry is a name, a kind, a date and one sub-row part.
        String[][] rows = {{"服务器", "1", "2024-05-06", "电源"}, {"交换机", "2", "2024-05-07", "风扇"}};
        for (String[] r : rows) {
            Map<String, String> fields = row(f, r[0], r[1], r[2], "[{\"PART\":\"" + r[3] + "\"}]");
            fields.put("comId", comId(get(addUrl)));
            JsonNode added = json(postForm(CRUD + "add", fields));
            assertTrue(added.toString(), added.get("success").asBoolean());
            assertEquals(fields.get("comId"), added.get("data").asText());
            ids.add(added.get("data").asText());
        }
        String first = ids.get(0);
        // LIKE '%' matches every ID, so this lists the names of all rows in the main table.
        assertEquals(java.util.Arrays.asList("交换机", "服务器"), values("select NAME from " + f.main + " where ID like ?", "%"));
        assertEquals(java.util.Arrays.asList("电源"), parts(f, first));

        // a sub row's unique part is counted in the sub table, leaving out the row itself (by its ID)
        Map<String, String> repeat = row(f, "路由器", "1", "2024-05-08", "[{\"PART\":\"风扇\"}]");
        repeat.put("comId", comId(get(addUrl)));
        // 风扇 is already the second row's part, so adding it under a new row is refused. The first
        // row, saved with its own sub row's ID and unchanged part, passes because that sub row is
        // left out of the count.
        assertEquals("子表【" + f.sub + "】中【部件】数据已经存在!<br>", json(postForm(CRUD + "add", repeat)).get("msg").asText());
        // getSubList without .json answers the sub rows with their ID field. The first row has one
        // sub row, the 电源 part.
        String subId = json(get(CRUD + "getSubList?subTableName=" + f.sub + "&comId=" + first)).get(0).get("ID").asText();
        Map<String, String> unchanged = row(f, "服务器", "1", "2024-05-06", "[{\"ID\":\"" + subId + "\",\"PART\":\"电源\"}]");
        unchanged.put("id", first);
        assertTrue(json(postForm(CRUD + "edit", unchanged)).get("success").asBoolean());

        // the page saves again to the edit handler: the sub row that has its ID is changed, the new one added
        Map<String, String> changed = row(f, "服务器二", "2", "2024-06-01", "[{\"ID\":\"" + subId + "\",\"PART\":\"电源二\"},{\"PART\":\"硬盘\"}]");
        changed.put("id", first);
        JsonNode edited = json(postForm(CRUD + "edit", changed));
        assertTrue(edited.toString(), edited.get("success").asBoolean());
        // The edit changed both NAME and KIND of the first row, found by its ID.
        assertEquals(java.util.Arrays.asList("服务器二"), values("select NAME from " + f.main + " where ID = ?", first));
        assertEquals(java.util.Arrays.asList("2"), values("select KIND from " + f.main + " where ID = ?", first));
        assertEquals(java.util.Arrays.asList("电源二", "硬盘"), parts(f, first));

        // a name another row has
        Map<String, String> clash = row(f, "交换机", "1", "2024-06-02", null);
        clash.put("comId", comId(get(addUrl)));
        // A new row with the second row's name is refused with success false and the
        // duplicate-name message. Editing the first row to that name, with no sub rows sent, is
        // refused the same way.
        JsonNode refused = json(postForm(CRUD + "add", clash));
        assertFalse(refused.get("success").asBoolean());
        assertEquals("【名称】数据已经存在!<br>", refused.get("msg").asText());
        changed.put("NAME", "交换机");
        changed.remove("subTableData");
        assertEquals("【名称】数据已经存在!<br>", json(postForm(CRUD + "edit", changed)).get("msg").asText());

        // the sub table deletes a sub row; the list deletes a row with its sub rows
        assertEquals("success", json(postForm(CRUD + "deleteByIds.json?subTableName=" + f.sub, form("formInfoId", f.formId, "ids", subId)))
                .get("flag").asText());
        assertEquals(java.util.Arrays.asList("硬盘"), parts(f, first));
        assertEquals("success", json(postForm(CRUD + "deleteByIds", form("formInfoId", f.formId, "ids", first, "subTableName", f.main)))
                .get("flag").asText());
        assertEquals(java.util.Arrays.asList("交换机"), values("select NAME from " + f.main + " where ID like ?", "%"));
        assertEquals(0, parts(f, first).size());
        assertEquals(java.util.Arrays.asList("风扇"), parts(f, ids.get(1)));

        // a new design (a label changed) through the designer, published again: its column details and relation replace
        // the old design's, and the form's next save reads them
        saveDesign(f.formId, f.content.replace("名称", "品名"));
        assertEquals("1", publish(f.formId, f.code).get("result").asText());
        Map<String, String> again = row(f, "路由器", "1", "2024-06-03", "[{\"PART\":\"天线\"},{\"PART\":\"电源\"}]");
        again.put("comId", comId(get(addUrl)));
        assertTrue(json(postForm(CRUD + "add", again)).get("success").asBoolean());
        // The new row's two parts are saved under its comId.
        assertEquals(java.util.Arrays.asList("天线", "电源"), parts(f, again.get("comId")));
        // Looked up by the form's tabFormId, no column details or relation rows remain after
        // republishing.
        assertEquals(0, body(postJson(DETAIL + "get/v1", bean("tabFormId", f.tabFormId))).size());
        assertEquals(0, body(postJson("/api/platform6/eform/tablerelation/list/v1", bean("targetId", f.tabFormId))).size());
        clash.put("comId", comId(get(addUrl)));
        // The refusal now names the new label 品名, so the add read the republished design.
        assertEquals("【品名】数据已经存在!<br>", json(postForm(CRUD + "add", clash)).get("msg").asText());
    }

    @Test
    public void rowsStartAndUpdateTheirWorkflow() throws Exception {
        Form f = designedForm("BW", "Y");
        publish(f.formId, f.code);

        // tobpm with a defineId opens the page for a new workflow row. That page posts to addbpm
        // and bpm and carries defineId and formcode as hidden fields.
        String newPage = CRUD + "tobpm?tableName=" + f.main + "&formInfoId=" + f.formId + "&defineId=PD-" + f.n;
        String page = get(newPage);
        assertTrue(page, page.contains("data-insert-url=\"/platform/eform/bpmsCRUDClient/addbpm\"") && page.contains("action=\"/platform/eform/bpmsCRUDClient/bpm\""));
        assertTrue(page.contains("name=\"defineId\" value=\"PD-" + f.n + "\"") && page.contains("name=\"formcode\" value=\"" + f.code + "\""));

        List<String> ids = new ArrayList<>();
        for (String name : new String[] {"申请一", "申请二"}) {
            Map<String, String> fields = row(f, name, "1", "2024-07-01", "[{\"PART\":\"附件" + name + "\"}]");
            // Each row gets a fresh comId. addbpm answers it both as data and as
            // startResultBean.formId. The database then holds exactly one process instance for
            // that form id, whose VARIABLES contain the name and whose PROCESS_DEF_ID is the
            // defineId.
            fields.put("comId", comId(get(newPage)));
            fields.put("defineId", "PD-" + f.n);
            fields.put("formcode", f.code);
            JsonNode started = json(postForm(CRUD + "addbpm", fields));
            assertTrue(started.toString(), started.get("success").asBoolean());
            assertEquals(fields.get("comId"), started.get("data").asText());
            assertEquals(fields.get("comId"), started.get("startResultBean").get("formId").asText());
            ids.add(fields.get("comId"));
            List<String> vars = values("select VARIABLES from BPM_PROCESS_INSTANCE where FORM_ID = ?", fields.get("comId"));
            assertEquals(1, vars.size());
            assertTrue(vars.get(0), vars.get(0).contains(name));
            assertEquals(java.util.Arrays.asList("PD-" + f.n),
                    values("select PROCESS_DEF_ID from BPM_PROCESS_INSTANCE where FORM_ID = ?", fields.get("comId")));
        }

        // the row's page shows its values; saving it updates the row and its process variables
        String rowPage = get(CRUD + "tobpm?tableName=" + f.main + "&formInfoId=" + f.formId + "&id=" + ids.get(0));
        assertTrue(rowPage, rowPage.contains("\"NAME\":\"申请一\"") && rowPage.contains("name=\"comId\" value=\"" + ids.get(0) + "\""));
        Map<String, String> changed = row(f, "申请一改", "2", "2024-07-02", null);
        changed.put("id", ids.get(0));
        JsonNode saved = json(postForm(CRUD + "bpm", changed));
        assertTrue(saved.toString(), saved.get("success").asBoolean());
        assertEquals(java.util.Arrays.asList("申请一改"), values("select NAME from " + f.main + " where ID = ?", ids.get(0)));
        assertTrue(values("select VARIABLES from BPM_PROCESS_INSTANCE where FORM_ID = ?", ids.get(0)).get(0).contains("申请一改"));

        // a workflow form with no design yet
        String undesigned = addForm("BV" + System.nanoTime(), addComponent(f.n + "V", addType(f.n + "V", "-1")), "Y");
        // For a workflow form that has no saved design, the page shows the no-design message
        // instead of a form.
        assertTrue(get(CRUD + "tobpm?tableName=" + f.main + "&formInfoId=" + undesigned).contains("没有设计表单"));
    }

    @Test
    public void theDataPageOfACustomTable() throws Exception {
        String name = "BT" + System.nanoTime();
        // BUY_DATE and CHECK_TIME are DATE columns with attribute03 set to "2" and "1". Version
        // 1.0 is made over every column id listcolumn answers, then put in use.
        String tableId = table(name, column("NAME", "名称", "VARCHAR2", 50), column("BUY_DATE", "购买日期", "DATE", 20, "attribute03", "2"),
                column("CHECK_TIME", "盘点时间", "DATE", 20, "attribute03", "1"));
        List<String> columnIds = new ArrayList<>();
        for (JsonNode col : json(postForm(TD + "listcolumn", form("tableId", tableId)))) {
            columnIds.add(col.get("id").asText());
        }
        assertTrue(json(postForm(TD + "addversion", form("tableId", tableId, "ids", text(columnIds), "str", "{\"versionValue\":\"1.0\"}")))
                .get("success").asBoolean());
        assertTrue(json(postForm(TD + "useversion", form("tableId", tableId, "str", "{\"attribute08\":\"1.0\"}"))).get("success").asBoolean());

        // The index page answers the same way for the name alone, with /1.0, and with /1.0/2.0.
        // Each shows the title, the NAME and BUY_DATE headers, the NAME and BUY_DATE_s inputs, the
        // delete button and the tableId script value.
        for (String path : new String[] {"index/" + name, "index/" + name + "/1.0", "index/" + name + "/1.0/2.0"}) {
            String page = get(LAYOUT + path);
            assertTrue(page, page.contains("<h1>表" + name + "</h1>") && page.contains("<th>名称</th>") && page.contains("<th>购买日期</th>"));
            assertTrue(page.contains("name=\"NAME\"") && page.contains("name=\"BUY_DATE_s\"") && page.contains("id=\"delete\">删除</button>"));
            assertTrue(page.contains("tableId = '" + tableId + "'"));
        }
        // the grid writes each DATE column in its format, on this page and on the table's eform list page
        for (String page : new String[] {get(LAYOUT + "index/" + name), get("/platform/eform/formlayout/index/" + name)}) {
            // The entries carry the attribute03 values "2" and "1". NAME, which is not a DATE
            // column, has no entry.
            assertTrue(page, page.contains("'BUY_DATE': '2', ") && page.contains("'CHECK_TIME': '1', ") && !page.contains("'NAME': "));
        }
        // The search page fills the NAME input with the searched value, sent URL-encoded as UTF-8,
        // and renders the gridsearch element.
        String search = get(LAYOUT + "search?tableId=" + tableId + "&datagrid=grid&colName=NAME&colValue=" + URLEncoder.encode("电脑", "UTF-8"));
        assertTrue(search, search.contains("name=\"NAME\" value=\"电脑\"") && search.contains("id=\"gridsearch\""));

        String absent = "NOSUCH" + System.nanoTime();
        // A name that matches no table gives the not-in-database message instead of a data page.
        assertTrue(get(LAYOUT + "index/" + absent).contains("数据库中不存在表【" + absent + "】"));
    }
}
