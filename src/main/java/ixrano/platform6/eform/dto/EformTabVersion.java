package ixrano.platform6.eform.dto;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

/**
 * 表单开发：表版本 dto
 *
 * Row of table EFORM_TAB_VERSION: a table version is the set of rows with the same table_id and
 * version_value, one row per column of that version.
 */
public class EformTabVersion extends BeanDTO implements Serializable {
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
     * 所属表ID（EFORM_TABLES.ID）
     */
    private String tableId;

    /**
     * column_id
     * 版本包含的字段ID（EFORM_TAB_COLUMNS.ID）
     */
    private String columnId;

    /**
     * version_value
     * 版本号
     */
    private String versionValue;

    /**
     * version_desc
     * 版本说明
     */
    private String versionDesc;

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
        // A version holds one row per column: a version with three columns is three rows sharing
        // tableId and versionValue.
        this.columnId = columnId;
    }

    /**
     * version_value:
     *
     * @return the versionValue
     */
    public String getVersionValue() {
        // On its own this value is not unique; a version is identified by tableId together with
        // versionValue.
        return versionValue;
    }

    /**
     * version_value
     *
     * @param versionValue
     */
    public void setVersionValue(String versionValue) {
        // Changing it on one row moves only that column to another version, while the other rows
        // keep the old value.
        this.versionValue = versionValue;
    }

    /**
     * version_desc:
     *
     * @return the versionDesc
     */
    public String getVersionDesc() {
        return versionDesc;
    }

    /**
     * version_desc
     *
     * @param versionDesc
     */
    public void setVersionDesc(String versionDesc) {
        // Each row carries its own copy of the description, so rows of the same version can
        // disagree.
        this.versionDesc = versionDesc;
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
