/*
 * Spring service for table-index records that passes each operation straight to
 * EformTabColIndexDao. Insert makes a new id, sets it on the DTO, fills system fields with
 * PojoUtil for an insert and then saves; update fills the same fields for an update before saving.
 * The three write methods run in transactions and log then rethrow any exception; get and
 * selectList call the DAO with no transaction annotation.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.eform.dao.EformTabColIndexDao;
import ixrano.platform6.eform.dto.EformTabColIndex;
import ixrano.platform6.eform.service.IEformTabColIndexService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单开发：表索引 service实现类
 *
 */
@Service
public class EformTabColIndexServiceImpl implements IEformTabColIndexService {

    private static final Logger logger = LoggerFactory.getLogger(EformTabColIndexServiceImpl.class);

    /**
     * Injected by Spring and shared by every method; the class keeps no other state.
     */
    @Autowired
    private EformTabColIndexDao dao;


    @Override
    public EformTabColIndex get(String id) {
        return dao.selectByPrimaryKey(id);
    }

    @Override
    @Transactional
    public String insert(EformTabColIndex dto) throws Exception {
        try {
            // Any id already on the DTO is overwritten, and it is set before the insert so the
            // returned id is the one that was saved.
            String id = ComUtil.getId();
            dto.setId(id);

            // Runs after the id is set and before dao.insert, so the system fields are already on
            // the DTO when the row is written.
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);

            dao.insert(dto);
            return id;
        } catch (Exception e) {
            // The original exception is rethrown unchanged; by Spring's default rules only
            // unchecked exceptions roll the transaction back.
            logger.error("insertDemoBusinessTrip出错：", e);
            throw e;
        }
    }

    @Override
    @Transactional
    public int update(EformTabColIndex entity) throws Exception {
        try {
            PojoUtil.setSysProperties(entity, PlatformConstant.OpType.update);

            // The DAO's affected-row count is returned unchanged, so callers decide what a zero
            // count means.
            int count = dao.update(entity);
            return count;
        } catch (Exception e) {
            logger.error("searchDemoBusinessTrip出错：", e);
            throw e;
        }
    }

    @Override
    @Transactional
    public int delete(String id) throws Exception {
        try {
            int count = dao.deleteByPrimaryKey(id);
            return count;
        } catch (Exception e) {
            logger.error("searchDemoBusinessTrip出错：", e);
            throw e;
        }
    }

    @Override
    public List<EformTabColIndex> selectList(EformTabColIndex entity) {
        // The entity acts as the filter that selectList passes to the DAO.
        return dao.selectList(entity);
    }


}
