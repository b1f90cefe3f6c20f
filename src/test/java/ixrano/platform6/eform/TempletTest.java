/*
 * Drives the field-template endpoints over HTTP through the shared WebApp helpers. Each test makes
 * a fresh application id from System.nanoTime, so rows left by other runs don't change the counts
 * it checks. The static helpers build the JSON or query string that the pages send and return the
 * parsed reply; addNode also asserts success and returns the new id, so later steps can chain on
 * it. One test builds a root with two child templates and walks it through tree, edit, search,
 * table binding, check and delete; another adds, pages, edits and deletes a template's fields; the
 * third binds lookups to fields, pages their codes and unbinds them. Within a test each step uses
 * ids and rows made by earlier steps, so the steps must run in order.
 */
package ixrano.platform6.eform;

import static ixrano.platform6.eform.WebApp.bean;
import static ixrano.platform6.eform.WebApp.form;
import static ixrano.platform6.eform.WebApp.get;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static ixrano.platform6.eform.WebApp.postJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** The field-template tree, a template's fields and a lookup on a template field. */
public class TempletTest {
    /**
     * Every template URL below is this prefix with a path appended directly, which is why it ends
     * in a slash.
     */
    static final String CT = "/platform/cbbTemplet/";

    /** Adds a tree node as the add page posts it and answers the save's reply. */
    static JsonNode saveTree(String appId, String parentId, String code, String name, String type) throws Exception {
        // An empty id makes this save an insert, answered with type "1"; the edit in the tree test
        // posts the same shape with an existing id and gets type "2".
        return json(postJson(CT + "saveTree", bean("id", "", "parentId", parentId, "tempCode", code, "tempName", name,
                "tempType", type, "sysApplicationId", appId)));
    }

    /**
     * Unlike saveTree, this fails the test on any reply whose flag is not "success", with the
     * whole reply as the message, and returns only data.id.
     */
    static String addNode(String appId, String parentId, String code, String name, String type) throws Exception {
        JsonNode saved = saveTree(appId, parentId, code, name, type);
        assertEquals(saved.toString(), "success", saved.get("flag").asText());
        return saved.get("data").get("id").asText();
    }

    /**
     * Every field is saved as a non-required VARCHAR2 column; an empty id adds a field and an
     * existing field id edits it.
     */
    static JsonNode saveField(String appId, String templetId, String id, String colName, String length) throws Exception {
        return json(postJson(CT + "saveField", bean("id", id, "templetId", templetId, "sysApplicationId", appId,
                "colName", colName, "colType", "VARCHAR2", "colLength", length, "colIsMust", "N")));
    }

    /**
     * The query is appended unchanged, so callers supply page, rows and an optional URL-encoded
     * param filter.
     */
    static JsonNode fields(String appId, String templetId, String query) throws Exception {
        return json(get(CT + templetId + "/" + appId + "/searchByPage?" + query));
    }

    /**
     * Asks for pages of ten codes of the lookup bound to a field; the path has a fixed "eform"
     * segment in the place of an application id.
     */
    static JsonNode codes(String fieldId, String page) throws Exception {
        return json(get(CT + fieldId + "/eform/searchCodeByPage?page=" + page + "&rows=10"));
    }

    /** The item of a list whose field has the value (rows saved in the same second come in any order). */
    static JsonNode find(JsonNode items, String field, String value) {
        for (JsonNode item : items) {
            // path() rather than get() means an item lacking the field yields empty text and is
            // skipped instead of throwing.
            if (value.equals(item.path(field).asText())) {
                return item;
            }
        }
        // Reaching here means no item matched, so the test fails with the field, the value and the
        // whole list in the message.
        throw new AssertionError(field + "=" + value + " not in " + items);
    }

    @Test
    public void theTemplateTreeIsBuiltEditedSearchedCheckedAndPruned() throws Exception {
        // The tree query below is scoped by this id, so its size of 1 counts only this run's root.
        String app = "A" + System.nanoTime();
        assertTrue(get(CT + "cbbTempletInfo").contains("/platform/cbbTemplet/"));

        // The root has parent "-1", an empty code and type "D", while its children are type "C";
        // "-1" is also what the tree queries pass to start from the top.
        String root = addNode(app, "-1", "", "根目录" + app, "D");
        // Uses saveTree directly so that the reply's type "1" and its pid, not only the id, can be
        // checked.
        JsonNode saved = saveTree(app, root, app + "_a", "模板甲", "C");
        assertEquals("1", saved.get("type").asText());
        assertEquals(root, saved.get("pid").asText());
        String first = saved.get("data").get("id").asText();
        String second = addNode(app, root, app + "_b", "模板乙", "C");

        // A second save of code app_a under the same app gives an error text and no flag key at
        // all; get() returns null for an absent key, which assertNull relies on.
        JsonNode twice = saveTree(app, root, app + "_a", "重复", "C");
        assertEquals("模板编号不允许重复！", twice.get("error").asText());
        assertNull(twice.get("flag"));

        // Both "-1" segments ask for the tree from the top: one root with two children, and the
        // children are found by id because their order is not fixed.
        JsonNode tree = json(get(CT + app + "/-1/-1/getTempletTree"));
        assertEquals(1, tree.size());
        assertEquals(2, tree.get(0).get("children").size());
        assertEquals("模板甲", find(tree.get(0).get("children"), "id", first).get("text").asText());

        // The add page for a "D" node must name its parent, and the edit page for first must show
        // its current name.
        assertTrue(get(CT + app + "/" + root + "/D/operation/add").contains(root));
        assertTrue(get(CT + app + "/" + first + "/C/operation/edit").contains("模板甲"));
        // Posting the existing id edits in place: type "2" comes back with the same id.
        JsonNode edited = json(postJson(CT + "saveTree", bean("id", first, "parentId", root, "tempCode", app + "_a",
                "tempName", "模板丙", "tempType", "C", "sysApplicationId", app)));
        assertEquals("2", edited.get("type").asText());
        assertEquals(first, edited.get("data").get("id").asText());
        // Moving first onto second's code is rejected with the same duplicate message, even though
        // only id and code are posted.
        assertEquals("模板编号不允许重复！", json(postJson(CT + "saveTree", bean("id", first, "tempCode", app + "_b")))
                .get("error").asText());

        // The Chinese text is URL-encoded as UTF-8; the reply is the path from the root down, so
        // the root comes back holding only the one matching child.
        JsonNode found = json(get(CT + app + "/search?search_text=" + URLEncoder.encode("丙", "UTF-8")));
        assertEquals(root, found.get(0).get("id").asText());
        assertEquals(1, found.get(0).get("children").size());
        assertEquals("模板丙", found.get(0).get("children").get(0).get("text").asText());

        // Binding first to a fresh table id makes the table's tree grid mark first as checked and
        // leave second unchecked.
        String tableId = "T" + System.nanoTime();
        postJson("/api/platform6/eform/tabledefine/savetemplet/v1", bean("tableId", tableId, "templetId", first));
        JsonNode grid = json(get(CT + app + "/-1/-1/" + tableId + "/getTempletTreegrid")).get(0).get("children");
        assertTrue(find(grid, "id", first).get("checked").asBoolean());
        assertFalse(find(grid, "id", second).get("checked").asBoolean());
        // A search on a name part both children share returns both under the root.
        JsonNode gridFound = json(get(CT + app + "/" + tableId + "/searchTreeGrid?search_text=" + URLEncoder.encode("模板", "UTF-8")));
        assertEquals(2, gridFound.get(0).get("children").size());

        // Checking both ids gives rsflag false and lists in rs only first, the one just bound to
        // tableId.
        JsonNode check = json(postJson(CT + "operation/doCheck", new String[] {first, second}));
        assertFalse(check.get("rsflag").asBoolean());
        assertEquals(1, check.get("rs").size());
        assertEquals(first, check.get("rs").get(0).asText());

        // second is not bound, so it deletes, and the tree then holds one child.
        assertEquals("success", json(postJson(CT + "operation/deleteTree", new String[] {second})).get("flag").asText());
        assertEquals(1, json(get(CT + app + "/-1/-1/getTempletTree")).get(0).get("children").size());
    }

    @Test
    public void aTemplatesFieldsAreAddedPagedEditedAndDeleted() throws Exception {
        // The "F" prefix keeps this app id apart from the other tests' ids made in the same run.
        String app = "F" + System.nanoTime();
        // The template sits directly under "-1", and its code is the app id, unique per run.
        String templet = addNode(app, "-1", app, "字段模板" + app, "C");
        // "null" fills the field-id segment of the add page, which must carry the template id.
        String addPage = get(CT + app + "/" + templet + "/operation/add/null");
        assertTrue(addPage.contains(templet));
        assertTrue(addPage.contains("字符"));

        // The first save of a field is an insert and answers with type "1" and flag "success".
        JsonNode saved = saveField(app, templet, "", "NAME_A", "50");
        assertEquals("1", saved.get("type").asText());
        assertEquals("success", saved.get("flag").asText());
        saveField(app, templet, "", "NAME_B", "20");
        // A third field reusing NAME_A in the same template is rejected with an error naming the
        // column.
        assertEquals("字段英文名称【NAME_A】重复，请检查!", saveField(app, templet, "", "NAME_A", "10").get("error").asText());

        // total counts every row whatever the page size: page 2 of size 1 still reports 2, and its
        // single row differs from page 1's.
        assertEquals(2, fields(app, templet, "page=1&rows=10").get("total").asInt());
        JsonNode second = fields(app, templet, "page=2&rows=1");
        assertEquals(2, second.get("total").asInt());
        assertFalse(second.get("rows").get(0).get("id").asText()
                .equals(fields(app, templet, "page=1&rows=1").get("rows").get(0).get("id").asText()));
        // param is a URL-encoded JSON filter; lower-case name_b still matches the NAME_B row,
        // giving a total of 1.
        JsonNode named = fields(app, templet, "page=1&rows=10&param=" + URLEncoder.encode("{\"colName\":\"name_b\"}", "UTF-8"));
        assertEquals(1, named.get("total").asInt());
        // The field is found by colName because row order is not guaranteed.
        String fieldA = find(fields(app, templet, "page=1&rows=10").get("rows"), "colName", "NAME_A").get("id").asText();

        assertTrue(get(CT + app + "/" + templet + "/operation/edit/" + fieldA).contains("NAME_A"));
        // Saving with fieldA's id edits it, answering with type "2"; the new length 80 reads back
        // as a number.
        assertEquals("2", saveField(app, templet, fieldA, "NAME_A", "80").get("type").asText());
        assertEquals(80, find(fields(app, templet, "page=1&rows=10").get("rows"), "id", fieldA).get("colLength").asInt());

        // Deleting fieldA leaves NAME_B as the only row.
        assertEquals("success", json(postJson(CT + "operation/deleteField", new String[] {fieldA})).get("flag").asText());
        JsonNode left = fields(app, templet, "page=1&rows=10");
        assertEquals(1, left.get("total").asInt());
        assertEquals("NAME_B", left.get("rows").get(0).get("colName").asText());
    }

    @Test
    public void lookupsAreBoundToTemplateFieldsListedAndUnbound() throws Exception {
        // Every call here uses the fixed app id "eform", so the unique part of each run is the
        // template code.
        String code = "L" + System.nanoTime();
        String templet = addNode("eform", "-1", code, "代码模板" + code, "C");
        saveField("eform", templet, "", "FLAG_A", "1");
        saveField("eform", templet, "", "FLAG_B", "1");
        JsonNode rows = fields("eform", templet, "page=1&rows=10").get("rows");
        String fieldA = find(rows, "colName", "FLAG_A").get("id").asText();
        String fieldB = find(rows, "colName", "FLAG_B").get("id").asText();

        // The lookup selector page must carry the field id it was opened for.
        assertTrue(get(CT + "syslookupJsp?fieldId=" + fieldA + "&templetId=" + templet + "&sysId=eform").contains(fieldA));
        // saveFieldLookup is a form post, and a result of 0 is what this binding returns.
        assertEquals(0, json(postForm(CT + "saveFieldLookup", form("fieldId", fieldA, "sysLookupId", "PLATFORM_YES_NO_FLAG",
                "sysId", "eform", "templetId", templet))).get("result").asInt());
        postForm(CT + "saveFieldLookup", form("fieldId", fieldB, "sysLookupId", "PLATFORM_YES_NO_FLAG", "sysId", "eform",
                "templetId", templet));
        // Both fields are bound to the same lookup; its two codes come back with Y first, and page
        // 2 still reports a total of 2.
        JsonNode yesNo = codes(fieldA, "1");
        assertEquals(2, yesNo.get("total").asInt());
        assertEquals("Y", yesNo.get("rows").get(0).get("lookupCode").asText());
        assertEquals("否", yesNo.get("rows").get(1).get("lookupName").asText());
        assertEquals(2, codes(fieldA, "2").get("total").asInt());
        // Through the REST path, page 2 of size 10 echoes rows 10 back in
        // responseBody.pageParameter.
        JsonNode paging = json(postJson("/api/platform6/cbbTempletSysCode/zh_CN/searchByPage/v1", bean("pageParameter",
                bean("page", 2, "rows", 10), "searchParams", bean("fieldId", fieldA, "sysApplicationId", "eform"))));
        assertEquals(10, paging.get("responseBody").get("pageParameter").get("rows").asInt());
        // Binding marks the field isLookup and stores the lookup id in attribute01.
        JsonNode bound = find(fields("eform", templet, "page=1&rows=10").get("rows"), "id", fieldB);
        assertTrue(bound.get("isLookup").asBoolean());
        assertEquals("PLATFORM_YES_NO_FLAG", bound.get("attribute01").asText());

        // Binding fieldB again to another lookup replaces the first, so its first code now comes
        // from the new lookup.
        postForm(CT + "saveFieldLookup", form("fieldId", fieldB, "sysLookupId", "PLATFORM_SEX", "sysId", "eform",
                "templetId", templet));
        assertEquals("男", codes(fieldB, "1").get("rows").get(0).get("lookupName").asText());

        // Unbinding both clears isLookup; unbinding fieldA again fails with flag "failure" and an
        // error naming FLAG_A.
        assertEquals("success", json(postJson(CT + "operation/deleteSysCode", new String[] {fieldA, fieldB})).get("flag").asText());
        assertFalse(find(fields("eform", templet, "page=1&rows=10").get("rows"), "id", fieldA).get("isLookup").asBoolean());
        JsonNode none = json(postJson(CT + "operation/deleteSysCode", new String[] {fieldA}));
        assertEquals("failure", none.get("flag").asText());
        assertEquals("字段FLAG_A没有关联的通用代码;", none.get("error").asText());
    }
}
