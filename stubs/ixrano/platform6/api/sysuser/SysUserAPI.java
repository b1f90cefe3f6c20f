package ixrano.platform6.api.sysuser;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's user service (bean sysUserAPI): user names from the stand-in table
 * SYS_USER.
 */
@Service("sysUserAPI")
public class SysUserAPI {
    private final JdbcTemplate jdbc;

    public SysUserAPI(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** The name of the user with this id, or null when there is none. */
    public String getSysUserNameById(String userId) {
        List<String> names = jdbc.queryForList("SELECT NAME FROM SYS_USER WHERE ID = ?", String.class, userId);
        return names.isEmpty() ? null : names.get(0);
    }
}
