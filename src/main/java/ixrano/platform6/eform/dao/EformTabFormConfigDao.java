/*
 * MyBatis repository interface for EformTabFormConfig rows, covering delete and select by string
 * primary key, insert and update from an entity, and list and paged searches driven by an example
 * entity.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabFormConfig;

import java.util.List;

@MyBatisRepository
public interface EformTabFormConfigDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTabFormConfig entity);

    EformTabFormConfig selectByPrimaryKey(String id);

    int update(EformTabFormConfig entity);

    List<EformTabFormConfig> selectList(EformTabFormConfig entity);

    Page<EformTabFormConfig> searchByPage(EformTabFormConfig entity);

}
