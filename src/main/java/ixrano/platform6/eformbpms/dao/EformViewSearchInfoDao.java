package ixrano.platform6.eformbpms.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eformbpms.dto.EformViewSearchInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisRepository
public interface EformViewSearchInfoDao {
    /**
     * 分页查询列表
     *
     * @param eformViewSearchInfoDTO 查询参数
     * @param orderBy 排序字段
     * @return 结果集
     */
    Page<EformViewSearchInfo> searchEformViewSearchInfoByPage(@Param("bean")EformViewSearchInfo eformViewSearchInfoDTO, @Param("P_OrderBy")String orderBy);

    /**
     * 分页条件使用或者进行动态生成
     */
    Page<EformViewSearchInfo> searchEformViewSearchInfoByPageOr(@Param("bean")EformViewSearchInfo eformViewSearchInfoDTO, @Param("P_OrderBy")String orderBy);

    /**
     * 查询列表
     *
     * @param eformViewSearchInfoDTO 查询参数
     * @return 结果集
     */
    List<EformViewSearchInfo> searchEformViewSearchInfo(EformViewSearchInfo eformViewSearchInfoDTO);

    /**
     * 根据主键查询
     *
     * @param id 主键
     * @return 记录数据
     */
    EformViewSearchInfo findEformViewSearchInfoById(String id);

    /**
     * 添加
     *
     * @param eformViewSearchInfoDTO 记录实体
     * @return 影响记录数
     */
    int insertEformViewSearchInfo(EformViewSearchInfo eformViewSearchInfoDTO);

    /**
     * 插入列表
     *
     * @param eformViewSearchInfoDTOList 记录实体列表
     * @return 影响记录数
     */
    int insertEformViewSearchInfoList(List<EformViewSearchInfo> eformViewSearchInfoDTOList);

    /**
     * 更新（不为null字段）
     *
     * @param eformViewSearchInfoDTO 记录实体
     * @return 影响记录数
     */
    int updateEformViewSearchInfoSensitive(EformViewSearchInfo eformViewSearchInfoDTO);

    /**
     * 更新（所有字段）
     *
     * @param eformViewSearchInfoDTO 记录实体
     * @return 影响记录数
     */
    int updateEformViewSearchInfoAll(EformViewSearchInfo eformViewSearchInfoDTO);

    /**
     * 批量更新
     *
     * @param eformViewSearchInfoDTOList 记录实体列表
     * @return 影响记录数
     */
    int updateEformViewSearchInfoList(@Param("dtoList")List<EformViewSearchInfo> eformViewSearchInfoDTOList);

    /**
     * 根据主键删除记录
     *
     * @param id 主键
     * @return 影响记录数
     */
    int deleteEformViewSearchInfoById(String id);

    /**
     * 根据主键列表删除记录
     *
     * @param ids 主键列表
     * @return 影响记录数
     */
    int deleteEformViewSearchInfoList(List<String> ids);

    /**
     * Deletes all search rows linked to viewId through viewInfoId, the same cascade step as the
     * column and datagrid mappers.
     */
    int deleteEformViewSearchInfoByViewInfoId(String viewId);
}
