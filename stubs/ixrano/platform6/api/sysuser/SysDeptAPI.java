package ixrano.platform6.api.sysuser;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's dept service (bean sysDeptAPI): dept names per language from the
 * stand-in table SYS_DEPT_TL.
 */
@Service("sysDeptAPI")
public class SysDeptAPI {
    private final JdbcTemplate jdbc;

    public SysDeptAPI(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** The name of the dept with this id in the language, or null when there is none. */
    public String getSysDeptNameBySysDeptId(String deptId, String languageCode) {
        List<String> names = jdbc.queryForList(
                "SELECT DEPT_NAME FROM SYS_DEPT_TL WHERE SYS_DEPT_ID = ? AND SYS_LANGUAGE_CODE = ?",
                String.class, deptId, languageCode);
        return names.isEmpty() ? null : names.get(0);
    }
}
