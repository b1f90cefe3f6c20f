package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's user DTO: the signed-in user that the session stand-in keeps in the
 * session attribute CURRENT_LOGINUSER (id, name, dept name, secret level).
 */
public class SysUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String deptName;
    private String secretLevel;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDeptName() { return deptName; }
    public void setDeptName(String deptName) { this.deptName = deptName; }
    public String getSecretLevel() { return secretLevel; }
    public void setSecretLevel(String secretLevel) { this.secretLevel = secretLevel; }
}
