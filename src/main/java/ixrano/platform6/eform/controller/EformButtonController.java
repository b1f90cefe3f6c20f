/*
 * Spring MVC controller under /eform/custom that serves the custom buttons of a form table by
 * forwarding each request to the remote "eform" REST service and returning JSON or a view. Every
 * handler builds its URL from RestClientConfig.getRestHost("eform") plus one of the fixed paths,
 * calls RestClient, and checks retCode against the string "200". The write handlers (save,
 * saveScript, delete) then remove the table's cache entry "platform6:eform:button:" + tableId
 * through FormCacheUtils, so cached button data is reloaded on the next read. save and saveScript
 * return a failed AjaxVO on a non-200 code and keep the cache; delete only logs it.
 */
package ixrano.platform6.eform.controller;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.eform.cache.FormCacheUtils;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.vo.AjaxVO;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value="/eform/custom")
public class EformButtonController {
    private static Logger logger = LoggerFactory.getLogger(EformButtonController.class);
    /**
     * Service paths are appended straight to the host string, so the host value must not end in a
     * path that clashes with these leading slashes.
     */
    private static String LIST = "/api/platform6/eform/eformCustomButton/search/v1";
    private static String SAVE = "/api/platform6/eform/eformCustomButton/savelist/v1";
    private static String DELETE = "/api/platform6/eform/eformCustomButton/delete/v1";
    private static String UPDATE = "/api/platform6/eform/eformCustomButton/update/v1";
    /**
     * Unlike the other paths this one ends in "/" because initScript appends the button id as the
     * last segment, e.g. id "b1" gives host + ".../get/v1/b1".
     */
    private static String GET = "/api/platform6/eform/eformCustomButton/get/v1/";
    @Autowired
    private FormCacheUtils fcUtils;
    @ResponseBody
    @RequestMapping("/test")
    public String custom(String ids,String tableId)throws Exception{
        ObjectMapper objectMapper = new ObjectMapper();
        System.out.println(ids);
        System.out.println(tableId);

        return objectMapper.writeValueAsString(new AjaxVO(true,"",""));
    }

    /**
     * 按表数据标识查询
     * @param tableId 所属表标识
     * @return 对应表标识的所有自定义按钮
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/list",method = RequestMethod.POST)
    public String listcolumn(String tableId) throws Exception {
        ObjectMapper objectMapper = new ObjectMapper();
        List<EformCustomButton> result;
        //查询
        if (!"".equals(tableId)&&tableId!=null){
            // The search is driven by an example entity that has only tableId set, so every button
            // stored for that table is requested.
            EformCustomButton entity = new EformCustomButton();
            entity.setTableId(tableId);
            String restHost = RestClientConfig.getRestHost("eform");
            String restURL = restHost + LIST;
            ResponseMsg<List<EformCustomButton>> responseMsg = RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<List<EformCustomButton>>>() {
            });
            // A non-200 code is only logged; the body is still used, and a null body is written by
            // Jackson as the JSON text null.
            if (responseMsg.getRetCode().equals("200")) {
                logger.debug("调用rest服务成功：" + restURL);
            } else {
                logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
            }
            result= responseMsg.getResponseBody();
        }else {
            result = new ArrayList<>();
        }

        return objectMapper.writeValueAsString(result);
    }

    /**
     * 保存按钮配置
     * @param request -
     * @param data 需要修改或插入的自定义按钮JSON
     * @param tableId -
     * @return -
     * @throws Exception -
     */
    @ResponseBody
    @RequestMapping(value = "/save",method = RequestMethod.POST)
    public String save(HttpServletRequest request,String data ,String tableId)throws Exception{
        // Cache key is per table, e.g. tableId "T1" gives "platform6:eform:button:T1".
        String key = "platform6:eform:button:"+tableId;

        ObjectMapper objectMapper = new ObjectMapper();
        // data must be a JSON array of buttons; a single object or malformed JSON makes readValue
        // throw before any remote call.
        List<EformCustomButton> list = JsonHelper.getInstance().readValue(data,new TypeReference<List<EformCustomButton>>(){});
        List<EformCustomButton> param = new ArrayList<>();
        // Each item is stamped with the request's tableId and isDefault "N", overriding whatever
        // the client sent, so saved rows always belong to this table and count as custom buttons.
        for (EformCustomButton item:list) {
            item.setTableId(tableId);
            item.setIsDefault("N");//自定义按钮默认为N
            param.add(item);
        }
        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + SAVE;
        // The whole list goes to the savelist endpoint in one call.
        ResponseMsg<Integer> responseMsg = RestClient.doPost(restURL, param, new GenericType<ResponseMsg<Integer> >() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
            // Returning here skips the cache delete below, so on failure the cached buttons stay
            // as they were.
            return objectMapper.writeValueAsString(new AjaxVO(false,responseMsg.getErrorDesc(),""));
        }
        // Cleared only after the service accepted the list, so the next reader loads the saved
        // buttons.
        fcUtils.del(key);
        return objectMapper.writeValueAsString(new AjaxVO(true,"",""));
    }

    /**
     * 自定义脚本初始化
     * @param request -
     * @param id 按钮的数据标识，如果没有数据标识表示新增
     * @return -
     * @throws Exception -
     */
    @ResponseBody
    @RequestMapping(value = "/initScript",method = RequestMethod.GET)
    public ModelAndView initScript(HttpServletRequest request,String id)throws Exception{
        // The view always gets an "entity" attribute, either the fetched button or a blank one.
        ModelAndView mv = new ModelAndView("avicit/platform6/eform/tabledefine/scriptAdd");


        String restHost = RestClientConfig.getRestHost("eform");
        // id is concatenated as is; a null id becomes the text "null" in the path.
        String restURL = restHost + GET+id;
        ResponseMsg<EformCustomButton> responseMsg = RestClient.doGet(restURL, new GenericType<ResponseMsg<EformCustomButton>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
        EformCustomButton ecb = responseMsg.getResponseBody();

        // A null body, such as from a failed call or a new button without id, falls back to an
        // empty EformCustomButton so the page can bind its fields.
        if (ecb==null) {
            mv.addObject("entity",new EformCustomButton());
        }else {
            mv.addObject("entity",ecb);
        }
        return mv;
    }

    /**
     * 脚本的保存或修改
     * @param request -
     * @param str 表单JSON
     * @return 操作结果
     * @throws Exception -
     */
    @ResponseBody
    @RequestMapping(value = "/saveScript",method = RequestMethod.POST)
    public String saveScript(HttpServletRequest request,String str)throws Exception{
        ObjectMapper objectMapper = new ObjectMapper();
        // str holds one button as a JSON object; unlike save, its tableId and isDefault are sent
        // exactly as parsed.
        EformCustomButton entity = JsonHelper.getInstance().readValue(str,new TypeReference<EformCustomButton>(){});

        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + UPDATE;
        ResponseMsg<Integer> responseMsg = RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<Integer> >() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
            return objectMapper.writeValueAsString(new AjaxVO(false,responseMsg.getErrorDesc(),""));
        }
        // As in save, this path clears the cache and reports success only after the service call
        // succeeded.
        String key = "platform6:eform:button:"+entity.getTableId();
        fcUtils.del(key);
        return objectMapper.writeValueAsString(new AjaxVO(true,"",""));
    }

    /**
     * 脚本的删除
     * @param id -
     * @return 操作结果
     * @throws Exception -
     */
    @ResponseBody
    @RequestMapping(value = "/delete",method = RequestMethod.POST)
    public String delete(String id,String tableId)throws Exception{
        // The cache key comes from the tableId parameter, not from the deleted record, so callers
        // must pass the table the button belongs to.
        String key = "platform6:eform:button:"+tableId;
        ObjectMapper objectMapper = new ObjectMapper();
        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + DELETE;
        // The raw id string itself is the request body.
        ResponseMsg<Integer> responseMsg = RestClient.doPost(restURL, id, new GenericType<ResponseMsg<Integer> >() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
        // Reached on any retCode: the cache entry is removed and a success AjaxVO is returned even
        // when the service reported an error.
        fcUtils.del(key);
        return objectMapper.writeValueAsString(new AjaxVO(true,"",""));
    }
}
