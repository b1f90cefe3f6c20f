/*
 * Exposes stored view design content over HTTP: reading one version, listing versions, inserting,
 * updating and deleting. Each endpoint creates a ResponseMsg, passes its arguments unchanged to
 * the injected EformViewContentService and puts the service result in the response body. The only
 * shared state is that service reference, so endpoints need no call order. Exceptions from the
 * service are not caught here and propagate to the REST framework. Class and method paths are
 * declared for both JAX-RS (@Path) and Spring (@RequestMapping), but the insert, update and delete
 * endpoints carry only the JAX-RS annotations.
 */
package ixrano.platform6.eformbpms.rest;

import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eformbpms.dto.EformViewContent;
import ixrano.platform6.eformbpms.service.EformViewContentService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * @Description: 视图配置自定义REST接口
 */
@SuppressWarnings("ALL")
@RestEasyController
@Path("/api/platform6/eform/EformViewContentRest")
@RequestMapping(value = "/api/platform6/eform/EformViewContentRest")
@Api(tags={"eform,platform-eform,6.3.5"},description = "视图管理。")
@ApiResponses(value = {
        @ApiResponse(code = 200, message = "操作成功"),
        @ApiResponse(code = 10021, message = "接口停用"),
        @ApiResponse(code = 10014, message = "内部错误")
})
public class BpmsViewContentRest {

    private static final Logger LOGGER = LoggerFactory.getLogger(BpmsViewContentRest.class);

    // Filled by Spring field injection, so this resource only works as a container-managed bean; a
    // plain `new` instance would leave it null.
    @Autowired
    private EformViewContentService eformViewContentService;

    // Both path segments are forwarded as raw strings, so any version format the service accepts
    // is allowed. Whatever the service returns, including null when nothing matches, becomes the
    // body unchanged.
    @SuppressWarnings({"CdiManagedBeanInconsistencyInspection", "SpringJavaAutowiredMembersInspection"})
    @GET
    @Path(value = "/getEformViewContentByViewIdAndViewVersion/v1/{viewId}/{viewVersion}")
    @Produces("application/json;charset=UTF-8")
    @RequestMapping(value = "/getEformViewContentByViewIdAndViewVersion/v1/{viewId}/{viewVersion}", method = RequestMethod.POST)
    @ApiOperation(value = "获取视图设计内容信息",notes = "通过视图ID和视图版本号获取视图设计内容信息",
            produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
    public ResponseMsg<EformViewContent> getEformViewContentByViewIdAndViewVersion(@PathVariable("viewId")
            @PathParam("viewId") String  viewId, @PathVariable("viewVersion") @PathParam("viewVersion") String viewVersion) throws Exception {
        ResponseMsg<EformViewContent> responseMsg = new ResponseMsg<EformViewContent>();
        // The service call's result is not checked before it is wrapped.
        EformViewContent dto = eformViewContentService.getEformViewContentByViewIdAndViewVersion(viewId, viewVersion);
        responseMsg.setResponseBody(dto);
        return responseMsg;
    }

    // The JSON body is bound to an EformViewContent and passed through as the filter object. The
    // service decides which of its fields narrow the query.
    @SuppressWarnings({"CdiManagedBeanInconsistencyInspection", "SpringJavaAutowiredMembersInspection"})
    @POST
    @Path(value = "/selectList/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    @RequestMapping(value = "/selectList/v1", method = RequestMethod.POST)
    @ApiOperation(value = "获取所有版本设计信息集合",notes = "通过视图ID获取所有版本设计信息",
            produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
    public ResponseMsg<List<EformViewContent>> selectList(EformViewContent entity) {
        ResponseMsg<List<EformViewContent>> responseMsg = new ResponseMsg<List<EformViewContent>>();
        // Despite its name, this variable holds the list of matching records, not a number.
        List<EformViewContent> count = eformViewContentService.selectList(entity);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    // The service reports the insert outcome as a map, and this endpoint reduces that map to a
    // single integer for the client.
    @SuppressWarnings({"CdiManagedBeanInconsistencyInspection", "SpringJavaAutowiredMembersInspection"})
    @POST
    @Path(value = "/insertViewContent/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> insertViewContent(EformViewContent dto) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        Map<String, Object> result = eformViewContentService.insertViewContent(dto);
        // The service map must contain a "result" entry whose text parses as an int, for example
        // "1" gives 1. A missing entry throws NullPointerException and non-numeric text throws
        // NumberFormatException, and both propagate.
        int count = Integer.valueOf(result.get("result").toString());
        responseMsg.setResponseBody(count);
        return responseMsg;
    }
    // Delegates the partial update to the service and returns its integer result as the body.
    @SuppressWarnings({"CdiManagedBeanInconsistencyInspection", "SpringJavaAutowiredMembersInspection"})
    @POST
    @Path(value = "/updateViewContentSensitive/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> updateViewContentSensitive(EformViewContent dto) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        int count = eformViewContentService.updateEformViewContentSensitive(dto);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }
    // The unannotated String parameter receives the whole request body as text, so that text is
    // used as the id exactly as sent.
    @SuppressWarnings({"CdiManagedBeanInconsistencyInspection", "SpringJavaAutowiredMembersInspection"})
    @POST
    @Path(value = "/delete/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> delete(String id) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // The integer returned by the service is sent back unchanged as the body.
        int count = eformViewContentService.delete(id);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

}
