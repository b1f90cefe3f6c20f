/*
 * Declares the operations on the system codes linked to form template fields: a paged search,
 * insert, deletion of all codes of one field, and a search that uses an EformTempletSysCode as its
 * example.
 */
package ixrano.platform6.eform.service;

import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eform.dto.EformTempletSysCode;

import java.util.List;

/**
 * 表单模板字段系统码service接口
 */
public interface EformTempletSysCodeService {

    /**
     * The page holds SysLookupSimpleVo entries, not EformTempletSysCode rows, and takes lookupId
     * in addition to the raw-typed request.
     */
    QueryRespBean<SysLookupSimpleVo> searchByPage(QueryReqBean queryReqBean, String lookupId) throws Exception;

    /**
     * 保存表单模板字段系统码
     * @param eformTempletSysCode
     * @return
     */
    String insertEformTempletSysCode(EformTempletSysCode eformTempletSysCode);

    /**
     * 根据字段id删除
     * @param fieldId
     * @return
     */
    String deleteEformTempletSysCodeByFieldId(String fieldId);

    /**
     * 查找表单模板字段系统码
     * @param eformTempletSysCode
     * @return
     */
    List<EformTempletSysCode> getEformTempletSysCode(EformTempletSysCode eformTempletSysCode);

}
