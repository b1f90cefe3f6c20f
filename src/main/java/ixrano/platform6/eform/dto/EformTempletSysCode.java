package ixrano.platform6.eform.dto;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

/**
 * 表单开发：字段模板字段引用的通用代码 dto
 *
 * Row of table EFORM_TEMPLET_SYS_CODE: maps one template field to one system lookup type; a field
 * keeps at most one such row.
 */
public class EformTempletSysCode extends BeanDTO implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized instances readable as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     * 主键
     */
    private String id;

    /**
     * field_id
     * 模板字段ID（EFORM_TEMPLET_FIELD.ID）
     */
    private String fieldId;

    /**
     * templet_id
     * 模板ID（EFORM_TEMPLET_INFO.ID）
     */
    private String templetId;

    /**
     * sys_lookup_id
     * 通用代码类型
     */
    private String sysLookupId;

    /**
     * sys_id
     * 通用代码所属系统ID
     * (inferred: the page sends the same value as sysApplicationId)
     */
    private String sysId;

    /**
     * sys_application_id
     * 应用ID
     */
    private String sysApplicationId;

    /**
     * id:
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * id
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * field_id:
     *
     * @return the fieldId
     */
    public String getFieldId() {
        return fieldId;
    }

    /**
     * field_id
     *
     * @param fieldId
     */
    public void setFieldId(String fieldId) {
        // A field keeps at most one mapping row, so the field id alone identifies the mapping for
        // that field.
        this.fieldId = fieldId;
    }

    /**
     * templet_id:
     *
     * @return the templetId
     */
    public String getTempletId() {
        return templetId;
    }

    /**
     * templet_id
     *
     * @param templetId
     */
    public void setTempletId(String templetId) {
        // This repeats the template of the field, which lets a template's mappings be selected
        // without joining through the field table.
        this.templetId = templetId;
    }

    /**
     * sys_lookup_id:
     *
     * @return the sysLookupId
     */
    public String getSysLookupId() {
        return sysLookupId;
    }

    /**
     * sys_lookup_id
     *
     * @param sysLookupId
     */
    public void setSysLookupId(String sysLookupId) {
        // This is the lookup type the field's values come from, not a single code value.
        this.sysLookupId = sysLookupId;
    }

    /**
     * sys_id:
     *
     * @return the sysId
     */
    public String getSysId() {
        return sysId;
    }

    /**
     * sys_id
     *
     * @param sysId
     */
    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    /**
     * sys_application_id:
     *
     * @return the sysApplicationId
     */
    public String getSysApplicationId() {
        return sysApplicationId;
    }

    /**
     * sys_application_id
     *
     * @param sysApplicationId
     */
    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }

    /**
     * These overrides satisfy BeanDTO. Returning null means this DTO supplies no log form name,
     * title or log type of its own.
     */
    @Override
    public String getLogFormName() {
        // The log hooks return null like those of the other eform DTOs, so this row type adds no
        // log text of its own.
        return null;
    }

    @Override
    public String getLogTitle() {
        return null;
    }

    @Override
    public PlatformConstant.LogType getLogType() {
        return null;
    }
}
