/*
 * Declares the operations on form template fields: a paged search, lookup by ID, insert returning
 * the new ID, and update and delete by ID. Insert, delete and update declare DaoException, the
 * lookup declares no checked exception, and the paged search declares Exception.
 */
package ixrano.platform6.eform.service;

import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eform.dto.EformTempletField;

/**
 * 表单模板字段service接口
 */
public interface EformTempletFieldService {

    /**
     * Takes the raw QueryReqBean type, so the type of the request's conditions is not checked at
     * compile time; it returns one page of fields.
     */
    QueryRespBean<EformTempletField> searchByPage(QueryReqBean queryReqBean) throws Exception;

    /**
     * 查找表单模板字段
     * @param id
     * @return
     */
    EformTempletField getEformTempletFieldById(String id);

    /**
     * 保存表单模板字段
     * @param eformTempletField
     * @return
     */
    String insertEformTempletField(EformTempletField eformTempletField) throws DaoException;

    /**
     * 删除指定的一条表单模板字段
     * @param id
     */
    void deleteEformTempletFieldById(String id) throws DaoException;


    /**
     * 修改表单模板字段
     * @param eformTempletField
     */
    public void updateEformTempletField(EformTempletField eformTempletField) throws DaoException;

}
