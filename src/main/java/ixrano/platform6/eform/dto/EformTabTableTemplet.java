package ixrano.platform6.eform.dto;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

/**
 * 表单开发：表与字段模板的关联 dto
 *
 * Row of table EFORM_TAB_TABLE_TEMPLET: links a custom table to a field template
 * (EFORM_TEMPLET_INFO); the template fields become physical columns of the table.
 */
public class EformTabTableTemplet extends BeanDTO implements Serializable {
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
     * table_id
     * 表ID（EFORM_TABLES.ID）
     */
    private String tableId;

    /**
     * templet_id
     * 模板ID（EFORM_TEMPLET_INFO.ID）；保存请求中可为以 "," 分隔的多个ID
     */
    private String templetId;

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
     * table_id:
     *
     * @return the tableId
     */
    public String getTableId() {
        return tableId;
    }

    /**
     * table_id
     *
     * @param tableId
     */
    public void setTableId(String tableId) {
        // Points at EFORM_TABLES.ID, not at a template.
        this.tableId = tableId;
    }

    /**
     * templet_id:
     *
     * @return the templetId
     */
    public String getTempletId() {
        // When the object comes from a save request, this can be a comma-separated list rather
        // than a single id.
        return templetId;
    }

    /**
     * templet_id
     *
     * @param templetId
     */
    public void setTempletId(String templetId) {
        // The whole string is stored as is, so splitting several ids such as "a,b" into single
        // links is left to the caller.
        this.templetId = templetId;
    }

    /**
     * These overrides satisfy BeanDTO. Returning null means this DTO supplies no log form name,
     * title or log type of its own.
     */
    @Override
    public String getLogFormName() {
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
