package ixrano.platform6.eform.dto;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 表单开发：字段模板的字段 dto
 *
 * Row of table EFORM_TEMPLET_FIELD: one field of a field template; when a table is linked to the
 * template, the field becomes a physical column of that table. isLookup is not a column.
 */
public class EformTempletField extends BeanDTO implements Serializable {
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
     * templet_id
     * 所属模板ID（EFORM_TEMPLET_INFO.ID）
     */
    private String templetId;

    /**
     * sys_application_id
     * 所属应用ID
     */
    private String sysApplicationId;

    /**
     * col_name
     * 字段英文名称（物理列名），同一模板内唯一，查询时转为大写
     */
    private String colName;

    /**
     * col_type
     * 数据类型：VARCHAR2、DATE、NUMBER、BLOB、CLOB
     */
    private String colType;

    /**
     * col_length
     * 数据长度
     * (inferred type: only written into the column type text, kept as
     * EformTabColumns.colLength)
     */
    private BigDecimal colLength;

    /**
     * col_is_must
     * 是否必填
     */
    private String colIsMust;

    /**
     * col_rule_name
     * 编码规则；非空的 VARCHAR2 字段建为大文本，映射通用代码时清空
     */
    private String colRuleName;

    /**
     * col_rule_title
     * 编码规则说明，映射通用代码时清空
     */
    private String colRuleTitle;

    /**
     * attribute01
     * 映射的通用代码ID；分页查询时从 EFORM_TEMPLET_SYS_CODE 填入
     */
    private String attribute01;

    /**
     * attribute02
     * 小数位（NUMBER 字段）
     */
    private String attribute02;

    /**
     * not a column: 是否映射了通用代码；分页查询时按 EFORM_TEMPLET_SYS_CODE 填入
     */
    private boolean isLookup;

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
        // Points at EFORM_TEMPLET_INFO.ID.
        this.templetId = templetId;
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
     * col_name:
     *
     * @return the colName
     */
    public String getColName() {
        return colName;
    }

    /**
     * col_name
     *
     * @param colName
     */
    public void setColName(String colName) {
        // The name is stored in its given case and only upper-cased in queries, so "code" and
        // "CODE" match the same column.
        this.colName = colName;
    }

    /**
     * col_type:
     *
     * @return the colType
     */
    public String getColType() {
        return colType;
    }

    /**
     * col_type
     *
     * @param colType
     */
    public void setColType(String colType) {
        // The type is free text; nothing here limits it to VARCHAR2, DATE, NUMBER, BLOB or CLOB.
        this.colType = colType;
    }

    /**
     * col_length:
     *
     * @return the colLength
     */
    public BigDecimal getColLength() {
        // A BigDecimal can be null when no length is set, and arithmetic on it would then throw.
        return colLength;
    }

    /**
     * col_length
     *
     * @param colLength
     */
    public void setColLength(BigDecimal colLength) {
        this.colLength = colLength;
    }

    /**
     * col_is_must:
     *
     * @return the colIsMust
     */
    public String getColIsMust() {
        return colIsMust;
    }

    /**
     * col_is_must
     *
     * @param colIsMust
     */
    public void setColIsMust(String colIsMust) {
        this.colIsMust = colIsMust;
    }

    /**
     * col_rule_name:
     *
     * @return the colRuleName
     */
    public String getColRuleName() {
        return colRuleName;
    }

    /**
     * col_rule_name
     *
     * @param colRuleName
     */
    public void setColRuleName(String colRuleName) {
        // This is cleared when a common code is mapped, so it and attribute01 are not both
        // expected to be set.
        this.colRuleName = colRuleName;
    }

    /**
     * col_rule_title:
     *
     * @return the colRuleTitle
     */
    public String getColRuleTitle() {
        return colRuleTitle;
    }

    /**
     * col_rule_title
     *
     * @param colRuleTitle
     */
    public void setColRuleTitle(String colRuleTitle) {
        this.colRuleTitle = colRuleTitle;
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
        // The common code id is filled during paging together with isLookup.
        this.attribute01 = attribute01;
    }

    /**
     * attribute02:
     *
     * @return the attribute02
     */
    public String getAttribute02() {
        return attribute02;
    }

    /**
     * attribute02
     *
     * @param attribute02
     */
    public void setAttribute02(String attribute02) {
        // Decimal places are kept as text and only matter for NUMBER fields.
        this.attribute02 = attribute02;
    }

    /**
     * isLookup:
     *
     * @return the isLookup
     */
    public boolean getIsLookup() {
        // Because the field is a primitive boolean, a new object reads false until set, and it can
        // never be null. With the getter named getIsLookup, JavaBeans tools see a property called
        // "isLookup".
        return isLookup;
    }

    /**
     * isLookup
     *
     * @param isLookup
     */
    public void setIsLookup(boolean isLookup) {
        // Set during paging from EFORM_TEMPLET_SYS_CODE; it is never saved, because it is not a
        // column.
        this.isLookup = isLookup;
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
