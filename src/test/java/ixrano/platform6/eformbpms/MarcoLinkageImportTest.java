/*
 * Integration tests for view content versions, macros, linkage handlers and the import of forms
 * and views. They reuse ManageTest's helpers for types, components, deletes and body unwrapping.
 * Layouts and schemas travel base64-encoded, which base64 and decoded convert to and from. Macro
 * rows have no add path, so they are inserted and removed with SQL, and the removal sits in a
 * finally block so the rows go even when an assertion fails. An import takes its exported entries
 * as an ordered list, and the reimport tests send a shortened list to make the import fail.
 */
package ixrano.platform6.eformbpms;

import static ixrano.platform6.eform.WebApp.get;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postJson;
import static ixrano.platform6.eform.WebApp.postText;
import static ixrano.platform6.eformbpms.ManageTest.MANAGE;
import static ixrano.platform6.eformbpms.ManageTest.addComponent;
import static ixrano.platform6.eformbpms.ManageTest.addType;
import static ixrano.platform6.eform.WebApp.bean;
import static ixrano.platform6.eformbpms.ManageTest.body;
import static ixrano.platform6.eformbpms.ManageTest.delete;
import static ixrano.platform6.eformbpms.ManageTest.ids;
import static ixrano.platform6.eformbpms.ManageTest.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A view's content versions (with the view designer page), macros, linkage, and the import of a form and of a
 * view definition.
 */
public class MarcoLinkageImportTest {
    /**
     * Prefix of the REST paths for a view's content versions.
     */
    static final String CONTENT = "/api/platform6/eform/EformViewContentRest/";
    /**
     * Prefix of the REST paths that list and evaluate macros.
     */
    static final String MARCO = "/api/platform6/eform/EformMarcoRest/";

    /**
     * Encodes the UTF-8 bytes, so Chinese text survives the round trip.
     */
    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String decoded(JsonNode base64) {
        return new String(Base64.getDecoder().decode(base64.asText()), StandardCharsets.UTF_8);
    }

    /** Imports a view of two entries (the view and its relations): its first content is made from the view's layout. */
    static String importView(String componentId, String code) throws Exception {
        // The view's id equals its code, and its layout is a div with the code as its id, so the
        // first content can be recognized later.
        Object view = bean("id", code, "viewName", "视图" + code, "viewCode", code, "viewStyle", "bootstrap", "tableId", "SYS_ROLE",
                "viewLayout", base64("<div id=\"" + code + "\"></div>"), "viewSchema", base64("<view/>"));
        // dto2 lists the view followed by an empty relation list. dto3 selects insert and dto4 the
        // org, and the answer is the new view's id as text.
        return body(postJson(MANAGE + "importViewXml/v1", bean("dto1", componentId,
                "dto2", Arrays.asList(view, Collections.emptyList()), "dto3", "insert", "dto4", "ORG_ROOT"))).asText();
    }

    @Test
    public void contentVersionsOfAViewAndItsDesigner() throws Exception {
        String n = "V" + System.nanoTime();
        String type = addType(n, "-1");
        String component = addComponent(n, type);
        String viewId = importView(component, n);
        // Adds a second version, V2, next to the V1 that the import made.
        assertEquals(1, body(postJson(CONTENT + "insertViewContent/v1", bean("viewId", viewId, "viewVersion", "V2",
                "viewLayout", base64("<table id=\"second\"/>"), "viewSchema", base64("<view version=\"2\"/>")))).asInt());
        assertEquals(2, body(postJson(CONTENT + "selectList/v1", bean("viewId", viewId))).size());

        JsonNode second = body(get(CONTENT + "getEformViewContentByViewIdAndViewVersion/v1/" + viewId + "/V2"));
        assertEquals("<table id=\"second\"/>", decoded(second.get("viewLayout")));
        JsonNode first = body(get(CONTENT + "getEformViewContentByViewIdAndViewVersion/v1/" + viewId + "/V1"));
        assertEquals("<div id=\"" + n + "\"></div>", decoded(first.get("viewLayout")));

        // The change carries the version that was just read, so the first update goes through.
        Object change = bean("id", second.get("id").asText(), "version", second.get("version").asLong(), "tableJs", "init();");
        assertEquals(1, body(postJson(CONTENT + "updateViewContentSensitive/v1", change)).asInt());
        assertEquals("init();", body(get(CONTENT + "getEformViewContentByViewIdAndViewVersion/v1/" + viewId + "/V2"))
                .get("tableJs").asText());
        // The same change now holds an outdated version and is rejected with a message. json is
        // used here instead of body because body would assert a success code.
        JsonNode stale = json(postJson(CONTENT + "updateViewContentSensitive/v1", change));
        assertEquals("数据失效，请重新更新", stale.get("errorDesc").asText());

        // The view designer page is opened with the view's id and posts new versions to
        // insertViewContent.
        String page = get("/platform/eform/eformViewInfoController/designEformViewInfo/" + viewId);
        assertTrue(page.contains("value=\"" + viewId + "\"") && page.contains("insertViewContent"));

        // After V2 is deleted, only V1 remains in the list.
        assertEquals(1, body(postText(CONTENT + "delete/v1", second.get("id").asText())).asInt());
        assertEquals(Arrays.asList(first.get("id").asText()), ids(body(postJson(CONTENT + "selectList/v1", bean("viewId", viewId)))));
        // Deleting the component also removes the view's content versions, as the empty list
        // shows.
        delete("EformComponent", component);
        assertEquals(0, body(postJson(CONTENT + "selectList/v1", bean("viewId", viewId))).size());
        delete("EformType", type);
    }

    @Test
    public void macrosAreListedAndEvaluatedForTheCurrentUser() throws Exception {
        String n = "M" + System.nanoTime();
        // Each row gives a label, an implementation class and a type; the label, prefixed with n,
        // becomes the macro's name.
        String[][] macros = {{"用户", "MarcoCurrentUserName", "string"}, {"部门", "MarcoCurrentUserDept", "string"},
            {"日期", "MarcoNowDate", "string"}, {"角色", "MarcoRoleList", "list"}};
        for (String[] macro : macros) {
            // The row's id is n plus the class name, the implementation is the class's full name
            // and the expression is @{name}.
            sql("INSERT INTO EFORM_TAB_MARCO (ID, MARCO_NAME, MARCO_IMPL, MARCO_TYPE, MARCO_EXP, CREATION_DATE)"
                    + " VALUES (?, ?, ?, ?, ?, NOW())", n + macro[1], n + macro[0], "ixrano.platform6.eformbpms.marco." + macro[1],
                    macro[2], "@{" + n + macro[0] + "}");
        }
        try {
            // Both the controller list and the REST list must include the new rows.
            assertTrue(ids(json(get("/platform/eform/marco/getAllMarcos")).get("data")).contains(n + "MarcoNowDate"));
            assertTrue(ids(body(get(MARCO + "getAll/v1"))).contains(n + "MarcoRoleList"));

            // Only the string macros are replaced. The list macro and the undefined @{未定义} come
            // back unchanged.
            String text = "申请人@{" + n + "用户}，部门@{" + n + "部门}，日期@{" + n + "日期}，角色@{" + n + "角色}，@{未定义}";
            // The date macro is compared with today's date in yyyy-MM-dd form.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            assertEquals("申请人admin，部门信息部，日期" + today + "，角色@{" + n + "角色}，@{未定义}",
                    body(postText(MARCO + "getMarcoReturnByString/v1", text)).asText());

            JsonNode roles = body(postText(MARCO + "marcoInvoke/list/v1", "ixrano.platform6.eformbpms.marco.MarcoRoleList"));
            assertTrue(roles.toString().contains("{\"PLATFORM_ADMIN\":\"平台管理员\"}") && roles.toString().contains("EFORM_USER"));
            assertEquals("1", body(postText(MARCO + "marcoInvoke/string/v1", "ixrano.platform6.eformbpms.marco.MarcoCurrentUserId")).asText());
            // Naming a class that is not a macro still answers code 200, with a body that is null
            // or absent.
            JsonNode notAMacro = json(postText(MARCO + "marcoInvoke/string/v1", "java.lang.StringBuilder"));
            assertEquals("200", notAMacro.get("retCode").asText());
            assertTrue(notAMacro.path("responseBody").isNull() || notAMacro.path("responseBody").isMissingNode());
        } finally {
            sql("DELETE FROM EFORM_TAB_MARCO WHERE ID LIKE ?", n + "%");
        }
    }

    static JsonNode linkage(String impl, String type, String value) throws Exception {
        // The parameters go into the query unencoded, so the values passed stay plain ASCII.
        return json(get("/platform/eform/linkage/setLinkageValue?value=" + value + "&linkageImpl=" + impl
                + "&linkageResultType=" + type));
    }

    @Test
    public void linkageValuesFromTheSampleHandlers() throws Exception {
        // For BJ the city handler answers three entries, the first of which is 海淀区; for HD it
        // answers 学院路.
        JsonNode districts = linkage("ixrano.platform6.eformbpms.linkage.TestCity", "1", "BJ");
        assertEquals(3, districts.size());
        assertEquals("海淀区", districts.get(0).get("value").asText());
        assertEquals("学院路", linkage("ixrano.platform6.eformbpms.linkage.TestCity", "1", "HD").get(0).get("value").asText());
        assertEquals("上海SH", linkage("ixrano.platform6.eformbpms.linkage.TestList", "1", "SH").get(1).get("value").asText());
        // Result type "2" answers a single text value instead of a list of entries.
        assertEquals("TEST=BJ", linkage("ixrano.platform6.eformbpms.linkage.TestString", "2", "BJ").asText());
        // Naming a class that is not a linkage handler answers JSON null.
        assertTrue(linkage("java.lang.StringBuilder", "2", "BJ").isNull());
    }

    /** An exported form as the import reads it: the form, its design, relations, column details and buttons. */
    static List<Object> exportedForm(String formId, String code, boolean withButtons) {
        // The ids of the related rows are the form id with a suffix: T for the design, R for the
        // relation, D for the detail and B for the button.
        String tabFormId = formId + "T";
        // The import reads the entries by position: form, design, relation list, detail list,
        // button list.
        List<Object> form = Arrays.asList(
                bean("id", formId, "formName", "导入" + code, "formCode", code, "formStyle", "bootstrap", "isBpm", "N",
                        "currentVersion", "1", "dataSourceId", "SYS_ROLE", "version", 1),
                bean("id", tabFormId, "eformFormInfoId", formId, "tableId", "SYS_ROLE", "attribute08", "1", "formContent", base64("<p>" + code + "</p>"), "version", 1),
                Arrays.asList(bean("id", formId + "R", "parentTableId", "SYS_ROLE", "childTableId", "SYS_USER",
                        "fkColName", "ROLE_ID", "targetId", tabFormId, "version", 1)),
                Arrays.asList(bean("id", formId + "D", "columnId", "SYS_ROLE.ROLE_CODE", "tabFormId", tabFormId, "formInfoId", formId,
                        "columnDetail", base64("{\"colName\":\"ROLE_CODE\"}"), "version", 1)),
                Arrays.asList(bean("id", formId + "B", "buttonName", "审核", "buttonCode", "audit", "formId", formId,
                        "tabFormId", tabFormId, "version", 1)));
        // Without buttons the list stops after the details. A reimport given this shorter list
        // fails, which the test below relies on.
        return withButtons ? form : form.subList(0, 4);
    }

    static JsonNode tabForm(String formId) throws Exception {
        // Looks up a form's design by its form id alone.
        return body(postJson("/api/platform6/eform/cbbtabform/getByEntity/v1", bean("eformFormInfoId", formId)));
    }

    static int buttons(String tabFormId) throws Exception {
        return body(postJson("/api/platform6/eform/eformCustomButton/search/v1", bean("tabFormId", tabFormId))).size();
    }

    @Test
    public void formsAreImportedWithTheirDesignAndAFailedReimportKeepsTheOldDesign() throws Exception {
        String n = "I" + System.nanoTime();
        String type = addType(n, "-1");
        String component = addComponent(n, type);

        assertEquals("OK", body(postJson(MANAGE + "importEformXml/v1", bean("dto1", component,
                "dto2", exportedForm(n + "a", n, true), "dto3", "insert", "dto4", "ORG_ROOT"))).asText());
        // An insert import keeps the exported ids, so the design is n + "aT" with one detail, one
        // relation and one button.
        assertEquals(n + "aT", tabForm(n + "a").get("id").asText());
        assertEquals(1, body(postJson("/api/platform6/eform/coldetail/get/v1", bean("tabFormId", n + "aT"))).size());
        assertEquals(1, body(postJson("/api/platform6/eform/tablerelation/list/v1", bean("targetId", n + "aT"))).size());
        assertEquals(1, buttons(n + "aT"));

        String copy = n + "b";
        // Importing the same export again with dto5 makes a copy under the given id, so the
        // component now holds two forms.
        assertEquals("OK", body(postJson(MANAGE + "importEformXmlNew/v1", bean("dto1", component,
                "dto2", exportedForm(n + "a", n, true), "dto3", "insert", "dto4", "ORG_ROOT", "dto5", copy))).asText());
        JsonNode forms = json(get(ManageTest.BM + "getFormInfoList?eformComponentId=" + component)).get("data");
        assertEquals(2, forms.size());
        // The copy's code is made from the org, n and "_copy", as the assertion shows.
        assertEquals("ORG_ROOT_" + n + "_copy", body(postText(MANAGE + "getEformFormInfo/v1", copy)).get("formCode").asText());
        // The copy's design is a new row with its own id, and the button comes with it.
        String copyDesign = tabForm(copy).get("id").asText();
        assertEquals(1, buttons(copyDesign));

        // The four-entry export makes the overwrite fail. The copy keeps its design id and its
        // detail.
        String failed = body(postJson(MANAGE + "reImportEformXml/v1", bean("dto1", component,
                "dto2", exportedForm(n + "a", n, false), "dto3", "1", "dto4", "ORG_ROOT", "dto5", copy))).asText();
        assertTrue(failed, failed.startsWith("覆盖导入出错"));
        assertEquals(copyDesign, tabForm(copy).get("id").asText());
        assertEquals(1, body(postJson("/api/platform6/eform/coldetail/get/v1", bean("formInfoId", copy))).size());

        // A full export then replaces the design: the new design holds the button and the old one
        // holds none.
        assertEquals("OK", body(postJson(MANAGE + "reImportEformXml/v1", bean("dto1", component,
                "dto2", exportedForm(n + "a", n, true), "dto3", "1", "dto4", "ORG_ROOT", "dto5", copy))).asText());
        String reimported = tabForm(copy).get("id").asText();
        assertTrue(!reimported.equals(copyDesign) && buttons(reimported) == 1 && buttons(copyDesign) == 0);

        // Both forms go before their component and type.
        delete("EformFormInfo", n + "a", copy);
        // The copy's relations target the form, which the form's delete does not reach.
        postText("/api/platform6/eform/tablerelation/delByTargetId/v1", copy);
        delete("EformComponent", component);
        delete("EformType", type);
    }

    @Test
    public void viewsAreImportedWithTheirContent() throws Exception {
        String n = "W" + System.nanoTime();
        String type = addType(n, "-1");
        String component = addComponent(n, type);
        // The first import answers the code as the view id.
        String first = importView(component, n);
        assertEquals(n, first);
        assertEquals("V1", body(postJson(CONTENT + "selectList/v1", bean("viewId", first))).get(0).get("viewVersion").asText());

        Object view = bean("id", n + "x", "viewName", "视图" + n, "viewCode", "list", "viewStyle", "bootstrap", "tableId", "SYS_ROLE");
        Object content = bean("viewVersion", "V1", "viewLayout", base64("<table/>"), "viewSchema", base64("<view/>"), "version", 1);
        Object relation = bean("parentTableId", "SYS_ROLE", "childTableId", "SYS_USER", "fkColName", "ROLE_ID", "version", 1);
        // This import takes the view, its content and a relation list as three entries, so the
        // content comes from the export rather than from the view's layout.
        String second = body(postJson(MANAGE + "importViewXmlNew/v1", bean("dto1", component,
                "dto2", Arrays.asList(view, content, Arrays.asList(relation)), "dto3", "insert", "dto4", "ORG_ROOT"))).asText();
        List<String> views = ids(body(postText(MANAGE + "getFormViewListByComId/v1", component)));
        assertTrue(views.size() == 2 && views.containsAll(Arrays.asList(first, second)));
        JsonNode secondContent = body(postJson(CONTENT + "selectList/v1", bean("viewId", second))).get(0);
        assertEquals("<table/>", decoded(secondContent.get("viewLayout")));
        // The imported relation targets the content row's id.
        assertEquals(1, body(postJson("/api/platform6/eform/tablerelation/list/v1",
                bean("targetId", secondContent.get("id").asText()))).size());
        // each imported view opens in the view designer, with its grid
        for (String id : Arrays.asList(first, second)) {
            assertTrue(get("/platform/eform/eformViewInfoController/getEformFormView?id=" + id).contains("name=\"datagridInfoId\""));
        }

        // Overwriting with a list that has no relation entry fails, and the view keeps its single
        // content row.
        String failed = body(postJson(MANAGE + "reImportViewXml/v1", bean("dto1", component,
                "dto2", Arrays.asList(view, content), "dto3", "V1", "dto4", "ORG_ROOT", "dto5", second))).asText();
        assertTrue(failed, failed.startsWith("覆盖导入出错"));
        assertEquals(Arrays.asList(secondContent.get("id").asText()), ids(body(postJson(CONTENT + "selectList/v1", bean("viewId", second)))));

        // Only the component and type are deleted; earlier the component delete removed a view's
        // contents, as the contentVersions test showed.
        delete("EformComponent", component);
        delete("EformType", type);
    }
}
