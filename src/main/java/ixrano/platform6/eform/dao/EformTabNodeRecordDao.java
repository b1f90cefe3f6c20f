/*
 * MyBatis repository interface for EformTabNodeRecord rows, offering delete and select by string
 * id, insert and update from a whole entity, and filtered queries returning a List or a pagehelper
 * Page.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.EformTabNodeRecord;

import java.util.List;

@MyBatisRepository
public interface EformTabNodeRecordDao {

    int deleteByPrimaryKey(String id);

    int insert(EformTabNodeRecord entity);

    EformTabNodeRecord selectByPrimaryKey(String id);

    int update(EformTabNodeRecord entity);

    List<EformTabNodeRecord> selectList(EformTabNodeRecord entity);

    Page<EformTabNodeRecord> searchByPage(EformTabNodeRecord entity);

}
