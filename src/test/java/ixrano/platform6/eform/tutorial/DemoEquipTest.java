/*
 * Drives the demo equipment controller through its operation URLs. save posts a record as JSON in
 * a single data form field, and page reads the first page of records filtered on EQUIP_VALUE. The
 * tests then delete a record, update one under a version check, and read a field back through the
 * tutorial REST API. Each test filters on a value made unique with System.nanoTime(), so the
 * totals it asserts count only its own records.
 */
package ixrano.platform6.eform.tutorial;

import static ixrano.platform6.eform.WebApp.get;
import static ixrano.platform6.eform.WebApp.json;
import static ixrano.platform6.eform.WebApp.postForm;
import static ixrano.platform6.eform.WebApp.postJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** The demo-equipment ledger through the pages' URLs, and the tutorial REST. */
public class DemoEquipTest {
    private static final String OP = "/platform/eform/tutorial/demoequip/DemoEquipController/operation/";

    /**
     * An empty id is sent for a new record. The map is serialized to JSON and posted as the only
     * form field, data.
     */
    private static String save(String code, String value) throws Exception {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("id", "");
        data.put("equipCode", code);
        data.put("equipName", "设备" + code);
        data.put("equipValue", value);
        return postForm(OP + "save", Collections.singletonMap("data", postJsonText(data)));
    }

    private static String postJsonText(Object o) {
        return ixrano.platform6.commons.utils.JsonHelper.getInstance().writeValueAsString(o);
    }

    /**
     * The filter is a JSON array of field, op and value conditions, URL-encoded into the query.
     * Only page 1 is asked for, with up to 10 rows.
     */
    private static JsonNode page(String value) throws Exception {
        String sfn = "[{\"field\":\"EQUIP_VALUE\",\"op\":\"=\",\"value\":\"" + value + "\"}]";
        return json(get(OP + "getDemoEquipsByPage?page=1&rows=10&sdfConditons=" + URLEncoder.encode(sfn, "UTF-8")));
    }

    @Test
    public void savePageDeleteAndReadTheCodeOverRest() throws Exception {
        String value = "computer" + System.nanoTime();
        assertEquals("success", json(save("PC-1", value)).get("flag").asText());
        assertEquals("success", json(save("PC-2", value)).get("flag").asText());

        JsonNode page = page(value);
        assertEquals(2, page.get("total").asInt());
        assertEquals(2, page.get("rows").size());
        String firstId = page.get("rows").get(0).get("id").asText();

        // delete takes a JSON array of ids as its body. After one of the two records goes, total
        // is 1. getName then answers that remaining record's equipCode, looked up by the value, in
        // responseBody.
        assertEquals("success", json(postJson(OP + "delete", new String[] {firstId})).get("flag").asText());
        JsonNode left = page(value);
        assertEquals(1, left.get("total").asInt());
        assertEquals(left.get("rows").get(0).get("equipCode").asText(),
                json(get("/api/platform6/eform/tutorial/getName/v1/" + value)).get("responseBody").asText());

        assertTrue(get("/platform/eform/tutorial/demoequip/DemoEquipController/DemoEquipInfo")
                .contains("/platform/eform/tutorial/demoequip/DemoEquipController/operation/"));
    }

    @Test
    public void anUpdateOfAStaleVersionIsRefused() throws Exception {
        String value = "stale" + System.nanoTime();
        save("OLD", value);
        JsonNode row = page(value).get("rows").get(0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", row.get("id").asText());
        data.put("equipCode", "NEW");
        // A version 5 above the stored one is answered with failure. Resending with the stored
        // version succeeds, and the Detail page then shows NEW.
        data.put("version", row.get("version").asLong() + 5);
        JsonNode answer = json(postForm(OP + "save", Collections.singletonMap("data", postJsonText(data))));
        assertEquals("failure", answer.get("flag").asText());

        data.put("version", row.get("version").asLong());
        assertEquals("success", json(postForm(OP + "save", Collections.singletonMap("data", postJsonText(data)))).get("flag").asText());
        assertTrue(get(OP + "Detail/" + row.get("id").asText()).contains("NEW"));
    }
}
