/*
 * Drives the view-info controller over HTTP from start to end: it adds a component, adds two list
 * views to it, edits one view with its columns, buttons and search conditions, reads each list
 * back, deletes single items, and then deletes the view. The component id feeds the view posts,
 * and the view's page supplies the datagrid id that every edit post needs, so the steps must run
 * in this order. A nanoTime stamp keeps codes and names apart between runs.
 */
package ixrano.platform6.eformbpms;

import static ixrano.platform6.eform.WebApp.form;
import static ixrano.platform6.eform.WebApp.get;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.commons.utils.JsonHelper;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** List views of a component, with their datagrid, columns, buttons and search conditions. */
public class ViewInfoTest {
    /**
     * Base path of the view handlers; each helper appends a handler name to it.
     */
    private static final String VIEW = "/platform/eform/eformViewInfoController/";

    /**
     * Answers data.id from the reply and derives the type id as "T" plus the name. The name goes
     * into the JSON text as is, so it must not contain quotes.
     */
    private static String addComponent(String name) throws Exception {
        JsonNode answer = json(postForm("/platform/eform/bpmsManageController/addEformComponent",
                form("formDataJson", "{\"componentName\":\"" + name + "\",\"eformTypeId\":\"T" + name + "\"}")));
        return answer.get("data").get("id").asText();
    }

    /**
     * Returns the whole reply so callers can check result (1 when added, 2 when the code is
     * refused) and read data.id.
     */
    private static JsonNode addView(String componentId, String code, String name) throws Exception {
        return json(postForm(VIEW + "addEformViewInfo", form("formDataJson", "{\"viewCode\":\"" + code + "\",\"viewName\":\""
                + name + "\",\"tableId\":\"DEMO_EQUIP\",\"viewStyle\":\"bootstrap\",\"eformComponentId\":\"" + componentId + "\"}")));
    }

    /** The edit handler decodes each field once more after the request's own decoding, as the page encodes them. */
    private static JsonNode subEdit(String viewId, String datagridId, String code, String name, JsonNode columns, JsonNode buttons,
            JsonNode basic, JsonNode advanced) throws Exception {
        ObjectNode data = JsonHelper.getInstance().getMapper().createObjectNode();
        data.put("id", viewId).put("datagridInfoId", datagridId).put("viewCode", code).put("viewName", name)
                .put("gridStyle", "datagrid").put("pagination", "Y").put("orderCol", "EQUIP_CODE");
        return json(postForm(VIEW + "subEditEformFormView", form("formDataJson", enc(data), "columnInfoData", enc(columns),
                "customButtonData", enc(buttons), "basicSearchData", enc(basic), "advenceSearchData", enc(advanced))));
    }

    /**
     * Encodes the JSON text in UTF-8 so that the handler's extra decoding gives back the original;
     * for example, "{" is sent as "%7B" and arrives as "%7B" after the request's own decoding.
     */
    private static String enc(JsonNode node) throws Exception {
        return URLEncoder.encode(node.toString(), "UTF-8");
    }

    /**
     * The list handlers answer an object whose "rows" array holds the records, and only that array
     * is returned.
     */
    private static JsonNode rows(String path) throws Exception {
        return json(get(VIEW + path)).get("rows");
    }

    /**
     * Collects one field of each row into a set, so that assertions ignore row order.
     */
    private static Set<String> values(JsonNode rows, String field) {
        Set<String> set = new HashSet<>();
        rows.forEach(row -> set.add(row.get(field).asText()));
        return set;
    }

    @Test
    public void viewsAreAddedEditedWithTheirListsAndDeleted() throws Exception {
        // A fresh stamp keeps view codes from clashing with rows left by earlier runs, which would
        // otherwise be refused as duplicates.
        String stamp = String.valueOf(System.nanoTime());
        String componentId = addComponent("视图模块" + stamp);
        JsonNode first = addView(componentId, "V" + stamp + "a", "视图甲" + stamp);
        assertEquals(1, first.get("result").asInt());
        assertEquals(1, addView(componentId, "V" + stamp + "b", "视图乙").get("result").asInt());
        // A second view with code "a" in the same component is refused with 2, so the list below
        // still counts two views.
        assertEquals(2, addView(componentId, "V" + stamp + "a", "重复").get("result").asInt());
        assertEquals(2, json(get(VIEW + "getViewInfoList?eformComponentId=" + componentId)).get("data").size());

        String viewId = first.get("data").get("id").asText();
        String page = get(VIEW + "getEformFormView?id=" + viewId);
        assertTrue(page.contains("视图甲" + stamp));
        // The datagrid id shows only as a hidden input on the rendered page. Group 1 captures its
        // value, and the page is the failure message when the pattern is not found.
        Matcher grid = Pattern.compile("name=\"datagridInfoId\" value=\"([^\"]+)\"").matcher(page);
        assertTrue(page, grid.find());

        JsonNode tableColumns = rows("getViewColumnInfoList?operationType=add&tableId=DEMO_EQUIP&viewInfoId=" + viewId);
        // In add mode the handler lists the table's own columns, with ID first; entries 1 and 2
        // are the ones checked later as EQUIP_CODE and EQUIP_NAME.
        assertEquals("ID", tableColumns.get(0).get("columnName").asText());
        ArrayNode columns = JsonHelper.getInstance().getMapper().createArrayNode().add(tableColumns.get(1)).add(tableColumns.get(2));
        JsonNode buttons = json("[{\"buttonName\":\"审核\",\"buttonCode\":\"audit\",\"isDefault\":\"N\",\"buttonOrder\":1},"
                + "{\"buttonName\":\"导出\",\"buttonCode\":\"export\",\"isDefault\":\"N\",\"buttonOrder\":2}]");
        JsonNode basic = json("[{\"colTitle\":\"编码\",\"columnName\":\"EQUIP_CODE\",\"comparativeMode\":\"like\"}]");
        JsonNode advanced = json("[{\"colTitle\":\"名称\",\"columnName\":\"EQUIP_NAME\",\"comparativeMode\":\"=\"}]");
        // Keeps the same code but renames the view from 甲 to 丙; the page check further down
        // confirms the rename.
        JsonNode saved = subEdit(viewId, grid.group(1), "V" + stamp + "a", "视图丙" + stamp, columns, buttons, basic, advanced);
        assertEquals(1, saved.get("result").asInt());

        String edit = "getViewColumnInfoList?operationType=edit&tableId=DEMO_EQUIP&viewInfoId=" + viewId;
        // In edit mode the handler answers the saved columns instead of the table's columns.
        assertEquals(new HashSet<>(Arrays.asList("EQUIP_CODE", "EQUIP_NAME")), values(rows(edit), "columnName"));
        assertEquals(new HashSet<>(Arrays.asList("audit", "export")), values(rows("getCustomButtonList?viewInfoId=" + viewId), "buttonCode"));
        // searchType 1 reads back the basic conditions and searchType 2 reads back the advanced
        // ones, matching what was posted.
        assertEquals("EQUIP_CODE", rows("getViewSearchList?searchType=1&viewInfoId=" + viewId).get(0).get("columnName").asText());
        assertEquals("EQUIP_NAME", rows("getViewSearchList?searchType=2&viewInfoId=" + viewId).get(0).get("columnName").asText());
        page = get(VIEW + "getEformFormView?id=" + viewId);
        assertTrue(page.contains("视图丙" + stamp) && page.contains("EQUIP_CODE"));

        // Saving again what the page read back keeps each list as it is; another view's code is refused.
        JsonNode again = subEdit(viewId, grid.group(1), "V" + stamp + "a", "视图丙" + stamp, rows(edit),
                rows("getCustomButtonList?viewInfoId=" + viewId), rows("getViewSearchList?searchType=1&viewInfoId=" + viewId),
                rows("getViewSearchList?searchType=2&viewInfoId=" + viewId));
        assertEquals(1, again.get("result").asInt());
        // The counts stay at two, so saving rows that still carry their ids does not add
        // duplicates.
        assertEquals(2, rows(edit).size());
        assertEquals(2, rows("getCustomButtonList?viewInfoId=" + viewId).size());
        // Taking view b's code for this view is refused with result 2.
        assertEquals(2, subEdit(viewId, grid.group(1), "V" + stamp + "b", "视图丙", columns, json("[]"), json("[]"), json("[]"))
                .get("result").asInt());

        String buttonId = rows("getCustomButtonList?viewInfoId=" + viewId).get(0).get("id").asText();
        // The ids go as the text of a JSON array; deleting one button leaves one button.
        assertEquals(1, json(postForm(VIEW + "deleteCustomButtonList", form("ids", "[\"" + buttonId + "\"]"))).get("result").asInt());
        assertEquals(1, rows("getCustomButtonList?viewInfoId=" + viewId).size());
        String searchId = rows("getViewSearchList?searchType=1&viewInfoId=" + viewId).get(0).get("id").asText();
        assertEquals(1, json(postForm(VIEW + "deleteSearchList", form("ids", "[\"" + searchId + "\"]"))).get("result").asInt());
        assertEquals(0, rows("getViewSearchList?searchType=1&viewInfoId=" + viewId).size());

        // Deleting the view also empties its columns, buttons and searches, while view b stays in
        // the component.
        assertEquals(1, json(postForm(VIEW + "deleteEformFormView", form("id", viewId))).get("result").asInt());
        assertEquals(1, json(get(VIEW + "getViewInfoList?eformComponentId=" + componentId)).get("data").size());
        assertEquals(0, rows(edit).size());
        assertEquals(0, rows("getCustomButtonList?viewInfoId=" + viewId).size());
        assertEquals(0, rows("getViewSearchList?searchType=2&viewInfoId=" + viewId).size());
    }
}
