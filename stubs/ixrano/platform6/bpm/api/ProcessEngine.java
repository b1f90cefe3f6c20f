package ixrano.platform6.bpm.api;

import ixrano.platform6.bpmreform.bpmbusiness.service.BusinessService;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the process engine (bean processEngine), not an engine: its execution service sets
 * the variables of a process instance recorded by the workflow stand-in (BusinessService).
 */
@Component("processEngine")
public class ProcessEngine {
    private final ExecutionService executionService;

    public ProcessEngine(BusinessService businessService) {
        this.executionService = new ExecutionService(businessService);
    }

    public ExecutionService getExecutionService() {
        return executionService;
    }

    /** The engine's execution service. */
    public static class ExecutionService {
        private final BusinessService businessService;

        ExecutionService(BusinessService businessService) {
            this.businessService = businessService;
        }

        /** Sets variables of the execution (the process instance); the others stay. */
        public void setVariables(String executionId, Map<String, Object> variables) {
            businessService.setVariables(executionId, variables);
        }
    }
}
