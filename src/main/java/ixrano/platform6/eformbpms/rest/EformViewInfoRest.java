/*
 * Serves list views over JSON: query, create, read, a cascade update and a cascade delete of a
 * view with its parts, and lookups of a data table and its columns. Each endpoint hands its input
 * to a service and wraps the result in a new ResponseMsg. Saving a view then creates its datagrid
 * row. The cascade update writes the view first and stops on a duplicate code, then the datagrid,
 * columns, buttons and search conditions. The cascade delete removes every part before the view
 * itself. The class holds no state but the injected beans.
 */
package ixrano.platform6.eformbpms.rest;

import ixrano.platform6.core.rest.msg.Muti6Bean;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.db.dbtablecol.dto.DbTableColDTO;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.service.IEformCustomButtonService;
import ixrano.platform6.eformbpms.dto.EformViewColumnInfo;
import ixrano.platform6.eformbpms.dto.EformViewDatagridInfo;
import ixrano.platform6.eformbpms.dto.EformViewInfo;
import ixrano.platform6.eformbpms.dto.EformViewSearchInfo;
import ixrano.platform6.eformbpms.service.EformViewColumnInfoService;
import ixrano.platform6.eformbpms.service.EformViewDatagridInfoService;
import ixrano.platform6.eformbpms.service.EformViewInfoService;
import ixrano.platform6.eformbpms.service.EformViewSearchInfoService;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 列表视图基本信息REST接口
 *
 * The view together with its datagrid, columns, custom buttons and search conditions: the two
 * "Cascade" paths write and delete them as one. A view's buttons are the custom buttons whose
 * tableId is the view id; its search conditions have searchType "1" (basic) or "2" (advanced).
 */
@RestEasyController
@Path("/api/platform6/eform/EformViewInfoRest")
public class EformViewInfoRest {

    /**
     * Injected by Spring; these beans are all the endpoints share between requests.
     */
    @Autowired
    private EformViewInfoService eformViewInfoService;

    @Autowired
    private EformViewDatagridInfoService eformViewDatagridInfoService;

    @Autowired
    private EformViewColumnInfoService eformViewColumnInfoService;

    @Autowired
    private EformViewSearchInfoService eformViewSearchInfoService;

    @Autowired
    private IEformCustomButtonService eformCustomButtonService;

    /**
     * Reads a data table and its column list, only for the two lookup endpoints at the end.
     */
    @Autowired
    private DbControlUtil dbControlUtil;

    /**
     * 按条件查询视图
     */
    @POST
    @Path("/search/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformViewInfo>> search(QueryReqBean<EformViewInfo> queryReqBean) throws Exception {
        ResponseMsg<List<EformViewInfo>> responseMsg = new ResponseMsg<List<EformViewInfo>>();
        // The query bean goes to the service unchanged, so paging and filtering are whatever the
        // service applies.
        responseMsg.setResponseBody(eformViewInfoService.searchEformViewInfo(queryReqBean));
        return responseMsg;
    }

    /**
     * 新增视图
     *
     * The reply is the service's map (result 1 saved, 2 duplicate view code). A saved view gets its
     * datagrid row here, since the edit page opens the view's first datagrid row.
     */
    @POST
    @Path("/save/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Object>> save(EformViewInfo dto) throws Exception {
        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
        Map<String, Object> back = eformViewInfoService.saveEformViewInfo(dto);
        // Comparing through Integer.valueOf(1).equals gives false, not an exception, when "result"
        // is missing or not an Integer; result 2 or any other value skips the datagrid insert.
        if (Integer.valueOf(1).equals(back.get("result"))) {
            EformViewDatagridInfo datagridInfo = new EformViewDatagridInfo();
            // The id is read from dto after saveEformViewInfo returns, so the datagrid row gets
            // the view id dto holds at that point, and the view's application id.
            datagridInfo.setViewInfoId(dto.getId());
            datagridInfo.setSysApplicationId(dto.getSysApplicationId());
            eformViewDatagridInfoService.insertEformViewDatagridInfo(datagridInfo);
        }
        responseMsg.setResponseBody(back);
        return responseMsg;
    }

    /**
     * 根据id获取视图
     */
    @GET
    @Path("/get/v1/{id}")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<EformViewInfo> get(@PathParam("id") String id) throws Exception {
        ResponseMsg<EformViewInfo> responseMsg = new ResponseMsg<EformViewInfo>();
        responseMsg.setResponseBody(eformViewInfoService.queryEformViewInfoByPrimaryKey(id));
        return responseMsg;
    }

    /**
     * 保存视图及其表格、列、按钮和查询条件
     *
     * dto1 view, dto2 datagrid, dto3 columns, dto4 buttons, dto5 basic and dto6 advanced search
     * conditions. The reply is the view update's map; with result 2 (duplicate view code) nothing
     * else is written. The columns replace the view's columns (the page's new rows carry list
     * positions as ids); buttons and search conditions without an id are inserted, the others
     * updated (they are deleted through their own paths).
     */
    @POST
    @Path("/updateCascade/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Object>> updateCascade(Muti6Bean<EformViewInfo, EformViewDatagridInfo, List<EformViewColumnInfo>,
            List<EformCustomButton>, List<EformViewSearchInfo>, List<EformViewSearchInfo>> bean) throws Exception {
        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
        // The id is taken from dto1 before the update, and every column, button and search
        // condition below is bound to it.
        String viewId = bean.getDto1().getId();
        Map<String, Object> back = eformViewInfoService.updateViewInfo(bean.getDto1());
        // The body is set before the duplicate check, so an early return still carries the
        // update's map.
        responseMsg.setResponseBody(back);
        if (Integer.valueOf(2).equals(back.get("result"))) {
            return responseMsg;
        }

        // Only an update runs here; no datagrid row is inserted, so this relies on the row that
        // save created.
        eformViewDatagridInfoService.updateEformViewDatagridInfoSensitive(bean.getDto2());

        // Delete then insert makes dto3 the whole column set. For example, a view with five stored
        // columns and three sent ends with those three, each with viewInfoId set to viewId; an
        // empty list leaves it with no columns.
        eformViewColumnInfoService.deleteEformViewColumnInfoByViewInfoId(viewId);
        if (!bean.getDto3().isEmpty()) {
            for (EformViewColumnInfo column : bean.getDto3()) {
                column.setViewInfoId(viewId);
            }
            eformViewColumnInfoService.insertEformViewColumnInfoList(bean.getDto3());
        }

        // Setting tableId to viewId on every button is what lets deleteCascadeById find them
        // later. A blank id (null, empty or spaces) means insert; any other id means update;
        // buttons not in the list are left stored.
        for (EformCustomButton button : bean.getDto4()) {
            button.setTableId(viewId);
            if (StringUtils.isBlank(button.getId())) {
                eformCustomButtonService.insertEformCustomButton(button);
            } else {
                eformCustomButtonService.updateEformCustomButtonSensitive(button);
            }
        }

        // Both lists go through the same helper, which overwrites searchType, so the list a
        // condition arrives in decides whether it is basic or advanced.
        saveSearchList(viewId, "1", bean.getDto5());
        saveSearchList(viewId, "2", bean.getDto6());
        return responseMsg;
    }

    /**
     * Binds each condition to the view and gives it the given type, then inserts it when its id is
     * blank or updates it otherwise. Conditions not in the list stay stored, and an empty list
     * writes nothing.
     */
    private void saveSearchList(String viewId, String searchType, List<EformViewSearchInfo> list) throws Exception {
        for (EformViewSearchInfo search : list) {
            search.setViewInfoId(viewId);
            search.setSearchType(searchType);
            if (StringUtils.isBlank(search.getId())) {
                eformViewSearchInfoService.insertEformViewSearchInfo(search);
            } else {
                eformViewSearchInfoService.updateEformViewSearchInfoSensitive(search);
            }
        }
    }

    /**
     * 删除视图及其表格、列、按钮、查询条件和设计内容
     */
    @POST
    @Path("/deleteCascadeById/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> deleteCascadeById(String id) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        // The parts are deleted by view id before the view itself.
        eformViewDatagridInfoService.deleteEformViewDatagridInfoByViewInfoId(id);
        eformViewColumnInfoService.deleteEformViewColumnInfoByViewInfoId(id);
        eformViewSearchInfoService.deleteEformViewSearchInfoByViewInfoId(id);
        // The button service offers no delete by table here, so the view's buttons are found with
        // a query bean that has only tableId set, then deleted one by one by id.
        EformCustomButton buttonParam = new EformCustomButton();
        buttonParam.setTableId(id);
        for (EformCustomButton button : eformCustomButtonService.searchEformCustomButton(buttonParam)) {
            eformCustomButtonService.deleteEformCustomButtonById(button.getId());
        }
        // The body is whatever deleteCascade returns for the view row; the part deletions above
        // add nothing to it.
        responseMsg.setResponseBody(eformViewInfoService.deleteCascade(id));
        return responseMsg;
    }

    /**
     * 根据表id获取数据表
     */
    @POST
    @Path("/findDbTableByTableId/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<DbTable> findDbTableByTableId(String tableId) {
        ResponseMsg<DbTable> responseMsg = new ResponseMsg<DbTable>();
        // The raw request body is taken as the table id and passed to dbControlUtil unchanged.
        responseMsg.setResponseBody(dbControlUtil.selectDbTable(tableId));
        return responseMsg;
    }

    /**
     * 根据表id获取数据表的字段
     */
    @POST
    @Path("/findDbTableColListByTableId/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<DbTableColDTO>> findDbTableColListByTableId(String tableId) {
        ResponseMsg<List<DbTableColDTO>> responseMsg = new ResponseMsg<List<DbTableColDTO>>();
        // Same input as findDbTableByTableId; the reply is the column list dbControlUtil builds
        // for that table id.
        responseMsg.setResponseBody(dbControlUtil.getColunmsByTableId(tableId));
        return responseMsg;
    }
}
