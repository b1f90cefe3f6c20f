/*
 * MyBatis mapper for relations between tables, with CRUD by id and a list search by example bean.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.eform.dto.EformTableRelation;

import java.util.List;

/**
 * 表关系dao
 */
@MyBatisRepository
public interface EformTableRelationDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTableRelation record);

    EformTableRelation selectByPrimaryKey(String id);

    int update(EformTableRelation record);
	
	List<EformTableRelation> searchEformTableRelation(EformTableRelation bean);
}
