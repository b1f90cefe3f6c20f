package ixrano.platform6.api.session;

import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.rest.client.RestClientConfig;

import javax.servlet.http.HttpServletRequest;

import stubs.CurrentSession;
import stubs.Settings;

/**
 * Stand-in for the platform's session helper (not a sign-in service): the current user, org, dept
 * and client address come from the HTTP session (see stubs.CurrentSession, which signs a session
 * in as the settings' user), the language from the cookie P_L_CODE; without a request, from the
 * settings (session.* keys). The application is the settings' restclient.systemid.
 */
public class SessionHelper {

    public static String getApplicationId() {
        return RestClientConfig.systemid;
    }

    public static SysUser getLoginSysUser(HttpServletRequest request) {
        if (request == null) {
            return CurrentSession.settingsUser();
        }
        return (SysUser) CurrentSession.session(request).getAttribute(CurrentSession.LOGIN_USER);
    }

    public static String getLoginSysUserId(HttpServletRequest request) {
        if (request == null) {
            return Settings.get("session.user.id");
        }
        return getLoginSysUser(request).getId();
    }

    /** The signed-in user's name. */
    public static String getLoginName(HttpServletRequest request) {
        if (request == null) {
            return Settings.get("session.user.name");
        }
        return getLoginSysUser(request).getName();
    }

    public static SecurityUser getSecurityUser(HttpServletRequest request) {
        return new SecurityUser(getLoginSysUser(request));
    }

    public static String getCurrentOrgIdentity(HttpServletRequest request) {
        return attribute(request, CurrentSession.ORG_IDENTITY, "session.org.identity");
    }

    /** The org of the current request's session. */
    public static String getCurrentOrgIdentity() {
        return getCurrentOrgIdentity(CurrentSession.request());
    }

    public static String getCurrentDeptId(HttpServletRequest request) {
        return attribute(request, CurrentSession.DEPT_ID, "session.dept.id");
    }

    public static String getClientIp(HttpServletRequest request) {
        return attribute(request, CurrentSession.CLIENT_IP, "session.client.ip");
    }

    /** The language of the current request (cookie P_L_CODE), else the settings' session.language. */
    public static String getCurrentLanguageCode() {
        return CurrentSession.languageCode(CurrentSession.request());
    }

    private static String attribute(HttpServletRequest request, String name, String settingsKey) {
        Object value = request == null ? null : CurrentSession.session(request).getAttribute(name);
        return value != null ? value.toString() : Settings.get(settingsKey);
    }

    /** The signed-in principal: its user. */
    public static class SecurityUser {
        private final SysUser user;

        public SecurityUser(SysUser user) {
            this.user = user;
        }

        public SysUser getUser() {
            return user;
        }
    }
}
