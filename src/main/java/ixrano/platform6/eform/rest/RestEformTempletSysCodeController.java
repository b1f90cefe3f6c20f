/*
 * Exposes three JSON POST endpoints for the mappings between template fields and lookup codes: a
 * paged lookup search, a save and a delete. Each endpoint is a thin wrapper that calls the
 * injected service and places the result in the body of a ResponseMsg. The language code in the
 * search path is passed straight through, so the service decides which language the lookup names
 * come back in.
 */
package ixrano.platform6.eform.rest;

import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.dto.EformTempletSysCode;
import ixrano.platform6.eform.service.EformTempletSysCodeService;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * EFORM_TEMPLET_SYS_CODE—模板字段映射的通用代码：入口（EformTempletController 通过 REST 调用）
 */
@RestEasyController
@Path("/api/platform6/cbbTempletSysCode")
public class RestEformTempletSysCodeController {

    /**
     * Injected by Spring. Every endpoint forwards to this service without checking its input
     * first.
     */
    @Autowired
    private EformTempletSysCodeService eformTempletSysCodeService;

    /**
     * 字段映射的通用代码的代码值，名称取 langcode 语言
     * @param langcode
     * @param queryReqBean
     * @return
     * @throws Exception
     */
    @POST
    @Path("/{langcode}/searchByPage/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<QueryRespBean<SysLookupSimpleVo>> searchByPage(@PathParam("langcode") String langcode,
            QueryReqBean<EformTempletSysCode> queryReqBean) throws Exception {
        // The path language code goes in as the second argument, after the query. Any exception
        // the service throws propagates out of the endpoint unchanged.
        ResponseMsg<QueryRespBean<SysLookupSimpleVo>> responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody(eformTempletSysCodeService.searchByPage(queryReqBean, langcode));
        return responseMsg;
    }

    /**
     * 保存字段与通用代码的映射（替换字段原有映射），返回新映射ID
     * @param entity
     * @return
     */
    @POST
    @Path("/save/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<String> save(EformTempletSysCode entity) {
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // Whatever the service returns becomes the response body as is, with no success flag added
        // around it.
        responseMsg.setResponseBody(eformTempletSysCodeService.insertEformTempletSysCode(entity));
        return responseMsg;
    }

    /**
     * 删除字段的通用代码映射，每个字段ID一次；返回没有映射的字段的提示，全部删除成功时为空串
     * @param fieldIds
     * @return
     */
    @POST
    @Path("/deleteSysCode/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<String> deleteSysCode(String[] fieldIds) {
        // Each field ID is deleted in its own service call, in array order. The returned texts are
        // appended with nothing between them. An empty array yields an empty body, and a null
        // array fails with a NullPointerException in the loop.
        StringBuilder msg = new StringBuilder();
        for (String fieldId : fieldIds) {
            msg.append(eformTempletSysCodeService.deleteEformTempletSysCodeByFieldId(fieldId));
        }
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody(msg.toString());
        return responseMsg;
    }
}
