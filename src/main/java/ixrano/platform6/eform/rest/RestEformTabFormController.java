/*
 * Reads and writes the per-version form designs of a table over JSON POST, passing each request to
 * IEformTabFormService and wrapping the result in a ResponseMsg. Only the two write endpoints
 * touch the cache. save and deleteByEntity call the service first, then clear two cache keys built
 * from the posted entity's form-info id and its version in attribute08. The reads listversion and
 * getByEntity never consult or clear the cache here.
 */
package ixrano.platform6.eform.rest;

import ixrano.platform6.core.redisCacheManager.CacheHelper;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.service.IEformTabFormService;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * EFORM_TAB_FORM—表单设计（每个表版本一份）：入口
 */
@RestEasyController
@Path("/api/platform6/eform/cbbtabform")
public class RestEformTabFormController {

    /**
     * Spring injects this service, which is the only dependency; cache clearing goes through the
     * static CacheHelper instead.
     */
    @Autowired
    private IEformTabFormService eformTabFormService;

    /**
     * 查询表的表单设计（不含内容）.
     * @param tableId 表ID
     * @return
     */
    @POST
    @Path("/listversion/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<List<EformTabForm>> listversion(String tableId) {
        // 准备返回信息
        ResponseMsg<List<EformTabForm>> responseMsg = new ResponseMsg<>();
        // 执行具体逻辑
        List<EformTabForm> result = eformTabFormService.listversion(tableId);
        // 准备返回结果
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * 按实体条件（表ID和版本，或表单ID）获取一份表单设计，没有时返回体为空.
     * @param entity
     * @return
     */
    @POST
    @Path("/getByEntity/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<EformTabForm> getByEntity(EformTabForm entity) {
        // 准备返回信息
        ResponseMsg<EformTabForm> responseMsg = new ResponseMsg<>();
        // 执行具体逻辑
        List<EformTabForm> result = eformTabFormService.selectList(entity);
        // 准备返回结果
        responseMsg.setResponseBody(result.isEmpty() ? null : result.get(0));
        // When several rows match the posted entity, getByEntity returns only the first element in
        // list order; when none match, the body is null.
        return responseMsg;
    }

    /**
     * 保存表单设计.
     * @param entity
     * @return 主键
     * @throws Exception
     */
    @POST
    @Path("/save/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<String> save(EformTabForm entity) throws Exception {
        // 准备返回信息
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // 执行具体逻辑
        String id = eformTabFormService.insert(entity);
        // Eviction runs only after the insert returns, so an insert that throws leaves the cache
        // untouched. The keys come from the posted entity, so it should carry eformFormInfoId and
        // attribute08.
        evict(entity);
        // 准备返回结果
        responseMsg.setResponseBody(id);
        return responseMsg;
    }

    /**
     * 按实体条件删除表单设计.
     * @param entity
     * @return 删除的条数
     * @throws Exception
     */
    @POST
    @Path("/deleteByEntity/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Integer> deleteByEntity(EformTabForm entity) throws Exception {
        // 准备返回信息
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // 执行具体逻辑
        int count = eformTabFormService.deleteByEntity(entity);
        // The keys are built from the posted filter, not from the rows that were actually deleted.
        // Whatever eformFormInfoId and attribute08 the caller sent decide which cache entries are
        // cleared.
        evict(entity);
        // 准备返回结果
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /** 清除表单设计的缓存（不带版本和带版本两个键）. */
    private static void evict(EformTabForm entity) {
        // For eformFormInfoId "F1" and attribute08 "2", the keys cleared are
        // platform6:eform:formtabform:F1 and platform6:eform:formtabform:F1:2.
        CacheHelper.getInstance().del("platform6:eform:formtabform:" + entity.getEformFormInfoId());
        // String concatenation writes a null field as the text "null", so an entity without a
        // version builds a key ending in ":null".
        CacheHelper.getInstance().del("platform6:eform:formtabform:" + entity.getEformFormInfoId() + ":" + entity.getAttribute08());
    }
}
