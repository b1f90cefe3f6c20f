package ixrano.platform6.eform.service;

import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eform.dto.EformTabColSysCode;
import ixrano.platform6.eform.dto.EformTabColumns;

import java.util.List;

/**
 * EFORM_TAB_COLUMNS—自定表字段信息定义:服务接口
 */
public interface IEformTabColumnsService {


    /**
     * 查询自定表字段信息定义数据
     * @param record
     * @return List<EformTabColumns>
     */
    List<EformTabColumns> selectList(EformTabColumns record);
    /**
     * 获取弹出框实体信息（字段展示用）
     * @param record
     * @return List<EformTabColumns>
     */
    List<EformTabColumns> selectLookUpList(EformTabColumns record);
    /**
     * 根据主键查询一条数据
     * @param id
     * @return EformTabColumns
     */
    EformTabColumns get(String id);

    /**
     * 插入自定表字段信息定义数据
     * @param record
     * @return 数据主键
     */
    String insert(EformTabColumns record) throws Exception;

    /**
     * 修改自定表字段信息定义数据记录数
     * @param record
     * @return 结果
     */
    int update(EformTabColumns record) throws Exception;

    /**
     * 根据主键删除一条数据记录数
     * @param id
     * @return 结果
     */
    int delete(String id) throws Exception;

    /**
     * 分页查询自定表字段信息定义数据
     * @param queryReqBean
     * @return
     */
    QueryRespBean<EformTabColumns> searchByPage(QueryReqBean queryReqBean) throws Exception;

    /**
     * 根据表ID删除字段
     * @param tableId
     * @return
     */
    int deleteByTableId(String tableId);


    /**
     * Saves one column-to-system-code link and returns an int result.
     */
    int saveLookup(EformTabColSysCode record);

    /**
     * 根据模板ID，字段ID 查询对应的弹出框关联
     * @param entity
     * @return
     */
    List<EformTabColumns> selectTempletLookUpList(EformTabColumns entity);


    /**
     * Unlike selectList, this is named for returning every matching column.
     */
    List<EformTabColumns> selectAllList(EformTabColumns record);

    /**
     * Removes system-code links by column id, not by the link's own key.
     */
    int deleteEformTempletSysCodeByColumnId(String columnId);

    /**
     * This is also declared on IEformTablesService under the same name.
     */
    void updateVersionByTableId(String tableId);
}
