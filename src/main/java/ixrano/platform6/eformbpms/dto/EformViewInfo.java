package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.core.annotation.log.FieldRemark;
import ixrano.platform6.core.annotation.log.LogField;
import ixrano.platform6.core.annotation.log.PojoRemark;
import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.util.Date;

import javax.persistence.Id;

@PojoRemark(table = "eform_view_info", object = "EformViewInfoDTO", name = "EFORM_VIEW_INFO")
public class EformViewInfo extends BeanDTO {

    /**
     * Keep this fixed so serialized instances stay compatible.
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
     * ORDER_BY
     */
    @FieldRemark(column = "order_by",field = "orderBy",name = "ORDER_BY")
    private Long orderBy;
    /**
     * SYS_APPLICATION_ID
     */
    @FieldRemark(column = "sys_application_id",field = "sysApplicationId",name = "SYS_APPLICATION_ID")
    private String sysApplicationId;
    /**
     * 存储模型
     */
    @FieldRemark(column = "table_id",field = "tableId",name = "存储模型")
    private String tableId;
    /**
     * 样式 bootstrap easyui
     */
    @FieldRemark(column = "view_style",field = "viewStyle",name = "样式 bootstrap easyui")
    private String viewStyle;
    /**
     * 视图名称
     */
    @FieldRemark(column = "view_name",field = "viewName",name = "视图名称")
    private String viewName;
    /**
     * EFORM_COMPONENT表ID
     */
    @LogField
    @FieldRemark(column = "eform_component_id",field = "eformComponentId",name = "EFORM_COMPONENT表ID")
    private String eformComponentId;
    /**
     * 描述
     */
    @FieldRemark(column = "view_desc",field = "viewDesc",name = "描述")
    private String viewDesc;
    /**
     * where过滤
     */
    @FieldRemark(column = "view_where",field = "viewWhere",name = "where过滤")
    private String viewWhere;
    /**
     * 视图schema
     */
    private byte[] viewSchema;
    /**
     * 视图样式
     */
    private byte[] viewLayout;
    /**
     * 存储表str
     */
    private String tableName;
    /**
     * 视图编码（唯一）；生成的页面路径中用它作目录名
     */
    @LogField
    @FieldRemark(column = "view_code",field = "viewCode",name = "视图编码")
    private String viewCode;
    /**
     * 当前使用的视图版本；取视图内容时按它匹配 EFORM_VIEW_CONTENT.VIEW_VERSION
     */
    @FieldRemark(column = "current_version",field = "currentVersion",name = "当前版本")
    private String currentVersion;
    /**
     * 是否启用 Y/N
     */
    @FieldRemark(column = "enabled",field = "enabled",name = "是否启用")
    private String enabled;
    /**
     * 发布状态："1" 已发布，"0" 未发布
     */
    @FieldRemark(column = "publish_status",field = "publishStatus",name = "发布状态")
    private String publishStatus;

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
     * 获取 ORDER_BY
     *
     * @return ORDER_BY
     */
    public Long getOrderBy() {
        return orderBy;
    }

    /**
     * 设置 ORDER_BY
     *
     * @param orderBy ORDER_BY
     */
    public void setOrderBy(Long orderBy) {
        this.orderBy = orderBy;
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
     * 获取 存储模型
     *
     * @return 存储模型
     */
    public String getTableId() {
        return tableId;
    }

    /**
     * 设置 存储模型
     *
     * @param tableId 存储模型
     */
    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
    /**
     * 获取 样式 bootstrap easyui
     *
     * @return 样式 bootstrap easyui
     */
    public String getViewStyle() {
        return viewStyle;
    }

    /**
     * 设置 样式 bootstrap easyui
     *
     * @param viewStyle 样式 bootstrap easyui
     */
    public void setViewStyle(String viewStyle) {
        this.viewStyle = viewStyle;
    }
    /**
     * 获取 视图名称
     *
     * @return 视图名称
     */
    public String getViewName() {
        return viewName;
    }

    /**
     * 设置 视图名称
     *
     * @param viewName 视图名称
     */
    public void setViewName(String viewName) {
        this.viewName = viewName;
    }
    /**
     * 获取 EFORM_COMPONENT表ID
     *
     * @return EFORM_COMPONENT表ID
     */
    public String getEformComponentId() {
        return eformComponentId;
    }

    /**
     * 设置 EFORM_COMPONENT表ID
     *
     * @param eformComponentId EFORM_COMPONENT表ID
     */
    public void setEformComponentId(String eformComponentId) {
        this.eformComponentId = eformComponentId;
    }
    /**
     * 获取 描述
     *
     * @return 描述
     */
    public String getViewDesc() {
        return viewDesc;
    }

    /**
     * 设置 描述
     *
     * @param viewDesc 描述
     */
    public void setViewDesc(String viewDesc) {
        this.viewDesc = viewDesc;
    }
    /**
     * 获取 where过滤
     *
     * @return where过滤
     */
    public String getViewWhere() {
        return viewWhere;
    }

    /**
     * 设置 where过滤
     *
     * @param viewWhere where过滤
     */
    public void setViewWhere(String viewWhere) {
        this.viewWhere = viewWhere;
    }
    /**
     * A non-empty logFormName on the base bean takes precedence; null or "" yields the table name.
     */
    public String getLogFormName() {
        if(super.logFormName != null && !super.logFormName.equals("")) {
            return super.logFormName;
        }
        return "EFORM_VIEW_INFO";
    }
    /**
     * 功能名称
     */
    public String getLogTitle() {
        // A non-empty logTitle on the base bean takes precedence; null or "" yields the table
        // name.
        if(super.logTitle != null && !super.logTitle.equals("")) {
            return super.logTitle;
        }
        return "EFORM_VIEW_INFO";
    }

    /**
     * With no log type set on the base bean, defaults to module_operate.
     */
    public PlatformConstant.LogType getLogType() {
        if(super.logType != null && !super.logType.equals("")) {
            return super.logType;
        }
        return PlatformConstant.LogType.module_operate;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it alter this object's schema.
     */
    public byte[] getViewSchema() {
        return viewSchema;
    }

    /**
     * Stores the caller's array reference; later changes by the caller show through here.
     */
    public void setViewSchema(byte[] viewSchema) {
        this.viewSchema = viewSchema;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getViewLayout() {
        return viewLayout;
    }

    /**
     * Keeps the caller's array reference rather than a copy.
     */
    public void setViewLayout(byte[] viewLayout) {
        this.viewLayout = viewLayout;
    }


    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 获取 视图编码
     *
     * @return 视图编码
     */
    public String getViewCode() {
        return viewCode;
    }

    /**
     * 设置 视图编码
     *
     * @param viewCode 视图编码
     */
    public void setViewCode(String viewCode) {
        this.viewCode = viewCode;
    }

    /**
     * 获取 当前版本
     *
     * @return 当前版本
     */
    public String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * 设置 当前版本
     *
     * @param currentVersion 当前版本
     */
    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * 获取 是否启用
     *
     * @return 是否启用
     */
    public String getEnabled() {
        return enabled;
    }

    /**
     * 设置 是否启用
     *
     * @param enabled 是否启用
     */
    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    /**
     * 获取 发布状态
     *
     * @return 发布状态
     */
    public String getPublishStatus() {
        return publishStatus;
    }

    /**
     * 设置 发布状态
     *
     * @param publishStatus 发布状态
     */
    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }
}
