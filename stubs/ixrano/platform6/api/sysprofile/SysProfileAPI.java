package ixrano.platform6.api.sysprofile;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's profile (settings) service (bean sysProfileAPI): profile values per
 * application from the stand-in table SYS_PROFILE.
 */
@Service("sysProfileAPI")
public class SysProfileAPI {
    private final JdbcTemplate jdbc;

    public SysProfileAPI(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** The value of the profile code for the application, or null when it has none. */
    public String getProfileValueByCodeByAppId(String profileCode, String appId) {
        List<String> values = jdbc.queryForList(
                "SELECT PROFILE_VALUE FROM SYS_PROFILE WHERE PROFILE_CODE = ? AND SYS_APPLICATION_ID = ?",
                String.class, profileCode, appId);
        return values.isEmpty() ? null : values.get(0);
    }
}
