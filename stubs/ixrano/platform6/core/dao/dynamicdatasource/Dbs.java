package ixrano.platform6.core.dao.dynamicdatasource;

/**
 * Stand-in for the platform's data-source switch. There is one configured database, which every
 * query uses; this keeps the name chosen for the current thread until it is cleared.
 */
public class Dbs {
    private static final ThreadLocal<String> DB_TYPE = new ThreadLocal<String>();

    public static void setDbType(String dbType) {
        DB_TYPE.set(dbType);
    }

    public static void clear() {
        DB_TYPE.remove();
    }
}
