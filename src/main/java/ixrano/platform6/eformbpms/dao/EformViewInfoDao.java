package ixrano.platform6.eformbpms.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eformbpms.dto.EformViewInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 
 * !表单模型库视图方法
 *
 */
@MyBatisRepository
public interface EformViewInfoDao {
    
    /**
     * <p>
     * 名称： searchEformViewInfoByPage
     * </p>
     * <p>
     * 功能：分页搜索(参数与条件为AND方式)
     * </p>
     * 输入参数 :@param bean
     * 输入参数 :@param P_OrderBy
     * 输入参数 :@return
     */
    public Page<EformViewInfo> searchEformViewInfoByPage(@Param("bean")  EformViewInfo bean
    , @Param("P_OrderBy") String P_OrderBy);
    
    /**
     * <p>
     * 名称： searchEformViewInfoByPageOr
     * </p>
     * <p>
     * 功能：分页搜索(参数与条件为OR方式)
     * </p>
     * 输入参数: @param bean
     * 输入参数: @param P_OrderBy
     */
    public Page<EformViewInfo> searchEformViewInfoByPageOr(@Param("bean") EformViewInfo bean
    , @Param("P_OrderBy") String P_OrderBy);
    
    /**
     * <p>
     * 名称： searchEformViewInfo
     * </p>
     * <p>
     * 功能：查询对象(参数为等于，多个条件为AND方式)
     * </p>
     * 输入参数: @param bean
     */
    public List<EformViewInfo> searchEformViewInfo (EformViewInfo bean);
    
    /**
     * <p>
     * 名称： findEformViewInfoById
     * </p>
     * <p>
     * 功能： 根据主键查找一条记录
     * </p>
     * 输入参数 :id
     */
    public EformViewInfo findEformViewInfoById(String id);
    
    /**
     * <p>
     * 名称： insertEformViewInfo
     * </p>
     * <p>
     * 功能：插入
     * </p>
     * 输入参数 :@param viewInfo
     */
    public int insertEformViewInfo(EformViewInfo viewInfo);

    /**
     * <p>
     * 名称： insertEformViewInfoList
     * </p>
     * <p>
     * 功能：插入对象列表
     * </p>
     * 输入参数: @param dtoList
     */
    public int insertEformViewInfoList(List<EformViewInfo> dtoList);
    /**
     * <p>
     * 名称： updateEformViewInfoSensitive
     * </p>
     * <p>
     * 功能：更新(对象中不为NULL的字段修改)
     * </p>
     * 输入参数 :@param viewInfo
     */
    public int updateEformViewInfoSensitive (EformViewInfo viewInfo);
    
    /**
     * <p>
     * 名称： updateEformViewInfoAll
     * </p>
     * <p>
     * 功能：更新(对象中所有字段修改)
     * </p>
     * 输入参数 :@param viewInfo
     */
    public int updateEformViewInfoAll (EformViewInfo viewInfo);
    
    /**
     * <p>
     * 名称： updateEformViewInfoList
     * </p>
     * <p>
     * 功能：更新对象列表
     * </p>
     * 输入参数 :@param dtoList
     */
    public int updateEformViewInfoList(@Param("dtoList") List<EformViewInfo> dtoList);
    
    /**
     * <p>
     * 名称： deleteEformViewInfoById
     * </p>
     * <p>
     * 功能：删除一条记录根据主键
     * </p>
     * 输入参数: @param id
     */
    public int deleteEformViewInfoById (String id);
    
    /**
     * <p>
     * 名称： deleteEformViewInfoList
     * </p>
     * <p>
     * 功能：删除一条或多条记录根据主键List
     * </p>
     * 输入参数: @param idList
     */
    public int deleteEformViewInfoList (List<String> idList);
    
    /**
     * <p>
     * 名称： getEformViewInfoCount
     * </p>
     * <p>
     * 功能：获取总记录数(参数为等于，多个条件为AND方式)
     * </p>
     * 输入参数: @param bean
     */
    public int getEformViewInfoCount (EformViewInfo bean);
    /**
     * <p>
     * 名称： selectList
     * </p>
     * <p>
     * 功能：查询对象列表
     * </p>
     * 输入参数: @param bean
     */
    List<EformViewInfo> selectList(EformViewInfo bean);
    /**
     * <p>
     * 名称： searchList
     * </p>
     * <p>
     * 功能：简单搜索
     * </p>
     * 输入参数: @param searchParm
     * 输入参数: @param orgId
     */
    List<EformViewInfo> searchList(@Param("searchParm") String searchParm, @Param("orgId") String orgId);
}
