/*
 * Mapper for EformTabFormDefine records: one row is read or deleted by its string id, inserted or
 * updated from an entity, and sets are fetched by example entity as a List or a Page.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabFormDefine;

import java.util.List;

@MyBatisRepository
public interface EformTabFormDefineDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTabFormDefine entity);

    EformTabFormDefine selectByPrimaryKey(String id);

    int update(EformTabFormDefine entity);

    List<EformTabFormDefine> selectList(EformTabFormDefine entity);

    Page<EformTabFormDefine> searchByPage(EformTabFormDefine entity);

}
