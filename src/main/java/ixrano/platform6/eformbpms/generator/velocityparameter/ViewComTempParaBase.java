package ixrano.platform6.eformbpms.generator.velocityparameter;

import ixrano.platform6.eformbpms.generator.entity.GenViewComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenViewEntity;

import org.apache.velocity.VelocityContext;

/**
 * Base for generators that fill a Velocity context from a view entity and one of its components.
 */
public abstract class  ViewComTempParaBase
{
	/**
	 * velocity模版的参数
	 * @param packageName 包名
	 * @param moduleName 模块名
	 * @param viewEntity 对应viewEntity模块
	 * @param viewComEntity 对应viewComEntity模块
	 * @param context 模板参数集合
	 */
	public abstract void velocityParameters(String packageName, String moduleName, GenViewEntity viewEntity, GenViewComEntity viewComEntity, VelocityContext context);
}
