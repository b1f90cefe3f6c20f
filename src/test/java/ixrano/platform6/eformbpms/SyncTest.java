/*
 * Tests the sync service end to end. It builds a type under a root type, a component, a sub form,
 * a main form whose design holds a text box, a form-box naming the sub form and a datatable, a
 * view, and a button. It records each written row's VERSION, pushes the form and then the view to
 * a fresh data source id, and checks how far each version rose and which pushes the client
 * records. It then pushes an unknown sync type, which must change nothing. The helpers read the
 * app's database directly over JDBC, and the test's own objects are deleted at the end.
 */
package ixrano.platform6.eformbpms;

import static ixrano.platform6.eform.WebApp.form;
import static ixrano.platform6.eform.WebApp.get;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static ixrano.platform6.eform.WebApp.postJson;
import static ixrano.platform6.eformbpms.ManageTest.addComponent;
import static ixrano.platform6.eformbpms.ManageTest.addForm;
import static ixrano.platform6.eformbpms.ManageTest.addType;
import static ixrano.platform6.eform.WebApp.bean;
import static ixrano.platform6.eformbpms.ManageTest.body;
import static ixrano.platform6.eformbpms.ManageTest.delete;
import static ixrano.platform6.eformbpms.MarcoLinkageImportTest.CONTENT;
import static ixrano.platform6.eformbpms.ViewRenderTest.VIEW;
import static ixrano.platform6.eformbpms.ViewRenderTest.span;
import static ixrano.platform6.eformbpms.ViewRenderTest.table;
import static ixrano.platform6.eformbpms.ViewRenderTest.view;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import stubs.Settings;

/**
 * A form (with the sub form its form-box names) and a view pushed to a target data source (the one
 * configured database) and to the client module, whose stand-in records each push.
 */
public class SyncTest {
    static final String SYNC = "/api/platform6/eform/sync/doSyncData/v1";

    /** The rows of a query on the app's database, each row its columns joined by "|". */
    static List<String> rows(String query, String... args) throws Exception {
        List<String> rows = new ArrayList<>();
        // Each call opens its own connection from the jdbc settings, and try-with-resources closes
        // the statement and the connection even when the query fails.
        try (Connection db = DriverManager.getConnection(Settings.get("jdbc.url"), Settings.get("jdbc.username"),
                Settings.get("jdbc.password")); PreparedStatement st = db.prepareStatement(query)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters are 1-based, and every argument is bound as a string in order,
                // so the number of args must match the query's placeholders.
                st.setString(i + 1, args[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    StringBuilder row = new StringBuilder();
                    for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                        // A row with SYNC_TYPE "eform" and OBJECT_ID "abc" becomes "eform|abc"; a
                        // SQL NULL column is appended as the text "null".
                        row.append(c > 1 ? "|" : "").append(rs.getString(c));
                    }
                    rows.add(row.toString());
                }
            }
        }
        return rows;
    }

    /** The pushes the client stand-in received for a target data source, as "type|id". */
    static List<String> received(String datasource) throws Exception {
        return rows("SELECT SYNC_TYPE, OBJECT_ID FROM EFORMCLIENT_SYNC_RECEIVED WHERE DATASOURCE_ID = ?", datasource);
    }

    static String version(String table, String id) throws Exception {
        // The table name is concatenated into the SQL and only the id is bound; get(0) throws when
        // no row has that id, so callers pass ids of rows known to exist.
        return rows("SELECT VERSION FROM " + table + " WHERE ID = ?", id).get(0);
    }

    /** Saves a form's design of version 1 through its designer page: its controls in the editor's body. */
    static void design(String formId, String controls) throws Exception {
        ManageTest.saveDesign(get(ManageTest.BM + "designEformFormInfo/" + formId),
                "<div class=\"mce-content-body\"><table style=\"width:600px\"><tbody><tr><td>" + controls + "</td></tr></tbody></table></div>");
    }

    static String control(String json) {
        // The JSON is placed as given, without escaping, so callers must pass well-formed
        // attribute JSON; the outer span gets no domType class, unlike PublishTest.control.
        return "<span class=\"element\"><span class=\"eleattr-span\" style=\"display:none\">" + json + "</span></span>";
    }

    static void sync(String datasource, Object data) throws Exception {
        // The answer is unwrapped and discarded, because the test judges a push only by the rows
        // and versions it leaves in the database.
        body(postJson(SYNC, bean("dto1", datasource, "dto2", data)));
    }

    @Test
    public void aFormWithItsSubFormAndAViewAreSyncedAndAnUnknownTypeIsNot() throws Exception {
        // The nanoTime suffix keeps names, and the data source id built from them, unique from one
        // run to the next.
        String n = "Y" + System.nanoTime();
        String root = addType(n + "根", "-1");
        String type = addType(n, root);
        String component = addComponent(n, type);
        String sub = addForm(n + "Sub", component, "SYS_ROLE");
        design(sub, control("{\"domType\":\"text-box\",\"colName\":\"ROLE_NAME\"}"));
        String main = addForm(n + "Main", component, "DEMO_EQUIP");
        // with a sub table: the design's relation and its columns' settings are saved with it
        design(main, control("{\"domType\":\"text-box\",\"colName\":\"EQUIP_NAME\"}")
                + control("{\"domType\":\"form-box\",\"formid\":\"" + sub + "\"}") + PublishTest.control("datatable",
                "subTableName", "SYS_ROLE", "fkColName", "ROLE_ID", "colList", "[{\"colName\":\"ROLE_NAME\"}]"));
        String viewId = view(n + "v", component, "bootstrap", "<view id=\"{viewId}\" version=\"1\">" + table("tb" + n, "设备")
                + "</view>", span("tb" + n));
        // The id of the main form's saved design, which is the key used to find its table relation
        // and its custom button.
        String tabForm = body(postJson("/api/platform6/eform/cbbtabform/getByEntity/v1", bean("eformFormInfoId", main)))
                .get("id").asText();
        // a button of the design
        body(postJson("/api/platform6/eform/eformCustomButton/save/v1", bean("buttonName", "审核", "buttonCode", "audit",
                "isDefault", "N", "formId", main, "tabFormId", tabForm)));
        String relation = body(postJson("/api/platform6/eform/tablerelation/list/v1", bean("targetId", tabForm))).get(0)
                .get("id").asText();
        String detail = body(postJson("/api/platform6/eform/coldetail/get/v1", bean("formInfoId", main))).get(0).get("id").asText();
        String button = body(postJson("/api/platform6/eform/eformCustomButton/search/v1", bean("tabFormId", tabForm))).get(0)
                .get("id").asText();
        String contentId = body(postJson(CONTENT + "selectList/v1", bean("viewId", viewId))).get(0).get("id").asText();
        // Each pair names a table and a row id whose VERSION is read before the pushes and
        // compared afterwards.
        String[][] written = {{"EFORM_FORM_INFO", main}, {"EFORM_FORM_INFO", sub}, {"EFORM_TAB_FORM", tabForm},
            {"EFORM_TABLE_RELATION", relation}, {"EFORM_TAB_COLUMNS_DETAIL", detail}, {"EFORM_CUSTOM_BUTTON", button},
            {"EFORM_COMPONENT", component}, {"EFORM_TYPE", type}, {"EFORM_VIEW_INFO", viewId}, {"EFORM_VIEW_CONTENT", contentId}};
        String[] before = new String[written.length];
        for (int i = 0; i < written.length; i++) {
            before[i] = version(written[i][0], written[i][1]);
        }

        String datasource = "DS" + n;
        sync(datasource, bean("syncType", "eform", "formId", main));
        sync(datasource, bean("syncType", "view", "viewId", viewId));
        // Each row was written to the target (the configured database) over itself, through its version check: the
        // component and its type (the root type is not sent) once per push.
        for (int i = 0; i < written.length; i++) {
            String table = written[i][0];
            // Main form, sub form and view were all created with this component, so its row and
            // its type's row are expected to rise by three; a version of 4 should become 7, while
            // every other row rises by exactly 1.
            int times = "EFORM_COMPONENT".equals(table) || "EFORM_TYPE".equals(table) ? 3 : 1;
            assertEquals(table + " " + written[i][1], Long.parseLong(before[i]) + times,
                    Long.parseLong(version(table, written[i][1])));
        }
        // Compared as sets, so the order in which the pushes were recorded does not matter, but a
        // repeated record would not be noticed.
        assertEquals(new HashSet<>(Arrays.asList("eform|" + main, "eform|" + sub, "view|" + viewId)),
                new HashSet<>(received(datasource)));

        String synced = version("EFORM_FORM_INFO", main);
        // "report" is not a type the push handles, so the received count stays at 3 and the main
        // form's version stays as it was after the eform push.
        sync(datasource, bean("syncType", "report", "formId", main));
        assertEquals(3, received(datasource).size());
        assertEquals(synced, version("EFORM_FORM_INFO", main));

        // Forms and the view go first, then the component, then the type before the root it was
        // created under, so each object is removed before the one it belongs to.
        delete("EformFormInfo", main, sub);
        assertEquals(1, json(postForm(VIEW + "deleteEformFormView", form("id", viewId))).get("result").asInt());
        delete("EformComponent", component);
        delete("EformType", type, root);
    }
}
