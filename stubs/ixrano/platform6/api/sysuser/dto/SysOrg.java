package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's org DTO: the org identity, as the REST callers send it.
 */
public class SysOrg implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orgIdentity;

    public String getOrgIdentity() { return orgIdentity; }
    public void setOrgIdentity(String orgIdentity) { this.orgIdentity = orgIdentity; }
}
