package ixrano.platform6.api.sysuser;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's org service (bean sysOrgAPI): org names from the stand-in table
 * SYS_ORG, which holds one name per org.
 */
@Service("sysOrgAPI")
public class SysOrgAPI {
    private final JdbcTemplate jdbc;

    public SysOrgAPI(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** The name of the org with this id (in every language), or null when there is none. */
    public String getSysOrgNameBySysOrgId(String orgId, String languageCode) {
        List<String> names = jdbc.queryForList("SELECT ORG_NAME FROM SYS_ORG WHERE ID = ?", String.class, orgId);
        return names.isEmpty() ? null : names.get(0);
    }
}
