/*
 * Serves the field-template tree over REST, passing each request straight to EformTempletService
 * and wrapping the result in a ResponseMsg. GET endpoints read nodes using path parameters. POST
 * endpoints search, create, update and delete nodes, and check whether templates are in use. The
 * tree comes in two shapes: TreeNode lists for the plain tree, and TreeGridNode lists that also
 * take a table id. Unlike the other endpoints, the two search endpoints create an empty map keyed
 * by node id, let the service fill it, and return that map. deleteTree and doCheckTempletUsed both
 * take an id array, and this controller does not link them: deleting runs no usage check here.
 */
package ixrano.platform6.eform.rest;

import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.dto.EformTempletInfo;
import ixrano.platform6.eform.dto.TreeGridNode;
import ixrano.platform6.eform.service.EformTempletService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * EFORM_TEMPLET_INFO—字段模板树：入口（EformTempletController 通过 REST 调用）
 */
@RestEasyController
@Path("/api/platform6/cbbTemplet")
public class RestEformTempletController {

    /**
     * Spring injects this service, and every endpoint delegates to it; no other state is held.
     */
    @Autowired
    private EformTempletService eformTempletService;

    /**
     * 根据父节点获取子节点，level 为展开的层数（-1 全部展开）
     * @param appId
     * @param parentId
     * @param level
     * @return
     */
    @GET
    @Path("/getTempletTree/{appid}/{parentid}/{level}/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<List<TreeNode>> getTempletTree(@PathParam("appid") String appId,
            @PathParam("parentid") String parentId, @PathParam("level") int level) {
        ResponseMsg<List<TreeNode>> responseMsg = new ResponseMsg<>();
        // level is bound as an int, so JAX-RS rejects a non-numeric path segment before this
        // method runs. The appid, parentid and level values are passed on in path order.
        responseMsg.setResponseBody(eformTempletService.getTempletTree(appId, parentId, level));
        return responseMsg;
    }

    /**
     * 根据父节点获取子节点，已关联到表 tableId 的节点为选中
     * @param appId
     * @param parentId
     * @param level
     * @param tableId
     * @return
     */
    @GET
    @Path("/getTempletTreegrid/{appid}/{parentid}/{level}/{tableId}/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<List<TreeGridNode>> getTempletTreeGrid(@PathParam("appid") String appId,
            @PathParam("parentid") String parentId, @PathParam("level") int level,
            @PathParam("tableId") String tableId) {
        ResponseMsg<List<TreeGridNode>> responseMsg = new ResponseMsg<>();
        // tableId is passed along only so the service can decide which returned nodes are checked.
        // The tree itself is still chosen by appId, parentId and level.
        responseMsg.setResponseBody(eformTempletService.getTempletTreeGrid(appId, parentId, level, tableId));
        return responseMsg;
    }

    /**
     * 按名称搜索树表节点：{appid, searchText, tableId}，返回以节点ID为键的命中节点及其上级
     * @param param
     * @return
     */
    @POST
    @Path("/searchTreeGrid/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Map<String, TreeGridNode>> searchTreeGrid(Map<String, String> param) {
        // The service fills this map as an out-parameter. Because a map holds one entry per key,
        // an ancestor shared by several matching nodes is stored only once.
        Map<String, TreeGridNode> mapTree = new HashMap<String, TreeGridNode>();
        // Map.get returns null for any key missing from the posted object, and that null is passed
        // on as is. For example, a body without searchText sends null to the service.
        eformTempletService.getSearchTreeGridNode(param.get("appid"), param.get("searchText"), param.get("tableId"),
                mapTree);
        ResponseMsg<Map<String, TreeGridNode>> responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody(mapTree);
        return responseMsg;
    }

    /**
     * 按名称搜索树节点：{appid, searchText}，返回以节点ID为键的命中节点及其上级
     * @param param
     * @return
     */
    @POST
    @Path("/searchTree/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Map<String, TreeNode>> searchTree(Map<String, String> param) {
        // Same out-parameter pattern as searchTreeGrid, but with plain TreeNode values and no
        // table id, so no node is marked by table use.
        Map<String, TreeNode> mapTree = new HashMap<String, TreeNode>();
        // Only appid and searchText are read from the posted map; any other keys are ignored.
        eformTempletService.getSearchTreeNode(param.get("appid"), param.get("searchText"), mapTree);
        ResponseMsg<Map<String, TreeNode>> responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody(mapTree);
        return responseMsg;
    }

    /**
     * 根据父ID获取应用下的模板信息（父ID为 EformTempletInfo.ROOT 时即根节点）
     * @param parentId
     * @param appId
     * @return
     * @throws Exception
     */
    @GET
    @Path("/getCbbTempletInfoByParentId/{parentId}/{appId}/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<List<EformTempletInfo>> getCbbTempletInfoByParentId(@PathParam("parentId") String parentId,
            @PathParam("appId") String appId) throws Exception {
        ResponseMsg<List<EformTempletInfo>> responseMsg = new ResponseMsg<>();
        // The path here orders its segments as parentId then appId, the reverse of
        // getTempletTree's /{appid}/{parentid}. Callers must follow each endpoint's own segment
        // order, or the values swap roles.
        responseMsg.setResponseBody(eformTempletService.getEformTempletInfoByParentId(parentId, appId));
        return responseMsg;
    }

    /**
     * 根据主键获取模板信息
     * @param id
     * @return
     * @throws Exception
     */
    @GET
    @Path("/getCbbTempletInfo/{id}/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<EformTempletInfo> getCbbTempletInfo(@PathParam("id") String id) throws Exception {
        ResponseMsg<EformTempletInfo> responseMsg = new ResponseMsg<>();
        // The body holds the service's lookup result for the id in the path, unchanged.
        responseMsg.setResponseBody(eformTempletService.getEformTempletInfoById(id));
        return responseMsg;
    }

    /**
     * 新增树节点，返回新节点ID
     * @param entity
     * @return
     * @throws Exception
     */
    @POST
    @Path("/saveTree/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<String> saveTree(EformTempletInfo entity) throws Exception {
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // The body is the id returned by the insert, which the page needs in order to refer to the
        // new node.
        responseMsg.setResponseBody(eformTempletService.insertEformTempletInfo(entity));
        return responseMsg;
    }

    /**
     * 修改树节点
     * @param entity
     * @return
     * @throws Exception
     */
    @POST
    @Path("/updateTree/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Void> updateTree(EformTempletInfo entity) throws Exception {
        // An empty ResponseMsg is returned, so the caller learns only that no exception was
        // raised, not how many rows changed.
        eformTempletService.updateEformTempletInfo(entity);
        return new ResponseMsg<>();
    }

    /**
     * 删除树节点，每个ID删除一个节点
     * @param ids
     * @return
     * @throws Exception
     */
    @POST
    @Path("/deleteTree/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Void> deleteTree(String[] ids) throws Exception {
        // Ids are handed to the service one at a time in array order. An empty array does nothing.
        // If one delete throws, the loop stops, and the ids before it have already been passed to
        // the service.
        for (String id : ids) {
            eformTempletService.deleteEformTempletInfoById(id);
        }
        return new ResponseMsg<>();
    }

    /**
     * 返回已关联到表的模板ID（这些模板不可删除）
     * @param ids
     * @return
     */
    @POST
    @Path("/doCheckTempletUsed/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<List<String>> doCheckTempletUsed(String[] ids) {
        ResponseMsg<List<String>> responseMsg = new ResponseMsg<>();
        // The body is the list the service builds from the given ids. It is returned without
        // filtering or sorting in this controller.
        responseMsg.setResponseBody(eformTempletService.doCheckTempletUsed(ids));
        return responseMsg;
    }
}
