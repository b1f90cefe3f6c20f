/*
 * MyBatis mapper for design templates: CRUD by id plus a list search by example bean.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.eform.dto.EformDesignTemplate;

import java.util.List;

/**
 * 设计模板dao
 */
@MyBatisRepository
public interface EformDesignTemplateDao {
    int deleteByPrimaryKey(String id);

    int insert(EformDesignTemplate record);

    EformDesignTemplate selectByPrimaryKey(String id);

    int update(EformDesignTemplate record);
	
    /**
     * Fields set on the bean act as the search criteria.
     */
    List<EformDesignTemplate> searchEformDesignTemplate(EformDesignTemplate bean);
}
