package ixrano.platform6.eform.dto;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

/**
 * 表单开发：主子表关系 dto
 *
 * Row of table EFORM_TABLE_RELATION: a master/sub table link used by one form design.
 */
public class EformTableRelation extends BeanDTO implements Serializable {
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
     * parent_table_id
     * 主表ID
     */
    private String parentTableId;

    /**
     * child_table_id
     * 子表ID
     */
    private String childTableId;

    /**
     * fk_col_name
     * 子表中关联主表的外键字段名
     */
    private String fkColName;

    /**
     * target_id
     * 关系所属的表单布局ID（EFORM_TAB_FORM.ID）或视图内容ID
     * (inferred: the relations are looked up and deleted by the tab form id,
     * and the view import sets it to the view content id)
     */
    private String targetId;

    /**
     * id:
     *
     * @return the id
     */
    public String getId() {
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
     * parent_table_id:
     *
     * @return the parentTableId
     */
    public String getParentTableId() {
        return parentTableId;
    }

    /**
     * parent_table_id
     *
     * @param parentTableId
     */
    public void setParentTableId(String parentTableId) {
        // The parent is the master side, and one parent can appear in several rows with different
        // children.
        this.parentTableId = parentTableId;
    }

    /**
     * child_table_id:
     *
     * @return the childTableId
     */
    public String getChildTableId() {
        return childTableId;
    }

    /**
     * child_table_id
     *
     * @param childTableId
     */
    public void setChildTableId(String childTableId) {
        // The child is the sub side of the link, and it holds the foreign key column named by
        // fkColName.
        this.childTableId = childTableId;
    }

    /**
     * fk_col_name:
     *
     * @return the fkColName
     */
    public String getFkColName() {
        return fkColName;
    }

    /**
     * fk_col_name
     *
     * @param fkColName
     */
    public void setFkColName(String fkColName) {
        // The name is of a column in the child table, not in the parent table.
        this.fkColName = fkColName;
    }

    /**
     * target_id:
     *
     * @return the targetId
     */
    public String getTargetId() {
        // The target may be a tab form id or a view content id, and the field does not record
        // which kind it holds.
        return targetId;
    }

    /**
     * target_id
     *
     * @param targetId
     */
    public void setTargetId(String targetId) {
        // Relations are looked up and removed by this value, so changing it detaches the row from
        // its form design.
        this.targetId = targetId;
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
