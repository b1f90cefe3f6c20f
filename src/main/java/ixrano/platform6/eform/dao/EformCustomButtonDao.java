/*
 * MyBatis mapper for custom button definitions: paged and list searches by example bean,
 * single-row CRUD by id, and counts of a button code scoped by table, form or tab form.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.sfn.intercept.SelfDefined;
import ixrano.platform6.eform.dto.EformCustomButton;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisRepository
public interface EformCustomButtonDao {
    /**
     * The sfnConditions argument carries extra SelfDefined filter conditions alongside the example
     * bean.
     */
    Page<EformCustomButton> searchEformCustomButtonByPage(@Param("bean") EformCustomButton bean, @Param("sfnConditions") SelfDefined sfnConditions);
    
    List<EformCustomButton> searchEformCustomButton(EformCustomButton bean);
    
    EformCustomButton findEformCustomButtonById(String id);
    
    int insertEformCustomButton(EformCustomButton bean);
    
    int updateEformCustomButtonSensitive(EformCustomButton bean);

    int updateEformCustomButtonAll(EformCustomButton bean);
    
    int  deleteEformCustomButtonById(String id);

    /**
     * Each count takes the code, an id and one scope key; the three variants differ only in which
     * owner column (table, form or tab form) scopes the count.
     */
    int getCodeCountByTableId(@Param("code") String code,@Param("id") String id,@Param("tableId") String tableId );

    int getCodeCountByFormId(@Param("code") String code,@Param("id") String id,@Param("formId") String formId);

    int getCodeCountByTabFormId(@Param("code") String code,@Param("id") String id,@Param("tabFormId") String tabFormId);
}
