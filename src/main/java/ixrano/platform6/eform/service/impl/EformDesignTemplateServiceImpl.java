/*
 * Manages EformDesignTemplate records through EformDesignTemplateDao. Lookups log failures and
 * wrap them in DaoException, inserts assign a generated id and system properties, and updates
 * merge the submitted values onto the stored record before writing it back.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.eform.dao.EformDesignTemplateDao;
import ixrano.platform6.eform.dto.EformDesignTemplate;
import ixrano.platform6.eform.service.IEformDesignTemplateService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EformDesignTemplateServiceImpl implements IEformDesignTemplateService {
    /**
     * log日志
     */
    private static final Logger logger = LoggerFactory.getLogger(EformDesignTemplateServiceImpl.class);
    @Autowired
    private EformDesignTemplateDao dao;

    @Override
    public List<EformDesignTemplate> searchEformDesignTemplate(EformDesignTemplate entity) {
        try {
            List<EformDesignTemplate> dataList = dao.searchEformDesignTemplate(entity);
            return dataList;
        } catch (Exception e) {
            logger.error("searchEformDesignTemplate出错：", e);
            throw new DaoException("", e);
        }
    }

    @Override
    public EformDesignTemplate queryEformDesignTemplateByPrimaryKey(String id) {
        try {
            EformDesignTemplate dto = dao.selectByPrimaryKey(id);
            return dto;
        } catch (Exception e) {
            logger.error("searchEformDesignTemplate出错：",e);
            throw new DaoException("",e);
        }
    }

    @Override
    public String insertEformDesignTemplate(EformDesignTemplate dto) {
        // The id is generated here, set on the caller's dto and returned.
        String id = ComUtil.getId();
        dto.setId(id);
        PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
        dao.insert(dto);
        return id;
    }

    @Override
    public int updateEformDesignTemplateSensitive(EformDesignTemplate dto) {
        // Loads the stored record and stamps update system properties on dto, then copies dto onto
        // the stored copy and writes that. When zero rows are affected, a DaoException is thrown.
        EformDesignTemplate old = findById(dto.getId());
        PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
        PojoUtil.copyProperties(old, dto,true);
        int count = dao.update(old);
        if(count==0){
            throw new DaoException("数据失效，请从新更新");
        }
        return count;
    }

    @Override
    public int deleteEformDesignTemplateById(String id) throws Exception {
        // A null or empty id is rejected with a checked Exception before the DAO is called.
        if (StringUtils.isEmpty(id)) {
            throw new Exception("删除失败！传入的参数主键为null");
        }
        try {
            return dao.deleteByPrimaryKey(id);
        } catch (Exception e) {
            logger.error("deleteEformDesignTemplate出错：", e);
            throw new DaoException("", e);
        }
    }

    @Override
    public int deleteEformDesignTemplateByIds(String[] ids) throws Exception {
        // Counts the ids processed, not the rows the DAO reports. The first failure stops the
        // loop, and deletions already done are not undone here.
        int result = 0;
        for (String id : ids) {
            deleteEformDesignTemplateById(id);
            result++;
        }
        return result;
    }

    /**
     * Only DaoException is caught; it is logged and rethrown unchanged.
     */
    private EformDesignTemplate findById(String id){
        try {
            EformDesignTemplate dto = dao.selectByPrimaryKey(id);
            return dto;
        } catch (DaoException e) {
            logger.error("findEformDesignTemplate出错：", e);
            throw e;
        }
    }
}
