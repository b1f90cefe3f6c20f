/*
 * MyBatis mapper for table version records: CRUD by id, list and paged search by example bean, and
 * per-table listing and deletion.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabVersion;

import java.util.List;

@MyBatisRepository
public interface EformTabVersionDao {

	int deleteByPrimaryKey(String id);

	int insert(EformTabVersion record);

	EformTabVersion selectByPrimaryKey(String id);

	int update(EformTabVersion record);
	
	List<EformTabVersion> selectList(EformTabVersion bean);
	
	Page<EformTabVersion> searchByPage(EformTabVersion bean);

    int deleteByTableId(String tableId);

    List<EformTabVersion> selectVersionByTableId(String tableId);

    /**
     * Unlike deleteByPrimaryKey, deletes by the fields of the given bean and reports no count.
     */
    void deleteversion(EformTabVersion bean);
}
