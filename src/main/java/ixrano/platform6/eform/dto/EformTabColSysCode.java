package ixrano.platform6.eform.dto;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

/**
 * 表单开发：表字段引用的通用代码 dto
 *
 * Row of table EFORM_TAB_COL_SYS_CODE: binds one column of a custom table to one system lookup
 * type; a column keeps at most one such row.
 */
public class EformTabColSysCode extends BeanDTO implements Serializable {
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
     * column_id
     * 字段ID（EFORM_TAB_COLUMNS.ID）
     */
    private String columnId;

    /**
     * sys_lookup_id
     * 通用代码类型
     */
    private String sysLookupId;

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
        // Set tableId to the table that owns columnId. Since a column keeps at most one binding
        // row, the column alone picks the row.
        this.tableId = tableId;
    }

    /**
     * column_id:
     *
     * @return the columnId
     */
    public String getColumnId() {
        return columnId;
    }

    /**
     * column_id
     *
     * @param columnId
     */
    public void setColumnId(String columnId) {
        this.columnId = columnId;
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
        // This is the value copied into EformTabColumns.attribute01 when columns are read with
        // their lookups. Changing it changes which lookup list those columns carry.
        this.sysLookupId = sysLookupId;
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
