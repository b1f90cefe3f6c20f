package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.eform.EformConstant;

import java.io.Serializable;

/**
 * 表字段查询条件
 *
 * Not a table row: one column of a query condition, from which EformDbInterface builds the SQL
 * expression (column, operator and bound parameter).
 */
public class TableColData implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized instances readable as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 字段名
     */
    private String colName;

    /**
     * 参数的 JDBC 类型
     */
    private EformConstant.ColJdbcTypeEnum colJdbcType;

    /**
     * 比较方式
     */
    private EformConstant.ColSelectTypeEnum colSelectType;

    /**
     * colName:
     *
     * @return the colName
     */
    public String getColName() {
        // Every field starts as null and nothing here gives a default. Code that builds a
        // condition from this bean must cope with an unset column, type or operator.
        return colName;
    }

    /**
     * colName
     *
     * @param colName
     */
    public void setColName(String colName) {
        this.colName = colName;
    }

    /**
     * colJdbcType:
     *
     * @return the colJdbcType
     */
    public EformConstant.ColJdbcTypeEnum getColJdbcType() {
        // The JDBC type decides how the bound value is set on the statement, apart from how it is
        // compared.
        return colJdbcType;
    }

    /**
     * colJdbcType
     *
     * @param colJdbcType
     */
    public void setColJdbcType(EformConstant.ColJdbcTypeEnum colJdbcType) {
        this.colJdbcType = colJdbcType;
    }

    /**
     * colSelectType:
     *
     * @return the colSelectType
     */
    public EformConstant.ColSelectTypeEnum getColSelectType() {
        return colSelectType;
    }

    /**
     * colSelectType
     *
     * @param colSelectType
     */
    public void setColSelectType(EformConstant.ColSelectTypeEnum colSelectType) {
        this.colSelectType = colSelectType;
    }
}
