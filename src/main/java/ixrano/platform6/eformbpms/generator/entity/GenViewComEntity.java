/*
 * Describes one component of a parsed view for code generation: its id and type, the data table it
 * binds, its raw settings, and its links to parent and child components. parentCom and subComIds
 * hold component ids, not objects, so a generator walks the tree in either direction by looking
 * those ids up in the owning GenViewEntity's comMap.
 */
package ixrano.platform6.eformbpms.generator.entity;

import java.util.List;
import java.util.Map;

/**
 * 代码生成：视图 schema 中的一个组件（根节点的直接子元素）。
 */
public class GenViewComEntity {

    /**
     * 组件ID
     */
    private String comId;

    /**
     * 组件类型：元素名，流程表格为 flowtable（如 table、tree、form）
     */
    private String comType;

    /**
     * 组件绑定的数据表；没有 dbid 的组件是一个空的 GeneratorTable
     */
    private GeneratorTable db;

    /**
     * 组件的全部配置：COM_NAME、COM_ATTRS、COM_EVENT、COM_CHILDRENS
     */
    private Map<String, Object> paraMap;

    /**
     * 上级组件：每项为 {上级组件ID: 本组件的外键字段}
     */
    private List<Map<String, String>> parentCom;

    /**
     * 下级组件ID
     */
    private List<String> subComIds;

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getComType() {
        return comType;
    }

    public void setComType(String comType) {
        this.comType = comType;
    }

    /**
     * Components without dbid still get a GeneratorTable, but its fields are unset, so check
     * getDb().getDbId() for null rather than getDb() itself.
     */
    public GeneratorTable getDb() {
        return db;
    }

    public void setDb(GeneratorTable db) {
        this.db = db;
    }

    public Map<String, Object> getParaMap() {
        return paraMap;
    }

    public void setParaMap(Map<String, Object> paraMap) {
        this.paraMap = paraMap;
    }

    /**
     * Each map is one parent link, {parent component id: this component's foreign-key field}. A
     * component with several parents carries several maps.
     */
    public List<Map<String, String>> getParentCom() {
        return parentCom;
    }

    public void setParentCom(List<Map<String, String>> parentCom) {
        this.parentCom = parentCom;
    }

    public List<String> getSubComIds() {
        return subComIds;
    }

    public void setSubComIds(List<String> subComIds) {
        this.subComIds = subComIds;
    }
}
