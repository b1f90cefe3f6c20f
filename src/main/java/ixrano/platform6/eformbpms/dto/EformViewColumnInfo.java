package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.core.annotation.log.FieldRemark;
import ixrano.platform6.core.annotation.log.LogField;
import ixrano.platform6.core.annotation.log.PojoRemark;
import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.util.Date;

import javax.persistence.Id;

@PojoRemark(table = "eform_view_column_info", object = "EformViewColumnInfoDTO", name = "EFORM_VIEW_COLUMN_INFO")
public class EformViewColumnInfo extends BeanDTO {

    /**
     * Keep this fixed so serialized instances stay compatible after field changes.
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
     * 关联视图表ID
     */
    @LogField
    @FieldRemark(column = "view_info_id",field = "viewInfoId",name = "关联视图表ID")
    private String viewInfoId;
    /**
     * 列名称
     */
    @FieldRemark(column = "col_title",field = "colTitle",name = "列名称")
    private String colTitle;
    /**
     * 是否显示
     */
    @FieldRemark(column = "display",field = "display",name = "是否显示")
    private String display;
    /**
     * 对齐方式
     */
    @FieldRemark(column = "align",field = "align",name = "对齐方式")
    private String align;
    /**
     * 排序方式
     */
    @FieldRemark(column = "col_sotr",field = "colSotr",name = "排序方式")
    private String colSotr;
    /**
     * 背景颜色
     */
    @FieldRemark(column = "bg_color",field = "bgColor",name = "背景颜色")
    private String bgColor;
    /**
     * 字体颜色
     */
    @FieldRemark(column = "font_color",field = "fontColor",name = "字体颜色")
    private String fontColor;
    /**
     * 字体大小
     */
    @FieldRemark(column = "font_size",field = "fontSize",name = "字体大小")
    private String fontSize;
    /**
     * 列宽
     */
    @FieldRemark(column = "col_width",field = "colWidth",name = "列宽")
    private String colWidth;
    /**
     * 显示规则 lookup为通用代码  format为格式化js片段
     */
    @FieldRemark(column = "display_rule",field = "displayRule",name = "显示规则 lookup为通用代码  format为格式化js片段")
    private String displayRule;
    /**
     * 显示规则内容    通用代码值 或者js片段
     */
    @FieldRemark(column = "display_rule_content",field = "displayRuleContent",name = "显示规则内容   通用代码值 或者js片段")
    private String displayRuleContent;
    /**
     * 关联表单ID
     */
    @FieldRemark(column = "form_id",field = "formId",name = "关联表单ID")
    private String formId;
    /**
     * 表单打开方式
     */
    @FieldRemark(column = "form_open",field = "formOpen",name = "表单打开方式")
    private String formOpen;
    /**
     * 数据库对应列名
     */
    @FieldRemark(column = "column_name",field = "columnName",name = "数据库对应列名")
    private String columnName;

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
     * 获取 关联视图表ID
     *
     * @return 关联视图表ID
     */
    public String getViewInfoId() {
        return viewInfoId;
    }

    /**
     * 设置 关联视图表ID
     *
     * @param viewInfoId 关联视图表ID
     */
    public void setViewInfoId(String viewInfoId) {
        this.viewInfoId = viewInfoId;
    }
    /**
     * 获取 列名称
     *
     * @return 列名称
     */
    public String getColTitle() {
        return colTitle;
    }

    /**
     * 设置 列名称
     *
     * @param colTitle 列名称
     */
    public void setColTitle(String colTitle) {
        this.colTitle = colTitle;
    }
    /**
     * 获取 是否显示
     *
     * @return 是否显示
     */
    public String getDisplay() {
        return display;
    }

    /**
     * 设置 是否显示
     *
     * @param display 是否显示
     */
    public void setDisplay(String display) {
        this.display = display;
    }
    /**
     * 获取 对齐方式
     *
     * @return 对齐方式
     */
    public String getAlign() {
        return align;
    }

    /**
     * 设置 对齐方式
     *
     * @param align 对齐方式
     */
    public void setAlign(String align) {
        this.align = align;
    }
    /**
     * 获取 排序方式
     *
     * @return 排序方式
     */
    public String getColSotr() {
        return colSotr;
    }

    /**
     * 设置 排序方式
     *
     * @param colSotr 排序方式
     */
    public void setColSotr(String colSotr) {
        this.colSotr = colSotr;
    }
    /**
     * 获取 背景颜色
     *
     * @return 背景颜色
     */
    public String getBgColor() {
        return bgColor;
    }

    /**
     * 设置 背景颜色
     *
     * @param bgColor 背景颜色
     */
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
    /**
     * 获取 字体颜色
     *
     * @return 字体颜色
     */
    public String getFontColor() {
        return fontColor;
    }

    /**
     * 设置 字体颜色
     *
     * @param fontColor 字体颜色
     */
    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }
    /**
     * 获取 字体大小
     *
     * @return 字体大小
     */
    public String getFontSize() {
        return fontSize;
    }

    /**
     * 设置 字体大小
     *
     * @param fontSize 字体大小
     */
    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }
    /**
     * 获取 列宽
     *
     * @return 列宽
     */
    public String getColWidth() {
        return colWidth;
    }

    /**
     * 设置 列宽
     *
     * @param colWidth 列宽
     */
    public void setColWidth(String colWidth) {
        this.colWidth = colWidth;
    }
    /**
     * 获取 显示规则 lookup为通用代码  format为格式化js片段
     *
     * @return 显示规则 lookup为通用代码  format为格式化js片段
     */
    public String getDisplayRule() {
        return displayRule;
    }

    /**
     * 设置 显示规则 lookup为通用代码  format为格式化js片段
     *
     * @param displayRule 显示规则 lookup为通用代码  format为格式化js片段
     */
    public void setDisplayRule(String displayRule) {
        this.displayRule = displayRule;
    }
    /**
     * 获取 显示规则内容    通用代码值 或者js片段
     *
     * @return 显示规则内容    通用代码值 或者js片段
     */
    public String getDisplayRuleContent() {
        return displayRuleContent;
    }

    /**
     * 设置 显示规则内容    通用代码值 或者js片段
     *
     * @param displayRuleContent 显示规则内容    通用代码值 或者js片段
     */
    public void setDisplayRuleContent(String displayRuleContent) {
        this.displayRuleContent = displayRuleContent;
    }
    /**
     * 获取 关联表单ID
     *
     * @return 关联表单ID
     */
    public String getFormId() {
        return formId;
    }

    /**
     * 设置 关联表单ID
     *
     * @param formId 关联表单ID
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }
    /**
     * 获取 表单打开方式
     *
     * @return 表单打开方式
     */
    public String getFormOpen() {
        return formOpen;
    }

    /**
     * 设置 表单打开方式
     *
     * @param formOpen 表单打开方式
     */
    public void setFormOpen(String formOpen) {
        this.formOpen = formOpen;
    }
    /**
     * 获取 数据库对应列名
     *
     * @return 数据库对应列名
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * 设置 数据库对应列名
     *
     * @param columnName 数据库对应列名
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
    /**
     * A non-empty logFormName set on the base bean wins; null or "" falls back to the table name
     * constant.
     */
    public String getLogFormName() {
        // The order of the checks matters: the null test must come first, or equals would throw on
        // null.
        if(super.logFormName != null && !super.logFormName.equals("")) {
            return super.logFormName;
        }
        return "EFORM_VIEW_COLUMN_INFO";
    }
    /**
     * 功能名称
     */
    public String getLogTitle() {
        // The same fallback rule as getLogFormName: null or "" yields the table name.
        if(super.logTitle != null && !super.logTitle.equals("")) {
            return super.logTitle;
        }
        return "EFORM_VIEW_COLUMN_INFO";
    }

    /**
     * A null logType falls back to module_operate, so the log entry always has a type.
     */
    public PlatformConstant.LogType getLogType() {
        if(super.logType != null && !super.logType.equals("")) {
            return super.logType;
        }
        return PlatformConstant.LogType.module_operate;
    }


}
