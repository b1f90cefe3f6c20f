/*
 * Wraps the DAO for view search info records with paged and unpaged searches, lookup by key,
 * single and batch inserts, updates, and deletes by id, id array, id list or view info id. Inserts
 * assign a generated id and insert-time system properties before writing. Updates first load the
 * stored row so the audit log can compare old and new values. Most methods log a failure and
 * rethrow it as a DaoException that keeps the original message and cause, while audit entries go
 * through SysLogUtil around single-record reads, inserts, updates and deletes.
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
import ixrano.platform6.eformbpms.dao.EformViewSearchInfoDao;
import ixrano.platform6.eformbpms.dto.EformViewSearchInfo;
import ixrano.platform6.eformbpms.service.EformViewSearchInfoService;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EformViewSearchInfoServiceImpl implements EformViewSearchInfoService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EformViewSearchInfoServiceImpl.class);
    private static final long serialVersionUID = 1;

    /**
     * The only instance field; every method below reaches storage through this DAO.
     */
    @Autowired
    private EformViewSearchInfoDao eformViewSearchInfoDao;

    /**
     * Takes the page parameter from the request, runs the DAO's paged query with the search params
     * and the order string unchanged, and puts the returned Page straight into a new response
     * bean.
     */
    @Override
    public QueryRespBean<EformViewSearchInfo> searchEformViewSearchInfoByPage(QueryReqBean<EformViewSearchInfo> queryReqBean, String oderby) throws Exception
    {

        try
        {
            // Kept right before the DAO query so the page setting attaches to that query.
            PageHelper.startPage(queryReqBean.getPageParameter());

            EformViewSearchInfo searchParams = queryReqBean.getSearchParams();
            
            Page<EformViewSearchInfo> dataList = eformViewSearchInfoDao.searchEformViewSearchInfoByPage(searchParams, oderby);

            QueryRespBean<EformViewSearchInfo> queryRespBean = new QueryRespBean<EformViewSearchInfo>();
            queryRespBean.setResult(dataList);

            return queryRespBean;
        }
        catch (Exception e)
        {
            LOGGER.error("searchEformViewSearchInfoByPage出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }
    /**
     * Same flow as searchEformViewSearchInfoByPage, but runs the DAO's Or query with the same
     * search params and order string.
     */
    @Override
    public QueryRespBean<EformViewSearchInfo> searchEformViewSearchInfoByPageOr(QueryReqBean<EformViewSearchInfo> queryReqBean, String oderby) throws Exception
    {

        try
        {
            PageHelper.startPage(queryReqBean.getPageParameter());

            EformViewSearchInfo searchParams = queryReqBean.getSearchParams();
            
            Page<EformViewSearchInfo> dataList = eformViewSearchInfoDao.searchEformViewSearchInfoByPageOr(searchParams, oderby);

            QueryRespBean<EformViewSearchInfo> queryRespBean = new QueryRespBean<EformViewSearchInfo>();
            queryRespBean.setResult(dataList);

            return queryRespBean;
        }
        catch (Exception e)
        {
            LOGGER.error("searchEformViewSearchInfoByPage出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * No page is started here, so the DAO's full result list is returned as given.
     */
    @Override
    public List<EformViewSearchInfo> searchEformViewSearchInfo(QueryReqBean<EformViewSearchInfo> queryReqBean) throws Exception
    {

        try
        {
            EformViewSearchInfo searchParams = queryReqBean.getSearchParams();
            List<EformViewSearchInfo> dataList = eformViewSearchInfoDao.searchEformViewSearchInfo(searchParams);
            return dataList;
        }
        catch (Exception e)
        {
            LOGGER.error("searchEformViewSearchInfo出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Records an audit query entry with whatever the DAO returned for the id, including the case
     * where no row matched.
     */
    @Override
    public EformViewSearchInfo queryEformViewSearchInfoByPrimaryKey(String id) throws Exception
    {

        try
        {
            EformViewSearchInfo dto = eformViewSearchInfoDao.findEformViewSearchInfoById(id);
            SysLogUtil.log4Query(dto);
            return dto;
        }
        catch (Exception e)
        {
            LOGGER.error("queryEformViewSearchInfoByPrimaryKey出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Any id already on the dto is overwritten by a new ComUtil id, and the caller's object is
     * mutated. The insert is audit-logged and the generated id is returned so the caller can refer
     * to the new row.
     */
    @Override
    public String insertEformViewSearchInfo(EformViewSearchInfo dto) throws Exception
    {

        try
        {
            String id = ComUtil.getId();
            dto.setId(id);
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
            eformViewSearchInfoDao.insertEformViewSearchInfo(dto);
            SysLogUtil.log4Insert(dto);
            return id;
        }
        catch (Exception e)
        {
            LOGGER.error("insertEformViewSearchInfo出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Ids and insert-time properties are assigned to each element in place before the try block,
     * so a failure there reaches the caller unwrapped. The DAO's count is returned, and an empty
     * list is passed to the DAO as is.
     */
    @Override
    public int insertEformViewSearchInfoList(List<EformViewSearchInfo> dtoList) throws Exception
    {
        List<EformViewSearchInfo> demo = new ArrayList<EformViewSearchInfo>();
        for (EformViewSearchInfo dto : dtoList)
        {
            String id = ComUtil.getId();
            dto.setId(id);
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
            demo.add(dto);
        }

        try
        {
            return eformViewSearchInfoDao.insertEformViewSearchInfoList(demo);
        }
        catch (Exception e)
        {
            LOGGER.error("insertEformViewSearchInfoList出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Runs outside any try block, so errors reach the caller without being logged here. A zero row
     * count raises a DaoException, for example when the id no longer matches a stored row.
     */
    @Override
    public int updateEformViewSearchInfo(EformViewSearchInfo dto) throws Exception
    {

        // The stored row is read before the system properties are set, so the audit entry compares
        // the incoming values with what is stored.
        EformViewSearchInfo old = findById(dto.getId());
        SysLogUtil.log4Update(dto, old);

        PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
        PojoUtil.copyProperties(old, dto, true);
        // The loaded row is written after the merge done by copyProperties, not the incoming dto.
        int ret = eformViewSearchInfoDao.updateEformViewSearchInfoAll(old);
        if (ret == 0)
        {
            throw new DaoException("数据失效，请重新更新");
        }
        return ret;
    }

    /**
     * Same load, audit and merge steps as updateEformViewSearchInfo, but uses the DAO's sensitive
     * update inside a try block. The zero-count DaoException is therefore caught and rewrapped
     * with the same message.
     */
    @Override
    public int updateEformViewSearchInfoSensitive(EformViewSearchInfo dto) throws Exception
    {

        try
        {
            EformViewSearchInfo old = findById(dto.getId());
            SysLogUtil.log4Update(dto, old);

            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
            PojoUtil.copyProperties(old, dto, true);

            int count = eformViewSearchInfoDao.updateEformViewSearchInfoSensitive(old);
            if (count == 0)
            {
                throw new DaoException("数据失效，请重新更新");
            }
            return count;
        }
        catch (Exception e)
        {
            LOGGER.error("updateEformViewSearchInfoSensitive出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Hands the list straight to the DAO, with no id generation, system properties or audit entry.
     */
    @Override
    public int updateEformViewSearchInfoList(List<EformViewSearchInfo> dtoList) throws Exception
    {

        try
        {
            return eformViewSearchInfoDao.updateEformViewSearchInfoList(dtoList);
        }
        catch (Exception e)
        {
            LOGGER.error("updateEformViewSearchInfoList出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * A null or empty id is rejected before the try block, so the caller gets a plain Exception
     * rather than a DaoException.
     */
    @Override
    public int deleteEformViewSearchInfoById(String id) throws Exception
    {

        if (StringUtils.isEmpty(id))
        {
            throw new Exception("删除失败！传入的参数主键为null");
        }
        try
        {
            // The row is loaded and logged first because after the delete there would be nothing
            // to read for the audit entry.
            SysLogUtil.log4Delete(findById(id));
            return eformViewSearchInfoDao.deleteEformViewSearchInfoById(id);
        }
        catch (Exception e)
        {
            LOGGER.error("deleteEformViewSearchInfoById出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }
    /**
     * Each id goes through the single delete, so each one gets the empty check and an audit entry.
     * The count is the number of ids processed, not the DAO row counts, and an empty array returns
     * 0. The first failure stops the loop and propagates.
     */
    @Override
    public int deleteEformViewSearchInfoByIds(String[] ids) throws Exception{
        int result = 0;
        for (String id : ids) {
            deleteEformViewSearchInfoById(id);
            result++;
        }
        return result;
    }

    /**
     * Unlike the other methods, this one rethrows the original exception unwrapped and writes no
     * audit entry.
     */
    @Override
    public int deleteEformViewSearchInfoList(List<String> idlist) throws Exception
    {

        try
        {
            return eformViewSearchInfoDao.deleteEformViewSearchInfoList(idlist);
        }
        catch (Exception e)
        {
            LOGGER.error("deleteEformViewSearchInfoList出错：", e);
            throw e;
        }

    }

    /**
     * Removes all rows tied to one view info id in a single DAO call and returns its count. An
     * empty id is rejected with a plain Exception, and no audit entry is written.
     */
    @Override
    public int deleteEformViewSearchInfoByViewInfoId(String viewInfoId) throws Exception
    {
        if (StringUtils.isEmpty(viewInfoId))
        {
            throw new Exception("删除失败！传入的VIEW_INFO_ID参数为null");
        }
        try
        {
            return eformViewSearchInfoDao.deleteEformViewSearchInfoByViewInfoId(viewInfoId);
        }
        catch (Exception e)
        {
            LOGGER.error("deleteEformViewSearchInfoByViewInfoId出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * A lookup without an audit query entry, used by the update and delete paths so their reads
     * are not logged as queries.
     */
    private EformViewSearchInfo findById(String id) throws Exception
    {

        try
        {
            EformViewSearchInfo dto = eformViewSearchInfoDao.findEformViewSearchInfoById(id);
            return dto;
        }
        catch (Exception e)
        {
            LOGGER.error("findById出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

}
