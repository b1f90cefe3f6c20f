package stubs;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.RequestToViewNameTranslator;

/**
 * Stand-in for the platform's default view: a handler that returns a ModelAndView with no view
 * name (or only a model) is answered with its model as JSON, by the bean "jsonView".
 */
public class JsonViewNameTranslator implements RequestToViewNameTranslator {
    @Override
    public String getViewName(HttpServletRequest request) {
        return "jsonView";
    }
}
