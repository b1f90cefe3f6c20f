/*
 * Represents one data table that the generator turns into an entity: its id, the entity name, the
 * DbTable metadata, and its fields keyed by column id. GenFormEntity, GenViewEntity and both
 * component entities refer to tables through this type.
 */
package ixrano.platform6.eformbpms.generator.entity;

import ixrano.platform6.db.dbtabletype.dto.DbTable;

import java.util.Map;

/**
 * 代码生成：一张需要生成实体的数据表。
 */
public class GeneratorTable {

    /**
     * 数据表ID
     */
    private String dbId;

    /**
     * 实体名（由表名转成的标准名）
     */
    private String entityName;

    /**
     * 数据表
     */
    private DbTable table;

    /**
     * 字段，按列ID（DbTableColDTO.id）为键
     */
    private Map<String, GeneratorField> fields;

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public DbTable getTable() {
        return table;
    }

    public void setTable(DbTable table) {
        this.table = table;
    }

    /**
     * Keys are column ids, not field names, so look a field up by DbTableColDTO.id. The live map
     * is returned.
     */
    public Map<String, GeneratorField> getFields() {
        return fields;
    }

    public void setFields(Map<String, GeneratorField> fields) {
        this.fields = fields;
    }
}
