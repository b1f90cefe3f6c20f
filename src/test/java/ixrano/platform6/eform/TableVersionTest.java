/*
 * Tests a table's versions end to end over HTTP against the running app. The static helpers build
 * a table with three columns through TableColumnsTest and TableDefineTest, then post and read
 * versions through the table-define endpoints under TD. The first test adds, validates, lists,
 * replaces and deletes versions, and checks when a column that belongs to a version may be
 * deleted. The second puts a version in use and checks which versions the use and design pages
 * offer once a form design exists. Each test names its table with System.nanoTime(), but the steps
 * inside a test depend on the order they run in.
 */
package ixrano.platform6.eform;

import static ixrano.platform6.eform.TableColumnsTest.CLIENT;
import static ixrano.platform6.eform.TableColumnsTest.addColumn;
import static ixrano.platform6.eform.TableColumnsTest.column;
import static ixrano.platform6.eform.TableColumnsTest.columns;
import static ixrano.platform6.eform.TableDefineTest.TD;
import static ixrano.platform6.eform.TableDefineTest.addTable;
import static ixrano.platform6.eform.TableDefineTest.tableRow;
import static ixrano.platform6.eform.WebApp.form;
import static ixrano.platform6.eform.WebApp.get;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** A table's versions, the version in use and the version to design. */
public class TableVersionTest {

    /** A table with the columns NAME, AMOUNT and REMARK; answers its id. */
    static String table(String name) throws Exception {
        String tableId = addTable(name);
        addColumn(tableId, column("NAME", "名称", "VARCHAR2", 50));
        // The extra attribute02 field is spliced into AMOUNT's column JSON by replacing "}".
        // String.replace changes every "}", so this relies on column() returning flat JSON that
        // ends in its only closing brace.
        addColumn(tableId, column("AMOUNT", "金额", "NUMBER", 12).replace("}", ",\"attribute02\":\"2\"}"));
        addColumn(tableId, column("REMARK", "备注", "VARCHAR2", 200));
        return tableId;
    }

    /**
     * Answers a JSON array of the named columns' ids, in the order the names are given. Each name
     * re-reads the whole column list through columns(). A name with no column makes get(name)
     * answer null, which then fails on .get("id").
     */
    static String ids(String tableId, String... names) throws Exception {
        List<String> ids = new ArrayList<>();
        for (String name : names) {
            ids.add(columns(tableId).get(name).get("id").asText());
        }
        return ixrano.platform6.commons.utils.JsonHelper.getInstance().writeValueAsString(ids);
    }

    /**
     * The version value and description are spliced into a hand-built JSON string, so neither may
     * contain a quote or backslash. ids is the JSON array from ids(). Posting a value that already
     * exists replaces that version's columns, as the first test shows.
     */
    static JsonNode addVersion(String tableId, String version, String desc, String ids) throws Exception {
        return json(postForm(TD + "addversion", form("tableId", tableId, "ids", ids,
                "str", "{\"versionValue\":\"" + version + "\",\"versionDesc\":\"" + desc + "\"}")));
    }

    /**
     * The version and table id go into the URL path unencoded. The isUnique field is answered as
     * text, which these tests compare with "true" or "false".
     */
    static String isUnique(String tableId, String version) throws Exception {
        return json(get(TD + version + "/" + tableId + "/validateVersion")).get("isUnique").asText();
    }

    /**
     * Version values are kept in the order listversion answers them; the first test expects 1.0
     * before 2.0.
     */
    static List<String> versions(String tableId) throws Exception {
        List<String> values = new ArrayList<>();
        for (JsonNode v : json(postForm(TD + "listversion", form("tableId", tableId)))) {
            values.add(v.get("versionValue").asText());
        }
        return values;
    }

    /**
     * Column names of one version, as getColumnByVersion lists them. A version that was deleted
     * answers an empty list, as the first test checks for 2.0.
     */
    static List<String> columnsOf(String tableId, String version) throws Exception {
        List<String> names = new ArrayList<>();
        for (JsonNode col : json(postForm(TD + "getColumnByVersion", form("tableId", tableId, "version", version)))) {
            names.add(col.get("colName").asText());
        }
        return names;
    }

    @Test
    public void versionsAreAddedValidatedListedReadAndDeleted() throws Exception {
        String name = "V" + System.nanoTime();
        String tableId = table(name);
        // With NAME and AMOUNT chosen, the initversion page shows their labels as cells and leaves
        // REMARK's out.
        String page = get(TD + "initversion?tableId=" + tableId + "&ids=" + URLEncoder.encode(ids(tableId, "NAME", "AMOUNT"), "UTF-8"));
        assertTrue(page.contains(name));
        assertTrue(page.contains("<td>名称</td>"));
        assertTrue(page.contains("<td>金额</td>"));
        assertFalse(page.contains("<td>备注</td>"));

        // 1.0 is unique before any version is saved; once it has been added, the same check
        // answers false.
        assertEquals("true", isUnique(tableId, "1.0"));
        assertTrue(addVersion(tableId, "1.0", "第一版", ids(tableId, "NAME", "AMOUNT")).get("success").asBoolean());
        assertTrue(addVersion(tableId, "2.0", "第二版", ids(tableId, "NAME", "AMOUNT", "REMARK")).get("success").asBoolean());
        assertEquals("false", isUnique(tableId, "1.0"));
        assertEquals(java.util.Arrays.asList("1.0", "2.0"), versions(tableId));
        assertEquals(java.util.Arrays.asList("NAME", "AMOUNT"), columnsOf(tableId, "1.0"));
        assertEquals(3, columnsOf(tableId, "2.0").size());
        // The 5 matches the 2 columns of 1.0 plus the 3 of 2.0. After 1.0 is saved again with
        // REMARK only, 1 + 3 gives the 4 checked below.
        assertEquals(5, json(get(TD + "allversion?tableId=" + tableId)).size());
        assertTrue(get(TD + "initlistversion?tableId=" + tableId).contains("<span id=\"tableId\">" + tableId + "</span>"));

        // saving a version again replaces its columns
        assertTrue(addVersion(tableId, "1.0", "第一版", ids(tableId, "REMARK")).get("success").asBoolean());
        assertEquals(java.util.Arrays.asList("REMARK"), columnsOf(tableId, "1.0"));
        assertEquals(4, json(get(TD + "allversion?tableId=" + tableId)).size());

        // before the table exists a column of a version may go, and leaves the version
        assertTrue(json(postForm(CLIENT + "deletecolumn", form("id", ids(tableId, "AMOUNT")))).get("success").asBoolean());
        assertEquals(java.util.Arrays.asList("NAME", "REMARK"), columnsOf(tableId, "2.0"));

        // once the table exists, a column in a version stays
        assertTrue(json(postForm(CLIENT + "createtable", form("id", tableId))).get("success").asBoolean());
        JsonNode kept = json(postForm(CLIENT + "deletecolumn", form("id", ids(tableId, "REMARK"))));
        assertEquals("字段已经引用到版本中,不能被删除!", kept.get("msg").asText());

        // deleteversion takes a JSON array of version values. Removing 2.0 leaves only 1.0 listed
        // and no columns under 2.0.
        assertTrue(json(postForm(TD + "deleteversion", form("tableId", tableId, "id", "[\"2.0\"]"))).get("success").asBoolean());
        assertEquals(java.util.Arrays.asList("1.0"), versions(tableId));
        assertTrue(columnsOf(tableId, "2.0").isEmpty());
    }

    @Test
    public void aVersionIsPutInUseAndChosenForDesign() throws Exception {
        String name = "W" + System.nanoTime();
        String tableId = table(name);
        addVersion(tableId, "1.0", "第一版", ids(tableId, "NAME", "AMOUNT"));
        addVersion(tableId, "2.0", "第二版", ids(tableId, "NAME", "AMOUNT", "REMARK"));
        // flag is false here, while no form design has been saved; it turns true once the design
        // of 1.0 is saved.
        assertFalse(json(postForm(TD + "versionListSize", form("tableId", tableId))).get("flag").asBoolean());

        // useversion writes the chosen version into the table row's attribute08, as tableRow
        // shows. Switching back to 1.0 overwrites it.
        assertTrue(json(postForm(TD + "useversion", form("tableId", tableId, "str", "{\"attribute08\":\"2.0\"}"))).get("success").asBoolean());
        assertEquals("2.0", tableRow(name).get("attribute08").asText());
        assertTrue(json(postForm(TD + "useversion", form("tableId", tableId, "str", "{\"attribute08\":\"1.0\"}"))).get("success").asBoolean());
        assertEquals("1.0", tableRow(name).get("attribute08").asText());

        // a form design of version 1.0, saved through the designer
        assertTrue(FormDesignTest.saveDesign(tableId, FormDesignTest.editor(FormDesignTest.designer(tableId, "1.0"))).get("success").asBoolean());
        assertTrue(json(postForm(TD + "versionListSize", form("tableId", tableId))).get("flag").asBoolean());

        // With 1.0 in use and designed, the use page offers 1.0 as an option and does not list
        // 2.0.
        String use = get(TD + "inituseversion?tableId=" + tableId);
        assertTrue(use.contains("<option value=\"1.0\">1.0</option>"));
        assertFalse(use.contains("<option value=\"2.0\">"));
        // The design page links each table version to a form version: 1.0 to form version 1.0, and
        // 2.0, which has no design, to formversion none. It also shows 2.0's description.
        String design = get(TD + "initdesignversion?tableId=" + tableId);
        assertTrue(design.contains("tableId=" + tableId + "&amp;formversion=1.0&amp;tableversion=1.0"));
        assertTrue(design.contains("tableId=" + tableId + "&amp;formversion=none&amp;tableversion=2.0"));
        assertTrue(design.contains("第二版"));
    }
}
