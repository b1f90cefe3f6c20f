package ixrano.platform6.bpmreform.bpmbusiness.dto;

import java.io.Serializable;

/**
 * Stand-in for the workflow's start result, which the start handler returns to the page: the
 * process instance that was started, its process definition, its form row and the user who
 * started it.
 */
public class StartResultBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String processInstanceId;
    private String processDefId;
    private String formId;
    private String userId;

    public String getProcessInstanceId() { return processInstanceId; }
    public void setProcessInstanceId(String processInstanceId) { this.processInstanceId = processInstanceId; }
    public String getProcessDefId() { return processDefId; }
    public void setProcessDefId(String processDefId) { this.processDefId = processDefId; }
    public String getFormId() { return formId; }
    public void setFormId(String formId) { this.formId = formId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
