package ixrano.platform6.eform.service;

import ixrano.platform6.eform.dto.EformTabTableTemplet;

import java.util.List;

/**
 * Links a custom table to form templates; RestEformTablesController rebuilds these links with
 * deleteByTableId followed by insert.
 */
public interface IEformTabTableTempletService {

    /**
     * 查询自定表关联表单模板（关联选择）
     * @param entity 自定表关联表单模板（关联选择）
     * @return List<EformTabTableTemplet>
     */
    List<EformTabTableTemplet> selectList(EformTabTableTemplet entity);

    /**
     * 根据主键查询一条数据
     * @param id
     * @return EformTabTableTemplet
     */
    EformTabTableTemplet get(String id);

    /**
     * 插入自定表关联表单模板（关联选择）
     * @param entity 自定表关联表单模板（关联选择）
     * @return 数据主键
     */
    String insert(EformTabTableTemplet entity) throws Exception;

    /**
     * 修改自定表关联表单模板（关联选择）
     * @param entity 自定表关联表单模板（关联选择）
     * @return 结果
     */
    int update(EformTabTableTemplet entity) throws Exception;

    /**
     * 根据主键删除一条数据记录数
     * @param id 主键
     * @return 结果
     */
    int delete(String id) throws Exception;

    /**
     * 根据表ID删除
     * @param tableId 表ID
     * @return 结果
     */
    int deleteByTableId(String tableId);
}
