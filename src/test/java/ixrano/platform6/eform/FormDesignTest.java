package ixrano.platform6.eform;

import static ixrano.platform6.eform.TableDefineTest.CUSTOM;
import static ixrano.platform6.eform.TableDefineTest.TD;
import static ixrano.platform6.eform.WebApp.form;
import static ixrano.platform6.eform.WebApp.get;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static ixrano.platform6.eform.WebApp.postText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

import ixrano.platform6.commons.utils.JsonHelper;

/** The form of a table version designed and previewed, and the runtime list page of a form table. */
public class FormDesignTest {
    static final String CLIENT = "/platform/eform/cbbClient/";
    static final String DESIGN = "/platform/eform/formdefine/";
    static final String LAYOUT = "/platform/eform/formlayout/";
    static final String VERSION = "1.0";

    /** A column as the column dialog sends it: name, label, type, length, then more property/value pairs. */
    public static String column(String name, String label, String type, int length, String... more) {
        Map<String, Object> col = new LinkedHashMap<>();
        col.put("colName", name);
        col.put("colLabel", label);
        col.put("colType", type);
        col.put("colLength", length);
        col.put("colOrder", 1);
        col.put("elementType", "text");
        col.put("colIsMust", "N");
        col.put("colIsVisible", "Y");
        col.put("colIsEdit", "Y");
        col.put("colIsSearch", "N");
        col.put("colIsDetail", "Y");
        col.put("colIsTabVisible", "Y");
        col.put("colIsUnique", "N");
        col.put("colDropdownType", "N");
        col.put("colRuleName", "");
        for (int i = 0; i < more.length; i += 2) {
            col.put(more[i], more[i + 1]);
        }
        return JsonHelper.getInstance().writeValueAsString(col);
    }

    /** The columns of the equipment forms: a unique searched name, a searched amount and date, a memo and a photo. */
    static String[] equipment() {
        return new String[] {
            column("NAME", "名称", "VARCHAR2", 50, "colOrder", "1", "colIsSearch", "Y", "colIsUnique", "Y"),
            column("AMOUNT", "数量", "NUMBER", 12, "colOrder", "2", "colIsSearch", "Y", "attribute02", "2"),
            column("BUY_DATE", "购买日期", "DATE", 20, "colOrder", "3", "colIsSearch", "Y", "attribute03", "2"),
            column("MEMO", "备注", "VARCHAR2", 200, "colOrder", "4", "elementType", "textarea", "colIsTabVisible", "N"),
            column("PHOTO", "照片", "BLOB", 0, "colOrder", "5", "elementType", "image", "colIsTabVisible", "N")};
    }

    /**
     * A form table made through the table designer's calls: its definition (tableIsBpm, and a sub table with its key
     * column when given), its columns, the physical table and version 1.0 of all its columns in use; answers its id.
     */
    static String formTable(String name, String bpm, String subTable, String subColumn, String... columns) throws Exception {
        Map<String, Object> table = new LinkedHashMap<>();
        table.put("tableName", name);
        table.put("tableTitle", "表" + name);
        table.put("tableIsBpm", bpm);
        table.put("tableIsUpload", "N");
        table.put("subTableName", subTable);
        table.put("subColumnName", subColumn);
        String tableId = createdTable(table, columns);
        addVersion(tableId);
        return tableId;
    }

    /** A physical table made through the table designer's calls: its definition, its columns and the table; answers its id. */
    public static String createdTable(Map<String, Object> table, String... columns) throws Exception {
        JsonNode added = json(postForm(TD + "add", form("str", JsonHelper.getInstance().writeValueAsString(table))));
        assertTrue(added.toString(), added.get("success").asBoolean());
        String tableId = json(get(TD + "list?page=1&rows=10&tableName=" + table.get("tableName"))).get("rows").get(0).get("id").asText();
        for (String column : columns) {
            JsonNode col = json(postForm(CLIENT + "addcolumn", form("tableId", tableId, "str", column)));
            assertTrue(col.toString(), col.get("success").asBoolean());
        }
        JsonNode created = json(postForm(CLIENT + "createtable", form("id", tableId)));
        assertTrue(created.toString(), created.get("success").asBoolean());
        return tableId;
    }

    /** Version 1.0 of all the table's columns, put in use. */
    static void addVersion(String tableId) throws Exception {
        List<String> ids = new ArrayList<>(columnIds(tableId).values());
        assertTrue(json(postForm(TD + "addversion", form("tableId", tableId, "ids", JsonHelper.getInstance().writeValueAsString(ids),
                "str", "{\"versionValue\":\"" + VERSION + "\"}"))).get("success").asBoolean());
        assertTrue(json(postForm(TD + "useversion", form("tableId", tableId, "str", "{\"attribute08\":\"" + VERSION + "\"}")))
                .get("success").asBoolean());
    }

    /** The table's column ids by column name. */
    static Map<String, String> columnIds(String tableId) throws Exception {
        Map<String, String> ids = new LinkedHashMap<>();
        for (JsonNode col : json(postForm(TD + "listcolumn", form("tableId", tableId)))) {
            ids.put(col.get("colName").asText(), col.get("id").asText());
        }
        return ids;
    }

    /** The designer page of the table's version 1.0 (formversion "none" skips the saved design). */
    static String designer(String tableId, String formversion) throws Exception {
        return get(DESIGN + "index?tableId=" + tableId + "&formversion=" + formversion + "&tableversion=" + VERSION);
    }

    /** The editor HTML the designer page shows. */
    static String editor(String designerPage) {
        String start = "<div id=\"editor\" contenteditable=\"true\">";
        int from = designerPage.indexOf(start) + start.length();
        return designerPage.substring(from, designerPage.indexOf("</div>\n    <button type=\"submit\">", from));
    }

    /** Saves a design of the table's version 1.0 as the designer page posts it. */
    static JsonNode saveDesign(String tableId, String editorHtml) throws Exception {
        return json(postForm(DESIGN + "add", form("editor", editorHtml, "tableId", tableId, "formversion", VERSION)));
    }

    /** A table with the equipment columns and the designer's first editor saved as its form. */
    static String designedTable(String name, String bpm, String subTable, String subColumn, String... more) throws Exception {
        List<String> columns = new ArrayList<>(java.util.Arrays.asList(equipment()));
        columns.addAll(java.util.Arrays.asList(more));
        String tableId = formTable(name, bpm, subTable, subColumn, columns.toArray(new String[0]));
        assertTrue(saveDesign(tableId, editor(designer(tableId, VERSION))).get("success").asBoolean());
        return tableId;
    }

    static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    @Test
    public void aFormIsDesignedSavedAndReloaded() throws Exception {
        String first = formTable("FD" + System.nanoTime(), "N", null, null, equipment());
        String second = formTable("FD" + System.nanoTime(), "N", null, null, equipment());
        for (String tableId : new String[] {first, second}) {
            // no design saved yet: the editor is built from the version's columns
            String page = designer(tableId, VERSION);
            assertTrue(page.contains("名称:") && page.contains("name='NAME'") && page.contains("<textarea   name='MEMO'"));
            assertTrue(page.contains("id='PHOTO'") && page.contains("name=\"AMOUNT\"    value=\"数量\"    draggable=\"true\""));
            assertTrue(page.contains("name=\"formversion\" value=\"" + VERSION + "\""));
            JsonNode saved = saveDesign(tableId, "<p>设计" + tableId + "</p>" + editor(page));
            assertTrue(saved.toString(), saved.get("success").asBoolean());
        }
        assertTrue(designer(first, VERSION).contains("<p>设计" + first + "</p>"));
        assertTrue(saveDesign(first, "<p>再设计</p>" + editor(designer(first, "none"))).get("success").asBoolean());
        String reloaded = designer(first, VERSION);
        assertTrue(reloaded.contains("<p>再设计</p>"));
        assertFalse(reloaded.contains("<p>设计" + first + "</p>"));
        assertFalse(designer(first, "none").contains("再设计"));
        JsonNode forms = json(postText("/api/platform6/eform/cbbtabform/listversion/v1", first)).get("responseBody");
        assertEquals(1, forms.size());
        assertEquals(VERSION, forms.get(0).get("attribute08").asText());
        assertTrue(designer(second, VERSION).contains("<p>设计" + second + "</p>"));

        JsonNode stranger = saveDesign(second, "<p><input type=\"text\" name=\"NOPE\"/></p>");
        assertFalse(stranger.get("success").asBoolean());
        assertEquals("NOPE不是表中字段", stranger.get("msg").asText());
        assertTrue(designer(second, VERSION).contains("<p>设计" + second + "</p>"));
    }

    @Test
    public void aDesignIsPreviewed() throws Exception {
        String first = formTable("FP" + System.nanoTime(), "N", null, null, equipment());
        String second = formTable("FP" + System.nanoTime(), "N", null, null, equipment());
        for (String tableId : new String[] {first, second}) {
            JsonNode preview = json(postForm(DESIGN + "getPreviewHtml", form("tableId", tableId, "editorHtml", editor(designer(tableId, VERSION)))));
            String html = preview.get("html").asText();
            assertEquals("N", preview.get("isUpload").asText());
            assertTrue(html, html.contains("class=\"easyui-validatebox\"") && html.contains("'length[0,50]'"));
            assertTrue(html.contains("easyui-numberbox") && html.contains("precision:2,max:9999999999.99"));
            assertTrue(html.contains("easyui-datebox") && html.contains("class=\"textareabox\""));
            assertTrue(html.contains("platform/eform/image/upload/getphoto?colId=" + columnIds(tableId).get("PHOTO") + "&amp;id="));
        }
        // a note typed as text, before a label bound to a field, stays text
        String note = json(postForm(DESIGN + "getPreviewHtml", form("tableId", first, "editorHtml", "<p>&lt;i&gt;注&lt;/i&gt;{NAME}</p>")))
                .get("html").asText();
        assertTrue(note, note.contains("<label for=\"NAME\">&lt;i&gt;注&lt;/i&gt;</label>"));
        JsonNode stranger = json(postForm(DESIGN + "getPreviewHtml", form("tableId", first, "editorHtml", "<input type=\"text\" name=\"NOPE\"/>")));
        assertEquals("NOPE不是表中字段", stranger.get("html").asText());
    }

    @Test
    public void theListPageShowsColumnsButtonsAndSearchFields() throws Exception {
        String name = "FL" + System.nanoTime();
        String tableId = formTable(name, "N", null, null, equipment());
        assertTrue(json(postForm(CUSTOM + "save", form("tableId", tableId, "data", "[{\"buttonName\":\"审核\",\"buttonCode\":\"audit\"}]")))
                .get("success").asBoolean());
        for (String path : new String[] {"index/" + name, "index/" + name + "/" + VERSION}) {
            String page = get(LAYOUT + path);
            assertTrue(page, page.contains("<h1>表" + name + "</h1>"));
            assertTrue(page.contains("<th>名称</th>") && page.contains("<th>数量</th>") && page.contains("<th>创建人</th>"));
            assertFalse(page.contains("<th>备注</th>"));
            assertTrue(page.contains("name=\"NAME\"") && page.contains("name=\"BUY_DATE_s\"") && page.contains("name=\"BUY_DATE_e\""));
            assertTrue(page.contains(">审核</button>") && page.contains("id=\"delete\">删除</button>") && page.contains(">详细</th>"));
            assertTrue(page.contains("tableId = '" + tableId + "', version = '" + VERSION + "'"));
        }
        String search = get(LAYOUT + "search?tableId=" + tableId + "&datagrid=grid&colName=NAME&colValue=" + encode("电脑"));
        assertTrue(search.contains("name=\"NAME\" value=\"电脑\"") && search.contains("id=\"gridsearch\""));

        // a sub table makes the page a master/detail one
        String sub = "FS" + System.nanoTime();
        String subId = formTable(sub, "N", null, null, column("PART", "部件", "VARCHAR2", 50, "colIsSearch", "Y"),
                column("MASTER_ID", "主表", "VARCHAR2", 36, "colIsTabVisible", "N"));
        String master = "FM" + System.nanoTime();
        formTable(master, "N", sub, "MASTER_ID", equipment());
        String page = get(LAYOUT + "index/" + master);
        assertTrue(page, page.contains("<h2>表" + sub + "</h2>") && page.contains("<th>部件</th>") && page.contains("name=\"PART\""));
        assertTrue(page.contains("subtableId = '" + subId + "', subversion = '" + VERSION + "'") && page.contains("fkName = 'MASTER_ID'"));

        String absent = "NOSUCH" + System.nanoTime();
        assertTrue(get(LAYOUT + "index/" + absent).contains("数据库中不存在表【" + absent + "】"));
        String unversioned = "FV" + System.nanoTime();
        String unversionedId = TableDefineTest.addTable(unversioned);
        assertTrue(json(postForm(CLIENT + "createtable", form("id", unversionedId))).get("success").asBoolean());
        assertTrue(get(LAYOUT + "index/" + unversioned).contains("表【" + unversioned + "】没有启用的版本"));
    }
}
