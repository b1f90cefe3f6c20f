/*
 * MyBatis repository for EformTabMarco rows, with two insert and two update variants, lookup and
 * delete by string id, an example-filtered list and an unfiltered selectAll; unlike its sibling
 * mappers it has no paged query.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.eform.dto.EformTabMarco;

import java.util.List;

@MyBatisRepository
public interface EformTabMarcoDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTabMarco entity);

    int insertSelective(EformTabMarco entity);

    EformTabMarco selectByPrimaryKey(String id);

    int updateByPrimaryKeySelective(EformTabMarco entity);

    int updateByPrimaryKey(EformTabMarco entity);

    List<EformTabMarco> selectList(EformTabMarco entity);

    List<EformTabMarco> selectAll();

}
