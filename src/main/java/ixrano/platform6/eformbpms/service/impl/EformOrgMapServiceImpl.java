/*
 * Manages records that share a form view with an organization, keyed by an organization identity
 * and a form view id. Before inserting, the code queries selectList and refuses a second record
 * for the same pair. Deletes and lookups go straight to the DAO.
 */
package ixrano.platform6.eformbpms.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.eformbpms.dao.EformOrgMapDao;
import ixrano.platform6.eformbpms.dto.EformOrgMap;
import ixrano.platform6.eformbpms.service.EformOrgMapService;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EformOrgMapServiceImpl implements EformOrgMapService {
    private static final Logger LOGGER = LoggerFactory.getLogger(EformOrgMapServiceImpl.class);

    @Autowired
    private EformOrgMapDao dao;

    @Override
    public String insert(EformOrgMap dto) {
        try {
            String id = dto.getId();
            if (StringUtils.isEmpty(dto.getId())) {
                id = ComUtil.getId();
                dto.setId(id);
            }
            // The duplicate probe carries only the organization identity and the form view id, so
            // any existing row with that pair blocks the insert, whatever its id. Example: sharing
            // view V with org O twice makes the second call find one row and fail.
            EformOrgMap para = new EformOrgMap();
            para.setOrgIdentity(dto.getOrgIdentity());
            para.setFormViewId(dto.getFormViewId());
            List<EformOrgMap> list = selectList(para);
            if (list != null && list.size() > 0) {
                // The catch below catches this exception and rethrows it as a new DaoException
                // with the same message, so callers see the duplicate text as the error message.
                throw new DaoException("该表单在所选组织下已经存在，不可重复共享！");
            }
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
            // The id, whether generated or supplied, is returned only after the row has been
            // inserted and the audit log written.
            dao.insert(dto);
            SysLogUtil.log4Insert(dto);
            return id;
        } catch (Exception e) {
            LOGGER.error("insertEformComponentExportLog：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }


    @Override
    public int deleteByPrimaryKey(final String id)
            throws DaoException {
        return dao.deleteByPrimaryKey(id);
    }

    @Override
    public int deleteByFormViewId(final String formViewId)
            throws DaoException {
        return dao.deleteByFormViewId(formViewId);
    }

    @Override
    public int deleteByComponentId(final String componentId)
            throws DaoException {
        return dao.deleteByComponentId(componentId);
    }

    @Override
    public EformOrgMap selectByPrimaryKey(final String id) {
        return dao.selectByPrimaryKey(id);
    }

    @Override
    public List<EformOrgMap> selectList(EformOrgMap record) {
        return dao.selectList(record);
    }


}
