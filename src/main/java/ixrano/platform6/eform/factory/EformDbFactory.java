/*
 * Picks the SQL builder for a database type string and creates a new instance each time a type
 * matches.
 */
package ixrano.platform6.eform.factory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EformDbFactory {
	
	private static Logger logger = LoggerFactory.getLogger(EformDbFactory.class);
	/**
	 * Matching is exact and case-sensitive, so "MySQL" or null is logged and yields null, and
	 * callers must check for that.
	 */
	public static EformDbInterface produce(String type) {
		if("mysql".equals(type)) {
			return new EformMysqlServiceImpl();
		}
		else if("oracle".equals(type)) {
			return new EformOracleServiceImpl();
		}
		else if("sqlserver2008".equals(type)) {
			return new EformSqlserverServiceImpl();
		}
		logger.info("数据库类型【"+type+"】无法匹配!");
		return null;
	}
}
