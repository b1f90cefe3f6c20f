/*
 * MyBatis mapper for tab forms: CRUD by id, search or delete by example bean, version listing and
 * bulk delete per table.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.eform.dto.EformTabForm;

import java.util.List;

@MyBatisRepository
public interface EformTabFormDao {

	int deleteByPrimaryKey(String id);

	int insert(EformTabForm record);

	EformTabForm selectByPrimaryKey(String id);

	int update(EformTabForm record);
	
	List<EformTabForm> selectList(EformTabForm bean);
	
	int deleteByEntity(EformTabForm bean);

	/**
	 * Lists the tab-form rows of one table, used as its available versions.
	 */
	List<EformTabForm> listversion(String tableId);

    void deleteByTableId(String tableId);
}
