package ixrano.platform6.core.rest.msg;

/**
 * Stand-in for the platform's operation-log context: who did it, from where, in which org.
 */
public class LogBase {
    private String applicationId;
    private String userId;
    private Object userName;
    private String orgIdentity;
    private Object clientIp;

    public LogBase(String applicationId, String userId, Object userName, String orgIdentity, Object clientIp) {
        this.applicationId = applicationId;
        this.userId = userId;
        this.userName = userName;
        this.orgIdentity = orgIdentity;
        this.clientIp = clientIp;
    }

    @Override
    public String toString() {
        return "app=" + applicationId + " user=" + userId + "(" + userName + ") org=" + orgIdentity + " ip=" + clientIp;
    }
}
