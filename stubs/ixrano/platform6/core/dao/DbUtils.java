package ixrano.platform6.core.dao;

/**
 * Stand-in for the platform's database helper: the type of the one configured database, mysql
 * (MariaDB), so that the MySQL paths of the module run.
 */
public class DbUtils {

    public static String getDbType() {
        return "mysql";
    }
}
