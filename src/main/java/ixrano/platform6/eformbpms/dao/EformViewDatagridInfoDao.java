package ixrano.platform6.eformbpms.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eformbpms.dto.EformViewDatagridInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisRepository
public interface EformViewDatagridInfoDao {
    /**
     * 分页查询列表
     *
     * @param eformViewDatagridInfoDTO 查询参数
     * @param orderBy 排序字段
     * @return 结果集
     */
    Page<EformViewDatagridInfo> searchEformViewDatagridInfoByPage(@Param("bean")EformViewDatagridInfo eformViewDatagridInfoDTO, @Param("P_OrderBy")String orderBy);

    /**
     * 分页条件使用或者进行动态生成
     */
    Page<EformViewDatagridInfo> searchEformViewDatagridInfoByPageOr(@Param("bean")EformViewDatagridInfo eformViewDatagridInfoDTO, @Param("P_OrderBy")String orderBy);

    /**
     * 查询列表
     *
     * @param eformViewDatagridInfoDTO 查询参数
     * @return 结果集
     */
    List<EformViewDatagridInfo> searchEformViewDatagridInfo(EformViewDatagridInfo eformViewDatagridInfoDTO);

    /**
     * 根据主键查询
     *
     * @param id 主键
     * @return 记录数据
     */
    EformViewDatagridInfo findEformViewDatagridInfoById(String id);

    /**
     * 添加
     *
     * @param eformViewDatagridInfoDTO 记录实体
     * @return 影响记录数
     */
    int insertEformViewDatagridInfo(EformViewDatagridInfo eformViewDatagridInfoDTO);

    /**
     * 插入列表
     *
     * @param eformViewDatagridInfoDTOList 记录实体列表
     * @return 影响记录数
     */
    int insertEformViewDatagridInfoList(List<EformViewDatagridInfo> eformViewDatagridInfoDTOList);

    /**
     * 更新（不为null字段）
     *
     * @param eformViewDatagridInfoDTO 记录实体
     * @return 影响记录数
     */
    int updateEformViewDatagridInfoSensitive(EformViewDatagridInfo eformViewDatagridInfoDTO);

    /**
     * 更新（所有字段）
     *
     * @param eformViewDatagridInfoDTO 记录实体
     * @return 影响记录数
     */
    int updateEformViewDatagridInfoAll(EformViewDatagridInfo eformViewDatagridInfoDTO);

    /**
     * 批量更新
     *
     * @param eformViewDatagridInfoDTOList 记录实体列表
     * @return 影响记录数
     */
    int updateEformViewDatagridInfoList(@Param("dtoList")List<EformViewDatagridInfo> eformViewDatagridInfoDTOList);

    /**
     * 根据主键删除记录
     *
     * @param id 主键
     * @return 影响记录数
     */
    int deleteEformViewDatagridInfoById(String id);

    /**
     * 根据主键列表删除记录
     *
     * @param ids 主键列表
     * @return 影响记录数
     */
    int deleteEformViewDatagridInfoList(List<String> ids);

    /**
     * Deletes all datagrid rows linked to viewId through viewInfoId.
     */
    int deleteEformViewDatagridInfoByViewInfoId(String viewId);
}
