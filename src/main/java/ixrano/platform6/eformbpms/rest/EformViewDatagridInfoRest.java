/*
 * Exposes one JAX-RS POST endpoint. It reads a JSON query bean, passes it to
 * EformViewDatagridInfoService.searchEformViewDatagridInfo, and wraps the returned grid rows in a
 * ResponseMsg, with the same flow as the column-info endpoint.
 */
package ixrano.platform6.eformbpms.rest;

import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eformbpms.dto.EformViewDatagridInfo;
import ixrano.platform6.eformbpms.service.EformViewDatagridInfoService;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 视图表格信息REST接口
 */
@RestEasyController
@Path("/api/platform6/eform/EformViewDatagridInfoRest")
public class EformViewDatagridInfoRest {

    @Autowired
    private EformViewDatagridInfoService eformViewDatagridInfoService;

    /**
     * 按条件查询视图表格信息
     */
    @POST
    @Path("/search/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformViewDatagridInfo>> search(QueryReqBean<EformViewDatagridInfo> queryReqBean) throws Exception {
        // A new message per request keeps responses independent of each other.
        ResponseMsg<List<EformViewDatagridInfo>> responseMsg = new ResponseMsg<List<EformViewDatagridInfo>>();
        // Only the body is filled. Service exceptions propagate to the caller unchanged, as the
        // throws clause allows, rather than becoming an error message.
        responseMsg.setResponseBody(eformViewDatagridInfoService.searchEformViewDatagridInfo(queryReqBean));
        return responseMsg;
    }
}
