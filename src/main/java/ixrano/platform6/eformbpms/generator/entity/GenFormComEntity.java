/*
 * Holds one form control for code generation as a plain mutable bean: its element id, its domType,
 * the GeneratorTable it belongs to, the id of the enclosing designer table and its raw attribute
 * map. No field has a default, so each one stays null until its setter runs.
 */
package ixrano.platform6.eformbpms.generator.entity;

import java.util.Map;

/**
 * 代码生成：表单上的一个控件。
 */
public class GenFormComEntity {

    /**
     * 控件ID（页面元素 id）
     */
    private String comId;

    /**
     * 控件类型（domType，如 datatable、user-box）
     */
    private String comType;

    /**
     * 控件所在的数据表；不在任何绑定表内的控件属于主表
     */
    private GeneratorTable generatorTable;

    /**
     * 控件所在的设计器表格元素的 id（带 summary 属性的 table）
     */
    private String tableDomId;

    /**
     * 控件的全部属性（控件属性 JSON）
     */
    private Map<String, Object> paraMap;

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

    public GeneratorTable getGeneratorTable() {
        return generatorTable;
    }

    /**
     * The table is stored by reference, not copied, so changes made to it through this control
     * show in every holder of the same object.
     */
    public void setGeneratorTable(GeneratorTable generatorTable) {
        this.generatorTable = generatorTable;
    }

    public String getTableDomId() {
        return tableDomId;
    }

    public void setTableDomId(String tableDomId) {
        this.tableDomId = tableDomId;
    }

    /**
     * Returns the stored map itself, so edits a caller makes to it change this control's
     * attributes too.
     */
    public Map<String, Object> getParaMap() {
        return paraMap;
    }

    public void setParaMap(Map<String, Object> paraMap) {
        this.paraMap = paraMap;
    }
}
