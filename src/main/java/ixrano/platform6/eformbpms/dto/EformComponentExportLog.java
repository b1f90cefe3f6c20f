package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.core.annotation.log.FieldRemark;
import ixrano.platform6.core.annotation.log.LogField;
import ixrano.platform6.core.annotation.log.PojoRemark;
import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

import javax.persistence.Id;

/**
 * 模块导出日志。
 *
 * Table EFORM_COMPONENT_EXPORT_LOG. Callers use the id and the component key
 * (deleteByComponentId).
 */
@PojoRemark(table = "eform_component_export_log", object = "EformComponentExportLogDTO", name = "EFORM_COMPONENT_EXPORT_LOG")
public class EformComponentExportLog extends BeanDTO implements Serializable {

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
     * 导出的模块ID（EFORM_COMPONENT.ID），列 COMPONENT_ID
     */
    @LogField
    @FieldRemark(column = "component_id",field = "componentId",name = "导出的模块ID")
    private String componentId;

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
     * 获取 导出的模块ID（EFORM_COMPONENT.ID）
     *
     * @return 导出的模块ID（EFORM_COMPONENT.ID）
     */
    public String getComponentId() {
        return componentId;
    }

    /**
     * 设置 导出的模块ID（EFORM_COMPONENT.ID）
     *
     * @param componentId 导出的模块ID（EFORM_COMPONENT.ID）
     */
    public void setComponentId(String componentId) {
        // deleteByComponentId removes log rows by this value, so the row goes with whichever
        // component it names here.
        this.componentId = componentId;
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
        return "EFORM_COMPONENT_EXPORT_LOG";
    }

    /**
     * 功能名称
     */
    public String getLogTitle() {
        // The same fallback as getLogFormName: null or "" yields the table name.
        if(super.logTitle != null && !super.logTitle.equals("")) {
            return super.logTitle;
        }
        return "EFORM_COMPONENT_EXPORT_LOG";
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
