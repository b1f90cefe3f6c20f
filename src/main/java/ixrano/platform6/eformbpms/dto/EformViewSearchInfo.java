/*
 * Holds one search-condition definition of an eform view: the view it belongs to, the column and
 * its title, a default value, the comparison mode, the input element type, the search type and the
 * display setting. @PojoRemark and @FieldRemark map it to table eform_view_search_info. Four
 * unmapped Date fields hold begin/end bounds for creation and last-update dates. Plain getters and
 * setters expose every field. The three log accessors fall back to fixed defaults when the
 * inherited BeanDTO values are unset.
 */
package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.core.annotation.log.FieldRemark;
import ixrano.platform6.core.annotation.log.LogField;
import ixrano.platform6.core.annotation.log.PojoRemark;
import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.util.Date;

import javax.persistence.Id;

@PojoRemark(table = "eform_view_search_info", object = "EformViewSearchInfoDTO", name = "EFORM_VIEW_SEARCH_INFO")
public class EformViewSearchInfo extends BeanDTO {
    /**
     * Fixed at 1; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
	
	/**
	 * id
	 */
	@Id
	@LogField
	@FieldRemark(column = "id", field = "id", name = "ID")
	private String id;

	private Date lastUpdateDateBegin;

	/**
	 * Upper bound paired with lastUpdateDateBegin; nothing here checks that begin precedes end,
	 * and either may be null.
	 */
	private Date lastUpdateDateEnd;

	/**
	 * Lower creation-date bound, paired with creationDateEnd below; the setters accept any values,
	 * including null.
	 */
	private Date creationDateBegin;

	private Date creationDateEnd;
	/**
	 * 系统工程id
	 */
	@FieldRemark(column = "sys_application_id", field = "sysApplicationId", name = "SYS_APPLICATION_ID")
	private String sysApplicationId;
	/**
	 * 视图信息id
	 */
	@LogField
	@FieldRemark(column = "view_info_id", field = "viewInfoId", name = "VIEW_INFO_ID")
	private String viewInfoId;
	/**
	 * 列名称
	 */
	@FieldRemark(column = "col_title", field = "colTitle", name = "COL_TITLE")
	private String colTitle;
	/**
	 * 默认值
	 */
	@FieldRemark(column = "default_value", field = "defaultValue", name = "DEFAULT_VALUE")
	private String defaultValue;
	/**
	 * 比较方式
	 */
	@FieldRemark(column = "comparative_mode", field = "comparativeMode", name = "COMPARATIVE_MODE")
	private String comparativeMode;
	/**
	 * 查询组件类型
	 */
	@FieldRemark(column = "element_type", field = "elementType", name = "ELEMENT_TYPE")
	private String elementType;
	/**
	 * 查询类型
	 */
	@FieldRemark(column = "search_type", field = "searchType", name = "1:基本查询 2:高级查询")
	private String searchType;
	/**
	 * 字段名称
	 */
	@FieldRemark(column = "column_name", field = "columnName", name = "COLUMN_NAME")
	private String columnName;
	/**
	 * 展示方案
	 */
	@FieldRemark(column = "DISPLAY", field = "display", name = "DISPLAY")
	private String display;
	/**
	 * 获取 id
	 */
    public String getId() {
        return id;
    }

    /**
     * 设置 id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * The four Date accessors below pass references straight through, so a caller that mutates a
     * returned Date changes this object's value.
     */
    public Date getLastUpdateDateBegin() {
        return lastUpdateDateBegin;
    }

    public void setLastUpdateDateBegin(Date lastUpdateDateBegin) {
        this.lastUpdateDateBegin = lastUpdateDateBegin;
    }

    public Date getLastUpdateDateEnd() {
        return lastUpdateDateEnd;
    }

    public void setLastUpdateDateEnd(Date lastUpdateDateEnd) {
        this.lastUpdateDateEnd = lastUpdateDateEnd;
    }

    public Date getCreationDateBegin() {
        return creationDateBegin;
    }

    public void setCreationDateBegin(Date creationDateBegin) {
        this.creationDateBegin = creationDateBegin;
    }

    public Date getCreationDateEnd() {
        return creationDateEnd;
    }

    public void setCreationDateEnd(Date creationDateEnd) {
        this.creationDateEnd = creationDateEnd;
    }

    /**
	 * 获取 系统工程id
	 */
    public String getSysApplicationId() {
        return sysApplicationId;
    }

    /**
     * 设置 系统工程id
     */
    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }
	/**
	 * 获取 视图信息id
	 */
    public String getViewInfoId() {
        return viewInfoId;
    }

    /**
     * 设置 视图信息id
     */
    public void setViewInfoId(String viewInfoId) {
        this.viewInfoId = viewInfoId;
    }
	/**
	 * 获取 列名称
	 */
    public String getColTitle() {
        return colTitle;
    }

    /**
     * 设置 列名称
     */
    public void setColTitle(String colTitle) {
        this.colTitle = colTitle;
    }
	/**
	 * 获取 默认值
	 */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * 设置 默认值
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
	/**
	 * 获取 比较方式
	 */
    public String getComparativeMode() {
        return comparativeMode;
    }

    /**
     * 设置 比较方式
     */
    public void setComparativeMode(String comparativeMode) {
        this.comparativeMode = comparativeMode;
    }
    /**
     * 获取 查询组件类型
     */
    public String getElementType() {
        return elementType;
    }

    /**
     * 设置 查询组件类型
     */
    public void setElementType(String elementType) {
        this.elementType = elementType;
    }
    /**
     * 获取 查询类型
     */
    public String getSearchType() {
        return searchType;
    }

    /**
     * 设置 查询类型
     */
    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
	/**
	 * 获取 字段名称
	 */
    public String getColumnName() {
        return columnName;
    }

    /**
     * 设置 字段名称
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    /**
     * Gives the form name for logging, taken from the inherited logFormName field.
     */
    public String getLogFormName() {
        // Null and "" are both treated as unset, so an empty name never reaches the log and the
        // table constant is used instead.
        if(super.logFormName==null||super.logFormName.equals("")){
            return "EFORM_VIEW_SEARCH_INFO";
        }else{
            // A non-empty name set on the inherited field wins over the constant, e.g. "Search
            // config" is returned unchanged.
            return super.logFormName;
        }
    }

    /**
     * Same fallback rule as getLogFormName, applied to the inherited logTitle, with the same
     * default constant.
     */
    public String getLogTitle() {
        if(super.logTitle==null||super.logTitle.equals("")){
            return "EFORM_VIEW_SEARCH_INFO";
        }else{
            return super.logTitle;
        }
    }

    /**
     * Returns the inherited logType, or module_operate when it is null, so callers always get a
     * non-null log type.
     */
    public PlatformConstant.LogType getLogType() {
        if(super.logType==null||super.logType.equals("")){
            return PlatformConstant.LogType.module_operate;
        }else{
            return super.logType;
        }
    }
}
