package ixrano.platform6.api.bpmbusiness;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the workflow's business API (bean businessAPI): the process forms that the
 * workflow knows, kept in the stand-in table BPM_PROCESS_FORM.
 */
@Service("businessAPI")
public class BusinessAPI {
    private final JdbcTemplate jdbc;

    public BusinessAPI(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** Deletes the process form with this id (nothing when it is unknown). */
    public void deleteProcessFormById(Object id) {
        jdbc.update("DELETE FROM BPM_PROCESS_FORM WHERE ID = ?", id == null ? null : id.toString());
    }
}
