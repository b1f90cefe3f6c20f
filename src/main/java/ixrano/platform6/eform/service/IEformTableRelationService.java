package ixrano.platform6.eform.service;

import ixrano.platform6.eform.dto.EformTableRelation;

import java.util.List;

/**
 * 表间关联关系信息表:服务接口
 */
public interface IEformTableRelationService {


    /**
     * 查询表间关联关系信息表数据
     * @param eformTableRelation
     * @return List<EformTableRelation>
     */
    List<EformTableRelation> searchEformTableRelation(EformTableRelation eformTableRelation);


    /**
     * 根据主键查询一条数据
     * @param id
     * @return eformTableRelation
     * @throws Exception
     */
    EformTableRelation queryEformTableRelationByPrimaryKey(String id) throws Exception;

    /**
     * 插入表间关联关系信息表数据
     * @param eformTableRelation
     * @return id
     * @throws Exception
     */
    String insertEformTableRelation(EformTableRelation eformTableRelation) throws Exception;

    /**
     * 修改表间关联关系信息表数据记录数
     * @param eformTableRelation
     * @return int
     * @throws Exception
     */
    int updateEformTableRelationSensitive(EformTableRelation eformTableRelation) throws Exception;

    /**
     * 根据主键删除一条数据记录数
     * @param id
     * @return int
     * @throws Exception
     */
    int deleteEformTableRelationById(String id) throws Exception;

    /**
     * 根据主键删除多条数据记录数
     * @param ids
     * @return int
     * @throws Exception
     */
    int deleteEformTableRelationByIds(String[] ids) throws Exception;

    /**
     * 根据关联目标字段id删除表间关联
     *
     * @param targetId
     */
    void deleteByTargetId(String targetId) throws Exception;
}
