/*
 * REST endpoints under /api/platform6/eform/tablerelation store, update, delete and search the
 * master-child table relations of forms and views. Each endpoint makes one call to the
 * table-relation service and wraps the result in a ResponseMsg. The column-detail controller's
 * usage check reads a relation's targetId as a tab-form id, so delByTargetId acts on the relations
 * tied to one tab form.
 */
package ixrano.platform6.eform.rest;

import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eform.service.IEformDBExecutorService;
import ixrano.platform6.eform.service.IEformTableRelationService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 表单管理
 *
 */
@RestEasyController
@Path(value = "/api/platform6/eform/tablerelation")
@RequestMapping( "/api/platform6/eform/tablerelation")
@Api(tags = {"eform,platform-eform,6.3.5"}, description = "电子表单管理。")
@ApiResponses({@ApiResponse(code = 200, message = "操作成功")
        , @ApiResponse(code = 10021, message = "接口停用")
        , @ApiResponse(code = 10014, message = "内部错误")
})
public class RestEformTableRelationController {
    /**
     * 表单管理数据库引擎
     */
    @Autowired
    private IEformDBExecutorService service;


    // Every endpoint here delegates to this service.
    @Autowired
    private IEformTableRelationService eformTableRelationService;


    /**
     * 新增主子表关系信息
     *
     * @param enttiy 主子表关系实体
     * @return 响应结果
     * @throws Exception 异常
     */

    @POST
    @Path(value = "/save/v1")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<Integer> save(EformTableRelation enttiy) throws Exception {
        // The body is a fixed 1 after the insert, and this endpoint makes no duplicate check.
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        eformTableRelationService.insertEformTableRelation(enttiy);
        responseMsg.setResponseBody(1);
        return responseMsg;
    }


    /**
     * 删除主子表关系信息
     *
     * @param id 主子表关系ID
     * @return 响应结果
     * @throws Exception 异常
     */

    @POST
    @Path(value = "/del/v1")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<Integer> delete(String id) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // The service result is not read, so the body is 1 whether or not a relation with this id
        // existed.
        eformTableRelationService.deleteEformTableRelationById(id);
        responseMsg.setResponseBody(1);
        return responseMsg;
    }

    /**
     * 删除多余主子表关系信息
     *
     * @param targetid 主子表关系表标志
     * @return 响应结果
     * @throws Exception 异常
     */

    @POST
    @Path(value = "/delByTargetId/v1")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<Void> delByTargetId(String targetid) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<>();
        // No body is set, so the caller gets a ResponseMsg without a response body; success shows
        // only as the absence of an exception.
        eformTableRelationService.deleteByTargetId(targetid);
        return responseMsg;
    }


    /**
     * 获取主子表关系信息
     *
     * @param enttiy 实体类
     * @return responseMsg
     */
    @POST
    @Path(value = "/list/v1")
    @Produces("application/json;charset=UTF-8")
    @RequestMapping(value = "/list/v1", method = RequestMethod.POST)
    @ApiOperation(value = "获取主子关系信息", notes = "通过查询对象，获取表单或视图中的主子表关联关系信息", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")

    public ResponseMsg<List<EformTableRelation>> list(EformTableRelation enttiy) {
        ResponseMsg<List<EformTableRelation>> responseMsg = new ResponseMsg();
        // The entity's set fields are passed as the search filter. The column-detail controller
        // runs this same search with only childTableId set.
        List<EformTableRelation> result = eformTableRelationService.searchEformTableRelation(enttiy);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }



    /**
     * 修改主子表关系信息
     * @param enttiy 实体类
     * @return responseMsg
     * @throws Exception 异常
     */
    @POST
    @Path(value = "/update/v1")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<Integer> update(EformTableRelation enttiy) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // The relation sent in goes to the sensitive update, and the body is 1.
        eformTableRelationService.updateEformTableRelationSensitive(enttiy);
        responseMsg.setResponseBody(1);
        return responseMsg;
    }
}
