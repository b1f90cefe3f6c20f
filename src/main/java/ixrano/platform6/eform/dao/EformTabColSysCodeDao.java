/*
 * MyBatis mapper linking columns to system codes: CRUD by id, list and paged search by example
 * bean, and bulk removal per column.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabColSysCode;

import java.util.List;

@MyBatisRepository
public interface EformTabColSysCodeDao {
    int deleteByPrimaryKey(String id);

    int insert(EformTabColSysCode record);

    EformTabColSysCode selectByPrimaryKey(String id);

    int update(EformTabColSysCode record);
	
	List<EformTabColSysCode> selectList(EformTabColSysCode bean);
	
	Page<EformTabColSysCode> searchByPage(EformTabColSysCode bean);

    /**
     * Removes every code link of one column, the cleanup step when a column is deleted.
     */
    int deleteByColumnId(String columnId);
}
