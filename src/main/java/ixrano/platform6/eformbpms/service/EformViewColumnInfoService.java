/*
 * Declares the operations on view column records: paged and unpaged search, lookup by primary key,
 * single and batch insert and update, and deletion by key, key array, key list or view info id.
 * Every method may throw a checked Exception, so callers must handle or declare it.
 */
package ixrano.platform6.eformbpms.service;

import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eformbpms.dto.EformViewColumnInfo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>FileName: EformViewColumnInfoService</p>
 * <p>Description:EFORM视图字段信息服务接口类</p>
 */
@Service
public  interface EformViewColumnInfoService {

    /**
     * Paged search driven by the request bean's criteria plus a separate sentence string.
     */
    QueryRespBean<EformViewColumnInfo> searchEformViewColumnInfoByPage(QueryReqBean<EformViewColumnInfo> req, String sentence) throws Exception;

    QueryRespBean<EformViewColumnInfo> searchEformViewColumnInfoByPageOr(QueryReqBean<EformViewColumnInfo> req, String sentence) throws Exception;

    List<EformViewColumnInfo> searchEformViewColumnInfo(QueryReqBean<EformViewColumnInfo> req) throws Exception;

    EformViewColumnInfo queryEformViewColumnInfoByPrimaryKey(String pk) throws Exception;

    /**
     * A single insert returns a String, while the batch form returns an int.
     */
    String insertEformViewColumnInfo(EformViewColumnInfo eformViewColumnInfo) throws Exception;

    int insertEformViewColumnInfoList(List<EformViewColumnInfo> eformViewColumnInfoList) throws Exception;

    int updateEformViewColumnInfo(EformViewColumnInfo eformViewColumnInfo) throws Exception;

    int updateEformViewColumnInfoSensitive(EformViewColumnInfo eformViewColumnInfo) throws Exception;

    int updateEformViewColumnInfoList(List<EformViewColumnInfo> eformViewColumnInfoList) throws Exception;

    int deleteEformViewColumnInfoById(String pk) throws Exception;

    int deleteEformViewColumnInfoByIds(String[] pks) throws Exception;

    int deleteEformViewColumnInfoList(List<String> pks) throws Exception;

    /**
     * Deletes by the viewInfoId value rather than by primary key.
     */
    int deleteEformViewColumnInfoByViewInfoId(String viewInfoId) throws Exception;



}
