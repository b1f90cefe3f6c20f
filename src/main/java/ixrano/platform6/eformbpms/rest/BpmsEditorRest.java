/*
 * Exposes the eform editor service over JAX-RS as JSON POST endpoints, plus one GET endpoint. Each
 * endpoint unwraps its request body, passes it to EformEditorService and returns the result inside
 * a ResponseMsg. Multi-part requests arrive as Muti2Bean, Muti4Bean or Muti6Bean, whose parts are
 * handed to the service in position order. Only the GET endpoint also uses BpmsCacheUtils, loading
 * a stored form by id and version before parsing it.
 */
package ixrano.platform6.eformbpms.rest;

import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.Muti6Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eformbpms.service.EformEditorService;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;

import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;

@RestEasyController
@Path("/api/platform6/eform/BpmsEditorRest")
public class BpmsEditorRest {
    private static final Logger LOGGER    = LoggerFactory.getLogger(BpmsEditorRest.class);
    /**
     * Spring injects the service that does all parsing for these endpoints; the class itself keeps
     * no per-request state.
     */
    @Autowired
    private EformEditorService  editor;

    /**
     * Cache used only by getAllControlByFormId, both to resolve the current version and to fetch
     * the stored form content.
     */
    @Autowired
    private BpmsCacheUtils cacheUtils;

    /**
     * txt转化为Document：StringToDocument
     * @param str
     * @return
     */
    @POST
    @Path("/StringToDocument/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<Document> get(String str) throws Exception{
        // The raw body string goes to the service unchanged and the parsed jsoup Document becomes
        // the response body; any parse exception propagates to the caller.
        ResponseMsg<Document> responseMsg = new ResponseMsg<Document>();
        Document doc = editor.StringToDocument(str);
        responseMsg.setResponseBody(doc);
        return responseMsg;
    }


    /**
     * 解析动态表单的布局、动态控件、静态控件等业务对象,表单
     * @param data
     * @return
     */
    @POST
    @Path("/parseLayout/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<String> parseLayout(Muti4Bean<String, String, String, Element> data) {
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        // The four parts go to parseLayout in order; only the "html" entry of the returned map is
        // sent back, so the body is null when the service puts no such key.
        Map<String, String> layout = editor.parseLayout(data.getDto1(), data.getDto2(),data.getDto3(),data.getDto4());
        responseMsg.setResponseBody(layout.get("html"));
        return responseMsg;
    }


    /**
     * Returns the table attributes found in the posted document text, as a list of key/value
     * entries.
     */
    @POST
    @Path("/getAllTableAttr/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<List<Map.Entry<String, Object>>> getAllTableAttr(String str){
        ResponseMsg<List<Map.Entry<String, Object>>> responseMsg = new ResponseMsg<List<Map.Entry<String, Object>>>();
        responseMsg.setResponseBody(editor.getAllTableAttrForStr(str));
        return responseMsg;
    }

    /**
     * 获取表格配置列
     * @param doc
     * @return
     */
    @POST
    @Path("/getTableCol/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<Map<String,  Object>> getTableCol(String doc){
        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
        // The whole column map from the service is returned as is; getAllControlByFormId builds
        // the same kind of result from a cached form instead of posted text.
        Map<String, Object> result = editor.getTableColForStr(doc);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 获取动控对象
     * @param str
     * @return
     */
    @POST
    @Path("/getMap/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<List<Map<String, Object>>> getMap(String str){
        ResponseMsg<List<Map<String, Object>>> responseMsg = new ResponseMsg<List<Map<String, Object>>>();
        // The posted text is handed over whole, and the list of control maps comes back without
        // filtering.
        List<Map<String, Object>> map = editor.getMapForStr(str);
        responseMsg.setResponseBody(map);
        return responseMsg;
    }

    /**
     * 静态表单
     * @param bean
     * @return
     */
    @POST
    @Path("/DocumentToLayout/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<Map<String, String>> DocumentToLayout(Muti6Bean<String, String, Boolean, String, String, Boolean> bean){
        ResponseMsg<Map<String, String>> responseMsg = new ResponseMsg<Map<String, String>>();
        // The six parts map positionally onto DocumentToLayoutForStr as two strings, a flag, two
        // strings and a flag; swapping parts in the bean changes the call.
        Map<String, String> reuslt = editor.DocumentToLayoutForStr(bean.getDto1(), bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6());
        responseMsg.setResponseBody(reuslt);
        return responseMsg;
    }

    /**
     * 工作流静态表单，读取子表数据
     * @param bean
     * @return
     */
    @POST
    @Path("/DocumentToSubdata/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<Map<String, String>> DocumentToSubdata(Muti6Bean<String, String, Boolean, String, String, Boolean> bean){
        ResponseMsg<Map<String, String>> responseMsg = new ResponseMsg<Map<String, String>>();

        // Takes the same six-part bean as DocumentToLayout but asks the service for sub-table data
        // instead of the layout.
        Map<String, String> map = editor.DocumentToSubdataForStr(bean.getDto1(), bean.getDto2(),bean.getDto3(),bean.getDto4(),bean.getDto5(),bean.getDto6());

        responseMsg.setResponseBody(map);
        return responseMsg;
    }

    /**
     * 获取所有子表
     * @param doc
     * @return
     */
    @POST
    @Path("/DocumentToSubtable/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<List<Map<String, Object>>> DocumentToSubtable(String doc){
        ResponseMsg<List<Map<String, Object>>> responseMsg = new ResponseMsg<List<Map<String, Object>>>();

        // Unlike the other string endpoints, this calls the service method without the ForStr
        // suffix, passing the posted text directly.
        List<Map<String, Object>> result = editor.DocumentToSubtable(doc);

        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 通过子表控件，返回子表中所有控件
     * @param mbean
     * @return
     */
    @POST
    @Path("/DocumentToControl/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<List<Map<String, Object>>> DocumentToControl(Muti2Bean<String, String> mbean){
        ResponseMsg<List<Map<String, Object>>> responseMsg = new ResponseMsg<List<Map<String, Object>>>();

        List<Map<String, Object>> result = editor.DocumentToControl(mbean.getDto1(),mbean.getDto2());

        responseMsg.setResponseBody(result);
        return responseMsg;
    }


    @GET
    @Path("/getAllControlByFormId/{formId}/{version}/v1")
    @Produces(value = "application/json;charset=UTF-8")
    @Consumes(value = "application/json;charset=UTF-8")
    public ResponseMsg<Map<String, Object>> getAllControlByFormId(@ApiParam(value = "电子表单ID", name = "formId", required = true) @PathVariable("formId") @PathParam("formId") String formId,
                                                                  @ApiParam(value = "电子表单版本", name = "version", required = true) @PathVariable("version") @PathParam("version") String version) throws Exception {
        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<Map<String, Object>>();
        // An empty version or the literal text "null" in the path falls back to the form's current
        // version from the cache, so /getAllControlByFormId/f1/null/v1 reads the live version.
        if(StringUtils.isEmpty(version) || "null".equals(version)){
            version = cacheUtils.getFormInfoByFormId(formId).getCurrentVersion();
        }
        EformTabForm formTab = cacheUtils.getRestEformTabForm(formId, version);
        // The stored form content is held as bytes and is decoded as UTF-8 before parsing.
        String content = new String(formTab.getFormContent(),"UTF-8");
        Document doc = editor.StringToDocument(content);
        // getTableCol is called on the parsed Document with true, whereas the POST getTableCol
        // endpoint uses the string form.
        responseMsg.setResponseBody(editor.getTableCol(doc,true));
        return responseMsg;
    }

}
