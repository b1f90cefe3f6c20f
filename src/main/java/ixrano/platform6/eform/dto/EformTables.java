package ixrano.platform6.eform.dto;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

/**
 * 表单开发：表定义 dto
 *
 * Row of table EFORM_TABLES: one custom table defined in the table designer. Its columns are
 * EformTabColumns rows with the same table_id.
 */
public class EformTables extends BeanDTO implements Serializable {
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
     * table_name
     * 物理表名，保存前转为大写
     */
    private String tableName;

    /**
     * table_title
     * 表标题；数据增删改的日志以它为标题
     * (inferred from its use as the log title)
     */
    private String tableTitle;

    /**
     * table_is_created
     * 物理表是否已创建，"Y"/"N"
     */
    private String tableIsCreated;

    /**
     * table_is_bpm
     * 是否流程表，"Y" 时表单数据走流程
     */
    private String tableIsBpm;

    /**
     * table_is_upload
     * 是否允许上传附件，表单预览时作为 isUpload 返回
     * (inferred: a "Y"/"N" flag like the other table_is_* columns)
     */
    private String tableIsUpload;

    /**
     * sub_table_name
     * 子表名，保存前转为大写
     */
    private String subTableName;

    /**
     * sub_column_name
     * 子表中关联本表主键的外键字段名，保存前转为大写
     * (inferred: rows of the sub table are deleted by this column with the
     * master row id)
     */
    private String subColumnName;

    /**
     * attribute01
     * 扩展字段1；建表后写入当前语言代码（只赋给内存中的对象，不再保存）
     * (inferred: nothing reads it back)
     */
    private String attribute01;

    /**
     * attribute08
     * 当前使用的表版本（versionValue）；未指定版本时按它取字段和表单
     */
    private String attribute08;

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
     * table_name:
     *
     * @return the tableName
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * table_name
     *
     * @param tableName
     */
    public void setTableName(String tableName) {
        // The name is stored as given; upper-casing happens before saving, not here, so a
        // mixed-case value can sit in the object until then.
        this.tableName = tableName;
    }

    /**
     * table_title:
     *
     * @return the tableTitle
     */
    public String getTableTitle() {
        // Data change logs take their title from this value, while getLogTitle below returns null.
        return tableTitle;
    }

    /**
     * table_title
     *
     * @param tableTitle
     */
    public void setTableTitle(String tableTitle) {
        this.tableTitle = tableTitle;
    }

    /**
     * table_is_created:
     *
     * @return the tableIsCreated
     */
    public String getTableIsCreated() {
        // The flag is text, "Y" or "N", and no check here enforces those two values.
        return tableIsCreated;
    }

    /**
     * table_is_created
     *
     * @param tableIsCreated
     */
    public void setTableIsCreated(String tableIsCreated) {
        this.tableIsCreated = tableIsCreated;
    }

    /**
     * table_is_bpm:
     *
     * @return the tableIsBpm
     */
    public String getTableIsBpm() {
        return tableIsBpm;
    }

    /**
     * table_is_bpm
     *
     * @param tableIsBpm
     */
    public void setTableIsBpm(String tableIsBpm) {
        this.tableIsBpm = tableIsBpm;
    }

    /**
     * table_is_upload:
     *
     * @return the tableIsUpload
     */
    public String getTableIsUpload() {
        return tableIsUpload;
    }

    /**
     * table_is_upload
     *
     * @param tableIsUpload
     */
    public void setTableIsUpload(String tableIsUpload) {
        // The flag is stored as text and returned as isUpload on form preview.
        this.tableIsUpload = tableIsUpload;
    }

    /**
     * sub_table_name:
     *
     * @return the subTableName
     */
    public String getSubTableName() {
        return subTableName;
    }

    /**
     * sub_table_name
     *
     * @param subTableName
     */
    public void setSubTableName(String subTableName) {
        // Like tableName, upper-casing is left to the save step.
        this.subTableName = subTableName;
    }

    /**
     * sub_column_name:
     *
     * @return the subColumnName
     */
    public String getSubColumnName() {
        return subColumnName;
    }

    /**
     * sub_column_name
     *
     * @param subColumnName
     */
    public void setSubColumnName(String subColumnName) {
        // No case conversion happens here either; upper-casing is left to the save step.
        this.subColumnName = subColumnName;
    }

    /**
     * attribute01:
     *
     * @return the attribute01
     */
    public String getAttribute01() {
        return attribute01;
    }

    /**
     * attribute01
     *
     * @param attribute01
     */
    public void setAttribute01(String attribute01) {
        this.attribute01 = attribute01;
    }

    /**
     * attribute08:
     *
     * @return the attribute08
     */
    public String getAttribute08() {
        // This holds the version used when a request names none, and columns and forms are then
        // chosen by it.
        return attribute08;
    }

    /**
     * attribute08
     *
     * @param attribute08
     */
    public void setAttribute08(String attribute08) {
        this.attribute08 = attribute08;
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
