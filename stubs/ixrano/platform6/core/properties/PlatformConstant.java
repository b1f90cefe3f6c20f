package ixrano.platform6.core.properties;

/**
 * Stand-in for the platform's constants: log type, operation type and operation result.
 */
public class PlatformConstant {
    public enum LogType {
        module_operate
    }

    public enum OpType {
        insert, update, delete
    }

    public enum OpResult {
        success, failure
    }
}
