/*
 * Serves the pages and JSON used to manage templet tree nodes, the fields of a templet, and the
 * dictionary links of a field, delegating all storage to the "eform" REST service. Almost every
 * handler builds a URL from RestClientConfig.getRestHost("eform") plus a path ending in "v1",
 * calls RestClient.doGet or doPost, and treats a retCode of "200" as success; otherwise it logs
 * the URL with the error description. Page handlers choose an add or edit view from a "type" path
 * segment and fill the model, loading the record from the service when editing. The two search
 * handlers merge a node map returned by the service with a separately fetched root id and return
 * only the top node. Paged queries turn the page, rows and JSON "param" request parameters into a
 * QueryReqBean, and no state is shared between requests beyond the injected collaborators and the
 * logger.
 */
package ixrano.platform6.eform.controller;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.eform.dto.EformTempletField;
import ixrano.platform6.eform.dto.EformTempletInfo;
import ixrano.platform6.eform.dto.EformTempletSysCode;
import ixrano.platform6.eform.dto.TreeGridNode;
import ixrano.platform6.eform.vo.EformTempletSysCodeVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * JQueryEasy UI -- 提供树形表格控件的使用
 */
@SuppressWarnings("unchecked")
@Controller
@RequestMapping("/cbbTemplet")
public class EformTempletController {

    /**
     * Shared by all handlers: non-200 service replies are logged at error level with the full URL,
     * while caught exceptions are logged at debug level.
     */
    private static Logger log = LoggerFactory.getLogger(EformTempletController.class);

    /**
     * Used by toFieldAddJsp to load the three code lists shown on the field edit page.
     */
    @Autowired
    private SysLookupAPI sysLookupAPI ;

    @Autowired
    private SysApplicationAPI sysApplicationAPI;

    /**
     *  进入简单的树形目录管理
     * @param request
     * @return  视图
     */
    @RequestMapping("/cbbTempletInfo")
    public ModelAndView toManagerJsp(HttpServletRequest request) {
        // The request is not read; the page only gets a view name and a relative URL prefix.
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/eform/cbbtemplet/templetManager");
        // Relative prefix handed to the page under "url"; it has no leading slash and matches this
        // controller's "/cbbTemplet" mapping.
        mav.addObject("url", "platform/cbbTemplet/");
        return mav;
    }

    /**
     * 根据父节点获取子节点内容
     * @param request 请求对象
     * @param parentid 父节点
     * @return 树节点对象
     */
    @RequestMapping("/{appid}/{parentid}/{level}/getTempletTree")
    @ResponseBody
    public List<TreeNode> getTempletTree(HttpServletRequest request,
            @PathVariable("appid") String appId,
            @PathVariable("parentid") String parentid,
            @PathVariable("level") int level) {
        // The path segments are concatenated as given, e.g. appId "A1", parentid "P1", level 2
        // gives ".../getTempletTree/A1/P1/2/v1".
        String restUrl = RestClientConfig
                .getRestHost("eform")
                + "/api/platform6/cbbTemplet/getTempletTree/" + appId + "/" + parentid + "/" + level + "/" + "v1";
        // The anonymous GenericType subclass keeps the full generic type
        // ResponseMsg<List<TreeNode>> at runtime, so the client can deserialize the nested list.
        ResponseMsg<List<TreeNode>> responseMsg = RestClient.doGet(restUrl, new GenericType<ResponseMsg<List<TreeNode>>>() {});
        // Success is decided only by the string retCode "200"; any other code falls through to the
        // null return below.
        if (responseMsg.getRetCode().equals("200")) {
            return responseMsg.getResponseBody();
        } else {
            log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
        }
        // Callers get null, not an empty list, when the service reports an error.
        return null;
    }

    /**
     * 根据父节点获取子节点内容
     * @param request 请求对象
     * @param parentid 父节点
     * @param tableId 当前节点的表ID
     * @return  TreeGridNode对象
     */
    @RequestMapping("/{appid}/{parentid}/{level}/{tableId}/getTempletTreegrid")
    @ResponseBody
    public List<TreeGridNode> getTempletTreeGrid(HttpServletRequest request,
            @PathVariable("appid") String appId,
            @PathVariable("parentid") String parentid,
            @PathVariable("level") int level,
            @PathVariable("tableId") String tableId) {

        // Same call shape as getTempletTree with tableId added, e.g.
        // ".../getTempletTreegrid/A1/P1/2/T1/v1".
        String restUrl = RestClientConfig
                .getRestHost("eform")
                + "/api/platform6/cbbTemplet/getTempletTreegrid/" + appId + "/" + parentid + "/" + level+"/"+tableId + "/" + "v1";
        ResponseMsg<List<TreeGridNode>> responseMsg = RestClient.doGet(restUrl, new GenericType<ResponseMsg<List<TreeGridNode>>>() {});
        if (responseMsg.getRetCode().equals("200")) {
            return responseMsg.getResponseBody();
        } else {
            log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
        }
        // Null on a non-200 reply, as in getTempletTree.
        return null;
    }
    
    /**
     * 模糊查询树节点(查询范围树节点名)
     * @param appId 系统ID
     * @param searchText 条件
     */
    @RequestMapping("/{appid}/{tableId}/searchTreeGrid")
    @ResponseBody
    public List<TreeGridNode> searchTreeGrid(@PathVariable("appid") String appId,@PathVariable("tableId") String tableId,
            @RequestParam(required = true, value = "search_text") String searchText) {
        // Holds at most one element, the top node of the filtered tree; it stays empty when
        // anything below fails.
        List<TreeGridNode> result = new ArrayList<TreeGridNode>(1);
        // The service returns the matching nodes keyed by node id, and the code below relies on
        // that keying to find the top node.
        Map<String,TreeGridNode> mapTree = new HashMap<String,TreeGridNode>();
        try {
            String restUrl = RestClientConfig.getRestHost("eform") + "/api/platform6/cbbTemplet/searchTreeGrid/" + "v1";
            // POST body with exactly three keys: appid, searchText and tableId.
            Map<String,String> map = new HashMap<String,String>(3);
            map.put("appid", appId);
            map.put("searchText", searchText);
            map.put("tableId", tableId);
            ResponseMsg<Map<String,TreeGridNode>> responseMsg = RestClient.doPost(restUrl, map, new GenericType<ResponseMsg<Map<String,TreeGridNode>>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                mapTree = responseMsg.getResponseBody();
            } else {
                log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                // A non-200 search reply returns null, whereas failures after this point return
                // the empty result list.
                return null;
            }

            // The root node list is fetched separately, because the search map alone does not say
            // which entry is the top of the tree.
            List<EformTempletInfo> root = new ArrayList<EformTempletInfo>();
            TreeGridNode rootNode = new TreeGridNode();
            rootNode.set_parentId(EformTempletInfo.ROOT);
            // Asks for the children of EformTempletInfo.ROOT within this application; the first of
            // them is taken as the tree's root.
            String url = RestClientConfig.getRestHost("eform")
                    + "/api/platform6/cbbTemplet/getCbbTempletInfoByParentId/" + EformTempletInfo.ROOT + "/" + appId
                    + "/v1";
            ResponseMsg<List<EformTempletInfo>> responseMsgRoot = RestClient.doGet(url, new GenericType<ResponseMsg<List<EformTempletInfo>>>() {});
            if (responseMsgRoot.getRetCode().equals("200")) {
                root = responseMsgRoot.getResponseBody();
                
            } else {
                // On a non-200 reply root stays the empty list, so the size check below throws.
                log.error("url:" + url + ",error:" + responseMsgRoot.getErrorDesc());
            }

            // The thrown exception is caught by the handler's own catch, so the caller receives an
            // empty list and the message only reaches the debug log.
            if (root.size() == 0) {
                throw new RuntimeException("系统中没有根节点，请联系管理员");
            }
            // Only the first record is used, even if several nodes hang under ROOT.
            rootNode.setId(root.get(0).getId());
            // Stores a synthetic entry under the ROOT key that carries the real root id; this also
            // overwrites any node the service returned under that key.
            mapTree.put(EformTempletInfo.ROOT, rootNode);
            // Resolves through the entry just stored, so it equals mapTree.get(rootId): with root
            // id "R1" the node stored under "R1" is returned, and if the search left "R1" out the
            // result stays empty.
            TreeGridNode node = mapTree.get(mapTree.get(EformTempletInfo.ROOT).getId());
            if(node != null){
                result.add(node);
            }
        } catch (Exception e) {
            // Any failure here, including the missing-root case or a null map body, ends with the
            // result built so far, usually empty.
            log.debug(e.getMessage(), e);
        }
        return result;
    }


    /**
     * 模糊查询树节点(查询范围树节点名)
     * @param appId 当前树的appId
     * @param searchText 条件
     */
    @RequestMapping("/{appid}/search")
    @ResponseBody
    public List<TreeNode> searchTree(@PathVariable("appid") String appId,
            @RequestParam(required = true, value = "search_text") String searchText) {

        // Same flow as searchTreeGrid but with TreeNode values and no tableId; the list holds at
        // most the one top node.
        List<TreeNode> result = new ArrayList<TreeNode>(1);
        Map<String,TreeNode> mapTree = new HashMap<String,TreeNode>();
        try {
            // The search body below carries only appid and searchText.
            String restUrl = RestClientConfig.getRestHost("eform") + "/api/platform6/cbbTemplet/searchTree/" + "v1";
            Map<String,String> map = new HashMap<String,String>(3);
            map.put("appid", appId);
            map.put("searchText", searchText);

            ResponseMsg<Map<String,TreeNode>> responseMsg = RestClient.doPost(restUrl, map, new GenericType<ResponseMsg<Map<String,TreeNode>>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                mapTree = responseMsg.getResponseBody();
            } else {
                log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                // Non-200 search reply returns null; later failures return the empty list.
                return null;
            }


            List<EformTempletInfo> root = new ArrayList<EformTempletInfo>();
            TreeNode rootNode = new TreeNode();
            rootNode.set_parentId(EformTempletInfo.ROOT);
            String url = RestClientConfig.getRestHost("eform")
                    + "/api/platform6/cbbTemplet/getCbbTempletInfoByParentId/" + EformTempletInfo.ROOT + "/" + appId
                    + "/v1";
            ResponseMsg<List<EformTempletInfo>> responseMsgRoot = RestClient.doGet(url, new GenericType<ResponseMsg<List<EformTempletInfo>>>() {});
            if (responseMsgRoot.getRetCode().equals("200")) {
                root = responseMsgRoot.getResponseBody();
            } else {
                // root stays empty on failure, which makes the check below throw.
                log.error("url:" + url + ",error:" + responseMsgRoot.getErrorDesc());
            }

            // Thrown into the local catch, so callers see an empty list rather than an error.
            if (root.size() == 0) {
                throw new RuntimeException("当前应用系统中没有根节点，请联系管理员");
            }
            rootNode.setId(root.get(0).getId());
            // The synthetic ROOT entry redirects the lookup below to the real root id, as in
            // searchTreeGrid.
            mapTree.put(EformTempletInfo.ROOT, rootNode);
            // Returns the searched node stored under the root id, or nothing if the search map
            // lacks it.
            TreeNode node = mapTree.get(mapTree.get(EformTempletInfo.ROOT).getId());
            if(node != null){
                result.add(node);
            }
        } catch (Exception e) {
            log.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * 跳转到树节点的添加或修改页面
     * @param parentId  父节点ID
     * @param type  add：添加页面  edit ：变更页面
     * @return 视图
     */
    @RequestMapping("/{appid}/{parentid}/{tempType}/operation/{type}")
    public ModelAndView toTreeAddJsp(HttpServletRequest request,@PathVariable("appid") String appId,
            @PathVariable("parentid") String parentId,
            @PathVariable("type") String type, @PathVariable("tempType") String tempType) {

        ModelAndView mav = new ModelAndView();
        // Only the exact string "add" selects the add page; every other value, including unknown
        // ones, takes the edit branch.
        if (type.equals("add")) {//添加节点
            mav.setViewName("avicit/platform6/eform/cbbtemplet/addTempletTree");
        } else {//修改节点信息
            mav.setViewName("avicit/platform6/eform/cbbtemplet/editTempletTree");
            // In edit mode the parentid path segment is sent as the id of the record to load, so
            // it must name the node being edited.
            String restUrl =  RestClientConfig
                    .getRestHost("eform")
                    + "/api/platform6/cbbTemplet/getCbbTempletInfo/"  + parentId + "/" + "v1";
            ResponseMsg<EformTempletInfo> responseMsg = RestClient.doGet(restUrl, new GenericType<ResponseMsg<EformTempletInfo>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                EformTempletInfo eformTempletInfo = responseMsg.getResponseBody();
                mav.addObject("cbbTempletInfo", eformTempletInfo);
            } else {
                log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                // The edit page is still rendered on failure, without "cbbTempletInfo" but with
                // "error".
                mav.addObject("error", responseMsg.getErrorDesc());
            }
        }
        // These three values are added in both branches, so the add and edit pages receive the
        // same context.
        mav.addObject("parentTempType", tempType);
        mav.addObject("appId", appId);
        mav.addObject("parentId", parentId);
        
        // Reads the secret level of the logged-in user from the session attached to this request.
        String secretLevel = SessionHelper.getLoginSysUser(request).getSecretLevel();
        mav.addObject("secretLevel", secretLevel);
        return mav;
    }

    /**
     * 保存树信息（添加和修改）
     *
     * @param request
     * @param eformTempletInfo  树信息表
     * @return 视图
     */
    @RequestMapping(value = "/saveTree", method = RequestMethod.POST)
    public ModelAndView toSaveSysMenu(HttpServletRequest request, @RequestBody EformTempletInfo eformTempletInfo) {
        ModelAndView mav = new ModelAndView();
        try {
            TreeNode treeNode = new TreeNode();
            // Only an empty-string id means a new node; a null id fails "".equals and takes the
            // update branch.
            if ("".equals(eformTempletInfo.getId())) {//新增
                String restUrl =  RestClientConfig.getRestHost("eform") + "/api/platform6/cbbTemplet/saveTree/"  + "v1";
                // The create call returns the new node's id as its body.
                ResponseMsg<String> responseMsg = RestClient.doPost(restUrl, eformTempletInfo, new GenericType<ResponseMsg<String>>() {});
                if (responseMsg.getRetCode().equals("200")) {
                    // "type" tells the page which operation ran: "1" for create, "2" for update.
                    mav.addObject("type", "1");
                    treeNode.setId(responseMsg.getResponseBody());
                } else {
                    log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                    mav.addObject("error", responseMsg.getErrorDesc());
                    // Early return leaves "flag" unset, so the page sees only "error"; "flag" is
                    // failure only when an exception was caught.
                    return mav;
                }
                
            } else {//修改
                String restUrl =  RestClientConfig.getRestHost("eform") + "/api/platform6/cbbTemplet/updateTree/"  + "v1";
                ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, eformTempletInfo, new GenericType<ResponseMsg<Void>>() {});
                if (responseMsg.getRetCode().equals("200")) {
                    mav.addObject("type", "2");
                    // An update keeps the id sent in the request.
                    treeNode.setId(eformTempletInfo.getId());
                } else {
                    log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                    mav.addObject("error", responseMsg.getErrorDesc());
                    return mav;
                }
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);

            // Builds a TreeNode that mirrors the saved record, placed in the model under "data"
            // with the parent id also under "pid".
            HashMap<String, Object> attr = new HashMap<String, Object>(1);
            attr.put("type", eformTempletInfo.getTempType());
            treeNode.setAttributes(attr);
            treeNode.set_parentId(eformTempletInfo.getParentId());
            treeNode.setText(eformTempletInfo.getTempName());
            // A tempType of "C" yields an open node; any other value, null included, yields a
            // closed one.
            if ("C".equals(eformTempletInfo.getTempType())) {
                treeNode.setState("open");
            } else {
                treeNode.setState("closed");
            }
            mav.addObject("data", treeNode);
            mav.addObject("pid", eformTempletInfo.getParentId());
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 根据ID删除树信息
     *
     * @param request
     * @param ids   树节点ID数组
     * @return 视图
     */
    @RequestMapping(value = "/operation/deleteTree", method = RequestMethod.POST)
    public ModelAndView toDeleteSysMenu(@RequestBody String[] ids, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            String restUrl =  RestClientConfig.getRestHost("eform") + "/api/platform6/cbbTemplet/deleteTree/"  + "v1";
            // The id array is posted unchanged as the request body.
            ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, ids, new GenericType<ResponseMsg<Void>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                mav.addObject("flag", PlatformConstant.OpResult.success);
            } else {
                // A non-200 reply adds only "error"; "flag" is set to failure only when an
                // exception is caught.
                log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("error", responseMsg.getErrorDesc());
            }
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 删除之前做判定，
     * 是否有数据与之关联，有则不可删除
     *
     * @param request
     * @param ids   树节点ID数组
     * @return 视图
     */
    @RequestMapping(value = "/operation/doCheck", method = RequestMethod.POST)
    public ModelAndView doCheck(@RequestBody String[] ids, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        List<String> list=new ArrayList<String>();
        try {
            String restUrl =  RestClientConfig.getRestHost("eform") + "/api/platform6/cbbTemplet/doCheckTempletUsed/"  + "v1";
            // The service answers with a list of strings for the ids it finds still in use.
            ResponseMsg<List<String>> responseMsg = RestClient.doPost(restUrl, ids, new GenericType<ResponseMsg<List<String>>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                list=responseMsg.getResponseBody();
                // A non-empty list gives rsflag false plus the list under "rs"; an empty list
                // gives rsflag true. In both cases the check itself counts as a success.
                if(list.size()>0){
                    mav.addObject("rsflag", false);
                    mav.addObject("rs", list);
                }else{
                    mav.addObject("rsflag", true);
                }
                mav.addObject("flag", PlatformConstant.OpResult.success);
            } else {
                log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("error", responseMsg.getErrorDesc());
            }
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 分页查询模板字段
     * @param request 请求对象
     * @return 分页结果
     */
    @RequestMapping("/{treeid}/{appid}/searchByPage")
    public ModelAndView searchByPage(HttpServletRequest request, @PathVariable("treeid") String treeid,
            @PathVariable("appid") String appid) {

        ModelAndView mav = new ModelAndView();
        // Returns "" when the "param" parameter is absent, which skips the JSON parsing below.
        String json = ServletRequestUtils.getStringParameter(request, "param", "");

        EformTempletField param = new EformTempletField();
        String page = request.getParameter("page").toString();
        String rows = request.getParameter("rows").toString();
        if (json != null && !"".equals(json)) {
            // The JSON text is read straight into an EformTempletField that serves as the search
            // criteria.
            param = JsonHelper.getInstance().readValue(json, EformTempletField.class);
        }
        // Column names are searched upper-cased, e.g. "name" becomes "NAME"; null or empty names
        // are left as they are.
        if (param.getColName() != null  && !"".equals(param.getColName())) {
            param.setColName(param.getColName().toUpperCase());
        }

        // The path values are set after parsing, so they override any templetId or
        // sysApplicationId in the JSON.
        param.setTempletId(treeid);
        param.setSysApplicationId(appid);
        QueryReqBean<EformTempletField> queryReqBean = new QueryReqBean<EformTempletField>();
        PageParameter pageParameter = null;
        if (page != null && rows != null) {
            // Parsed outside the try block, so a non-numeric page or rows value, e.g. "abc",
            // throws out of the handler instead of reaching the catch.
            pageParameter = new PageParameter(Integer.parseInt(page), Integer.parseInt(rows));

        }
        queryReqBean.setPageParameter(pageParameter);
        queryReqBean.setSearchParams(param);

        QueryRespBean<EformTempletField> result = null;
        try {
            String url = RestClientConfig.getRestHost("eform") + "/api/platform6/cbbTempletField/searchByPage/" + "v1";
            ResponseMsg<QueryRespBean<EformTempletField>> responseMsg = RestClient.doPost(url, queryReqBean, new GenericType<ResponseMsg<QueryRespBean<EformTempletField>>>() {});

            if (responseMsg.getRetCode().equals("200")) {
                result = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                // A non-200 reply is turned into an exception so it ends on the same path as
                // transport errors.
                throw new Exception(responseMsg.getErrorDesc());
            }
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            ex.printStackTrace();
            // On failure the model is returned with no total or rows entries.
            return mav;
        }
        // The total count is read from the page parameter in the response body, and the rows from
        // its result list.
        mav.addObject("total", result.getPageParameter().getTotalCount());
        mav.addObject("rows", result.getResult());
        mav.setView(null);
        return mav;
    }

    /**
     * 跳转到模板字段的添加或修改页面
     *
     * @param request
     * @param id    模板字段ID
     * @return 视图
     */
    @RequestMapping("/{appid}/{templetId}/operation/{type}/{id}")
    public ModelAndView toFieldAddJsp(HttpServletRequest request,
                                      @PathVariable("appid") String appId,
                                      @PathVariable("templetId") String templetId,
                                      @PathVariable("id") String id,
                                      @PathVariable("type") String type,
                                      @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        ModelAndView mav = new ModelAndView();

        // Only the exact string "add" selects the add page; any other value loads the field
        // identified by the id segment.
        if (type.equals("add")) {//添加字段信息
            mav.setViewName("avicit/platform6/eform/cbbtemplet/addTempletField");
        } else {//修改字段信息
            mav.setViewName("avicit/platform6/eform/cbbtemplet/editTempletField");
            String restUrl =  RestClientConfig
                    .getRestHost("eform")
                    + "/api/platform6/cbbTempletField/getCbbTempletField/" + id + "/" + "v1";
            ResponseMsg<EformTempletField> responseMsg = RestClient.doGet(restUrl, new GenericType<ResponseMsg<EformTempletField>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                EformTempletField eformTempletField = responseMsg.getResponseBody();
                mav.addObject("cbbTempletField", eformTempletField);
            } else {
                log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                // The edit page still renders on failure, with "error" set and no field record.
                mav.addObject("error", responseMsg.getErrorDesc());
            }
        }
        //获取系统代码表
        Collection<SysLookupSimpleVo> yesNoFlag = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_YES_NO_FLAG", RestClientConfig.systemid,langcode);
        // Three code lists are loaded for the system id in RestClientConfig, in the language from
        // the P_L_CODE cookie, which defaults to "zh_CN" when absent.
        Collection<SysLookupSimpleVo> colType = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_EFORM_FIELD_TYPE", RestClientConfig.systemid,langcode);
        Collection<SysLookupSimpleVo> colGeneMethod = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_EFORM_GENE_METHOD", RestClientConfig.systemid,langcode);
        mav.addObject("colType", colType);//字段类型
        mav.addObject("yesNoFlag", yesNoFlag);
        mav.addObject("appId", appId);
        mav.addObject("templetId", templetId);
        mav.addObject("colGeneMethod", colGeneMethod);//字段生成方式
        
        // The user's secret level is added for both the add and the edit page.
        String secretLevel = SessionHelper.getLoginSysUser(request).getSecretLevel();
        mav.addObject("secretLevel", secretLevel);
        return mav;
    }

    /**
     * 保存字段信息（添加和修改）
     *
     * @param request
     * @param eformTempletField     字段信息表
     * @return 视图
     */
    @RequestMapping(value = "/saveField", method = RequestMethod.POST)
    public ModelAndView toSaveField(HttpServletRequest request, @RequestBody EformTempletField eformTempletField) {
        ModelAndView mav = new ModelAndView();
        try {
            // As in toSaveSysMenu, only an empty-string id creates; any other id, null included,
            // updates.
            if ("".equals(eformTempletField.getId())) {//新增
                String restUrl =  RestClientConfig.getRestHost("eform") + "/api/platform6/cbbTempletField/saveField/"  + "v1";
                ResponseMsg<String> responseMsg = RestClient.doPost(restUrl, eformTempletField, new GenericType<ResponseMsg<String>>() {});
                if (responseMsg.getRetCode().equals("200")) {
                    // "1" marks a create and "2" an update; unlike tree saves, no node data is
                    // returned.
                    mav.addObject("type", "1");;
                } else {
                    log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                    mav.addObject("error", responseMsg.getErrorDesc());
                    // Early return without "flag"; the page gets only "error".
                    return mav;
                }
            } else {//修改
                String restUrl =  RestClientConfig.getRestHost("eform") + "/api/platform6/cbbTempletField/updateField/"  + "v1";
                ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, eformTempletField, new GenericType<ResponseMsg<Void>>() {});
                if (responseMsg.getRetCode().equals("200")) {
                    mav.addObject("type", "2");;
                } else {
                    log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                    mav.addObject("error", responseMsg.getErrorDesc());
                    return mav;
                }
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 根据ID数组删除字段信息
     *
     * @param request
     * @param ids   字段信息表ID集合
     * @return 视图
     */
    @RequestMapping(value = "/operation/deleteField", method = RequestMethod.POST)
    public ModelAndView toDeleteField(@RequestBody String[] ids, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            String restUrl =  RestClientConfig.getRestHost("eform") + "/api/platform6/cbbTempletField/deleteField/"  + "v1";
            // The field id array is posted unchanged; only an exception sets "flag" to failure.
            ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, ids, new GenericType<ResponseMsg<Void>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                mav.addObject("flag", PlatformConstant.OpResult.success);
            } else {
                log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("error", responseMsg.getErrorDesc());
            }
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 分页查询字段关联的字典
     *
     * @param request
     * @return 视图
     */
    @RequestMapping("/{fieldId}/{appid}/searchCodeByPage")
    public ModelAndView searchLookupByPage(HttpServletRequest request, @PathVariable("fieldId") String fieldId,
            @PathVariable("appid") String appid, @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        ModelAndView mav = new ModelAndView();
        // "param" defaults to "", which leaves the default search bean in place.
        String json = ServletRequestUtils.getStringParameter(request, "param", "");
        EformTempletSysCode param = new EformTempletSysCode();
        String page = request.getParameter("page").toString();
        String rows = request.getParameter("rows").toString();
        if (json != null && !"".equals(json)) {
            // The JSON is read as EformTempletSysCodeVo and held through its EformTempletSysCode
            // base type.
            param = JsonHelper.getInstance().readValue(json,EformTempletSysCodeVo.class);
        }
        // Set after parsing, so fieldId and appid from the path override any values in the JSON.
        param.setFieldId(fieldId);
        param.setSysApplicationId(appid);
        QueryReqBean<EformTempletSysCode> queryReqBean = new QueryReqBean<EformTempletSysCode>();
        PageParameter pageParameter = null;
        if (page != null && rows != null) {
            // Parsed outside the try block, so non-numeric page or rows values escape the
            // handler's catch.
            pageParameter = new PageParameter(Integer.parseInt(page), Integer.parseInt(rows));
        }
        queryReqBean.setPageParameter(pageParameter);
        queryReqBean.setSearchParams(param);

        // The request carries EformTempletSysCode criteria, but the rows come back as
        // SysLookupSimpleVo entries.
        QueryRespBean<SysLookupSimpleVo> result = null;
        try {
            // The language code becomes a path segment, e.g. "zh_CN" gives
            // ".../cbbTempletSysCode/zh_CN/searchByPage/v1".
            String url = RestClientConfig.getRestHost("eform")
                    + "/api/platform6/cbbTempletSysCode/" + langcode + "/searchByPage/" + "v1";
            ResponseMsg<QueryRespBean<SysLookupSimpleVo>> responseMsg = RestClient.doPost(url, queryReqBean, new GenericType<ResponseMsg<QueryRespBean<SysLookupSimpleVo>>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                result = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                // Converted to an exception so a non-200 reply and a transport error share the
                // same catch path.
                throw new Exception(responseMsg.getErrorDesc());
            }
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            ex.printStackTrace();
            // Returns a model with no total or rows entries on any failure.
            return mav;
        }
        mav.addObject("total", result.getPageParameter().getTotalCount());
        mav.addObject("rows", result.getResult());
        mav.setView(null);
        return mav;
    }

    /**
     * 字典选择界面
     *
     * @param request
     * @return 视图
     */
    @RequestMapping("/syslookupJsp")
    public ModelAndView toSyslookupJsp(HttpServletRequest request) {

        ModelAndView mav = new ModelAndView();
        // A static view; the request is not read.
        mav.setViewName("avicit/platform6/eform/cbbtemplet/addLookup");
        return mav;
    }

    /**
     * 保存字典与字段的关联
     *
     * @param request
     * @return 视图
     */
    @RequestMapping("/saveFieldLookup")
    public ModelAndView saveFieldLookup(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            // Plain request parameters: a missing one becomes null and is sent as null in the
            // saved record.
            String fieldId = request.getParameter("fieldId");
            String syslookupId = request.getParameter("sysLookupId");
            String sysId = request.getParameter("sysId");
            String templetId = request.getParameter("templetId");

            EformTempletSysCode param = new EformTempletSysCode();
            param.setFieldId(fieldId);
            // The same sysId value fills both sysApplicationId and sysId.
            param.setSysApplicationId(sysId);
            param.setSysId(sysId);
            param.setSysLookupId(syslookupId);
            param.setTempletId(templetId);
            String url = RestClientConfig
                    .getRestHost("eform")
                    + "/api/platform6/cbbTempletSysCode/save"
                    + "/v1";
            
            ResponseMsg<String> responseMsg = RestClient.doPost(url, param , new GenericType<ResponseMsg<String>>() {});
            // A non-200 reply is logged and reported as failure, as is an exception.
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                // Unlike the other save handlers, this one reports under "result" the ordinal int
                // of the OpResult value, with the message under "msg".
                mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
                mav.addObject("msg", responseMsg.getErrorDesc());
                return mav;
            }
            
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            // On an exception a fixed message replaces the exception text in "msg".
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mav;
    }

    /**
     * 删除树表下字典
     *
     * @param request
     * @return 视图
     */
    @RequestMapping(value = "/operation/deleteSysCode", method = RequestMethod.POST)
    public ModelAndView toDeleteSysCode(@RequestBody String[] ids, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            String restUrl =  RestClientConfig.getRestHost("eform") + "/api/platform6/cbbTempletSysCode/deleteSysCode/"  + "v1";
            // The service answers with a string body, which serves as the error text for this
            // delete.
            ResponseMsg<String> responseMsg = RestClient.doPost(restUrl, ids, new GenericType<ResponseMsg<String>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                // Even with retCode "200", a non-empty body is treated as a failure and shown as
                // the error; only an empty body counts as a success.
                if (responseMsg.getResponseBody().length() > 0) {
                    mav.addObject("flag", PlatformConstant.OpResult.failure);
                    mav.addObject("error", responseMsg.getResponseBody());
                    return mav;
                } else {
                    mav.addObject("flag", PlatformConstant.OpResult.success);
                }
            } else {
                log.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                // A non-200 reply adds only "error" without a "flag".
                mav.addObject("error", responseMsg.getErrorDesc());
            }
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            // A null body makes the length check throw, which also ends here with the failure
            // flag.
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

}
