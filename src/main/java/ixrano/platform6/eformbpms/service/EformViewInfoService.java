package ixrano.platform6.eformbpms.service;

import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eformbpms.dto.EformViewInfo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Most methods declare a checked Exception, so callers must handle or rethrow it.
 */
@Service
public interface EformViewInfoService {

    /**
     * 查找
     *
     * @param queryRequest
     * @return
     * @throws Exception
     */
    List<EformViewInfo> searchEformViewInfo(QueryReqBean<EformViewInfo> queryRequest) throws Exception;

    /**
     * 查找EformViewInfo(分页)
     *
     * @param req
     * @return
     * @throws Exception
     */
    QueryRespBean<EformViewInfo> searchEformViewInfoByPage(QueryReqBean<EformViewInfo> req,String sortFields) throws Exception;

    /**
     * The Or variant takes the same arguments as searchEformViewInfoByPage.
     */
    QueryRespBean<EformViewInfo> searchEformViewInfoByPageOr(QueryReqBean<EformViewInfo> req,String sortFields) throws Exception;
    /**
     * 根据ID查找EformViewInfo.
     *
     * @param eformViewInfoId
     * @return
     * @throws Exception
     */
    EformViewInfo queryEformViewInfoByPrimaryKey(String eformViewInfoId) throws Exception;

    /**
     * 保存EformViewInfo
     *
     * @param eformViewInfo
     * @return
     * @throws Exception
     */
    String insertEformViewInfo(EformViewInfo eformViewInfo) throws Exception;

    /**
     * 批量保存EformViewInfo
     *
     * @param eformViewInfoList
     * @return
     * @throws Exception
     */
    int insertEformViewInfoList(List<EformViewInfo> eformViewInfoList) throws Exception;

    /**
     * 更新EformViewInfo
     *
     * @param eformViewInfo
     * @return
     * @throws Exception
     */
    int updateEformViewInfo(EformViewInfo eformViewInfo) throws Exception;

    /**
     * 更新EformViewInfo
     *
     * @param eformViewInfo
     * @return
     * @throws Exception
     */
    int updateEformViewInfoSensitive(EformViewInfo eformViewInfo) throws Exception;

    /**
     * 批量更新EformViewInfo
     *
     * @param eformViewInfoList
     * @return
     * @throws Exception
     */
    int updateEformViewInfoList(List<EformViewInfo> eformViewInfoList) throws Exception;

    /**
     * 根据ID删除EformViewInfo
     *
     * @param eformViewInfoId
     * @return
     * @throws Exception
     */
    int deleteEformViewInfoById(String eformViewInfoId) throws Exception;

    /**
     * 根据ID删除EformViewInfo
     *
     * @param eformViewInfoIds
     * @return
     * @throws Exception
     */
    int deleteEformViewInfoByIds(String[] eformViewInfoIds) throws Exception;

    /**
     * 批量删除EformViewInfo
     *
     * @param eformViewInfoList
     * @return
     * @throws Exception
     */
    int deleteEformViewInfoList(List<String> eformViewInfoList) throws Exception;

    /**
     * "Cascade" in the name marks this apart from the plain by-id delete; it declares Exception.
     */
    public int deleteCascade(String vewinfoId)throws Exception;

    /**
     * Returns a result map rather than an id, unlike insertEformViewInfo.
     */
    public Map<String,Object> saveEformViewInfo(EformViewInfo eformViewInfo);

    /**
     * Returns a result map and declares Exception.
     */
    public Map<String,Object> updateViewInfo(EformViewInfo eformViewInfo) throws Exception;

    /**
     * The view info entity serves as the filter for the count.
     */
    int getEformViewInfoCount(EformViewInfo eformViewInfo);

    /**
     * The view info entity serves as the query filter.
     */
    List<EformViewInfo> selectEformViewInfoList(EformViewInfo eformViewInfo);

    /**
     * Overloads searchEformViewInfo with a key and type in place of a QueryReqBean.
     */
    public List<EformViewInfo> searchEformViewInfo(String searchKey, String type);

    /**
     * The entity-filter form; it declares a checked Exception.
     */
    List<EformViewInfo> searchEformViewInfoByDto(EformViewInfo eformViewInfo) throws Exception;
}
