package ixrano.platform6.bpmclient.bpm.service;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the workflow client (bean bpmOperateService), not a process engine: starting a
 * process for a form row records a process instance (new id, process definition, form row, user,
 * dept, variables as JSON) in the stand-in table BPM_PROCESS_INSTANCE, and the other calls answer
 * from that table. The form row's id is the variable "id", as the callers set it.
 */
@Service("bpmOperateService")
public class BpmOperateService {
    private static final Logger logger = LoggerFactory.getLogger(BpmOperateService.class);

    private final JdbcTemplate jdbc;

    public BpmOperateService(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** Starts the process definition for the form row variables.get("id"); returns the new instance id. */
    public String startProcessInstanceById(String processDefId, String formCode, String userId, String deptId,
            Map<String, Object> variables) {
        return start(processDefId, formCode, null, userId, deptId, variables);
    }

    /** As startProcessInstanceById, for a form table (formCode) of a form version. */
    public String startProcessInstanceByIdForEform(String processDefId, String formCode, String userId,
            String deptId, Map<String, Object> variables, String formVersion) {
        return start(processDefId, formCode, formVersion, userId, deptId, variables);
    }

    /** The id of the latest process instance of the form row, or null when it has none. */
    public String getInstanceIdByFormid(String formId) {
        List<String> ids = jdbc.queryForList("SELECT ID FROM BPM_PROCESS_INSTANCE WHERE FORM_ID = ?"
                + " ORDER BY CREATION_DATE DESC, ID LIMIT 1", String.class, formId);
        return ids.isEmpty() ? null : ids.get(0);
    }

    /** The process instances of the form row (START_USER_ID, START_DEPT_ID, CREATION_DATE), oldest first. */
    public List<Map<String, Object>> getProcessInstancesByFormid(String formId) {
        return jdbc.queryForList("SELECT START_USER_ID, START_DEPT_ID, CREATION_DATE FROM BPM_PROCESS_INSTANCE"
                + " WHERE FORM_ID = ? ORDER BY CREATION_DATE, ID", formId);
    }

    /** Deletes the process instance (nothing when the id is null or unknown). */
    public void deleteProcessInstanceCascade(String processInstanceId) {
        jdbc.update("DELETE FROM BPM_PROCESS_INSTANCE WHERE ID = ?", processInstanceId);
    }

    /**
     * The URL of the instance's next task. The stand-in has no tasks, so there is none to give; it
     * checks that the instance exists.
     */
    public void getTaskUrl(String processInstanceId, String userId) {
        Integer count = jdbc.queryForObject("SELECT COUNT(*) FROM BPM_PROCESS_INSTANCE WHERE ID = ?",
                Integer.class, processInstanceId);
        if (count == null || count == 0) {
            throw new IllegalArgumentException("no process instance " + processInstanceId);
        }
        logger.debug("process instance {} has no task in the workflow stand-in", processInstanceId);
    }

    private String start(String processDefId, String formCode, String formVersion, String userId, String deptId,
            Map<String, Object> variables) {
        String id = ComUtil.getId();
        Object formId = variables == null ? null : variables.get("id");
        jdbc.update("INSERT INTO BPM_PROCESS_INSTANCE (ID, FORM_ID, FORM_CODE, FORM_VERSION, PROCESS_DEF_ID,"
                + " START_USER_ID, START_DEPT_ID, VARIABLES, CREATION_DATE, LAST_UPDATE_DATE)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, NOW(), NOW())",
                id, formId == null ? null : formId.toString(), formCode, formVersion, processDefId, userId, deptId,
                JsonHelper.getInstance().writeValueAsString(variables));
        return id;
    }
}
