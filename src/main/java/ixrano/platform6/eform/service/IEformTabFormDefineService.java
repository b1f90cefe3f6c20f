package ixrano.platform6.eform.service;

import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eform.dto.EformTabFormDefine;

import java.util.List;

/**
 * 表单开发：表单定义表 service接口
 *
 */
public interface  IEformTabFormDefineService {

    /**
     * selectList
     * @param entity
     * @return
     */
    List<EformTabFormDefine> selectList(EformTabFormDefine entity);

    /**
     * get
     * @param id
     * @return
     */
    EformTabFormDefine get(String id);

    /**
     * insert
     * @param dto
     * @return
     * @throws Exception
     */

    String insert(EformTabFormDefine dto) throws Exception;

    /**
     * update
     * @param entity
     * @return
     * @throws Exception
     */
    int update(EformTabFormDefine entity) throws Exception;

    /**
     * delete
     * @param id
     * @return
     * @throws Exception
     */
    int delete(String id) throws Exception;


    /**
     * searchByPage
     * @param queryReqBean
     * @return
     * @throws Exception
     */

    QueryRespBean<EformTabFormDefine> searchByPage(QueryReqBean queryReqBean) throws Exception;


}
