/*
 * Gives a photo component's template the main table's data source id, the main entity name as
 * stored and capitalized, and the upper-cased column name.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.component;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormComTempParaBase;

import org.apache.commons.lang.StringUtils;
import org.apache.velocity.VelocityContext;

public class PhotoBoxTemplate extends FormComTempParaBase {
	@Override
	public void velocityParameters(String path, String classname, GenFormEntity form, GenFormComEntity com, VelocityContext context){
		context.put("datasourceId",form.getMainDb().getTable().getDataSourceId());
		// commons-lang capitalize upper-cases only the first character, so "person" becomes
		// "Person" under EntityName.
		context.put("EntityName", StringUtils.capitalize(form.getMainDb().getEntityName()));
		context.put("entityName",form.getMainDb().getEntityName());
		String colName = (String)  com.getParaMap().get(EformConstant.ColProp.colName.getKey());
		// A missing column-name parameter makes toUpperCase throw NullPointerException.
		colName = colName.toUpperCase();
		context.put("colName",colName);
	}
}
