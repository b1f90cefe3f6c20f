/*
 * Carries one parsed view into code generation: its id, code, name and version, plus its
 * components and data tables, each map keyed by id. Components reach their tables through
 * GenViewComEntity.getDb, while dbMap lists each table once under its id. The class is a mutable
 * bean whose maps are stored and returned by reference.
 */
package ixrano.platform6.eformbpms.generator.entity;

import java.util.Map;

/**
 * 代码生成：一个视图解析后的结果（GeneratorImpl.parseEformView）。
 */
public class GenViewEntity {

    /**
     * 视图ID
     */
    private String viewId;

    /**
     * 视图编码
     */
    private String viewCode;

    /**
     * 视图名称（parseEformView 填的是视图编码）
     */
    private String viewName;

    /**
     * 视图版本：视图 XML 根节点的 version，没有时为 V1（视图页面的地址所用的版本）
     */
    private String viewVersion;

    /**
     * 组件，按组件ID为键
     */
    private Map<String, GenViewComEntity> comMap;

    /**
     * 数据表，按数据表ID为键
     */
    private Map<String, GeneratorTable> dbMap;

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getViewCode() {
        return viewCode;
    }

    public void setViewCode(String viewCode) {
        this.viewCode = viewCode;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getViewVersion() {
        return viewVersion;
    }

    public void setViewVersion(String viewVersion) {
        this.viewVersion = viewVersion;
    }

    /**
     * Returns the live map. Ids in a component's parentCom and subComIds are resolved against this
     * map.
     */
    public Map<String, GenViewComEntity> getComMap() {
        return comMap;
    }

    public void setComMap(Map<String, GenViewComEntity> comMap) {
        this.comMap = comMap;
    }

    /**
     * Because the map is keyed by table id, a table bound by several components appears here only
     * once.
     */
    public Map<String, GeneratorTable> getDbMap() {
        return dbMap;
    }

    public void setDbMap(Map<String, GeneratorTable> dbMap) {
        this.dbMap = dbMap;
    }
}
