/*
 * REST endpoints under /api/platform6/eform/cbbtabversion manage the version records of an e-form
 * table. Most endpoints forward one call to the table-version service. save first looks for a
 * matching record and inserts only when none exists. deleteversion and deleteall also update other
 * records: the table's attribute08, compared with the version value, and the tab-form rows of that
 * version or table. updatecolumnversion instead rewrites attribute08 on every column of a table.
 */
package ixrano.platform6.eform.rest;

import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTabVersion;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eform.service.IEformTabColumnsService;
import ixrano.platform6.eform.service.IEformTabFormService;
import ixrano.platform6.eform.service.IEformTabVersionService;
import ixrano.platform6.eform.service.IEformTablesService;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 电子表单表版本管理Controller
 *
 */
@RestEasyController
@Path(value = "/api/platform6/eform/cbbtabversion")
public class RestEformTabVersionController {
    /**
     * Version records; most endpoints here use this service.
     */
    @Autowired
    private IEformTabVersionService eformTabVersionService;

    /**
     * Column records; only updatecolumnversion reads and rewrites them.
     */
    @Autowired
    private IEformTabColumnsService eformTabColumnsService;

    /**
     * Table records; deleteversion and deleteall change their version field.
     */
    @Autowired
    private IEformTablesService eformTablesService;

    /**
     * Tab-form records; deleteversion deletes them by version and deleteall deletes them by table.
     */
    @Autowired
    private IEformTabFormService eformTabFormService;

    /**
     * 保存版本
     * @param entity    表版本信息
     * @return          ResponseMsg<Integer>
     * @throws Exception
     */
    @POST
    @Path(value = "/save/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> save(EformTabVersion entity) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        // A fresh probe carries only tableId, versionValue and columnId, so other fields in the
        // request do not narrow the duplicate search.
        EformTabVersion param = new EformTabVersion();
        param.setTableId(entity.getTableId());
        param.setVersionValue(entity.getVersionValue());
        param.setColumnId(entity.getColumnId());
        List<EformTabVersion> selectList = eformTabVersionService.selectList(param);
        // The insert happens only when no record matches. The body is 1 either way, so the caller
        // cannot tell an insert from a skipped duplicate.
        if (selectList.size()==0){
            eformTabVersionService.insert(entity);
        }
        responseMsg.setResponseBody(1);
        return responseMsg;
    }

    /**
     * 修改表版本信息
     * @param entity
     * @return
     * @throws Exception
     */
    @POST
    @Path(value = "/update/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> update(EformTabVersion entity) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        eformTabVersionService.update(entity);
        responseMsg.setResponseBody(1);
        return responseMsg;
    }

    /**
     * 删除表版本
     * @param id
     * @return
     * @throws Exception
     */
    @POST
    @Path(value = "/delete/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> delete(String id) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        // The body is the delete count the service returns.
        int count = eformTabVersionService.delete(id);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * 获取表版本
     * @param id
     * @return
     * @throws Exception
     */
    @POST
    @Path(value = "/get/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<EformTabVersion> get(String id) throws Exception {
        ResponseMsg<EformTabVersion> responseMsg = new ResponseMsg<EformTabVersion>();
        // The body is the record the service returns for this id.
        EformTabVersion count = eformTabVersionService.get(id);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }


    /**
     * 查找符合版本列的列信息
     * @param tableId
     * @param version
     * @return
     */
    @GET
    @Path(value = "/getColByVersion/{tableId}/{version}/v1")
    @Produces("application/json;charset=UTF-8")
    public ResponseMsg<List<EformTabColumns>> getColByVersion(@PathParam("tableId") String tableId,@PathParam("version") String version)  {
        ResponseMsg<List<EformTabColumns>> responseMsg = new ResponseMsg<>();
        // This is a GET endpoint that takes both values from the URL: /getColByVersion/T1/1.0/v1
        // passes T1 and 1.0.
        List<EformTabColumns> colByVersion = eformTabVersionService.getColByVersion(tableId,version);
        responseMsg.setResponseBody(colByVersion);
        return responseMsg;
    }

    /**
     * 获取表单的版本管理集合
     * @param entity
     * @return
     */
    @POST
    @Path(value = "/list/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformTabVersion>> list(EformTabVersion entity)  {
        ResponseMsg<List<EformTabVersion>> responseMsg = new ResponseMsg<List<EformTabVersion>>();
        // The request entity is the filter; save runs the same selectList for its duplicate check.
        List<EformTabVersion> count = eformTabVersionService.selectList(entity);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }


    /**
     * 获取所有表单版本号
     * @param tableId
     * @return
     */
    @POST
    @Path("/listversion/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<List<EformTabVersion>> list(String tableId){
        // This method overloads list(EformTabVersion) by parameter type, and JAX-RS tells the two
        // apart by path, /listversion/v1 here.
        ResponseMsg<List<EformTabVersion>> responseMsg = new ResponseMsg();
        List<EformTabVersion> count = eformTabVersionService.listversion(tableId);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }

    /**
     * 表版本删除
     * @param entity
     * @return
     * @throws Exception
     */
    @POST
    @Path(value = "/deleteversion/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> deleteversion(EformTabVersion entity) throws Exception {
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        // 清理version表中的该条记录
        eformTabVersionService.deleteversion(entity);
        // 清理tables表中的版本
        EformTables eformTables = eformTablesService.get(entity.getTableId());
        // The table's attribute08 is cleared only when it equals the deleted version value,
        // compared case-sensitively. With attribute08 2.0, deleting 2.0 sets it to the empty
        // string and saves the table, while deleting 1.0 leaves it alone. The table is
        // dereferenced directly, so it must exist.
        if (eformTables.getAttribute08()!=null && eformTables.getAttribute08().equals(entity.getVersionValue())){
            eformTables.setAttribute08("");
            eformTablesService.update(eformTables);
        }
        // 清理tabform表中的该条记录
        EformTabForm ctf = new EformTabForm();
        // The probe matches tab forms of this table whose attribute08 holds the deleted version;
        // deleteByEntity removes them.
        ctf.setTableId(entity.getTableId());
        ctf.setAttribute08(entity.getVersionValue());
        eformTabFormService.deleteByEntity(ctf);
        // The body is 1 once all three clean-up steps finish without an exception.
        responseMsg.setResponseBody(1);
        return responseMsg;
    }

    /**
     * 表版本更新
     * @param entity
     * @return
     * @throws Exception
     */
    @POST
    @Path(value = "/updatecolumnversion/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> updatecolumnversion(EformTabVersion entity) throws Exception{
        ResponseMsg<Integer> responseMsg = new ResponseMsg<Integer>();
        // The probe sets only tableId, so every column of the table is selected and then updated
        // one at a time.
        EformTabColumns pojo = new EformTabColumns();
        pojo.setTableId(entity.getTableId());
        List<EformTabColumns> list = eformTabColumnsService.selectList(pojo);
        for (EformTabColumns item : list) {
            // versionDesc is appended after a dot: null becomes v2, and v1 becomes v1.v2. A
            // repeated call with the same desc appends it again, giving v1.v2.v2.
            item.setAttribute08(item.getAttribute08() == null ? entity.getVersionDesc() : item.getAttribute08() + "." + entity.getVersionDesc());
            eformTabColumnsService.update(item);
        }
        responseMsg.setResponseBody(1);
        return responseMsg;
    }


    /**
     * 删除表的全部版本
     * @param id
     * @return
     */
    @POST
    @Path(value = "/deleteall/v1")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json;charset=UTF-8")
    public ResponseMsg<Integer> deleteall(String id){
        ResponseMsg<Integer> responseMsg = new ResponseMsg<>();
        // The steps run in order. First the table's version rows are deleted, then
        // updateVersionByTableId runs for the table, then its tab forms are deleted. The body
        // reports only the number of version rows removed.
        int count = eformTabVersionService.deleteByTableId(id);
        eformTablesService.updateVersionByTableId(id);
        eformTabFormService.deleteByTableId(id);
        responseMsg.setResponseBody(count);
        return responseMsg;
    }
}
