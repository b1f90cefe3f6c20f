package ixrano.platform6.db.utils;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's SQL executor (bean dbExcutorUtil). The module only injects it and
 * calls nothing on it.
 */
@Component("dbExcutorUtil")
public class DbExcutorUtil {
}
