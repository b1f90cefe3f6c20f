/*
 * Puts the data source id of the form's main table into the Velocity context; no component
 * parameters are read, so each such field on one form gets the same value.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.component;

import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormComTempParaBase;

import org.apache.velocity.VelocityContext;

public class DbfieldBoxTemplate extends FormComTempParaBase {
	@Override
	public void velocityParameters(String path, String classname, GenFormEntity form, GenFormComEntity com, VelocityContext context){
		String dataSourceId = form.getMainDb().getTable().getDataSourceId();
		context.put("dataSourceId",dataSourceId);
	}
}
