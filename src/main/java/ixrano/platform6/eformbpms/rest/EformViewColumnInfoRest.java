/*
 * Exposes one JAX-RS POST endpoint. It reads a JSON query bean, hands it to
 * EformViewColumnInfoService.searchEformViewColumnInfo, and returns the matching column rows as
 * the body of a ResponseMsg.
 */
package ixrano.platform6.eformbpms.rest;

import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eformbpms.dto.EformViewColumnInfo;
import ixrano.platform6.eformbpms.service.EformViewColumnInfoService;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 视图列信息REST接口
 */
@RestEasyController
@Path("/api/platform6/eform/EformViewColumnInfoRest")
public class EformViewColumnInfoRest {

    @Autowired
    private EformViewColumnInfoService eformViewColumnInfoService;

    /**
     * 按条件查询视图列信息
     */
    @POST
    @Path("/search/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformViewColumnInfo>> search(QueryReqBean<EformViewColumnInfo> queryReqBean) throws Exception {
        // Each call builds a fresh message, so no response state is shared between requests.
        ResponseMsg<List<EformViewColumnInfo>> responseMsg = new ResponseMsg<List<EformViewColumnInfo>>();
        // Only the body is set. Any exception from the service leaves the method, as throws
        // Exception allows, instead of being wrapped in the message.
        responseMsg.setResponseBody(eformViewColumnInfoService.searchEformViewColumnInfo(queryReqBean));
        return responseMsg;
    }
}
