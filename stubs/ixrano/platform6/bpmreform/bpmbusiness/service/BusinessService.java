package ixrano.platform6.bpmreform.bpmbusiness.service;

import ixrano.platform6.bpmreform.bpmbusiness.dto.StartResultBean;
import ixrano.platform6.commons.utils.JsonHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Stand-in for the workflow's business service (bean businessService), over the process
 * instances that BpmOperateService records in the stand-in table BPM_PROCESS_INSTANCE.
 */
@Service("businessService")
public class BusinessService {
    private final JdbcTemplate jdbc;

    public BusinessService(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** The start result of the process instance started for the form row by the user. */
    public StartResultBean getStartResultBean(String processInstanceId, String formId, String userId) {
        List<String> defIds = jdbc.queryForList("SELECT PROCESS_DEF_ID FROM BPM_PROCESS_INSTANCE WHERE ID = ?",
                String.class, processInstanceId);
        if (defIds.isEmpty()) {
            throw new IllegalArgumentException("no process instance " + processInstanceId);
        }
        StartResultBean result = new StartResultBean();
        result.setProcessInstanceId(processInstanceId);
        result.setProcessDefId(defIds.get(0));
        result.setFormId(formId);
        result.setUserId(userId);
        return result;
    }

    /**
     * Sets variables of the process instance (its execution): each given variable replaces the
     * one of the same name, the others stay. They are stored as JSON text.
     */
    public void setVariables(String executionId, Map<String, Object> variables) {
        List<String> stored = jdbc.queryForList("SELECT VARIABLES FROM BPM_PROCESS_INSTANCE WHERE ID = ?",
                String.class, executionId);
        if (stored.isEmpty()) {
            throw new IllegalArgumentException("no process instance " + executionId);
        }
        Map<String, Object> merged = new LinkedHashMap<String, Object>();
        if (stored.get(0) != null) {
            Map<String, Object> old = JsonHelper.getInstance().readValue(stored.get(0),
                    new TypeReference<Map<String, Object>>() {
                    });
            if (old != null) {
                merged.putAll(old);
            }
        }
        if (variables != null) {
            merged.putAll(variables);
        }
        jdbc.update("UPDATE BPM_PROCESS_INSTANCE SET VARIABLES = ?, LAST_UPDATE_DATE = NOW() WHERE ID = ?",
                JsonHelper.getInstance().writeValueAsString(merged), executionId);
    }
}
