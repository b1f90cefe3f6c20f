/*
 * Exposes electronic-form management over HTTP. Every endpoint is a POST under one base path that
 * takes a JSON body and pulls its arguments from a DTO, a plain string, a string array, a map or a
 * positional MutiNBean (dto1, dto2, ...). It hands those arguments to the injected
 * EformManageService and wraps the service's return value in a ResponseMsg through
 * setResponseBody. The endpoints cover categories (EformType), components, class configuration,
 * form definitions and views, publishing, XML import and re-import, and page generation. The
 * service is the only field, so no request data is kept between calls and no call order is
 * required. Apart from createJSP, which calls VelocityUtils directly, and the branching in
 * isDbTableUsed, saveEformClassConfigList and the three paged searches, endpoints pass straight
 * through; exceptions from the service are not caught here.
 */
package ixrano.platform6.eformbpms.rest;

import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.core.rest.msg.Muti10Bean;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eformbpms.dto.BpmFormView;
import ixrano.platform6.eformbpms.dto.EformClassConfig;
import ixrano.platform6.eformbpms.dto.EformComponent;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.dto.EformFormView;
import ixrano.platform6.eformbpms.dto.EformType;
import ixrano.platform6.eformbpms.generator.VelocityUtils;
import ixrano.platform6.eformbpms.service.EformManageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RestEasyController
@Path("/api/platform6/eform/manage")
@RequestMapping(value="/api/platform6/eform/manage")
@Api(tags = "eform,platform-eform,6.3.5", description = "电子表单管理。")
@ApiResponses({
	@ApiResponse(code = 200, message = "操作成功"),
	@ApiResponse(code = 10021, message = "接口停用"),
	@ApiResponse(code = 10014, message = "内部错误")
})
public class BpmsManageRest {
    // Field-injected and shared by every endpoint; each endpoint except createJSP reaches its data
    // only through this service, so the methods here only adapt the request shape to the service
    // signature and wrap the answer.
    @Autowired
    private EformManageService eformManageService;

    @POST
    @Path("/isParentNodeOfEformType/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Boolean> isParentNodeOfEformType(Muti2Bean mb){
        // dto1 carries the category id and dto2 the organisation id, in that order; both are cast
        // to String, so if either slot does not deserialize to a String the cast throws
        // ClassCastException before the service is called.
        String id = (String) mb.getDto1();
        String orgId = (String) mb.getDto2();
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        boolean result =  eformManageService.isParentNodeOfEformType(id, orgId);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    @POST
    @Path("/isExistComponentOfEformType/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Boolean> isExistComponentOfEformType(String eformTypeId){
        // The category id is the entire request body rather than a field of a wrapper, unlike
        // isParentNodeOfEformType, which reads its ids from a Muti2Bean.
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<Boolean>();
        boolean result =  eformManageService.isExistComponentOfEformType(eformTypeId);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }
    @POST
    @Path("/saveNewEformType/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> saveNewEformType(EformType data){
        // Returns the service's int unchanged. This endpoint and saveEformType both take an
        // EformType but call different service methods, saveNewEformType and saveEformType, so
        // callers choose the behaviour by choosing the path.
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        int result =  eformManageService.saveNewEformType(data);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    @POST
    @Path("/saveNewEformComponent/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String,Object>> saveNewEformComponent(EformComponent data){
        // Same request shape as saveEformComponent but routed to saveNewEformComponent; the
        // returned map is passed through without inspection, so its keys are whatever the service
        // puts in it.
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        Map<String,Object> result =  eformManageService.saveNewEformComponent(data);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    @POST
    @Path("/getEformTypeCount/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> getEformTypeCount(EformType data){
        // The posted EformType is handed whole to the service as the counting criteria, and the
        // int it returns goes straight into the body.
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        int count =  eformManageService.getEformTypeCount(data);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * 保存电子表单分类
     * @param data
     * @return
     */
    @POST
    @Path("/saveEformType/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> saveEformType(EformType data) {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        // The service's int is forwarded untouched; no check is made on its value here, so a zero
        // still produces an ordinary response rather than an error.
        int result =  eformManageService.saveEformType(data);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 删除电子表单分类
     * @param id
     * @return
     */
    @POST
    @Path("/deleteEformType/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> deleteEformType(String id) throws Exception{
        // Declared to throw Exception, so a failure in the service skips setResponseBody and
        // propagates to the framework instead of being turned into a ResponseMsg.
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        int result =  eformManageService.deleteEformType(id);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 更新电子表单分类
     * @param data
     * @return
     */
    @POST
    @Path("/updateEformType/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> updateEformType(EformType data) {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        int result =  eformManageService.updateEformType(data);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 获取电子表单分类信息
     * @param id 电子表单分类ID
     * @return
     */
    @POST
    @Path("/getEformType/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<EformType> getEformType(String id) {
        ResponseMsg<EformType> responseMsg = new ResponseMsg<EformType>();
        // If the service returns null for an unknown id, the response simply carries a null body;
        // no not-found handling happens in this method.
        EformType result =  eformManageService.getEformType(id);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 获取电子表单分类集合
     * @param parm
     * @return
     */
    @POST
    @Path("/selectEformTypeList/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformType>> selectEformTypeList(EformType parm) {
        ResponseMsg<List<EformType>> responseMsg = new ResponseMsg<List<EformType>>();
        // The EformType is passed whole as the query object; which of its fields narrow the list
        // is decided by the service, not here.
        List<EformType> result =  eformManageService.selectEformTypeList(parm);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 获取自身及父分类
     * @param id
     * @return
     */
    @POST
    @Path("/getParentEformTypeList/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformType>> getParentEformTypeList(String id) {
        ResponseMsg<List<EformType>> responseMsg = new ResponseMsg<List<EformType>>();
        List<EformType> result =  eformManageService.getParentEformTypeList(id);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 保存电子表单组件
     * @param data
     * @return
     */
    @POST
    @Path("/saveEformComponent/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String,Object>> saveEformComponent(EformComponent data) {
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        Map<String,Object> result =  eformManageService.saveEformComponent(data);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 删除电子表单组件
     * @param id
     * @return
     */
    @POST
    @Path("/deleteEformComponent/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> deleteEformComponent(String id) throws Exception{
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        // As with deleteEformType, a checked exception from the service propagates out and no body
        // is set.
        int result =  eformManageService.deleteEformComponent(id);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 更新电子表单组件
     * @param data
     * @return
     */
    @POST
    @Path("/updateEformComponent/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String,Object>> updateEformComponent(EformComponent data) {
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        Map<String,Object> result =  eformManageService.updateEformComponent(data);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }


    @POST
    @Path("/getEformComponentCount/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> getEformComponentCount(EformComponent data){
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        // Same counting pattern as getEformTypeCount, here with an EformComponent as the criteria
        // object.
        int count =  eformManageService.getEformComponentCount(data);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * 获取电子表单组件信息
     * @param id
     * @return
     */
    @POST
    @Path("/getEformComponent/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<EformComponent> getEformComponent(String id) {
        ResponseMsg<EformComponent> responseMsg = new ResponseMsg<EformComponent>();
        EformComponent result =  eformManageService.getEformComponent(id);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 获取某分类下所有的电子表单组件
     * @param eformTypeId
     * @return
     */
    @POST
    @Path("/getEformComponentListByType/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformComponent>> getEformComponentListByType(String eformTypeId) {
        ResponseMsg<List<EformComponent>> responseMsg = new ResponseMsg<List<EformComponent>>();
        // Builds a filter holding only eformTypeId and reuses selectEformComponentList, so a call
        // here returns the same list as posting an EformComponent with just eformTypeId set to
        // selectEformComponentList/v1; every other filter field keeps its default.
        EformComponent parm = new EformComponent();
        parm.setEformTypeId(eformTypeId);
        List<EformComponent> result =  eformManageService.selectEformComponentList(parm);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 分页查找组件
     * @param muti   dto1: QueryReqBean dto4:不为空字符串时按任一条件匹配查询
     * @return
     * @throws Exception
     */
    @POST
    @Path("/searchEformComponent/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<QueryRespBean<EformComponent>> searchEformComponent(Muti4Bean<QueryReqBean<EformComponent>,String,String,String> muti) throws Exception{
        ResponseMsg<QueryRespBean<EformComponent>> responseMsg = new ResponseMsg<>();
        // dto4 works only as a switch and is never sent to the service; only dto1 (the paging
        // request), dto2 and dto3 are. "".equals avoids a NullPointerException, but null is not
        // equal to "", so it also selects the Or search. Examples: dto4 = "abc", " " or null goes
        // to searchComponentByPageOr; only dto4 = "" goes to searchComponentByPage.
        String keyword=(String)muti.getDto4();
        if (!"".equals(keyword)){
            responseMsg.setResponseBody(eformManageService.searchComponentByPageOr(muti.getDto1(),muti.getDto2(),muti.getDto3()));
        }else {
            responseMsg.setResponseBody(eformManageService.searchComponentByPage(muti.getDto1(),muti.getDto2(),muti.getDto3()));
        }

        return responseMsg;
    }

    /**
     * @param muti   dto1: QueryReqBean dto4:不为空字符串时按任一条件匹配查询
     * @return
     */
    @POST
    @Path("/searchEformClassConfig/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<QueryRespBean<EformClassConfig>> searchEformClassConfig(Muti4Bean<QueryReqBean<EformClassConfig>,String,String,String> muti){
        ResponseMsg<QueryRespBean<EformClassConfig>> responseMsg = new ResponseMsg<>();
        // Same switch as searchEformComponent: any dto4 other than exactly "" (null included)
        // selects searchEformClassConfigByPageOr, and dto4 itself is not passed on.
        String keyword=(String)muti.getDto4();
        if (!"".equals(keyword)){
            responseMsg.setResponseBody(eformManageService.searchEformClassConfigByPageOr(muti.getDto1(),muti.getDto2(),muti.getDto3()));
        }else {
            responseMsg.setResponseBody(eformManageService.searchEformClassConfigByPage(muti.getDto1(),muti.getDto2(),muti.getDto3()));
        }
        return responseMsg;
    }

    /**
     * 获取类配置信息集合
     * @param eformClassConfig
     * @return
     */
    @POST
    @Path("/getEformClassConfigList/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformClassConfig>> getEformClassConfigList(EformClassConfig eformClassConfig){
        ResponseMsg<List<EformClassConfig>> responseMsg = new ResponseMsg<>();
        // Unlike the paged searchEformClassConfig, this returns an unpaged list for the posted
        // filter object.
        List<EformClassConfig> list = eformManageService.searchEformClassConfigList(eformClassConfig);
        responseMsg.setResponseBody(list);
        return responseMsg;
    }

    // Unlike most endpoints in this class, the media types here carry no charset parameter.
    @POST
    @Path("/saveEformClassConfigList/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Integer> saveEformClassConfigList(List<EformClassConfig> list) throws Exception{
        // No response body is ever set, so the caller gets the ResponseMsg with its default body
        // whatever the saves do; success shows only as the absence of an exception.
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // Items are handled one at a time in list order. A null list throws NullPointerException,
        // and an empty list makes no service calls. An exception on any item ends the loop after
        // earlier items have already reached the service. Example: ids null, "  " and "c1" give
        // insert, insert, update, since isBlank counts null, empty and whitespace-only as blank.
        for (EformClassConfig item : list) {
            // id为空是新增，不为空是修改
            if(StringUtils.isBlank(item.getId())){
                eformManageService.insertEformClassConfig(item);
            }else {
                eformManageService.updateEformClassConfig(item);
            }
        }
        return responseMsg;
    }

    @POST
    @Path("/deleteEformClassConfigByIds/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Integer> deleteEformClassConfigByIds(String[] ids) throws Exception{
        // The ids arrive as a JSON array that forms the whole body; the int returned by the
        // service is forwarded unchanged.
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        int count = eformManageService.deleteEformClassConfig(ids);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * @param muti   dto1: QueryReqBean dto4:不为空字符串时按任一条件匹配查询
     * @return
     */
    @POST
    @Path("/searchEformFormView/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<QueryRespBean<EformFormView>> searchEformFormView(Muti4Bean<QueryReqBean<EformFormView>,String,String,String> muti){
        ResponseMsg<QueryRespBean<EformFormView>> responseMsg = new ResponseMsg<>();
        // Same dto4 switch as the other paged searches: exactly "" picks
        // searchEformFormViewByPage, and anything else, null included, picks
        // searchEformFormViewByPageOr.
        String keyword=(String)muti.getDto4();
        if (!"".equals(keyword)){
            responseMsg.setResponseBody(eformManageService.searchEformFormViewByPageOr(muti.getDto1(),muti.getDto2(),muti.getDto3()));
        }else {
            responseMsg.setResponseBody(eformManageService.searchEformFormViewByPage(muti.getDto1(),muti.getDto2(),muti.getDto3()));
        }
        return responseMsg;
    }

    /**
     * 获取表单组件集合
     * @param parm
     * @return
     */
    @POST
    @Path("/selectEformComponentList/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformComponent>> selectEformComponentList(EformComponent parm) {
        ResponseMsg<List<EformComponent>> responseMsg = new ResponseMsg<List<EformComponent>>();
        // General form of getEformComponentListByType: every field of the posted EformComponent
        // reaches the service, not just eformTypeId.
        List<EformComponent> result =  eformManageService.selectEformComponentList(parm);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 保存表单存储目录信息
     * 返回表单级分类目录信息
     * @return
     */
    @POST
    @Path("/changeFormDirectory/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String,String>> changeFormDirectory(Muti2Bean parm) {
        // dto1 is the form definition id and dto2 the component id, in that order, both cast to
        // String; the service's map becomes the body as it is.
        String eformFormInfoId =(String) parm.getDto1();
        String componentId =(String) parm.getDto2();
        ResponseMsg<Map<String,String>> responseMsg = new ResponseMsg<>();
        Map<String,String> result = eformManageService.changeFormDirectory(eformFormInfoId,componentId);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 保存电子表单定义
     * @param data
     * @return
     */
    @POST
    @Path("/saveEformFormInfo/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String,Object>> saveEformFormInfo(EformFormInfo data) {
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        Map<String,Object> result =  eformManageService.saveEformFormInfo(data);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 删除电子表单定义
     * @param id
     * @return
     */
    @POST
    @Path("/deleteEformFormInfo/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> deleteEformFormInfo(String id) throws Exception{
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        int result =  eformManageService.deleteEformFormInfo(id);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 更新电子表单定义
     * @param data
     * @return
     */
    @POST
    @Path("/updateEformFormInfo/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String,Object>> updateEformFormInfo(EformFormInfo data) {
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        Map<String,Object> result =  eformManageService.updateEformFormInfo(data);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    @POST
    @Path("/getEformFormInfoCount/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> getEformFormInfoCount(EformFormInfo data){
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        // Same counting pattern as getEformTypeCount and getEformComponentCount, here for
        // EformFormInfo.
        int count =  eformManageService.getEformFormInfoCount(data);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * 发布电子表单
     * @param data
     * @return
     */
    @POST
    @Path("/publishForm/{tableName}/{type}/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Map<String,Object>> publishForm(EformFormInfo data,@PathParam("tableName") String tableName,@PathParam("type") String type) throws Exception{
        // tableName and type come from the URL path, not the body, so a request to
        // publishForm/ABC/2/v1 calls doPublishEformFormInfo(data, "ABC", "2"). Each is a single
        // path segment under the default JAX-RS matching, so a value containing "/" cannot be
        // passed this way.
        ResponseMsg<Map<String,Object>> responseMsg = new ResponseMsg<Map<String,Object>>();
        Map<String,Object> result =  eformManageService.doPublishEformFormInfo(data,tableName,type);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    // One of three endpoints, with selectEformFormInfoList and getFormViewByEformType, that also
    // carry a method-level @RequestMapping and an @ApiOperation. It is therefore mapped for Spring
    // and listed in the Swagger docs as well as under JAX-RS, and the path in @Path and
    // @RequestMapping must stay equal.
    @POST
    @Path("/getEformFormInfo/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    @RequestMapping(value ="/getEformFormInfo/v1",method = RequestMethod.POST)
    @ApiOperation(value = "获取字段完整信息",notes = "通过表单ID获取表单字段的完整信息（基本信息，属性信息）" ,produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
    public ResponseMsg<EformFormInfo> getEformFormInfo(String id) {
        ResponseMsg<EformFormInfo> responseMsg = new ResponseMsg<EformFormInfo>();
        EformFormInfo result =  eformManageService.getEformFormInfo(id);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    // Also Spring-mapped and documented. The EformFormInfo is passed whole as the query object,
    // the same call that isDbTableUsed makes with a filter holding only dataSourceId.
    @POST
    @Path("/selectEformFormInfoList/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    @RequestMapping(value ="/selectEformFormInfoList/v1",method = RequestMethod.POST)
    @ApiOperation(value = "获取表单基本信息集合",notes = "通过查询对象，获取表单的基本信息" ,produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
    public ResponseMsg<List<EformFormInfo>> selectEformFormInfoList(EformFormInfo parm) {
        ResponseMsg<List<EformFormInfo>> responseMsg = new ResponseMsg<List<EformFormInfo>>();
        List<EformFormInfo> result =  eformManageService.selectEformFormInfoList(parm);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 更新表单版本号
     * @param bean dto1:id  dto2:版本号
     */
    @POST
    @Path("/updateEformFormInfoVersion/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Void> updateEformFormInfoVersion(Muti2Bean bean ){
        // ResponseMsg<Void> never gets a body, so callers learn of a failed update only through an
        // exception from updateEformFormInfoVersion. dto1 is the id and dto2 the version; a
        // non-String value in either slot fails the cast.
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        String id = (String) bean.getDto1();
        String version = (String) bean.getDto2();
        eformManageService.updateEformFormInfoVersion( id, version);
        return responseMsg;
    }


    /**
     * 判断该数据表是否已经被占用
     * @param dbTableId 表单数据源ID
     * @return false:未被占用 true:已被占用
     */
    @POST
    @Path("/isDbTableUsed/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Boolean> isDbTableUsed(String dbTableId){
        ResponseMsg<Boolean> responseMsg = new ResponseMsg<>();
        // Builds a filter holding only dataSourceId and reuses selectEformFormInfoList, so the
        // answer is only whether that list is non-empty: two forms on the data source give size 2
        // and true, none give size 0 and false. The service must return a list, not null, since
        // size() is called on it directly.
        EformFormInfo eformFormInfo = new EformFormInfo();
        eformFormInfo.setDataSourceId(dbTableId);
        List<EformFormInfo> result =  eformManageService.selectEformFormInfoList(eformFormInfo);
        Boolean isUsed = result.size()!=0 ? true : false;
        responseMsg.setResponseBody(isUsed);
        return responseMsg;
    }

    /**
     * 根据EformType分类树获取可用于流程的Eform表单集合
     * @return
     */
    @POST
    @Path("/getPublishEformByEformType/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<BpmFormView>> getPublishEformByEformType(Muti3Bean parm) {
        // Three positional strings: dto1 category id, dto2 the isBpm flag, dto3 the forms type.
        // The flag is forwarded as text, so the service, not this method, interprets values such
        // as "true".
        String eformTypeId = (String)parm.getDto1();
        String isBpm = (String)parm.getDto2();
        String formsType = (String)parm.getDto3();

        ResponseMsg<List<BpmFormView>> responseMsg = new ResponseMsg<List<BpmFormView>>();
        List<BpmFormView> result =  eformManageService.getPublishEformByEformType(eformTypeId,isBpm,formsType);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }


    /**
     * 封装接口，获取符合查询条件的树。
     *
     * @param parm
     * isBpm 是否是流程 true false
     * orgId 组织Id  orgCode
     * @return
     */
    @POST
    @Path("/getPublishEformTreeBySearch/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<Map>> getPublishEformTreeBySearch(Muti4Bean parm){
        // Raw Muti4Bean, so each slot is cast: dto1 search text, dto2 isBpm, dto3 formsType, dto4
        // organisation id, reaching the service in that same order. The body is the service's list
        // of raw maps, unchanged.
        String searchParm = (String)parm.getDto1();
        String isBpm = (String)parm.getDto2();
        String formsType = (String)parm.getDto3();
        String orgId = (String)parm.getDto4();

        ResponseMsg<List<Map>> responseMsg = new ResponseMsg<List<Map>>();
        List<Map> result =  eformManageService.getPublishEformTreeBySearch(searchParm,isBpm,formsType,orgId);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }
    
    /**
     * 封装接口，获取框架类表单中符合查询条件的集合。
     *
     * @param parm
     * searchParm 查询条件
     * orgId 组织Id
     * @return
     */
    @POST
    @Path("/getPublishViewTreeBySearch/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<Map>> getPublishViewTreeBySearch(Muti2Bean parm){
        // dto1 is the search text and dto2 the organisation id; compared with
        // getPublishEformTreeBySearch, this variant passes no isBpm or formsType argument.
        String searchParm = (String)parm.getDto1();
        String orgId = (String)parm.getDto2();

        ResponseMsg<List<Map>> responseMsg = new ResponseMsg<List<Map>>();
        List<Map> result =  eformManageService.getPublishViewTreeBySearch(searchParm,orgId);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 获取EformFormInfo集合
     * @param muti2Bean
     * @return
     */
    @POST
    @Path("/searchFormInfoList/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformFormInfo>> searchFormInfoList(Muti2Bean<String,String> muti2Bean){
        // Typed as Muti2Bean<String,String>, so the slots are read without explicit casts; dto1 is
        // the search text and dto2 the organisation id.
        ResponseMsg<List<EformFormInfo>> responseMsg = new ResponseMsg<List<EformFormInfo>>();
        String searchParm=muti2Bean.getDto1();
        String orgId=muti2Bean.getDto2();

        List<EformFormInfo> result =eformManageService.searchFormInfoList(searchParm,orgId);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }
    

    /**
     * 生成电子表单页面
     * @param id
     * @return
     * @throws Exception
     */
    @POST
    @Path("/getBpmJsp/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> getBpmJsp(String id) throws Exception{
        ResponseMsg<String> responseMsg = new ResponseMsg<String>();
        // The id is the whole body; the String returned by the service goes out as the body
        // unchanged, and checked exceptions propagate.
        String result =  eformManageService.getBpmJsp(id);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 生成电子表单页面集合
     * @param id
     * @return
     * @throws Exception
     */
    @POST
    @Path("/getBpmJspList/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<Map<String,String>>> getBpmJspList(String id) throws Exception{
        ResponseMsg<List<Map<String,String>>> responseMsg = new ResponseMsg<List<Map<String,String>>>();
        // Returns the service's list of string maps for the given id without any change or
        // filtering here.
        List<Map<String,String>> result =  eformManageService.getBpmJspList(id);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }


    /**
     * 通过组件获取表单列表
     * @param comid
     * @return
     */
    @POST
    @Path("/getFormViewListByComId/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformFormView>> getFormViewListByComId(String comid){
        ResponseMsg<List<EformFormView>> responseMsg = new ResponseMsg<List<EformFormView>>();
        // The component id is the raw body; the list comes from the service's
        // searchFormViewByComId and is returned as built.
        List<EformFormView> result = eformManageService.searchFormViewByComId(comid);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 初始化组织的表单分类
     * @param sysOrg
     * @return
     */
    @POST
    @Path("/initOrgEformType/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> initOrgEformType(SysOrg sysOrg){
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // The posted SysOrg goes whole to the service; the int it returns is forwarded without
        // interpretation.
        int result = eformManageService.initOrgEformType(sysOrg);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 导入表单接口xml
     * @param parm
     * dto1：eformComponentId  dto2:fileXmlStringArray  dto3:设置name type  dto4:currentOrgCode
     * @return
     */
    @POST
    @Path("/importEformXml/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> importEformXml(Muti4Bean parm){
        // dto2 is cast to a raw List and forwarded without checking its elements, so nothing here
        // enforces what the list holds. dto1, dto3 and dto4 must be Strings or their casts throw
        // ClassCastException.
        String eformComponentId =(String) parm.getDto1();
        List fileXml =(List) parm.getDto2();
        String type = (String) parm.getDto3();
        String orgCode = (String) parm.getDto4();
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        String result = eformManageService.doImportEformXml(eformComponentId,fileXml,type,orgCode);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 导入表单xml
     * @param parm 参数：表单订制器ID、表单XML内容、导入类型、当前的组织编码、表单ID
     * @return
     */
    @POST
    @Path("/importEformXmlNew/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> importEformXmlNew(Muti5Bean parm){
        // Five slots in this order: component id, XML list, type, organisation code, form id. The
        // extra dto5 form id is what separates this call from importEformXml.
        String eformComponentId =(String) parm.getDto1();
        List fileXml =(List) parm.getDto2();
        String type = (String) parm.getDto3();
        String orgCode = (String) parm.getDto4();
        String formId = (String) parm.getDto5();
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        String result = eformManageService.importEformXmlNew(eformComponentId,fileXml,type,orgCode,formId);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 重新导入Eform表单
     * @param parm 参数：表单订制器ID、表单XML内容、表单版本、当前的组织编码、表单ID
     * @return
     */
    @POST
    @Path("/reImportEformXml/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> reImportEformXml(Muti5Bean parm){
        // Same slot layout as importEformXmlNew except that dto3 is read as a version, not a type.
        // The service takes the values positionally, so callers must fill dto3 according to the
        // endpoint they call.
        String eformComponentId =(String) parm.getDto1();
        List fileXml =(List) parm.getDto2();
        String version = (String) parm.getDto3();
        String orgCode = (String) parm.getDto4();
        String formId = (String) parm.getDto5();

        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        String result = eformManageService.reImportEformXml(eformComponentId, fileXml, version, orgCode, formId);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }
    
    
    /**
     * 导入框架类表单接口xml
     * @param parm
     * dto1：eformComponentId  dto2:ViewXmlStringArray  dto3:设置name type  dto4:currentOrgCode
     * @return
     */
    @POST
    @Path("/importViewXml/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> importViewXml(Muti4Bean parm){
        // Same four-slot unpacking as importEformXml, but the values go to the service's
        // doImportViewXml.
        String eformComponentId =(String) parm.getDto1();
        List fileXml =(List) parm.getDto2();
        String type = (String) parm.getDto3();
        String orgCode = (String) parm.getDto4();
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        String result = eformManageService.doImportViewXml(eformComponentId,fileXml,type,orgCode);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 导入框架类表单xml
     * @param parm 参数：表单订制器ID、表单XML内容、表单版本、当前的组织编码
     * @return
     */
    @POST
    @Path("/importViewXmlNew/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> importViewXmlNew(Muti4Bean parm){
        // Four slots with dto3 read as a version, like reImportEformXml rather than
        // importEformXmlNew; there is no form id slot here.
        String eformComponentId =(String) parm.getDto1();
        List fileXml =(List) parm.getDto2();
        String version = (String) parm.getDto3();
        String orgCode = (String) parm.getDto4();
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        String result = eformManageService.importViewXmlNew(eformComponentId,fileXml,version,orgCode);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     *重新导入框架类表单
     * @param parm 参数：表单订制器ID、表单XML内容、导入类型、当前的组织编码、表单ID
     * @return
     */
    @POST
    @Path("/reImportViewXml/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<String> reImportViewXml(Muti5Bean parm){
        // Five slots with dto3 read as a type, the same layout as importEformXmlNew, passed
        // positionally to reImportViewXml.
        String eformComponentId =(String) parm.getDto1();
        List fileXml =(List) parm.getDto2();
        String type = (String) parm.getDto3();
        String orgCode = (String) parm.getDto4();
        String formId = (String) parm.getDto5();
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        String result = eformManageService.reImportViewXml(eformComponentId, fileXml, type, orgCode, formId);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }


    /**
     * 获取子表单全字段列表
     * @param entity
     * @return
     * @throws Exception
     */
    @POST
    @Path("/getSubColList/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<Map<String,String>>> getSubColList(Map<String,String> entity) throws Exception{
        // The body is a flat JSON object, and only the keys formId and tableName are read; a
        // missing key yields null, which is passed to the service as it is.
        String formId = entity.get("formId");
        String tableName = entity.get("tableName");
        ResponseMsg<List<Map<String,String>>> responseMsg = new ResponseMsg<List<Map<String,String>>>();
        List<Map<String,String>> result = new ArrayList<>();
        result =  eformManageService.getSubColList(formId,tableName);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 创建JSP页面
     * @param entity
     * @return
     */
    @POST
    @Path("/createJSP/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<Map<String,String>>> createJSP(Muti10Bean<String,EformFormInfo,String,String,Map<String,String>,String,String,String,String,String> entity){
        ResponseMsg<List<Map<String,String>>> responseMsg = new ResponseMsg<List<Map<String,String>>>();
        // Skips the service and calls the static VelocityUtils.createLayoutJsp directly, passing
        // dto1 to dto10 strictly in order; dto2 is an EformFormInfo, dto5 a Map<String,String> and
        // the rest Strings. Because the arguments are positional, a change to createLayoutJsp's
        // parameter order must be matched here and by every client filling the slots.
        List<Map<String,String>> result = VelocityUtils.createLayoutJsp(
                entity.getDto1(), entity.getDto2(), entity.getDto3(), entity.getDto4(), entity.getDto5(), entity.getDto6(),
                entity.getDto7(), entity.getDto8(), entity.getDto9(), entity.getDto10());
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 通过formCode获取BpmFormView
     * @param args
     * @return
     */
    @POST
    @Path("/getBpmFormViewByFormCode/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<BpmFormView> getBpmFormViewByFormCode(Muti1Bean<String> args){
        // Uses MediaType.APPLICATION_JSON without a charset, like the two BpmFormView endpoints
        // that follow; dto1 of the Muti1Bean is the form code.
        ResponseMsg<BpmFormView> responseMsg = new ResponseMsg<BpmFormView>();
        responseMsg.setResponseBody(this.eformManageService.getBpmFormViewByFormCode(args.getDto1()));
        return responseMsg;
    }

    /**
     * 通过id获取BpmFormView
     * @param args
     * @return
     */
    @POST
    @Path("/getBpmFormViewById/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<BpmFormView> getBpmFormViewById(Muti1Bean<String> args){
        // dto1 holds the id; the service result is written into the body in one expression, with
        // no null check in between.
        ResponseMsg<BpmFormView> responseMsg = new ResponseMsg<BpmFormView>();
        responseMsg.setResponseBody(this.eformManageService.getBpmFormViewById(args.getDto1()));
        return responseMsg;
    }


    /**
     * 根据查询条件获取BpmFormView集合
     * @param args
     * @return
     */
    @POST
    @Path("/selecBpmFormViewtList/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<List<BpmFormView>> selecBpmFormViewtList(Muti1Bean<BpmFormView> args){
        // dto1 is a whole BpmFormView that the service uses as the query object for the list.
        ResponseMsg<List<BpmFormView>> responseMsg = new ResponseMsg<List<BpmFormView>>();
        responseMsg.setResponseBody(this.eformManageService.selecBpmFormViewtList(args.getDto1()));
        return responseMsg;
    }

    /**
     * 通过分类获取对应的表单视图
     */
    @POST
    @Path("/getFormViewByEformType/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    @RequestMapping(value ="/getFormViewByEformType/v1",method = RequestMethod.POST)
    @ApiOperation(value = "获取分类下表单视图",notes = "通过分类ID，获取该分类下的表单和视图信息" ,produces = "application/json;charset=UTF-8",consumes = "application/json;charset=UTF-8")
    public ResponseMsg<List<EformFormView>> getFormViewByEformType(String typeId) {
        // The category id is the entire body. This is the third Spring-mapped, Swagger-documented
        // endpoint, so its path string appears in both @Path and @RequestMapping and must stay
        // equal.
        ResponseMsg<List<EformFormView>> responseMsg = new ResponseMsg<>();
        List<EformFormView> result =  eformManageService.getFormViewByEformType(typeId);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 根据组件的ID获取表单列表
     * @param componentId
     * @return
     */

    @POST
    @Path("/selectEformFormInfoListByComponentId/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformFormInfo>> selectEformFormInfoListByComponentId(String componentId){
        // The component id is the raw body, and the service's list is returned without filtering.
        ResponseMsg<List<EformFormInfo>> responseMsg = new ResponseMsg<>();
        List<EformFormInfo> result = eformManageService.selectEformFormInfoListByComponentId(componentId);
        responseMsg.setResponseBody(result);
        return responseMsg;
    }
}
