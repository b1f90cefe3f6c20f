/*
 * Receives a JSON POST carrying a target datasource id and a map of sync options, and passes both
 * to EformSyncUtils.syncData, which copies a form or view definition into that datasource. The
 * reply is a freshly built ResponseMsg with no body, and any exception from the sync propagates
 * out of the handler.
 */
package ixrano.platform6.eformbpms.sync.rest;

import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eformbpms.sync.util.EformSyncUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;

@RestEasyController
@Path("/api/platform6/eform/sync")
@RequestMapping("/api/platform6/eform/sync")
@Api(tags={"eformSync, platform-eform, 6.3.5"}, description = "表单数据同步")
@ApiResponses(value = {
	@ApiResponse(code = 200, message = "操作成功"),
	@ApiResponse(code = 10021, message = "接口停用"),
	@ApiResponse(code = 10014, message = "内部错误")
})
public class EformSyncRest{

	@Autowired
	private EformSyncUtils eformSyncUtils;
	
	@POST
    @Path("/doSyncData/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> doSyncData(Muti2Bean<String, Map<String, String>> data) throws Exception {
		String datasource_id = data.getDto1();
		Map<String, String> syncData = data.getDto2();
		// The map is passed on unchanged; syncData reads "syncType" and then "formId" or "viewId"
		// from it, and does nothing when syncType is neither "eform" nor "view".
		eformSyncUtils.syncData(datasource_id,syncData);
		ResponseMsg<Void> responseMsg = new ResponseMsg<>();
		return responseMsg;
    }
}
