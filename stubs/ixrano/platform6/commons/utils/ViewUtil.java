package ixrano.platform6.commons.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the platform's view helper: the base URL of the web app, to which the pages append
 * paths of static resources.
 */
public class ViewUtil {

    /** scheme://host:port/context/ of the request, ending with "/". */
    public static String getRequestPath(HttpServletRequest request) {
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
                + request.getContextPath() + "/";
    }
}
