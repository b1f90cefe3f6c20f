/*
 * Publishes a designed form that has one control of each kind under test plus a print button, then
 * saves a row through the published add page. Each control's handler is then called the way the
 * page's data-url attributes and script show, and its answer is checked against the saved row and
 * the design. Form building, row saving and SQL come from PublishTest, FormDataBpmsTest and
 * ManageTest. The photo blob and the process instance are written by SQL after the row exists,
 * because the handlers look them up by the row's comId. The @After hook removes published pages,
 * and the finally block removes the inserted macro even when an assertion fails.
 */
package ixrano.platform6.eformbpms;

import static ixrano.platform6.eform.WebApp.bean;
import static ixrano.platform6.eform.WebApp.form;
import static ixrano.platform6.eform.WebApp.get;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static ixrano.platform6.eform.WebApp.postJson;
import static ixrano.platform6.eformbpms.FormDataBpmsTest.CRUD;
import static ixrano.platform6.eformbpms.FormDataBpmsTest.comId;
import static ixrano.platform6.eformbpms.FormDataBpmsTest.row;
import static ixrano.platform6.eformbpms.ManageTest.body;
import static ixrano.platform6.eformbpms.ManageTest.sql;
import static ixrano.platform6.eformbpms.PublishTest.control;
import static ixrano.platform6.eformbpms.PublishTest.designedForm;
import static ixrano.platform6.eformbpms.PublishTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

import ixrano.platform6.eform.WebApp;
import ixrano.platform6.eformbpms.PublishTest.Form;

/**
 * The handlers that a published form page's controls and print button call, on a saved row.
 */
public class FormControlsTest {
    /**
     * Prefix of the control handlers; the macro, auto-code and print handlers live under CRUD
     * instead.
     */
    static final String PLUGIN = "/platform/eform/plugin/";

    @After
    public void removePublishedPages() throws Exception {
        // Runs after each test, failed ones included, so published pages don't outlive it.
        PublishTest.removePublished();
    }

    @Test
    public void theControlsOfAPublishedPageAnswerFromTheRowAndDesign() throws Exception {
        // id serves as the macro's id and name and as the prefix of the controls' dom ids, so
        // handlers are addressed as id+"V", id+"D" and id+"O".
        String id = "C" + System.nanoTime();
        // The auto-code control points at an absolute URL on this running app; the same path under
        // another host name is tried below.
        String autoCode = WebApp.url() + "/api/platform6/eform/tutorial/get/v1/EQ";
        // Registers a macro whose expression @{id} the marco-box text refers to; its
        // implementation class supplies the user name, so the text resolves to the prefix followed
        // by "admin".
        sql("INSERT INTO EFORM_TAB_MARCO (ID, MARCO_NAME, MARCO_IMPL, MARCO_TYPE, MARCO_EXP, CREATION_DATE) VALUES (?, ?, ?, ?, ?, NOW())",
                id, id, "ixrano.platform6.eformbpms.marco.MarcoCurrentUserName", "string", "@{" + id + "}");
        try {
            // The virtual box computes KIND*10+0.5 from the row; the row saved below must have
            // KIND 2 for the 20.5 asserted later, since 2*10+0.5 = 20.5.
            Form f = designedForm("BC", "N",
                    control("virtual-box", "domId", id + "V", "calculateValue", "[\"KIND\",\"*\",\"10\",\"+\",\"0.5\"]", "calculateCol", "[\"KIND\"]"),
                    control("dbfield-box", "domId", id + "D", "colName", "NAME"),
                    control("secret-box", "colName", "SECRET_LEVEL"),
                    control("photo-box", "colName", "PHOTO"),
                    control("bpmopinion-box", "domId", id + "O", "drawClass", "pad"),
                    control("marco-box", "colName", "MAKER", "marcoType", "string", "marco", "申请人@{" + id + "}"),
                    control("autocode-box", "colName", "CODE", "autoCode", autoCode, "autoIsEdit", "N"));
            // A custom button with code "print" gives the published page a data-url pointing at
            // toPrint.
            body(postJson("/api/platform6/eform/eformCustomButton/save/v1", bean("buttonName", "打印", "buttonCode", "print",
                    "isDefault", "N", "formId", f.formId, "tabFormId", f.tabFormId)));
            // Publishing comes after the design and the button so the page includes both.
            publish(f.formId, f.code);

            // the add page, and the row it saves
            String page = get(CRUD + "add?tableId=" + f.main + "&formInfoId=" + f.formId);
            // The add page carries a generated comId, which the save uses as the row id and every
            // handler below receives as formId.
            String comId = comId(page);
            Map<String, String> fields = row(f, "服务器", "2", "2024-05-06", null);
            fields.put("comId", comId);
            assertTrue(json(postForm(CRUD + "add", fields)).get("success").asBoolean());
            // PHOTO is added to the table only after the save and filled directly, and the photo
            // handlers read it by comId.
            sql("ALTER TABLE " + f.main + " ADD COLUMN PHOTO LONGBLOB");
            sql("UPDATE " + f.main + " SET PHOTO = ? WHERE ID = ?", "GIF89a-photo", comId);
            // A process instance whose FORM_ID is the row lets the opinion control show the
            // starting user, department and time.
            sql("INSERT INTO BPM_PROCESS_INSTANCE (ID, FORM_ID, PROCESS_DEF_ID, START_USER_ID, START_DEPT_ID, CREATION_DATE)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", id, comId, "PD-" + id, "1", "DEPT_ROOT", "2024-05-06 10:30:00");
            // The match stops before "?" so any query on the script URL is dropped; the script
            // text is needed to check the parameters the controls send.
            Matcher js = Pattern.compile("<script src=\"([^\"]+\\.js)\\?").matcher(page);
            assertTrue(page, js.find());
            String script = get(js.group(1));

            // each control's URL, as its script calls it
            for (String path : new String[] {PLUGIN + "getVirtualValue", PLUGIN + "getDbfieldValue", PLUGIN + "getSecretBox",
                PLUGIN + "drawIdeaStyleData", CRUD + "getMarcoValue", CRUD + "getAutoCode?colname=CODE"}) {
                assertTrue(path, page.contains("data-url=\"" + path + "\""));
            }
            // From the row's values this handler must answer with the computed 20.5, and the
            // dbfield handler with the saved name.
            assertEquals("20.5", postForm(PLUGIN + "getVirtualValue", form("domId", id + "V", "formId", comId)));
            assertEquals("服务器", postForm(PLUGIN + "getDbfieldValue", form("domId", id + "D", "formId", comId)));
            // An empty form post returns the secret levels, and the first three are checked in
            // order as code,name pairs.
            JsonNode levels = json(postForm(PLUGIN + "getSecretBox", form()));
            assertEquals("1,公开|2,内部|3,秘密", levels.get(0).get("lookupCode").asText() + "," + levels.get(0).get("lookupName").asText()
                    + "|" + levels.get(1).get("lookupCode").asText() + "," + levels.get(1).get("lookupName").asText()
                    + "|" + levels.get(2).get("lookupCode").asText() + "," + levels.get(2).get("lookupName").asText());
            // The photo URL is built as the page renders it, with an empty dbtableid; the stored
            // bytes come back unchanged and the type handler reports image/gif for them.
            String photo = PLUGIN + "getPhoto?colName=PHOTO&formId=" + comId + "&dbtableid=";
            assertTrue(page, page.contains("src=\"" + photo + "\""));
            assertEquals("GIF89a-photo", get(photo));
            assertEquals("image/gif", get(photo.replace("getPhoto", "getPhotoType")));
            // The opinion markup joins the dom id, drawClass and comId with the start user,
            // department and time cut to minutes.
            assertEquals("<div id=\"" + id + "O-opinion\" class=\"pad\" data-formid=\"" + comId + "\"><p>admin 信息部 2024-05-06 10:30</p></div>",
                    postForm(PLUGIN + "drawIdeaStyleData", form("domId", id + "O", "formId", comId)));
            // The script must send the macro text as designed, and the handler resolves @{id} to
            // the user name.
            assertTrue(script, script.contains("params.append(\"marco\", \"申请人@{" + id + "}\")"));
            assertEquals("申请人admin", postForm(CRUD + "getMarcoValue", form("marcoType", "string", "marco", "申请人@{" + id + "}")));
            assertTrue(script, script.contains("params.append(\"url\", \"" + autoCode + "\")"));
            String code = json(postForm(CRUD + "getAutoCode?colname=CODE", form("url", autoCode))).get("code").asText();
            // The generated code is "EQ:" followed by digits.
            assertTrue(code, code.matches("EQ:\\d+"));
            // The same service under another host name gives a null code, so the answer depends on
            // the URL's host and not only on its path.
            String elsewhere = autoCode.replace("127.0.0.1", "localhost");
            assertTrue(json(postForm(CRUD + "getAutoCode?colname=CODE", form("url", elsewhere))).get("code").isNull());

            // the print button opens the row's print page
            String print = CRUD + "toPrint?formInfoId=" + f.formId;
            // The print button's data-url carries only formInfoId, and the row id is appended when
            // the print page is opened.
            assertTrue(page, page.contains("data-url=\"" + print + "\""));
            String printPage = get(print + "&id=" + comId);
            assertTrue(printPage, printPage.contains("\"NAME\":\"服务器\"") && printPage.contains("name=\"comId\" value=\"" + comId + "\"")
                    && printPage.contains("window.print()"));
        } finally {
            // Removes the macro row on every path, so a failed run leaves no macro behind.
            sql("DELETE FROM EFORM_TAB_MARCO WHERE ID = ?", id);
        }
    }
}
