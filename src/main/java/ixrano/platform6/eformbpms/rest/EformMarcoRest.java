/*
 * Exposes macro operations over HTTP as JSON. Each endpoint passes its input straight to the
 * injected EformMarcoService and wraps whatever comes back as the body of a new ResponseMsg, with
 * no checks of its own. Listing, placeholder expansion and invocation by class name are
 * independent calls with no required order.
 */
package ixrano.platform6.eformbpms.rest;

import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.dto.EformTabMarco;
import ixrano.platform6.eformbpms.service.EformMarcoService;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@RestEasyController
@Path("/api/platform6/eform/EformMarcoRest")
public class EformMarcoRest {
    private static final Logger LOGGER = LoggerFactory.getLogger(EformMarcoRest.class);

    /**
     * Injected by Spring; every endpoint below depends on it.
     */
    @Autowired
    private EformMarcoService eformMarcoService;

    @GET
    @Path("/getAll/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<List<EformTabMarco>> get() throws Exception {
        ResponseMsg<List<EformTabMarco>> responseMsg = new ResponseMsg<List<EformTabMarco>>();
        List<EformTabMarco> allMarcos = this.eformMarcoService.getAllMarcos();
        responseMsg.setResponseBody(allMarcos);
        return responseMsg;
    }

    /**
     * The raw request body is the text to expand; the service replaces any @{...} placeholders in
     * it.
     */
    @POST
    @Path("/getMarcoReturnByString/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<String> getMarcoReturnByString(String expString) throws Exception{
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        String marcoReturnByString = this.eformMarcoService.getMarcoReturnByString(expString);
        responseMsg.setResponseBody(marcoReturnByString);
        return responseMsg;
    }

    /**
     * The request body is taken as a fully qualified class name and the path segment as the result
     * type code; the service loads and runs that class reflectively.
     */
    @POST
    @Path("/marcoInvoke/{type}/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Object> marcoInvoke(String className, @PathParam("type") String type) throws Exception{
        ResponseMsg<Object> responseMsg = new ResponseMsg<Object>();
        Object object = this.eformMarcoService.marcoInvoke(className, type);
        responseMsg.setResponseBody(object);
        return responseMsg;
    }
}
