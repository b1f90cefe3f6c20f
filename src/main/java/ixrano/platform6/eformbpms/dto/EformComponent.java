/*
 * Holds one EFORM_COMPONENT row: its id, name and the id of the form type it belongs to. The plain
 * getters and setters store values with no checks. The log methods return what was set on BeanDTO,
 * and fall back to the table name or the module_operate log type when nothing was set.
 */
package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.core.annotation.log.FieldRemark;
import ixrano.platform6.core.annotation.log.LogField;
import ixrano.platform6.core.annotation.log.PojoRemark;
import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

import javax.persistence.Id;

/**
 * 表单模块（组件），挂在一个表单分类下，表单与视图属于模块。
 *
 * Table EFORM_COMPONENT.
 */
@PojoRemark(table = "eform_component", object = "EformComponentDTO", name = "EFORM_COMPONENT")
public class EformComponent extends BeanDTO implements Serializable {

    /**
     * Java serialization checks this value when reading an object back, so changing it makes
     * objects saved earlier unreadable.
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
     * 模块名称，列 COMPONENT_NAME
     */
    @LogField
    @FieldRemark(column = "component_name",field = "componentName",name = "模块名称")
    private String componentName;
    /**
     * 所属表单分类ID（EFORM_TYPE.ID），列 EFORM_TYPE_ID
     */
    @FieldRemark(column = "eform_type_id",field = "eformTypeId",name = "所属表单分类ID")
    private String eformTypeId;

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
     * 获取 模块名称
     *
     * @return 模块名称
     */
    public String getComponentName() {
        return componentName;
    }

    /**
     * 设置 模块名称
     *
     * @param componentName 模块名称
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * 获取 所属表单分类ID（EFORM_TYPE.ID）
     *
     * @return 所属表单分类ID（EFORM_TYPE.ID）
     */
    public String getEformTypeId() {
        // Returned as stored; nothing here checks that it names an EFORM_TYPE row.
        return eformTypeId;
    }

    /**
     * 设置 所属表单分类ID（EFORM_TYPE.ID）
     *
     * @param eformTypeId 所属表单分类ID（EFORM_TYPE.ID）
     */
    public void setEformTypeId(String eformTypeId) {
        this.eformTypeId = eformTypeId;
    }

    public String getLogFormName() {
        // Only null or "" falls back; a value of spaces, such as " ", is returned as it is.
        if(super.logFormName != null && !super.logFormName.equals("")) {
            return super.logFormName;
        }
        // The same name given as name in @PojoRemark.
        return "EFORM_COMPONENT";
    }

    /**
     * 功能名称
     */
    public String getLogTitle() {
        // The same fallback as getLogFormName: null or "" yields the table name.
        if(super.logTitle != null && !super.logTitle.equals("")) {
            return super.logTitle;
        }
        return "EFORM_COMPONENT";
    }

    public PlatformConstant.LogType getLogType() {
        // logType is an enum, so equals("") never matches it and only null reaches the default.
        if(super.logType != null && !super.logType.equals("")) {
            return super.logType;
        }
        // Every record of this type not given a log type is logged as a module operation.
        return PlatformConstant.LogType.module_operate;
    }
}
