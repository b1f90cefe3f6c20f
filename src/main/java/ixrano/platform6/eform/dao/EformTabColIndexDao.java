/*
 * MyBatis repository for EformTabColIndex entities: by-id lookup and delete, insert and update
 * returning int results, plus filtered lookups through selectList and the Page-returning
 * searchByPage.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabColIndex;

import java.util.List;

@MyBatisRepository
public interface EformTabColIndexDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTabColIndex entity);

    EformTabColIndex selectByPrimaryKey(String id);

    int update(EformTabColIndex entity);

    List<EformTabColIndex> selectList(EformTabColIndex entity);

    Page<EformTabColIndex> searchByPage(EformTabColIndex entity);

}
