/*
 * Manages form records. Reads are read-only transactions, and inserts and updates stamp system
 * properties before writing. delete cascades in a fixed order: custom buttons of the form, its
 * column-detail layout records, a Redis column-attribute key, the table relations that target the
 * form, a Redis form-management key, and finally the form row itself. The form is loaded first
 * because its table id, form-info id and attribute08 are needed to build the two cache keys. Every
 * child record is removed one by one through its own service.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.eform.cache.RedisClient;
import ixrano.platform6.eform.dao.EformTabFormDao;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.dto.EformTabColumnsDetail;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eform.service.IEformTabColumnsDetailService;
import ixrano.platform6.eform.service.IEformTabFormService;
import ixrano.platform6.eform.service.IEformTableRelationService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EformTabFormServiceImpl implements IEformTabFormService {

    private static final Logger logger = LoggerFactory.getLogger(EformTabFormServiceImpl.class);

    @Autowired
    private EformTabFormDao dao;
    @Autowired
    private RedisClient redisClient;
    @Autowired
    private IEformTableRelationService eformTableRelationService;
    @Autowired
    private IEformTabColumnsDetailService eformTabColumnsDetailService;
    @Autowired
    private EformCustomButtonService eformCustomButtonService;

    @Override
    @Transactional(readOnly = true)
    public EformTabForm get(String id) {
        return dao.selectByPrimaryKey(id);
    }

    @Override
    @Transactional
    public String insert(EformTabForm dto) throws Exception {
        // As in the column insert, a caller-supplied non-null id is kept and returned, and only a
        // null id is replaced by a generated one.
        try {
            //id
            String id = ComUtil.getId();
            //设置id
            if (dto.getId() == null) {
                dto.setId(id);
            } else {
                id = dto.getId();
            }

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
    public int update(EformTabForm entity) throws Exception {
        try {

            PojoUtil.setSysProperties(entity, PlatformConstant.OpType.update);
            // The DAO row count is returned as it is, and 0 is not treated as an error.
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
            // The form is read before anything is deleted, because its fields are needed later to
            // build the Redis keys.
            EformTabForm tabForm = get(id);
            //删除自定义按钮
            EformCustomButton entity = new EformCustomButton();
            entity.setTabFormId(id);
            // Buttons are matched by tabFormId, and each one is deleted through the button service
            // by its own id.
            List<EformCustomButton> eformButtons = eformCustomButtonService.searchEformCustomButton(entity);
            for (EformCustomButton eformButton : eformButtons) {
                eformCustomButtonService.deleteEformCustomButtonById(eformButton.getId());
            }
            //删除布局信息
            EformTabColumnsDetail para = new EformTabColumnsDetail();
            para.setTabFormId(id);
            // Layout records are matched by tabFormId, so every column-detail row of this form is
            // removed.
            List<EformTabColumnsDetail> eformTabColumnsDetailList = eformTabColumnsDetailService.selectList(para);
            for (EformTabColumnsDetail eformTabColumnsDetail : eformTabColumnsDetailList) {
                eformTabColumnsDetailService.deleteEformTabColumnsDetailById(eformTabColumnsDetail.getId());
            }

            //清redis缓存 基本属性
            redisClient.delObjectByKey("platform6:eform:columnattr:" + tabForm.getTableId() + ":" + tabForm.getId()
                    + "*");
            //删除表关系
            EformTableRelation parm2 = new EformTableRelation();
            // Only relations whose targetId equals this form id are matched and removed.
            parm2.setTargetId(id);
            List<EformTableRelation> eformTableRelationList = eformTableRelationService.searchEformTableRelation(parm2);
            for (EformTableRelation eformTableRelation : eformTableRelationList) {
                eformTableRelationService.deleteEformTableRelationById(eformTableRelation.getId());
            }
            //清redis缓存 表单管理
            redisClient.delObjectByKey("platform6:eform:formtabform:" + tabForm.getEformFormInfoId() + ":"
                    + tabForm.getAttribute08());
            // The form row is deleted last, and only its count is returned. Buttons, details and
            // relations removed above are not counted.
            int count = dao.deleteByPrimaryKey(id);
            return count;
        } catch (Exception e) {
            logger.error("删除表单出错：", e);
            throw e;
        }
    }

    /**
     * <查询表单列表>
     *
     * @param record record
     * @return List<EformTabForm> 表单列表
     */
    @Override
    @Transactional(readOnly = true)
    public List<EformTabForm> selectList(EformTabForm record) {
        return dao.selectList(record);
    }

    @Override
    @Transactional
    public int deleteByEntity(EformTabForm record) throws Exception {
        try {
            // Deletes every form that matches the filled fields of record, and returns the DAO
            // count.
            int count = dao.deleteByEntity(record);
            return count;
        } catch (Exception e) {
            logger.error("删除表单出错：", e);
            throw e;
        }
    }

    @Override
    public List<EformTabForm> listversion(String id) {
        return dao.listversion(id);
    }

    @Override
    public void deleteByTableId(String id) {
        // Runs without a transaction annotation and discards the DAO result.
        dao.deleteByTableId(id);
    }

}
