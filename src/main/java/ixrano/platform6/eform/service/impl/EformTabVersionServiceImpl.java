/*
 * Stores version history for tables. Each record ties a table id and a version value to one column
 * id. getColByVersion finds the records of one table at one version, loads each linked column
 * through the column service, and sorts the found columns with ComparatorCol. Inserts always get a
 * fresh id and stamped system properties. Paged search sets up paging before the DAO query.
 * History can be listed by table id and deleted by table id, by primary key, or by a filter
 * object.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eform.dao.EformTabVersionDao;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTabVersion;
import ixrano.platform6.eform.service.IEformTabColumnsService;
import ixrano.platform6.eform.service.IEformTabVersionService;
import ixrano.platform6.eform.utils.ComparatorCol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 版本实现类
 */
@Service
public class EformTabVersionServiceImpl implements IEformTabVersionService {

    private static final Logger logger = LoggerFactory.getLogger(EformTabVersionServiceImpl.class);

    @Autowired
    private EformTabVersionDao dao;
    @Autowired
    private IEformTabColumnsService colService;

    @Override
    @Transactional(readOnly = true)
    public List<EformTabVersion> selectList(EformTabVersion entity) {
        return dao.selectList(entity);
    }

    @Override
    @Transactional(readOnly = true)
    public EformTabVersion get(String id) {
        return dao.selectByPrimaryKey(id);
    }

    @Override
    @Transactional
    public String insert(EformTabVersion dto) throws Exception {
        try {
            //set主键值
            String id = ComUtil.getId();
            // Any id already set on the dto is replaced by the generated one.
            dto.setId(id);
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
            dao.insert(dto);
            return id;
        } catch (Exception e) {
            logger.error("新建表单出错出错：", e);
            throw e;
        }
    }

    @Override
    @Transactional
    public int update(EformTabVersion entity) throws Exception {
        try {
            PojoUtil.setSysProperties(entity, PlatformConstant.OpType.update);
            // The DAO count is returned as it is, and 0 is not treated as an error.
            int count = dao.update(entity);
            return count;
        } catch (Exception e) {
            logger.error("更新表单出错出错：", e);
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

    /**
     * 动态条件分页查询
     *
     * @param queryReqBean 查询条件
     * @return 分页查询结果
     */
    @Override
    public QueryRespBean<EformTabVersion> searchByPage(QueryReqBean queryReqBean) throws Exception {
        try {
            // The page parameters are registered before the DAO query runs, so the order of these
            // calls matters.
            PageHelper.startPage(queryReqBean.getPageParameter());
            // The search params must be an EformTabVersion, or the cast throws ClassCastException.
            EformTabVersion entity = (EformTabVersion) queryReqBean.getSearchParams();
            Page<EformTabVersion> dataList = dao.searchByPage(entity);
            QueryRespBean<EformTabVersion> queryRespBean = new QueryRespBean<EformTabVersion>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 查询某版本历史
     *
     * @param tableId 表id
     * @param version 版本号
     * @return 对应版本的字段，已排序
     */
    @Override
    public List<EformTabColumns> getColByVersion(String tableId, String version) {
        // Each version record links to one column; the columns are fetched one by one by id, and a
        // column deleted since then is left out.
        List<EformTabColumns> rsList = new ArrayList<EformTabColumns>();
        // The filter matches on both table id and version value, so only records of this one
        // version are returned.
        EformTabVersion param = new EformTabVersion();
        param.setTableId(tableId);
        param.setVersionValue(version);
        List<EformTabVersion> selectList = selectList(param);
        int len = selectList.size();
        for (int i = 0; i < len; i++) {
            // This is one column lookup per version record, so 20 records cause 20 separate
            // queries.
            EformTabColumns col = colService.get(selectList.get(i).getColumnId());
            if (col != null) {
                rsList.add(col);
            }
        }
        ComparatorCol comparator = new ComparatorCol();
        // The list is sorted in place, and the resulting order is whatever ComparatorCol defines.
        Collections.sort(rsList, comparator);
        return rsList;
    }

    /**
     * 根据表id删除对应的版本历史
     *
     * @param id 表id
     */
    @Override
    @Transactional
    public int deleteByTableId(String id) {
        // Removes all version records of the table and returns the DAO count.
        return dao.deleteByTableId(id);
    }

    /**
     * 根据表id查询所有版本历史
     *
     * @param tableId 表ID
     * @return 版本历史
     */
    @Override
    @Transactional(readOnly = true)
    public List<EformTabVersion> listversion(String tableId) {
        // Lists the table's history through a separate DAO query, selectVersionByTableId.
        return dao.selectVersionByTableId(tableId);
    }

    /**
     * 根据查询对象删除部分版本历史
     *
     * @param entity 查询对象
     */
    @Override
    public void deleteversion(EformTabVersion entity) {
        // Deletes the records that match the filled fields of entity, and discards the DAO result.
        dao.deleteversion(entity);
    }

}
