/*
 * MyBatis mapper for design template categories with id-based CRUD only.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.eform.dto.EformDesignTemplateType;

/**
 * 通用设计模板分类
 */
@MyBatisRepository
public interface EformDesignTemplateTypeDao {

    int deleteByPrimaryKey(String id);

    int insert(EformDesignTemplateType record);

    /**
     * The Selective variants differ from insert and updateByPrimaryKey as separate mapped
     * statements for partial writes.
     */
    int insertSelective(EformDesignTemplateType record);

    EformDesignTemplateType selectByPrimaryKey(String id);

    int updateByPrimaryKeySelective(EformDesignTemplateType record);

    int updateByPrimaryKey(EformDesignTemplateType record);
}
