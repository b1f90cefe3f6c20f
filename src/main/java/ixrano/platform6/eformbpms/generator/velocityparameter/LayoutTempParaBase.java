/*
 * Abstract base for generators that fill a Velocity context for one form page. Callers use
 * setVelocityParameters, which passes the form key, EformFormInfo, layout HTML, script, subtable
 * map, sub-form name, version and a comma-separated path list, plus the context, in the same order
 * to the subclass's velocityParameters.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter;

import ixrano.platform6.eformbpms.dto.EformFormInfo;

import java.io.Serializable;
import java.util.Map;

import org.apache.velocity.VelocityContext;

public abstract class LayoutTempParaBase implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * velocity模版的参数
	 * @param packageName 表单标识
	 * @param moduleName 表单信息
	 * @param oldlayout 表单模型
	 * @param oldScript 脚本
	 * @param context 模版参数集合
	 */

	public void setVelocityParameters(String packageName, EformFormInfo moduleName,String oldlayout, String oldScript, Map<String,String> subtable,String subFormName,String version,String tablePath,VelocityContext context){
		this.velocityParameters(packageName, moduleName,oldlayout,oldScript,subtable,subFormName,version,tablePath,context);
	}
	
	//velocity模版的参数
	public abstract void velocityParameters(String packageName, EformFormInfo moduleName,String oldlayout, String oldScript, Map<String,String> subtable,String subFormName,String version,String tablePath,VelocityContext context);
}
