package ixrano.platform6.eformbpms.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import java.util.List;

/**
 * FormViewDao
 * 
 */
@MyBatisRepository
public interface BpmFormViewDao{
	/**
	 * selectByPrimaryKey
	 * @param id
	 * @return
	 */
	public BpmFormView selectByPrimaryKey(String id);

	/**
	 * selectList
	 * @param bpmFormView
	 * @return
	 */
	public List<BpmFormView> selectList(BpmFormView bpmFormView);
}
