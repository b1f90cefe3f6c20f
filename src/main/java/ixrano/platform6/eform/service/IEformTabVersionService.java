package ixrano.platform6.eform.service;

import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTabVersion;

import java.util.List;

/**
 * Version records of a custom table; a version's columns are fetched by table id plus version
 * through getColByVersion.
 */
public interface IEformTabVersionService {

    /**
     * 查询版本信息定义数据
     * @param record
     * @return List<EformTabVersion>
     */
    List<EformTabVersion> selectList(EformTabVersion record);

    /**
     * 根据主键查询一条数据
     * @param id
     * @return EformTabVersion
     */
    EformTabVersion get(String id);

    /**
     * 插入版本信息定义数据
     * @param record
     * @return 数据主键
     */
    String insert(EformTabVersion record) throws Exception;

    /**
     * 修改版本信息定义数据记录数
     * @param record
     * @return 结果
     */
    int update(EformTabVersion record) throws Exception;

    /**
     * 根据主键删除一条数据记录数
     * @param id
     * @return 结果
     */
    int delete(String id) throws Exception;

    /**
     * 分页查询版本信息定义数据
     * @param queryReqBean
     * @return 分页数据
     */
    QueryRespBean<EformTabVersion> searchByPage(QueryReqBean queryReqBean) throws Exception;

    /**
     * 根据主表删除数据
     * @param tableId 主表ID
     * @return
     */
    int deleteByTableId(String tableId);

    /**
     * 根据表ID查询该表所有的版本
     * @param tableId
     * @return
     */

    List<EformTabVersion> listversion(String tableId);

    /**
     * 根据版本删除整个版本的所有数据
     * @param entity 版本信息
     */
    void deleteversion(EformTabVersion entity);

    /**
     * 获取版本字段信息
     * @param tableId
     * @param version
     * @return
     */
    List<EformTabColumns> getColByVersion(String tableId, String version);
}
