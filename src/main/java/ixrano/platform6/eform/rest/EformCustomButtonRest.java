/*
 * Serves REST endpoints for custom form buttons; each endpoint wraps one EformCustomButtonService
 * call in a ResponseMsg. Reads return the service's DTO, list or page. Update and delete return
 * the service's count, while save and savelist always report 1. savelist picks insert or update
 * per item from whether its id is blank. addDefaultButtons and saveButtonForNewVersion pass the
 * two strings of a Muti2Bean straight to the service. Exceptions from the service are not caught
 * here.
 */
package ixrano.platform6.eform.rest;

import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.service.impl.EformCustomButtonService;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 自定义按钮REST接口
 */
@RestEasyController
@Path("/api/platform6/eform/eformCustomButton")
public class EformCustomButtonRest {

    private static final Logger logger = LoggerFactory.getLogger(EformCustomButtonRest.class);

    /**
     * Injected by Spring; every endpoint delegates to it.
     */
    @Autowired
    private EformCustomButtonService eformCustomButtonService;

    /**
     * 根据id获取自定义按钮信息
     */
    @GET
    @Path("/get/v1/{id}")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<EformCustomButton> get(@PathParam("id") String id) throws Exception {

        ResponseMsg<EformCustomButton> responseMsg = new ResponseMsg<EformCustomButton>();
        EformCustomButton dto = eformCustomButtonService.queryEformCustomButtonByPrimaryKey(id);
        responseMsg.setResponseBody(dto);
        return responseMsg;
    }

    /**
     * 新增自定义按钮
     */
    @POST
    @Path("/save/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Integer> save(EformCustomButton dto) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        eformCustomButtonService.insertEformCustomButton(dto);
        // The body is fixed at 1 instead of an insert count, so it only signals that no exception
        // was thrown.
        responseMsg.setResponseBody(1);
        return responseMsg;
    }

    /**
     * 保存list里的自定义按钮 根据主键Id来区分是新增还是更新
     */
    @POST
    @Path("/savelist/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Integer> savelist(List<EformCustomButton> list) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        // Items are handled one by one in list order; an exception on one item stops the loop, and
        // later items are not processed.
        for (EformCustomButton item : list) {
            // A blank id (null, empty or whitespace) means a new button; any other id goes through
            // the sensitive update.
            if (StringUtils.isBlank(item.getId())) {
                eformCustomButtonService.insertEformCustomButton(item);
            } else {
                eformCustomButtonService.updateEformCustomButtonSensitive(item);
            }
        }

        // 1 is returned whatever the number of items, even for an empty list.
        responseMsg.setResponseBody(1);
        return responseMsg;
    }

    /**
     * 更新自定义按钮
     */
    @POST
    @Path("/update/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Integer> updateSensitive(EformCustomButton dto) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        int count = eformCustomButtonService.updateEformCustomButtonSensitive(dto);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * 删除自定义按钮
     */
    @POST
    @Path("/delete/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Integer> deleteById(String id) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        // The id is taken as the whole request body rather than from the path.
        int count = eformCustomButtonService.deleteEformCustomButtonById(id);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * 批量删除自定义按钮
     */
    @POST
    @Path("/deleteByIds/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Integer> deleteByIds(String[] ids) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        int count = eformCustomButtonService.deleteEformCustomButtonByIds(ids);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * 分页查询自定义按钮
     */
    @POST
    @Path("/searchByPage/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<QueryRespBean<EformCustomButton>> searchByPage(QueryReqBean<EformCustomButton> queryReqBean, String sfnConditions) throws Exception {
        ResponseMsg<QueryRespBean<EformCustomButton>> responseMsg = new ResponseMsg<QueryRespBean<EformCustomButton>>();
        // The paging request and the extra condition text sfnConditions go to the service
        // unchanged.
        QueryRespBean<EformCustomButton> queryRespBean = eformCustomButtonService.searchEformCustomButtonByPage(queryReqBean, sfnConditions);
        responseMsg.setResponseBody(queryRespBean);
        return responseMsg;
    }

    /**
     * 按条件搜索或列表所有自定义按钮
     */
    @POST
    @Path("/search/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<List<EformCustomButton>> search(EformCustomButton entity) throws Exception {
        ResponseMsg<List<EformCustomButton>> responseMsg = new ResponseMsg<List<EformCustomButton>>();
        List<EformCustomButton> queryRespBean = eformCustomButtonService.searchEformCustomButton(entity);
        responseMsg.setResponseBody(queryRespBean);
        return responseMsg;
    }

    /**
     * 添加默认的表单按钮
     */
    @POST
    @Path("/addDefaultButtons/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Integer> addDefaultButtons(Muti2Bean<String,String> bean) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        // dto1 and dto2 are passed in that order; what they mean is defined by the service.
        int count = eformCustomButtonService.addDefaultButtons(bean.getDto1(), bean.getDto2());
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * 为新版本保存表单按钮
     */
    @POST
    @Path("/saveButtonForNewVersion/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> saveButtonForNewVersion(Muti2Bean<String,String> bean) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        // Nothing is set on the body, so success returns an empty message.
        eformCustomButtonService.saveButtonForNewVersion(bean.getDto1(), bean.getDto2());
        return responseMsg;
    }

}
