/*
 * Mapper for EformTabNode records: string primary-key lookup and delete, entity insert and update,
 * and example-entity searches returned either as a List or a Page.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabNode;

import java.util.List;

@MyBatisRepository
public interface EformTabNodeDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTabNode entity);

    EformTabNode selectByPrimaryKey(String id);

    int update(EformTabNode entity);

    List<EformTabNode> selectList(EformTabNode entity);

    Page<EformTabNode> searchByPage(EformTabNode entity);

}
