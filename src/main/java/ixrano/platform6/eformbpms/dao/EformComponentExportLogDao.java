package ixrano.platform6.eformbpms.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eformbpms.dto.EformComponentExportLog;

import org.apache.ibatis.annotations.Param;

/**
 *EformComponentExportLogDao
 *
 */
@MyBatisRepository
public interface EformComponentExportLogDao{

    /**
     *
     * insertEformComponentExportLog
     * @param bean
     * @return
     */
    public int insertEformComponentExportLog(EformComponentExportLog bean);

    /**
     *
     * deleteByComponentId
     * @param componentId
     * @return
     */
    public int deleteByComponentId(String componentId);

    /**
     *
     * searchExportLogByPage
     * @param bean
     * @param P_OrderBy
     * @return
     */
    public Page<EformComponentExportLog> searchExportLogByPage(
            @Param("bean") EformComponentExportLog bean, @Param("P_OrderBy") String P_OrderBy);

}
