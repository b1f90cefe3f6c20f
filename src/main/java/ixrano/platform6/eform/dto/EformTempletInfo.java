package ixrano.platform6.eform.dto;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

/**
 * 表单开发：字段模板树节点 dto
 *
 * Row of table EFORM_TEMPLET_INFO: a node of the field-template tree, either a directory or a
 * template (temp_type "C") whose fields are EformTempletField rows.
 */
public class EformTempletInfo extends BeanDTO implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized instances readable as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Parent id of the root node of the template tree: the tree pages look the root up by this
     * parent id and stop climbing when they reach it.
     * (inferred value: no row uses "-1" as an id)
     */
    public static final String ROOT = "-1";

    /**
     * id
     * 主键
     */
    private String id;

    /**
     * parent_id
     * 上级节点ID；根节点的上级为 ROOT
     */
    private String parentId;

    /**
     * temp_code
     * 模板编号，全局唯一
     */
    private String tempCode;

    /**
     * temp_name
     * 模板名称
     */
    private String tempName;

    /**
     * temp_type
     * 节点类型："C" 为模板，其余为目录
     */
    private String tempType;

    /**
     * sys_application_id
     * 所属应用ID
     */
    private String sysApplicationId;

    /**
     * id:
     *
     * @return the id
     */
    public String getId() {
        // This id is the value that child nodes store in parentId and that
        // EformTempletSysCode.templetId refers to, so it must not change once other rows point at
        // it.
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
     * parent_id:
     *
     * @return the parentId
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * parent_id
     *
     * @param parentId
     */
    public void setParentId(String parentId) {
        // A top-level node must store the exact string ROOT here, not null, because lookups of the
        // first level match on that value.
        this.parentId = parentId;
    }

    /**
     * temp_code:
     *
     * @return the tempCode
     */
    public String getTempCode() {
        return tempCode;
    }

    /**
     * temp_code
     *
     * @param tempCode
     */
    public void setTempCode(String tempCode) {
        this.tempCode = tempCode;
    }

    /**
     * temp_name:
     *
     * @return the tempName
     */
    public String getTempName() {
        return tempName;
    }

    /**
     * temp_name
     *
     * @param tempName
     */
    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    /**
     * temp_type:
     *
     * @return the tempType
     */
    public String getTempType() {
        return tempType;
    }

    /**
     * temp_type
     *
     * @param tempType
     */
    public void setTempType(String tempType) {
        // Only the exact, case-sensitive string "C" marks a template, so null, an empty string or
        // "c" all make the node a directory.
        this.tempType = tempType;
    }

    /**
     * sys_application_id:
     *
     * @return the sysApplicationId
     */
    public String getSysApplicationId() {
        return sysApplicationId;
    }

    /**
     * sys_application_id
     *
     * @param sysApplicationId
     */
    public void setSysApplicationId(String sysApplicationId) {
        // Tree queries take an application id, so a node with a different or missing value here
        // does not appear under that application's tree.
        this.sysApplicationId = sysApplicationId;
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
