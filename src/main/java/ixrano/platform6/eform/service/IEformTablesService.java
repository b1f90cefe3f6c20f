package ixrano.platform6.eform.service;

import ixrano.platform6.core.dao.datasource.annotation.DataSource;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTables;

import java.util.List;
import java.util.Map;

/**
 * 自定表单信息:服务接口
 */
public interface IEformTablesService {


    /**
     * @param record
     * @return list
     */
    @DataSource("slave")
    List<EformTables> selectList(EformTables record);

    /**
     * @param id
     * @return eformTables
     */
    @DataSource("slave")
    EformTables get(String id);

    /**
     * @param record
     * @return id
     */
    @DataSource("master")
    String insert(EformTables record) throws Exception;

    /**
     * @param record
     * @return int
     */
    @DataSource("master")
    int update(EformTables record) throws Exception;

    /**
     * @param id
     * @return int
     */
    @DataSource("master")
    int delete(String id) throws Exception;

    /**
     * @param queryReqBean
     * @return 分页数据
     */
    @DataSource("slave")
    QueryRespBean<EformTables> searchByPage(QueryReqBean queryReqBean) throws Exception;

    /**
     * 根据表ID获取具体字段信息
     * @return
     */
    Map<String,Object> getColumns(EformTabColumns entity);

    /**
     * 根据表ID更新表的最新版本号
     * @param tableId
     */

    void updateVersionByTableId(String tableId);
    /**
     * 修改自定义实体字段长度
     */
    void updateEformColumnLength(String tableDefineId, String tableColumnsId, String colLength) throws Exception;
}
