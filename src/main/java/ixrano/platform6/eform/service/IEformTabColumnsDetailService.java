package ixrano.platform6.eform.service;

import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.eform.dto.EformTabColumnsDetail;

import java.util.List;

/**
 * EFORM_TAB_COLUMNS_DETAIL—自定表单字段自定义:服务接口
 */
public interface IEformTabColumnsDetailService {


    /**
     * 根据主键查询一条数据
     * 
     * @param id
     * @return eformTabColumnsDetail
     * @throws Exception
     */
    EformTabColumnsDetail queryEformTabColumnsDetailByPrimaryKey(String id) throws Exception;

    /**
     * 插入EFORM_TAB_COLUMNS_DETAIL—自定表单字段自定义数据
     * 
     * @param eformTabColumnsDetail
     * @return id
     * @throws Exception
     */
    String insertEformTabColumnsDetail(EformTabColumnsDetail eformTabColumnsDetail) throws Exception;

    /**
     * 修改EFORM_TAB_COLUMNS_DETAIL—自定表单字段自定义数据记录数
     * 
     * @param eformTabColumnsDetail
     * @return int
     * @throws Exception
     */
    int updateEformTabColumnsDetailSensitive(EformTabColumnsDetail eformTabColumnsDetail) throws Exception;

    /**
     * 根据布局表ID删除数据
     *
     * @param tabFormId
     * @return int
     * @throws Exception
     */
    int deleteByTabFormId(String tabFormId) throws Exception;

    /**
     * 根据主键删除一条数据记录数
     * 
     * @param id
     * @return int
     * @throws DaoException
     */
    int deleteEformTabColumnsDetailById(String id) throws DaoException;

    /**
     * 根据主键删除多条数据记录数
     * 
     * @param ids
     * @return int
     * @throws Exception
     */
    int deleteEformTabColumnsDetailByIds(String[] ids) throws Exception;

    /**
     * 自定义按字段属性查询字段及字段自定义属性结果
     * 
     * @Title selectList
     * @param entity
     *            字段属性
     * @return List<EformTabColumnsDetail> 返回类型
     */
    List<EformTabColumnsDetail> selectList(EformTabColumnsDetail entity) throws DaoException;

    /**
     * @Title deleteBycolumnsId
     * @param columnsId
     *            字段id
     * @return void 返回类型
     */
    void deleteBycolumnsId(String columnsId) throws DaoException;
}
