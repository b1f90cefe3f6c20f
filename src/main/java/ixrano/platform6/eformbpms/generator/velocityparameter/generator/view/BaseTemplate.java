/*
 * Loads the values shared by every view template into the Velocity context. It reads the package
 * path, the module name, the view, and the entity's controller and service method lists. It
 * derives path, module and view names from these and collects the entity name of every table in
 * the view's dbMap.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.view;

import ixrano.platform6.eformbpms.generator.GeneratorServerUtils;
import ixrano.platform6.eformbpms.generator.entity.GenMethod;
import ixrano.platform6.eformbpms.generator.entity.GenViewEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorTable;
import ixrano.platform6.eformbpms.generator.velocityparameter.ViewTempParaBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * view页面共有的参数处理
 *
 */
public class BaseTemplate extends ViewTempParaBase {
	/**
	 * 参数初始化
	 */
	@Override
	public void velocityParameters(String path, String moduleName, GeneratorEntity entity, GenViewEntity view, VelocityContext context){
		context.put("path", path);
		// replaceAll takes a regex, so the dot is escaped. For example, "com.a.b" becomes
		// "com/a/b".
		context.put("pathMapping", path.replaceAll("\\.","/"));
		context.put("moduleName", moduleName);
		// For "user" this gives "User". An empty moduleName throws StringIndexOutOfBoundsException
		// at substring(0,1).
		context.put("moduleNameUpper", moduleName.substring(0,1).toUpperCase()+moduleName.substring(1));//首字母大写
		context.put("viewName", GeneratorServerUtils.changeBeginLetterToUpper(view.getViewName()));
		context.put("viewCode", view.getViewCode());
		String jspWebPath = GeneratorServerUtils.getJspWebPath(path,moduleName);
		// The view code is appended directly to the JSP web path, with no separator added.
		context.put("jspWebPath",jspWebPath + view.getViewCode());
		List<GenMethod> controllerList =  entity.getController();
		context.put("controllerList", controllerList);

		List<GenMethod> serviceList =  entity.getService();//获取service方法
		context.put("serviceList", serviceList);
		//需要操作的实体entityName集合
		List<String> entityNameList =  new ArrayList<String>();
		Map<String,GeneratorTable> dbMap = view.getDbMap();
		// Names are added in dbMap's iteration order. Two tables with the same entity name give a
		// repeated entry, because a list keeps duplicates.
		for (Map.Entry<String, GeneratorTable>tableEntry :dbMap.entrySet()) {
			GeneratorTable generatorTable = tableEntry.getValue();
			String entityName = generatorTable.getEntityName();
			entityNameList.add(entityName);
		}

		context.put("entityNameList", entityNameList);
	}
}
