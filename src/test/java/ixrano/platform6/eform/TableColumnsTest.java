/*
 * Drives the table designer's column endpoints on a running web app and checks each effect twice:
 * in the app's JSON answers and directly in the database's INFORMATION_SCHEMA. Each test registers
 * a fresh table definition under a System.nanoTime-based name, so runs never clash, then adds
 * columns built by the column helper. The columns helper reads definitions back keyed by name,
 * while physical, columnInfo and names open their own JDBC connections from the stub Settings to
 * see what was really created, altered or dropped. Order matters within a test: the physical table
 * exists only after createtable, and only from then on do column changes alter it.
 */
package ixrano.platform6.eform;

import static ixrano.platform6.eform.TableDefineTest.TD;
import static ixrano.platform6.eform.TableDefineTest.addTable;
import static ixrano.platform6.eform.TableDefineTest.tableRow;
import static ixrano.platform6.eform.WebApp.form;
import static ixrano.platform6.eform.WebApp.get;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static ixrano.platform6.eform.WebApp.postJson;
import static ixrano.platform6.eform.WebApp.postText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

import stubs.Settings;

/**
 * A table's columns, its physical table created, dropped and updated (updatept), a column's lookup and the field
 * templates linked to a table, and the pages of the table designer.
 */
public class TableColumnsTest {
    /**
     * Base path of the designer's ajax calls; TABCOLUMNS below is the REST API used where no page
     * call exists.
     */
    static final String CLIENT = "/platform/eform/cbbClient/";
    static final String TABCOLUMNS = "/api/platform6/eform/tabcolumns/";

    /**
     * Shared by every test and never reset, so colOrder values keep rising across tests and do not
     * start at 1 for each table.
     */
    private static int order;

    /** A column as the column dialog sends it (each one ordered after the one before). */
    static String column(String name, String label, String type, int length) {
        // Name, label and type are spliced in unescaped, so they must hold no quote or backslash;
        // every flag is fixed (not required, visible, editable, not searchable, no dropdown), and
        // a test that needs a required column rewrites the colIsMust text afterwards.
        return "{\"colName\":\"" + name + "\",\"colLabel\":\"" + label + "\",\"colType\":\"" + type + "\",\"colLength\":" + length
                + ",\"colOrder\":" + (++order) + ",\"elementType\":\"text\",\"colIsMust\":\"N\",\"colIsVisible\":\"Y\",\"colIsEdit\":\"Y\","
                + "\"colIsSearch\":\"N\",\"colIsDetail\":\"Y\",\"colIsTabVisible\":\"Y\",\"colDropdownType\":\"N\",\"colRuleName\":\"\"}";
    }

    /**
     * The answer's data is "N" while the table has no physical table and "Y" once it has, as the
     * tests below assert.
     */
    static JsonNode addColumn(String tableId, String column) throws Exception {
        return json(postForm(CLIENT + "addcolumn", form("tableId", tableId, "str", column)));
    }

    /** The table's column definitions, by column name. */
    static Map<String, JsonNode> columns(String tableId) throws Exception {
        // Keys are the names as the server stores them: a column sent as "name" comes back as
        // NAME. Insertion order follows the list answer.
        Map<String, JsonNode> byName = new LinkedHashMap<>();
        for (JsonNode col : json(postForm(TD + "listcolumn", form("tableId", tableId)))) {
            byName.put(col.get("colName").asText(), col);
        }
        return byName;
    }

    static Connection db() throws Exception {
        // A new connection on each call; every caller closes it through try-with-resources.
        return DriverManager.getConnection(Settings.get("jdbc.url"), Settings.get("jdbc.username"), Settings.get("jdbc.password"));
    }

    /** The physical table's columns in MariaDB as NAME TYPE (e.g. AMOUNT decimal(12,2)); empty when there is no table. */
    static List<String> physical(String table) throws Exception {
        List<String> cols = new ArrayList<>();
        // upper() makes the names comparable whatever case the database keeps; DATABASE() limits
        // the search to the connection's schema, and ordinal order lets a test compare the whole
        // list with the expected creation order.
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement("select upper(COLUMN_NAME), COLUMN_TYPE from INFORMATION_SCHEMA.COLUMNS"
                + " where TABLE_SCHEMA = DATABASE() and TABLE_NAME = ? order by ORDINAL_POSITION")) {
            ps.setString(1, table);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // For example a NUMBER column of length 12 reads as "AMOUNT decimal(12,0)".
                    cols.add(rs.getString(1) + " " + rs.getString(2));
                }
            }
        }
        return cols;
    }

    static String comment(String table, String column) throws Exception {
        // The column comment is where the column's label ends up, as the rename check below shows.
        return columnInfo("COLUMN_COMMENT", table, column);
    }

    /** A property (a column of INFORMATION_SCHEMA.COLUMNS) of a physical table's column. */
    static String columnInfo(String property, String table, String column) throws Exception {
        // The property goes into the select list as text, so callers pass a literal column name
        // such as IS_NULLABLE; table and column are bound parameters.
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement("select " + property + " from INFORMATION_SCHEMA.COLUMNS"
                + " where TABLE_SCHEMA = DATABASE() and TABLE_NAME = ? and COLUMN_NAME = ?")) {
            ps.setString(1, table);
            ps.setString(2, column);
            try (ResultSet rs = ps.executeQuery()) {
                // Null when the physical column does not exist; only the first row is read.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /**
     * Runs raw SQL to reach states the app cannot make itself, such as a dropped ORG_IDENTITY
     * column or rows already in the table.
     */
    static void sql(String statement) throws Exception {
        try (Connection c = db(); Statement s = c.createStatement()) {
            s.execute(statement);
        }
    }

    static JsonNode createTable(String tableId) throws Exception {
        // createtable takes the definition's id, not the table name.
        return json(postForm(CLIENT + "createtable", form("id", tableId)));
    }

    @Test
    public void columnsAreAddedEditedAndDeletedBeforeTheTableExists() throws Exception {
        // The timestamp suffix gives each run its own table name.
        String tableId = addTable("C" + System.nanoTime());
        assertEquals("MC", json(postForm(CLIENT + "getPinyin", form("str", "名称"))).get("content").asText());
        JsonNode added = addColumn(tableId, column("name", "名称", "VARCHAR2", 50));
        assertTrue(added.toString(), added.get("success").asBoolean());
        // "N" because no physical table exists yet, so only the definition was stored.
        assertEquals("N", added.get("data").asText());
        assertTrue(addColumn(tableId, column("AMOUNT", "金额", "NUMBER", 12)).get("success").asBoolean());
        assertEquals(new HashSet<>(Arrays.asList("NAME", "AMOUNT")), columns(tableId).keySet());

        // The duplicate check ignores case: "amount" clashes with the stored AMOUNT, and the
        // message echoes the name as sent.
        JsonNode twice = addColumn(tableId, column("amount", "又一个", "NUMBER", 8));
        assertFalse(twice.get("success").asBoolean());
        assertEquals("字段英文名称【amount】重复，请检查!", twice.get("msg").asText());

        String nameId = columns(tableId).get("NAME").get("id").asText();
        // Editing replaces name, label and length, so the definition is then found under TITLE and
        // no longer under NAME.
        JsonNode edited = json(postForm(CLIENT + "editcolumn", form("id", nameId, "str", column("title", "标题", "VARCHAR2", 80))));
        assertEquals("N", edited.get("data").asText());
        JsonNode title = columns(tableId).get("TITLE");
        assertEquals("标题", title.get("colLabel").asText());
        assertEquals(80, title.get("colLength").asInt());

        String amountId = columns(tableId).get("AMOUNT").get("id").asText();
        // deletecolumn takes a JSON array of ids, so one call removes both columns.
        assertTrue(json(postForm(CLIENT + "deletecolumn", form("id", "[\"" + nameId + "\",\"" + amountId + "\"]"))).get("success").asBoolean());
        assertTrue(columns(tableId).isEmpty());
        // An empty tableId matches nothing and the raw answer is the text "[]".
        assertEquals("[]", postForm(TD + "listcolumn", form("tableId", "")));
    }

    @Test
    public void thePhysicalTableIsCreatedAlteredAndDropped() throws Exception {
        String name = "P" + System.nanoTime();
        String tableId = addTable(name);
        addColumn(tableId, column("NAME", "名称", "VARCHAR2", 50));
        addColumn(tableId, column("AMOUNT", "金额", "NUMBER", 12));

        String nameId = columns(tableId).get("NAME").get("id").asText();
        // The column page carries the table's created flag in a span, empty before createtable.
        assertTrue(get(TD + "initeditcol?id=" + nameId).contains("<span id=\"created\"></span>"));

        // Creating the table adds eight system columns ahead of the user's, which is why ten
        // definitions follow; their ids are the table name plus _1 to _8, e.g. ORG_IDENTITY is
        // name_8.
        assertTrue(createTable(tableId).get("success").asBoolean());
        String colPage = get(TD + "initeditcol?id=" + nameId);
        assertTrue(colPage.contains("<span id=\"created\">Y</span>"));
        // The definition is embedded in the page as JSON with its quotes HTML-escaped as &#034;.
        assertTrue(colPage.contains("&#034;colLabel&#034;:&#034;名称&#034;"));
        // the column form sends the date format the data pages read
        assertTrue(colPage.contains("<select name=\"attribute03\"><option value=\"1\">") && colPage.contains("'attribute03'"));
        // name_1 is the ID system column, whose attribute06 is 1.
        assertTrue(get(TD + "initeditcol?id=" + name + "_1").contains("<span id=\"attribute06\">1</span>"));
        // VARCHAR2(50) becomes varchar(50) and NUMBER(12) becomes decimal(12,0); the system
        // columns come first in this exact order.
        assertEquals(Arrays.asList("ID varchar(36)", "LAST_UPDATE_DATE date", "LAST_UPDATED_BY varchar(36)", "CREATION_DATE date",
                "CREATED_BY varchar(36)", "LAST_UPDATE_IP varchar(36)", "VERSION decimal(16,0)", "ORG_IDENTITY varchar(32)",
                "NAME varchar(50)", "AMOUNT decimal(12,0)"), physical(name));
        assertEquals("Y", tableRow(name).get("tableIsCreated").asText());
        Map<String, JsonNode> cols = columns(tableId);
        assertEquals(10, cols.size());
        assertEquals("1", cols.get("ID").get("attribute06").asText());
        assertEquals(name + "_8", cols.get("ORG_IDENTITY").get("id").asText());
        // A second createtable is refused because the table already exists, and the message names
        // it.
        JsonNode again = createTable(tableId);
        assertFalse(again.get("success").asBoolean());
        assertEquals("【" + name + "】已存在！", again.get("msg").asText());

        // the ALTERs reach MariaDB: add, edit (rename, length, label), delete
        assertEquals("Y", addColumn(tableId, column("REMARK", "备注", "VARCHAR2", 100)).get("data").asText());
        // Turns on colIsMust by rewriting the generated JSON, since column always sends "N".
        assertTrue(addColumn(tableId, column("PRICE", "单价", "NUMBER", 10).replace("\"colIsMust\":\"N\"", "\"colIsMust\":\"Y\""))
                .get("success").asBoolean());
        assertTrue(physical(name).containsAll(Arrays.asList("REMARK varchar(100)", "PRICE decimal(10,0)")));
        // a required column is NOT NULL, the others nullable
        assertEquals("NO", columnInfo("IS_NULLABLE", name, "PRICE"));
        assertEquals("YES", columnInfo("IS_NULLABLE", name, "REMARK"));
        String remarkId = columns(tableId).get("REMARK").get("id").asText();
        // Renaming REMARK to NOTE with length 200 alters the physical column: the old name is
        // gone, the new type applies and the new label becomes its comment.
        JsonNode edited = json(postForm(CLIENT + "editcolumn", form("id", remarkId, "str", column("NOTE", "说明", "VARCHAR2", 200))));
        assertEquals(edited.toString(), "Y", edited.get("data").asText());
        assertTrue(physical(name).contains("NOTE varchar(200)"));
        assertFalse(physical(name).contains("REMARK varchar(100)"));
        assertEquals("说明", comment(name, "NOTE"));
        String priceId = columns(tableId).get("PRICE").get("id").asText();
        // Deleting a column drops both the physical column and its definition.
        assertTrue(json(postForm(CLIENT + "deletecolumn", form("id", "[\"" + priceId + "\"]"))).get("success").asBoolean());
        assertFalse(physical(name).contains("PRICE decimal(10,0)"));
        assertFalse(columns(tableId).containsKey("PRICE"));

        // name_1 is a system column, so the delete is refused.
        JsonNode sys = json(postForm(CLIENT + "deletecolumn", form("id", "[\"" + name + "_1\"]")));
        assertEquals("系统默认字段不能被删除!", sys.get("msg").asText());
        // Fills only the system columns; with one row in the table, deleting a user column is
        // refused and NOTE stays.
        sql("insert into " + name + " (ID, LAST_UPDATE_DATE, LAST_UPDATED_BY, CREATION_DATE, CREATED_BY, LAST_UPDATE_IP, VERSION, ORG_IDENTITY)"
                + " values ('1', now(), '1', now(), '1', '127.0.0.1', 0, 'ORG_ROOT')");
        JsonNode rows = json(postForm(CLIENT + "deletecolumn", form("id", "[\"" + remarkId + "\"]")));
        assertEquals("表中存在数据，不能删除字段", rows.get("msg").asText());
        assertTrue(physical(name).contains("NOTE varchar(200)"));

        // Dropping removes the physical table and resets tableIsCreated to N, yet user definitions
        // remain; the system column definitions go with it, leaving only NAME, AMOUNT and NOTE.
        assertTrue(json(postForm(CLIENT + "droptable", form("id", tableId))).get("success").asBoolean());
        assertTrue(physical(name).isEmpty());
        assertEquals("N", tableRow(name).get("tableIsCreated").asText());
        assertEquals(new HashSet<>(Arrays.asList("NAME", "AMOUNT", "NOTE")), columns(tableId).keySet());
        // Dropping a table that no longer exists still answers success.
        JsonNode absent = json(postForm(CLIENT + "droptable", form("id", tableId)));
        assertTrue(absent.get("success").asBoolean());
    }

    @Test
    public void updateptAddsTheOrgColumnToAnOlderTableAndKeepsItsRows() throws Exception {
        String name = "U" + System.nanoTime();
        String tableId = addTable(name);
        addColumn(tableId, column("NAME", "名称", "VARCHAR2", 50));
        createTable(tableId);
        // a table made before ORG_IDENTITY existed: neither the column nor its definition
        sql("alter table " + name + " drop column ORG_IDENTITY");
        EformRestTest.body(postText(TABCOLUMNS + "delete/v1", name + "_8"));
        // Two rows in the table let the test prove updatept keeps existing data.
        for (String row : new String[] {"1", "2"}) {
            sql("insert into " + name + " (ID, LAST_UPDATE_DATE, LAST_UPDATED_BY, CREATION_DATE, CREATED_BY, LAST_UPDATE_IP, VERSION, NAME)"
                    + " values ('" + row + "', now(), '1', now(), '1', '127.0.0.1', 0, '名" + row + "')");
        }

        // the column is added; the DATE rebuild that follows is Oracle's SQL, and its failure here is told
        assertFalse(json(postForm(CLIENT + "updatept", form("id", tableId))).get("success").asBoolean());
        // Despite the failure answer, ORG_IDENTITY is back as varchar(32) and its definition again
        // has the id name_8.
        assertTrue(physical(name).contains("ORG_IDENTITY varchar(32)"));
        assertEquals(name + "_8", columns(tableId).get("ORG_IDENTITY").get("id").asText());
        // Both rows survive, read in ID order.
        assertEquals(Arrays.asList("名1", "名2"), names(name));
        // No _COPY table is left behind.
        assertTrue(physical(name + "_COPY").isEmpty());

        // a table that was never created: the copy fails, that is told, and nothing is made
        String never = "U" + System.nanoTime();
        String neverId = addTable(never);
        // updatept on a definition whose table was never created fails and makes neither the table
        // nor a copy.
        assertFalse(json(postForm(CLIENT + "updatept", form("id", neverId))).get("success").asBoolean());
        assertTrue(physical(never).isEmpty());
        assertTrue(physical(never + "_COPY").isEmpty());
    }

    /**
     * The table name is spliced into the query, so it must name an existing table that has a NAME
     * column.
     */
    static List<String> names(String table) throws Exception {
        List<String> names = new ArrayList<>();
        try (Connection c = db(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery("select NAME from " + table + " order by ID")) {
            while (rs.next()) {
                names.add(rs.getString(1));
            }
        }
        return names;
    }

    @Test
    public void lookupsAreBoundToColumnsAndUnbound() throws Exception {
        String tableId = addTable("L" + System.nanoTime());
        addColumn(tableId, column("SEX", "性别", "VARCHAR2", 10));
        addColumn(tableId, column("FLAG", "标识", "VARCHAR2", 1));
        String sexId = columns(tableId).get("SEX").get("id").asText();
        String flagId = columns(tableId).get("FLAG").get("id").asText();

        // savelookup stores the lookup type on the column definition as attribute01.
        assertTrue(json(postForm(TD + "savelookup", form("lookupType", "PLATFORM_SEX", "columnId", sexId, "tableId", tableId)))
                .get("success").asBoolean());
        assertTrue(json(postForm(TD + "savelookup", form("lookupType", "PLATFORM_SEX", "columnId", flagId, "tableId", tableId)))
                .get("success").asBoolean());
        // The lookup dialog comes prefilled with the column's id.
        assertTrue(get(TD + "newlookup?columnId=" + flagId + "&tableId=" + tableId).contains("value=\"" + flagId + "\""));
        // Saving again for FLAG replaces its binding rather than adding one: listLookUpAll then
        // answers a single row with the new type.
        postForm(TD + "savelookup", form("lookupType", "PLATFORM_YES_NO_FLAG", "columnId", flagId, "tableId", tableId));
        assertEquals("PLATFORM_SEX", columns(tableId).get("SEX").get("attribute01").asText());
        // This REST call takes tableId and colName as a JSON bean and answers in a body array.
        JsonNode flag = EformRestTest.body(postJson(TABCOLUMNS + "listLookUpAll/v1", WebApp.bean("tableId", tableId, "colName", "FLAG")));
        assertEquals(1, flag.size());
        assertEquals("PLATFORM_YES_NO_FLAG", flag.get(0).get("attribute01").asText());

        // colId is a JSON array of column ids; unbinding sets attribute01 back to JSON null on
        // each.
        JsonNode removed = json(postForm(TD + "deleteSysCode", form("tableId", tableId, "colId", "[\"" + sexId + "\",\"" + flagId + "\"]")));
        assertEquals("success", removed.get("flag").asText());
        assertTrue(columns(tableId).get("SEX").get("attribute01").isNull());
        assertTrue(columns(tableId).get("FLAG").get("attribute01").isNull());
        // Unbinding a column that has no lookup answers flag "failure" with the error text "0;".
        JsonNode none = json(postForm(TD + "deleteSysCode", form("tableId", tableId, "colId", "[\"" + sexId + "\"]")));
        assertEquals("failure", none.get("flag").asText());
        assertEquals("0;", none.get("error").asText());
    }

    /** The template nodes under the root of the table's template tree grid, by id: checked or not. */
    static Map<String, Boolean> templetGrid(String app, String tableId) throws Exception {
        // Reads only the children of the grid's first root node, mapping each template id to
        // whether it is checked for this table.
        Map<String, Boolean> checked = new LinkedHashMap<>();
        // The path carries the app, two -1 segments and the table id.
        for (JsonNode node : json(get(TempletTest.CT + app + "/-1/-1/" + tableId + "/getTempletTreegrid")).get(0).get("children")) {
            checked.put(node.get("id").asText(), node.get("checked").asBoolean());
        }
        return checked;
    }

    @Test
    public void fieldTemplatesLinkedToATableBecomeItsColumns() throws Exception {
        String app = "E" + System.nanoTime();
        // A "D" root node holds two "C" nodes, each given fields, so linked templates add columns.
        String root = TempletTest.addNode(app, "-1", "", "根目录" + app, "D");
        String first = TempletTest.addNode(app, root, app + "_a", "地址模板", "C");
        String second = TempletTest.addNode(app, root, app + "_b", "联系模板", "C");
        TempletTest.saveField(app, first, "", "ADDRESS", "200");
        TempletTest.saveField(app, first, "", "POSTCODE", "6");
        TempletTest.saveField(app, second, "", "PHONE", "20");
        String name = "M" + System.nanoTime();
        String tableId = addTable(name);
        addColumn(tableId, column("NAME", "名称", "VARCHAR2", 50));

        String page = get(TD + "newtemplet?tableId=" + tableId + "&isCreated=N");
        assertTrue(page.contains("<span id=\"tableId\">" + tableId + "</span>"));
        assertTrue(page.contains("<span id=\"isCreated\">N</span>"));
        // treeids is comma-separated; both templates are linked and the grid then shows them
        // checked.
        assertTrue(json(postForm(TD + "savetemplet", form("tableId", tableId, "treeids", first + "," + second))).get("success").asBoolean());
        Map<String, Boolean> grid = templetGrid(app, tableId);
        assertTrue(grid.get(first));
        assertTrue(grid.get(second));
        // createtable turns the linked templates' fields into physical columns with their lengths,
        // e.g. ADDRESS varchar(200).
        assertTrue(createTable(tableId).get("success").asBoolean());
        assertTrue(physical(name).containsAll(Arrays.asList("NAME varchar(50)", "ADDRESS varchar(200)", "POSTCODE varchar(6)", "PHONE varchar(20)")));

        // blank ids unlink every template
        assertTrue(json(postForm(TD + "savetemplet", form("tableId", tableId, "treeids", " "))).get("success").asBoolean());
        // After the blank treeids, both nodes read unchecked.
        grid = templetGrid(app, tableId);
        assertFalse(grid.get(first));
        assertFalse(grid.get(second));
    }

    @Test
    public void theDesignerPages() throws Exception {
        // The index page must hold the URLs of the add-table and add-column calls.
        String index = get(TD + "index");
        assertTrue(index.contains("/platform/eform/tabledefine/add"));
        assertTrue(index.contains("/platform/eform/cbbClient/addcolumn"));
        // the table and column forms send the workflow flag and the date format the data pages read
        assertTrue(index.contains("<select name=\"tableIsBpm\"><option value=\"N\">") && index.contains("'tableIsBpm'"));
        assertTrue(index.contains("<select name=\"attribute03\"><option value=\"1\">") && index.contains("'attribute03'"));

        String name = "G" + System.nanoTime();
        String tableId = addTable(name);
        // The edit page embeds the definition as HTML-escaped JSON.
        String edit = get(TD + "initedit?id=" + tableId);
        assertTrue(edit.contains("&#034;tableName&#034;:&#034;" + name + "&#034;"));

        JsonNode insert = null;
        // Finds the default insert button by code; a later match would replace an earlier one.
        for (JsonNode button : json(postForm(TableDefineTest.CUSTOM + "list", form("tableId", tableId)))) {
            if ("insert".equals(button.get("buttonCode").asText())) {
                insert = button;
            }
        }
        // The script page shows the button name with its code in parentheses and the table id in a
        // hidden field.
        String script = get(TableDefineTest.CUSTOM + "initScript?id=" + insert.get("id").asText());
        assertTrue(script.contains("保存 (insert)"));
        assertTrue(script.contains("value=\"" + tableId + "\""));
        // an unknown button opens the editor blank
        assertTrue(get(TableDefineTest.CUSTOM + "initScript?id=none" + System.nanoTime()).contains("<input type=\"hidden\" name=\"tableId\" value=\"\">"));
    }
}
