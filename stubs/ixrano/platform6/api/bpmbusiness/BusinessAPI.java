package ixrano.platform6.api.bpmbusiness;

import ixrano.platform6.eformbpms.dto.BpmFormView;

import java.util.ArrayList;
import java.util.List;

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

    /** The workflow's own process forms of a component, filtered by the example's component, BPM flag and type. */
    public List<BpmFormView> selectBpmFormViewListInBpm(BpmFormView example) {
        StringBuilder sql = new StringBuilder("SELECT ID, FORM_CODE, FORM_NAME, FORMS_TYPE, IS_BPM, IS_PROXY,"
                + " EFORM_COMPONENT_ID FROM BPM_PROCESS_FORM WHERE 1 = 1");
        List<Object> args = new ArrayList<Object>();
        where(sql, args, "EFORM_COMPONENT_ID", example.getEformComponentId());
        where(sql, args, "IS_BPM", example.getIsBpm());
        where(sql, args, "FORMS_TYPE", example.getFormsType());
        return jdbc.query(sql.toString(), (rs, i) -> {
            BpmFormView view = new BpmFormView();
            view.setId(rs.getString("ID"));
            view.setFormCode(rs.getString("FORM_CODE"));
            view.setFormName(rs.getString("FORM_NAME"));
            view.setFormsType(rs.getString("FORMS_TYPE"));
            view.setIsBpm(rs.getString("IS_BPM"));
            view.setIsProxy(rs.getString("IS_PROXY"));
            view.setEformComponentId(rs.getString("EFORM_COMPONENT_ID"));
            return view;
        }, args.toArray());
    }

    private static void where(StringBuilder sql, List<Object> args, String column, String value) {
        if (value != null) {
            sql.append(" AND ").append(column).append(" = ?");
            args.add(value);
        }
    }
}
