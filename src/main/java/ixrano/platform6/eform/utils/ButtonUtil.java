/*
 * Looks up the custom buttons of a table or form model. Each list is kept as JSON in Redis, and a
 * miss falls back to a REST search on the eform host. Both public lookups build a query entity and
 * share one private loader keyed only by the id, so table ids and form model ids use the same key
 * prefix. addDefaultFormButtons posts to the eform host and then drops the form model's cached
 * list, so the next lookup fetches it again.
 */
package ixrano.platform6.eform.utils;

import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.eform.cache.RedisClient;
import ixrano.platform6.eform.dto.EformCustomButton;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ButtonUtil {

    /**
     * Appended to the eform REST host. The search takes an EformCustomButton whose set fields act
     * as the filter.
     */
    private static String LIST_BUTTON = "/api/platform6/eform/eformCustomButton/search/v1";

    private static String ADD_DEFAULT_BUTTONS = "/api/platform6/eform/eformCustomButton/addDefaultButtons/v1";

    static Logger logger = LoggerFactory.getLogger(ButtonUtil.class);

    @Autowired
    private RedisClient redisClient;

    /**
     * @param tableId 表ID
     * @return 按钮列表
     * @throws Exception 描述 ：根据表ID获取自定义按钮，优先读取缓存
     */
    public List<EformCustomButton> getAllCustomButton(String tableId) throws Exception {
        // Only tableId is set, so the REST search filters on the table. The same id also forms the
        // cache key.
        EformCustomButton entity = new EformCustomButton();
        entity.setTableId(tableId);
        return getAllCustomButton(tableId, entity);
    }

    /**
     * @param tabFormId 表单模型ID
     * @return 按钮列表
     * @throws Exception 描述 ：根据表单模型ID获取自定义按钮，优先读取缓存
     */
    public List<EformCustomButton> getAllCustomButtonByTabFormId(String tabFormId) throws Exception {
        EformCustomButton entity = new EformCustomButton();
        entity.setTabFormId(tabFormId);
        return getAllCustomButton(tabFormId, entity);
    }

    /**
     * @param formInfoId 表单ID
     * @param tabFormId  表单模型ID
     * @throws Exception 描述 ：为表单模型添加默认按钮
     */
    public void addDefaultFormButtons(String formInfoId, String tabFormId) throws Exception {
        // dto1 carries the form id and dto2 the form model id. The returned count is not read.
        Muti2Bean<String, String> bean = new Muti2Bean<String, String>();
        bean.setDto1(formInfoId);
        bean.setDto2(tabFormId);
        RestClient.doPost(RestClientConfig.getRestHost("eform") + ADD_DEFAULT_BUTTONS, bean,
                new GenericType<ResponseMsg<Integer>>() {
                });
        // Must come after the post. A list cached before the defaults were added would hide them
        // until the key expires.
        deleteCustomButtonCache(tabFormId);
    }

    private List<EformCustomButton> getAllCustomButton(String id, EformCustomButton entity) throws Exception {
        // One key per id, with nothing to show whether it is a table id or a form model id.
        String key = "platform6:eform:button:" + id;
        String json = redisClient.getObjectByKey(key);

        // Jackson writes a null list as "null", so a cached null response counts as a miss and
        // triggers a fresh REST call.
        if (json != null && !"null".equals(json)) {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(json, new TypeReference<List<EformCustomButton>>() {
            });
        } else {
            String restHost = RestClientConfig.getRestHost("eform");
            String restURL = restHost + LIST_BUTTON;
            ResponseMsg<List<EformCustomButton>> responseMsg = RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<List<EformCustomButton>>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                logger.debug("调用rest服务成功：" + restURL);
            } else {
                // A non-200 reply is only logged. Its body is still cached and returned.
                logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
            }
            List<EformCustomButton> result = responseMsg.getResponseBody();
            ObjectMapper objectMapper = new ObjectMapper();
            // The expiry is 15 * 60 = 900 in the Redis client's unit, so a server-side change can
            // take that long to show unless the key is deleted.
            redisClient.putObjectWithExpire(key, objectMapper.writeValueAsString(result), 15 * 60L);
            return result;
        }
    }

    /**
     * @param tableId   表ID
     * @param code      按钮代码
     * @param isDefault 是否默认
     * @return EformCustomButton 按钮对象
     * @throws Exception 描述 ：根据按钮代码查询自定义按钮
     */
    public EformCustomButton getCustomButtonByCode(String tableId, String code, String isDefault) throws Exception {
        List<EformCustomButton> buttonList = this.getAllCustomButton(tableId);
        // Returns the first button whose code and default flag both match exactly. It returns null
        // when the list is empty or nothing matches.
        if (buttonList.size() > 0) {
            for (EformCustomButton eformCustomButton : buttonList) {
                if (eformCustomButton.getButtonCode().equals(code) && eformCustomButton.getIsDefault().equals(isDefault)) {
                    return eformCustomButton;
                }
            }
        }
        return null;
    }

    /**
     * @param tableId   表ID
     * @param isDefault 是否默认
     * @return 按钮列表
     * @throws Exception 描述 ：获取表下所有按钮
     */
    public List<EformCustomButton> getCustomButton(String tableId, String isDefault) throws Exception {
        List<EformCustomButton> buttonList = this.getAllCustomButton(tableId);
        List<EformCustomButton> result = new ArrayList<EformCustomButton>();
        // An empty list gives null, but a non-empty list with no match gives an empty list, so
        // callers must handle both.
        if (buttonList.size() > 0) {
            for (EformCustomButton eformCustomButton : buttonList) {
                if (eformCustomButton.getIsDefault().equals(isDefault)) {
                    result.add(eformCustomButton);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Also called with a form model id, since both lookups share this key prefix.
     */
    public void deleteCustomButtonCache(String tableId) {
        redisClient.delObjectByKey("platform6:eform:button:" + tableId);
    }
}
