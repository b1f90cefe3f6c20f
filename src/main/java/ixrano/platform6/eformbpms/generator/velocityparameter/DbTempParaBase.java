package ixrano.platform6.eformbpms.generator.velocityparameter;

import ixrano.platform6.eformbpms.generator.entity.GeneratorTable;

import org.apache.velocity.VelocityContext;

/**
 * Base for generators that fill a Velocity context from a GeneratorTable; implementations write
 * their template variables into the given context.
 */
public abstract class  DbTempParaBase
{
	/**
	 * velocity模版的参数
	 * @param packageName 包名
	 * @param moduleName 模块名
	 * @param markTables 主要表集合
	 * @param tables 表集合
	 * @param context 模板内容
	 */
	public abstract void velocityParameters(String packageName,String moduleName, String markTables, GeneratorTable tables,
			VelocityContext context);
}
