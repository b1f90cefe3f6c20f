package ixrano.platform6.eform.dto;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

/**
 * 表单开发：表单定义表 dto
 *
 * Row of table EFORM_TAB_FORM_DEFINE. Only its DAO and service use it, so it carries the key only.
 */
public class EformTabFormDefine extends BeanDTO implements Serializable {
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
     * id:
     *
     * @return the id
     */
    public String getId() {
        // The key is the only field, so this is all the row data the object carries.
        return id;
    }

    /**
     * id
     *
     * @param id
     */
    public void setId(String id) {
        // There is no format check; any string, null included, is stored exactly as given.
        this.id = id;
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
