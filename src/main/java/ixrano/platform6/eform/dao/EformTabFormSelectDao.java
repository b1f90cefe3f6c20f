/*
 * MyBatis mapper interface for EformTabFormSelect records: delete or select one row by string id,
 * insert or update from an entity, and search by example entity as a List or a Page.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabFormSelect;

import java.util.List;

@MyBatisRepository
public interface EformTabFormSelectDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTabFormSelect entity);

    EformTabFormSelect selectByPrimaryKey(String id);

    int update(EformTabFormSelect entity);

    List<EformTabFormSelect> selectList(EformTabFormSelect entity);

    Page<EformTabFormSelect> searchByPage(EformTabFormSelect entity);

}
