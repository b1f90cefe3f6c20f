/*
 * Passes a department selector's column name, upper-cased, and its selectModel parameter to the
 * Velocity template.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.component;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormComTempParaBase;

import java.util.Map;

import org.apache.velocity.VelocityContext;

public class DeptBoxTemplate extends FormComTempParaBase {
	@Override
	public void velocityParameters(String path, String classname, GenFormEntity form, GenFormComEntity com, VelocityContext context){
		Map<String, Object> paraMap = com.getParaMap();
		String colName = (String)paraMap.get(EformConstant.ColProp.colName.getKey());
		// The column-name parameter must be present, since toUpperCase on null throws; "dept_id"
		// becomes "DEPT_ID". selectModel is passed on unchecked.
		colName  =colName.toUpperCase();
		String selectModel = (String)paraMap.get("selectModel");

		context.put("colName",colName);
		context.put("selectModel",selectModel);
	}
}
