package ixrano.platform6.eform.service;

import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.eform.dto.EformTempletInfo;
import ixrano.platform6.eform.dto.TreeGridNode;

import java.util.List;
import java.util.Map;

/**
 * 表单模板设计service接口
 */
public interface EformTempletService {

    /**
     * 关键字搜索 返回树形结构
     * @param keyword
     * @param parentId
     * @param searchLevel
     * @return
     */
    List<TreeNode> getTempletTree(String keyword, String parentId, int searchLevel);

    /**
     * 保存表单模板信息
     * @param eformTempletInfo
     * @return
     */
    String insertEformTempletInfo(EformTempletInfo eformTempletInfo) throws DaoException;

    /**
     * 删除指定的一条表单模板信息
     * @param id
     */
    void deleteEformTempletInfoById(String id) throws DaoException;

    /**
     * 查找指定的表单模板信息
     * @param id
     * @return
     */
    EformTempletInfo getEformTempletInfoById(String id)  throws DaoException;

    /**
     * 修改表单模板信息
     * @param eformTempletInfo
     */
    public void updateEformTempletInfo(EformTempletInfo eformTempletInfo) throws DaoException;

    /**
     * 根据父ID获取所有EformTempletInfo信息
     * @param parentId
     * @param templetType
     * @return
     */
    List<EformTempletInfo> getEformTempletInfoByParentId(String parentId, String templetType) throws DaoException;

    /**
     * 搜索 获取搜索关键字的子节点树形结构
     * @param keyword
     * @param parentId
     * @param topResult
     */
    void getSearchTreeNode(String keyword, String parentId, Map<String, TreeNode> topResult);

    /**
     * 搜索 给TreeGrid 返回树形结构
     * @param keyword
     * @param parentId
     * @param searchLevel
     * @param templetType
     * @return
     */
    List<TreeGridNode> getTempletTreeGrid(String keyword, String parentId, int searchLevel, String templetType);

    /**
     * 判断模板是否已关联表(激活)
     * @param templetIdSet
     * @return
     */
    List<String> doCheckTempletUsed(String[] templetIdSet);

    /**
     * 根据传入的搜索关键字 获取关键字子节点树形结构 供TreeGrid 使用
     * @param keyword
     * @param parentId
     * @param templetType
     * @param topResult
     */
    void getSearchTreeGridNode(String keyword, String parentId, String templetType, Map<String, TreeGridNode> topResult);

}
