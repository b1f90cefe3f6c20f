/*
 * MyBatis repository for EformTabColSort rows: string-id delete and lookup, whole-entity insert
 * and update, and example-entity filtering through both a List query and a paged one.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabColSort;

import java.util.List;

@MyBatisRepository
public interface EformTabColSortDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTabColSort entity);

    EformTabColSort selectByPrimaryKey(String id);

    int update(EformTabColSort entity);

    List<EformTabColSort> selectList(EformTabColSort entity);

    Page<EformTabColSort> searchByPage(EformTabColSort entity);

}
