/*
 * Acts as a read-through Redis cache for eform metadata: table columns, column display attributes,
 * table definitions, form info, tab forms, and view info and content. Each getter reads a key
 * under "platform6:eform:" and deserialises it on a hit. On a miss it loads from the database
 * utility, a view service or a REST endpoint on the "eform" host, and stores the JSON with an
 * expiry of 900. A cached string "null" counts as a miss. The attribute lookup reuses the column
 * cache, and the export builders reuse the tab form and view content caches.
 */
package ixrano.platform6.eformbpms.utils;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.db.dbtablecol.dto.DbTableColDTO;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.eform.cache.RedisClient;
import ixrano.platform6.eform.dto.EformTabColumnsDetail;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eform.service.IEformTabColumnsDetailService;
import ixrano.platform6.eform.service.IEformTableRelationService;
import ixrano.platform6.eform.utils.ButtonUtil;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.dto.EformViewContent;
import ixrano.platform6.eformbpms.dto.EformViewInfo;
import ixrano.platform6.eformbpms.service.EformViewContentService;
import ixrano.platform6.eformbpms.service.EformViewInfoService;
import ixrano.platform6.eformbpms.vo.EformDomAttr;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BpmsCacheUtils {
    private static final String GET_FORM = "/api/platform6/eform/manage/getEformFormInfo/v1";
    /**
     * Serves both the single-column lookup and the whole-form lookup; which one depends on the
     * fields set in the posted detail.
     */
    private static final String GET_FORM_ATTR = "/api/platform6/eform/coldetail/get/v1";
    static Logger logger = LoggerFactory.getLogger(BpmsCacheUtils.class);
    @Autowired
    private DbControlUtil dbContrlUtil;
    @Autowired
    private SysLookupAPI sysLookupAPI;
    @Autowired
    private RedisClient redisClient;
    @Autowired
    private EformViewInfoService eformViewInfoService;
    @Autowired
    private EformViewContentService eformViewContentService;
    @Autowired
    private IEformTableRelationService tableRelationService;
    @Autowired
    private IEformTabColumnsDetailService columnsDetailService;
    @Autowired
    private ButtonUtil buttonUtil;

    /**
     * Read-through cache keyed by table id; for example, table "T1" uses key
     * "platform6:eform:column:T1".
     */
    public List<DbTableColDTO> getColumnsBytableId(String tableId) throws Exception {
        //先从缓存取
        String json = null;
        json = redisClient.getObjectByKey("platform6:eform:column:"+tableId);
        // Jackson writes a null value as the text "null", so a cached null is treated as a miss
        // and reloaded.
        if(json!=null && !("null").equals(json)){
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(json, new TypeReference<List<DbTableColDTO>>(){});
        }
        List<DbTableColDTO> colunmsByTableId = dbContrlUtil.getColunmsByTableId(tableId);

        ObjectMapper objectMapper = new ObjectMapper();
        // The list is stored whatever it holds, with an expiry of 900 in RedisClient's units.
        redisClient.putObjectWithExpire("platform6:eform:column:"+tableId,objectMapper.writeValueAsString(colunmsByTableId),900);

        return colunmsByTableId;

    }

    /**
     * Not cached. Posts a detail carrying both the column id and the form id, takes the first
     * element of the returned list, and returns null when the body is null or empty.
     */
    public EformTabColumnsDetail getColAttrByColId(String colId,String formInfoId) throws Exception {

        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + GET_FORM_ATTR;
        EformTabColumnsDetail para = new EformTabColumnsDetail();
        para.setColumnId(colId);
        para.setFormInfoId(formInfoId);
        ResponseMsg<List<EformTabColumnsDetail>> responseMsg = RestClient.doPost(restURL, para,
                new GenericType<ResponseMsg<List<EformTabColumnsDetail>>>() {
                });

        // A non-200 code is only logged; the body is still read below.
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);

        } else {
            logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());

        }
        List<EformTabColumnsDetail> responseBody = responseMsg.getResponseBody();

        if(responseBody!=null && responseBody.size()>0)
            return responseBody.get(0);
        else
            return null;

    }

    /**
     * Cached per table and form; for example, table "T1" and form "F1" use
     * "platform6:eform:columnattr:T1:F1". On a miss it posts only the form id, indexes the
     * returned details by column id and pairs them with the table's columns. A null or empty body
     * returns null and is not cached.
     */
    public List<EformDomAttr> getColAttrByFormId(String formInfoId,String tableId) throws Exception {

        //先从缓存取
        String json = null;
        json = redisClient.getObjectByKey("platform6:eform:columnattr:"+tableId+":"+formInfoId);
        if(json!=null && !("null").equals(json)){
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(json, new TypeReference<List<EformDomAttr>>(){});
        }

        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + GET_FORM_ATTR;
        EformTabColumnsDetail para = new EformTabColumnsDetail();
        para.setFormInfoId(formInfoId);
        ResponseMsg<List<EformTabColumnsDetail>> responseMsg = RestClient.doPost(restURL, para,
                new GenericType<ResponseMsg<List<EformTabColumnsDetail>>>() {
                });

        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);

        } else {
            logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());

        }
        List<EformTabColumnsDetail> responseBody = responseMsg.getResponseBody();
        if(responseBody!=null && responseBody.size()>0) {
            ObjectMapper objectMapper = new ObjectMapper();

            //写缓存
            Map<String, EformTabColumnsDetail> rs = convertListToMap(responseBody);
            // The columns may come from the column cache, so the stored result mixes two cache
            // lifetimes.
            List<DbTableColDTO> columns = getColumnsBytableId(tableId);
            List<EformDomAttr> eformDomAttrList = getEformDomAttrList(columns, rs);
            redisClient.putObjectWithExpire("platform6:eform:columnattr:"+tableId+":"+formInfoId,objectMapper.writeValueAsString(eformDomAttrList),900);
            return eformDomAttrList;
        }

        else
            return null;

    }

    /**
     * Only a non-null table is cached, so an unknown name goes to the database on every call.
     */
    public DbTable getTableBytableName(String tableName) throws Exception {
        //先从缓存取
        String json = null;
        json = redisClient.getObjectByKey("platform6:eform:dbtable:"+tableName);
        if(json!=null && !("null").equals(json)){
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(json, DbTable.class);
        }
        DbTable eformtables = dbContrlUtil.selectDbTableByTableName(tableName);
        if(eformtables!= null) {
            ObjectMapper objectMapper = new ObjectMapper();
            redisClient.putObjectWithExpire("platform6:eform:dbtable:" + tableName, objectMapper.writeValueAsString(eformtables), 900);
        }
        return eformtables;
    }

    public DbTable getTablesBytableId(String tableId) throws Exception {
        //先从缓存取
        String json = null;
        // Uses the same key prefix as the lookup by name: a table's id is its name in the catalogue.
        json = redisClient.getObjectByKey("platform6:eform:dbtable:"+tableId);
        if(json!=null && !("null").equals(json)){
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(json, DbTable.class);
        }
        // A null result is also stored, as the text "null", which the read check above treats as a
        // miss.
        DbTable eformtables = dbContrlUtil.selectDbTable(tableId);

        ObjectMapper objectMapper = new ObjectMapper();
        redisClient.putObjectWithExpire("platform6:eform:dbtable:"+tableId,objectMapper.writeValueAsString(eformtables),900);

        return eformtables;

    }

    /**
     * Takes a full key, for example one built like those above, so callers can drop a single
     * cached entry.
     */
    public void del(String key) throws Exception{
        redisClient.delObjectByKey(key);
    }

    /**
     * The form id itself is the POST body. When the body is null, a new empty EformFormInfo is
     * returned without caching, so callers get a non-null object.
     */
    public EformFormInfo getFormInfoByFormId(String formId) throws Exception {

        String key = "platform6:eform:formInfo:"+formId;
        //先从缓存取
        String json = null;
        json = redisClient.getObjectByKey(key);
        if(json!=null && !("null").equals(json)){
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(json, EformFormInfo.class);
        }



        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + GET_FORM;
        ResponseMsg<EformFormInfo> responseMsg = RestClient.doPost(restURL, formId,
                new GenericType<ResponseMsg<EformFormInfo>>() {
                });

        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);

        } else {
            logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());

        }
        EformFormInfo eformFormInof = new EformFormInfo();

        if(responseMsg.getResponseBody() != null){
            eformFormInof = responseMsg.getResponseBody();

            ObjectMapper objectMapper = new ObjectMapper();
            redisClient.putObjectWithExpire(key,objectMapper.writeValueAsString(eformFormInof),900);
        }

        return eformFormInof;
    }

    public EformTabForm getRestEformTabForm(String formId) throws Exception {
        // A null version produces the key without a version suffix.
        return getRestEformTabForm(formId, null);
    }

    /**
     * The tab form of a form at a version (null: the service's choice), cached per version.
     */
    public EformTabForm getRestEformTabForm(String formId, String version) throws Exception {
        // Form "F1" uses "platform6:eform:formtabform:F1" without a version and
        // "platform6:eform:formtabform:F1:2" with version "2".
        String key = "platform6:eform:formtabform:"+formId+(version == null ? "" : ":" + version);
        //先从缓存取
        String json = null;
        json = redisClient.getObjectByKey(key);
        if(json!=null && !("null").equals(json)){
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(json, EformTabForm.class);
        }
        String restHost = RestClientConfig.getRestHost("eform");
        EformTabForm entity = new EformTabForm();
        entity.setEformFormInfoId(formId);
        // The version travels to the service in attribute08; null leaves it unset there.
        entity.setAttribute08(version);
        String restURL = restHost + "/api/platform6/eform/cbbtabform/getByEntity/v1";
        ResponseMsg<EformTabForm> responseMsg = RestClient.doPost(restURL, entity,
                new GenericType<ResponseMsg<EformTabForm>>() {
                });

        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);

        } else {
            logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());

        }

        ObjectMapper objectMapper = new ObjectMapper();
        // The body is cached even when null; its "null" text is then a miss on the next read.
        redisClient.putObjectWithExpire(key,objectMapper.writeValueAsString(responseMsg.getResponseBody()),900);

        return responseMsg.getResponseBody();

    }

    /**
     * A view's info, cached under the key the view services clear ("platform6:eform:viewinfo:" + id).
     */
    public EformViewInfo getViewInfoById(String viewId) throws Exception {
        String key = "platform6:eform:viewinfo:" + viewId;
        String json = redisClient.getObjectByKey(key);
        if (json != null && !("null").equals(json)) {
            return JsonHelper.getInstance().readValue(json, EformViewInfo.class);
        }
        EformViewInfo viewInfo = eformViewInfoService.queryEformViewInfoByPrimaryKey(viewId);
        // Only found views are cached, so an unknown id is queried again on each call.
        if (viewInfo != null) {
            redisClient.putObjectWithExpire(key, JsonHelper.getInstance().writeValueAsString(viewInfo), 900);
        }
        return viewInfo;
    }

    /**
     * A view's content at a version, cached under the key the content service clears
     * ("platform6:eform:viewcontent:" + viewId + ":" + version).
     */
    public EformViewContent getViewContent(String viewId, String version) throws Exception {
        // A null version is concatenated as text, giving a key ending in ":null".
        String key = "platform6:eform:viewcontent:" + viewId + ":" + version;
        String json = redisClient.getObjectByKey(key);
        if (json != null && !("null").equals(json)) {
            return JsonHelper.getInstance().readValue(json, EformViewContent.class);
        }
        EformViewContent content = eformViewContentService.getEformViewContentByViewIdAndViewVersion(viewId, version);
        if (content != null) {
            redisClient.putObjectWithExpire(key, JsonHelper.getInstance().writeValueAsString(content), 900);
        }
        return content;
    }

    /**
     * Passes straight to the view service without caching.
     */
    public List<EformViewInfo> selectEformViewInfoList(EformViewInfo parm) {
        return eformViewInfoService.selectEformViewInfoList(parm);
    }

    /**
     * A form's definition in the order the import side reads it: the form, its tab form of the
     * current version, the tab form's relations, the form's column details, the tab form's buttons.
     */
    public List<Object> getEformExportXml(EformFormInfo formInfo) throws Exception {
        // The tab form must exist, since its id is read twice below; the version comes from the
        // form's current version.
        EformTabForm tabForm = getRestEformTabForm(formInfo.getId(), formInfo.getCurrentVersion());
        EformTableRelation relation = new EformTableRelation();
        relation.setTargetId(tabForm.getId());
        EformTabColumnsDetail detail = new EformTabColumnsDetail();
        detail.setFormInfoId(formInfo.getId());
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries, and
        // positions 0 to 4 hold the items in the order shown.
        return Arrays.<Object>asList(formInfo, tabForm, tableRelationService.searchEformTableRelation(relation),
                columnsDetailService.selectList(detail), buttonUtil.getAllCustomButtonByTabFormId(tabForm.getId()));
    }

    /**
     * A view's definition in the order the import side reads it: the view, its content of the
     * current version, the content's relations.
     */
    public List<Object> getViewExportXml(EformViewInfo viewInfo) throws Exception {
        // The content for the current version must exist, since its id becomes the relation
        // target.
        EformViewContent content = getViewContent(viewInfo.getId(), viewInfo.getCurrentVersion());
        EformTableRelation relation = new EformTableRelation();
        relation.setTargetId(content.getId());
        return Arrays.<Object>asList(viewInfo, content, tableRelationService.searchEformTableRelation(relation));
    }

    /**
     * If two details share a column id, the later one wins; HashMap also accepts a single null
     * column id.
     */
    private Map<String, EformTabColumnsDetail> convertListToMap(List<EformTabColumnsDetail> details) {

        Map<String, EformTabColumnsDetail> mappedDetail = new HashMap<>();
        for (EformTabColumnsDetail detail : details) {
            mappedDetail.put(detail.getColumnId(), detail);
        }

        return mappedDetail;
    }

    /**
     * The output follows the table's column order, and columns without a matching detail are left
     * out.
     */
    private List<EformDomAttr> getEformDomAttrList(List<DbTableColDTO> columns, Map<String, EformTabColumnsDetail> colDetails) throws Exception {
        List<EformDomAttr> attrList = new ArrayList<>();
        for (DbTableColDTO col : columns) {
            EformTabColumnsDetail colAttr = colDetails.get(col.getId());
            if (colAttr != null) {
                // The stored column detail is UTF-8 JSON bytes that deserialise into one attribute
                // item.
                String attrString = new String(colAttr.getColumnDetail(), "UTF-8");
                EformDomAttr item = JsonHelper.getInstance().readValue(attrString, EformDomAttr.class);
                // Length, name, type and uniqueness from the database column overwrite any values
                // that came from the JSON.
                item.setColLength(col.getColLength());
                item.setColName(col.getColName());
                item.setColType(col.getColType());
                item.setColIsUnique(col.getColIsUnique());
                attrList.add(item);
            }
        }
        return attrList;
    }



}
