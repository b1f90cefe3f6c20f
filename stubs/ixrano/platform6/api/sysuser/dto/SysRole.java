package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's role DTO: a row of the stand-in table SYS_ROLE (code and name).
 */
public class SysRole implements Serializable {
    private static final long serialVersionUID = 1L;

    private String roleCode;
    private String roleName;

    public String getRoleCode() { return roleCode; }
    public void setRoleCode(String roleCode) { this.roleCode = roleCode; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
}
