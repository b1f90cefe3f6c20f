/*
 * MyBatis mapper contract for per-version template field records: delete, insert, fetch and update
 * by string key, plus a list and a paged search that each take an EformTempletField as their
 * search argument.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTempletField;

import java.util.List;

/**
 * 表单模板各个版本配置的字段，ID、模板ID、表单ID、版本、各个字段之间的关联关系
 *
 */
@MyBatisRepository
public interface EformTempletFieldDao {
    int deleteByPrimaryKey(String id);

    int insert(EformTempletField record);

    EformTempletField selectByPrimaryKey(String id);

    int update(EformTempletField record);

    List<EformTempletField> selectList(EformTempletField search);

    Page<EformTempletField> searchByPage(EformTempletField search);

}
