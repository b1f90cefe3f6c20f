package stubs;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Stand-in for the platform's sign-in: every new HTTP session is signed in as the settings' user,
 * with the org, dept and client address that a sign-in leaves in the session.
 */
public class SignInListener implements HttpSessionListener {
    @Override
    public void sessionCreated(HttpSessionEvent event) {
        CurrentSession.signIn(event.getSession());
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
    }
}
