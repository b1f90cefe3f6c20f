package ixrano.platform6.eform.service;

import ixrano.platform6.eform.dto.EformTabColIndex;

import java.util.List;

/**
 * 表单开发：表索引 service接口
 *
 */
public interface IEformTabColIndexService {

    /**
     * get
     * @param id
     * @return
     */
    EformTabColIndex get(String id);

    /**
     * insert
     * @param dto
     * @return
     * @throws Exception
     */

    String insert(EformTabColIndex dto) throws Exception;

    /**
     * update
     * @param entity
     * @return
     * @throws Exception
     */
    int update(EformTabColIndex entity) throws Exception;

    /**
     * delete
     * @param id
     * @return
     * @throws Exception
     */
    int delete(String id) throws Exception;

    /**
     * selectList
     * @param entity
     * @return
     */
    List<EformTabColIndex> selectList(EformTabColIndex entity);

}
