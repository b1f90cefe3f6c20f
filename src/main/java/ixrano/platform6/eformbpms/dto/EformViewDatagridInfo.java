/*
 * Holds one datagrid settings row for a view, linked to its parent view through viewInfoId, and
 * carries it between callers and the mapper layer. Most accessors only read or write their field.
 * The date begin/end fields have no column remark, so they sit outside the annotated column set
 * and act as range bounds. The three log accessors let a caller override the log form name, title
 * and type on the inherited fields, and fall back to this table's fixed values when those are
 * unset.
 */
package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.core.annotation.log.FieldRemark;
import ixrano.platform6.core.annotation.log.LogField;
import ixrano.platform6.core.annotation.log.PojoRemark;
import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.util.Date;

import javax.persistence.Id;

/**
 * Binds the type to the eform_view_datagrid_info table; the field-level FieldRemark entries map
 * each annotated field to its column there.
 */
@PojoRemark(table = "eform_view_datagrid_info", object = "EformViewDatagridInfoDTO", name = "EFORM_VIEW_DATAGRID_INFO")
public class EformViewDatagridInfo extends BeanDTO {

    /**
     * Fixed at 1, so instances serialized earlier stay readable as long as the field layout stays
     * compatible; changing it breaks reading them back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 主键
     */
    @Id
    @LogField
    @FieldRemark(column = "id",field = "id",name = "ID")
    private String id;
    /**
     * 最后更新时间起始
     */
    private Date lastUpdateDateBegin;
    /**
     * 最后更新时间结束
     */
    private Date lastUpdateDateEnd;
    /**
     * 创建时间起始
     */
    private Date creationDateBegin;
    /**
     * 创建时间结束
     */
    private Date creationDateEnd;
    /**
     * SYS_APPLICATION_ID
     */
    @FieldRemark(column = "sys_application_id",field = "sysApplicationId",name = "SYS_APPLICATION_ID")
    private String sysApplicationId;
    /**
     * EFORM_VIEW_INFO主键
     */
    @LogField
    @FieldRemark(column = "view_info_id",field = "viewInfoId",name = "EFORM_VIEW_INFO主键")
    private String viewInfoId;
    /**
     * 表格样式  portal或者正规表格
     */
    @FieldRemark(column = "grid_style",field = "gridStyle",name = "表格样式  portal或者正规表格")
    private String gridStyle;
    /**
     * 是否分页
     */
    @FieldRemark(column = "pagination",field = "pagination",name = "是否分页")
    private String pagination;
    /**
     * 是否可选
     */
    @FieldRemark(column = "selection",field = "selection",name = "是否可选")
    private String selection;
    /**
     * 是否显示表头
     */
    @FieldRemark(column = "grid_header",field = "gridHeader",name = "是否显示表头")
    private String gridHeader;
    /**
     * 排序字段
     */
    @FieldRemark(column = "order_col",field = "orderCol",name = "排序字段")
    private String orderCol;
    /**
     * 排序方式
     */
    @FieldRemark(column = "order_sort",field = "orderSort",name = "排序方式")
    private String orderSort;

    /**
     * 获取主键
     *
     * @return 主键
     */
    public String getId() {
        return id;
    }

    /**
     * 设置主键
     *
     * @param id 主键
     */
    public void setId(String id) {
        this.id = id;
    }

    
    /** 
     * 获得 最后更新时间起始 
     */
    public Date getLastUpdateDateBegin() {
        return lastUpdateDateBegin;
    }

    /** 
     * 设置 最后更新时间起始 
     */
    public void setLastUpdateDateBegin(Date lastUpdateDateBegin) {
        // Lower bound of a last-update-time range; like the other three date bounds it carries no
        // column remark, so it is not one of the annotated columns.
        this.lastUpdateDateBegin = lastUpdateDateBegin;
    }

    /** 
     * 获得 最后更新时间结束 
     */
    public Date getLastUpdateDateEnd() {
        return lastUpdateDateEnd;
    }

    /** 
     * 设置 最后更新时间结束 
     */
    public void setLastUpdateDateEnd(Date lastUpdateDateEnd) {
        this.lastUpdateDateEnd = lastUpdateDateEnd;
    }

    /** 
     * 获得 创建时间起始 
     */
    public Date getCreationDateBegin() {
        return creationDateBegin;
    }

    /** 
     * 设置 创建时间起始 
     */
    public void setCreationDateBegin(Date creationDateBegin) {
        this.creationDateBegin = creationDateBegin;
    }

    /** 
     * 获得 创建时间结束 
     */
    public Date getCreationDateEnd() {
        return creationDateEnd;
    }

    /** 
     * 设置 创建时间结束 
     */
    public void setCreationDateEnd(Date creationDateEnd) {
        this.creationDateEnd = creationDateEnd;
    }
    /**
     * 获取 SYS_APPLICATION_ID
     *
     * @return SYS_APPLICATION_ID
     */
    public String getSysApplicationId() {
        return sysApplicationId;
    }

    /**
     * 设置 SYS_APPLICATION_ID
     *
     * @param sysApplicationId SYS_APPLICATION_ID
     */
    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }
    /**
     * 获取 EFORM_VIEW_INFO主键
     *
     * @return EFORM_VIEW_INFO主键
     */
    public String getViewInfoId() {
        // Foreign key to the parent view; it is marked for logging alongside id, so log entries
        // can tie a grid row to its view.
        return viewInfoId;
    }

    /**
     * 设置 EFORM_VIEW_INFO主键
     *
     * @param viewInfoId EFORM_VIEW_INFO主键
     */
    public void setViewInfoId(String viewInfoId) {
        this.viewInfoId = viewInfoId;
    }
    /**
     * 获取 表格样式  portal或者正规表格
     *
     * @return 表格样式  portal或者正规表格
     */
    public String getGridStyle() {
        // Free text with no value check here; any string is stored as given.
        return gridStyle;
    }

    /**
     * 设置 表格样式  portal或者正规表格
     *
     * @param gridStyle 表格样式  portal或者正规表格
     */
    public void setGridStyle(String gridStyle) {
        this.gridStyle = gridStyle;
    }
    /**
     * 获取 是否分页
     *
     * @return 是否分页
     */
    public String getPagination() {
        return pagination;
    }

    /**
     * 设置 是否分页
     *
     * @param pagination 是否分页
     */
    public void setPagination(String pagination) {
        // The paging flag is a String, not a boolean, so whatever encoding callers use is passed
        // through unchanged.
        this.pagination = pagination;
    }
    /**
     * 获取 是否可选
     *
     * @return 是否可选
     */
    public String getSelection() {
        return selection;
    }

    /**
     * 设置 是否可选
     *
     * @param selection 是否可选
     */
    public void setSelection(String selection) {
        // Selection is kept as a String flag; this class adds no validation or default.
        this.selection = selection;
    }
    /**
     * 获取 是否显示表头
     *
     * @return 是否显示表头
     */
    public String getGridHeader() {
        return gridHeader;
    }

    /**
     * 设置 是否显示表头
     *
     * @param gridHeader 是否显示表头
     */
    public void setGridHeader(String gridHeader) {
        this.gridHeader = gridHeader;
    }
    /**
     * 获取 排序字段
     *
     * @return 排序字段
     */
    public String getOrderCol() {
        return orderCol;
    }

    /**
     * 设置 排序字段
     *
     * @param orderCol 排序字段
     */
    public void setOrderCol(String orderCol) {
        // Column name to sort by; it pairs with orderSort for the direction, and neither is
        // checked here.
        this.orderCol = orderCol;
    }
    /**
     * 获取 排序方式
     *
     * @return 排序方式
     */
    public String getOrderSort() {
        return orderSort;
    }

    /**
     * 设置 排序方式
     *
     * @param orderSort 排序方式
     */
    public void setOrderSort(String orderSort) {
        this.orderSort = orderSort;
    }
    /**
     * Lets a caller-set form name win; otherwise the table's own name is used.
     */
    public String getLogFormName() {
        // Both null and an empty string count as unset, so setting logFormName to "" still yields
        // "EFORM_VIEW_DATAGRID_INFO".
        if(super.logFormName != null && !super.logFormName.equals("")) {
            return super.logFormName;
        }
        return "EFORM_VIEW_DATAGRID_INFO";
    }
    /**
     * 功能名称
     */
    public String getLogTitle() {
        // Same fallback as the form name: a non-empty inherited logTitle is returned, and null or
        // "" gives "EFORM_VIEW_DATAGRID_INFO".
        if(super.logTitle != null && !super.logTitle.equals("")) {
            return super.logTitle;
        }
        return "EFORM_VIEW_DATAGRID_INFO";
    }

    /**
     * Returns the inherited logType when one has been set; otherwise every datagrid change is
     * logged as module_operate.
     */
    public PlatformConstant.LogType getLogType() {
        if(super.logType != null && !super.logType.equals("")) {
            return super.logType;
        }
        return PlatformConstant.LogType.module_operate;
    }


}
