package ixrano.platform6.core.dao;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's multi-database settings (bean mutiDataBaseConfig): there is one
 * configured database, of type DbUtils.getDbType().
 */
@Component("mutiDataBaseConfig")
public class MutiDataBaseConfig {

    public String getCurrentDbType() {
        return DbUtils.getDbType();
    }
}
