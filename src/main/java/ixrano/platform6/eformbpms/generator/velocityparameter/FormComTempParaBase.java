package ixrano.platform6.eformbpms.generator.velocityparameter;

import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;

import org.apache.velocity.VelocityContext;

/**
 * Base for generators that fill a Velocity context from a form entity and one of its components.
 */
public abstract class  FormComTempParaBase
{
	/**
	 * velocity模版的参数
	 * @param packageName 包名
	 * @param moduleName 模块名
	 * @param formEntity 对应formEntity模块
	 * @param formComEntity 对应formComEntity模块
	 * @param context 模板参数集合
	 */
	public abstract void velocityParameters(String packageName, String moduleName, GenFormEntity formEntity, GenFormComEntity formComEntity, VelocityContext context);
}
