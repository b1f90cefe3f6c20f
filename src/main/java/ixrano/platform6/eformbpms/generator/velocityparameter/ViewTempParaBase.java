package ixrano.platform6.eformbpms.generator.velocityparameter;

import ixrano.platform6.eformbpms.generator.entity.GenViewEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorEntity;

import org.apache.velocity.VelocityContext;

/**
 * Base for view template generators that take the form entity together with its view entity.
 */
public abstract class  ViewTempParaBase
{
	/**
	 * velocity模版的参数
	 * @param packageName 包名
	 * @param moduleName 模块名
	 * @param formEntity 对应formEntity模块
	 * @param viewEntity 对应viewEntity模块
	 * @param context 模板参数
	 */
	public abstract void velocityParameters(String packageName,String moduleName, GeneratorEntity formEntity, GenViewEntity viewEntity,
											VelocityContext context);
}
