/*
 * MyBatis mapper contract for template definition rows: the key-based delete, insert, fetch and
 * update work on one record, while the list and paged search take an EformTempletInfo as their
 * search argument.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTempletInfo;

import java.util.List;

/**
 * 表单模板定义表，主要是模板的名称、标识等
 *
 */
@MyBatisRepository
public interface EformTempletInfoDao {
    int deleteByPrimaryKey(String id);

    int insert(EformTempletInfo record);

    EformTempletInfo selectByPrimaryKey(String id);

    int update(EformTempletInfo record);

    Page<EformTempletInfo> searchByPage(EformTempletInfo info);

    List<EformTempletInfo> selectList(EformTempletInfo search);
}
