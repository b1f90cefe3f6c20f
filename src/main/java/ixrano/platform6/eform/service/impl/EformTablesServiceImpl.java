/*
 * Service for e-form table definitions: CRUD and paged search on EformTablesDao, a lookup that
 * gathers a table's columns with the fields of its linked templates, and a column-length change
 * pushed to every place it is stored. That last path rewrites each column-detail JSON blob,
 * resolves the column's name, then edits the attribute JSON embedded in the HTML of each form on
 * the table. It then rebuilds that form's layout, saves it and evicts its cache entries. tableId
 * selects the forms while columnId selects the details and the name, so both must refer to the
 * same column for any form element to match.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.dao.DbUtils;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.redisCacheManager.CacheHelper;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.db.dbtablecol.dto.DbTableColDTO;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eform.dao.EformTabColumnsDao;
import ixrano.platform6.eform.dao.EformTabTableTempletDao;
import ixrano.platform6.eform.dao.EformTablesDao;
import ixrano.platform6.eform.dao.EformTempletFieldDao;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTabColumnsDetail;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTabTableTemplet;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eform.dto.EformTempletField;
import ixrano.platform6.eform.factory.EformDbFactory;
import ixrano.platform6.eform.factory.EformDbInterface;
import ixrano.platform6.eform.service.IEformTabFormService;
import ixrano.platform6.eform.service.IEformTablesService;
import ixrano.platform6.eformbpms.service.EformEditorService;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EformTablesServiceImpl implements IEformTablesService {
	
	private static final Logger logger = LoggerFactory.getLogger(EformTablesServiceImpl.class);
	
	@Autowired
	private EformTablesDao dao;
	@Autowired
	private EformTabColumnsDetailServiceImpl detailService;
	@Autowired
	private DbControlUtil dbContrlUtil;
	@Autowired
	private IEformTabFormService tabFormService;
	@Autowired
	private EformEditorService bpmsEditorUtils;
	
	@Autowired
	private EformTabColumnsDao eformTabColumnsDao;
	@Autowired
	private EformTempletFieldDao eformTempletFieldDao;
	@Autowired
	private EformTabTableTempletDao eformTabTableTempletDao;
	
	@Override
	@Transactional(readOnly = true)
	public List<EformTables> selectList(EformTables entity) {
		return dao.selectList(entity);
	}

	@Override
	@Transactional(readOnly = true)
	public EformTables get(String id) {
		return dao.selectByPrimaryKey(id);
	}

	@Override
	@Transactional
	public String insert(EformTables dto) throws Exception {
		try{
    		// Failures are logged and rethrown unchanged. Without rollbackFor, Spring rolls back
    		// here only for runtime exceptions, unlike updateEformColumnLength.
    		String id = ComUtil.getId();
    		dto.setId(id);
    		PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
    		dao.insert(dto);
    		return id;
		} catch(Exception e){
			logger.error("新建表单出错出错：", e);
			throw e;
		}
	}

	@Override
	@Transactional
	public int update(EformTables entity) throws Exception {
        try{
            // System properties are stamped for the update operation type before the DAO writes
            // entity; the returned count is passed through unchanged, zero included.
            PojoUtil.setSysProperties(entity, PlatformConstant.OpType.update);
            int count = dao.update(entity);
            return count;
        } catch(Exception e){
            logger.error("更新表单出错出错：",e);
            throw e;
        }
	}
	
	@Override
	@Transactional
	public int delete(String id) throws Exception {
		try {
    		int count = dao.deleteByPrimaryKey(id);
    		return count;
		} catch (Exception e) {
			logger.error("删除表单出错：", e);
			throw e;
		}
	}
	
	@Override
	@Transactional(readOnly = true)
	public QueryRespBean<EformTables> searchByPage(QueryReqBean queryReqBean) throws Exception {
		try {
			// startPage must run right before the DAO query so that query is paged by the
			// request's page parameters. The search params must be an EformTables, or the cast
			// throws ClassCastException.
			PageHelper.startPage(queryReqBean.getPageParameter());
			EformTables entity = (EformTables) queryReqBean.getSearchParams();
			Page<EformTables> dataList = dao.searchByPage(entity);
			QueryRespBean<EformTables> queryRespBean = new QueryRespBean<EformTables>();
			queryRespBean.setResult(dataList);
			return queryRespBean;
		} catch(Exception e){
			throw e;
		}
	}
	@Override
	public Map<String, Object> getColumns(EformTabColumns entity){
		// LinkedHashMap keeps insertion order: the table's own columns come first, then each
		// linked template's fields in the order the templates are returned. What each key and
		// value holds is decided by the database-specific EformDbInterface.
		Map<String,Object> columns=new LinkedHashMap<String,Object>();
		// Only tableId is copied from entity, so any other values set on it are ignored.
		EformTabColumns record =new EformTabColumns();
		record.setTableId(entity.getTableId());
		// The implementation is chosen from the current database type, and the same instance fills
		// columns for both the table and its templates.
		EformDbInterface produce = EformDbFactory.produce(DbUtils.getDbType());
		List<EformTabColumns> list = eformTabColumnsDao.selectList(record);
		produce.getColumns(list, columns);
		EformTabTableTemplet eformTabTableTemplet =new EformTabTableTemplet();
		eformTabTableTemplet.setTableId(entity.getTableId());
		List<EformTabTableTemplet> ctttList = eformTabTableTempletDao.selectList(eformTabTableTemplet);
		for (EformTabTableTemplet item : ctttList) {
			EformTempletField eformTempletField =new EformTempletField();
			eformTempletField.setTempletId(item.getTempletId());
			List<EformTempletField> ctfList = eformTempletFieldDao.selectList(eformTempletField);
			produce.getTempletColumns(ctfList, columns);
		}
		return columns;
	}

	@Override
	public void updateVersionByTableId(String id) {
		dao.updateVersionByTableId(id);
	}
	
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void updateEformColumnLength(String tableId,String columnId,String colLength) throws Exception{
		// With rollbackFor = Exception.class, checked exceptions such as the UTF-8 and JSON ones
		// below also roll back the detail and form updates already made.
		ObjectMapper om = new ObjectMapper();
		EformTabColumnsDetail query = new EformTabColumnsDetail();
		query.setColumnId(columnId);
		List<EformTabColumnsDetail> columnsDetailList = this.detailService.selectList(query);
		for(EformTabColumnsDetail eformTabColumnsDetail : columnsDetailList)
		{
			// Each detail is stored as UTF-8 JSON bytes. The colLength key is overwritten with
			// colLength as a string, so "20" stays "20" and a null becomes "null".
			byte[] columnDetail = eformTabColumnsDetail.getColumnDetail();
			String columnDetailString = new String(columnDetail,"UTF-8");
			Map item = JsonHelper.getInstance().readValue(columnDetailString, Map.class);
			item.put(EformConstant.ColProp.colLength.getKey(), ""+colLength+"");
			eformTabColumnsDetail.setColumnDetail(om.writeValueAsBytes(item));	
			// Each changed detail is written with its own sensitive update call, one per detail
			// row.
			this.detailService.updateEformTabColumnsDetailSensitive(eformTabColumnsDetail);
		}
		// 查询列名称，管理系统中存的是下划线的列名
		DbTableColDTO colunm = dbContrlUtil.getColunmsById(columnId);
		// colName is compared below with the column name stored in each form element's attribute
		// JSON.
		String colName = colunm.getColName();
		
		// 再更新涉及到此表的所有表单
		EformTabForm entity = new EformTabForm();
		entity.setTableId(tableId);
		List<EformTabForm> eformTabFormList = this.tabFormService.selectList(entity);
		for(EformTabForm eformTabForm : eformTabFormList)
		{
			byte[] formContent = eformTabForm.getFormContent();
			String formContentString = new String(formContent,"UTF-8");
			Document doc = this.bpmsEditorUtils.StringToDocument(formContentString);
			// Each element with class eleattr-span holds one field's attributes as JSON text. Only
			// the first element whose colName matches gets the new length, and then the loop
			// stops.
			Elements elements = doc.select(".eleattr-span");
			for(int i = 0;i<elements.size();i++)
			{
				Element element = elements.get(i);
				String attrJsonString = element.html();
				Map<String,Object> attrJson = om.readValue(attrJsonString, Map.class);
				if(colName.equals(attrJson.get(EformConstant.ColProp.colName.getKey())))
				{	
					attrJson.put(EformConstant.ColProp.colLength.getKey(), colLength);
					element.html(JsonHelper.getInstance().writeValueAsString(attrJson));
					break;
				}
				
			}
			// The form is serialized once, and the layout is built from a fresh parse of that
			// HTML, so content and layout reflect the same edit. The "dom" entry of the result,
			// built with the session's language and the bootstrap style, is stored as the layout.
			String outerHtml = doc.outerHtml();
			eformTabForm.setFormContent(outerHtml.getBytes("UTF-8"));
			Map<String, String> domDefine = this.bpmsEditorUtils.DocumentToLayout(this.bpmsEditorUtils.StringToDocument(outerHtml), SessionHelper.getCurrentLanguageCode(), false, "bootstrap", eformTabForm.getEformFormInfoId(), false);
			String dom = domDefine.get("dom");
			eformTabForm.setFormLayout(dom.getBytes("UTF-8"));
			this.tabFormService.update(eformTabForm);
			// The cached form is evicted so that readers load the updated content, under both keys
			// the readers use: with attribute08 (the version) and without.
			CacheHelper.getInstance().del("platform6:eform:formtabform:"+eformTabForm.getEformFormInfoId()+":"+eformTabForm.getAttribute08());
			CacheHelper.getInstance().del("platform6:eform:formtabform:"+eformTabForm.getEformFormInfoId());
		}
	}
}
