/*
 * MyBatis mapper for column detail rows, with CRUD by id, a list search by example bean and bulk
 * removal per tab form.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.eform.dto.EformTabColumnsDetail;

import java.util.List;

@MyBatisRepository
public interface EformTabColumnsDetailDao {

	int deleteByPrimaryKey(String id);

	int deleteByTabFormId(String tabFormId);

	int insert(EformTabColumnsDetail record);

	int insertSelective(EformTabColumnsDetail record);

	List<EformTabColumnsDetail> selectList(EformTabColumnsDetail bean);

	EformTabColumnsDetail selectByPrimaryKey(String id);

	int updateByPrimaryKeySelective(EformTabColumnsDetail record);

	/**
	 * WithBLOBs writes large-object fields too, as a separate statement from the plain full
	 * update.
	 */
	int updateByPrimaryKeyWithBLOBs(EformTabColumnsDetail record);

	int updateByPrimaryKey(EformTabColumnsDetail record);
}
