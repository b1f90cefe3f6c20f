package ixrano.platform6.eform.vo;

import ixrano.platform6.eform.dto.EformTempletSysCode;

/**
 * 表单开发：字段模板通用代码的查询对象
 *
 * The lookup search page sends its filter as this type; it is handed on as an
 * EformTempletSysCode and adds no members of its own.
 */
public class EformTempletSysCodeVo extends EformTempletSysCode {
    /**
     * A fixed serialVersionUID keeps older serialized instances readable as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
}
