/*
 * Declares the operations on view datagrid records, the same set the column and search info
 * services offer: paged and unpaged search, primary key lookup, single and batch insert and
 * update, and deletion by key, key array, key list or view info id. Each method declares a checked
 * Exception.
 */
package ixrano.platform6.eformbpms.service;

import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eformbpms.dto.EformViewDatagridInfo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>FileName: EformViewDatagridInfoService</p>
 * <p>Description:EFORM视图网格信息服务接口类</p>
 */
@Service
public  interface EformViewDatagridInfoService {

    /**
     * Both paged searches take the request bean plus a separate sentence string and return a
     * QueryRespBean.
     */
    QueryRespBean<EformViewDatagridInfo> searchEformViewDatagridInfoByPage(QueryReqBean<EformViewDatagridInfo> req, String sentence) throws Exception;

    QueryRespBean<EformViewDatagridInfo> searchEformViewDatagridInfoByPageOr(QueryReqBean<EformViewDatagridInfo> req, String sentence) throws Exception;

    /**
     * Unpaged counterpart returning a plain list for the same request type.
     */
    List<EformViewDatagridInfo> searchEformViewDatagridInfo(QueryReqBean<EformViewDatagridInfo> req) throws Exception;

    EformViewDatagridInfo queryEformViewDatagridInfoByPrimaryKey(String pk) throws Exception;

    String insertEformViewDatagridInfo(EformViewDatagridInfo eformViewDatagridInfo) throws Exception;

    int insertEformViewDatagridInfoList(List<EformViewDatagridInfo> eformViewDatagridInfoList) throws Exception;

    int updateEformViewDatagridInfo(EformViewDatagridInfo eformViewDatagridInfo) throws Exception;

    /**
     * A second single-record update, separate from the plain update above.
     */
    int updateEformViewDatagridInfoSensitive(EformViewDatagridInfo eformViewDatagridInfo) throws Exception;

    int updateEformViewDatagridInfoList(List<EformViewDatagridInfo> eformViewDatagridInfoList) throws Exception;

    int deleteEformViewDatagridInfoById(String pk) throws Exception;

    int deleteEformViewDatagridInfoByIds(String[] pks) throws Exception;

    int deleteEformViewDatagridInfoList(List<String> pks) throws Exception;

    int deleteEformViewDatagridInfoByViewInfoId(String viewInfoId) throws Exception;



}
