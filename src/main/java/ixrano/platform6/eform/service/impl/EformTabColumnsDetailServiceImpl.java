/*
 * Reads, inserts, updates and deletes column-detail records through one DAO. An insert always gets
 * a fresh id from ComUtil and has its system properties stamped before insertSelective runs. The
 * sensitive update loads the stored row and merges the incoming object with it through
 * PojoUtil.copyProperties, then writes the stored object back. It fails when no row changes.
 * Deleting by column id lists the matching details and removes each one through the single-id
 * delete, which rejects empty ids. The id lookup and the id delete log DAO failures and rethrow
 * them as DaoException.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.eform.dao.EformTabColumnsDetailDao;
import ixrano.platform6.eform.dto.EformTabColumnsDetail;
import ixrano.platform6.eform.service.IEformTabColumnsDetailService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <表单表字段明细接口实现>
 */
@Service
public class EformTabColumnsDetailServiceImpl implements IEformTabColumnsDetailService {

    private static final Logger logger = LoggerFactory.getLogger(EformTabColumnsDetailServiceImpl.class);
    @Autowired
    private EformTabColumnsDetailDao dao;


    /**
     * <根据主键查询>
     *
     * @param id id
     * @return EformTabColumnsDetail
     */
    @Override
    public EformTabColumnsDetail queryEformTabColumnsDetailByPrimaryKey(String id) {
        try {
            EformTabColumnsDetail dto=dao.selectByPrimaryKey(id);
            return dto;
        } catch (Exception e) {
            logger.error("searchEformTabColumnsDetail出错：", e);
            // The DaoException has an empty message, but it keeps the original exception as its
            // cause, so the log entry above and the stack trace still show the real failure.
            throw new DaoException("",e);
        }
    }

    /**
     * <根据实体字段查询>
     *
     * @param record record字段
     */
    @Override
    public List<EformTabColumnsDetail> selectList(EformTabColumnsDetail record) throws DaoException{
        // There is no try/catch here, so any exception from the DAO reaches the caller as it is,
        // without being logged.
        List<EformTabColumnsDetail> selectList = dao.selectList(record);
        return selectList;
    }

    /**
     * <根据字段id删除>
     *
     * @param colId 字段id
     */
    @Override
    public void deleteBycolumnsId(String colId) throws DaoException{
        // A probe object with only columnId set acts as the query filter, so every detail of that
        // column is matched.
        EformTabColumnsDetail record =new EformTabColumnsDetail();
        record.setColumnId(colId);
        List<EformTabColumnsDetail> selectList = selectList(record);
        // An empty result deletes nothing. Each row is deleted by a separate call, and a row with
        // an empty id throws a DaoException that stops the loop after the earlier rows are already
        // gone.
        for (EformTabColumnsDetail detai:selectList){
            deleteEformTabColumnsDetailById(detai.getId());
        }
    }

    /**
     * <添加对象>
     * 
     * @param dto EformTabColumnsDetail
     * @return id
     */
    @Override
    public String insertEformTabColumnsDetail(EformTabColumnsDetail dto) {
        // The id is always overwritten, even when the caller already set one on the dto.
        String id = ComUtil.getId();
        dto.setId(id);

        // Stamping has to happen before insertSelective so that the system fields are part of the
        // written row.
        PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
        dao.insertSelective(dto);
        return id;
    }


    /**
     * <敏感字段更新EformTabColumnsDetail>
     * 
     * @param dto EformTabColumnsDetail
     * @return 更新成功条数
     */
    @Override
    public int updateEformTabColumnsDetailSensitive(EformTabColumnsDetail dto) throws Exception {
        EformTabColumnsDetail old = this.findById(dto.getId());
        // The dto is stamped before the merge, so its update-time system fields go into the object
        // that is written.
        PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
        PojoUtil.copyProperties(old, dto, true);
        int count = dao.updateByPrimaryKeySelective(old);
        // A count of zero means no row matched the id, and that is reported as an error instead of
        // being returned as 0.
        if(count==0){
            throw new DaoException("数据失效，请从新更新");
        }
        return count;
    }

    /**
     * <根据表单id删除>
     *
     * @param tabFormId 根据表单id
     * @return 删除成功条数
     */
    @Override
    public int deleteByTabFormId(String tabFormId) throws Exception {
        return dao.deleteByTabFormId(tabFormId);
    }

    /**
     * <删除EformTabColumnsDetail>
     * 
     * @param id 参数主键
     * @throws DaoException
     */
    @Override
    public int deleteEformTabColumnsDetailById(String id) throws DaoException{
        // StringUtils.isEmpty covers both null and "", so neither reaches the DAO.
        if (StringUtils.isEmpty(id)) {
            throw new DaoException("删除失败！传入的参数主键为null");
        }
        try {
            return dao.deleteByPrimaryKey(id);
        } catch (Exception e) {
            logger.error("deleteEformTabColumnsDetail出错：", e);
            throw new DaoException("",e);
        }
    }


    /**
     * <批量删除EformTabColumnsDetailByIds>
     * 
     * @param ids 参数主键
     * @return 删除成功条数
     */
    @Override
    public int deleteEformTabColumnsDetailByIds(String[] ids) {
        // The result counts the ids that were processed, not the rows deleted. For example, ids
        // {"a","b"} where "b" matches no row still returns 2. An empty id throws and ends the
        // loop.
        int result = 0;
        for (String id : ids) {
            deleteEformTabColumnsDetailById(id);
            result++;
        }
        return result;
    }


    /**
     * <查询EformTabColumnsDetail>
     * 
     * @param id
     * 参数主键
     * @return EformTabColumnsDetail
     */
    private EformTabColumnsDetail findById(String id) {
        try {
            EformTabColumnsDetail dto=dao.selectByPrimaryKey(id);
            return dto;
        } catch (DaoException e) {
            logger.error("findEformTabColumnsDetail出错：", e);
            throw e;
        }
    }


}
