/*
 * Service layer over EformTableRelationDao for relation records: it generates ids and system
 * properties on insert, writes updates through the stored row, and deletes records singly, in
 * batches or by target id. Most DAO failures are logged and rethrown wrapped in a DaoException
 * with an empty message. deleteByTargetId and deleteEformTableRelationByIds reuse this class's own
 * search and single-delete methods, so their error handling follows those.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.eform.dao.EformTableRelationDao;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eform.service.IEformTableRelationService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EformTableRelationServiceImpl implements IEformTableRelationService {
	
	private static final Logger logger = LoggerFactory.getLogger(EformTableRelationServiceImpl.class);
	
	@Autowired
	private EformTableRelationDao dao;
	
	/**
     * 描述：查询满足条件的EformTableRelation信息
     *
     * @return List<EformTableRelation>
     */
	@Override
	public List<EformTableRelation> searchEformTableRelation(EformTableRelation entity) {
		try {
			List<EformTableRelation> dataList = dao.searchEformTableRelation(entity);
			return dataList;
		} catch(Exception e){
			logger.error("searchEformTableRelation出错：",e);
			// The caught exception is kept as the cause, so callers get the DaoException type with
			// the detail underneath.
			throw new DaoException("", e);
		}
	}
	/**
     * 描述：根据主键查询EformTableRelation信息
     *
     * @return EformTableRelation
     */
	@Override
    public EformTableRelation queryEformTableRelationByPrimaryKey(String id){
		try {
			EformTableRelation dto = dao.selectByPrimaryKey(id);
			return dto;
		} catch(Exception e){
			logger.error("searchEformTableRelation出错：",e);
			throw new DaoException("", e);
		}
	}
	/**
     * 描述：新增一个EformTableRelation信息
     *
     * @return 返回新增信息的主键
     */
	@Override
	public String insertEformTableRelation(EformTableRelation dto){
		// The id is generated here and returned, so any id already set on dto is replaced.
		String id = ComUtil.getId();
		dto.setId(id);
		PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
		dao.insert(dto);

		return id;
	}

	 /**
     * 描述：更新一个EformTableRelation信息，实现对Eform进行局部性修改，避免覆盖掉其他人的修改部分。
     * 注意：[必须传入传入 version 参数]
     *
     * @return 更新受影响的行数。
     */
	@Override
	public int updateEformTableRelationSensitive(EformTableRelation dto) {
		// The stored row is loaded first. That row, not dto, is what dao.update writes, after
		// PojoUtil.copyProperties has been applied to it with dto and true.
		EformTableRelation old = findById(dto.getId());
		PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
		PojoUtil.copyProperties(old, dto, true);
		int count = dao.update(old);
		// When no row is updated, a DaoException reporting stale data is thrown, so callers never
		// get a count of zero back.
		if(count==0){
			throw new DaoException("数据失效，请从新更新");
		}		
		return count;
	}

    /**
     * 描述：删除一个EformTableRelation信息
     *
     * @return 删除受影响的行数。
     */
	@Override
	public int deleteEformTableRelationById(String id) throws Exception {
		// This check runs before the DAO is touched: both null and "" fail with a plain Exception,
		// not a DaoException.
		if (StringUtils.isEmpty(id)) {
			throw  new Exception("删除失败！传入的参数主键为null");
		}
		try {
			return dao.deleteByPrimaryKey(id);
		} catch(Exception e) {
			logger.error("deleteEformTableRelation出错：", e);
			throw new DaoException("", e);
		}
	}
	@Override
	public void deleteByTargetId(String tarid) {
		// Only targetId is set, so the search matches by target id; each match is then deleted by
		// its own primary key, one DAO call per row.
		EformTableRelation para=new EformTableRelation();
		para.setTargetId(tarid);
		try {
			List<EformTableRelation> searchEformTableRelation = searchEformTableRelation(para);
			for (EformTableRelation relation : searchEformTableRelation) {
				dao.deleteByPrimaryKey(relation.getId());
			}
		} catch(Exception e) {
			logger.error("deleteEformTableRelation出错：", e);
			throw new DaoException("", e);
		}
	}
    /**
     * 描述：批量删除EformTableRelation
     *
     * @return 删除受影响的行数。
     */
	@Override
	public int deleteEformTableRelationByIds(String[] ids) throws Exception {
		// result counts ids whose delete returned without throwing, not rows the DAO reported. For
		// ["a", "", "b"], "a" is deleted, "" throws, and "b" is never tried.
		int result = 0;
		for(String id:ids){
			deleteEformTableRelationById(id);
			result++;
		}
		return result;
	}
	
	
	/**
     * 描述：根据主键查询EformTableRelation记录
     *
     * @return EformTableRelation
     */
	private EformTableRelation findById(String id){
		// Only DaoException is caught and logged here, and it is rethrown as is; other exceptions
		// pass through unlogged.
		try {
			EformTableRelation dto = dao.selectByPrimaryKey(id);
			return dto;
		} catch(DaoException e) {
			logger.error("findEformTableRelation出错：",e);
			throw e;
		}
	}




}
