/*
 * MyBatis mapper for EformTabColConfigGroup records, giving single-row access by string id, insert
 * and update from an entity, and entity-filtered queries returned either as a List or as a
 * pagehelper Page.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabColConfigGroup;

import java.util.List;

@MyBatisRepository
public interface EformTabColConfigGroupDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTabColConfigGroup entity);

    EformTabColConfigGroup selectByPrimaryKey(String id);

    int update(EformTabColConfigGroup entity);

    List<EformTabColConfigGroup> selectList(EformTabColConfigGroup entity);

    Page<EformTabColConfigGroup> searchByPage(EformTabColConfigGroup entity);

}
