package ixrano.platform6.core.shiroSecurity.contextThread;

import javax.servlet.http.HttpServletRequest;

import stubs.CurrentSession;

/**
 * Stand-in for the platform's per-thread session context: the attributes and the id of the
 * current HTTP request's session (signed in as in SessionHelper); outside a request, none.
 */
public class ContextCommonHolder {

    /** An attribute of the current session (e.g. CURRENT_LOGINUSER), or null outside a request. */
    public static Object getAttribute(String name) {
        HttpServletRequest request = CurrentSession.request();
        return request == null ? null : CurrentSession.session(request).getAttribute(name);
    }

    /** The id of the current session, or null outside a request. */
    public static String getCookeMid() {
        HttpServletRequest request = CurrentSession.request();
        return request == null ? null : CurrentSession.session(request).getId();
    }
}
