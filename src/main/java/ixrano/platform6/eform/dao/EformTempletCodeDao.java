/*
 * MyBatis mapper contract for template-to-form link records: delete, insert, fetch and update by
 * string key, plus a list and a paged search that each take an EformTempletCode as their search
 * argument.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTempletCode;

import java.util.List;

/**
 * 表单模板表单ID、模板ID关联关系
 *
 */
@MyBatisRepository
public interface EformTempletCodeDao {
    int deleteByPrimaryKey(String id);

    int insert(EformTempletCode record);

    EformTempletCode selectByPrimaryKey(String id);

    int update(EformTempletCode record);

    Page<EformTempletCode> searchByPage(EformTempletCode search);

    List<EformTempletCode> selectList(EformTempletCode search);
}
