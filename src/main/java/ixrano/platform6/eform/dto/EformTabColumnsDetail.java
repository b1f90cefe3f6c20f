package ixrano.platform6.eform.dto;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

/**
 * 表单开发：表单字段布局属性 dto
 *
 * Row of table EFORM_TAB_COLUMNS_DETAIL: the control attributes of one column in one form
 * design (EformTabForm).
 */
public class EformTabColumnsDetail extends BeanDTO implements Serializable {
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
     * column_id
     * 字段ID（EFORM_TAB_COLUMNS.ID，或数据库表字段ID）
     */
    private String columnId;

    /**
     * tab_form_id
     * 表单布局ID（EFORM_TAB_FORM.ID）
     */
    private String tabFormId;

    /**
     * form_info_id
     * 表单ID（EFORM_FORM_INFO.ID）
     */
    private String formInfoId;

    /**
     * column_detail
     * 字段的控件属性，UTF-8 编码的 JSON
     */
    private byte[] columnDetail;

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
     * column_id:
     *
     * @return the columnId
     */
    public String getColumnId() {
        return columnId;
    }

    /**
     * column_id
     *
     * @param columnId
     */
    public void setColumnId(String columnId) {
        // May hold a database table column ID instead of an EFORM_TAB_COLUMNS.ID, so a lookup in
        // EFORM_TAB_COLUMNS can find nothing.
        this.columnId = columnId;
    }

    /**
     * tab_form_id:
     *
     * @return the tabFormId
     */
    public String getTabFormId() {
        return tabFormId;
    }

    /**
     * tab_form_id
     *
     * @param tabFormId
     */
    public void setTabFormId(String tabFormId) {
        // Together with columnId this identifies the column within one form layout; formInfoId
        // names the form that layout belongs to.
        this.tabFormId = tabFormId;
    }

    /**
     * form_info_id:
     *
     * @return the formInfoId
     */
    public String getFormInfoId() {
        return formInfoId;
    }

    /**
     * form_info_id
     *
     * @param formInfoId
     */
    public void setFormInfoId(String formInfoId) {
        this.formInfoId = formInfoId;
    }

    /**
     * column_detail:
     *
     * @return the columnDetail
     */
    public byte[] getColumnDetail() {
        // Returns the stored array itself, not a copy. The setter likewise keeps the caller's
        // array.
        return columnDetail;
    }

    /**
     * column_detail
     *
     * @param columnDetail
     */
    public void setColumnDetail(byte[] columnDetail) {
        // The bytes are UTF-8 JSON whose keys are those of EformConstant.ColProp. Decode with
        // StandardCharsets.UTF_8, not the platform default, or non-ASCII text is garbled: "中" is
        // three bytes in UTF-8.
        this.columnDetail = columnDetail;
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
