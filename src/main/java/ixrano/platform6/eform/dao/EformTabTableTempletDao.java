/*
 * MyBatis mapper for table templet rows: CRUD by id, list and paged search by example bean, and
 * bulk delete per table.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabTableTemplet;

import java.util.List;

@MyBatisRepository
public interface EformTabTableTempletDao {
    int deleteByPrimaryKey(String id);

    int insert(EformTabTableTemplet record);

    EformTabTableTemplet selectByPrimaryKey(String id);

    int update(EformTabTableTemplet record);
	
	List<EformTabTableTemplet> selectList(EformTabTableTemplet bean);
	
	Page<EformTabTableTemplet> searchByPage(EformTabTableTemplet bean);

    /**
     * Removes every templet row of one table, for cleanup when a table is deleted.
     */
    int deleteByTableId(String tableId);
}
