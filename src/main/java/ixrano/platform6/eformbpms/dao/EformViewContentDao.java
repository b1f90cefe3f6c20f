package ixrano.platform6.eformbpms.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.eformbpms.dto.EformViewContent;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * !表单模型库方法
 */
@MyBatisRepository
public interface EformViewContentDao {
    
    /**
     * <p>
     * 名称： findEformViewContentById
     * </p>
     * <p>
     * 功能： 根据主键查找一条记录
     * </p>
     * 输入参数 :id
     */
    public EformViewContent findEformViewContentById (@Param("id") String id);
    
    /**
     * <p>
     * 名称： findEformViewContentByViewIdAndVersion
     * </p>
     * <p>
     * 功能： 根据视图ID和版本查找一条记录
     * </p>
     * 输入参数 :@param viewId
     * 输入参数 :@param viewVersion
     */
    public EformViewContent findEformViewContentByViewIdAndVersion (@Param("viewId") String viewId
                                                         , @Param("viewVersion") String viewVersion);
    
    /**
     * <p>
     * 名称： searchEformViewContent
     * </p>
     * <p>
     * 功能：查询对象(参数为等于，多个条件为AND方式)
     * </p>
     * 输入参数: @param viewContent
     */
    public List<EformViewContent> searchEformViewContent (EformViewContent viewContent);
    
    /**
     * <p>
     * 名称： insertEformViewContent
     * </p>
     * <p>
     * 功能：插入
     * </p>
     * 输入参数 :@param viewContent
     */
    public int insertEformViewContent(EformViewContent viewContent);

    /**
     * <p>
     * 名称： updateEformViewContentSensitive
     * </p>
     * <p>
     * 功能：更新(对象中不为NULL的字段修改)
     * </p>
     * 输入参数 :@param viewContent
     */
    public int updateEformViewContentSensitive (EformViewContent viewContent);
    
    /**
     * <p>
     * 名称： updateEformViewContentAll
     * </p>
     * <p>
     * 功能：更新(对象中所有字段修改)
     * </p>
     * 输入参数 :@param viewContent
     */
    public int updateEformViewContentAll (EformViewContent viewContent);
    
    /**
     * <p>
     * 名称： updateEformViewContentList
     * </p>
     * <p>
     * 功能：更新对象列表
     * </p>
     * 输入参数 :@param dtoList
     */
    public int updateEformViewContentList(@Param("dtoList") List<EformViewContent> dtoList);
    
    /**
     * <p>
     * 名称： deleteEformViewContentById
     * </p>
     * <p>
     * 功能：删除一条记录根据主键
     * </p>
     * 输入参数: @param id
     */
    public int deleteEformViewContentById (String id);
    
    /**
     * <p>
     * 名称： deleteEformViewContentList
     * </p>
     * <p>
     * 功能：删除一条或多条记录根据主键List
     * </p>
     * 输入参数: @param idList
     */
    public int deleteEformViewContentList (List<String> idList);
    
    /**
     * <p>
     * 名称： selectList
     * </p>
     * <p>
     * 功能：查询对象列表
     * </p>
     * 输入参数: @param bean
     */
    List<EformViewContent> selectList(EformViewContent bean);

}
