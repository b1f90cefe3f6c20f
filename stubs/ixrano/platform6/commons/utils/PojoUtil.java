package ixrano.platform6.commons.utils;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.core.properties.PlatformConstant;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

import stubs.CurrentSession;

/**
 * Stand-in for the platform's bean helper: merging one bean into another and setting the audit
 * fields (created/updated by and when, client address, version) on insert and update. The user and
 * the client address are those of the current session (SessionHelper).
 */
public class PojoUtil {

    /** Copies every readable property of orig onto dest; with ignoreNull, null values are skipped. */
    public static void copyProperties(Object dest, Object orig, boolean ignoreNull) {
        BeanWrapper from = PropertyAccessorFactory.forBeanPropertyAccess(orig);
        BeanWrapper to = PropertyAccessorFactory.forBeanPropertyAccess(dest);
        for (java.beans.PropertyDescriptor pd : from.getPropertyDescriptors()) {
            String name = pd.getName();
            if (!from.isReadableProperty(name) || !to.isWritableProperty(name)) {
                continue;
            }
            Object value = from.getPropertyValue(name);
            if (value == null && ignoreNull) {
                continue;
            }
            to.setPropertyValue(name, value);
        }
    }

    public static void setSysProperties(Object bean, PlatformConstant.OpType opType) {
        BeanWrapper to = PropertyAccessorFactory.forBeanPropertyAccess(bean);
        HttpServletRequest request = CurrentSession.request();
        String user = SessionHelper.getLoginSysUserId(request);
        Date now = new Date();
        if (opType == PlatformConstant.OpType.insert) {
            set(to, "createdBy", user);
            set(to, "creationDate", now);
            set(to, "version", 1L);
        }
        if (opType == PlatformConstant.OpType.insert || opType == PlatformConstant.OpType.update) {
            set(to, "lastUpdatedBy", user);
            set(to, "lastUpdateDate", now);
            set(to, "lastUpdateIp", SessionHelper.getClientIp(request));
        }
    }

    private static void set(BeanWrapper bean, String name, Object value) {
        if (bean.isWritableProperty(name)) {
            bean.setPropertyValue(name, value);
        }
    }
}
