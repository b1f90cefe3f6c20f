package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysRole;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's role service (bean sysRoleAPI): the roles of the stand-in table
 * SYS_ROLE.
 */
@Service("sysRoleAPI")
public class SysRoleAPI {
    private final JdbcTemplate jdbc;

    public SysRoleAPI(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** Every role, by code. */
    public List<SysRole> getAllSysRoles() {
        return jdbc.query("SELECT ROLE_CODE, ROLE_NAME FROM SYS_ROLE ORDER BY ROLE_CODE", (rs, i) -> {
            SysRole role = new SysRole();
            role.setRoleCode(rs.getString("ROLE_CODE"));
            role.setRoleName(rs.getString("ROLE_NAME"));
            return role;
        });
    }
}
