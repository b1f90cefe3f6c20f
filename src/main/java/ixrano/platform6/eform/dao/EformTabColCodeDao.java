/*
 * MyBatis repository interface for EformTabColCode rows: delete and select by string primary key,
 * insert and update taking a whole entity, and list or paged queries filtered by an example
 * entity.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabColCode;

import java.util.List;

@MyBatisRepository
public interface EformTabColCodeDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTabColCode entity);

    EformTabColCode selectByPrimaryKey(String id);

    int update(EformTabColCode entity);

    List<EformTabColCode> selectList(EformTabColCode entity);

    Page<EformTabColCode> searchByPage(EformTabColCode entity);

}
