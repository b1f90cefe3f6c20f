package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.core.annotation.log.FieldRemark;
import ixrano.platform6.core.annotation.log.LogField;
import ixrano.platform6.core.annotation.log.PojoRemark;
import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

import javax.persistence.Id;

/**
 * 表单分类（表单模型库的分类树节点）。
 *
 * Table EFORM_TYPE. The tree is kept by parentId; a root has parentId "-1" and there is one
 * root per organization (orgIdentity).
 */
@PojoRemark(table = "eform_type", object = "EformTypeDTO", name = "EFORM_TYPE")
public class EformType extends BeanDTO implements Serializable {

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
     * 分类名称，列 NAME
     */
    @LogField
    @FieldRemark(column = "name",field = "name",name = "分类名称")
    private String name;
    /**
     * 父分类ID，列 PARENT_ID
     * Root nodes carry "-1".
     */
    @FieldRemark(column = "parent_id",field = "parentId",name = "父分类ID")
    private String parentId;
    /**
     * 描述，列 DESCRIPTION
     */
    @FieldRemark(column = "description",field = "description",name = "描述")
    private String description;
    /**
     * 组织标识，列 ORG_IDENTITY
     */
    @FieldRemark(column = "org_identity",field = "orgIdentity",name = "组织标识")
    private String orgIdentity;
    /**
     * 排序，列 SORT
     * Integer because the callers set it from an int literal (setSort(1)); inferred.
     */
    @FieldRemark(column = "sort",field = "sort",name = "排序")
    private Integer sort;

    /**
     * 获取 主键
     *
     * @return 主键
     */
    public String getId() {
        // Root nodes are told apart only by the parentId value, not by any flag, so a change to
        // the root marker must reach every place that builds or reads the tree.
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
     * 获取 分类名称
     *
     * @return 分类名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置 分类名称
     *
     * @param name 分类名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取 父分类ID
     *
     * @return 父分类ID
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * 设置 父分类ID
     *
     * @param parentId 父分类ID
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * 获取 描述
     *
     * @return 描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置 描述
     *
     * @param description 描述
     */
    public void setDescription(String description) {
        this.description = description;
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
        this.orgIdentity = orgIdentity;
    }

    /**
     * 获取 排序
     *
     * @return 排序
     */
    public Integer getSort() {
        // Sort is an Integer, so an unset value comes back as null and must be handled before
        // comparing or unboxing.
        return sort;
    }

    /**
     * 设置 排序
     *
     * @param sort 排序
     */
    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * A non-empty logFormName on the base bean takes precedence; null or "" yields the table name.
     */
    public String getLogFormName() {
        // The null test comes first, so equals is never called on a null name.
        if(super.logFormName != null && !super.logFormName.equals("")) {
            return super.logFormName;
        }
        // The fallback is a fixed literal, so renaming the table leaves log entries under the old
        // name until this string is changed too.
        return "EFORM_TYPE";
    }

    /**
     * 功能名称
     */
    public String getLogTitle() {
        // The same fallback as getLogFormName: null or "" yields the table name.
        if(super.logTitle != null && !super.logTitle.equals("")) {
            return super.logTitle;
        }
        // The title falls back to the same literal as the form name, so with neither set the two
        // log fields read alike.
        return "EFORM_TYPE";
    }

    /**
     * With no log type set on the base bean, defaults to module_operate.
     */
    public PlatformConstant.LogType getLogType() {
        if(super.logType != null && !super.logType.equals("")) {
            return super.logType;
        }
        // This getter never returns null, so callers can use the log type without checking it.
        return PlatformConstant.LogType.module_operate;
    }
}
