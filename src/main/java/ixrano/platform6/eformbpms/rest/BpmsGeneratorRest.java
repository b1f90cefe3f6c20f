/*
 * Exposes the code generator over JAX-RS as JSON POST endpoints that wrap each Generator call in a
 * ResponseMsg. The calls build on each other's outputs: parseEformView and parseEformForm turn ids
 * into view and form entities. filterFormDb takes lists of those entities and returns generator
 * tables. generate takes those tables, views and forms together with three strings.
 */
package ixrano.platform6.eformbpms.rest;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti6Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.entity.GenViewEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorTable;
import ixrano.platform6.eformbpms.generator.service.Generator;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@RestEasyController
@Path("/api/platform6/eform/BpmsGeneratorRest")
public class BpmsGeneratorRest {
    private static final Logger LOGGER = LoggerFactory.getLogger(BpmsGeneratorRest.class);

    /**
     * Every endpoint delegates to this single injected generator.
     */
    @Autowired
    private Generator generator;

    @POST
    @Path("/parseEformView/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<GenViewEntity> parseEformView(String viewId) throws Exception {
        ResponseMsg<GenViewEntity> responseMsg = new ResponseMsg();
        // The whole request body is read as the view id string.
        GenViewEntity entity = generator.parseEformView(viewId);
        responseMsg.setResponseBody(entity);
        return responseMsg;
    }

    @POST
    @Path("/parseEformForm/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<GenFormEntity> parseEformForm(String formId) throws Exception {
        ResponseMsg<GenFormEntity> responseMsg = new ResponseMsg();
        GenFormEntity entity = generator.parseEformForm(formId);
        JsonHelper.getInstance().writeValueAsString(entity);
        responseMsg.setResponseBody(entity);
        return responseMsg;
    }

    @POST
    @Path("/filterFormDb/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<List<GeneratorTable>> filterFormDb(Muti2Bean<List<GenViewEntity>, List<GenFormEntity>> bean) {
        ResponseMsg<List<GeneratorTable>> responseMsg = new ResponseMsg();
        // The first part is the list of parsed views and the second the list of parsed forms, in
        // that order.
        List<GeneratorTable> entity = generator.filterFormDb(bean.getDto1(), bean.getDto2());
        responseMsg.setResponseBody(entity);
        return responseMsg;
    }

    @POST
    @Path("/generate/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<Void> generate(Muti6Bean<String, String, List<GeneratorTable>, List<GenViewEntity>, List<GenFormEntity>, String> bean) {
        ResponseMsg<Void> responseMsg = new ResponseMsg();
        // Parts pass in order as two strings, the table list, the view list, the form list and a
        // final string. The response carries no body, and since the method declares no checked
        // exceptions, only unchecked failures from generate can escape.
        generator.generate(bean.getDto1(), bean.getDto2(), bean.getDto3(), bean.getDto4(), bean.getDto5(), bean.getDto6());
        return responseMsg;
    }
}
