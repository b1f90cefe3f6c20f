/*
 * Manages the link between a template field and a lookup type, and pages that type's values.
 * Insert replaces an existing link for the field, writes the new one, then empties the field's
 * rule name and title. searchByPage takes the lookup type from a stored link and fetches its
 * values from SysLookupAPI in the given language. Deleting by field id removes the first link
 * found, or returns a message naming the field.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eform.dao.EformTempletFieldDao;
import ixrano.platform6.eform.dao.EformTempletSysCodeDao;
import ixrano.platform6.eform.dto.EformTempletField;
import ixrano.platform6.eform.dto.EformTempletSysCode;
import ixrano.platform6.eform.service.EformTempletFieldService;
import ixrano.platform6.eform.service.EformTempletSysCodeService;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * 自由表单模板字段通用代码服务实现
 * 
 */
@Service
public class EformTempletSysCodeServiceImpl implements EformTempletSysCodeService
{
	@Autowired
	private EformTempletSysCodeDao eformTempletSysCodeDao;
	@Autowired
	private EformTempletFieldDao eformTempletFieldDao;
	@Autowired
	private SysLookupAPI sysLookupAPI;
	@Autowired
	private EformTempletFieldService eformTempletFieldService;

	/**
	 * The search params must be an EformTempletSysCode. When a stored row matches them, that row's
	 * lookup id is used; otherwise the lookup id on the params is used. The Page gets page, rows
	 * and the value count as its total, and the loop then adds every returned value.
	 */
	@Override
	public QueryRespBean<SysLookupSimpleVo> searchByPage(QueryReqBean queryReqBean, String langcode) throws Exception
	{
		try {
			QueryRespBean<SysLookupSimpleVo> queryRespBean = new QueryRespBean<>();
			EformTempletSysCode entity = (EformTempletSysCode) queryReqBean.getSearchParams();
			String appId = entity.getSysApplicationId();

			List<EformTempletSysCode> list = eformTempletSysCodeDao.selectList(entity);
			if (list.size()>0){
				entity = list.get(0);
			}
			Collection<SysLookupSimpleVo> co = sysLookupAPI.getLookUpListByTypeByAppIdWithLg(entity.getSysLookupId(),appId,langcode);
			Page<SysLookupSimpleVo> dataList = new Page<SysLookupSimpleVo>(queryReqBean.getPageParameter().getPage(),queryReqBean.getPageParameter().getRows(),co.size());
			for (SysLookupSimpleVo vo:co){
				dataList.add(vo);
			}
			queryRespBean.setResult(dataList);
			return queryRespBean;
		}catch (Exception e){
			throw e;
		}

	}

	/**
	 * Deletes the first link already stored for the field before inserting, so the field keeps its
	 * new link in place of the old one.
	 */
	@Override
	public String insertEformTempletSysCode(EformTempletSysCode eformTempletSysCode) throws DaoException
	{
		EformTempletSysCode query = new EformTempletSysCode();
		query.setFieldId(eformTempletSysCode.getFieldId());
		List<EformTempletSysCode> list = this.getEformTempletSysCode(query);
		if(list.size()>0){
			this.delete(list.get(0).getId());
		}
		String id = ComUtil.getId();
		eformTempletSysCode.setId(id);
		PojoUtil.setSysProperties(eformTempletSysCode, PlatformConstant.OpType.insert);
		this.insert(eformTempletSysCode);
		// Loads the field by the link's fieldId, empties its rule name and title, and saves it
		// through the field service.
		EformTempletField eformTempletField = eformTempletFieldService.getEformTempletFieldById(eformTempletSysCode.getFieldId());
		eformTempletField.setColRuleName("");
		eformTempletField.setColRuleTitle("");
		eformTempletFieldService.updateEformTempletField(eformTempletField);
		return id;
	}

	@Override
	public List<EformTempletSysCode> getEformTempletSysCode(EformTempletSysCode eformTempletSysCode)
	{
		return eformTempletSysCodeDao.selectList(eformTempletSysCode);
	}

	public void update(EformTempletSysCode eformTempletSysCode) throws DaoException
	{
		eformTempletSysCodeDao.update(eformTempletSysCode);
	}

	public void insert(EformTempletSysCode eformTempletSysCode) throws DaoException
	{
		eformTempletSysCodeDao.insert(eformTempletSysCode);
	}

	public int delete(String id) throws DaoException
	{
		return eformTempletSysCodeDao.deleteByPrimaryKey(id);
	}

	/**
	 * Returns an empty string once a link is removed; only the first link found for the field is
	 * deleted.
	 */
	@Override
	public String deleteEformTempletSysCodeByFieldId(String fieldId)
	{
		EformTempletSysCode param = new EformTempletSysCode();
		param.setFieldId(fieldId);
		List<EformTempletSysCode> list = eformTempletSysCodeDao.selectList(param);
		if(list != null && list.size() > 0)
		{
			String id = list.get(0).getId();
			this.delete(id);
		} else {
			// Looks up the field by id only to put its column name in the message.
			return "字段" + eformTempletFieldDao.selectByPrimaryKey(fieldId).getColName() +"没有关联的通用代码;";
		}
		return "";
	}
}
