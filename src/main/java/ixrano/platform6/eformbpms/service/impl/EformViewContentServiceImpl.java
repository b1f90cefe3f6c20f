/*
 * Manages the parsed content of form views, with one record per view id and version. Updates merge
 * the request into the stored row and write it. They then drop the Redis entry for that view id
 * and version. Deletion clears the same key, removes the table relations that target the content
 * id, and then deletes the row. Failures are logged and rethrown as DaoException with the original
 * message.
 */
package ixrano.platform6.eformbpms.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.redisCacheManager.CacheHelper;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eform.service.IEformTableRelationService;
import ixrano.platform6.eformbpms.dao.EformViewContentDao;
import ixrano.platform6.eformbpms.dto.EformViewContent;
import ixrano.platform6.eformbpms.service.EformViewContentService;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EformViewContentServiceImpl implements EformViewContentService {
    private static final Logger LOGGER = LoggerFactory.getLogger(EformViewContentServiceImpl.class);

    @Autowired
    private EformViewContentDao eformViewContentDao;

    @Autowired
    private IEformTableRelationService eformTableRelationService;
    /**
     * 根据视图ID 和 版本 得到解析内容
     *
     * @param viewId      视图ID
     * @param viewVersion 视图版本
     * @return
     */
    @Override
    public EformViewContent getEformViewContentByViewIdAndViewVersion(final String viewId, final String viewVersion) {
        try {
            EformViewContent dto = eformViewContentDao.findEformViewContentByViewIdAndVersion(viewId, viewVersion);
            return dto;
        } catch (Exception e) {
            LOGGER.error("getEformViewContentByViewIdAndViewVersion出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public int updateEformViewContentSensitive(EformViewContent dto) {
        try {
            // The stored row is loaded first so the audit log can compare the request with the
            // previous values. The request is then merged into old, and old is the row that gets
            // written.
            EformViewContent old = findById(dto.getId());
            SysLogUtil.log4Update(dto, old);
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
            PojoUtil.copyProperties(old, dto, true);
            int count = eformViewContentDao.updateEformViewContentSensitive(old);
            // A zero update count is treated as a stale record and raised as an error, so the
            // cache entry below stays in place when nothing was written.
            if (count == 0) {
                throw new DaoException("数据失效，请重新更新");
            }
            // The key is built from the stored row's view id and version. For example, view 'v1'
            // version '2' gives platform6:eform:viewcontent:v1:2, and only that exact key is
            // deleted.
            CacheHelper.getInstance().del("platform6:eform:viewcontent:"
                    +old.getViewId()+":"+old.getViewVersion());
            return count;
        } catch (Exception e) {
            LOGGER.error("updateEformViewContentSensitive出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public Map<String, Object> insertViewContent(EformViewContent dto) {
        Map<String, Object> back = new HashMap<String, Object>();
        try {
            // A new id is always generated here, replacing any id already on the dto. The returned
            // map holds the DAO row count under result and the saved dto under data.
            String id = ComUtil.getId();
            dto.setId(id);
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
            SysLogUtil.log4Insert(dto);
            int result = eformViewContentDao.insertEformViewContent(dto);
            back.put("result", result);
            back.put("data", dto);
            return back;
        } catch (Exception e) {
            LOGGER.error("insertViewContent出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    private EformViewContent findById(String id) {
        try {
            EformViewContent dto = eformViewContentDao.findEformViewContentById(id);
            return dto;
        } catch (Exception e) {
            LOGGER.error("findById出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * Runs the DAO list query in a read-only transaction. deleteCascade in the view info service
     * calls it with only viewId set.
     */
    @Override
    @Transactional(readOnly = true)
    public List<EformViewContent> selectList(EformViewContent record) {
        return eformViewContentDao.selectList(record);
    }

    @Override
    public int delete(String id) {
        try {
            // The row is read before deletion because its view id and version are needed to build
            // the cache key. The cache entry is removed before the relations and the row are
            // deleted.
            EformViewContent findById = findById(id);
            CacheHelper.getInstance().del("platform6:eform:viewcontent:"
                    +findById.getViewId()+":"+findById.getViewVersion());
            EformTableRelation parm2 = new EformTableRelation();
            parm2.setTargetId(id);
            List<EformTableRelation> eformTableRelationList = eformTableRelationService.searchEformTableRelation(parm2);
            // Each relation that targets this content id is deleted one at a time by its own id,
            // before the content row itself is deleted.
            for (EformTableRelation eformTableRelation : eformTableRelationList) {
                eformTableRelationService.deleteEformTableRelationById(eformTableRelation.getId());
            }
            return eformViewContentDao.deleteEformViewContentById(id);
        } catch (Exception e) {
            LOGGER.error("deleteById出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

}
