/*
 * Manages form view definitions: paged and unpaged searches, single and batch inserts, updates and
 * deletes, with cleanup of the Redis cache. Every update and delete path calls clearViewCache
 * after its DAO write. That call drops the cached keys whose names start with
 * platform6:eform:viewinfo: followed by the view id. The single-row update methods load the stored
 * row, log the change, merge the request into it and write the merged row. saveEformViewInfo and
 * updateViewInfo report a duplicate view code as result 2 instead of throwing. deleteCascade
 * removes a view's parsed contents through EformViewContentService before it deletes the view
 * itself.
 */
package ixrano.platform6.eformbpms.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.redis.RedisTemplate;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.service.IEformTableRelationService;
import ixrano.platform6.eformbpms.dao.EformViewInfoDao;
import ixrano.platform6.eformbpms.dto.EformViewContent;
import ixrano.platform6.eformbpms.dto.EformViewInfo;
import ixrano.platform6.eformbpms.service.EformViewContentService;
import ixrano.platform6.eformbpms.service.EformViewInfoService;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.stereotype.Service;

@Service
public class EformViewInfoServiceImpl implements EformViewInfoService {
    private static final Logger LOGGER = LoggerFactory.getLogger(EformViewInfoServiceImpl.class);

    @Autowired
    private EformViewInfoDao eformViewInfoDao;

    @Autowired
    private EformViewContentService eformViewContentService;

    @Autowired
    private IEformTableRelationService eformTableRelationService;

    /**
     * This field is not injected. It stays null until instanceJedis fetches the bean on the first
     * cache clear, and it holds that RedisTemplate from then on.
     */
    protected RedisTemplate redisTemplate;

    /**
     * Looks up the redisTemplate bean from SpringFactory on first use and reuses the field after
     * that.
     */
    private RedisTemplate instanceJedis() {
        if (redisTemplate == null) {
            redisTemplate = (RedisTemplate) SpringFactory.getBean("redisTemplate");
        }
        return redisTemplate;
    }

    @Override
    public QueryRespBean<EformViewInfo> searchEformViewInfoByPage(QueryReqBean<EformViewInfo> queryReqBean, String oderby) {
        try {
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformViewInfo searchParams = queryReqBean.getSearchParams();
            Page<EformViewInfo> dataList = eformViewInfoDao.searchEformViewInfoByPage(searchParams, oderby);
            QueryRespBean<EformViewInfo> queryRespBean = new QueryRespBean<>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (Exception e) {
            LOGGER.error("searchEformViewInfoByPage出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Follows the same flow as the method above but runs the DAO's searchEformViewInfoByPageOr
     * query. Its error log text names the other method.
     */
    @Override
    public QueryRespBean<EformViewInfo> searchEformViewInfoByPageOr(QueryReqBean<EformViewInfo> queryReqBean, String oderby) {
        try {
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformViewInfo searchParams = queryReqBean.getSearchParams();
            Page<EformViewInfo> dataList = eformViewInfoDao.searchEformViewInfoByPageOr(searchParams, oderby);
            QueryRespBean<EformViewInfo> queryRespBean = new QueryRespBean<>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (Exception e) {
            LOGGER.error("searchEformViewInfoByPage出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public List<EformViewInfo> searchEformViewInfo(QueryReqBean<EformViewInfo> queryReqBean) {
        try {
            EformViewInfo searchParams = queryReqBean.getSearchParams();
            List<EformViewInfo> dataList = eformViewInfoDao.searchEformViewInfo(searchParams);
            return dataList;
        } catch (Exception e) {
            LOGGER.error("searchEformViewInfo出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Uses the same DAO query as searchEformViewInfo(QueryReqBean) but takes the search dto
     * directly.
     */
    @Override
    public List<EformViewInfo> searchEformViewInfoByDto(EformViewInfo eformViewInfo) {
        try {
            List<EformViewInfo> dataList = eformViewInfoDao.searchEformViewInfo(eformViewInfo);
            return dataList;
        } catch (Exception e) {
            LOGGER.error("searchEformViewInfo出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public EformViewInfo queryEformViewInfoByPrimaryKey(final String id) {
        try {
            EformViewInfo dto = eformViewInfoDao.findEformViewInfoById(id);
            return dto;
        } catch (Exception e) {
            LOGGER.error("queryEformViewInfoByPrimaryKey出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public String insertEformViewInfo(EformViewInfo dto) {
        try {
            // Any id on the dto is replaced with a new one, which is returned after the insert and
            // the audit log.
            String id = ComUtil.getId();
            dto.setId(id);
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
            eformViewInfoDao.insertEformViewInfo(dto);
            SysLogUtil.log4Insert(dto);
            return id;
        } catch (Exception e) {
            LOGGER.error("insertEformViewInfo出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public Map<String, Object> saveEformViewInfo(EformViewInfo data) {
        final String id = ComUtil.getId();
        data.setId(id);
        PojoUtil.setSysProperties(data, PlatformConstant.OpType.insert);
        SysLogUtil.log4Insert(data);
        // The code probe sets only viewCode, so any existing view with that code counts as a
        // duplicate.
        EformViewInfo dtobyCode = new EformViewInfo();
        dtobyCode.setViewCode(data.getViewCode());
        int hasDtoByCode = eformViewInfoDao.searchEformViewInfo(dtobyCode).size();
        int result;
        // Example: if one view already has the code 'leave', hasDtoByCode is 1 and result is 2,
        // with no insert. Otherwise result is the DAO insert count.
        if (hasDtoByCode != 0) {
            result = 2;
        } else {
            result = eformViewInfoDao.insertEformViewInfo(data);
        }
        Map<String, Object> back = new HashMap<String, Object>();
        back.put("result", result);//1成功 0失败 2 视图编码重复
        back.put("data", data);
        return back;
    }

    @Override
    public int insertEformViewInfoList(List<EformViewInfo> dtoList) {
        // Each dto gets a fresh id and the insert properties before the whole list goes to the DAO
        // in one call. The DAO count is returned.
        List<EformViewInfo> demo = new ArrayList<>();
        for (EformViewInfo dto : dtoList) {
            String id = ComUtil.getId();
            dto.setId(id);
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
            demo.add(dto);
        }
        try {
            return eformViewInfoDao.insertEformViewInfoList(demo);
        } catch (Exception e) {
            LOGGER.error("insertEformViewInfoList出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public int updateEformViewInfo(final EformViewInfo dto) throws Exception {
        // The merged old row is written with updateEformViewInfoAll. Unlike
        // updateEformViewInfoSensitive, this method does not log or wrap errors, so the stale-row
        // DaoException and any DAO exception reach the caller as thrown.
        EformViewInfo old = findById(dto.getId());
        SysLogUtil.log4Update(dto, old);
        PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
        PojoUtil.copyProperties(old, dto, true);
        int ret = eformViewInfoDao.updateEformViewInfoAll(old);
        if (ret == 0) {
            throw new DaoException("数据失效，请重新更新");
        }
        // The cache is cleared only after the database update succeeds; KEYS with a trailing "*"
        // removes every entry whose key starts with this view id.
        // The prefix has no separator after the id, so ids that begin with this id have
        // their cached entries cleared too.
        clearViewCache(dto.getId());
        return ret;
    }

    @Override
    public int getEformViewInfoCount(EformViewInfo parm) {
        return eformViewInfoDao.getEformViewInfoCount(parm);
    }

    @Override
    public List<EformViewInfo> selectEformViewInfoList(EformViewInfo parm) {
        return eformViewInfoDao.selectList(parm);
    }

    @Override
    public List<EformViewInfo> searchEformViewInfo(String searchParm, String orgId) {
        return eformViewInfoDao.searchList(searchParm, orgId);
    }

    @Override
    public Map<String, Object> updateViewInfo(EformViewInfo data) throws Exception {
        // The old view code is captured before copyProperties runs, because the comparison below
        // needs the stored value, not the merged one.
        EformViewInfo old = findById(data.getId());
        String oldViewCode = old.getViewCode();
        SysLogUtil.log4Update(data, old);
        PojoUtil.setSysProperties(data, PlatformConstant.OpType.update);
        PojoUtil.copyProperties(old, data, true);

        //过滤重复Code
        EformViewInfo dtobyCode = new EformViewInfo();
        dtobyCode.setViewCode(data.getViewCode());
        int hasDtoByCode = eformViewInfoDao.searchEformViewInfo(dtobyCode).size();
        int result;
        // An unchanged code always leads to an update, because the duplicate probe would find this
        // view itself. Example: old 'A' and new 'A' updates; new 'B' with an existing 'B' view
        // gives 2 and no write; new 'C' with no match updates.
        if (oldViewCode.equals(data.getViewCode())) {
            result = eformViewInfoDao.updateEformViewInfoSensitive(old);
        } else if (hasDtoByCode > 0) {
            result = 2;//编码重复
        } else {
            result = eformViewInfoDao.updateEformViewInfoSensitive(old);
        }
        // The cache is cleared whatever the result, including the duplicate case. The merged old
        // row, not the request, is returned under data.
        clearViewCache(data.getId());
        Map<String, Object> back = new HashMap<String, Object>();
        back.put("result", result);//1成功 0失败 2 视图编码重复
        back.put("data", old);
        return back;
    }

    @Override
    public int updateEformViewInfoSensitive(final EformViewInfo dto) {
        try {
            EformViewInfo old = findById(dto.getId());
            SysLogUtil.log4Update(dto, old);
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
            PojoUtil.copyProperties(old, dto, true);
            int count = eformViewInfoDao.updateEformViewInfoSensitive(old);
            // A zero count is raised as stale data. The catch below rewraps it, so callers get a
            // DaoException whose message is that text.
            if (count == 0) {
                throw new DaoException("数据失效，请重新更新");
            }
            clearViewCache(dto.getId());
            return count;
        } catch (Exception e) {
            LOGGER.error("updateEformViewInfoSensitive出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public int updateEformViewInfoList(List<EformViewInfo> dtoList) {
        try {
            // The list is updated in one DAO call. Each dto's own id is then used to clear its
            // cache entries.
            for (EformViewInfo dto : dtoList) {
                PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
            }
            int count = eformViewInfoDao.updateEformViewInfoList(dtoList);
            for (EformViewInfo dto : dtoList) {
                clearViewCache(dto.getId());
            }
            return count;
        } catch (Exception e) {
            LOGGER.error("updateEformViewInfoList出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public int deleteEformViewInfoById(final String id) throws Exception {
        // A null or empty id is rejected with a plain Exception before the try, so this case is
        // neither logged nor wrapped as a DaoException.
        if (StringUtils.isEmpty(id)) {
            throw new Exception("删除失败！传入的参数主键为null");
        }
        try {
            // 日志
            SysLogUtil.log4Delete(findById(id));
            // The row is read for the delete audit log before it is removed. The cache is cleared
            // only after the DAO delete returns.
            int i = eformViewInfoDao.deleteEformViewInfoById(id);
            clearViewCache(id);
            return i;
        } catch (Exception e) {
            LOGGER.error("deleteEformViewInfoById出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public int deleteEformViewInfoByIds(String[] ids) throws Exception {
        int result = 0;
        // Deletes one id at a time through deleteEformViewInfoById and counts the calls, not the
        // DAO row counts; three ids give 3. The first failure stops the loop, and the ids before
        // it stay deleted.
        for (String id : ids) {
            deleteEformViewInfoById(id);
            result++;
        }
        return result;
    }

    @Override
    public int deleteEformViewInfoList(List<String> idlist) throws Exception {
        try {
            // The whole list is deleted in one DAO call, then each id's cache entries are cleared.
            // A failure is logged and rethrown as it is, not wrapped.
            int count = eformViewInfoDao.deleteEformViewInfoList(idlist);
            for (String id : idlist) {
                clearViewCache(id);
            }
            return count;
        } catch (Exception e) {
            LOGGER.error("deleteEformViewInfoList出错：", e);
            throw e;
        }
    }

    @Override
    public int deleteCascade(String id) throws Exception {

        try {
            // The contents are found by view id. For each one, its table relations are removed by
            // target id before the content itself is deleted. The view row is deleted last through
            // deleteEformViewInfoById, and that count is returned.
            EformViewContent param = new EformViewContent();
            param.setViewId(id);
            List<EformViewContent> eformViewContentList = eformViewContentService.selectList(param);
            for (EformViewContent dto : eformViewContentList){
                //删除关联关系
                eformTableRelationService.deleteByTargetId(dto.getId());
                //删除解析内容
                eformViewContentService.delete(dto.getId());
            }

            return deleteEformViewInfoById(id);

        } catch (Exception e) {
            LOGGER.error("deleteEformViewAndDatagridAndColumn出错：", e);
            throw e;
        }
    }

    /**
     * Shared loader for the update and delete methods. A DAO failure is logged and rethrown as a
     * DaoException.
     */
    private EformViewInfo findById(String id) {
        try {
            EformViewInfo dto = eformViewInfoDao.findEformViewInfoById(id);
            return dto;
        } catch (Exception e) {
            LOGGER.error("findById出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    private void clearViewCache(final String id) {
        // The callback runs on a connection from the template. The key pattern is turned into
        // bytes with the platform default charset, each matched key is deleted with its own DEL
        // call, and an empty match deletes nothing.
        instanceJedis().execute(new RedisCallback<Void>() {
            @Override
            public Void doInRedis(RedisConnection redisConnection) {
                Set<byte[]> keys = redisConnection.keys(("platform6:eform:viewinfo:" + id + "*").getBytes());
                for (byte[] key : keys) {
                    redisConnection.del(key);
                }
                return null;
            }
        });
    }

}
