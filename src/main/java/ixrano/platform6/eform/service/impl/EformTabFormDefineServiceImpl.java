/*
 * Spring service for form definitions that passes list, get, insert, update, delete and paged
 * search calls to EformTabFormDefineDao. selectList and get run in read-only transactions; insert,
 * update and delete run in read-write ones and log then rethrow errors. Insert assigns a new id
 * and fills system fields before saving; update fills them for an update. searchByPage starts
 * paging, runs the DAO query and wraps the result in a QueryRespBean.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eform.dao.EformTabFormDefineDao;
import ixrano.platform6.eform.dto.EformTabFormDefine;
import ixrano.platform6.eform.service.IEformTabFormDefineService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单开发：表单定义表 service实现类
 *
 */
@Service
public class EformTabFormDefineServiceImpl implements IEformTabFormDefineService {

    private static final Logger logger = LoggerFactory.getLogger(EformTabFormDefineServiceImpl.class);

    @Autowired
    private EformTabFormDefineDao dao;



    @Override
    @Transactional(readOnly = true)
    public List<EformTabFormDefine> selectList(EformTabFormDefine entity) {
        return dao.selectList(entity);
    }

    @Override
    @Transactional(readOnly = true)
    public EformTabFormDefine get(String id) {
        return dao.selectByPrimaryKey(id);
    }

    @Override
    @Transactional
    public String insert(EformTabFormDefine dto) throws Exception {
        try {
            // The generated id replaces any id the caller set and is returned, so it matches the
            // row that was written.
            String id = ComUtil.getId();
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
    public int update(EformTabFormDefine entity) throws Exception {
        try {
            // System fields are filled for an update before the DAO call, so they are part of the
            // update the DAO runs.
            PojoUtil.setSysProperties(entity, PlatformConstant.OpType.update);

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
            // Deletes by primary key and returns the DAO's count as-is; this method does not treat
            // a zero count as an error.
            int count = dao.deleteByPrimaryKey(id);
            return count;
        } catch (Exception e) {
            logger.error("删除表单出错：", e);
            throw e;
        }
    }

    @Override
    public QueryRespBean<EformTabFormDefine> searchByPage(QueryReqBean queryReqBean) throws Exception {
        try {
            // Paging must start before the query it applies to, so this call comes before
            // dao.searchByPage with no other query between them.
            PageHelper.startPage(queryReqBean.getPageParameter());
            // The cast throws ClassCastException if the search parameters are of any other type; a
            // null passes through to the DAO.
            EformTabFormDefine entity = (EformTabFormDefine) queryReqBean.getSearchParams();

            Page<EformTabFormDefine> dataList = dao.searchByPage(entity);

            QueryRespBean<EformTabFormDefine> queryRespBean = new QueryRespBean<>();
            // The Page from the DAO is set as the result directly, with no copying or mapping.
            queryRespBean.setResult(dataList);

            return queryRespBean;
        } catch (Exception e) {
            // Rethrows unchanged with no logging, unlike the write methods; this method has no
            // transaction annotation.
            throw e;
        }
    }
}
