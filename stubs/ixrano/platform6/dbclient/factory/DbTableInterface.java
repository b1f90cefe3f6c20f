package ixrano.platform6.dbclient.factory;

/**
 * Stand-in for the platform's per-database table helper, for MySQL/MariaDB (see DbTableFactory).
 */
public class DbTableInterface {

    /** The ORDER BY expression for a long-text (CLOB) column: on MySQL/MariaDB the column itself. */
    public String getCLOBorderby(String columnName) {
        return columnName;
    }
}
