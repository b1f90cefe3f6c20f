/*
 * Serves the admin screens for a catalogue of form types, where types nest under types, components
 * sit under a type and form infos sit under a component. Each handler forwards the request to the
 * remote eform REST service and turns its reply into JSON or a view. Every handler builds the
 * service URL from the eform host, posts a bean or a bare id through RestClient, and treats any
 * retCode other than "200" as failure. That failure becomes a RuntimeException carrying errorDesc,
 * unless the method catches it and answers with a msg field. Form-info edits and deletes evict
 * keys from the shared BpmsCacheUtils cache, while the design page and publish read form infos,
 * tables, columns and saved designs back from it. Publishing turns a saved design into JSP pages
 * through BpmsEditorUtils and VelocityUtils, and asks the service to mark workflow forms
 * published.
 */
package ixrano.platform6.eformbpms.controller;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.db.dbtablecol.dto.DbTableColDTO;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eformbpms.dto.BpmFormView;
import ixrano.platform6.eformbpms.dto.EformComponent;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.dto.EformType;
import ixrano.platform6.eformbpms.generator.VelocityUtils;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;
import ixrano.platform6.eformbpms.utils.BpmsEditorUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Holds no per-request state beyond the two injected helpers and the logger. Handlers read their
 * input from request parameters, mostly id or formDataJson, rather than from bound arguments, and
 * only designEformFormInfo takes its id from the path.
 */
@Controller
@RequestMapping("/eform/bpmsManageController")
public class BpmsManageController
{

    /**
     * Shared cache helper. The form-info handlers evict entries from it after a remote change, and
     * the design and publish paths read form infos, tab forms, tables and columns through it
     * instead of calling the service.
     */
    @Autowired
    private BpmsCacheUtils formCacheUtils;

    /**
     * Used only by publish, to parse the stored form content and pull out its sub-table data.
     */
    @Autowired
    private BpmsEditorUtils editorUtils;
    
    /**
     * Only the three handlers that catch their own failures log through this: deleteEformFormInfo,
     * subEditEformFormInfo and publish. The other handlers let the exception propagate without
     * logging it here.
     */
    private static Logger logger = LoggerFactory.getLogger(BpmsManageController.class);

    /**
     * Returns one level of the type tree as a flat JSON list of nodes linked by id and pId. For
     * the root id "-1" it also fetches every root's direct children, so two levels arrive at once.
     * The id parameter must be present, since it is compared with equals. Each node costs one
     * extra service call to learn whether it has children: with 3 roots of 2 children each, a "-1"
     * request makes 1 + 3 list calls and 9 parent checks.
     */
    @RequestMapping("/getEformTypeTree")
    @ResponseBody
    public String getEformTypeTree(HttpServletRequest request)
    {
        String pId = request.getParameter("id");
        EformType parm = new EformType();
        parm.setParentId(pId);
        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/selectEformTypeList/v1";
        ResponseMsg<List<EformType>> responseMsg = RestClient.doPost(url, parm, new GenericType<ResponseMsg<List<EformType>>>()
        {
        });
        if (responseMsg.getRetCode().equals("200"))
        {
            List<EformType> eformTypeList = responseMsg.getResponseBody();
            List<EformType> allEformTypeList = new ArrayList<EformType>();
            // Copied into a new list so that the children added below do not modify the list the
            // loop is iterating over, which would throw ConcurrentModificationException.
            allEformTypeList.addAll(eformTypeList);
            // Only the root request expands a second level; any other id returns just its direct
            // children.
            if (pId.equals("-1"))
            {
                for(EformType eformType : eformTypeList)
                {
                    EformType subParm = new EformType();
                    subParm.setParentId(eformType.getId());
                    ResponseMsg<List<EformType>> subResponseMsg = RestClient.doPost(url, subParm, new GenericType<ResponseMsg<List<EformType>>>()
                    {
                    });
                    if (subResponseMsg.getRetCode().equals("200")){
                        List<EformType> subEformTypeList = subResponseMsg.getResponseBody();
                        allEformTypeList.addAll(subEformTypeList);
                    } else {
                        // One failed child lookup aborts the whole tree; no partial list is
                        // returned.
                        throw new RuntimeException(subResponseMsg.getErrorDesc());
                    }
                }
            }
            
            // Converted to plain maps so the JSON carries only id, pId, name and the optional
            // isParent and open flags.
            List<Map> backList = new ArrayList<Map>();
            for (int i=0;i<allEformTypeList.size();i++){
                EformType formType = allEformTypeList.get(i);
                Map item = new HashMap();
                item.put("id", formType.getId());
                item.put("pId", formType.getParentId());
                item.put("name", formType.getName());
                String url2 = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/isParentNodeOfEformType/v1";
                // The resource reads the type id and its org as a two-field bean.
                Muti2Bean<String, String> typeOfOrg = new Muti2Bean<String, String>();
                typeOfOrg.setDto1(formType.getId());
                typeOfOrg.setDto2(formType.getOrgIdentity());
                // One round trip per node, so the response time grows with the number of nodes
                // returned.
                ResponseMsg<Boolean> responseMsg2 = RestClient.doPost(url2, typeOfOrg, new GenericType<ResponseMsg<Boolean>>(){});
                if (!responseMsg2.getRetCode().equals("200")) {
                    throw new RuntimeException(responseMsg2.getErrorDesc());
                }
                boolean isParentNodeOfEformType = responseMsg2.getResponseBody();
                // isParent is only ever added as "true"; a leaf simply lacks the key rather than
                // carrying "false".
                if (isParentNodeOfEformType){
                    item.put("isParent", "true");
                }
                // Nodes whose parent is "-1" are roots, and they are sent with open set to "true".
                if (formType.getParentId().equals("-1")){
                    item.put("open", "true");
                }
                backList.add(item);
            }
            return JsonHelper.getInstance().writeValueAsString(backList);
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }

    }

    /**
     * Parses the posted formDataJson into an EformType, lets the service save it and answers
     * {"result": n} with the service's integer reply.
     */
    @RequestMapping("/addEformType")
    @ResponseBody
    public String addEformType(HttpServletRequest request)
    {
        String formDataJson = request.getParameter("formDataJson");
        EformType data = JsonHelper.getInstance().readValue(formDataJson, EformType.class);
        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/saveEformType/v1";
        ResponseMsg<Integer> responseMsg = RestClient.doPost(url, data, new GenericType<ResponseMsg<Integer>>()
        {
        });
        if (responseMsg.getRetCode().equals("200"))
        {
            int result = responseMsg.getResponseBody();
            Map<String, Integer> back = new HashMap<String, Integer>();
            back.put("result", result);
            return JsonHelper.getInstance().writeValueAsString(back);
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }


    }

    /**
     * Deletes a type only when it has neither child types nor components. It answers
     * {"status":"error","msg":...} when it refuses and {"result": n} when the service ran the
     * delete, so callers must handle both shapes.
     */
    @RequestMapping("/deleteEformType")
    @ResponseBody
    public String deleteEformType(HttpServletRequest request)
    {
        String id = request.getParameter("id");
        //首先要到表中查询所删除的分类下是否有分类，是否有模块。
        EformType typeParm = new EformType();
        typeParm.setParentId(id);
        String typeUrl = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/selectEformTypeList/v1";
        ResponseMsg<List<EformType>> responseMsg = RestClient.doPost(typeUrl, typeParm, new GenericType<ResponseMsg<List<EformType>>>()
        {});
        if (responseMsg.getRetCode().equals("200"))
        {
            List<EformType> subEformTypeList = responseMsg.getResponseBody();
            
            EformComponent componentParm = new EformComponent();
            componentParm.setEformTypeId(id);
            String componentUrl = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/selectEformComponentList/v1";
            // Both lookups run before either check, so a type that has children still costs the
            // component query.
            ResponseMsg<List<EformComponent>> responseMsg2 = RestClient.doPost(componentUrl, componentParm, new GenericType<ResponseMsg<List<EformComponent>>>()
            {});
            if (responseMsg2.getRetCode().equals("200"))
            {
                List<EformComponent> eformComponentList = responseMsg2.getResponseBody();
                
                // Child types are checked first, so a type having both children and components
                // reports only the child-type message.
                if (subEformTypeList.size()!=0){
                    Map<String, String> back = new HashMap<String, String>();
                    back.put("status", "error");
                    back.put("msg", "该分类下存在子级分类，不能删除！");
                    return JsonHelper.getInstance().writeValueAsString(back);
                }
                
                if (eformComponentList.size()!=0){
                    Map<String, String> back = new HashMap<String, String>();
                    back.put("status","error");
                    back.put("msg", "该分类下存在模块，不能删除！");
                    return JsonHelper.getInstance().writeValueAsString(back);
                }
                
                //到了这一步，分类下既没有子分类，也没有模块，可以删除。
                String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/deleteEformType/v1";
                // The id is posted as a bare string body, not wrapped in a bean, as in the other
                // get and delete calls in this class.
                ResponseMsg<Integer> responseMsg3 = RestClient.doPost(url, id, new GenericType<ResponseMsg<Integer>>()
                {});
                if (responseMsg3.getRetCode().equals("200"))
                {
                    int result = responseMsg3.getResponseBody();
                    Map<String, Integer> back = new HashMap<String, Integer>();
                    back.put("result", result);
                    return JsonHelper.getInstance().writeValueAsString(back);
                }
                else
                {
                    throw new RuntimeException(responseMsg3.getErrorDesc());
                }
            }
            else
            {
                throw new RuntimeException(responseMsg2.getErrorDesc());
            }
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Loads one type by the id parameter and renders the type edit page with it bound as
     * eformType.
     */
    @RequestMapping("/editEformType")
    public ModelAndView editEformType(HttpServletRequest request)
    {
        String id = request.getParameter("id");

        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/getEformType/v1";
        ResponseMsg<EformType> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<EformType>>()
        {});
        if (responseMsg.getRetCode().equals("200"))
        {
            EformType eformType = responseMsg.getResponseBody();

            ModelAndView mv = new ModelAndView();
            mv.addObject("eformType", eformType);
            mv.setViewName("avicit/platform6/eform/bpmsformmanage/eformType/editEformType");
            return mv;
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Same flow as addEformType but posts to the update resource, answering {"result": n}.
     */
    @ResponseBody
    @RequestMapping("/subEditEformType")
    public String subEditEformType(HttpServletRequest request)
    {
        String formDataJson = request.getParameter("formDataJson");
        EformType data = JsonHelper.getInstance().readValue(formDataJson, EformType.class);
        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/updateEformType/v1";
        ResponseMsg<Integer> responseMsg = RestClient.doPost(url, data, new GenericType<ResponseMsg<Integer>>()
        {});
        if (responseMsg.getRetCode().equals("200"))
        {
            int result = responseMsg.getResponseBody();
            Map<String, Integer> back = new HashMap<String, Integer>();
            back.put("result", result);
            return JsonHelper.getInstance().writeValueAsString(back);
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Lists the components of the type given in selectedNodeId and wraps them under a data key in
     * the JSON reply.
     */
    @RequestMapping("/getComponentList")
    @ResponseBody
    public String getComponentList(HttpServletRequest request)
    {
        String eformTypeId = request.getParameter("selectedNodeId");
        EformComponent parm = new EformComponent();
        parm.setEformTypeId(eformTypeId);
        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/selectEformComponentList/v1";
        ResponseMsg<List<EformComponent>> responseMsg = RestClient.doPost(url, parm, new GenericType<ResponseMsg<List<EformComponent>>>()
        {
        });
        if (responseMsg.getRetCode().equals("200"))
        {
            List<EformComponent> eformComponentList = responseMsg.getResponseBody();
            Map<String,List<EformComponent>> back = new HashMap<String,List<EformComponent>>();
            back.put("data",eformComponentList);
            return JsonHelper.getInstance().writeValueAsString(back);
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Unlike the type handlers, the service's map reply is returned unchanged, so its keys are
     * whatever the save resource puts there.
     */
    @RequestMapping("/addEformComponent")
    @ResponseBody
    public String addEformComponent(HttpServletRequest request)
    {
        String formDataJson = request.getParameter("formDataJson");
        EformComponent data = JsonHelper.getInstance().readValue(formDataJson, EformComponent.class);
        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/saveEformComponent/v1";
        ResponseMsg<Map<String,Object>> responseMsg = RestClient.doPost(url, data, new GenericType<ResponseMsg<Map<String,Object>>>()
        {
        });
        if (responseMsg.getRetCode().equals("200"))
        {
            Map<String,Object> back = responseMsg.getResponseBody();
            return JsonHelper.getInstance().writeValueAsString(back);
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Unlike deleteEformType, no child lookup is done here; the service alone decides what happens
     * to form infos under the component. Answers {"result": n}.
     */
    @RequestMapping("/deleteEformComponent")
    @ResponseBody
    public String deleteEformComponent(HttpServletRequest request)
    {
        String id = request.getParameter("id");
        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/deleteEformComponent/v1";
        ResponseMsg<Integer> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<Integer>>()
        {});
        if (responseMsg.getRetCode().equals("200"))
        {
            int result = responseMsg.getResponseBody();
            Map<String, Integer> back = new HashMap<String, Integer>();
            back.put("result", result);
            return JsonHelper.getInstance().writeValueAsString(back);
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }

    }

    /**
     * Renders the component edit page with the loaded component bound as eformComponent.
     */
    @RequestMapping("/editEformComponent")
    public ModelAndView editEformComponent(HttpServletRequest request)
    {
        String id = request.getParameter("id");

        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/getEformComponent/v1";
        ResponseMsg<EformComponent> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<EformComponent>>()
        {});
        if (responseMsg.getRetCode().equals("200"))
        {
            EformComponent eformComponent = responseMsg.getResponseBody();
            ModelAndView mv = new ModelAndView();
            mv.addObject("eformComponent", eformComponent);
            mv.setViewName("avicit/platform6/eform/bpmsformmanage/eformComponent/editEformComponent");
            return mv;
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Posts the parsed component to the update resource and passes the service's map reply through
     * unchanged.
     */
    @ResponseBody
    @RequestMapping("/subEditEformComponent")
    public String subEditEformComponent(HttpServletRequest request)
    {
        String formDataJson = request.getParameter("formDataJson");
        EformComponent data = JsonHelper.getInstance().readValue(formDataJson, EformComponent.class);
        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/updateEformComponent/v1";
        ResponseMsg<Map<String,Object>> responseMsg = RestClient.doPost(url, data, new GenericType<ResponseMsg<Map<String,Object>>>()
        {});
        if (responseMsg.getRetCode().equals("200"))
        {
            Map<String,Object> back = responseMsg.getResponseBody();
            return JsonHelper.getInstance().writeValueAsString(back);
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Lists the form infos of one component, wrapped under a data key as getComponentList does.
     */
    @RequestMapping("/getFormInfoList")
    @ResponseBody
    public String getFormInfoList(HttpServletRequest request)
    {
        String eformComponentId = request.getParameter("eformComponentId");
        EformFormInfo parm = new EformFormInfo();
        parm.setEformComponentId(eformComponentId);
        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/selectEformFormInfoList/v1";
        ResponseMsg<List<EformFormInfo>> responseMsg = RestClient.doPost(url, parm, new GenericType<ResponseMsg<List<EformFormInfo>>>()
        {
        });
        if (responseMsg.getRetCode().equals("200"))
        {
            List<EformFormInfo> eformFormInfoList = responseMsg.getResponseBody();
            Map<String,List<EformFormInfo>> back = new HashMap<String,List<EformFormInfo>>();
            back.put("data",eformFormInfoList);
            return JsonHelper.getInstance().writeValueAsString(back);
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Saves a new form info and returns the service's map reply unchanged; no cache entry is
     * touched.
     */
    @RequestMapping("/addEformFormInfo")
    @ResponseBody
    public String addEformFormInfo(HttpServletRequest request)
    {
        String formDataJson = request.getParameter("formDataJson");
        EformFormInfo data = JsonHelper.getInstance().readValue(formDataJson, EformFormInfo.class);
        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/saveEformFormInfo/v1";
        ResponseMsg<Map<String,Object>> responseMsg = RestClient.doPost(url, data, new GenericType<ResponseMsg<Map<String,Object>>>()
        {
        });
        if (responseMsg.getRetCode().equals("200"))
        {
            Map<String,Object> back = responseMsg.getResponseBody();
            return JsonHelper.getInstance().writeValueAsString(back);
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Catches every failure itself. On success the answer is {"result": n}; on any error the
     * exception is logged and the empty map goes out as {}, so a caller can tell failure only by
     * the missing result key.
     */
    @RequestMapping("/deleteEformFormInfo")
    @ResponseBody
    public String deleteEformFormInfo(HttpServletRequest request) 
    {
        String id = request.getParameter("id");
        Map<String, Integer> back = new HashMap<String, Integer>();
        try{
            String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/deleteEformFormInfo/v1";
            ResponseMsg<Integer> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<Integer>>()
            {});
            if (responseMsg.getRetCode().equals("200"))
            {
                int result = responseMsg.getResponseBody();
                // Evicted only after the service confirmed the delete, so a failed delete leaves
                // the cached entry in place. This key uses the column prefix, while
                // subEditEformFormInfo evicts the formInfo prefix.
                formCacheUtils.del("platform6:eform:column:"+id);
                back.put("result", result);
            }
            else
            {
                throw new RuntimeException(responseMsg.getErrorDesc());
            }
        }catch(Exception e){
            logger.error(e.getMessage(),e);
        }
        return JsonHelper.getInstance().writeValueAsString(back);
    }

    /**
     * Builds the form-info edit page from the service record plus two cache lookups. It adds the
     * data source table's comment as dataSourceName and, when a saved design exists, sets
     * haveDesigned to "Y".
     */
    @RequestMapping("/editEformFormInfo")
    public ModelAndView editEformFormInfo(HttpServletRequest request) throws Exception
    {
        String id = request.getParameter("id");

        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/getEformFormInfo/v1";
        ResponseMsg<EformFormInfo> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<EformFormInfo>>()
        {});
        if (responseMsg.getRetCode().equals("200"))
        {
            EformFormInfo eformFormInfo = responseMsg.getResponseBody();
            ModelAndView mv = new ModelAndView();
            mv.addObject("eformFormInfo", eformFormInfo);
            mv.setViewName("avicit/platform6/eform/bpmsformmanage/eformFormInfo/editEformFormInfo");
            
            String dataSourceId = eformFormInfo.getDataSourceId();
            // A blank dataSourceId still sets dataSourceName to an empty string, so the view
            // receives the attribute in both branches.
            if (StringUtils.isNotBlank(dataSourceId)){
                DbTable dbTable = formCacheUtils.getTablesBytableId(dataSourceId);
                String dataSourceName = dbTable.getTableComments();
    
                mv.addObject("dataSourceName", dataSourceName);
            } else {
                mv.addObject("dataSourceName", "");
            }
            // Keyed by the form-info id. When no design has been saved, haveDesigned is left out
            // rather than set to another value.
            EformTabForm eformTabForm = formCacheUtils.getRestEformTabForm(id);
            if(eformTabForm != null){
                mv.addObject("haveDesigned", "Y");
            }

            return mv;
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }
    
    /**
     * Unlike the other update handlers, this one catches its errors. The reply is the service's
     * map on success, or a fresh map holding only msg with the exception text when parsing, the
     * call or the eviction fails.
     */
    @ResponseBody
    @RequestMapping("/subEditEformFormInfo")
    public String subEditEformFormInfo(HttpServletRequest request) 
    {
        String formDataJson = request.getParameter("formDataJson");
        Map<String, Object> back = new HashMap<String, Object>();
        try{
            EformFormInfo data = JsonHelper.getInstance().readValue(formDataJson, EformFormInfo.class);
            String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/updateEformFormInfo/v1";
            ResponseMsg<Map<String,Object>> responseMsg = RestClient.doPost(url, data, new GenericType<ResponseMsg<Map<String,Object>>>()
            {});
            if (responseMsg.getRetCode().equals("200"))
            {
                // back is replaced by the service's own map, so the success keys are whatever the
                // update resource returns.
                back = responseMsg.getResponseBody();
                
                //清除缓存中的表单信息
                formCacheUtils.del("platform6:eform:formInfo:"+data.getId());
            }
            else
            {
                throw new RuntimeException(responseMsg.getErrorDesc());
            }
        }catch(Exception e){
            logger.error(e.getMessage(),e);
            // A new map replaces any service reply already assigned, so a failed eviction after a
            // successful update still answers with only msg.
            back = new HashMap<String, Object>();
            back.put("msg", e.getMessage());
        }
        return JsonHelper.getInstance().writeValueAsString(back);
    }
    

    /**
     * Opens the designer for the form info named in the path. It walks from form info to component
     * to ancestor types to build a breadcrumb, then loads the saved design. With a saved design
     * whose table resolves, the view gets tableName, formContent and formContentCss; otherwise it
     * falls back to the form info's data source table and sends its columns as JSON with no
     * content. Each of the four service calls must answer "200", or the request fails with that
     * call's errorDesc.
     */
    @RequestMapping("/designEformFormInfo/{id}")
    public ModelAndView designEformFormInfo(@PathVariable String id) throws Exception
    {
        ModelAndView mv = null;
        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/getEformFormInfo/v1";
        ResponseMsg<EformFormInfo> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<EformFormInfo>>()
        {});
        if (responseMsg.getRetCode().equals("200"))
        {
            EformFormInfo eformFormInfo = responseMsg.getResponseBody();

            url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/getEformComponent/v1";
            ResponseMsg<EformComponent> responseMsg2 = RestClient.doPost(url, eformFormInfo.getEformComponentId(), new GenericType<ResponseMsg<EformComponent>>()
            {});
            if (responseMsg2.getRetCode().equals("200"))
            {
                EformComponent eformComponent = responseMsg2.getResponseBody();

                url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/getParentEformTypeList/v1";
                ResponseMsg<List<EformType>> responseMsg3 = RestClient.doPost(url, eformComponent.getEformTypeId(), new GenericType<ResponseMsg<List<EformType>>>()
                {});
                if (responseMsg3.getRetCode().equals("200"))
                {
                    List<EformType> parentEformTypeList = responseMsg3.getResponseBody();
                    // Joins each ancestor type name, in the order the service returns them,
                    // followed by the component name and the form name, all separated by slashes.
                    // Ancestors Root and Sub, component Comp and form F give "Root/Sub/Comp/F".
                    String formPath = "";
                    for(EformType eformType : parentEformTypeList)
                    {
                        formPath = formPath + eformType.getName();
                        formPath = formPath + "/";
                    }
                    formPath = formPath + eformComponent.getComponentName();
                    formPath = formPath + "/";
                    formPath = formPath + eformFormInfo.getFormName();

                    EformTabForm parm = new EformTabForm();
                    parm.setEformFormInfoId(id);
                    // Looks up the saved design by form-info id. A 200 reply with a null body
                    // means no design has been saved, and tableName, formContent and
                    // formContentCss then stay empty.
                    url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/cbbtabform/getByEntity/v1";
                    ResponseMsg<EformTabForm> responseMsg4 = RestClient.doPost(url, parm, new GenericType<ResponseMsg<EformTabForm>>()
                    {});
                    if (responseMsg4.getRetCode().equals("200"))
                    {
                        EformTabForm eformTabForm = responseMsg4.getResponseBody();
                        String tableName = "";
                        String formContent = "";
                        String formContentCss = "";
                        if (eformTabForm != null)
                        {
                            try {
                                try
                                {
                                    // A failed table lookup is printed and swallowed, leaving
                                    // tableName blank. Below, that sends the request down the data
                                    // source branch instead of showing the saved content.
                                    DbTable table = formCacheUtils.getTablesBytableId(eformTabForm.getTableId());
                                    tableName = table.getTableName();
                                }
                                catch (Exception e) 
                                {
                                    e.printStackTrace();
                                }
                                // The stored form content is UTF-8 bytes, as everywhere else.
                                // Every read of these bytes in this class uses the same charset,
                                // so a change here has to be made in publish too.
                                formContent = new String(eformTabForm.getFormContent(),"UTF-8");
                                formContentCss = eformTabForm.getTableCss();
                                // Tabs, carriage returns and line feeds are dropped before the
                                // fixed cut below, so the offsets count characters of the
                                // flattened text.
                                formContent = formContent.replaceAll("\t|\r|\n", "");
                                // The pattern \" matches a plain double quote, and the replacement
                                // \\\" writes a backslash followed by a quote, so a"b becomes
                                // a\"b.
                                formContent = formContent.replaceAll("\\\"", "\\\\\"");

                                // Drops the first 32 and last 6 characters of the flattened
                                // content: a 100-character string keeps indexes 32 to 93, which is
                                // 62 characters. Content shorter than 38 characters makes
                                // substring throw StringIndexOutOfBoundsException, which the
                                // UnsupportedEncodingException handler below does not catch.
                                formContent = formContent.substring(32, formContent.length()-6);

                                // Same kind of fixed cut on the stored CSS text, removing the
                                // first 54 and last 4 characters, so the text must hold at least
                                // 58 characters.
                                formContentCss = formContentCss.substring(54, formContentCss.length()-4);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        mv = new ModelAndView();
                        mv.addObject("eformFormInfo", eformFormInfo);
                        mv.addObject("formPath", formPath);
                        // A blank tableName covers two cases: no saved design, and a table that
                        // could not be resolved. If dataSourceId is blank as well, the page gets
                        // neither tableName nor columns.
                        if (StringUtils.isBlank(tableName))
                        {
                            String dataSourceId = eformFormInfo.getDataSourceId();
                            if (StringUtils.isNotBlank(dataSourceId))
                            {
                                DbTable dbTable = formCacheUtils.getTablesBytableId(dataSourceId);
                                tableName = dbTable.getTableName();
                                // Columns are read by the id of the table the cache returned, and
                                // are serialized to a JSON string for the page.
                                List<DbTableColDTO> columnsList = formCacheUtils.getColumnsBytableId(dbTable.getId());
                                mv.addObject("tableName", tableName);
                                mv.addObject("columnsList", JsonHelper.getInstance().writeValueAsString(columnsList));
                            }
                        } else
                        {
                            mv.addObject("tableName", tableName);
                            mv.addObject("formContent", formContent);
                            mv.addObject("formContentCss", formContentCss);
                        }
                        mv.setViewName("avicit/platform6/eform/formdesign/designPage");
                        return mv;
                    }
                    else
                    {
                        throw new RuntimeException(responseMsg4.getErrorDesc());
                    }
                }
                else
                {
                    throw new RuntimeException(responseMsg3.getErrorDesc());
                }
            }
            else
            {
                throw new RuntimeException(responseMsg2.getErrorDesc());
            }
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Generates the runtime JSP pages for one form from its cached design and, for a workflow form
     * not yet published, asks the service to publish it. The P_L_CODE cookie picks the language
     * used when extracting sub-table data, and is zh_CN when absent. Any failure, including a
     * missing cached design, is logged and answered as {"msg": text}; success is {"result":"1"}.
     */
    @RequestMapping("/publish")
    @ResponseBody
    public String publish(HttpServletRequest request,
    @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) 
    {
       
        String id = request.getParameter("id");
        Map<String,String> back = new HashMap<String,String>();
        try{
            //从缓存中获取EformFormInfo
            EformFormInfo formInfo = formCacheUtils.getFormInfoByFormId(id);

            //从缓存中获取EformTabForm
            EformTabForm restEformTabForm = formCacheUtils.getRestEformTabForm(id);

            //从缓存中获取表信息
            DbTable table = formCacheUtils.getTablesBytableId(restEformTabForm.getTableId());

            //检查页面权限是否已发布
            String pubstatus = "0";
            // Layout and content must be present, while script may be null and then stays null. A
            // null layout or content array makes the String constructor throw, and the catch below
            // turns that into msg.
            byte[] layoutByte = restEformTabForm.getFormLayout();
            byte[] scriptByte = restEformTabForm.getFormScript();
            byte[] contentByte = restEformTabForm.getFormContent(); 
            String cssPath = restEformTabForm.getTableCss();
            String layout = new String(layoutByte,"UTF-8");
            String script = null;
            if (scriptByte != null){
                script = new String(scriptByte,"UTF-8");
            }
            String content = new String(contentByte,"UTF-8"); 

            // The content is parsed into a document and reduced to a map of sub-table data for
            // this language, form style and form id; that map goes to createJSP as subTable.
            Map<String,String> subTable =editorUtils.DocumentToSubdata(editorUtils.StringToDocument(content),langcode,false,formInfo.getFormStyle(),id);
            //根据是否为流程表单，配置页面权限
            String type = "add-layout";
            // getIsBpm must be non-null. "Y" switches both the JSP type prefix and the publish
            // resource path to bpm-layout.
            if (formInfo.getIsBpm().equals("Y")){
                type = "bpm-layout";
            }
            // The JSP is regenerated on every call, even when the form is already published. Only
            // the service call below is skipped for published forms. The pages go under the web
            // app's root, named {type}{design's last update}, where the layouts' script paths,
            // getBpmJsp and the CRUD pages look for them.
            VelocityUtils.createJSP(table.getTableName(),formInfo, layout, script, subTable,formInfo.getFormStyle(),type,formInfo.getCurrentVersion(),cssPath,type+restEformTabForm.getLastUpdateDate().getTime(),request.getServletContext().getRealPath("/")+"/ixrano/eformmodule/form/"+formInfo.getFormCode()+"/"+formInfo.getCurrentVersion()+"/"+formInfo.getFormStyle(),RestClientConfig.systemid);
            // A null publish status counts as "0", unpublished.
            if (formInfo.getPublishStatus()!=null)
            {
                pubstatus = formInfo.getPublishStatus();
            }
            // Only workflow forms whose status is not "1" reach the service. A non-workflow form,
            // or one already published, gets freshly generated JSP files and the result "1"
            // without any service call.
            if (!pubstatus.equals("1") && formInfo.getIsBpm().equals("Y")){
                // Set before the post, so the bean sent to the service already reads as published.
                formInfo.setPublishStatus("1");
                // The table name and layout type travel in the URL path, for example
                // .../publishForm/{table}/bpm-layout/v1.
                String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/publishForm/"+table.getTableName()+ "/"+type+"/v1";
                ResponseMsg<Map<String,Object>> responseMsg = RestClient.doPost(url, formInfo, new GenericType<ResponseMsg<Map<String,Object>>>()
                {});
                if (!responseMsg.getRetCode().equals("200"))
                {
                    throw new RuntimeException(responseMsg.getErrorDesc());
                }
            }
            back.put("result","1");

        }catch(Exception e){
            logger.error(e.getMessage(),e);
            back.put("msg",e.getMessage());
            // Returns early with msg and no result key. The catch also covers the JSP generation,
            // so a template error lands here too.
            return JsonHelper.getInstance().writeValueAsString(back);
        }
        return JsonHelper.getInstance().writeValueAsString(back);
    }

    /**
     * Builds a chooser tree of types plus published forms. It does the same one- or two-level type
     * fetch as getEformTypeTree, then makes one call for the forms of the requested type, filtered
     * by the isBpm and formsType parameters.
     */
    @RequestMapping("/getPublishEformByEformType")
    @ResponseBody
    public String getPublishEformByEformType(HttpServletRequest request)
    {
        String eformTypeId = request.getParameter("id");
        EformType parm = new EformType();
        parm.setParentId(eformTypeId);
        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/selectEformTypeList/v1";
        ResponseMsg<List<EformType>> responseMsg = RestClient.doPost(url, parm, new GenericType<ResponseMsg<List<EformType>>>()
        {
        });
        if (responseMsg.getRetCode().equals("200"))
        {
            List<EformType> eformTypeList = responseMsg.getResponseBody();
            List<EformType> allEformTypeList = new ArrayList<EformType>();
            allEformTypeList.addAll(eformTypeList);
            if (eformTypeId.equals("-1"))
            {
                for(EformType eformType : eformTypeList)
                {
                    EformType subParm = new EformType();
                    subParm.setParentId(eformType.getId());
                    ResponseMsg<List<EformType>> subResponseMsg = RestClient.doPost(url, subParm, new GenericType<ResponseMsg<List<EformType>>>()
                    {
                    });
                    if (subResponseMsg.getRetCode().equals("200")){
                        List<EformType> subEformTypeList = subResponseMsg.getResponseBody();
                        allEformTypeList.addAll(subEformTypeList);
                    } else {
                        throw new RuntimeException(subResponseMsg.getErrorDesc());
                    }
                }
            }

            // isBpm and formsType are passed through as raw strings in dto2 and dto3, with no
            // checks here.
            String isBpm = request.getParameter("isBpm");
            String formsType = request.getParameter("formsType");
            url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/getPublishEformByEformType/v1";
            Muti3Bean parm3 = new Muti3Bean();
            parm3.setDto1(eformTypeId);
            parm3.setDto2(isBpm);
            parm3.setDto3(formsType);
            ResponseMsg<List<BpmFormView>> responseMsg2 = RestClient.doPost(url,parm3,
            new GenericType<ResponseMsg<List<BpmFormView>>>() {});

            if (responseMsg2.getRetCode().equals("200"))
            {
                List<BpmFormView> bpmFormViewList = responseMsg2.getResponseBody();
                List<Map> backList = new ArrayList<Map>();
                for (int i=0;i<allEformTypeList.size();i++){
                    EformType formType = allEformTypeList.get(i);
                    Map item = new HashMap();
                    item.put("id", formType.getId());
                    item.put("pId", formType.getParentId());
                    item.put("name", formType.getName());
                    // Every type is sent as isParent without asking the service, unlike
                    // getEformTypeTree, so no per-node call is made.
                    item.put("isParent", "true");
                    if (formType.getParentId().equals("-1")){
                        item.put("open", "true");
                    }
                    backList.add(item);
                }
                for(int i=0;i<bpmFormViewList.size();i++){
                    BpmFormView bpmFormView = bpmFormViewList.get(i);
                    Map item = new HashMap();
                    item.put("type", "form");
                    item.put("id", bpmFormView.getId());
                    // Every form is attached under the requested type id, not under a type of its
                    // own. For id "-1" the forms therefore become roots alongside the root types.
                    item.put("pId", eformTypeId);
                    item.put("name", bpmFormView.getFormName());
                    backList.add(item);
                }
                return JsonHelper.getInstance().writeValueAsString(backList);
            }
            else
            {
                throw new RuntimeException(responseMsg2.getErrorDesc());
            }
        }
        else
        {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }


    }

    /**
     * Forwards a free-text search, the isBpm and formsType filters, and the caller's org from the
     * session to the service. It returns the service's list of maps unchanged, so the node keys
     * come from the service.
     */
    @RequestMapping("/getPublishEformTreeBySearch")
    @ResponseBody
    public String getPublishEformTreeBySearch(HttpServletRequest request)
    {
        String searchParm = request.getParameter("searchParm");
        String isBpm = request.getParameter("isBpm");
        String formsType = request.getParameter("formsType");
        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/manage/getPublishEformTreeBySearch/v1";
        // The resource reads a fourth field, the org whose types are searched.
        Muti4Bean parm = new Muti4Bean();
        parm.setDto1(searchParm);
        parm.setDto2(isBpm);
        parm.setDto3(formsType);
        parm.setDto4(SessionHelper.getCurrentOrgIdentity(request));
        ResponseMsg<List<Map>> responseMsg = RestClient.doPost(url,parm,
        new GenericType<ResponseMsg<List<Map>>>() {});

        if (responseMsg.getRetCode().equals("200")){
            List<Map> backList = responseMsg.getResponseBody();
            return JsonHelper.getInstance().writeValueAsString(backList);
        } else {
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }
}
