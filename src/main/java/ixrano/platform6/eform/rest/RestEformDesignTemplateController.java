/*
 * REST endpoints under /api/platform6/eform/designtemplate create, update, delete and list form
 * design templates. Each endpoint makes one call to the design-template service and wraps the
 * outcome in a ResponseMsg, and no state is kept between calls.
 */
package ixrano.platform6.eform.rest;

import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.dto.EformDesignTemplate;
import ixrano.platform6.eform.service.IEformDBExecutorService;
import ixrano.platform6.eform.service.IEformDesignTemplateService;

import java.util.List;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 表单设计模板管理
 */
@RestEasyController
@Path(value = "/api/platform6/eform/designtemplate")
public class RestEformDesignTemplateController {
    /**
     * 表单管理数据库引擎
     */
    @Autowired
    private IEformDBExecutorService service;


    /**
     * Every endpoint delegates to this service. Because the field name starts with a capital
     * letter, calls on it read like static calls, but they go to this injected instance.
     */
    @Autowired
    private IEformDesignTemplateService  EformDesignTemplateService  ;
    /**
     * 添加设计模板
     *
     * @param enttiy 实体类
     * @return 响应结果
     * @throws Exception 异常
     */

    @POST
    @Path(value = "/save/v1")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<Integer> save(EformDesignTemplate enttiy) throws Exception {
        // The body is a fixed 1, not a row count; a failure shows only as a thrown exception.
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        EformDesignTemplateService.insertEformDesignTemplate(enttiy);
        responseMsg.setResponseBody(1);
        return responseMsg;
    }

    /**
     * 修改设计模板
     *
     * @param enttiy 实体类
     * @return 响应结果
     * @throws Exception 异常
     */

    @POST
    @Path(value = "/update/v1")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<Integer> update(EformDesignTemplate enttiy) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // The template sent in is passed to the sensitive update as is; the body is 1.
        EformDesignTemplateService.updateEformDesignTemplateSensitive(enttiy);
        responseMsg.setResponseBody(1);
        return responseMsg;
    }

    /**
     * 删除设计模板
     *
     * @param id 模板ID
     * @return 响应结果
     * @throws Exception 异常
     */

    @POST
    @Path(value = "/del/v1")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<Integer> delete(String id) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // The service result is not read, so the body is 1 whether or not a template with this id
        // existed.
        EformDesignTemplateService.deleteEformDesignTemplateById(id);
        responseMsg.setResponseBody(1);
        return responseMsg;
    }



    /**
     * 查询设计模板列表
     *
     * @param enttiy 查询条件
     * @return responseMsg
     * @throws Exception 异常
     */
    @POST
    @Path(value = "/list/v1")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<List<EformDesignTemplate>> list(EformDesignTemplate enttiy) throws Exception {
        ResponseMsg<List<EformDesignTemplate>> responseMsg = new ResponseMsg();
       // The entity's set fields form the query passed to the service, and the list is returned
       // unchanged.
       List<EformDesignTemplate> result = EformDesignTemplateService.searchEformDesignTemplate(enttiy);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }
}
