package ixrano.platform6.eform.dto;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

/**
 * 表单开发：表单布局 dto
 *
 * Row of table EFORM_TAB_FORM: one saved form design of a table version or of a form
 * (EFORM_FORM_INFO).
 */
public class EformTabForm extends BeanDTO implements Serializable {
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
     * 所属表ID（EFORM_TABLES.ID 或数据库表ID）
     */
    private String tableId;

    /**
     * eform_form_info_id
     * 所属表单ID（EFORM_FORM_INFO.ID）
     */
    private String eformFormInfoId;

    /**
     * form_name
     * 表单名称
     */
    private String formName;

    /**
     * form_is_defalt
     * 是否默认表单，"Y"/"N"
     */
    private String formIsDefalt;

    /**
     * form_content
     * 设计器中的表单内容（HTML）
     */
    private byte[] formContent;

    /**
     * form_layout
     * 由表单内容生成的布局（HTML）
     */
    private byte[] formLayout;

    /**
     * form_script
     * 表单脚本，可为空
     */
    private byte[] formScript;

    /**
     * table_css
     * 表单引用的样式路径，多个以 "," 分隔
     * (inferred from its use as the css path of the generated page)
     */
    private String tableCss;

    /**
     * table_js
     * 表单引用的脚本路径，多个以 "," 分隔
     * (inferred from its use as the js path of the generated page)
     */
    private String tableJs;

    /**
     * attribute08
     * 版本号（表版本或表单版本）
     */
    private String attribute08;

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
     * eform_form_info_id:
     *
     * @return the eformFormInfoId
     */
    public String getEformFormInfoId() {
        return eformFormInfoId;
    }

    /**
     * eform_form_info_id
     *
     * @param eformFormInfoId
     */
    public void setEformFormInfoId(String eformFormInfoId) {
        this.eformFormInfoId = eformFormInfoId;
    }

    /**
     * form_name:
     *
     * @return the formName
     */
    public String getFormName() {
        return formName;
    }

    /**
     * form_name
     *
     * @param formName
     */
    public void setFormName(String formName) {
        this.formName = formName;
    }

    /**
     * form_is_defalt:
     *
     * @return the formIsDefalt
     */
    public String getFormIsDefalt() {
        // The flag is plain text; nothing here checks it, so any string other than "Y" or "N"
        // passes through unchanged.
        return formIsDefalt;
    }

    /**
     * form_is_defalt
     *
     * @param formIsDefalt
     */
    public void setFormIsDefalt(String formIsDefalt) {
        this.formIsDefalt = formIsDefalt;
    }

    /**
     * form_content:
     *
     * @return the formContent
     */
    public byte[] getFormContent() {
        // The stored array itself is returned, not a copy, so a caller that writes into it changes
        // this object's form content as well.
        return formContent;
    }

    /**
     * form_content
     *
     * @param formContent
     */
    public void setFormContent(byte[] formContent) {
        // The caller's array is kept as given, so later writes by the caller to that array show up
        // here.
        this.formContent = formContent;
    }

    /**
     * form_layout:
     *
     * @return the formLayout
     */
    public byte[] getFormLayout() {
        // Returns the shared array, as getFormContent does; it may be null until a layout is built
        // from the content.
        return formLayout;
    }

    /**
     * form_layout
     *
     * @param formLayout
     */
    public void setFormLayout(byte[] formLayout) {
        // Stores the array by reference, with no copy.
        this.formLayout = formLayout;
    }

    /**
     * form_script:
     *
     * @return the formScript
     */
    public byte[] getFormScript() {
        // May return null, because a form is allowed to have no script.
        return formScript;
    }

    /**
     * form_script
     *
     * @param formScript
     */
    public void setFormScript(byte[] formScript) {
        this.formScript = formScript;
    }

    /**
     * table_css:
     *
     * @return the tableCss
     */
    public String getTableCss() {
        return tableCss;
    }

    /**
     * table_css
     *
     * @param tableCss
     */
    public void setTableCss(String tableCss) {
        // All paths stay in one comma-separated string; nothing here splits or trims them.
        this.tableCss = tableCss;
    }

    /**
     * table_js:
     *
     * @return the tableJs
     */
    public String getTableJs() {
        return tableJs;
    }

    /**
     * table_js
     *
     * @param tableJs
     */
    public void setTableJs(String tableJs) {
        this.tableJs = tableJs;
    }

    /**
     * attribute08:
     *
     * @return the attribute08
     */
    public String getAttribute08() {
        // The version may be a table version or a form version, and this getter does not record
        // which kind it is.
        return attribute08;
    }

    /**
     * attribute08
     *
     * @param attribute08
     */
    public void setAttribute08(String attribute08) {
        this.attribute08 = attribute08;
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
