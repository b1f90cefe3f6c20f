package ixrano.platform6.dbclient.factory;

/**
 * Stand-in for the platform's factory of per-database table helpers: only the database type this
 * app runs on, mysql (see DbUtils.getDbType).
 */
public class DbTableFactory {

    public static DbTableInterface produce(String dbType) {
        if (!"mysql".equals(dbType)) {
            throw new IllegalArgumentException("unsupported database type: " + dbType);
        }
        return new DbTableInterface();
    }
}
