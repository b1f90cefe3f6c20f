/*
 * Supplies the department name of the user stored under "CURRENT_LOGINUSER" in the request
 * context, and has no macro expression.
 */
package ixrano.platform6.eformbpms.marco;

import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.eformbpms.service.EformMarco;

/**
 * @Description (当前用户的部门) 用户当前的部门
 */
public class MarcoCurrentUserDept extends EformMarco {

    @Override
    public Object getReturnValue() {
        // If no user is stored under this key, user is null and the next line throws
        // NullPointerException.
        SysUser user = (SysUser) ContextCommonHolder.getAttribute("CURRENT_LOGINUSER");
        return user.getDeptName();
    }

    @Override
    public String marcoExp() {
        return null;
    }
}
