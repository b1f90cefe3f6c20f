/*
 * Keeps table-template link records through one DAO. Reads run in read-only transactions. An
 * insert always assigns a fresh id, replacing any id the caller set, and stamps system properties
 * before writing. An update stamps its system properties and then updates. Records can be deleted
 * by primary key or all at once by table id.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.eform.dao.EformTabTableTempletDao;
import ixrano.platform6.eform.dto.EformTabTableTemplet;
import ixrano.platform6.eform.service.IEformTabTableTempletService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EformTabTableTempletServiceImpl implements IEformTabTableTempletService {

    private static final Logger logger = LoggerFactory.getLogger(EformTabTableTempletServiceImpl.class);

    @Autowired
    private EformTabTableTempletDao dao;

    /**
     * 根据查询对象获取表模板关联信息
     *
     * @param entity 查询对象
     * @return 表集合
     */
    @Override
    @Transactional(readOnly = true)
    public List<EformTabTableTemplet> selectList(EformTabTableTemplet entity) {
        return dao.selectList(entity);
    }

    /**
     * 根据主键查询表信息
     *
     * @param id id
     * @return EformTabTableTemplet表模板关联信息
     */
    @Override
    @Transactional(readOnly = true)
    public EformTabTableTemplet get(String id) {
        return dao.selectByPrimaryKey(id);
    }

    /**
     * <添加对象>
     *
     * @param dto 表模板关联信息
     * @return 主键
     */
    @Override
    @Transactional
    public String insert(EformTabTableTemplet dto) throws Exception {
        try {
            // Unlike the form and column inserts, a caller-supplied id is always replaced by this
            // new one.
            String id = ComUtil.getId();
            //设置id
            dto.setId(id);

            // Stamping comes before the insert so that the system fields are written with the row.
            PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
            dao.insert(dto);
            return id;
        } catch (Exception e) {
            logger.error("新建表单出错出错：", e);
            throw e;
        }
    }

    /**
     * <更新EformTabTableTemplet内容>
     *
     * @param entity 表模板关联信息
     * @return 更新成功条数
     */
    @Override
    @Transactional
    public int update(EformTabTableTemplet entity) throws Exception {
        try {
            PojoUtil.setSysProperties(entity, PlatformConstant.OpType.update);
            // The DAO count is returned unchecked, so 0 means no row matched and is not an error.
            int count = dao.update(entity);
            return count;
        } catch (Exception e) {
            logger.error("更新表单出错出错：", e);
            throw e;
        }
    }

    /**
     * <删除EformTabTableTemplet>
     *
     * @param id 主键
     * @return 删除成功条数
     */
    @Override
    @Transactional
    public int delete(String id) throws Exception {
        try {
            // Deletes one link by primary key and returns the DAO count, logging and rethrowing
            // any failure.
            int count = dao.deleteByPrimaryKey(id);
            return count;
        } catch (Exception e) {
            logger.error("删除表单出错：", e);
            throw e;
        }
    }

    /**
     * <根据表id删除>
     *
     * @param tableId 表id
     * @return 删除成功条数
     */
    @Override
    public int deleteByTableId(String tableId) {
        // Removes every link of the table in one DAO call, outside any annotated transaction.
        return dao.deleteByTableId(tableId);
    }
}
