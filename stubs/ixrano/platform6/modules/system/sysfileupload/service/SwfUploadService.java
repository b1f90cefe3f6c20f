package ixrano.platform6.modules.system.sysfileupload.service;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's attachment service (bean swfUploadService): the attachments of form
 * rows, kept in the stand-in table SYS_ATTACHMENT keyed by form id.
 */
@Service("swfUploadService")
public class SwfUploadService {
    private final JdbcTemplate jdbc;

    public SwfUploadService(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** Deletes every attachment of the form row. */
    public void deleteAttachByFormId(String formId) {
        jdbc.update("DELETE FROM SYS_ATTACHMENT WHERE FORM_ID = ?", formId);
    }
}
