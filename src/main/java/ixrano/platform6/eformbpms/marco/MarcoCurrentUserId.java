/*
 * Supplies the id of the user stored under "CURRENT_LOGINUSER" in the request context, and has no
 * macro expression.
 */
package ixrano.platform6.eformbpms.marco;

import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.eformbpms.service.EformMarco;

/**
 * @Description (当前用户ID) 获取当前用户的ID
 */
public class MarcoCurrentUserId extends EformMarco {

    @Override
    public Object getReturnValue() {
        // The stored attribute must be a SysUser or the cast throws; if it is null, getId throws
        // NullPointerException.
        SysUser user = (SysUser) ContextCommonHolder.getAttribute("CURRENT_LOGINUSER");
        return user.getId();
    }

    @Override
    public String marcoExp() {
        return null;
    }
}
