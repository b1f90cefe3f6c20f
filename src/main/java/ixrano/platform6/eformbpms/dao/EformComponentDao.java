package ixrano.platform6.eformbpms.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.sfn.intercept.SelfDefined;
import ixrano.platform6.eformbpms.dto.EformComponent;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 *EformComponentDao
 * 
 */
@MyBatisRepository
public interface EformComponentDao{
	/**
     *
     * 名        称: insert
     * 功        能: 添加
     * 输入参数:@param formModel
     * 输入参数:@return
     * 输 出 值: int
     *
     */
    public int insert(EformComponent formModel);
    
    /**
     *
     * 名        称: deleteByPrimaryKey
     * 功        能: 删除
     * 输入参数:@param id
     * 输入参数:@return
     * 输 出 值: int
     *
     */
    public int deleteByPrimaryKey(String id);
    
    
    /**
     *
     * 名        称: update
     * 功        能: 更新
     * 输入参数:@param formModel
     * 输入参数:@return
     * 输 出 值: int
     *
     */
    public int update(EformComponent formModel);
    /**
     * 
     * getCount
     * @param formModel
     * @return
     */
    public int getCount(EformComponent formModel);

    /**
     *
     * 名        称: selectByPrimaryKey
     * 功        能: 查询
     * 输入参数:@param id
     * 输入参数:@return
     * 输 出 值: EformComponent
     *
     */
    public EformComponent selectByPrimaryKey(String id);

    /**
     *
     * selectList
     * 功        能: 查询
     * @param formModel
     * @return
     *
     */
    public List<EformComponent> selectList(EformComponent formModel);
    
    /**
     * 
     * searchComponentByPage
     * @param bpmProcessModule
     * @param sfnConditions
     * @param P_OrderBy
     * @return
     */
    public Page<EformComponent> searchComponentByPage(
            @Param("bean") EformComponent bpmProcessModule,
            @Param("sfnConditions") SelfDefined sfnConditions,
            @Param("P_OrderBy") String P_OrderBy);
    
    /**
     * 
     * searchComponentByPageOr
     * @param bpmProcessModule
     * @param sfnConditions
     * @param P_OrderBy
     * @return
     */
    public Page<EformComponent> searchComponentByPageOr(
            @Param("bean") EformComponent bpmProcessModule,
            @Param("sfnConditions") SelfDefined sfnConditions,
            @Param("P_OrderBy") String P_OrderBy);
   
}
