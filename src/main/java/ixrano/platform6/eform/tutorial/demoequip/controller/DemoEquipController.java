/*
 * Drives the equipment ledger screens by returning the JSP views for the manage page, the detail
 * pages and a dialog. It backs them with JSON paging, save and delete endpoints, all of which
 * delegate to DemoEquipService. Search filters arrive as JSON in the "param" request value and are
 * parsed with a yyyy-MM-dd date format into a DemoEquipDTO. Save and delete report their outcome
 * as a "flag" model value of success or failure, plus an "error" message, instead of throwing. The
 * controller is prototype-scoped and holds no state beyond the injected service.
 */
package ixrano.platform6.eform.tutorial.demoequip.controller;

import ixrano.platform6.api.syspermissionresource.permissionanalysis.core.support.LoaderConstant;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eform.tutorial.demoequip.dto.DemoEquipDTO;
import ixrano.platform6.eform.tutorial.demoequip.service.DemoEquipService;

import com.fasterxml.jackson.core.type.TypeReference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * @Description 全功能示例 设备台账
 */
@Controller
@Scope("prototype")
@RequestMapping("/eform/tutorial/demoequip/DemoEquipController")
public class DemoEquipController implements LoaderConstant {
    private static final Logger logger = LoggerFactory.getLogger(DemoEquipController.class);

    @Autowired
    private DemoEquipService service;


    /**
     描述 跳转到设备台账管理页面
     * @param request
     * @param reponse
     * @return ModelAndView
     */
    @RequestMapping("DemoEquipInfo")
    public ModelAndView toDemoEquip(HttpServletRequest request, HttpServletResponse reponse)
    {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/eform/tutorial/demoequip/DemoEquipManage");
        // The url attribute is set on the request, not on the ModelAndView, and gives the page the
        // base path of the operation endpoints.
        request.setAttribute("url", "platform/eform/tutorial/demoequip/DemoEquipController/operation/");
        return mav;
    }
    /**
     描述 获取一页的全功能示例数据
     * @param pageParameter 分页信息封装
     * @param request 外部查询条件
     * @return Map返回页码信息及查询到的分页数据
     */
    @RequestMapping(value = "/operation/getDemoEquipsByPage")
    @ResponseBody
    public Map<String, Object> togetDemoEquipByPage(PageParameter pageParameter, HttpServletRequest request)
    {

        QueryReqBean<DemoEquipDTO> queryReqBean = new QueryReqBean<DemoEquipDTO>();
        queryReqBean.setPageParameter(pageParameter);
        Map<String ,Object> map = new HashMap<String, Object>();
        // Both parameters default to the empty string when absent. The JSON filter is parsed only
        // when non-empty, so an empty param leaves the search params unset.
        String json = ServletRequestUtils.getStringParameter(request, "param", "");
        // The self-defined condition string is read from the parameter named sdfConditons and
        // handed to the service as raw text.
        String sfnConditions = ServletRequestUtils.getStringParameter(request, "sdfConditons", "");
        DemoEquipDTO param = null;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        QueryRespBean<DemoEquipDTO> result = null;
        if (json != null && !"".equals(json))
        {
            param = JsonHelper.getInstance().<DemoEquipDTO>readValue(json, dateFormat, new TypeReference<DemoEquipDTO>()
            {
            });
            queryReqBean.setSearchParams(param);
        }

        try
        {
            result = service.searchDemoEquipByPage(queryReqBean,sfnConditions);

        }
        catch (Exception ex)
        {
            logger.debug(ex.getMessage());
            ex.printStackTrace();
            // Any failure in the search returns the still-empty map, so the page gets neither
            // total nor rows.
            return map;
        }

        for(DemoEquipDTO dto : result.getResult())
        {
        }

        // The total comes from the page parameter of the result, and rows is the result list
        // itself.
        map.put("total",result.getPageParameter().getTotalCount());
        map.put("rows",result.getResult());
        logger.debug("成功获取SysLookupType分页数据");
        return map;
    }
    /**
     描述 	查看条、编辑、新增页面
     * @param type 功能
     * @param id 主键
     * @return ModelAndView
     * @throws Exception
     */
    @RequestMapping("/operation/{type}/{id}")
    public ModelAndView toOpertionPage(@PathVariable String type, @PathVariable String id,	HttpServletRequest request) throws Exception
    {
        ModelAndView mav = new ModelAndView();
        DemoEquipDTO dto = null;
        // When the id path segment is the literal string "null", no lookup is done and no
        // demoEquipDTO attribute is set.
        if(!"null".equals(id))
        {
            dto = service.queryDemoEquipByPrimaryKey(id);
            request.setAttribute("demoEquipDTO", dto);
        }
        // The view name is the type segment appended to a fixed prefix, so type Edit resolves to
        // avicit/platform6/eform/tutorial/demoequip/DemoEquipEdit.
        mav.setViewName("avicit/platform6/eform/tutorial/demoequip/DemoEquip"+type);
        return mav;

    }
    /**
     描述 根据提交主表内容为空，判断插入还是保存
     * @return ModelAndView
     */
    @RequestMapping(value = "/operation/save", method = RequestMethod.POST)
    public ModelAndView toSaveDemoEquipDTO(HttpServletRequest request) {

        ModelAndView mav = new ModelAndView();
        String jsonData = ServletRequestUtils.getStringParameter(request, "data", "");
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {

             // The whole record arrives as JSON in the data parameter, with dates written as
             // yyyy-MM-dd.
             DemoEquipDTO demoEquipDTO = JsonHelper.getInstance().<DemoEquipDTO>readValue(jsonData, dateFormat, new TypeReference<DemoEquipDTO>() {
            });
            // Only an id equal to the empty string selects insert, where the service assigns a new
            // id. Any other id value goes to the update that loads and merges the stored row.
            if("".equals(demoEquipDTO.getId())) {
                service.insertDemoEquip(demoEquipDTO);
            } else {

                service.updateDemoEquipSensitive(demoEquipDTO);
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception ex) {
            // Errors from parsing, insert or update all end here, so the view always gets a flag
            // and, on failure, the exception message under error.
            logger.debug(ex.getMessage());
            mav.addObject("error",ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }
    /**
     删除
     * @param ids 主键数组
     * @return ModelAndView
     */
    @RequestMapping(value = "/operation/delete", method = RequestMethod.POST)
    public ModelAndView toDeleteDemoEquipDTO(@RequestBody String[] ids, HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        try
        {
            // The ids come from the JSON request body as a string array and the service deletes
            // them one at a time. The first failing id stops the loop and lands in the catch with
            // the failure flag.
            service.deleteDemoEquipByIds(ids);
            mav.addObject("flag", PlatformConstant.OpResult.success);
        }
        catch (Exception ex)
        {
            logger.debug(ex.getMessage());
            mav.addObject("error",ex.getMessage());
            mav.addObject("flag",PlatformConstant.OpResult.failure);
        }
        return mav;
    }
    /**
     描述 增加弹窗测试 还需要一个页面转到查询个弹窗页面以及返回值
     * @param request 获取弹窗页面返回的值
     * @return ModelAndView
     * @throws Exception
     */
    @RequestMapping("/toDialog")
    public ModelAndView toDialog(HttpServletRequest request) throws Exception
    {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/eform/tutorial/addLookup");
        // The backValue request parameter is passed to the dialog view unchanged, and is null when
        // the request does not carry it.
        String backValue = request.getParameter("backValue");
        mav.addObject("backValue", backValue);
        return mav;
    }
}
