/*
 * MyBatis mapper contract for the system-code records that templates reference: delete, insert,
 * fetch and update by string key, plus a list and a paged search that take an EformTempletSysCode
 * as their search argument.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTempletSysCode;

import java.util.List;

/**
 * 表单模板引用系统编码记录表，主要是表单模板引用的系统编码
 *
 */
@MyBatisRepository
public interface EformTempletSysCodeDao {
    int deleteByPrimaryKey(String id);

    int insert(EformTempletSysCode record);

    EformTempletSysCode selectByPrimaryKey(String id);

    int update(EformTempletSysCode record);

    List<EformTempletSysCode> selectList(EformTempletSysCode search);

    Page<EformTempletSysCode> searchByPage(EformTempletSysCode search);

}
