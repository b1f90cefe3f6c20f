package ixrano.platform6.eform.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表单开发：树表格（treegrid）节点
 *
 * Not a table row: one node of the field-template tree grid, sent to the page as JSON. The
 * property _parentId is the name the tree grid reads the parent id from.
 */
public class TreeGridNode implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized instances readable as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 节点ID
     */
    private String id;

    /**
     * 上级节点ID
     */
    private String _parentId;

    /**
     * 显示文本
     */
    private String text;

    /**
     * 编号
     */
    private String code;

    /**
     * 节点类型
     */
    private String type;

    /**
     * 图标样式
     */
    private String iconCls;

    /**
     * 展开状态："open"/"closed"
     */
    private String state;

    /**
     * 是否选中
     */
    private boolean checked;

    /**
     * 附加属性
     */
    private Map<String, Object> attributes;

    /**
     * 下级节点；初始为空列表，因为检索时会直接向已有节点的下级中添加节点
     */
    private List<TreeGridNode> children = new ArrayList<TreeGridNode>();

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
     * _parentId:
     *
     * @return the _parentId
     */
    public String get_parentId() {
        // This accessor name is deliberate. A bean-based JSON mapper derives the property name
        // "_parentId" from it, and that is the name the tree grid reads. Renaming the getter
        // renames the property.
        return _parentId;
    }

    /**
     * _parentId
     *
     * @param _parentId
     */
    public void set_parentId(String _parentId) {
        this._parentId = _parentId;
    }

    /**
     * text:
     *
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * text
     *
     * @param text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * code:
     *
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * code
     *
     * @param code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * type:
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * type
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * iconCls:
     *
     * @return the iconCls
     */
    public String getIconCls() {
        return iconCls;
    }

    /**
     * iconCls
     *
     * @param iconCls
     */
    public void setIconCls(String iconCls) {
        this.iconCls = iconCls;
    }

    /**
     * state:
     *
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * state
     *
     * @param state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * checked:
     *
     * @return the checked
     */
    public boolean isChecked() {
        // Because this is a primitive, it is always present in the JSON, and it defaults to false
        // when the service does not set it.
        return checked;
    }

    /**
     * checked
     *
     * @param checked
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * attributes:
     *
     * @return the attributes
     */
    public Map<String, Object> getAttributes() {
        // Unlike children, this starts as null, so code that adds attributes must first set a map.
        return attributes;
    }

    /**
     * attributes
     *
     * @param attributes
     */
    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    /**
     * children:
     *
     * @return the children
     */
    public List<TreeGridNode> getChildren() {
        // This returns the list itself, not a copy, so adding to it attaches nodes to this node.
        // The search builds the tree this way.
        return children;
    }

    /**
     * children
     *
     * @param children
     */
    public void setChildren(List<TreeGridNode> children) {
        // Replacing the list with null would make later additions through getChildren fail, so
        // pass an empty list instead.
        this.children = children;
    }
}
