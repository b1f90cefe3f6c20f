/*
 * Runs the code generator's REST flow end to end. Forms and views are designed through the form
 * manager's endpoints, each one is parsed, their tables are filtered, and everything is generated
 * into a temporary folder. The written Java, mapper XML, JSP and script files are then read back
 * and searched for the classes, URLs and methods each design should produce. The static builders
 * write designer markup: control wraps JSON settings in a span, row places it in a table row,
 * designedForm saves a form with its Base64 content, and tableSchema and view build and save a
 * list view. At the end all generated Java is compiled with the system compiler against the test
 * class path, and the forms, views, component and type are deleted.
 */
package ixrano.platform6.eformbpms;

import static ixrano.platform6.eform.WebApp.form;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static ixrano.platform6.eform.WebApp.postJson;
import static ixrano.platform6.eform.WebApp.postText;
import static ixrano.platform6.eformbpms.ManageTest.BM;
import static ixrano.platform6.eformbpms.ManageTest.addComponent;
import static ixrano.platform6.eformbpms.ManageTest.addType;
import static ixrano.platform6.eform.WebApp.bean;
import static ixrano.platform6.eformbpms.ManageTest.body;
import static ixrano.platform6.eformbpms.ManageTest.delete;
import static ixrano.platform6.eformbpms.ManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.commons.utils.JsonHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Code generated for forms and views (Java, mapper XML, JSP and script) under a given root.
 */
public class GeneratorTest {
    /**
     * REST prefix of the parse, filter and generate endpoints.
     */
    static final String GEN = "/api/platform6/eform/BpmsGeneratorRest/";
    /**
     * Path of the view add and delete handlers.
     */
    static final String VIEW = "/platform/eform/eformViewInfoController/";

    /**
     * A fresh directory per test, used as the generation root and as the compiler's output folder.
     */
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    /** A control as the designer stores it: a span of its type holding its settings as JSON. */
    static String control(String id, String json) {
        // The domType from the settings becomes the span's second class after "element", and the
        // JSON is inserted as it is, unescaped, into a hidden span.
        String type = json(json).get("domType").asText();
        return "<span id=\"" + id + "\" class=\"element " + type + "\"><span class=\"eleattr-span\" style=\"display:none\">" + json
                + "</span></span>";
    }

    static String row(String label, String control) {
        // Puts a label and a control into the two cells of one designer table row.
        return "<tr><td>" + label + "</td><td>" + control + "</td></tr>";
    }

    /**
     * A form on a table whose design (saved through the designer's REST path) is a table with the given summary
     * (its settings) holding the given rows.
     */
    static String designedForm(String name, String componentId, String tableName, String isBpm, String summary, String rows)
            throws Exception {
        // The form info travels as JSON text inside the formDataJson form field; formCode is the
        // lower-cased name, matching the generated page names read below, such as the lower-cased
        // n plus "equip.jsp".
        JsonNode added = json(postForm(BM + "addEformFormInfo", form("formDataJson", text(bean("formName", name, "formCode",
                name.toLowerCase(), "formStyle", "bootstrap", "isBpm", isBpm, "currentVersion", "1", "dataSourceId", tableName,
                "eformComponentId", componentId)))));
        // A result of 1 marks a successful add, and data.id is the new form's id.
        assertEquals(1, added.get("result").asInt());
        String formId = added.get("data").get("id").asText();
        // The summary sits in single quotes so the JSON's double quotes survive inside the
        // attribute; the content is then sent as Base64 of its UTF-8 bytes.
        String content = "<div class=\"eform-designer-box\"><table id=\"" + name + "t\" summary='" + summary
                + "' style=\"width:600px\"><tbody>" + rows + "</tbody></table></div>";
        body(postJson("/api/platform6/eform/cbbtabform/save/v1", bean("eformFormInfoId", formId, "tableId", tableName,
                "attribute08", "1", "formContent", Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)),
                "tableCss", "static/css/" + name + ".css")));
        return formId;
    }

    /** A view of the component with one content version; schema and layout may be null. */
    static String view(String code, String componentId, String tableName, String schema, String layout) throws Exception {
        // Posted the same way as the form info, in formDataJson, with a result of 1 on success.
        JsonNode added = json(postForm(VIEW + "addEformViewInfo", form("formDataJson", text(bean("viewCode", code, "viewName", code,
                "tableId", tableName, "viewStyle", "bootstrap", "currentVersion", "1", "eformComponentId", componentId)))));
        assertEquals(1, added.get("result").asInt());
        String viewId = added.get("data").get("id").asText();
        // The {viewId} placeholder in the schema is replaced by the new id before encoding; a null
        // schema or layout is sent as null.
        body(postJson("/api/platform6/eform/EformViewContentRest/insertViewContent/v1", bean("viewId", viewId, "viewVersion", "1",
                "viewSchema", schema == null ? null : bytes(schema.replace("{viewId}", viewId)), "viewLayout", bytes(layout))));
        return viewId;
    }

    static String bytes(String text) {
        // Passes null through, so an absent schema or layout stays absent rather than becoming an
        // encoded empty string.
        return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A list view of one table: its columns (the first shown through a transform, e.g. user id to name, and sorted
     * on), an export button and a paging bar.
     */
    static String tableSchema(String tableName, String transformColumn, String transform, String... columns) {
        // The transform column comes first, sorted descending at orderindex 1; the other columns
        // carry no transform or sort, though userView later adds an ascending second sort to NAME,
        // which yields "SYS_DEPT_ID desc, NAME asc " in the generated service.
        StringBuilder cols = new StringBuilder("<tableColumn id=\"" + transformColumn + "\" name=\"" + transformColumn
                + "\" transform=\"" + transform + "\" orderindex=\"1\" sorttype=\"desc\"/>");
        for (String column : columns) {
            cols.append("<tableColumn id=\"").append(column).append("\" name=\"").append(column).append("\"/>");
        }
        // Element ids are a short prefix plus the table name; generated methods take the table's
        // id as a suffix, for example selectTableDatatbDEMO_EQUIP. The export button is buttontype
        // 7.
        return "<view id=\"{viewId}\"><table id=\"tb" + tableName + "\" dbid=\"" + tableName + "\" isbpm=\"N\">"
                + "<tableColModel id=\"cm" + tableName + "\">" + cols + "</tableColModel>"
                + "<tableToolbar id=\"tt" + tableName + "\"><tableToolbarButtonArea id=\"ba" + tableName + "\">"
                + "<tableToolbarButton id=\"ex" + tableName + "\" name=\"导出\" buttontype=\"7\"/></tableToolbarButtonArea></tableToolbar>"
                + "<tablePagingbar id=\"pb" + tableName + "\" rowList=\"[20, 50]\" rowNum=\"20\"/></table></view>";
    }

    static String read(File dir, String path) throws Exception {
        File file = new File(dir, path);
        // Fails the test with the file's path when the generator did not write it; the content is
        // read as UTF-8.
        assertTrue(file + " is written", file.isFile());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void formsAndViewsAreGeneratedUnderTheRoot() throws Exception {
        // Generated class names embed n; because n is "G" plus digits, lower-casing its tail
        // changes nothing, as the names traced below rely on.
        String n = "G" + System.nanoTime();
        // Every form and view below hangs on this component, which itself belongs to the new type.
        String type = addType(n, "-1");
        String component = addComponent(n, type);
        // A single-table form on DEMO_EQUIP with a unique, non-editable auto code, a text field
        // and a single-select user field.
        String equipForm = designedForm(n + "Equip", component, "DEMO_EQUIP", "N", "",
                row("编码", control("code", "{\"domType\":\"autocode-box\",\"colName\":\"EQUIP_CODE\",\"autoCode\":\"EQ\","
                        + "\"autoIsEdit\":\"N\",\"colIsUnique\":\"Y\"}"))
                + row("名称", control("name", "{\"domType\":\"text-box\",\"colName\":\"EQUIP_NAME\"}"))
                + row("创建人", control("user", "{\"domType\":\"user-box\",\"colName\":\"CREATED_BY\",\"selectModel\":\"single\","
                        + "\"selectDomain\":\"dept\"}")));
        // A flow form whose main table is a lookup type, with its lookups as a sub table and a form parameter.
        String typeForm = designedForm(n + "Type", component, "SYS_LOOKUP_TYPE", "Y",
                "{\"dbid\":\"\",\"paralist\":\"[{\\\"paraName\\\":\\\"days\\\"}]\"}",
                row("类型", control("type", "{\"domType\":\"text-box\",\"colName\":\"LOOKUP_TYPE\",\"bpmVar\":\"Y\"}"))
                + row("代码", control("lookups", "{\"domType\":\"datatable\",\"subTableName\":\"SYS_LOOKUP\","
                        + "\"fkColName\":\"SYS_LOOKUP_TYPE_ID\",\"colList\":\"[{\\\"colName\\\":\\\"LOOKUP_CODE\\\","
                        + "\\\"elementType\\\":\\\"text\\\"},{\\\"colName\\\":\\\"DISPLAY_ORDER\\\",\\\"elementType\\\":"
                        + "\\\"number\\\"}]\"}")));
        // %s takes the element id, so the layout places the view element with that id on the page.
        String layout = "<span id=\"tb%s\" class=\"view_com\"></span>";
        // CREATED_BY is shown through the userid transform, so the generated DTO gains a
        // CREATED_BYName field and the service fills it.
        String equipView = view(n + "v1", component, "DEMO_EQUIP", tableSchema("DEMO_EQUIP", "CREATED_BY", "userid", "ID",
                "EQUIP_CODE"), String.format(layout, "DEMO_EQUIP"));
        // Adds an ascending sort on NAME as the second order, after the descending department
        // column.
        String userView = view(n + "v2", component, "SYS_USER", tableSchema("SYS_USER", "SYS_DEPT_ID", "deptid", "ID", "NAME")
                .replace("name=\"NAME\"", "name=\"NAME\" orderindex=\"2\" sorttype=\"asc\""),
                String.format(layout, "SYS_USER"));
        // A form generated as the multi type (a sub table, no workflow), and a view of version 1 with a table (with a delete
        // button) and a tree.
        String multiForm = designedForm(n + "Multi", component, "SYS_LOOKUP_TYPE", "N", "",
                row("代码", control("ml", "{\"domType\":\"datatable\",\"subTableName\":\"SYS_LOOKUP\",\"fkColName\":"
                        + "\"SYS_LOOKUP_TYPE_ID\",\"colList\":\"[{\\\"colName\\\":\\\"LOOKUP_CODE\\\"}]\"}")));
        // A tree over EFORM_TYPE with a delete button; its id "tr"+n becomes the suffix of the
        // generated deleteTreeNode method.
        String tree = "<tree id=\"tr" + n + "\" dbid=\"EFORM_TYPE\" pid=\"PARENT_ID\" nodeid=\"ID\" nodename=\"NAME\" tablename=\"EFORM_TYPE\">"
                + "<treeTool id=\"tt" + n + "\"><treeButton id=\"td" + n + "\" name=\"删除\" icon=\"\" type=\"delete\"/></treeTool></tree>";
        // Marks the view as version 1, appends the tree, adds a delete button of buttontype 3
        // beside the export button, and lays out the table and the tree in two divs.
        String treeView = view(n + "v4", component, "DEMO_EQUIP", tableSchema("DEMO_EQUIP", "CREATED_BY", "userdefined", "ID")
                .replace("<view id=\"{viewId}\">", "<view id=\"{viewId}\" version=\"1\">").replace("</view>", tree + "</view>")
                .replace("</tableToolbarButtonArea>", "<tableToolbarButton id=\"del" + n + "\" name=\"删除\" buttontype=\"3\"/></tableToolbarButtonArea>"),
                "<div>" + String.format(layout, "DEMO_EQUIP") + "</div><div>" + String.format(layout.replace("tb", "tr"), n) + "</div>");

        // The client reads each form and view, names the module type of each form, filters the tables, then generates.
        ArrayNode forms = JsonHelper.getInstance().getMapper().createArrayNode();
        // The cast requires the parse reply to be a JSON object; moduleType is chosen on the
        // client side, as single, singleflow or multi.
        forms.add(((ObjectNode) body(postText(GEN + "parseEformForm/v1", equipForm))).put("moduleType", "single"));
        forms.add(((ObjectNode) body(postText(GEN + "parseEformForm/v1", typeForm))).put("moduleType", "singleflow"));
        forms.add(((ObjectNode) body(postText(GEN + "parseEformForm/v1", multiForm))).put("moduleType", "multi"));
        ArrayNode views = JsonHelper.getInstance().getMapper().createArrayNode();
        // Views are parsed as they are, with nothing added before generation.
        views.add(body(postText(GEN + "parseEformView/v1", equipView)));
        views.add(body(postText(GEN + "parseEformView/v1", userView)));
        views.add(body(postText(GEN + "parseEformView/v1", treeView)));
        // Views go as dto1 and forms as dto2; five tables come back, matching the five distinct
        // tables the designs use: DEMO_EQUIP, SYS_LOOKUP_TYPE, SYS_LOOKUP, SYS_USER and
        // EFORM_TYPE.
        JsonNode tables = body(postJson(GEN + "filterFormDb/v1", bean("dto1", views, "dto2", forms)));
        assertEquals(5, tables.size());
        // dto1 is the module name, dto2 the package, dto3 to dto5 the tables, views and forms, and
        // dto6 the root under which files are written.
        body(postJson(GEN + "generate/v1", bean("dto1", "equip", "dto2", "com.demo", "dto3", tables, "dto4", views, "dto5", forms,
                "dto6", root.getRoot().getPath())));

        // Java and the mapper under src/com/demo/equip, pages under WebRoot: a class per table, per form and per view.
        File module = new File(root.getRoot(), "target/generated/equip");
        File src = new File(module, "src/com/demo/equip");
        File web = new File(module, "WebRoot/com/demo/equip");
        // One DTO per table, and the user-field column gains a companion Name field.
        String dto = read(src, "dto/DemoEquipDto.java");
        assertTrue(dto, dto.contains("package com.demo.equip.dto;") && dto.contains("private String EQUIP_CODE;")
                && dto.contains("private String CREATED_BYName;"));
        assertTrue(read(src, "dao/SysLookupMapper.xml").contains("INSERT INTO SYS_LOOKUP (ID, SYS_LOOKUP_TYPE_ID"));
        assertTrue(read(src, "dao/SysUserDao.java").contains("public interface SysUserDao"));
        assertTrue(read(src, "service/SysLookupTypeService.java").contains("class SysLookupTypeService"));
        assertTrue(read(src, "rest/DemoEquipRest.java").contains("@Path(\"/api/com/demo/equip/DemoEquipRest\")"));

        // For n = G123 this is "EquipG123equip": "Equip" followed by the form code with its first
        // letter raised.
        String equip = "Equip" + n.substring(0, 1) + n.substring(1).toLowerCase() + "equip";
        String controller = read(src, "controller/" + equip + "Controller.java");
        // The controller saves through the table's DTO and must keep no "@method" placeholder
        // text.
        assertTrue(controller, controller.contains("@RequestMapping(\"com/demo/" + equip + "Controller\")")
                && controller.contains("public Map<String, Object> save(DemoEquipDto dto") && !controller.contains("@method"));
        String service = read(src, "service/" + equip + "Service.java");
        // Because the code column is marked unique, the service looks up a row with the same
        // EQUIP_CODE, and it fills the user name through the user API.
        assertTrue(service, service.contains("dto.setCREATED_BYName(sysUserAPI.getSysUserNameById(dto.getCREATED_BY()))")
                && service.contains("sameEQUIP_CODE.setEQUIP_CODE(dto.getEQUIP_CODE())"));
        // The auto-code control gets its own plugin method named after its column.
        assertTrue(read(src, "controller/" + equip + "PluginController.java").contains("getAutoCodeEQUIP_CODE(String autoCode"));
        assertTrue(read(src, "service/" + equip + "PluginService.java").contains("demoEquipService.selectList"));
        String page = read(web, n.toLowerCase() + "equip.jsp");
        // The page posts to the controller's save URL and calls the auto-code plugin method.
        assertTrue(page, page.contains("name=\"EQUIP_NAME\"") && page.contains("data-insert-url=\"${pageContext.request.contextPath}/com/demo/"
                + equip + "Controller/save\"")
                && page.contains("com/demo/" + equip + "PluginController/getAutoCodeEQUIP_CODE"));
        read(web, n.toLowerCase() + "equip.js");
        read(web, n.toLowerCase() + "equipPrint.jsp");

        // The flow form's names end in "type", from its form code.
        String flow = "Equip" + n.substring(0, 1) + n.substring(1).toLowerCase() + "type";
        assertTrue(read(src, "controller/" + flow + "Controller.java").contains("public Map<String, Object> addbpm("));
        String flowService = read(src, "service/" + flow + "Service.java");
        // The bpmVar column becomes a process variable, sub rows get the main row's id as their
        // foreign key, and the form parameter "days" appears in the service.
        assertTrue(flowService, flowService.contains("variables.put(\"LOOKUP_TYPE\", dto.getLOOKUP_TYPE())")
                && flowService.contains("sub.setSYS_LOOKUP_TYPE_ID(id)") && flowService.contains("paraName=days"));
        // The datatable's id "lookups" names the method that loads the sub rows of a main row.
        assertTrue(read(src, "service/" + flow + "PluginService.java").contains("getSubListlookups(String comId)"));
        // A flow form writes an add page and script besides its main page, script and print page.
        for (String file : new String[] {"type.jsp", "type.js", "typePrint.jsp", "typeAdd.jsp", "typeAdd.js"}) {
            read(web, n.toLowerCase() + file);
        }

        // View classes are named "Equip" plus the view code.
        String viewController = read(src, "controller/Equip" + n + "v1Controller.java");
        assertTrue(viewController, viewController.contains("selectTableDatatbDEMO_EQUIP(") && viewController.contains("exportTableData"));
        String viewService = read(src, "service/Equip" + n + "v2Service.java");
        // The deptid transform fills the department name, and the two sort columns join into one
        // order clause.
        assertTrue(viewService, viewService.contains("sysDeptAPI.getSysDeptNameBySysDeptId")
                && viewService.contains("example.setORG_IDENTITY(") && viewService.contains("\"SYS_DEPT_ID desc, NAME asc \""));
        // The view's script loads its grid from the controller method named after the table
        // element id.
        assertTrue(read(web, n + "v1.js").contains("url: 'com/demo/Equip" + n + "v1Controller/selectTableDatatbDEMO_EQUIP'"));
        read(web, n + "v1.jsp");
        read(web, n + "v2.jsp");

        // The multi form saves its row and sub rows through its own classes; its page loads sub rows from its plugin method.
        String multi = "Equip" + n.substring(0, 1) + n.substring(1).toLowerCase() + "multi";
        String multiService = read(src, "service/" + multi + "Service.java");
        // The multi service inserts the main row through the table's service and then sets the
        // foreign key on each sub row.
        assertTrue(multiService, multiService.contains("sysLookupTypeService.insert(dto)") && multiService.contains("sub.setSYS_LOOKUP_TYPE_ID(id)"));
        assertTrue(read(src, "controller/" + multi + "PluginController.java").contains("@RequestMapping(value=\"/getSubListml\")"));
        String multiPage = read(web, n.toLowerCase() + "multi.jsp");
        String save = "${pageContext.request.contextPath}/com/demo/" + multi + "Controller/save\"";
        // save ends with a closing quote, so the first check also pins the action attribute
        // sitting right before data-insert-url with the same URL.
        assertTrue(multiPage, multiPage.contains("action=\"" + save + " data-insert-url=\"" + save)
                && multiPage.contains(multi + "PluginController/getSubListml?subTableName=SYS_LOOKUP\""));
        // The version-1 view's grid loads, and its table and tree delete, through their own generated methods.
        String treeController = read(src, "controller/Equip" + n + "v4Controller.java");
        assertTrue(treeController, treeController.contains("deleteTreeNodetr" + n + "(String ids)")
                && treeController.contains("deleteTableRowtbDEMO_EQUIP(String ids)"));
        String treeService = read(src, "service/Equip" + n + "v4Service.java");
        // Its user-defined transform goes through EformCommonUtils.instancetrans with an empty
        // argument.
        assertTrue(treeService, treeService.contains("public int deleteTreeNodetr" + n + "(String ids)")
                && treeService.contains("TransferColInterface event = EformCommonUtils.instancetrans(\"\")"));
        String treeJs = read(web, n + "v4.js");
        String base = "com/demo/Equip" + n + "v4Controller/";
        // The version-1 script deletes and exports through the view's own controller, and never
        // through bpmsCRUDClient/delete.
        assertTrue(treeJs, treeJs.contains("url: '" + base + "selectTableDatatbDEMO_EQUIP'")
                && treeJs.contains("url: '" + base + "deleteTreeNodetr" + n + "?tableName=EFORM_TYPE'")
                && treeJs.contains("url: '" + base + "deleteTableRowtbDEMO_EQUIP?tableName=") && !treeJs.contains("bpmsCRUDClient/delete")
                && treeJs.contains("url = '" + base + "exportTableDatatbDEMO_EQUIP/1'"));
        assertTrue(treeController.contains("@RequestMapping(value=\"/exportTableDatatbDEMO_EQUIP/*\")"));

        // All the Java written compiles against this module (e.g. the user-defined conversion of the v4 grid's column).
        String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // -proc:none skips annotation processing, and classes go to a new temporary folder, so
        // only the generated sources are compiled.
        List<String> args = new ArrayList<>(Arrays.asList("-proc:none", "-nowarn", "-encoding", "UTF-8", "-d", root.newFolder().getPath(),
                "-cp", classpath));
        Files.walk(src.toPath()).filter(path -> path.toString().endsWith(".java")).forEach(path -> args.add(path.toString()));
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // Exit code 0 means every generated source compiled, and the captured compiler errors
        // become the failure message.
        assertEquals(errors.toString(), 0, ToolProvider.getSystemJavaCompiler().run(null, null, errors, args.toArray(new String[0])));

        // A view whose content has no schema is not read: no entity comes back.
        String bare = view(n + "v3", component, "DEMO_EQUIP", null, null);
        assertTrue(body(postText(GEN + "parseEformView/v1", bare)).isNull());

        // Forms and views are removed before the component and type they belong to; each view
        // delete must return result 1.
        delete("EformFormInfo", equipForm, typeForm, multiForm);
        for (String viewId : new String[] {equipView, userView, treeView, bare}) {
            assertEquals(1, json(postForm(VIEW + "deleteEformFormView", form("id", viewId))).get("result").asInt());
        }
        delete("EformComponent", component);
        delete("EformType", type);
    }
}
