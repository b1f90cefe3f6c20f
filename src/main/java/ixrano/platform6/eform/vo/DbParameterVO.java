package ixrano.platform6.eform.vo;

import java.io.Serializable;

/**
 * 动态表的一个查询条件，拼为 colName opt pre 值 suf，值作为参数绑定。
 * 例：colName=NAME, opt="like concat(", pre="concat('%',", suf="),'%')" 得到
 * NAME like concat( concat('%', ? ),'%')；colName=ORG_IDENTITY, opt="=" 得到 ORG_IDENTITY = ?。
 */
public class DbParameterVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 字段名
     */
    private String colName;

    /**
     * 值的 JDBC 类型（VARCHAR、DECIMAL）
     */
    private String colType;

    /**
     * 比较运算符
     */
    private String opt;

    /**
     * 值前面的 SQL 片段
     */
    private String pre;

    /**
     * 值后面的 SQL 片段
     */
    private String suf;

    /**
     * 值
     */
    private String value;

    /**
     * The no-argument constructor lets the object be filled through setters.
     */
    public DbParameterVO() {
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public String getColType() {
        return colType;
    }

    /**
     * BpmsEformDataOptionsController.condition always sets "VARCHAR", so number values are bound
     * as strings.
     */
    public void setColType(String colType) {
        this.colType = colType;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public String getPre() {
        return pre;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public String getSuf() {
        return suf;
    }

    public void setSuf(String suf) {
        this.suf = suf;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
