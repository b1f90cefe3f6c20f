package ixrano.platform6.modules.system.syslog.service;

import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.LogBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's operation log: it writes each operation to the application log.
 */
public class SysLogUtil {
    private static final Logger logger = LoggerFactory.getLogger(SysLogUtil.class);

    public static void log(Object title, String detail, PlatformConstant.OpType opType,
            PlatformConstant.OpResult opResult, LogBase logBase) {
        logger.info("{} {} {}: {} [{}]", opType, opResult, title, detail, logBase);
    }

    public static void log4Insert(Object bean) {
        logger.info("insert {}", bean);
    }

    public static void log4Update(Object newBean, Object oldBean) {
        logger.info("update {} (was {})", newBean, oldBean);
    }

    public static void log4Delete(Object bean) {
        logger.info("delete {}", bean);
    }

    public static void log4Query(Object bean) {
        logger.info("query {}", bean);
    }
}
