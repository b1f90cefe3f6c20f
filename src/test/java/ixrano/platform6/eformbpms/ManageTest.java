/*
 * Integration tests for the e-form management paths, driven through WebApp's get and post helpers.
 * Each test builds its own type, component and form rows, named with a nanoTime prefix so lookups
 * by name only match that test's rows, then checks them through the tree, list, edit and delete
 * calls. The rows are deleted children first. The static helpers here (addType, addComponent,
 * addForm, delete, body, ids, sql) are shared with MarcoLinkageImportTest. saveDesign replays the
 * designer page's script calls in the order that script makes them.
 */
package ixrano.platform6.eformbpms;

import static ixrano.platform6.eform.WebApp.bean;
import static ixrano.platform6.eform.WebApp.form;
import static ixrano.platform6.eform.WebApp.get;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static ixrano.platform6.eform.WebApp.postJson;
import static ixrano.platform6.eform.WebApp.postText;
import static ixrano.platform6.eformbpms.PublishTest.b64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.commons.utils.JsonHelper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.After;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

import stubs.Settings;

/**
 * The form-type tree, components, form definitions and the form designer (its design published), with their pages;
 * the publish picker trees and form views, and the class-configuration registry.
 */
public class ManageTest {
    /**
     * Prefix of the controller paths that answer either a page or a plain JSON object with a
     * "result" field.
     */
    static final String BM = "/platform/eform/bpmsManageController/";
    /**
     * Prefix of the REST paths whose answers are wrapped in retCode and responseBody, which body
     * unwraps.
     */
    static final String MANAGE = "/api/platform6/eform/manage/";
    static final String TABFORM = "/api/platform6/eform/cbbtabform/";

    /**
     * Serializes a bean to JSON text; the controller paths take it as the formDataJson form field.
     */
    static String text(Object o) {
        return JsonHelper.getInstance().writeValueAsString(o);
    }

    /**
     * Fails unless retCode is "200", with the whole message as the failure text, and answers only
     * responseBody, which can be a JSON null.
     */
    static JsonNode body(String answer) {
        JsonNode msg = json(answer);
        assertEquals(msg.toString(), "200", msg.get("retCode").asText());
        return msg.get("responseBody");
    }

    /**
     * Runs after every test, including a failed one, so pages published by the designer test don't
     * stay behind.
     */
    @After
    public void removePublishedPages() throws Exception {
        PublishTest.removePublished();
    }

    /**
     * Answers the tree's nodes below id; "-1" is the parent of the top-level types, and the tests
     * below show that asking for it also answers the next level down.
     */
    static JsonNode tree(String id) throws Exception {
        return json(get(BM + "getEformTypeTree?id=" + id));
    }

    /**
     * Linear scan by name that answers null when no node matches; if names repeat, the first match
     * wins, so callers use unique names.
     */
    static JsonNode node(JsonNode nodes, String name) {
        for (JsonNode node : nodes) {
            if (name.equals(node.path("name").asText())) {
                return node;
            }
        }
        return null;
    }

    /** Adds a type of the current org under a parent through the tree page's call; answers its id. */
    static String addType(String name, String parentId) throws Exception {
        // Uses ORG_ROOT as the org, which the tests treat as the current user's org.
        return addType(name, parentId, "ORG_ROOT");
    }

    /**
     * The add answer carries only a result flag and no id, so the id is found afterwards by
     * looking the new name up among the parent's children; this needs the name to be unique under
     * that parent.
     */
    static String addType(String name, String parentId, String org) throws Exception {
        JsonNode answer = json(postForm(BM + "addEformType", form("formDataJson",
                text(bean("name", name, "parentId", parentId, "orgIdentity", org, "sort", 1)))));
        assertEquals(1, answer.get("result").asInt());
        return node(tree(parentId), name).get("id").asText();
    }

    /**
     * Unlike a type, a component's add answer returns the new row, so its id is read straight from
     * data.
     */
    static String addComponent(String name, String typeId) throws Exception {
        JsonNode answer = json(postForm(BM + "addEformComponent", form("formDataJson",
                text(bean("componentName", name, "eformTypeId", typeId)))));
        assertEquals(1, answer.get("result").asInt());
        return answer.get("data").get("id").asText();
    }

    /**
     * Adds a form that is not a BPM form (isBpm "N").
     */
    static String addForm(String name, String componentId, String dataSourceId) throws Exception {
        return addForm(name, componentId, dataSourceId, "N");
    }

    /**
     * formCode is the lowercased name, so the form "Fx A" gets the code "fx a";
     * getBpmFormViewByFormCode later looks forms up by that code.
     */
    static String addForm(String name, String componentId, String dataSourceId, String isBpm) throws Exception {
        JsonNode answer = json(postForm(BM + "addEformFormInfo", form("formDataJson", text(bean("formName", name,
                "formCode", name.toLowerCase(), "formStyle", "bootstrap", "isBpm", isBpm, "currentVersion", "1",
                "dataSourceId", dataSourceId, "eformComponentId", componentId)))));
        assertEquals(1, answer.get("result").asInt());
        return answer.get("data").get("id").asText();
    }

    static int result(String answer) {
        return json(answer).get("result").asInt();
    }

    /**
     * Deletes the ids in the order given and asserts result 1 for each one. Callers list children
     * before parents because a type delete is refused while sub types or components remain under
     * it.
     */
    static void delete(String what, String... ids) throws Exception {
        for (String id : ids) {
            assertEquals(what + " " + id, 1, result(get(BM + "delete" + what + "?id=" + id)));
        }
    }

    @Test
    public void typeTreeIsAddedEditedAndDeletedChildrenFirst() throws Exception {
        // The nanoTime prefix makes every name new on each run, so a stray row from an earlier run
        // can't match.
        String n = "T" + System.nanoTime();
        String root = addType(n + "根", "-1");
        String first = addType(n + "甲", root);
        String second = addType(n + "乙", root);
        String grandchild = addType(n + "甲一", first);

        // first has a child (grandchild), so it is marked as a parent. second has none, so the
        // field is absent rather than false.
        JsonNode children = tree(root);
        assertEquals(2, children.size());
        assertEquals("true", node(children, n + "甲").get("isParent").asText());
        assertTrue(node(children, n + "乙").path("isParent").isMissingNode());
        // The top-level query also holds second, one level down, with its pId pointing at root,
        // and root comes back open.
        JsonNode twoLevels = tree("-1");
        assertEquals("true", node(twoLevels, n + "根").get("open").asText());
        assertEquals(root, node(twoLevels, n + "乙").get("pId").asText());

        // The edit page must show the current name and post to subEditEformType.
        String page = get(BM + "editEformType?id=" + first);
        assertTrue(page.contains(n + "甲") && page.contains("subEditEformType"));
        assertEquals(1, result(postForm(BM + "subEditEformType", form("formDataJson",
                text(bean("id", first, "name", n + "丙", "description", "改名"))))));
        assertTrue(get(BM + "editEformType?id=" + first).contains(n + "丙"));

        // root still has children, so the delete answers a status and message instead of a result
        // of 1.
        JsonNode refused = json(get(BM + "deleteEformType?id=" + root));
        assertEquals("error", refused.get("status").asText());
        assertEquals("该分类下存在子级分类，不能删除！", refused.get("msg").asText());
        // Leaves go first, then their parents, so no delete in the chain is refused.
        delete("EformType", grandchild, first, second, root);
        assertNull(node(tree("-1"), n + "根"));
    }

    @Test
    public void componentsUnderATypeAndTheTypeThatHoldsThem() throws Exception {
        String n = "C" + System.nanoTime();
        String type = addType(n, "-1");
        String first = addComponent(n + "模块一", type);
        String second = addComponent(n + "模块二", type);
        // The list is keyed by the type the tree has selected.
        assertEquals(2, json(get(BM + "getComponentList?selectedNodeId=" + type)).get("data").size());

        assertTrue(get(BM + "editEformComponent?id=" + second).contains(n + "模块二"));
        // Only the id and the new name are sent; the answer shows that eformTypeId is kept from
        // the stored row rather than cleared.
        JsonNode edited = json(postForm(BM + "subEditEformComponent", form("formDataJson",
                text(bean("id", second, "componentName", n + "模块三")))));
        assertEquals(n + "模块三", edited.get("data").get("componentName").asText());
        assertEquals(type, edited.get("data").get("eformTypeId").asText());

        // A type that still holds components is refused with its own message, which differs from
        // the message for sub types.
        JsonNode refused = json(get(BM + "deleteEformType?id=" + type));
        assertEquals("该分类下存在模块，不能删除！", refused.get("msg").asText());
        delete("EformComponent", first, second);
        assertEquals(0, json(get(BM + "getComponentList?selectedNodeId=" + type)).get("data").size());
        delete("EformType", type);
    }

    /**
     * The two forms use different data sources, so the check can tell a source that a form uses
     * from one that no form uses.
     */
    @Test
    public void formDefinitionsAndWhetherADataSourceIsUsed() throws Exception {
        String n = "F" + System.nanoTime();
        String type = addType(n, "-1");
        String component = addComponent(n, type);
        String first = addForm(n + "A", component, "SYS_ROLE");
        String second = addForm(n + "B", component, "DS" + n);
        assertEquals(2, json(get(BM + "getFormInfoList?eformComponentId=" + component)).get("data").size());

        String page = get(BM + "editEformFormInfo?id=" + first);
        assertTrue(page.contains(n + "A") && page.contains("SYS_ROLE") && page.contains("subEditEformFormInfo"));
        // Sending only the id and formName keeps the stored dataSourceId, as the next assertions
        // show.
        JsonNode edited = json(postForm(BM + "subEditEformFormInfo", form("formDataJson",
                text(bean("id", second, "formName", n + "C")))));
        assertEquals(n + "C", edited.get("data").get("formName").asText());
        assertEquals("DS" + n, edited.get("data").get("dataSourceId").asText());

        // The check takes a bare data source id as the text body and is true only while a form
        // names it; after both forms are deleted the same id answers false.
        assertTrue(body(postText(MANAGE + "isDbTableUsed/v1", "DS" + n)).asBoolean());
        assertFalse(body(postText(MANAGE + "isDbTableUsed/v1", "DS" + n + "X")).asBoolean());

        delete("EformFormInfo", first, second);
        assertFalse(body(postText(MANAGE + "isDbTableUsed/v1", "DS" + n)).asBoolean());
        delete("EformComponent", component);
        delete("EformType", type);
    }

    /** An attribute's value on the designer page: the data its script sends. */
    static String data(String page, String attribute) {
        // Takes the first attribute="..." in the page. The attribute text can carry more, as in
        // name="css" value, which then reads the value of the css input. The assert fails with the
        // whole page when nothing matches.
        Matcher m = Pattern.compile(attribute + "=\"([^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    /** A call that the designer page's script makes (it names the path); answers the answer's body. */
    static JsonNode pageCall(String page, String path, Object body) throws Exception {
        // The page must contain the path in single quotes, so the test fails if the designer
        // script stops making that call. A String body is posted as text and any other body as
        // JSON.
        assertTrue(path, page.contains("'" + path + "'"));
        String url = "/api/platform6/eform/" + path;
        return body(body instanceof String ? postText(url, (String) body) : postJson(url, body));
    }

    /**
     * Saves a design as the designer page's script does: its layout, script and sub tables, then the form's design of its
     * version replaced, with the previous design's column details and relations; a detail for each control bound to a
     * column (the sub tables' columns too), a relation for each sub table. Answers the saved design's id.
     */
    static String saveDesign(String page, String content) throws Exception {
        // data-id, data-table and the other data attributes are what the designer script reads and
        // sends.
        String formId = data(page, "data-id");
        String table = data(page, "data-table");
        // dto3 becomes true only when data-bpm is "Y"; the answer's dom and script become the
        // saved layout and script.
        JsonNode layout = pageCall(page, "BpmsEditorRest/DocumentToLayout/v1", bean("dto1", content, "dto2", data(page, "data-lang"),
                "dto3", "Y".equals(data(page, "data-bpm")), "dto4", data(page, "data-style"), "dto5", formId, "dto6", false));
        // Each sub table answer has a subTableName, a colList that is a JSON string (parsed again
        // below) and an fkColName.
        JsonNode subTables = pageCall(page, "BpmsEditorRest/DocumentToSubtable/v1", content);
        // A design is keyed by its form id and its version, held in attribute08, so designs of
        // other versions of the form are not touched.
        Map<String, Object> saved = bean("eformFormInfoId", formId, "attribute08", data(page, "data-version"));
        // The previous design's column details and relations are removed by its id before the
        // design row goes. Deleting the design first would lose the id they are keyed by.
        JsonNode previous = pageCall(page, "cbbtabform/getByEntity/v1", saved);
        if (!previous.isNull()) {
            pageCall(page, "coldetail/deleteByTabFormId/v1", previous.get("id").asText());
            pageCall(page, "tablerelation/delByTargetId/v1", previous.get("id").asText());
        }
        // This runs even when no previous design exists.
        pageCall(page, "cbbtabform/deleteByEntity/v1", saved);
        // Content, layout and script are stored base64-encoded. tableCss wraps the page's css
        // value, so "form.css" becomes a link to /statics/form.css.
        saved.putAll(bean("tableId", table, "formContent", b64(content), "formLayout", b64(layout.get("dom").asText()),
                "formScript", b64(layout.get("script").asText()),
                "tableCss", "<link rel=\"stylesheet\" type=\"text/css\" href=\"/statics/" + data(page, "name=\"css\" value") + "\" />"));
        // The save answers the new design's id as plain text; every detail and relation below
        // points to it.
        String tabFormId = pageCall(page, "cbbtabform/save/v1", saved).asText();
        // Each control keeps its settings as JSON inside a hidden eleattr-span. Only controls with
        // a colName are bound to a column and get a detail on the main table.
        for (Element span : Jsoup.parse(content).select(".eleattr-span")) {
            JsonNode attr = json(span.text());
            if (attr.has("colName")) {
                saveDetail(page, table, attr, tabFormId);
            }
        }
        // Each sub table column gets a detail on the sub table, and one relation per sub table
        // links it to the main table through its foreign key column.
        for (JsonNode sub : subTables) {
            String child = sub.get("subTableName").asText();
            for (JsonNode col : json(sub.get("colList").asText())) {
                saveDetail(page, child, col, tabFormId);
            }
            pageCall(page, "tablerelation/save/v1", bean("parentTableId", table, "childTableId", child,
                    "fkColName", sub.get("fkColName").asText(), "targetId", tabFormId));
        }
        return tabFormId;
    }

    /** The detail of a control bound to a column of a table, as the designer page saves it with the design. */
    static void saveDetail(String page, String table, JsonNode attr, String tabFormId) throws Exception {
        // columnId is table.colName, such as "D123M.NAME", and the control's JSON is stored
        // base64-encoded.
        pageCall(page, "coldetail/save/v1", bean("columnId", table + "." + attr.get("colName").asText(), "tabFormId", tabFormId,
                "formInfoId", data(page, "data-id"), "columnDetail", b64(attr.toString())));
    }

    /** Fetches every script and stylesheet a page loads (each must answer); answers their paths. */
    static List<String> loaded(String page) throws Exception {
        List<String> paths = new ArrayList<>();
        // Matches only script src and stylesheet links written with rel first, which is the form
        // these pages use.
        Matcher m = Pattern.compile("<(?:script src|link rel=\"stylesheet\" href)=\"([^\"]+)\"").matcher(page);
        while (m.find()) {
            get(m.group(1));
            // The query string is removed from the recorded path, so "/statics/form.css?v=2" is
            // recorded as "/statics/form.css".
            paths.add(m.group(1).replaceAll("\\?.*", ""));
        }
        return paths;
    }

    @Test
    public void theDesignerSavesADesignThatIsReopenedAndPublished() throws Exception {
        String n = "D" + System.nanoTime();
        String root = addType(n + "根", "-1");
        String upper = addType(n + "上", root);
        String component = addComponent(n + "模块", upper);
        PublishTest.table(n + "M", PublishTest.column("NAME", "名称", "VARCHAR2", 50));
        String formId = PublishTest.addForm(n, component, "Y");

        // A new designer page shows the types, component and form as a path and carries the source
        // column as HTML-escaped JSON.
        String fresh = get(BM + "designEformFormInfo/" + formId);
        assertTrue(fresh, fresh.contains(n + "上/" + n + "模块/" + n + "表单") && fresh.contains("&#034;colName&#034;:&#034;NAME&#034;"));
        // a design of an earlier version, saved before the one the designer saves
        body(postJson(TABFORM + "save/v1", bean("eformFormInfoId", formId, "tableId", n + "M", "attribute08", "0",
                "formContent", b64("<div class=\"mce-content-body\"><p>旧</p></div>"), "tableCss", "")));
        // the first design, as the page's script makes it from the source columns
        String inner = "<table><tbody><tr><td>名称</td><td><span class=\"element text-box\" contenteditable=\"false\">[NAME]"
                + "<span class=\"eleattr-span\" style=\"display: none;\">{\"colName\":\"NAME\",\"colLabel\":\"名称\",\"domType\":\"text-box\","
                + "\"elementType\":\"text\"}"
                + "</span></span></td></tr></tbody></table>";
        // saveDesign looks up the design of the page's own data-version, so the earlier version's
        // design is neither read nor deleted.
        saveDesign(fresh, "<div class=\"mce-content-body\">" + inner + "</div>");
        String designed = get(BM + "designEformFormInfo/" + formId);
        // Reopening shows the saved inner content in the editable body and form.css as the chosen
        // stylesheet.
        assertTrue(designed, designed.contains("contenteditable=\"true\">" + inner + "</div>") && designed.contains("value=\"form.css\""));
        assertTrue(get(BM + "editEformFormInfo?id=" + formId).contains("<span id=\"haveDesigned\">Y</span>"));

        // the published form's pages, the add page too, and everything they load
        assertEquals("1", PublishTest.publish(formId, n.toLowerCase()).get("result").asText());
        // The published page's path is built from the lowercased form code, version 1, the
        // bootstrap style and the page name for the bpm-layout.
        String name = "/ixrano/eformmodule/form/" + n.toLowerCase() + "/1/bootstrap/" + PublishTest.pageName(formId, "bpm-layout");
        String flow = get(FormDataBpmsTest.CRUD + "tobpm?tableName=" + n + "M&formInfoId=" + formId);
        assertTrue(flow, flow.contains("name=\"NAME\""));
        // The flow page loads the stylesheet and its script, the add page loads its Add script,
        // and the print page loads only the stylesheet.
        assertEquals(Arrays.asList("/statics/form.css", name + ".js"), loaded(flow));
        assertEquals(Arrays.asList("/statics/form.css", name + "Add.js"), loaded(get(name + "Add.jsp")));
        assertEquals(Arrays.asList("/statics/form.css"), loaded(get(name + "Print.jsp")));

        // The form goes first, then the component, then the lower type before its parent.
        delete("EformFormInfo", formId);
        delete("EformComponent", component);
        delete("EformType", upper, root);
    }

    /** A statement on the app's database, for the rows the app has no add path for. */
    static void sql(String statement, String... args) throws Exception {
        // A new connection is opened for each statement from the jdbc settings, and both the
        // connection and the statement are closed when it ends.
        try (Connection db = DriverManager.getConnection(Settings.get("jdbc.url"), Settings.get("jdbc.username"),
                Settings.get("jdbc.password")); PreparedStatement st = db.prepareStatement(statement)) {
            // Every argument is bound as a string to the placeholders in order, starting at
            // position 1.
            for (int i = 0; i < args.length; i++) {
                st.setString(i + 1, args[i]);
            }
            st.executeUpdate();
        }
    }

    /** A form of a component, published in its record as publish does it (manage/publishForm). */
    static String publishedForm(String name, String isBpm, String componentId) throws Exception {
        // Publishing only updates the form record's publishStatus; no pages are generated.
        String id = addForm(name, componentId, "SYS_ROLE", isBpm);
        body(postJson(MANAGE + "publishForm/SYS_ROLE/bpm-layout/v1", bean("id", id, "publishStatus", "1")));
        return id;
    }

    /**
     * Keeps the order of the nodes, so tests can compare against a fixed list.
     */
    static List<String> ids(JsonNode nodes) {
        List<String> ids = new ArrayList<>();
        for (JsonNode node : nodes) {
            ids.add(node.get("id").asText());
        }
        return ids;
    }

    @Test
    public void publishPickerTreesAndFormViews() throws Exception {
        String n = "P" + System.nanoTime();
        String root = addType(n + "根", "-1");
        String type = addType(n + "类", root);
        String component = addComponent(n, type);
        // Of the forms on this component, two are published and the draft added below is not, so
        // each query shows whether it filters on publish state and on the BPM flag.
        String leave = publishedForm(n + "请假单", "Y", component);
        String expense = publishedForm(n + "报销单", "N", component);
        String otherOrg = addType(n + "他", "-1", "ORG_OTHER");
        String otherComponent = addComponent(n + "他", otherOrg);
        String otherExpense = publishedForm(n + "报销单", "N", otherComponent);
        String unpublished = addForm(n + "草稿", component, "SYS_ROLE", "Y");

        // With isBpm=Y only the published BPM form comes back: not the published non-BPM form and
        // not the unpublished draft.
        JsonNode flows = json(get(BM + "getPublishEformByEformType?id=" + type + "&isBpm=Y&formsType=eform"));
        assertEquals(Arrays.asList(leave), ids(flows));
        assertEquals(type, flows.get(0).get("pId").asText());
        assertEquals("form", flows.get(0).get("type").asText());
        // With an isBpm value other than Y, both published forms come back and the draft is still
        // left out.
        assertEquals(2, json(get(BM + "getPublishEformByEformType?id=" + type + "&isBpm=X&formsType=eform")).size());

        // The search keeps to the types of the current org: the other org's form of the same name is left out.
        JsonNode found = json(get(BM + "getPublishEformTreeBySearch?searchParm=" + n + "%E6%8A%A5&isBpm=&formsType="));
        // The search answers the matching form together with its type and its root type, which
        // makes three nodes. The other org's form, which has the same name, is not among them.
        assertEquals(3, found.size());
        assertTrue(ids(found).containsAll(Arrays.asList(expense, type, root)));

        // The form code is the lowercased name, as set by addForm.
        assertEquals(n + "请假单", body(postJson(MANAGE + "getBpmFormViewByFormCode/v1", bean("dto1", (n + "请假单").toLowerCase()))).get("formName").asText());
        List<String> views = ids(body(postText(MANAGE + "getFormViewListByComId/v1", component)));
        // The view list of a component includes the unpublished draft as well.
        assertTrue(views.size() == 3 && views.containsAll(Arrays.asList(leave, expense, unpublished)));
        assertEquals(3, body(postText(MANAGE + "getFormViewByEformType/v1", type)).size());
        // With one row per page, totalCount still counts all three forms while the page holds only
        // one.
        JsonNode paged = body(postJson(MANAGE + "searchEformFormView/v1", bean("dto1", bean("pageParameter", bean("page", 1, "rows", 1),
                "searchParams", bean("eformComponentId", component)), "dto2", "", "dto3", "", "dto4", "")));
        assertEquals(3, paged.get("pageParameter").get("totalCount").asInt());
        assertEquals(1, paged.get("result").size());

        // The other org's form is removed too, before the components and types that hold the
        // forms.
        delete("EformFormInfo", leave, expense, unpublished, otherExpense);
        delete("EformComponent", component);
        delete("EformComponent", otherComponent);
        delete("EformType", type, root, otherOrg);
    }

    @Test
    public void classConfigurationsAreSavedListedAndDeleted() throws Exception {
        // Other rows may already exist, so the test compares against this snapshot instead of
        // counting from zero.
        List<String> before = ids(body(postJson(MANAGE + "getEformClassConfigList/v1", bean())));
        // An entry with no id and one with an empty id are each saved as a new row, which makes
        // the two new ids.
        body(postJson(MANAGE + "saveEformClassConfigList/v1", Arrays.asList(bean(), bean("id", ""))));
        List<String> added = ids(body(postJson(MANAGE + "getEformClassConfigList/v1", bean())));
        added.removeAll(before);
        assertEquals(2, added.size());

        JsonNode one = body(postJson(MANAGE + "getEformClassConfigList/v1", bean("id", added.get(0)))).get(0);
        // The update carries the stored version, and the stored version rises by one.
        body(postJson(MANAGE + "saveEformClassConfigList/v1", Arrays.asList(bean("id", added.get(0), "version", one.get("version").asLong()))));
        JsonNode paged = body(postJson(MANAGE + "searchEformClassConfig/v1", bean("dto1", bean("pageParameter", bean("page", 1, "rows", 10),
                "searchParams", bean("id", added.get(0))), "dto2", "", "dto3", "", "dto4", "")));
        assertEquals(one.get("version").asLong() + 1, paged.get("result").get(0).get("version").asLong());

        // Deleting by the id list answers the number of rows removed.
        assertEquals(2, body(postJson(MANAGE + "deleteEformClassConfigByIds/v1", added)).asInt());
        assertEquals(before.size(), body(postJson(MANAGE + "getEformClassConfigList/v1", bean())).size());
    }
}
