/*
 * Declares the operations on view search field records: paged search in two forms, an unpaged list
 * search, primary key lookup, single and batch insert and update, and deletion by key, key array,
 * key list or view info id. All methods declare a checked Exception.
 */
package ixrano.platform6.eformbpms.service;

import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eformbpms.dto.EformViewSearchInfo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>FileName: EformViewSearchInfoService</p>
 * <p>Description:EFORM视图搜索字段信息服务接口类</p>
 */
@Service
public  interface EformViewSearchInfoService {

    QueryRespBean<EformViewSearchInfo> searchEformViewSearchInfoByPage(QueryReqBean<EformViewSearchInfo> req, String sentence) throws Exception;

    /**
     * Same parameters and result type as the paged search above, offered as a separate method.
     */
    QueryRespBean<EformViewSearchInfo> searchEformViewSearchInfoByPageOr(QueryReqBean<EformViewSearchInfo> req, String sentence) throws Exception;

    List<EformViewSearchInfo> searchEformViewSearchInfo(QueryReqBean<EformViewSearchInfo> req) throws Exception;

    /**
     * Looks up one record by its String primary key.
     */
    EformViewSearchInfo queryEformViewSearchInfoByPrimaryKey(String pk) throws Exception;

    String insertEformViewSearchInfo(EformViewSearchInfo eformViewSearchInfo) throws Exception;

    int insertEformViewSearchInfoList(List<EformViewSearchInfo> eformViewSearchInfoList) throws Exception;

    int updateEformViewSearchInfo(EformViewSearchInfo eformViewSearchInfo) throws Exception;

    int updateEformViewSearchInfoSensitive(EformViewSearchInfo eformViewSearchInfo) throws Exception;

    int updateEformViewSearchInfoList(List<EformViewSearchInfo> eformViewSearchInfoList) throws Exception;

    int deleteEformViewSearchInfoById(String pk) throws Exception;

    int deleteEformViewSearchInfoByIds(String[] pks) throws Exception;

    int deleteEformViewSearchInfoList(List<String> pks) throws Exception;

    /**
     * Deletes by viewInfoId rather than by primary key.
     */
    int deleteEformViewSearchInfoByViewInfoId(String viewInfoId) throws Exception;



}
