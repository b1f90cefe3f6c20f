/*
 * Serves three JSON GET endpoints under the tutorial path, each wrapping a single string in a
 * ResponseMsg body. Two of them build test strings from the current time, and one looks up a code
 * through DemoEquipService.
 */
package ixrano.platform6.eform.tutorial;

import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.tutorial.demoequip.service.DemoEquipService;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;

@RestEasyController
@Path("/api/platform6/eform/tutorial")
public class RestEformTutorialController {


    @Autowired
    private DemoEquipService service;

    @GET
    @Path("/get/v1/{id}")
    @Produces("application/json")
    @Consumes({ "application/json"})
    public ResponseMsg<String> get(@PathParam("id") String id)throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // The body joins the path id and the current epoch milliseconds with a colon, so id abc
        // gives "abc:" followed by the millis.
        responseMsg.setResponseBody(id + ":" + System.currentTimeMillis());
        return responseMsg;
    }

    @GET
    @Path("/getName/v1/{value}")
    @Produces("application/json")
    @Consumes({ "application/json"})
    public ResponseMsg<String> getName(@PathParam("value") String value)throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // The path value goes unchanged to findCodeByValue, and whatever that returns becomes the
        // response body.
        responseMsg.setResponseBody(service.findCodeByValue(value));
        return responseMsg;
    }

    @GET
    @Path("/getTest/v1")
    @Produces("application/json")
    @Consumes({ "application/json"})
    public ResponseMsg<String> geta()throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody("Test" + System.currentTimeMillis());
        return responseMsg;
    }

}
