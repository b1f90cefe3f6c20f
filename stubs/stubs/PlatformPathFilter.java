package stubs;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the platform's routing of the module's paths under eform/: the list views' scripts call some of
 * their handlers at eform/... (relative to the page's base, the app's root) and the others at platform/eform/...;
 * a request under /eform/ is handed on to the same path under /platform/, where the module's handlers are.
 */
public class PlatformPathFilter implements Filter {
    @Override
    public void init(FilterConfig config) {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest http = (HttpServletRequest) request;
        request.getRequestDispatcher("/platform" + http.getRequestURI().substring(http.getContextPath().length())).forward(request, response);
    }

    @Override
    public void destroy() {
    }
}
