package ixrano.platform6.core.filter.session;

import ixrano.platform6.api.session.SessionHelper;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import stubs.CurrentSession;
import stubs.Settings;

/**
 * Stand-in for the platform's shared session store: the session with the given id as a map with
 * the keys the callers read (userId, CURRENT_IP). The current request's session answers from its
 * attributes (as in SessionHelper); any other id, from the settings' user and client address.
 */
public class RedisSessionService {
    private static final RedisSessionService INSTANCE = new RedisSessionService();

    public static RedisSessionService getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getSessionById(String sessionId) {
        Map<String, Object> session = new HashMap<String, Object>();
        HttpServletRequest request = CurrentSession.request();
        HttpSession current = request == null ? null : request.getSession(false);
        if (current != null && current.getId().equals(sessionId)) {
            session.put("userId", SessionHelper.getLoginSysUserId(request));
            session.put("CURRENT_IP", SessionHelper.getClientIp(request));
        } else {
            session.put("userId", Settings.get("session.user.id"));
            session.put("CURRENT_IP", Settings.get("session.client.ip"));
        }
        return session;
    }
}
