package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.core.annotation.log.FieldRemark;
import ixrano.platform6.core.annotation.log.LogField;
import ixrano.platform6.core.annotation.log.PojoRemark;
import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

import javax.persistence.Id;

/**
 * 可供流程选用的已发布表单（表单选择树的节点）。
 *
 * Table BPM_FORM_VIEW, read only through BpmFormViewDao (selectByPrimaryKey, selectList);
 * forms of type "bpm" come from the workflow side (BusinessAPI), those of type "eform" from
 * this module.
 */
@PojoRemark(table = "bpm_form_view", object = "BpmFormViewDTO", name = "BPM_FORM_VIEW")
public class BpmFormView extends BeanDTO implements Serializable {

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
     * 表单名称，列 FORM_NAME
     */
    @LogField
    @FieldRemark(column = "form_name",field = "formName",name = "表单名称")
    private String formName;
    /**
     * 表单编码，列 FORM_CODE
     */
    @FieldRemark(column = "form_code",field = "formCode",name = "表单编码")
    private String formCode;
    /**
     * 表单类型 bpm/eform，列 FORMS_TYPE
     */
    @FieldRemark(column = "forms_type",field = "formsType",name = "表单类型 bpm/eform")
    private String formsType;
    /**
     * 是否流程表单 Y/N，列 IS_BPM
     */
    @FieldRemark(column = "is_bpm",field = "isBpm",name = "是否流程表单 Y/N")
    private String isBpm;
    /**
     * 是否代理表单，列 IS_PROXY
     * Only passed on to the picker tree; the type (a Y/N flag string) is inferred.
     */
    @FieldRemark(column = "is_proxy",field = "isProxy",name = "是否代理表单")
    private String isProxy;
    /**
     * 所属模块ID（EFORM_COMPONENT.ID），列 EFORM_COMPONENT_ID
     */
    @FieldRemark(column = "eform_component_id",field = "eformComponentId",name = "所属模块ID")
    private String eformComponentId;

    /**
     * 获取 主键
     *
     * @return 主键
     */
    public String getId() {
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
     * 获取 表单名称
     *
     * @return 表单名称
     */
    public String getFormName() {
        return formName;
    }

    /**
     * 设置 表单名称
     *
     * @param formName 表单名称
     */
    public void setFormName(String formName) {
        this.formName = formName;
    }

    /**
     * 获取 表单编码
     *
     * @return 表单编码
     */
    public String getFormCode() {
        return formCode;
    }

    /**
     * 设置 表单编码
     *
     * @param formCode 表单编码
     */
    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    /**
     * 获取 表单类型 bpm/eform
     *
     * @return 表单类型 bpm/eform
     */
    public String getFormsType() {
        return formsType;
    }

    /**
     * 设置 表单类型 bpm/eform
     *
     * @param formsType 表单类型 bpm/eform
     */
    public void setFormsType(String formsType) {
        // Stored as given; nothing here checks that the type is bpm or eform.
        this.formsType = formsType;
    }

    /**
     * 获取 是否流程表单 Y/N
     *
     * @return 是否流程表单 Y/N
     */
    public String getIsBpm() {
        return isBpm;
    }

    /**
     * 设置 是否流程表单 Y/N
     *
     * @param isBpm 是否流程表单 Y/N
     */
    public void setIsBpm(String isBpm) {
        // Stored as given; the value is not checked against Y/N.
        this.isBpm = isBpm;
    }

    /**
     * 获取 是否代理表单
     *
     * @return 是否代理表单
     */
    public String getIsProxy() {
        return isProxy;
    }

    /**
     * 设置 是否代理表单
     *
     * @param isProxy 是否代理表单
     */
    public void setIsProxy(String isProxy) {
        this.isProxy = isProxy;
    }

    /**
     * 获取 所属模块ID（EFORM_COMPONENT.ID）
     *
     * @return 所属模块ID（EFORM_COMPONENT.ID）
     */
    public String getEformComponentId() {
        return eformComponentId;
    }

    /**
     * 设置 所属模块ID（EFORM_COMPONENT.ID）
     *
     * @param eformComponentId 所属模块ID（EFORM_COMPONENT.ID）
     */
    public void setEformComponentId(String eformComponentId) {
        // Not checked against EFORM_COMPONENT, so an id with no module row is kept as is.
        this.eformComponentId = eformComponentId;
    }

    /**
     * A non-empty logFormName on the base bean takes precedence; null or "" yields the table name.
     */
    public String getLogFormName() {
        // The null test comes first so equals cannot throw. A blank but non-empty name such as " "
        // counts as set.
        if(super.logFormName != null && !super.logFormName.equals("")) {
            return super.logFormName;
        }
        // The fallback is the same text as the name in @PojoRemark.
        return "BPM_FORM_VIEW";
    }

    /**
     * 功能名称
     */
    public String getLogTitle() {
        // The same fallback as getLogFormName: null or "" yields the table name.
        if(super.logTitle != null && !super.logTitle.equals("")) {
            return super.logTitle;
        }
        return "BPM_FORM_VIEW";
    }

    /**
     * With no log type set on the base bean, defaults to module_operate.
     */
    public PlatformConstant.LogType getLogType() {
        if(super.logType != null && !super.logType.equals("")) {
            return super.logType;
        }
        // Any log entry of this bean falls back to module_operate when the base bean has no type.
        return PlatformConstant.LogType.module_operate;
    }
}
