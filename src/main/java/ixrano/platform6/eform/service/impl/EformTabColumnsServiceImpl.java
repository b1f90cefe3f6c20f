/*
 * Manages column definitions and their dictionary (lookup) entries through the column DAO and the
 * sys-code DAO, and uses the detail service when cascading deletes. Plain reads run in read-only
 * transactions. Deleting a column removes its row and then all of its detail records.
 * deleteByTableId lists a table's columns and runs that same per-column delete for each one,
 * summing the counts. saveLookup replaces a column's dictionary entry: it clears the old entries,
 * takes the table id from the column, assigns a new id and inserts. Paged search registers the
 * page parameters before the DAO query runs.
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
import ixrano.platform6.eform.dao.EformDBExecutorDao;
import ixrano.platform6.eform.dao.EformTabColSysCodeDao;
import ixrano.platform6.eform.dao.EformTabColumnsDao;
import ixrano.platform6.eform.dao.EformTablesDao;
import ixrano.platform6.eform.dto.EformTabColSysCode;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.service.IEformTabColumnsDetailService;
import ixrano.platform6.eform.service.IEformTabColumnsService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EformTabColumnsServiceImpl implements IEformTabColumnsService {

    private static final Logger logger = LoggerFactory.getLogger(EformTabColumnsServiceImpl.class);

    @Autowired
    private EformTabColumnsDao dao;
    @Autowired
    private EformDBExecutorDao eformDBExecutorDao;
    @Autowired
    private EformTablesDao eformTablesDao;
    @Autowired
    private EformTabColSysCodeDao eformTabColSysCodeDao;
    /**
     * Used by delete to remove the detail records that belong to a column.
     */
    @Autowired
    private IEformTabColumnsDetailService iEformTabColumnsDetailService;

    /**
     * 根据表单获取所有的字段信息
     *
     * @param entity 查询对象
     * @return EformTabColumns
     */
    @Override
    @Transactional(readOnly = true)
    public List<EformTabColumns> selectAllList(EformTabColumns entity) {
        return dao.selectAllList(entity);
    }

    /**
     * 根据表单获取展示的字段信息
     *
     * @param entity 查询对象
     * @return EformTabColumns
     */
    @Override
    @Transactional(readOnly = true)
    public List<EformTabColumns> selectList(EformTabColumns entity) {
        return dao.selectList(entity);
    }

    /**
     * 根据字段id获取字段详细信息
     *
     * @param id 字段主键
     * @return EformTabColumns
     */
    @Override
    @Transactional(readOnly = true)
    public EformTabColumns get(String id) {
        return dao.selectByPrimaryKey(id);
    }

    /**
     * <添加对象>
     * <p>
     * 未设置主键时生成新主键 </p>
     *
     * @param dto 字段对象
     * @return 主键
     */
    @Override
    @Transactional
    public String insert(EformTabColumns dto) throws Exception {
        try {
            // A new id is always generated, but it is used only when the dto has none. A
            // caller-supplied id such as "abc" is kept and returned. The check is for null only,
            // so an empty-string id is kept as well.
            String id = ComUtil.getId();
            if (dto.getId() == null) {
                dto.setId(id);
            } else {
                id = dto.getId();
            }
            // System properties are stamped before the insert so that they are stored with the
            // row.
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
            dao.insert(dto);
            return id;
        } catch (Exception e) {
            logger.error("insertDemoBusinessTrip出错：", e);
            throw e;
        }
    }

    /**
     * <更新EformTabColumns内容>
     *
     * @param entity 字段对象
     * @return 更新成功条数
     */
    @Override
    @Transactional
    public int update(EformTabColumns entity) throws Exception {
        try {
            PojoUtil.setSysProperties(entity, PlatformConstant.OpType.update);
            // The DAO row count is returned as it is. A count of 0 is not treated as an error
            // here, unlike the sensitive update in the detail service.
            int count = dao.update(entity);
            return count;
        } catch (Exception e) {
            logger.error("searchDemoBusinessTrip出错：", e);
            throw e;
        }
    }

    /**
     * <删除指定id字段>
     *
     * @param id 字段id
     * @return 删除成功条数
     */
    @Override
    @Transactional
    public int delete(String id) throws Exception {
        try {
            // The column row goes first, then its details. The returned count covers only the
            // column rows, not the detail rows removed after them.
            int count = dao.deleteByPrimaryKey(id);
            iEformTabColumnsDetailService.deleteBycolumnsId(id);
            return count;
        } catch (Exception e) {
            logger.error("searchDemoBusinessTrip出错：", e);
            throw e;
        }
    }

    /**
     * 动态条件分页查询
     *
     * @param queryReqBean 查询条件
     * @return 分页查询结果
     */
    @Override
    public QueryRespBean<EformTabColumns> searchByPage(QueryReqBean queryReqBean) throws Exception {
        try {
            // The page parameters are registered before the DAO query is issued, so these two
            // calls must stay in this order with no other query between them.
            PageHelper.startPage(queryReqBean.getPageParameter());
            // The search params must be an EformTabColumns, or the cast throws ClassCastException.
            EformTabColumns entity = (EformTabColumns) queryReqBean.getSearchParams();
            Page<EformTabColumns> dataList = dao.searchByPage(entity);
            QueryRespBean<EformTabColumns> queryRespBean = new QueryRespBean<EformTabColumns>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * 根据表id删除字段
     *
     * @param id 表id
     * @return 删除成功条数
     */
    @Override
    public int deleteByTableId(String id) {
        EformTabColumns record = new EformTabColumns();
        record.setTableId(id);
        // Counts are summed over all columns of the table. For example, three columns that each
        // delete one row give 3. A table with no columns returns 0.
        int delete = 0;
        List<EformTabColumns> selectList = dao.selectList(record);
        for (EformTabColumns col : selectList) {
            try {
                delete = delete(col.getId()) + delete;
            } catch (Exception e) {
                // A failure is rethrown as a DaoException that carries only the message, not the
                // original exception as its cause.
                throw new DaoException(e.getMessage());
            }
        }
        return delete;
    }

    /**
     * 查询字典实体
     *
     * @param entity 查询对象
     * @return 字典实体
     */
    @Override
    public List<EformTabColumns> selectLookUpList(EformTabColumns entity) {
        return dao.selectLookUpList(entity);
    }

    /**
     * 保存字段的字典项，先清空该字段原有字典项
     *
     * @param entity 字典项
     * @return 保存成功条数
     */
    @Override
    public int saveLookup(EformTabColSysCode entity) {
        // All existing dictionary entries of the column are removed first, so after this call the
        // column has only the entry inserted below.
        eformTabColSysCodeDao.deleteByColumnId(entity.getColumnId());
        // The table id comes from the stored column record, not from the caller, so the column
        // must already exist.
        String tableId = dao.selectByPrimaryKey(entity.getColumnId()).getTableId();
        entity.setTableId(tableId);
        String id = ComUtil.getId();
        entity.setId(id);
        PojoUtil.setSysProperties(entity, PlatformConstant.OpType.insert);
        // Returns the insert count of the new dictionary entry. The deletion count from the first
        // step is not included.
        return eformTabColSysCodeDao.insert(entity);
    }

    /**
     * 根据字段id清空字典项
     *
     * @param columnId 字段id
     * @return 删除成功条数
     */
    @Override
    public int deleteEformTempletSysCodeByColumnId(String columnId) {
        return eformTabColSysCodeDao.deleteByColumnId(columnId);
    }

    /**
     * 查询字典实体
     *
     * @param entity 查询对象
     * @return 字典实体
     */
    @Override
    public List<EformTabColumns> selectTempletLookUpList(EformTabColumns entity) {
        return dao.selectTempletLookUpList(entity);
    }

    /**
     * 更新版本号
     *
     * @param id 表id
     */
    @Override
    public void updateVersionByTableId(String id) {
        dao.updateVersionByTableId(id);
    }

}
