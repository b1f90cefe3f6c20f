/*
 * Mapper interface for EformTabColSearch rows, offering primary-key delete and select, entity
 * insert and update, and filtered queries as either a plain List or a pagehelper Page.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabColSearch;

import java.util.List;

@MyBatisRepository
public interface EformTabColSearchDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTabColSearch entity);

    EformTabColSearch selectByPrimaryKey(String id);

    int update(EformTabColSearch entity);

    List<EformTabColSearch> selectList(EformTabColSearch entity);

    Page<EformTabColSearch> searchByPage(EformTabColSearch entity);

}
