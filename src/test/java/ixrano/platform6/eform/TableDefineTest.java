/*
 * Checks table definitions and their custom buttons through the designer's pages, and provides the
 * addTable, tableRow and buttonCodes helpers that TableColumnsTest also uses. addTable posts the
 * add form, then reads the new id back through the paged list filtered by name, since only the
 * list answer is used to get it. Each test starts from a System.nanoTime-based name, so its tables
 * and their three default buttons are its own.
 */
package ixrano.platform6.eform;

import static ixrano.platform6.eform.WebApp.form;
import static ixrano.platform6.eform.WebApp.get;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

import ixrano.platform6.commons.utils.JsonHelper;

/** Table definitions, a table's custom buttons and a button's script. */
public class TableDefineTest {
    /**
     * Base paths of the table-definition and custom-button pages.
     */
    static final String TD = "/platform/eform/tabledefine/";
    static final String CUSTOM = "/platform/eform/custom/";

    /** Adds a table definition through the page's ajax call and answers its id. */
    static String addTable(String name) throws Exception {
        // Name and title are spliced into the JSON unescaped, so they must hold no quote or
        // backslash.
        JsonNode answer = json(postForm(TD + "add", form("str", "{\"tableName\":\"" + name + "\",\"tableTitle\":\"标题" + name + "\"}")));
        assertTrue(answer.toString(), answer.get("success").asBoolean());
        return tableRow(name).get("id").asText();
    }

    static JsonNode tableRow(String name) throws Exception {
        // The name filter matches more than exact names (a prefix finds two tables below), so this
        // answers whichever row comes first on the first page of ten.
        return json(get(TD + "list?page=1&rows=10&tableName=" + name)).get("rows").get(0);
    }

    static List<String> buttonCodes(String tableId) throws Exception {
        List<String> codes = new ArrayList<>();
        for (JsonNode button : json(postForm(CUSTOM + "list", form("tableId", tableId)))) {
            codes.add(button.get("buttonCode").asText());
        }
        return codes;
    }

    @Test
    public void tableDefinitionsAreAddedListedEditedAndDeleted() throws Exception {
        String prefix = "T" + System.nanoTime();
        String first = addTable(prefix + "_a");
        String second = addTable(prefix + "_b");
        // A lower-case prefix still finds both tables, so the list search ignores case and matches
        // part of the name.
        assertEquals(2, json(get(TD + "list?page=1&rows=10&tableName=" + prefix.toLowerCase())).get("total").asInt());

        // The uniqueness check also ignores case: the lower-case name clashes with the stored one.
        JsonNode twice = json(postForm(TD + "add", form("str", "{\"tableName\":\"" + prefix.toLowerCase() + "_a\"}")));
        assertFalse(twice.get("success").asBoolean());
        assertEquals("表名称已存在!", twice.get("msg").asText());

        // Every new definition comes with the default insert, update and delete buttons.
        assertTrue(buttonCodes(first).containsAll(java.util.Arrays.asList("insert", "update", "delete")));

        assertTrue(json(postForm(TD + "edit", form("id", second, "str", "{\"tableName\":\"" + prefix + "_b\",\"tableTitle\":\"改名\"}")))
                .get("success").asBoolean());
        assertEquals("改名", tableRow(prefix + "_b").get("tableTitle").asText());
        // Renaming a table onto another table's name is refused with the same message as a
        // duplicate add.
        JsonNode clash = json(postForm(TD + "edit", form("id", second, "str", "{\"tableName\":\"" + prefix + "_a\"}")));
        assertEquals("表名称已存在!", clash.get("msg").asText());

        assertTrue(json(postForm(TD + "delete", form("id", first))).get("success").asBoolean());
        // Only the second table is left under the prefix.
        assertEquals(1, json(get(TD + "list?page=1&rows=10&tableName=" + prefix)).get("total").asInt());
    }

    @Test
    public void customButtonsAndTheirScripts() throws Exception {
        String tableId = addTable("B" + System.nanoTime());
        String buttons = "[{\"buttonName\":\"审核\",\"buttonCode\":\"audit\"},{\"buttonName\":\"导出\",\"buttonCode\":\"export\"}]";
        // Two saved buttons plus the three defaults make five.
        assertTrue(json(postForm(CUSTOM + "save", form("tableId", tableId, "data", buttons))).get("success").asBoolean());
        assertEquals(5, buttonCodes(tableId).size());

        // A button code already present on the table is rejected.
        JsonNode again = json(postForm(CUSTOM + "save", form("tableId", tableId, "data", "[{\"buttonName\":\"再审\",\"buttonCode\":\"audit\"}]")));
        assertFalse(again.get("success").asBoolean());
        assertEquals("【编码】的值audit已经存在，请检查!", again.get("msg").asText());

        JsonNode audit = null;
        for (JsonNode button : json(postForm(CUSTOM + "list", form("tableId", tableId)))) {
            if ("audit".equals(button.get("buttonCode").asText())) {
                audit = button;
            }
        }
        // the fields the script page sends: its hidden fields and the scripts typed in
        String page = get(CUSTOM + "initScript?id=" + audit.get("id").asText());
        Map<String, String> sent = new LinkedHashMap<>();
        for (String field : new String[] {"id", "version", "tableId", "buttonCode", "isDefault"}) {
            // Pulls the value of each named input from the page; the field name is the assertion
            // message when one is missing.
            Matcher m = Pattern.compile("name=\"" + field + "\" value=\"([^\"]*)\"").matcher(page);
            assertTrue(field, m.find());
            sent.put(field, m.group(1));
        }
        sent.put("preJs", "alert(1);");
        sent.put("postJs", "");
        sent.put("eventClass", "ixrano.platform6.eform.tutorial.EventEformTutorial");
        // The fields go to saveScript as one JSON string in the str parameter.
        String script = JsonHelper.getInstance().writeValueAsString(sent);
        assertTrue(json(postForm(CUSTOM + "saveScript", form("str", script))).get("success").asBoolean());
        // Read back through the REST API, whose answer wraps the button in responseBody.
        JsonNode saved = json(get("/api/platform6/eform/eformCustomButton/get/v1/" + audit.get("id").asText())).get("responseBody");
        assertEquals("alert(1);", saved.get("preJs").asText());

        assertTrue(json(postForm(CUSTOM + "delete", form("id", audit.get("id").asText(), "tableId", tableId))).get("success").asBoolean());
        // Five buttons less the deleted audit leaves four.
        assertEquals(4, buttonCodes(tableId).size());
    }
}
