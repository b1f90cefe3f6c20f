package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.core.annotation.log.FieldRemark;
import ixrano.platform6.core.annotation.log.LogField;
import ixrano.platform6.core.annotation.log.PojoRemark;
import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

import javax.persistence.Id;

/**
 * 类配置登记表（EformClassConfig）。
 *
 * Table EFORM_CLASS_CONFIG. Callers only use the id: a blank id makes
 * saveEformClassConfigList insert the row, any other id updates it.
 */
@PojoRemark(table = "eform_class_config", object = "EformClassConfigDTO", name = "EFORM_CLASS_CONFIG")
public class EformClassConfig extends BeanDTO implements Serializable {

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
        // A blank id makes the save insert the row and any other id updates it, so set it only for
        // an existing row.
        this.id = id;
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
        return "EFORM_CLASS_CONFIG";
    }

    /**
     * 功能名称
     */
    public String getLogTitle() {
        // The same fallback as getLogFormName: null or "" yields the table name.
        if(super.logTitle != null && !super.logTitle.equals("")) {
            return super.logTitle;
        }
        return "EFORM_CLASS_CONFIG";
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
