package ixrano.platform6.eformbpms.dto;

import java.io.Serializable;

/**
 * 表单元数模型：按模块列出的表单（EformFormInfoDao.searchEformFormView*）。
 *
 * Not a table of its own: a query result of the form info table. Callers use no member;
 * the id and the component key (searchEformFormViewByComId) are what the queries need.
 */
public class EformFormView implements Serializable {

    /**
     * Keep this fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 主键，列 ID
     */
    private String id;
    /**
     * 所属模块ID（EFORM_COMPONENT.ID），列 EFORM_COMPONENT_ID
     * The key implied by searchEformFormViewByComId; inferred.
     */
    private String eformComponentId;

    /**
     * 获取 主键
     *
     * @return 主键
     */
    public String getId() {
        // Unlike the table beans, it has no @Id, no BeanDTO base and no log names, as it only
        // carries query results.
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
        // This is the component key that searchEformFormViewByComId filters on.
        this.eformComponentId = eformComponentId;
    }
}
