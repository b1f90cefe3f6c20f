/*
 * Service for template fields: a paged search that marks each field with its system dictionary
 * mapping, insert and update guarded by a per-template column-name uniqueness check, and a delete
 * that clears dictionary mappings first. The public insert, update and delete helpers call the DAO
 * directly without the check or system properties; the checked paths are insertEformTempletField
 * and updateEformTempletField.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eform.dao.EformTempletFieldDao;
import ixrano.platform6.eform.dto.EformTempletField;
import ixrano.platform6.eform.dto.EformTempletSysCode;
import ixrano.platform6.eform.service.EformTempletFieldService;
import ixrano.platform6.eform.service.EformTempletSysCodeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EformTempletFieldServiceImpl implements EformTempletFieldService {

	@Autowired
	private EformTempletFieldDao eformTempletFieldDao;
	@Autowired
	private EformTempletSysCodeService eformTempletSysCodeService;

	/**
	 * 描述：分页查询数据，并标记字段是否映射了系统字典
	 * 
	 * @param queryReqBean
	 */
	@Override
	public QueryRespBean<EformTempletField> searchByPage(QueryReqBean queryReqBean) throws Exception {
		try {
			// Paging starts immediately before the DAO query it applies to; the loop after it
			// issues one mapping lookup per field on the page.
			PageHelper.startPage(queryReqBean.getPageParameter());
			EformTempletField entity = (EformTempletField) queryReqBean.getSearchParams();
			Page<EformTempletField> dataList = eformTempletFieldDao.searchByPage(entity);
			for(EformTempletField s:dataList){
				EformTempletSysCode param = new EformTempletSysCode();
				param.setFieldId(s.getId());
				List<EformTempletSysCode> listcode = eformTempletSysCodeService.getEformTempletSysCode(param);
				// A field with mappings takes the first mapping's sysLookupId in attribute01 and
				// isLookup true. With none, or a null list, isLookup is false and attribute01
				// keeps its loaded value.
				if(listcode!=null && listcode.size()>0){
					s.setAttribute01(listcode.get(0).getSysLookupId());
					s.setIsLookup(true);
				}else {
					s.setIsLookup(false);
				}
			}
			QueryRespBean<EformTempletField> queryRespBean = new QueryRespBean<EformTempletField>();
			queryRespBean.setResult(dataList);
			return queryRespBean;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 描述：根据id查询数据
	 * 
	 * @param id
	 */
	@Override
	public EformTempletField getEformTempletFieldById(String id) {
		return eformTempletFieldDao.selectByPrimaryKey(id);
	}

	/**
	 * 描述：新增数据
	 * 
	 * @param eformTempletField
	 * @throws DaoException
	 */
	@Override
	public String insertEformTempletField(EformTempletField eformTempletField) throws DaoException {
		// The check runs before the new id is assigned. Unless the caller already set an id, any
		// existing field with the same colName in the template differs from it and blocks the
		// insert.
		if (this.doCheckColName(eformTempletField)) {
			String id = ComUtil.getId();
			eformTempletField.setId(id);
			PojoUtil.setSysProperties(eformTempletField, PlatformConstant.OpType.insert);
			this.insert(eformTempletField);
			return id;
		} else {
			throw new DaoException("字段英文名称【" + eformTempletField.getColName() + "】重复，请检查!");
		}
	}

	/**
	 * 描述：修改数据
	 * 
	 * @param eformTempletField
	 * @throws DaoException
	 */
	public void update(EformTempletField eformTempletField) throws DaoException {
		eformTempletFieldDao.update(eformTempletField);
	}

	/**
	 * 描述：插入数据
	 * 
	 * @param eformTempletField
	 * @throws DaoException
	 */
	public void insert(EformTempletField eformTempletField) throws DaoException {
		eformTempletFieldDao.insert(eformTempletField);
	}

	/**
	 * 描述：删除数据
	 * 
	 * @param id
	 * @throws DaoException
	 */
	public void delete(String id) throws DaoException {
		eformTempletFieldDao.deleteByPrimaryKey(id);
	}

	/**
	 * 描述：检查列名是否未被同模板的其他字段使用
	 * 
	 * @param eformTempletField
	 * @return boolean
	 */
	public boolean doCheckColName(EformTempletField eformTempletField) {
		// Returns false as soon as a field with the same colName and templetId has a different id;
		// a row carrying the field's own id is skipped, which lets an update keep its name.
		// Example: fields with ids 1 and 2 share templet T; giving field 2 the colName of field 1
		// finds id 1, which differs from 2, so the result is false.
		boolean flag = true;
		EformTempletField param = new EformTempletField();
		param.setColName(eformTempletField.getColName());
		param.setTempletId(eformTempletField.getTempletId());
		List<EformTempletField> list = eformTempletFieldDao.selectList(param);
		if (list.size() > 0) {
			for (EformTempletField ctf : list) {
				if (!ctf.getId().equals(eformTempletField.getId())) {
					flag = false;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 描述：根据id删除字段
	 * 
	 * @param id
	 * @throws DaoException
	 */
	@Override
	public void deleteEformTempletFieldById(String id) throws DaoException {
		// Mappings are removed before the field, so none is left pointing at a deleted field id.
		eformTempletSysCodeService.deleteEformTempletSysCodeByFieldId(id);
		this.delete(id);
	}

	/**
	 * 描述：更新模板字段
	 * 
	 * @param entity
	 * @throws DaoException
	 */
	@Override
	public void updateEformTempletField(EformTempletField entity) throws DaoException {
		// System properties are stamped before the check, so entity carries them even when the
		// check fails and the method throws.
		PojoUtil.setSysProperties(entity, PlatformConstant.OpType.update);
		if (this.doCheckColName(entity)) {
			// Mappings are cleared only when colRuleName is non-empty; null or "" leaves existing
			// mappings untouched.
			if (entity.getColRuleName()!=null && !"".equals(entity.getColRuleName())) {
				//当用户对业务系统字典进行映射时，将之前的映射关系清空，再重新映射
				eformTempletSysCodeService.deleteEformTempletSysCodeByFieldId(entity.getId());
			}
			this.update(entity);
		} else {
			throw new DaoException("字段英文名称【" + entity.getColName() + "】重复，请检查!");
		}
	}
}
