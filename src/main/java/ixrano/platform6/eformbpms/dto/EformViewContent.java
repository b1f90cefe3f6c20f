package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.core.annotation.log.FieldRemark;
import ixrano.platform6.core.annotation.log.LogField;
import ixrano.platform6.core.annotation.log.PojoRemark;
import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

import javax.persistence.Id;

/**
 * 视图内容：一个视图（EFORM_VIEW_INFO）某个版本的骨架与布局。
 *
 * Table EFORM_VIEW_CONTENT, one row per (viewId, viewVersion). The last update date
 * of the base bean names the generated view script, so it changes with every save.
 */
@PojoRemark(table = "eform_view_content", object = "EformViewContentDTO", name = "EFORM_VIEW_CONTENT")
public class EformViewContent extends BeanDTO implements Serializable {

    /**
     * Keep this fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 主键，列 ID
     */
    @Id
    @LogField
    @FieldRemark(column = "id",field = "id",name = "主键")
    private String id;
    /**
     * 视图ID（EFORM_VIEW_INFO.ID），列 VIEW_ID
     */
    @LogField
    @FieldRemark(column = "view_id",field = "viewId",name = "视图ID")
    private String viewId;
    /**
     * 视图版本，列 VIEW_VERSION
     * For example V1.
     */
    @FieldRemark(column = "view_version",field = "viewVersion",name = "视图版本")
    private String viewVersion;
    /**
     * 视图schema（XML，UTF-8字节），列 VIEW_SCHEMA
     */
    @FieldRemark(column = "view_schema",field = "viewSchema",name = "视图schema")
    private byte[] viewSchema;
    /**
     * 视图布局（UTF-8字节），列 VIEW_LAYOUT
     */
    @FieldRemark(column = "view_layout",field = "viewLayout",name = "视图布局")
    private byte[] viewLayout;
    /**
     * 视图引用的js地址，列 TABLE_JS
     * Several addresses are separated by "," (ViewEngine splits them); inferred.
     */
    @FieldRemark(column = "table_js",field = "tableJs",name = "视图引用的js地址")
    private String tableJs;
    /**
     * 视图引用的css地址，列 TABLE_URL_CSS
     * Several addresses are separated by "," (ViewEngine splits them); inferred.
     */
    @FieldRemark(column = "table_url_css",field = "tableUrlCss",name = "视图引用的css地址")
    private String tableUrlCss;

    /**
     * 获取 主键
     *
     * @return 主键
     */
    public String getId() {
        // The key is one row of a view at one version. Saving a new version means a new row, not
        // an overwrite of the old one.
        return id;
    }

    /**
     * 设置 主键
     *
     * @param id 主键
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取 视图ID（EFORM_VIEW_INFO.ID）
     *
     * @return 视图ID（EFORM_VIEW_INFO.ID）
     */
    public String getViewId() {
        return viewId;
    }

    /**
     * 设置 视图ID（EFORM_VIEW_INFO.ID）
     *
     * @param viewId 视图ID（EFORM_VIEW_INFO.ID）
     */
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    /**
     * 获取 视图版本
     *
     * @return 视图版本
     */
    public String getViewVersion() {
        return viewVersion;
    }

    /**
     * 设置 视图版本
     *
     * @param viewVersion 视图版本
     */
    public void setViewVersion(String viewVersion) {
        this.viewVersion = viewVersion;
    }

    /**
     * 获取 视图schema（XML，UTF-8字节）
     *
     * @return 视图schema（XML，UTF-8字节）
     */
    public byte[] getViewSchema() {
        // The array itself is returned, not a copy. Writing into it changes the schema this bean
        // holds.
        return viewSchema;
    }

    /**
     * 设置 视图schema（XML，UTF-8字节）
     *
     * @param viewSchema 视图schema（XML，UTF-8字节）
     */
    public void setViewSchema(byte[] viewSchema) {
        // The caller's array is kept as given. Later changes to that array show through this bean.
        this.viewSchema = viewSchema;
    }

    /**
     * 获取 视图布局（UTF-8字节）
     *
     * @return 视图布局（UTF-8字节）
     */
    public byte[] getViewLayout() {
        // As with the schema, the layout array is shared with the caller, not copied.
        return viewLayout;
    }

    /**
     * 设置 视图布局（UTF-8字节）
     *
     * @param viewLayout 视图布局（UTF-8字节）
     */
    public void setViewLayout(byte[] viewLayout) {
        this.viewLayout = viewLayout;
    }

    /**
     * 获取 视图引用的js地址
     *
     * @return 视图引用的js地址
     */
    public String getTableJs() {
        // The value is kept exactly as stored. Nothing here trims it or splits it into single
        // addresses.
        return tableJs;
    }

    /**
     * 设置 视图引用的js地址
     *
     * @param tableJs 视图引用的js地址
     */
    public void setTableJs(String tableJs) {
        this.tableJs = tableJs;
    }

    /**
     * 获取 视图引用的css地址
     *
     * @return 视图引用的css地址
     */
    public String getTableUrlCss() {
        // Like tableJs, a null or empty value is passed through unchanged.
        return tableUrlCss;
    }

    /**
     * 设置 视图引用的css地址
     *
     * @param tableUrlCss 视图引用的css地址
     */
    public void setTableUrlCss(String tableUrlCss) {
        this.tableUrlCss = tableUrlCss;
    }

    /**
     * A non-empty logFormName on the base bean takes precedence; null or "" yields the table name.
     */
    public String getLogFormName() {
        if(super.logFormName != null && !super.logFormName.equals("")) {
            // A name set on the base bean wins over the table name for this row only.
            return super.logFormName;
        }
        return "EFORM_VIEW_CONTENT";
    }

    /**
     * 功能名称
     */
    public String getLogTitle() {
        // The same fallback as getLogFormName: null or "" yields the table name.
        if(super.logTitle != null && !super.logTitle.equals("")) {
            return super.logTitle;
        }
        return "EFORM_VIEW_CONTENT";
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
}
