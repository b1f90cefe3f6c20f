package ixrano.platform6.eformbpms.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eformbpms.dto.EformViewColumnInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisRepository
public interface EformViewColumnInfoDao {
    /**
     * 分页查询列表
     *
     * @param eformViewColumnInfoDTO 查询参数
     * @param orderBy 排序字段
     * @return 结果集
     */
    Page<EformViewColumnInfo> searchEformViewColumnInfoByPage(@Param("bean")EformViewColumnInfo eformViewColumnInfoDTO, @Param("P_OrderBy")String orderBy);

    /**
     * 分页条件使用或者进行动态生成
     */
    Page<EformViewColumnInfo> searchEformViewColumnInfoByPageOr(@Param("bean")EformViewColumnInfo eformViewColumnInfoDTO, @Param("P_OrderBy")String orderBy);

    /**
     * 查询列表
     *
     * @param eformViewColumnInfoDTO 查询参数
     * @return 结果集
     */
    List<EformViewColumnInfo> searchEformViewColumnInfo(EformViewColumnInfo eformViewColumnInfoDTO);

    /**
     * 根据主键查询
     *
     * @param id 主键
     * @return 记录数据
     */
    EformViewColumnInfo findEformViewColumnInfoById(String id);

    /**
     * 添加
     *
     * @param eformViewColumnInfoDTO 记录实体
     * @return 影响记录数
     */
    int insertEformViewColumnInfo(EformViewColumnInfo eformViewColumnInfoDTO);

    /**
     * 插入列表
     *
     * @param eformViewColumnInfoDTOList 记录实体列表
     * @return 影响记录数
     */
    int insertEformViewColumnInfoList(List<EformViewColumnInfo> eformViewColumnInfoDTOList);

    /**
     * 更新（不为null字段）
     *
     * @param eformViewColumnInfoDTO 记录实体
     * @return 影响记录数
     */
    int updateEformViewColumnInfoSensitive(EformViewColumnInfo eformViewColumnInfoDTO);

    /**
     * 更新（所有字段）
     *
     * @param eformViewColumnInfoDTO 记录实体
     * @return 影响记录数
     */
    int updateEformViewColumnInfoAll(EformViewColumnInfo eformViewColumnInfoDTO);

    /**
     * 批量更新
     *
     * @param eformViewColumnInfoDTOList 记录实体列表
     * @return 影响记录数
     */
    int updateEformViewColumnInfoList(@Param("dtoList") List<EformViewColumnInfo> eformViewColumnInfoDTOList);

    /**
     * 根据主键删除记录
     *
     * @param id 主键
     * @return 影响记录数
     */
    int deleteEformViewColumnInfoById(String id);

    /**
     * 根据主键列表删除记录
     *
     * @param ids 主键列表
     * @return 影响记录数
     */
    int deleteEformViewColumnInfoList(List<String> ids);

    /**
     * Deletes every column row whose viewInfoId equals viewId, the cascade step when a view is
     * removed.
     */
    int deleteEformViewColumnInfoByViewInfoId(String viewId);

    /**
     * The only method here that declares a checked Exception, so callers must handle it. It is
     * named for removing the view together with its datagrid and column rows.
     */
    int deleteEformViewAndDatagridAndColumn(String viewId) throws Exception;

}
