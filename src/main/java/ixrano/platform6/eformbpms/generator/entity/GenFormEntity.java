/*
 * Gathers what the code generator needs from one parsed form: its identity and name, whether it
 * runs in a workflow, the generation type, the main and other data tables, the table attributes,
 * three maps of controls keyed by control id, and the custom buttons. It is a mutable bean with no
 * logic. Every field starts as null, except bpm, which starts as false, and setters keep the
 * references they receive. The three control maps are independent fields, so nothing here stops
 * one control from appearing in comMap, parseComMap and saveComMap at once.
 */
package ixrano.platform6.eformbpms.generator.entity;

import ixrano.platform6.eform.dto.EformCustomButton;

import java.util.List;
import java.util.Map;

/**
 * 代码生成：一个表单解析后的结果（GeneratorImpl.parseEformForm）。
 */
public class GenFormEntity {

    /**
     * 表单ID
     */
    private String formId;

    /**
     * 表单名（由表单编码转成的标准名）
     */
    private String formName;

    /**
     * 是否流程表单
     */
    private boolean bpm;

    /**
     * 生成类型：single、singleflow、multi、multiflow 或 plugin，选择表单的公共模板和参数类。
     * Nothing in parseEformForm sets it; it comes with the form in the generate request.
     */
    private String moduleType;

    /**
     * 主数据表
     */
    private GeneratorTable mainDb;

    /**
     * 需要生成的数据表，按数据表ID为键
     */
    private Map<String, GeneratorTable> dbMap;

    /**
     * 表单上各表格的属性（EformEditorService.getAllTableAttr），键为表格ID，主表为 "main"
     */
    private List<Map.Entry<String, Object>> dbTables;

    /**
     * 需要生成方法的控件（dommethod），按控件ID为键
     */
    private Map<String, GenFormComEntity> comMap;

    /**
     * 需要解析单据变量的控件（domparse），按控件ID为键
     */
    private Map<String, GenFormComEntity> parseComMap;

    /**
     * 需要保存单据的控件（domsave），按控件ID为键
     */
    private Map<String, GenFormComEntity> saveComMap;

    /**
     * 表单的自定义按钮
     */
    private List<EformCustomButton> button;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    /**
     * The field is a primitive boolean, so a form whose parse never sets it reads as not a
     * workflow form.
     */
    public boolean isBpm() {
        return bpm;
    }

    public void setBpm(boolean bpm) {
        this.bpm = bpm;
    }

    /**
     * Returns the value exactly as stored; no check here limits it to the generation types named
     * on the field.
     */
    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public GeneratorTable getMainDb() {
        return mainDb;
    }

    public void setMainDb(GeneratorTable mainDb) {
        this.mainDb = mainDb;
    }

    public Map<String, GeneratorTable> getDbMap() {
        return dbMap;
    }

    public void setDbMap(Map<String, GeneratorTable> dbMap) {
        this.dbMap = dbMap;
    }

    /**
     * Unlike the maps, this list keeps entries in the order the parser added them, so iteration
     * follows that order.
     */
    public List<Map.Entry<String, Object>> getDbTables() {
        return dbTables;
    }

    public void setDbTables(List<Map.Entry<String, Object>> dbTables) {
        this.dbTables = dbTables;
    }

    public Map<String, GenFormComEntity> getComMap() {
        return comMap;
    }

    public void setComMap(Map<String, GenFormComEntity> comMap) {
        this.comMap = comMap;
    }

    public Map<String, GenFormComEntity> getParseComMap() {
        return parseComMap;
    }

    public void setParseComMap(Map<String, GenFormComEntity> parseComMap) {
        this.parseComMap = parseComMap;
    }

    public Map<String, GenFormComEntity> getSaveComMap() {
        return saveComMap;
    }

    public void setSaveComMap(Map<String, GenFormComEntity> saveComMap) {
        this.saveComMap = saveComMap;
    }

    /**
     * Returns the live list. Null means no buttons were set, which differs from an empty list of
     * buttons.
     */
    public List<EformCustomButton> getButton() {
        return button;
    }

    public void setButton(List<EformCustomButton> button) {
        this.button = button;
    }
}
