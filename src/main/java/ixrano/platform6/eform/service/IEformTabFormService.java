package ixrano.platform6.eform.service;

import ixrano.platform6.eform.dto.EformTabForm;

import java.util.List;

/**
 * 业务数据录入、查询表单信息定义:服务接口
 */
public interface IEformTabFormService {


    /**
     * 根据主键查询一条数据
     * @param id
     * @return EformTabForm
     */
    EformTabForm get(String id);

    /**
     * 插入业务数据录入、查询表单信息定义数据
     * @param record
     * @return 数据主键
     */
    String insert(EformTabForm record) throws Exception;

    /**
     * 修改业务数据录入、查询表单信息定义数据记录数
     * @param record
     * @return 结果
     */
    int update(EformTabForm record) throws Exception;

    /**
     * 根据主键删除一条数据记录数
     * @param id
     * @return 结果
     */
    int delete(String id) throws Exception;

    /**
     * 查询业务数据录入、查询表单信息定义数据
     * @param record
     * @return
     */
    List<EformTabForm> selectList(EformTabForm record);


    /**
     * 按实体条件删除数据
     * @param record
     * @return
     * @throws Exception
     */
    int deleteByEntity(EformTabForm record) throws Exception;


    /**
     * The parameter name is spelled "vertionid"; it selects the forms belonging to that version.
     */
    List<EformTabForm> listversion(String vertionid);

    /**
     * Declared void, so the caller gets no count of removed forms, unlike the other delete methods
     * here.
     */
    void deleteByTableId(String tableId);
}
