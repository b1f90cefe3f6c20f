/*
 * Carries one row of the DEMO_EQUIP example table, holding its key, code, name and value as
 * strings, with plain getters and setters. It extends the platform's BeanDTO and is Serializable,
 * so it can be handed to services and sent across layers.
 */
package ixrano.platform6.eform.tutorial.demoequip.dto;

import ixrano.platform6.core.domain.BeanDTO;

import java.io.Serializable;

/**
 * @Description 全功能示例 设备台账 dto (DEMO_EQUIP)
 */
public class DemoEquipDTO extends BeanDTO implements Serializable {
    /**
     * Kept fixed at 1, so serialized instances stay readable while the field set does not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private String id;

    /**
     * equip_code
     */
    private String equipCode;

    /**
     * equip_name
     */
    private String equipName;

    /**
     * equip_value
     */
    private String equipValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEquipCode() {
        return equipCode;
    }

    public void setEquipCode(String equipCode) {
        this.equipCode = equipCode;
    }

    public String getEquipName() {
        return equipName;
    }

    public void setEquipName(String equipName) {
        this.equipName = equipName;
    }

    public String getEquipValue() {
        return equipValue;
    }

    public void setEquipValue(String equipValue) {
        this.equipValue = equipValue;
    }
}
