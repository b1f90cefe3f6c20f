/*
 * Exposes the fields of a field template as REST endpoints under /api/platform6/cbbTempletField,
 * each delegating to EformTempletFieldService and wrapping the result in a ResponseMsg. Listing is
 * paged: the caller posts a QueryReqBean and gets back the service's QueryRespBean. Reading one
 * field uses GET with the id in the path, while creating, updating and deleting use POST with a
 * JSON body.
 */
package ixrano.platform6.eform.rest;

import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.dto.EformTempletField;
import ixrano.platform6.eform.service.EformTempletFieldService;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * EFORM_TEMPLET_FIELD—字段模板的字段：入口（EformTempletController 通过 REST 调用）
 */
@RestEasyController
@Path("/api/platform6/cbbTempletField")
public class RestEformTempletFieldController {

    /**
     * Spring injects this service, which is the only dependency of the controller.
     */
    @Autowired
    private EformTempletFieldService eformTempletFieldService;

    /**
     * 分页查询模板字段
     * @param queryReqBean
     * @return
     * @throws Exception
     */
    @POST
    @Path("/searchByPage/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<QueryRespBean<EformTempletField>> searchByPage(QueryReqBean<EformTempletField> queryReqBean)
            throws Exception {
        ResponseMsg<QueryRespBean<EformTempletField>> responseMsg = new ResponseMsg<>();
        // The request bean goes to the service unchanged, so the page size, page number and filter
        // come entirely from the caller.
        responseMsg.setResponseBody(eformTempletFieldService.searchByPage(queryReqBean));
        return responseMsg;
    }

    /**
     * 根据主键获取模板字段
     * @param id
     * @return
     */
    @GET
    @Path("/getCbbTempletField/{id}/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<EformTempletField> getCbbTempletField(@PathParam("id") String id) {
        ResponseMsg<EformTempletField> responseMsg = new ResponseMsg<>();
        // Unlike the other endpoints, this lookup declares no checked exception. The service
        // result for the path id is returned as the body.
        responseMsg.setResponseBody(eformTempletFieldService.getEformTempletFieldById(id));
        return responseMsg;
    }

    /**
     * 新增模板字段，返回新字段ID
     * @param entity
     * @return
     * @throws Exception
     */
    @POST
    @Path("/saveField/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<String> saveField(EformTempletField entity) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // The id of the new field becomes the body, so the page can refer to the field right after
        // saving.
        responseMsg.setResponseBody(eformTempletFieldService.insertEformTempletField(entity));
        return responseMsg;
    }

    /**
     * 修改模板字段
     * @param entity
     * @return
     * @throws Exception
     */
    @POST
    @Path("/updateField/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Void> updateField(EformTempletField entity) throws Exception {
        // An empty ResponseMsg is returned; the caller learns only that the update raised no
        // exception.
        eformTempletFieldService.updateEformTempletField(entity);
        return new ResponseMsg<>();
    }

    /**
     * 删除模板字段（连同其通用代码映射），每个ID删除一个字段
     * @param ids
     * @return
     * @throws Exception
     */
    @POST
    @Path("/deleteField/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Void> deleteField(String[] ids) throws Exception {
        // Fields are deleted one id at a time in array order, and an empty array does nothing. If
        // one delete throws, the remaining ids are skipped, and the earlier ids have already
        // reached the service.
        for (String id : ids) {
            eformTempletFieldService.deleteEformTempletFieldById(id);
        }
        return new ResponseMsg<>();
    }
}
