/*
 * MyBatis mapper for table definitions: CRUD by id, list and paged search by example bean, and a
 * version update for one table.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTables;

import java.util.List;

@MyBatisRepository
public interface EformTablesDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTables record);

    EformTables selectByPrimaryKey(String id);

    int update(EformTables record);
	
	List<EformTables> selectList(EformTables bean);
	
	Page<EformTables> searchByPage(EformTables bean);

	/**
	 * Takes only the table id and returns nothing, so the new version comes from the mapped
	 * statement.
	 */
	void updateVersionByTableId(String tableId);
}
