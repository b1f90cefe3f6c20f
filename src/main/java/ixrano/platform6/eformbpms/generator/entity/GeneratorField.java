/*
 * Pairs one database column with what the generator needs to emit an entity field for it: the
 * camel-case name, uniqueness, a workflow-variable flag, a display-conversion flag and a date
 * format. GeneratorTable keys these by column id. The bean has no logic, so every field except
 * colIsUnique is null until set.
 */
package ixrano.platform6.eformbpms.generator.entity;

import ixrano.platform6.db.dbtablecol.dto.DbTableColDTO;

/**
 * 代码生成：实体的一个字段（对应数据表的一列）。
 */
public class GeneratorField {

    /**
     * 数据库列
     */
    private DbTableColDTO dbCol;

    /**
     * 标准字段名（由列名转成的驼峰名）
     */
    private String fieldName;

    /**
     * 是否唯一
     */
    private boolean colIsUnique;

    /**
     * 流程变量标记：表单上 bpmVar 为 Y 时为 "Y"，否则为 null
     */
    private String colBpmVar;

    /**
     * 是否需要转换显示值（通用代码、选择控件等）；视图表格中未标记的列为 null
     */
    private Boolean trans;

    /**
     * 日期格式，取自控件属性 attribute03（inferred: the date format of a date control）
     */
    private String dateType;

    public DbTableColDTO getDbCol() {
        return dbCol;
    }

    public void setDbCol(DbTableColDTO dbCol) {
        this.dbCol = dbCol;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Primitive, so a column never marked reads as not unique.
     */
    public boolean isColIsUnique() {
        return colIsUnique;
    }

    public void setColIsUnique(boolean colIsUnique) {
        this.colIsUnique = colIsUnique;
    }

    /**
     * Only the value "Y" marks a workflow variable; null, or any other value, means it is not one.
     */
    public String getColBpmVar() {
        return colBpmVar;
    }

    public void setColBpmVar(String colBpmVar) {
        this.colBpmVar = colBpmVar;
    }

    /**
     * Boxed Boolean with three states: true, false, and null for unmarked view-table columns.
     * Unboxing null into a boolean throws NullPointerException, so test for null first.
     */
    public Boolean getTrans() {
        return trans;
    }

    public void setTrans(Boolean trans) {
        this.trans = trans;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }
}
