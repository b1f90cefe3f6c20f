/*
 * Supplies the name of the user stored under "CURRENT_LOGINUSER" in the request context, and has
 * no macro expression.
 */
package ixrano.platform6.eformbpms.marco;

import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.eformbpms.service.EformMarco;

/**
 * @Description (当前用户名称)！！！获取登录用户的名称
 */
public class MarcoCurrentUserName extends EformMarco {

    @Override
    public Object getReturnValue() {
        // A null attribute makes the next line throw NullPointerException, and a non-SysUser value
        // fails the cast.
        SysUser user = (SysUser) ContextCommonHolder.getAttribute("CURRENT_LOGINUSER");
        return user.getName();
    }

    @Override
    public String marcoExp() {
        return null;
    }
}
