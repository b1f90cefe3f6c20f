/*
 * MyBatis repository for EformTabFormNode rows, providing primary-key delete and lookup, entity
 * insert and update, and example-based queries returning either a List or a pagehelper Page.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabFormNode;

import java.util.List;

@MyBatisRepository
public interface EformTabFormNodeDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTabFormNode entity);

    EformTabFormNode selectByPrimaryKey(String id);

    int update(EformTabFormNode entity);

    List<EformTabFormNode> selectList(EformTabFormNode entity);

    Page<EformTabFormNode> searchByPage(EformTabFormNode entity);

}
