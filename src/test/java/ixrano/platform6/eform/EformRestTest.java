package ixrano.platform6.eform;

import static ixrano.platform6.eform.WebApp.bean;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postJson;
import static ixrano.platform6.eform.WebApp.postText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** The REST-only jobs: column details, table relations, design templates, the column-length push. */
public class EformRestTest {
    static final String API = "/api/platform6/eform/";

    static JsonNode body(String answer) {
        JsonNode msg = json(answer);
        assertEquals(msg.toString(), "200", msg.get("retCode").asText());
        return msg.get("responseBody");
    }

    @Test
    public void columnDetailsAndTheColumnLengthPush() throws Exception {
        String tabFormId = "TF" + System.nanoTime();
        String detail = Base64.getEncoder().encodeToString("{\"colName\":\"EQUIP_CODE\",\"colLength\":\"100\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(1, body(postJson(API + "coldetail/save/v1", bean("id", tabFormId + "1", "columnId", "DEMO_EQUIP.EQUIP_CODE",
                "tabFormId", tabFormId, "formInfoId", tabFormId, "columnDetail", detail))).asInt());
        body(postJson(API + "coldetail/save/v1", bean("id", tabFormId + "2", "columnId", "DEMO_EQUIP.EQUIP_NAME",
                "tabFormId", tabFormId, "formInfoId", tabFormId, "columnDetail", detail)));
        assertEquals(2, body(postJson(API + "coldetail/get/v1", bean("tabFormId", tabFormId))).size());

        assertEquals(0, body(postJson(API + "tabledefine/updateEformColumnLength/v1",
                bean("dto1", "DEMO_EQUIP", "dto2", "DEMO_EQUIP.EQUIP_CODE", "dto3", "64"))).asInt());
        JsonNode pushed = body(postJson(API + "coldetail/get/v1", bean("columnId", "DEMO_EQUIP.EQUIP_CODE", "tabFormId", tabFormId))).get(0);
        String pushedDetail = new String(Base64.getDecoder().decode(pushed.get("columnDetail").asText()), StandardCharsets.UTF_8);
        assertEquals("64", json(pushedDetail).get("colLength").asText());

        assertEquals(2, body(postText(API + "coldetail/deleteByTabFormId/v1", tabFormId)).asInt());
        assertEquals(0, body(postJson(API + "coldetail/get/v1", bean("tabFormId", tabFormId))).size());
    }

    @Test
    public void tableRelations() throws Exception {
        String target = "R" + System.nanoTime();
        body(postJson(API + "tablerelation/save/v1", bean("parentTableId", "P1", "childTableId", "C1", "fkColName", "FK_A", "targetId", target)));
        body(postJson(API + "tablerelation/save/v1", bean("parentTableId", "P1", "childTableId", "C2", "fkColName", "FK_B", "targetId", target)));
        JsonNode list = body(postJson(API + "tablerelation/list/v1", bean("targetId", target)));
        assertEquals(2, list.size());

        JsonNode first = list.get(0);
        body(postJson(API + "tablerelation/update/v1", bean("id", first.get("id").asText(), "version", first.get("version").asLong(), "fkColName", "FK_C")));
        assertEquals("FK_C", body(postJson(API + "tablerelation/list/v1", bean("id", first.get("id").asText()))).get(0).get("fkColName").asText());

        body(postText(API + "tablerelation/del/v1", first.get("id").asText()));
        assertEquals(1, body(postJson(API + "tablerelation/list/v1", bean("targetId", target))).size());
        JsonNode refused = json(postText(API + "tablerelation/del/v1", ""));
        assertEquals("删除失败！传入的参数主键为null", refused.get("errorDesc").asText());
    }

    @Test
    public void designTemplates() throws Exception {
        String name = "D" + System.nanoTime();
        body(postJson(API + "designtemplate/save/v1", bean("templateName", name)));
        body(postJson(API + "designtemplate/save/v1", bean("templateName", name + "x")));
        JsonNode saved = body(postJson(API + "designtemplate/list/v1", bean("templateName", name))).get(0);

        body(postJson(API + "designtemplate/update/v1", bean("id", saved.get("id").asText(), "templateName", name + "y", "version", saved.get("version").asLong())));
        assertTrue(body(postJson(API + "designtemplate/list/v1", bean("templateName", name + "y"))).get(0).get("version").asLong() > saved.get("version").asLong());
        assertEquals(1, body(postJson(API + "designtemplate/list/v1", bean("templateName", name + "x"))).size());

        body(postText(API + "designtemplate/del/v1", saved.get("id").asText()));
        assertEquals(0, body(postJson(API + "designtemplate/list/v1", bean("templateName", name + "y"))).size());
        assertTrue(json(postText(API + "designtemplate/del/v1", "")).get("errorDesc").asText().startsWith("删除失败"));
    }
}
