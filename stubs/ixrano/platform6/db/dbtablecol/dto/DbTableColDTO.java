package ixrano.platform6.db.dbtablecol.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's catalogue column DTO: a column of a table of the live database (see
 * DbControlUtil). Its id is TABLE.COLUMN; its type is one of the platform's names (VARCHAR2,
 * NUMBER, DATE, CLOB, BLOB); primary key and unique are Y or N.
 */
public class DbTableColDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String colName;
    private String colType;
    private String colLength;
    private String colComments;
    private String colIsPk;
    private String colIsUnique;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getColName() { return colName; }
    public void setColName(String colName) { this.colName = colName; }
    public String getColType() { return colType; }
    public void setColType(String colType) { this.colType = colType; }
    public String getColLength() { return colLength; }
    public void setColLength(String colLength) { this.colLength = colLength; }
    public String getColComments() { return colComments; }
    public void setColComments(String colComments) { this.colComments = colComments; }
    public String getColIsPk() { return colIsPk; }
    public void setColIsPk(String colIsPk) { this.colIsPk = colIsPk; }
    public String getColIsUnique() { return colIsUnique; }
    public void setColIsUnique(String colIsUnique) { this.colIsUnique = colIsUnique; }
}
