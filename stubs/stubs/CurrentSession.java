package stubs;

import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Stand-in support for the sign-in and session stand-ins (SessionHelper, ContextCommonHolder,
 * RedisSessionService): the current HTTP request (Spring's RequestContextHolder, set for the MVC
 * and the REST requests), and its session. A session that has no signed-in user gets the
 * settings' user (session.user.id, its row in SYS_USER), org, dept and client address, as a
 * sign-in would have left them; the callers read these attributes from the session directly.
 */
public final class CurrentSession {
    /** Session attribute: the signed-in SysUser. */
    public static final String LOGIN_USER = "CURRENT_LOGINUSER";
    /** Session attribute: the current org identity. */
    public static final String ORG_IDENTITY = "CURRENT_ORG_IDENTITY";
    /** Session attribute: the current dept id. */
    public static final String DEPT_ID = "CURRENT_DEPT_ID";
    /** Session attribute: the client address. */
    public static final String CLIENT_IP = "CURRENT_IP";
    /** Cookie: the language code. */
    public static final String LANGUAGE_COOKIE = "P_L_CODE";

    private CurrentSession() {
    }

    /** The current HTTP request, or null outside a request. */
    public static HttpServletRequest request() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return null;
    }

    /** The request's session (made if it has none), signed in as the settings' user if nobody is. */
    public static HttpSession session(HttpServletRequest request) {
        return signIn(request.getSession());
    }

    /** Signs the session in as the settings' user if nobody is (also run on each new session). */
    public static HttpSession signIn(HttpSession session) {
        if (session.getAttribute(LOGIN_USER) == null) {
            session.setAttribute(LOGIN_USER, settingsUser());
            setIfAbsent(session, ORG_IDENTITY, Settings.get("session.org.identity"));
            setIfAbsent(session, DEPT_ID, Settings.get("session.dept.id"));
            setIfAbsent(session, CLIENT_IP, Settings.get("session.client.ip"));
        }
        return session;
    }

    /** The language code: the request's cookie P_L_CODE, else the settings' session.language. */
    public static String languageCode(HttpServletRequest request) {
        if (request != null && request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                if (LANGUAGE_COOKIE.equals(cookie.getName()) && cookie.getValue() != null
                        && !cookie.getValue().isEmpty()) {
                    return cookie.getValue();
                }
            }
        }
        return Settings.get("session.language");
    }

    /**
     * The settings' user: its row in SYS_USER (name, secret level, dept name in the settings'
     * language), or the settings' id and name when it has no row.
     */
    public static SysUser settingsUser() {
        String userId = Settings.get("session.user.id");
        JdbcTemplate jdbc = new JdbcTemplate(SpringFactory.<DataSource>getBean("dataSource"));
        List<SysUser> users = jdbc.query("SELECT u.ID, u.NAME, u.SECRET_LEVEL, d.DEPT_NAME FROM SYS_USER u"
                + " LEFT JOIN SYS_DEPT_TL d ON d.SYS_DEPT_ID = u.SYS_DEPT_ID AND d.SYS_LANGUAGE_CODE = ?"
                + " WHERE u.ID = ?", (rs, i) -> {
                    SysUser user = new SysUser();
                    user.setId(rs.getString("ID"));
                    user.setName(rs.getString("NAME"));
                    user.setSecretLevel(rs.getString("SECRET_LEVEL"));
                    user.setDeptName(rs.getString("DEPT_NAME"));
                    return user;
                }, Settings.get("session.language"), userId);
        if (!users.isEmpty()) {
            return users.get(0);
        }
        SysUser user = new SysUser();
        user.setId(userId);
        user.setName(Settings.get("session.user.name"));
        return user;
    }

    private static void setIfAbsent(HttpSession session, String name, Object value) {
        if (session.getAttribute(name) == null) {
            session.setAttribute(name, value);
        }
    }
}
