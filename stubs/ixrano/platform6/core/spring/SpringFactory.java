package ixrano.platform6.core.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ContextLoader;

/**
 * Stand-in for the platform's bean lookup: the application context that created this bean, or
 * else the web app's root context.
 */
@Component
public class SpringFactory implements ApplicationContextAware {
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    private static ApplicationContext context() {
        return context != null ? context : ContextLoader.getCurrentWebApplicationContext();
    }

    @SuppressWarnings("unchecked")
    public static <R> R getBean(String name) {
        return (R) context().getBean(name);
    }

    public static <R> R getBean(Class<R> type) {
        return context().getBean(type);
    }
}
