/*
 * Exposes table definitions of custom forms as POST endpoints under
 * /api/platform6/eform/tabledefine; each endpoint hands its request body to one of four injected
 * services and wraps the result in a ResponseMsg. Some endpoints do more than one write in a fixed
 * order: save stores the table and then creates its three default buttons through insertButton,
 * delete removes the table and then its columns, and savetemplet clears a table's template links
 * before inserting the submitted ones.
 */
package ixrano.platform6.eform.rest;

import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTabTableTemplet;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eform.service.IEformCustomButtonService;
import ixrano.platform6.eform.service.IEformTabColumnsService;
import ixrano.platform6.eform.service.IEformTabTableTempletService;
import ixrano.platform6.eform.service.IEformTablesService;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * EFORM_TABLES—自定义表信息定义：入口
 */
@RestEasyController
@Path("/api/platform6/eform/tabledefine")
public class RestEformTablesController {
    /**
     * Used only by insertButton, which creates the default buttons of a newly saved table.
     */
    @Autowired
    private IEformCustomButtonService eformCustomButtonService;// 自定表按钮定义

    /**
     * Serves most endpoints: reading, paging, inserting, updating and deleting table definitions,
     * and the column reads and length changes.
     */
    @Autowired
    private  IEformTablesService eformTablesService;
    /**
     * Used only by delete, to remove the columns of the deleted table.
     */
    @Autowired
    private IEformTabColumnsService eformTabColumnsService;
    /**
     * Used by savetemplet and deletetemplet, which work on all template links of one table at
     * once.
     */
    @Autowired
    private IEformTabTableTempletService eformTabTableTempletService;

    /**
     * 根据主键获取一条记录.
     * @param id
     * @return
     * @throws Exception
     */
    @POST
    @Path("/get/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<EformTables> get(String id) throws Exception {
        // 准备返回信息
        ResponseMsg<EformTables> responseMsg = new ResponseMsg<>();
        // 执行具体逻辑
        EformTables result = eformTablesService.get(id);
        // 准备返回结果
        responseMsg.setResponseBody(result);
        return responseMsg;
    }

    /**
     * Replaces the table's template links with those listed in templetId as a comma-separated
     * string, e.g. "a,b" leaves exactly the links (tableId, a) and (tableId, b).
     */
    @POST
    @Path("/savetemplet/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<String> savetemplet(EformTabTableTemplet entity) throws Exception {
        // 准备返回信息
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // 执行具体逻辑
        String treeids = entity.getTempletId();
        // Splitting comes before the delete, so a null templetId throws before any existing link
        // is removed; trailing empty pieces are dropped by split, so "a,b," gives two IDs.
        String[] arry = treeids.split(",");
        // Clearing first makes the stored set match the submitted list; without it, saving the
        // same list again would duplicate every link.
        eformTabTableTempletService.deleteByTableId(entity.getTableId());
        for(int i =0 ;i < arry.length;i ++){
            // A fresh record per ID, so no ID or state from an earlier insert carries into the
            // next one.
            EformTabTableTemplet record = new EformTabTableTemplet();
            record.setTableId(entity.getTableId());
            record.setTempletId(arry[i]);
            eformTabTableTempletService.insert(record);
        }
        // The body is the constant "1" and not an inserted ID; failures show up only as thrown
        // exceptions.
        String id = "1";
        // 准备返回结果
        responseMsg.setResponseBody(id);
        return responseMsg;
    }

    @POST
    @Path("/deletetemplet/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<String> deletetemplet(String tableId) {
        // 准备返回信息
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // Removes every template link of the table; a table with no links is a no-op and still
        // answers "1".
        eformTabTableTempletService.deleteByTableId(tableId);
        String id = "1";
        // 准备返回结果
        responseMsg.setResponseBody(id);
        return responseMsg;
    }


    /**
     * 保存自定义实体信息.
     * @param entity
     * @return
     * @throws Exception
     */
    @POST
    @Path("/save/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<String> save(EformTables entity) throws Exception {
        // 准备返回信息
        ResponseMsg<String> responseMsg = new ResponseMsg<>();
        // 执行具体逻辑
        String id = eformTablesService.insert(entity);
        //默认生成的表加载添加、删除、编辑按钮
        insertButton(id);
        // 准备返回结果
        responseMsg.setResponseBody(id);
        // The body is the new table ID from insert, which insertButton has already used to create
        // the buttons.
        return responseMsg;
    }

    /**
     * 默认生成表时为其添加保存、编辑、删除按钮
     * @param tableId
     * @throws Exception
     */
    public void insertButton(String tableId) throws Exception {
        // Creates the insert, delete and update buttons for the table, each flagged as default
        // with "Y"; the ordering follows the three inserts below.
        EformCustomButton dto = new EformCustomButton();
        dto.setButtonCode(EformConstant.ButtonType.insert.getCode());
        dto.setButtonName("保存");
        dto.setRemark("添加页中的保存按钮");
        dto.setIsDefault("Y");
        dto.setButtonIcon("icon-add");
        dto.setTableId(tableId);
        eformCustomButtonService.insertEformCustomButton(dto);

        // A new object for each button, so the insert button's remark does not carry into the
        // delete button, which sets none.
        dto = new EformCustomButton();
        dto.setButtonCode(EformConstant.ButtonType.delete.getCode());
        dto.setButtonName("删除");
        dto.setIsDefault("Y");
        dto.setButtonIcon("icon-remove");
        dto.setTableId(tableId);
        eformCustomButtonService.insertEformCustomButton(dto);

        // The update button has the same name as the insert button and differs from it by code,
        // icon and remark.
        dto = new EformCustomButton();
        dto.setButtonCode(EformConstant.ButtonType.update.getCode());
        dto.setRemark("编辑页中的保存按钮");
        dto.setButtonName("保存");
        dto.setButtonIcon("icon-edit");
        dto.setIsDefault("Y");
        dto.setTableId(tableId);
        eformCustomButtonService.insertEformCustomButton(dto);
    }

    /**
     * 修改自定义实体信息.
     * @param entity
     * @return
     * @throws Exception
     */
    @POST
    @Path("/update/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Integer> update(EformTables entity) throws Exception {
        // 准备返回信息
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // 执行具体逻辑
        int count = eformTablesService.update(entity);
        // 准备返回结果
        responseMsg.setResponseBody(count);
        // The body is the row count returned by the service update.
        return responseMsg;
    }

    /**
     * 删除自定义实体信息
     * @param id
     * @return
     * @throws Exception
     */
    @POST
    @Path("/delete/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Integer> delete(String id) throws Exception {
        // 准备返回信息
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // 执行具体逻辑
        eformTablesService.delete(id);
        //删除关联的字段
        int count = eformTabColumnsService.deleteByTableId(id);
        // 准备返回结果
        responseMsg.setResponseBody(count);
        // The body is the number of column rows removed by deleteByTableId, not the result of the
        // table delete, so a table with no columns answers 0.
        return responseMsg;
    }

    /**
     * 查询全部自定义实体信息
     * @param entity
     * @return
     */
    @POST
    @Path("/listAll/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<List<EformTables>> listAll(EformTables entity) {
        // The entity serves as the filter and the full matching list is returned without paging.
        List<EformTables> list = eformTablesService.selectList(entity);
        ResponseMsg<List<EformTables>> responseMsg = new ResponseMsg<>();
        responseMsg.setResponseBody(list);
        return responseMsg;
    }

    /**
     * 分页查询自定义实体信息
     * @param queryReqBean
     * @return
     */
    @POST
    @Path("/list/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<QueryRespBean<EformTables>> list(QueryReqBean<EformTables> queryReqBean) throws Exception {
        // 准备返回信息
        ResponseMsg<QueryRespBean<EformTables>> responseMsg = new ResponseMsg<>();
        // 执行具体逻辑
        QueryRespBean<EformTables> queryRespBean = eformTablesService.searchByPage(queryReqBean);
        // 准备返回结果
        responseMsg.setResponseBody(queryRespBean);
        // Paging and conditions come entirely from queryReqBean; the service's page is returned as
        // is.
        return responseMsg;
    }

    /**
     * 根据主表ID获取字段列表
     * @return
     */
    @POST
    @Path("/getColumns/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Map<String,Object>> getColumns(EformTabColumns entity){
        ResponseMsg<Map<String,Object>> responseMsg  = new ResponseMsg<>();
        // The map from the service is passed through unchanged as the response body.
        Map<String,Object> columns = eformTablesService.getColumns(entity);
        responseMsg.setResponseBody(columns);
        return responseMsg;
    }

    @POST
    @Path("/updateEformColumnLength/v1")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseMsg<Integer> updateEformColumnLength(Muti3Bean param) throws Exception {
        // Each of the three values must be a String or null, otherwise the cast throws
        // ClassCastException before the service is called.
        String tableId = (String) param.getDto1();
        String columnId = (String) param.getDto2();
        String colLength = (String) param.getDto3();
        eformTablesService.updateEformColumnLength(tableId, columnId, colLength);
        ResponseMsg<Integer> responseMsg  = new ResponseMsg<>();
        // The body is always 0; success is known only because no exception was thrown.
        responseMsg.setResponseBody(0);
        return responseMsg;
    }
}
