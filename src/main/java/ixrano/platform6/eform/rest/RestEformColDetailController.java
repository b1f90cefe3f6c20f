/*
 * REST endpoints under /api/platform6/eform/coldetail create, update, delete and query the
 * column-detail records of form designs, and report which forms use a database column. Save and
 * update write through the column-detail service and then delete the cached column attributes that
 * belong to the detail's table and form, so the next read rebuilds them. isDbTableColUsed chains
 * three lookups: column-detail rows or table relations lead to tab forms, tab forms lead to form
 * info, and the form info is turned into readable messages.
 */
package ixrano.platform6.eform.rest;

import ixrano.platform6.core.redisCacheManager.CacheHelper;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.dto.EformTabColumnsDetail;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eform.service.IEformTabColumnsDetailService;
import ixrano.platform6.eform.service.IEformTabFormService;
import ixrano.platform6.eform.service.IEformTableRelationService;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.service.EformManageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.apache.commons.lang3.StringUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 表单字段详细信息
 */
@RestEasyController
@Path(value = "/api/platform6/eform/coldetail")
@RequestMapping( "/api/platform6/eform/coldetail")
@Api(tags = {"eform,platform-eform,6.3.5"}, description = "电子表单管理。")
@ApiResponses({@ApiResponse(code = 200, message = "操作成功")
        , @ApiResponse(code = 10021, message = "接口停用")
        , @ApiResponse(code = 10014, message = "内部错误")
})
public class RestEformColDetailController {
    /**
     * 字段详细信息服务
     */
    @Autowired
    private IEformTabColumnsDetailService eformTabColumnsDetailService;

    // Looks up master-child table relations; only isDbTableColUsed uses it, to find forms that
    // embed a table as a child-table control.
    @Autowired
    private IEformTableRelationService relationService;

    // Resolves a form id to its form info, whose name and code appear in the usage messages of
    // isDbTableColUsed.
    @Autowired
    private EformManageService eformManageService;

    // Resolves a tab-form id to its record; that record's form info id and attribute08, printed as
    // the version, feed the usage messages.
    @Autowired
    private IEformTabFormService tabFormService;

    /**
     * 添加字段详细信息
     *
     * @param enttiy 实体类
     * @return 响应结果
     * @throws Exception 异常
     */

    @POST
    @Path(value = "/save/v1")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<Integer> save(EformTabColumnsDetail enttiy) throws Exception {
        // The response body is always 1. If the insert throws, the cache entry below is never
        // deleted, so the cache is cleared only after the insert returns.
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        eformTabColumnsDetailService.insertEformTabColumnsDetail(enttiy);
        // The form's cached attributes of the detail's table (columnId is TABLE.COLUMN) are read again.
        CacheHelper.getInstance().del("platform6:eform:columnattr:" + StringUtils.substringBefore(enttiy.getColumnId(), ".")
                + ":" + enttiy.getFormInfoId());
        responseMsg.setResponseBody(1);
        return responseMsg;
    }

    /**
     * 保存字段详细信息
     *
     * @param enttiy 实体类
     * @return 响应结果
     * @throws Exception 异常
     */

    @POST
    @Path(value = "/update/v1")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<Integer> update(EformTabColumnsDetail enttiy) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // The cache key below is built from the entity in the request, so columnId and formInfoId
        // must be sent for the right entry to be dropped.
        eformTabColumnsDetailService.updateEformTabColumnsDetailSensitive(enttiy);
        // Same key shape as in save: columnId T_ORDER.AMOUNT with formInfoId F1 gives
        // platform6:eform:columnattr:T_ORDER:F1. An id without a dot is used whole by
        // substringBefore.
        CacheHelper.getInstance().del("platform6:eform:columnattr:" + StringUtils.substringBefore(enttiy.getColumnId(), ".")
                + ":" + enttiy.getFormInfoId());
        responseMsg.setResponseBody(1);
        return responseMsg;
    }

    /**
     * 根据表单设计ID删除字段详细信息
     *
     * @param tabFormId 表单设计ID
     * @return 删除的条数
     * @throws Exception 异常
     */

    @POST
    @Path(value = "/deleteByTabFormId/v1")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<Integer> deleteByTabFormId(String tabFormId) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // The body is the number of rows the service deleted, so 0 means nothing matched. No cache
        // entry is cleared on this path.
        int count = eformTabColumnsDetailService.deleteByTabFormId(tabFormId);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * 获取字段详细信息
     *
     * @param enttiy 实体类
     * @return responseMsg
     * @throws Exception 异常
     */
    @POST
    @Path(value = "/get/v1")
    @Produces("application/json;charset=UTF-8")
    @RequestMapping(value = "/get/v1/{id}", method = RequestMethod.POST)
    @ApiOperation(value = "获取字段信息", notes = "通过表单设计ID获取字段的完整信息（基本信息，属性信息）", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    public ResponseMsg<List<EformTabColumnsDetail>> get(EformTabColumnsDetail enttiy) throws Exception {
       ResponseMsg<List<EformTabColumnsDetail>> responseMsg = new ResponseMsg();
       // The request entity is passed to the service as the query filter, and the list is returned
       // as is.
       List<EformTabColumnsDetail> selectList = eformTabColumnsDetailService.selectList(enttiy);
       responseMsg.setResponseBody(selectList);
       return responseMsg;
   }


   /**
    * 查询数据库表字段被哪些表单及子表控件使用
    *
    * @param map 包含colId与tableId
    * @return msgForm与msgSubForm两条提示信息
    * @throws Exception 异常
    */
   @POST
   @Path(value = "/isDbTableColUsed/v1")
   @Produces("application/json;charset=UTF-8")
   public ResponseMsg<Map<String,String>> isDbTableColUsed(java.util.Map<String,String> map) throws Exception {
       // colId and tableId come from the request map; a missing key yields null.
       ResponseMsg<Map<String,String>> responseMsg = new ResponseMsg();
       Map<String,String> rs = new HashMap<String,String>();
       String colId = map.get("colId");
       String tableId = map.get("tableId");
       String msgForm = "";
       String msgSubForm = "";

       // First pass, which filters only by colId. Each column-detail row names a tab form, and
       // that form is reported once per row, so a form using the column in several rows appears
       // several times.
       EformTabColumnsDetail eformTabColumnsDetail = new EformTabColumnsDetail();
       eformTabColumnsDetail.setColumnId(colId);
       List<EformTabColumnsDetail> selectList = eformTabColumnsDetailService.selectList(eformTabColumnsDetail);
       for(EformTabColumnsDetail detail : selectList){
           String tabId = detail.getTabFormId();
           EformTabForm tabForm = this.tabFormService.get(tabId);
           if(tabForm!=null){
               String formId = tabForm.getEformFormInfoId();
               // A null attribute08 is concatenated as the text null.
               String version = tabForm.getAttribute08();
               EformFormInfo form = this.eformManageService.getEformFormInfo(formId);
               if(form != null){
                   // Each hit adds text with a trailing comma: name 请假, version 1.0 and code LEAVE
                   // give 表单：请假(1.0)[LEAVE],. Rows whose tab form or form is missing add nothing.
                   msgForm += "表单：" + form.getFormName() + "(" + version+ ")"+"[" + form.getFormCode() + "]," ;
               }
           }
       }

       // Second pass: relations whose child table is tableId. Each relation's targetId is looked
       // up as a tab-form id, which marks the forms that embed this table in a child-table
       // control.
       EformTableRelation searchPara = new EformTableRelation();
       searchPara.setChildTableId(tableId);
       List<EformTableRelation> relations =this.relationService.searchEformTableRelation(searchPara);
       for(EformTableRelation relation : relations){
           String tabId = relation.getTargetId();
           EformTabForm tabForm = this.tabFormService.get(tabId);
           if(tabForm!=null){
               String formId = tabForm.getEformFormInfoId();
               String version = tabForm.getAttribute08();
               EformFormInfo form = this.eformManageService.getEformFormInfo(formId);
               if(form != null){
                   msgSubForm += "表单：" + form.getFormName() + "(" + version+ ")"+"[" + form.getFormCode() + "]中的子表控件," ;
               }
           }
       }

       // Both keys are always present; an empty string means no usage of that kind was found.
       rs.put("msgForm",msgForm);
       rs.put("msgSubForm",msgSubForm);
       responseMsg.setResponseBody(rs);
       return responseMsg;
   }

}
