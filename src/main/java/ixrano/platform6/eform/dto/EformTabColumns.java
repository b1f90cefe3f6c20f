package ixrano.platform6.eform.dto;

import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 表单开发：表字段 dto
 *
 * Row of table EFORM_TAB_COLUMNS: one column of a custom table (EformTables). The flags
 * col_is_* hold "Y"/"N". sysLookupList is not a column: it is filled after reading, from the
 * lookup type in attribute01.
 */
public class EformTabColumns extends BeanDTO implements Serializable {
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
     * col_name
     * 字段名（物理列名）
     */
    private String colName;

    /**
     * col_label
     * 字段显示名，也写作物理列的注释
     */
    private String colLabel;

    /**
     * col_type
     * 数据类型：VARCHAR2、DATE、NUMBER、BLOB、CLOB
     */
    private String colType;

    /**
     * col_length
     * 数据长度
     */
    private BigDecimal colLength;

    /**
     * col_order
     * 排序号，字段按它排序
     */
    private BigDecimal colOrder;

    /**
     * col_is_sys
     * 是否系统字段
     */
    private String colIsSys;

    /**
     * col_is_must
     * 是否必填
     */
    private String colIsMust;

    /**
     * col_is_visible
     * 是否显示
     */
    private String colIsVisible;

    /**
     * col_is_edit
     * 是否可编辑
     */
    private String colIsEdit;

    /**
     * col_is_search
     * 是否查询条件
     */
    private String colIsSearch;

    /**
     * col_is_detail
     * 是否在详细页显示
     */
    private String colIsDetail;

    /**
     * col_is_tab_visible
     * 是否在列表中显示
     */
    private String colIsTabVisible;

    /**
     * col_is_unique
     * 是否唯一，"Y" 时保存数据前检查重复
     */
    private String colIsUnique;

    /**
     * col_dropdown_type
     * 下拉类型
     * (inferred: a "Y"/"N" flag; the system columns get "N")
     */
    private String colDropdownType;

    /**
     * col_rule_name
     * 编码规则：user、dept、custom 等；非空的 VARCHAR2 字段建为大文本
     */
    private String colRuleName;

    /**
     * col_rule_title
     * 规则说明；custom 规则时为取显示值的地址，其中 {value} 换成字段值
     */
    private String colRuleTitle;

    /**
     * col_validate_type
     * 验证类型
     */
    private String colValidateType;

    /**
     * col_autocode
     * 自动编码的取值地址
     */
    private String colAutocode;

    /**
     * element_type
     * 页面元素类型：text、textarea、radio、checkbox 等
     */
    private String elementType;

    /**
     * attribute01
     * 查找类型（通用代码类型）；带通用代码读取字段时填入
     * (inferred: filled from EFORM_TAB_COL_SYS_CODE.SYS_LOOKUP_ID when the
     * columns are read with their lookups)
     */
    private String attribute01;

    /**
     * attribute02
     * 小数位（NUMBER 字段）
     */
    private String attribute02;

    /**
     * attribute03
     * 日期格式："1" 日期时间，"2" 日期
     */
    private String attribute03;

    /**
     * attribute06
     * 系统默认字段标记，建表时自动加入的字段为 "1"，其余为空
     */
    private String attribute06;

    /**
     * attribute08
     * 字段所属的表版本，多个版本以 "." 分隔；查询时也用来传入版本号
     */
    private String attribute08;

    /**
     * not a column: 通用代码列表：读取字段后按 attribute01 的查找类型填入，随字段缓存
     */
    private List<SysLookupSimpleVo> sysLookupList;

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
        // The physical column name, not a display text; colLabel holds the label shown to users.
        this.colName = colName;
    }

    /**
     * col_label:
     *
     * @return the colLabel
     */
    public String getColLabel() {
        return colLabel;
    }

    /**
     * col_label
     *
     * @param colLabel
     */
    public void setColLabel(String colLabel) {
        // Also written as the comment of the physical column, so editing it changes both the label
        // and that comment.
        this.colLabel = colLabel;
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
        // Expected to be one of VARCHAR2, DATE, NUMBER, BLOB or CLOB. attribute02 (decimal places)
        // applies to NUMBER, and attribute03 (date format) applies to dates.
        this.colType = colType;
    }

    /**
     * col_length:
     *
     * @return the colLength
     */
    public BigDecimal getColLength() {
        return colLength;
    }

    /**
     * col_length
     *
     * @param colLength
     */
    public void setColLength(BigDecimal colLength) {
        // Null when unset; a caller that needs a primitive length must handle null.
        this.colLength = colLength;
    }

    /**
     * col_order:
     *
     * @return the colOrder
     */
    public BigDecimal getColOrder() {
        return colOrder;
    }

    /**
     * col_order
     *
     * @param colOrder
     */
    public void setColOrder(BigDecimal colOrder) {
        // Columns are sorted by this value. Compare with compareTo, not equals: new
        // BigDecimal("1.0").equals(new BigDecimal("1")) is false, while compareTo returns 0.
        this.colOrder = colOrder;
    }

    /**
     * col_is_sys:
     *
     * @return the colIsSys
     */
    public String getColIsSys() {
        return colIsSys;
    }

    /**
     * col_is_sys
     *
     * @param colIsSys
     */
    public void setColIsSys(String colIsSys) {
        // The col_is_* flags hold "Y"/"N" text, not booleans. Testing with "Y".equals(flag) makes
        // an unset (null) flag read as "N".
        this.colIsSys = colIsSys;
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
     * col_is_visible:
     *
     * @return the colIsVisible
     */
    public String getColIsVisible() {
        return colIsVisible;
    }

    /**
     * col_is_visible
     *
     * @param colIsVisible
     */
    public void setColIsVisible(String colIsVisible) {
        this.colIsVisible = colIsVisible;
    }

    /**
     * col_is_edit:
     *
     * @return the colIsEdit
     */
    public String getColIsEdit() {
        return colIsEdit;
    }

    /**
     * col_is_edit
     *
     * @param colIsEdit
     */
    public void setColIsEdit(String colIsEdit) {
        this.colIsEdit = colIsEdit;
    }

    /**
     * col_is_search:
     *
     * @return the colIsSearch
     */
    public String getColIsSearch() {
        return colIsSearch;
    }

    /**
     * col_is_search
     *
     * @param colIsSearch
     */
    public void setColIsSearch(String colIsSearch) {
        this.colIsSearch = colIsSearch;
    }

    /**
     * col_is_detail:
     *
     * @return the colIsDetail
     */
    public String getColIsDetail() {
        return colIsDetail;
    }

    /**
     * col_is_detail
     *
     * @param colIsDetail
     */
    public void setColIsDetail(String colIsDetail) {
        this.colIsDetail = colIsDetail;
    }

    /**
     * col_is_tab_visible:
     *
     * @return the colIsTabVisible
     */
    public String getColIsTabVisible() {
        return colIsTabVisible;
    }

    /**
     * col_is_tab_visible
     *
     * @param colIsTabVisible
     */
    public void setColIsTabVisible(String colIsTabVisible) {
        this.colIsTabVisible = colIsTabVisible;
    }

    /**
     * col_is_unique:
     *
     * @return the colIsUnique
     */
    public String getColIsUnique() {
        return colIsUnique;
    }

    /**
     * col_is_unique
     *
     * @param colIsUnique
     */
    public void setColIsUnique(String colIsUnique) {
        // Only "Y" triggers the duplicate check before saving data. Any other value, including
        // null, skips it.
        this.colIsUnique = colIsUnique;
    }

    /**
     * col_dropdown_type:
     *
     * @return the colDropdownType
     */
    public String getColDropdownType() {
        return colDropdownType;
    }

    /**
     * col_dropdown_type
     *
     * @param colDropdownType
     */
    public void setColDropdownType(String colDropdownType) {
        this.colDropdownType = colDropdownType;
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
        // A non-empty rule on a VARCHAR2 column makes that column be created as large text, so
        // setting a rule changes the physical type.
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
        // For the custom rule, {value} is replaced with the field value, e.g. "lookup?id={value}"
        // with value "42" becomes "lookup?id=42".
        this.colRuleTitle = colRuleTitle;
    }

    /**
     * col_validate_type:
     *
     * @return the colValidateType
     */
    public String getColValidateType() {
        return colValidateType;
    }

    /**
     * col_validate_type
     *
     * @param colValidateType
     */
    public void setColValidateType(String colValidateType) {
        this.colValidateType = colValidateType;
    }

    /**
     * col_autocode:
     *
     * @return the colAutocode
     */
    public String getColAutocode() {
        return colAutocode;
    }

    /**
     * col_autocode
     *
     * @param colAutocode
     */
    public void setColAutocode(String colAutocode) {
        this.colAutocode = colAutocode;
    }

    /**
     * element_type:
     *
     * @return the elementType
     */
    public String getElementType() {
        return elementType;
    }

    /**
     * element_type
     *
     * @param elementType
     */
    public void setElementType(String elementType) {
        this.elementType = elementType;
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
        // sysLookupList is derived from this lookup type. Changing attribute01 without reloading
        // leaves sysLookupList describing the old type.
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
        // Decimal places as text, e.g. "2" for values like 12.34.
        this.attribute02 = attribute02;
    }

    /**
     * attribute03:
     *
     * @return the attribute03
     */
    public String getAttribute03() {
        return attribute03;
    }

    /**
     * attribute03
     *
     * @param attribute03
     */
    public void setAttribute03(String attribute03) {
        // Text codes, not numbers: "1" means date and time, "2" means date only.
        this.attribute03 = attribute03;
    }

    /**
     * attribute06:
     *
     * @return the attribute06
     */
    public String getAttribute06() {
        return attribute06;
    }

    /**
     * attribute06
     *
     * @param attribute06
     */
    public void setAttribute06(String attribute06) {
        // Only "1" marks a column added automatically when the table was created. Test with
        // "1".equals so that both null and an empty string read as not default.
        this.attribute06 = attribute06;
    }

    /**
     * attribute08:
     *
     * @return the attribute08
     */
    public String getAttribute08() {
        return attribute08;
    }

    /**
     * attribute08
     *
     * @param attribute08
     */
    public void setAttribute08(String attribute08) {
        // Versions are joined with "." (e.g. "1.3" means versions 1 and 3). String.split takes a
        // regex, so split with "\\."; a bare "." splits at every character.
        this.attribute08 = attribute08;
    }

    /**
     * sysLookupList:
     *
     * @return the sysLookupList
     */
    public List<SysLookupSimpleVo> getSysLookupList() {
        // Returns the held list itself, not a copy. The setter likewise keeps the caller's list.
        return sysLookupList;
    }

    /**
     * sysLookupList
     *
     * @param sysLookupList
     */
    public void setSysLookupList(List<SysLookupSimpleVo> sysLookupList) {
        // Not persisted. The list is cached together with the column object, so changes to it
        // remain in the cached copy.
        this.sysLookupList = sysLookupList;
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
