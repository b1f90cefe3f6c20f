/*
 * Serves a list view's search conditions over JSON: a query and a batch delete by ids, each
 * wrapping the service result in a ResponseMsg. The batch delete is how conditions are removed,
 * since the view's cascade update only inserts or updates them.
 */
package ixrano.platform6.eformbpms.rest;

import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eformbpms.dto.EformViewSearchInfo;
import ixrano.platform6.eformbpms.service.EformViewSearchInfoService;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 视图查询条件REST接口
 */
@RestEasyController
@Path("/api/platform6/eform/EformViewSearchInfoRest")
public class EformViewSearchInfoRest {

    /**
     * Injected by Spring; the class keeps no other state.
     */
    @Autowired
    private EformViewSearchInfoService eformViewSearchInfoService;

    /**
     * 按条件查询视图查询条件
     */
    @POST
    @Path("/search/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformViewSearchInfo>> search(QueryReqBean<EformViewSearchInfo> queryReqBean) throws Exception {
        ResponseMsg<List<EformViewSearchInfo>> responseMsg = new ResponseMsg<List<EformViewSearchInfo>>();
        // The query bean is passed through unchanged; filtering and paging are left to the
        // service.
        responseMsg.setResponseBody(eformViewSearchInfoService.searchEformViewSearchInfo(queryReqBean));
        return responseMsg;
    }

    /**
     * 批量删除视图查询条件
     */
    @POST
    @Path("/deleteByIds/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> deleteByIds(String[] ids) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        // The ids come as a JSON array in the body; the reply carries the service's Integer
        // result.
        responseMsg.setResponseBody(eformViewSearchInfoService.deleteEformViewSearchInfoByIds(ids));
        return responseMsg;
    }
}
