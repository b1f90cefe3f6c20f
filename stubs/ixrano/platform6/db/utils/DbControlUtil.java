package ixrano.platform6.db.utils;

import ixrano.platform6.db.dbtablecol.dto.DbTableColDTO;
import ixrano.platform6.db.dbtabletype.dto.DbTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's database catalogue (bean dbControlUtil): the tables and columns of
 * the live database, read from its INFORMATION_SCHEMA (current database only). A table's id is
 * its name and a column's id is TABLE.COLUMN, both upper case; column types are given by the
 * platform's names (VARCHAR2, NUMBER, DATE, CLOB, BLOB).
 */
@Component("dbControlUtil")
public class DbControlUtil {
    private static final String TABLES = "SELECT UPPER(TABLE_NAME) AS TABLE_NAME, TABLE_COMMENT, TABLE_SCHEMA"
            + " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = DATABASE()";
    private static final String COLUMNS = "SELECT UPPER(TABLE_NAME) AS TABLE_NAME, UPPER(COLUMN_NAME) AS COLUMN_NAME,"
            + " DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, COLUMN_KEY, COLUMN_COMMENT"
            + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?";

    private static final List<String> TEXT = Arrays.asList("varchar", "char", "nvarchar", "nchar");
    private static final List<String> LONG_TEXT = Arrays.asList("tinytext", "text", "mediumtext", "longtext");
    private static final List<String> NUMBER = Arrays.asList("tinyint", "smallint", "mediumint", "int",
            "bigint", "decimal", "numeric", "float", "double");
    private static final List<String> DATE = Arrays.asList("date", "datetime", "timestamp");
    private static final List<String> BINARY = Arrays.asList("tinyblob", "blob", "mediumblob", "longblob");

    private static final RowMapper<DbTable> TABLE_ROW = (rs, i) -> {
        DbTable table = new DbTable();
        table.setId(rs.getString("TABLE_NAME"));
        table.setTableName(rs.getString("TABLE_NAME"));
        table.setTableComments(rs.getString("TABLE_COMMENT"));
        table.setDataSourceId(rs.getString("TABLE_SCHEMA"));
        return table;
    };

    private static final RowMapper<DbTableColDTO> COLUMN_ROW = (rs, i) -> {
        DbTableColDTO col = new DbTableColDTO();
        String dataType = rs.getString("DATA_TYPE").toLowerCase(Locale.ROOT);
        col.setId(rs.getString("TABLE_NAME") + "." + rs.getString("COLUMN_NAME"));
        col.setColName(rs.getString("COLUMN_NAME"));
        col.setColComments(rs.getString("COLUMN_COMMENT"));
        col.setColIsPk("PRI".equals(rs.getString("COLUMN_KEY")) ? "Y" : "N");
        col.setColIsUnique("UNI".equals(rs.getString("COLUMN_KEY")) ? "Y" : "N");
        if (TEXT.contains(dataType)) {
            col.setColType("VARCHAR2");
            col.setColLength(rs.getString("CHARACTER_MAXIMUM_LENGTH"));
        } else if (NUMBER.contains(dataType)) {
            col.setColType("NUMBER");
            col.setColLength(rs.getString("NUMERIC_PRECISION"));
        } else if (DATE.contains(dataType)) {
            col.setColType("DATE");
        } else if (LONG_TEXT.contains(dataType)) {
            col.setColType("CLOB");
        } else if (BINARY.contains(dataType)) {
            col.setColType("BLOB");
        } else {
            col.setColType(dataType.toUpperCase(Locale.ROOT));
        }
        return col;
    };

    private final JdbcTemplate jdbc;

    public DbControlUtil(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** The table with this id (its name), or null. */
    public DbTable selectDbTable(String tableId) {
        return selectDbTableByTableName(tableId);
    }

    /** The table with this name, or null. */
    public DbTable selectDbTableByTableName(String tableName) {
        List<DbTable> tables = jdbc.query(TABLES + " AND TABLE_NAME = ?", TABLE_ROW, tableName);
        return tables.isEmpty() ? null : tables.get(0);
    }

    /** The tables, by name; only the one named by the example's tableName when it has one. */
    public List<DbTable> selectDbTableList(DbTable example) {
        List<Object> args = new ArrayList<Object>();
        String sql = TABLES;
        if (example != null && StringUtils.isNotBlank(example.getTableName())) {
            sql += " AND TABLE_NAME = ?";
            args.add(example.getTableName());
        }
        return jdbc.query(sql + " ORDER BY TABLE_NAME", TABLE_ROW, args.toArray());
    }

    /** The columns of the table with this id, in table order. */
    public List<DbTableColDTO> getColunmsByTableId(String tableId) {
        return jdbc.query(COLUMNS + " ORDER BY ORDINAL_POSITION", COLUMN_ROW, tableId);
    }

    /** The column with this id (TABLE.COLUMN), or null. */
    public DbTableColDTO getColunmsById(String columnId) {
        if (columnId == null || columnId.indexOf('.') < 0) {
            return null;
        }
        String tableName = columnId.substring(0, columnId.indexOf('.'));
        String columnName = columnId.substring(columnId.indexOf('.') + 1);
        List<DbTableColDTO> cols = jdbc.query(COLUMNS + " AND COLUMN_NAME = ?", COLUMN_ROW, tableName, columnName);
        return cols.isEmpty() ? null : cols.get(0);
    }

    /** The name of the (first) primary-key column of the table with this id, or null. */
    public String getPk(String tableId) {
        List<String> names = jdbc.queryForList("SELECT UPPER(COLUMN_NAME) FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? AND COLUMN_KEY = 'PRI'"
                + " ORDER BY ORDINAL_POSITION LIMIT 1", String.class, tableId);
        return names.isEmpty() ? null : names.get(0);
    }

    /** Whether the table with this id has an ORG_IDENTITY column. */
    public boolean isOrgIdentityColumnExist(String tableId) {
        Integer count = jdbc.queryForObject("SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? AND COLUMN_NAME = 'ORG_IDENTITY'",
                Integer.class, tableId);
        return count != null && count > 0;
    }
}
