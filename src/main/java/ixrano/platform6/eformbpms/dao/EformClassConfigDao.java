package ixrano.platform6.eformbpms.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.sfn.intercept.SelfDefined;
import ixrano.platform6.eformbpms.dto.EformClassConfig;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for EformClassConfig records. The paged searches bind the filter object as
 * "bean", the self-defined conditions as "sfnConditions" and the sort clause as "P_OrderBy", so
 * those names must match the mapping statements. The plain search, find, insert, update and delete
 * methods take one unnamed argument. The paged and list searches differ only in joining the bean's
 * fields with AND or with OR.
 */
@MyBatisRepository
public interface EformClassConfigDao
{

    /**
     * 
     * 名    称: searchEformClassConfigByPage
     * 功    能: 分页搜索EformClassConfig 参数 and条件
     * 输入参数: @param classconfig
     * 输入参数: @param sfnConditions
     * 输入参数: @param P_OrderBy
     * 输入参数: @return
     * 输 出 值: Page
     *
     */
    public Page<EformClassConfig> searchEformClassConfigByPage(@Param("bean") EformClassConfig classconfig,
            @Param("sfnConditions") SelfDefined sfnConditions,@Param("P_OrderBy") String P_OrderBy);

    /**
     * 
     * 名    称: searchEformClassConfigByPageOr
     * 功    能: 分页搜索EformClassConfig 参数 or条件
     * 输入参数: @param classconfig
     * 输入参数: @param sfnConditions
     * 输入参数: @param P_OrderBy
     * 输入参数: @return
     * 输 出 值: Page
     *
     */
    public Page<EformClassConfig> searchEformClassConfigByPageOr(@Param("bean") EformClassConfig classconfig,
            @Param("sfnConditions") SelfDefined sfnConditions,@Param("P_OrderBy") String P_OrderBy);

    /**
     * 
     * 名    称: searchEformClassConfig
     * 功    能: 搜索EformClassConfig 参数 and 条件
     * 输入参数: @param classconfig
     * 输入参数: @return
     * 输 出 值: List
     *
     */
    public List<EformClassConfig> searchEformClassConfig(EformClassConfig classconfig);

    /**
     * 
     * 名    称: findEformClassConfigById
     * 功    能: 获取记录信息
     * 输入参数: @param id
     * 输入参数: @return
     * 输 出 值: EformClassConfig
     *
     */
    public EformClassConfig findEformClassConfigById(String id);

    /**
     * 
     * 名    称: insertEformClassConfig
     * 功    能: 插入
     * 输入参数: @param classconfig
     * 输入参数: @return
     * 输 出 值: int
     *
     */
    public int insertEformClassConfig(EformClassConfig classconfig);

    /**
     * 
     * 名    称: updateEformClassConfig
     * 功    能: 修改
     * 输入参数: @param classconfig
     * 输入参数: @return
     * 输 出 值: int
     *
     */
    public int updateEformClassConfig(EformClassConfig classconfig);

    /**
     * 
     * 名    称: deleteEformClassConfigById
     * 功    能: 删除
     * 输入参数: @param id
     * 输入参数: @return
     * 输 出 值: int
     *
     */
    public int deleteEformClassConfigById(String id);

}
