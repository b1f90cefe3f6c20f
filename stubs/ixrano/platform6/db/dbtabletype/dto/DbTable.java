package ixrano.platform6.db.dbtabletype.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's catalogue table DTO: a table of the live database (see
 * DbControlUtil). Its id is its name; its data source is the database.
 */
public class DbTable implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String tableName;
    private String tableComments;
    private String dataSourceId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getTableComments() { return tableComments; }
    public void setTableComments(String tableComments) { this.tableComments = tableComments; }
    public String getDataSourceId() { return dataSourceId; }
    public void setDataSourceId(String dataSourceId) { this.dataSourceId = dataSourceId; }
}
