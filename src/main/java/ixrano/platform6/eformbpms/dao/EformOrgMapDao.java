package ixrano.platform6.eformbpms.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.eformbpms.dto.EformOrgMap;

import java.util.List;

/**
 *EformOrgMapDao
 * 
 */
@MyBatisRepository
public interface EformOrgMapDao{
	/**
     *
     * 名        称: insert
     * 功        能: 添加
     * 输入参数:@param formModel
     * 输入参数:@return
     * 输 出 值: int
     *
     */
    public int insert(EformOrgMap formModel);
    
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
     * deleteByFormViewId
     * 功        能: 根据表单id删除
     * @param formViewId
     * @return
     *
     */
    public int deleteByFormViewId(String formViewId);
    /**
     * deleteByComponentId
     * 功        能: 根据组件id删除
     * @param componentId
     * @return
     *
     */
    public int deleteByComponentId(String componentId);
    
    
    /**
     *
     * 名        称: selectByPrimaryKey
     * 功        能: 查询
     * 输入参数:@param id
     * 输入参数:@return
     * 输 出 值: EformOrgMap
     *
     */
    public EformOrgMap selectByPrimaryKey(String id);

    /**
     *
     * selectList
     * 功        能: 查询
     * @param cmfOrgMap
     * @return
     *
     */
    public List<EformOrgMap> selectList(EformOrgMap cmfOrgMap);}
