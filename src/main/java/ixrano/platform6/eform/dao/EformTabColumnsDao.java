/*
 * MyBatis mapper for table column definitions: CRUD by id, searches by example bean, lookup lists
 * for columns and templates, and per-table delete and version update.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabColumns;

import java.util.List;

@MyBatisRepository
public interface EformTabColumnsDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTabColumns record);

    EformTabColumns selectByPrimaryKey(String id);

    int update(EformTabColumns record);

	Page<EformTabColumns> searchByPage(EformTabColumns bean);
	
	List<EformTabColumns> selectList(EformTabColumns bean);

    int deleteByTableId(String tableId);

    /**
     * Lookup lists for columns and templet columns come from separate statements, both filtered by
     * the example bean.
     */
    List<EformTabColumns> selectLookUpList(EformTabColumns bean);

    List<EformTabColumns> selectTempletLookUpList(EformTabColumns bean);

    List<EformTabColumns> selectAllList(EformTabColumns query);

    /**
     * Takes only the table id and returns nothing, so the version change is whatever the mapped
     * statement applies.
     */
    void updateVersionByTableId(String tableId);
}
