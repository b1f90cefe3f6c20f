/*
 * Service layer for EformViewColumnInfo records that passes each request to
 * EformViewColumnInfoDao, adding paging, generated ids, system-property stamping and audit logging
 * through SysLogUtil. Most methods log a DAO failure and rethrow it wrapped in DaoException.
 * Updates first read the stored record with findById, log the change against it, combine the
 * incoming values with that copy and write it back. A zero row count on an update is treated as
 * stale data. Single deletes also read before deleting, so the removed record can be logged.
 */
package ixrano.platform6.eformbpms.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eformbpms.dao.EformViewColumnInfoDao;
import ixrano.platform6.eformbpms.dto.EformViewColumnInfo;
import ixrano.platform6.eformbpms.service.EformViewColumnInfoService;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 功能描述：EFORM。界面列表：
 *
 */
@Service

public class EformViewColumnInfoServiceImpl implements EformViewColumnInfoService {

    private static final Logger LOGGER = LoggerFactory.getLogger(EformViewColumnInfoServiceImpl.class);

    @Autowired
    private EformViewColumnInfoDao eformViewColumnInfoDao;

    /**
     * Paged search. startPage applies the request's page parameter and runs right before the DAO
     * query, so that query is the one paged. The DAO's Page result goes into a new QueryRespBean,
     * and oderby is passed through unchanged.
     */
    @Override
    public QueryRespBean<EformViewColumnInfo> searchEformViewColumnInfoByPage(QueryReqBean<EformViewColumnInfo> queryReqBean,
                                                                     String oderby) throws Exception {
        try {
            // 开始分页
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformViewColumnInfo searchParams = queryReqBean.getSearchParams();
            Page<EformViewColumnInfo> dataList = eformViewColumnInfoDao.searchEformViewColumnInfoByPage(searchParams, oderby);
            QueryRespBean<EformViewColumnInfo> queryRespBean = new QueryRespBean<EformViewColumnInfo>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (Exception e) {
            LOGGER.error("searchEformViewColumnInfoByPage出错：", e);
            throw new DaoException(e.getMessage(), e);
        }

    }

    /**
     * Same flow as searchEformViewColumnInfoByPage, with the same page setup, but it runs the
     * DAO's Or query instead.
     */
    @Override
    public QueryRespBean<EformViewColumnInfo> searchEformViewColumnInfoByPageOr(QueryReqBean<EformViewColumnInfo> queryReqBean,
                                                                     String oderby) throws Exception {
        try {
            // 开始分页
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformViewColumnInfo searchParams = queryReqBean.getSearchParams();
            Page<EformViewColumnInfo> dataList = eformViewColumnInfoDao.searchEformViewColumnInfoByPageOr(searchParams, oderby);
            QueryRespBean<EformViewColumnInfo> queryRespBean = new QueryRespBean<EformViewColumnInfo>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (Exception e) {
            LOGGER.error("searchEformViewColumnInfoByPage出错：", e);
            throw new DaoException(e.getMessage(), e);
        }

    }

    /**
     * Looks up one record by id and records the read with SysLogUtil.log4Query before returning
     * it, which findById does not do.
     */
    @Override
    public EformViewColumnInfo queryEformViewColumnInfoByPrimaryKey(String id) throws Exception {
        try {
            EformViewColumnInfo dto = eformViewColumnInfoDao.findEformViewColumnInfoById(id);
            SysLogUtil.log4Query(dto);
            return dto;
        } catch (Exception e) {
            LOGGER.error("queryEformViewColumnInfoByPrimaryKey出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Unpaged search that returns the DAO's whole result list for the request's search params.
     */
    @Override
    public List<EformViewColumnInfo> searchEformViewColumnInfo(QueryReqBean<EformViewColumnInfo> queryReqBean) throws Exception {
        try {
            EformViewColumnInfo searchParams = queryReqBean.getSearchParams();
            List<EformViewColumnInfo> dataList = eformViewColumnInfoDao.searchEformViewColumnInfo(searchParams);
            return dataList;
        } catch (Exception e) {
            LOGGER.error("searchEformViewColumnInfo出错：", e);
            throw new DaoException(e.getMessage(), e);
        }

    }

    /**
     * A new id from ComUtil.getId is set on dto before setSysProperties and the insert, so the
     * caller's object carries the same id that is returned. The audit entry is written only after
     * the DAO insert returns.
     */
    @Override
    public String insertEformViewColumnInfo(EformViewColumnInfo dto) throws Exception {
        try {
            String id = ComUtil.getId();
            dto.setId(id);
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
            eformViewColumnInfoDao.insertEformViewColumnInfo(dto);
            SysLogUtil.log4Insert(dto);
            return id;
        } catch (Exception e) {
            LOGGER.error("insertEformViewColumnInfo出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Each dto gets an id and insert-time system properties in place, then the whole list goes to
     * the DAO in one call whose count is returned. An empty list still reaches the DAO.
     */
    @Override
    public int insertEformViewColumnInfoList(List<EformViewColumnInfo> dtoList) throws Exception {
        List<EformViewColumnInfo> demo = new ArrayList<EformViewColumnInfo>();
        for (EformViewColumnInfo dto : dtoList) {
            // This preparation runs before the try block, so a failure here is thrown as is,
            // without the error log or the DaoException wrapper.
            String id = ComUtil.getId();
            dto.setId(id);
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
            demo.add(dto);
        }
        try {
            return eformViewColumnInfoDao.insertEformViewColumnInfoList(demo);
        } catch (Exception e) {
            LOGGER.error("insertEformViewColumnInfoList出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Reads the stored record, logs dto against it, stamps dto for update, then calls
     * copyProperties between old and dto. The DAO writes old, so whatever ends up in old is what
     * gets saved. There is no try block here, so exceptions reach the caller as thrown.
     */
    @Override
    public int updateEformViewColumnInfo(EformViewColumnInfo dto) throws Exception {
        EformViewColumnInfo old = findById(dto.getId());
        SysLogUtil.log4Update(dto, old);
        PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
        PojoUtil.copyProperties(old, dto, true);
        int ret = eformViewColumnInfoDao.updateEformViewColumnInfoAll(old);
        // A zero row count means nothing was written for this id, so it is reported as stale data
        // and the caller has to reload and retry.
        if (ret == 0) {
            throw new DaoException("数据失效，请重新更新");
        }
        return ret;
    }

    /**
     * Same read, log and merge sequence as updateEformViewColumnInfo, but it goes through the
     * DAO's sensitive update. Every exception, including the zero-row DaoException, is logged and
     * wrapped in a new DaoException.
     */
    @Override
    public int updateEformViewColumnInfoSensitive(EformViewColumnInfo dto) throws Exception {
        try {
            EformViewColumnInfo old = findById(dto.getId());
            SysLogUtil.log4Update(dto, old);
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
            PojoUtil.copyProperties(old, dto, true);
            int count = eformViewColumnInfoDao.updateEformViewColumnInfoSensitive(old);
            if (count == 0) {
                throw new DaoException("数据失效，请重新更新");
            }
            return count;
        } catch (Exception e) {
            LOGGER.error("updateEformViewColumnInfoSensitive出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Hands the list to the DAO as given, with no id, system-property or audit handling.
     */
    @Override
    public int updateEformViewColumnInfoList(List<EformViewColumnInfo> dtoList) throws Exception {
        try {
            return eformViewColumnInfoDao.updateEformViewColumnInfoList(dtoList);
        } catch (Exception e) {
            LOGGER.error("updateEformViewColumnInfoList出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * A null or empty id is rejected with a plain Exception before any lookup.
     */
    @Override
    public int deleteEformViewColumnInfoById(String id) throws Exception {
        if (StringUtils.isEmpty(id)) {
            throw new Exception("删除失败！传入的参数主键为null");
        }
        try {
            // The record is fetched and logged before the delete because it cannot be read
            // afterwards. Whatever findById returns is logged as is, and the delete still runs.
            SysLogUtil.log4Delete(findById(id));
            return eformViewColumnInfoDao.deleteEformViewColumnInfoById(id);
        } catch (Exception e) {
            LOGGER.error("deleteEformViewColumnInfoById出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Deletes one id at a time through deleteEformViewColumnInfoById, so each id gets the empty
     * check and the audit log. The result counts calls that returned, not rows removed: three ids
     * where one matched nothing still give 3. The first failing id stops the loop, and ids already
     * deleted are not undone here.
     */
    @Override
    public int deleteEformViewColumnInfoByIds(String[] ids) throws Exception {
        int result = 0;
        for (String id : ids) {
            deleteEformViewColumnInfoById(id);
            result++;
        }
        return result;
    }

    /**
     * Bulk delete with no empty check and no audit logging. A failure is logged and rethrown
     * unchanged, not wrapped in DaoException.
     */
    @Override
    public int deleteEformViewColumnInfoList(List<String> idlist) throws Exception {
        try {
            return eformViewColumnInfoDao.deleteEformViewColumnInfoList(idlist);
        } catch (Exception e) {
            LOGGER.error("deleteEformViewColumnInfoList出错：", e);
            throw e;
        }
    }

    /**
     * Removes whatever the DAO matches to viewInfoId in one call and returns its count. A null or
     * empty value fails before the DAO is reached.
     */
    @Override
    public int deleteEformViewColumnInfoByViewInfoId(String viewInfoId) throws Exception {
        if (StringUtils.isEmpty(viewInfoId)) {
            throw new Exception("删除失败！传入的VIEW_INFO_ID参数为null");
        }
        try {
           return eformViewColumnInfoDao.deleteEformViewColumnInfoByViewInfoId(viewInfoId);
        } catch (Exception e) {
            LOGGER.error("deleteEformViewColumnInfoByViewInfoId出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Plain lookup used by the update and delete methods. Unlike
     * queryEformViewColumnInfoByPrimaryKey it writes no query log, and it returns whatever the DAO
     * gives for the id.
     */
    public EformViewColumnInfo findById(String id) throws Exception {
        try {
            EformViewColumnInfo dto = eformViewColumnInfoDao.findEformViewColumnInfoById(id);
            return dto;
        } catch (Exception e) {
            LOGGER.error("findById出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

}
