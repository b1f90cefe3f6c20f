package ixrano.platform6.eformbpms.generator.velocityparameter;

import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorEntity;

import org.apache.velocity.VelocityContext;

/**
 * Base for form template generators; subclasses must implement both overloads, with and without a
 * view entity.
 */
public abstract class  FormTempParaBase
{
	/**
	 * velocity模版的参数
	 * @param packageName 包名
	 * @param moduleName 模块名
	 * @param formEntity 对应formEntity模块
	 * @param viewEntity 对应viewEntity模块
	 * @param context 模板参数集合
	 */
	public abstract void velocityParameters(String packageName,String moduleName, GeneratorEntity formEntity, GeneratorEntity viewEntity,
			GenFormEntity genFormEntity,VelocityContext context);

	/**
	 * Overload for the case with no view entity.
	 */
	public abstract void velocityParameters(String packageName, String moduleName, GeneratorEntity formEntity, GenFormEntity genFormEntity, VelocityContext context);
}
