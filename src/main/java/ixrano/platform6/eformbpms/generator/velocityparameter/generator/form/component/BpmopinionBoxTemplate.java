/*
 * Gives a workflow-opinion component's template one value: the handwriting-pad style class from
 * the component parameters.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.component;

import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormComTempParaBase;

import org.apache.velocity.VelocityContext;

public class BpmopinionBoxTemplate extends FormComTempParaBase {
	@Override
	public void velocityParameters(String path, String classname, GenFormEntity form, GenFormComEntity com, VelocityContext context){
		String drawClassString = ""; // 手写板样式

		// A missing key, a null value or an empty string all keep the default "", so the template
		// always receives a string.
		if (com.getParaMap().containsKey("drawClass") && null != com.getParaMap().get("drawClass") && !"".equals(com.getParaMap().get("drawClass"))) {
			drawClassString = (String)com.getParaMap().get("drawClass");
		}
		context.put("drawClassString", drawClassString);
	}
}
