package ixrano.platform6.commons.utils.web;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the platform's tree node, as the tree widgets of the pages read it (id, text,
 * state, icon, attributes, children, parent id), sent over REST as JSON.
 */
public class TreeNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String text;
    private String state;
    private String iconCls;
    private String _parentId;
    private HashMap<String, Object> attributes;
    private List<TreeNode> children = new java.util.ArrayList<TreeNode>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getIconCls() { return iconCls; }
    public void setIconCls(String iconCls) { this.iconCls = iconCls; }
    public String get_parentId() { return _parentId; }
    public void set_parentId(String _parentId) { this._parentId = _parentId; }
    public HashMap<String, Object> getAttributes() { return attributes; }
    public void setAttributes(HashMap<String, Object> attributes) { this.attributes = attributes; }
    public List<TreeNode> getChildren() { return children; }
    public void setChildren(List<TreeNode> children) { this.children = children; }
}
