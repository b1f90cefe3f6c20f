/*
 * Wraps DemoEquipDao with paging, system-property stamping, audit logging through SysLogUtil, and
 * error wrapping. Both update methods load the stored row, log it against the incoming DTO, stamp
 * update properties, merge with PojoUtil.copyProperties and write the stored object. They treat
 * zero affected rows as stale data. Several methods log failures and rethrow them as a
 * DaoException with an empty message, so the original error survives only as its cause.
 */
package ixrano.platform6.eform.tutorial.demoequip.service;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.sfn.intercept.SelfDefinedQuery;
import ixrano.platform6.eform.tutorial.demoequip.dao.DemoEquipDao;
import ixrano.platform6.eform.tutorial.demoequip.dto.DemoEquipDTO;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 全功能示例 设备台账
 */
@Service
public class DemoEquipService implements Serializable {
    private static final Logger logger = LoggerFactory.getLogger(DemoEquipService.class);
    private static final long serialVersionUID = 1L;

    @Autowired
    private DemoEquipDao dao;


    /**
     * 根据查询条件分页查询业务需求 (该逻辑实现业务主要由sfn自定义查询提供)
     *
     * @param queryReqBean
     * @param sfnConditions
     * @return
     * @throws Exception
     */
    public QueryRespBean<DemoEquipDTO> searchDemoEquipByPage(QueryReqBean<DemoEquipDTO> queryReqBean, String sfnConditions) throws Exception {

        // startPage is called first so its paging settings apply to the DAO query that follows.
        // The custom condition string is parsed with table alias t1 into the SelfDefined the
        // mapper receives. Only DaoException is caught, logged and rethrown unchanged; other
        // exceptions pass up unlogged.
        try {
            //分页信息
            PageHelper.startPage(queryReqBean.getPageParameter());
            //查询条件
            DemoEquipDTO searchParams = queryReqBean.getSearchParams();
            //sfn条件解析
            SelfDefinedQuery sdc = new SelfDefinedQuery(sfnConditions, "t1");
            //查询
            Page<DemoEquipDTO> dataList = dao.searchDemoEquipByPage(searchParams, sdc.parseSql());
            //封装返回对象
            QueryRespBean<DemoEquipDTO> queryRespBean = new QueryRespBean<DemoEquipDTO>();
            // The Page from the DAO is set as the result as it is, and the controller reads it
            // back as rows.
            queryRespBean.setResult(dataList);

            return queryRespBean;
        } catch (DaoException e) {
            logger.error("searchDemoEquipByPaging出错：", e);
            throw e;
        }
    }

    /**
     * 根据例子查询
     *
     * @param queryReqBean
     * @return
     * @throws Exception
     */
    public List<DemoEquipDTO> searchDemoEquip(QueryReqBean<DemoEquipDTO> queryReqBean) throws Exception {

        // Any exception, DaoException included, is logged and rewrapped with an empty message.
        try {
            //查询条件
            DemoEquipDTO searchParams = queryReqBean.getSearchParams();
            //查询
            List<DemoEquipDTO> dataList = dao.searchDemoEquip(searchParams);

            return dataList;
        } catch (Exception e) {
            logger.error("searchDemoEquip出错：", e);
            throw new DaoException("", e);
        }
    }

    /**
     * 根据主键查询
     *
     * @param id
     * @return
     * @throws Exception
     */
    public DemoEquipDTO queryDemoEquipByPrimaryKey(String id) throws Exception {

        // The record is audit-logged as a query before it is returned, and a lookup or logging
        // failure is wrapped in DaoException.
        try {

            DemoEquipDTO dto = dao.findDemoEquipById(id);

            // 日志
            SysLogUtil.log4Query(dto);
            return dto;
        } catch (Exception e) {
            logger.error("searchDemoEquip出错：", e);
            throw new DaoException("", e);
        }
    }


    /**
     * 新增
     *
     * @param dto
     * @return 新增数据的主键
     * @throws Exception
     */
    public String insertDemoEquip(DemoEquipDTO dto) throws Exception {

        try {
            // A fresh id from ComUtil.getId always replaces any id the DTO carried. That same id
            // is returned after the insert and its log entry.
            String id = ComUtil.getId();
            dto.setId(id);

            //系统自维护属性
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);

            dao.insertDemoEquip(dto);

            // 日志
            SysLogUtil.log4Insert(dto);

            return id;
        } catch (Exception e) {
            logger.error("insertDemoEquip出错：", e);
            throw new DaoException("", e);
        }
    }

    /**
     * 根据主键更新(全字段)
     *
     * @param dto
     */
    public int updateDemoEquip(DemoEquipDTO dto) throws Exception {
        //查询对应对象
        final DemoEquipDTO old = findById(dto.getId());
        //记录日志
        SysLogUtil.log4Update(dto, old);
        //系统自维护属性
        PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
        // 合并属性
        PojoUtil.copyProperties(old, dto, true);

        // The merged old object, not dto, is what the full-field update writes. Zero rows raises
        // DaoException, and with no try block here every exception reaches the caller as thrown.
        int ret = dao.updateDemoEquipAll(old);
        //如果更新数据库数据为0
        if (0 == ret) {
            throw new DaoException("数据失效，请从新更新");
        }

        return ret;
    }

    /**
     * 根据主键更新(忽略null值)
     *
     * @param dto
     */
    public int updateDemoEquipSensitive(DemoEquipDTO dto) throws Exception {
        try {
            //查询对应对象
            final DemoEquipDTO old = findById(dto.getId());

            //记录日志
            SysLogUtil.log4Update(dto, old);

            //系统自维护属性
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);

            //合并属性
            PojoUtil.copyProperties(old, dto, true);


            // The merged old object is written with the null-ignoring update. A zero count throws
            // DaoException, which the catch below rewraps with an empty message.
            int count = dao.updateDemoEquipSensitive(old);

            //如果更新数据库数据为0
            if (0 == count) {
                throw new DaoException("数据失效，请从新更新");
            }
            return count;
        } catch (Exception e) {
            logger.error("searchDemoBusinessTrip出错：", e);
            throw new DaoException("", e);
        }
    }

    /**
     * 根据主键删除对象
     *
     * @param id
     * @return
     * @throws Exception
     */
    public int deleteDemoEquipById(String id) throws Exception {
        // A null or empty id is rejected with a plain Exception before the try, so it is not
        // wrapped in DaoException.
        if (StringUtils.isEmpty(id)) {
            throw new Exception("删除失败！传入的参数主键为null");
        }
        try {
            //记录日志
            SysLogUtil.log4Delete(findById(id));

            // The stored row is loaded and audit-logged before deletion, and the returned value is
            // the DAO's row count.
            return dao.deleteDemoEquipById(id);
        } catch (Exception e) {
            logger.error("deleteDemoEquip出错：", e);
            throw new DaoException("", e);
        }
    }

    /**
     * 根据主键数组删除对象
     *
     * @param ids
     * @return 返回操作成功的条数
     * @throws Exception
     */
    public int deleteDemoEquipByIds(String[] ids) throws Exception {
        int result = 0;
        // Ids are deleted in array order and each is counted whether or not the DAO removed a row.
        // The first exception stops the loop and propagates, so no count is returned for a partly
        // processed array.
        for (String id : ids) {
            deleteDemoEquipById(id);
            result++;
        }
        return result;
    }

    private DemoEquipDTO findById(String id) throws Exception {
        // Only DaoException is logged here before being rethrown; other exceptions pass through
        // unlogged.
        try {

            DemoEquipDTO dto = dao.findDemoEquipById(id);
            return dto;
        } catch (DaoException e) {
            logger.error("findDemoEquip出错：", e);
            throw e;
        }
    }

    public String findCodeByValue(String value)
    {
        // Passes the value straight to the DAO with no logging or exception wrapping.
        return dao.findCodeByValue(value);
    }
}
