/*
 * Serves the column definitions of a user-defined table as JSON POST endpoints under
 * /api/platform6/eform/tabcolumns. Each endpoint passes its request body straight to the injected
 * IEformTabColumnsService and wraps what comes back in a ResponseMsg body. No state is kept
 * between requests apart from that service, and no endpoint needs another to be called first.
 * Single keys, such as a column id, are read from the request body as a plain String parameter,
 * not from the path.
 */
package ixrano.platform6.eform.rest;

import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.dto.EformTabColSysCode;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.service.IEformTabColumnsService;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * EFORM_TAB_COLUMNS—自定表字段信息定义：入口
 */
@RestEasyController
@Path("/api/platform6/eform/tabcolumns")
public class RestEformTabColumnsController {

    /**
     * Spring injects this one service, and every endpoint delegates to it; the controller has no
     * other fields.
     */
    @Autowired
    private IEformTabColumnsService eformTabColumnsService;

    /**
     * 根据主键获取一条字段记录.
     * @param id 字段主键
     * @return
     * @throws Exception
     */
    @POST
    @Path("/get/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<EformTabColumns> get(String id) throws Exception {
        ResponseMsg<EformTabColumns> responseMsg = new ResponseMsg<>();
        // The service result goes into the body unchanged. This method does no existence check of
        // its own, so a caller must handle whatever the service returns for an unknown id.
        EformTabColumns result = eformTabColumnsService.get(id);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 查询表的全部字段（表设计器用，带字典类型）
     * @param entity 查询条件，一般为tableId
     * @return
     */
    @POST
    @Path("/listAllList/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<List<EformTabColumns>> listAllList(EformTabColumns entity) {
        // This endpoint calls selectAllList, while listAll below calls selectList with the same
        // kind of filter. At this level the two endpoints differ only in which service method they
        // call.
        List<EformTabColumns> list = eformTabColumnsService.selectAllList(entity);
        ResponseMsg<List<EformTabColumns>> responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody(list);
        return responseMsg;
    }

    /**
     * 按条件查询字段，如字段重名校验的{tableId, colName}
     * @param entity 查询条件
     * @return
     */
    @POST
    @Path("/listAll/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<List<EformTabColumns>> listAll(EformTabColumns entity) {
        // The list from selectList is returned as it stands. A caller that checks for a duplicate
        // name decides for itself what a non-empty list means.
        List<EformTabColumns> list = eformTabColumnsService.selectList(entity);
        ResponseMsg<List<EformTabColumns>> responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody(list);
        return responseMsg;
    }

    /**
     * 查询表单使用的字段（带字典类型）；attribute08为表版本
     * @param entity 查询条件{tableId, attribute08}或{tableId, colName}
     * @return
     */
    @POST
    @Path("/listLookUpAll/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<List<EformTabColumns>> listLookUpAll(EformTabColumns entity) {
        // selectLookUpList receives the posted entity unchanged. Which filter fields it uses, such
        // as attribute08 for the version, depends only on what the caller fills in.
        List<EformTabColumns> list = eformTabColumnsService.selectLookUpList(entity);
        ResponseMsg<List<EformTabColumns>> responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody(list);
        return responseMsg;
    }

    /**
     * 保存字段信息.
     * @param entity
     * @return 字段主键
     * @throws Exception
     */
    @POST
    @Path("/save/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<String> save(EformTabColumns entity) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // The service returns the key of the new row, and that key becomes the body. This is how
        // the caller learns the new id.
        String id = eformTabColumnsService.insert(entity);
        responseMsg.setResponseBody(id);
        return responseMsg;
    }

    /**
     * 修改字段信息.
     * @param entity
     * @return 更新条数
     * @throws Exception
     */
    @POST
    @Path("/update/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Integer> update(EformTabColumns entity) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // The count is passed back without any check. A result of 0 reaches the caller as a normal
        // response body, not as an error.
        int count = eformTabColumnsService.update(entity);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * 删除字段信息（及其明细）.
     * @param id 字段主键
     * @return 删除条数
     * @throws Exception
     */
    @POST
    @Path("/delete/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Integer> delete(String id) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // As with update, the count from the service is returned unchanged, so the caller has to
        // interpret a 0.
        int count = eformTabColumnsService.delete(id);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * 字段绑定字典（替换原有字典）.
     * @param entity columnId与sysLookupId
     * @return 保存条数，"1"为成功
     */
    @POST
    @Path("/savelookup/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<String> savelookup(EformTabColSysCode entity) {
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        int count = eformTabColumnsService.saveLookup(entity);
        // String.valueOf turns the int into text, so the body is, for example, "1" rather than the
        // number 1. Callers compare against the string form.
        responseMsg.setResponseBody(String.valueOf(count));
        return responseMsg;
    }

    /**
     * 解除字段的字典.
     * @param columnId 字段主键
     * @return 删除条数，"1"为成功；字段未绑定字典时为"0"
     */
    @POST
    @Path("/deletelookup/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<String> deletelookup(String columnId) {
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // Unbinding is keyed only by the column id. The count is turned into text the same way as
        // in savelookup, so a column with no binding yields "0".
        int count = eformTabColumnsService.deleteEformTempletSysCodeByColumnId(columnId);
        responseMsg.setResponseBody(String.valueOf(count));
        return responseMsg;
    }
}
