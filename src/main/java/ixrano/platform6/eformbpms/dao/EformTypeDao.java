package ixrano.platform6.eformbpms.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.eformbpms.dto.EformType;

import java.util.List;

/**
 *EformTypeDao
 * 
 */
@MyBatisRepository
public interface EformTypeDao{
	/**
     *
     * 名        称: insert
     * 功        能: 添加
     * 输入参数:@param eformType
     * 输入参数:@return
     * 输 出 值: int
     *
     */
    public int insert(EformType eformType);
    

    /**
     * Counts EformType rows matching the filled fields of the given object; it sits between insert
     * and delete with no doc block of its own. It returns an int count, so callers can test for
     * zero before inserting or deleting.
     */
    public int getCount(EformType eformType);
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
     * 输入参数:@param eformType
     * 输入参数:@return
     * 输 出 值: int
     *
     */
    public int update(EformType eformType);

    /**
     *
     * 名        称: selectByPrimaryKey
     * 功        能: 查询
     * 输入参数:@param id
     * 输入参数:@return
     * 输 出 值: EformType
     *
     */
    public EformType selectByPrimaryKey(String id);

    /**
     *
     * selectList
     * 功        能: 查询
     * @param eformType
     * @return
     *
     */
    public List<EformType> selectList(EformType eformType);}
