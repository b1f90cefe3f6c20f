package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.core.annotation.log.FieldRemark;
import ixrano.platform6.core.annotation.log.LogField;
import ixrano.platform6.core.annotation.log.PojoRemark;
import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

import javax.persistence.Id;

/**
 * 表单授权（共享）映射：把一个表单视图共享给某个组织，并指定它在该组织下所属的模块。
 *
 * Table EFORM_ORG_MAP. One row per (orgIdentity, formViewId).
 */
@PojoRemark(table = "eform_org_map", object = "EformOrgMapDTO", name = "EFORM_ORG_MAP")
public class EformOrgMap extends BeanDTO implements Serializable {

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
     * 映射到的模块ID（EFORM_COMPONENT.ID），列 COMPONENT_ID
     */
    @FieldRemark(column = "component_id",field = "componentId",name = "映射到的模块ID")
    private String componentId;
    /**
     * 表单视图ID（BPM_FORM_VIEW.ID），列 FORM_VIEW_ID
     */
    @LogField
    @FieldRemark(column = "form_view_id",field = "formViewId",name = "表单视图ID")
    private String formViewId;
    /**
     * 组织标识，列 ORG_IDENTITY
     */
    @FieldRemark(column = "org_identity",field = "orgIdentity",name = "组织标识")
    private String orgIdentity;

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
     * 获取 映射到的模块ID（EFORM_COMPONENT.ID）
     *
     * @return 映射到的模块ID（EFORM_COMPONENT.ID）
     */
    public String getComponentId() {
        return componentId;
    }

    /**
     * 设置 映射到的模块ID（EFORM_COMPONENT.ID）
     *
     * @param componentId 映射到的模块ID（EFORM_COMPONENT.ID）
     */
    public void setComponentId(String componentId) {
        // The module the shared view appears under in that organisation, set per mapping.
        this.componentId = componentId;
    }

    /**
     * 获取 表单视图ID（BPM_FORM_VIEW.ID）
     *
     * @return 表单视图ID（BPM_FORM_VIEW.ID）
     */
    public String getFormViewId() {
        return formViewId;
    }

    /**
     * 设置 表单视图ID（BPM_FORM_VIEW.ID）
     *
     * @param formViewId 表单视图ID（BPM_FORM_VIEW.ID）
     */
    public void setFormViewId(String formViewId) {
        // Nothing here enforces one row per (orgIdentity, formViewId). Changing this or the org on
        // a stored row can make it collide with another row.
        this.formViewId = formViewId;
    }

    /**
     * 获取 组织标识
     *
     * @return 组织标识
     */
    public String getOrgIdentity() {
        return orgIdentity;
    }

    /**
     * 设置 组织标识
     *
     * @param orgIdentity 组织标识
     */
    public void setOrgIdentity(String orgIdentity) {
        // Together with the form view id, this picks out the mapping; it is stored unchecked.
        this.orgIdentity = orgIdentity;
    }

    /**
     * A non-empty logFormName on the base bean takes precedence; null or "" yields the table name.
     */
    public String getLogFormName() {
        // Null is tested first so equals cannot throw; only null and "" fall back.
        if(super.logFormName != null && !super.logFormName.equals("")) {
            return super.logFormName;
        }
        // Same text as the name in @PojoRemark.
        return "EFORM_ORG_MAP";
    }

    /**
     * 功能名称
     */
    public String getLogTitle() {
        // The same fallback as getLogFormName: null or "" yields the table name.
        if(super.logTitle != null && !super.logTitle.equals("")) {
            return super.logTitle;
        }
        return "EFORM_ORG_MAP";
    }

    /**
     * With no log type set on the base bean, defaults to module_operate.
     */
    public PlatformConstant.LogType getLogType() {
        if(super.logType != null && !super.logType.equals("")) {
            return super.logType;
        }
        // Log entries use module_operate unless the base bean sets a type.
        return PlatformConstant.LogType.module_operate;
    }
}
