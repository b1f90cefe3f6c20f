/*
 * Stores and queries component export log records: inserts one entry, deletes entries by component
 * id, and returns one page of entries for a search bean. The insert and the page search log any
 * failure and rethrow it as a DaoException that carries the original message. The delete returns
 * the DAO result and lets its exceptions pass through unchanged.
 */
package ixrano.platform6.eformbpms.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eformbpms.dao.EformComponentExportLogDao;
import ixrano.platform6.eformbpms.dto.EformComponentExportLog;
import ixrano.platform6.eformbpms.service.EformComponentExportLogService;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EformComponentExportLogServiceImpl implements EformComponentExportLogService {
    private static final Logger LOGGER = LoggerFactory.getLogger(EformComponentExportLogServiceImpl.class);

    @Autowired
    private EformComponentExportLogDao dao;

    @Override
    public String insertEformComponentExportLog(EformComponentExportLog dto) {
        try {
            // A caller-supplied id is kept. Only a null or empty id (StringUtils.isEmpty) is
            // replaced with a new ComUtil id, which is written back onto the dto so the stored row
            // and the returned value match.
            String id = dto.getId();
            if (StringUtils.isEmpty(dto.getId())) {
                id = ComUtil.getId();
                dto.setId(id);
            }
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
            dao.insertEformComponentExportLog(dto);
            // The audit entry is written only after the DAO insert returns, so a failed insert
            // leaves no insert log.
            SysLogUtil.log4Insert(dto);
            return id;
        } catch (Exception e) {
            LOGGER.error("insertEformComponentExportLog：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public int deleteByComponentId(final String componentId)
            throws DaoException {
        return dao.deleteByComponentId(componentId);
    }

    @Override
    public QueryRespBean<EformComponentExportLog> searchExportLogByPage(QueryReqBean<EformComponentExportLog> queryReqBean, String oderby) {
        try {
            // Paging is started right before the DAO query it is meant to apply to; the Page that
            // query returns becomes the result of the response bean.
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformComponentExportLog searchParams = queryReqBean.getSearchParams();
            Page<EformComponentExportLog> dataList = dao.searchExportLogByPage(searchParams, oderby);
            QueryRespBean<EformComponentExportLog> queryRespBean = new QueryRespBean<>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (Exception e) {
            LOGGER.error("searchExportLogByPage出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

}
