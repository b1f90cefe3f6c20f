/*
 * Puts an auto-code component's column name, its entity name as stored and with the first letter
 * upper-cased, and the bound table's data source id into the Velocity context.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.component;

import ixrano.platform6.eformbpms.generator.GeneratorServerUtils;
import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormComTempParaBase;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class AutocodeBoxTemplate extends FormComTempParaBase {
	@Override
	public void velocityParameters(String path, String classname, GenFormEntity form, GenFormComEntity com, VelocityContext context){
		String entityName = com.getGeneratorTable().getEntityName();
		String datasourceId = com.getGeneratorTable().getTable().getDataSourceId();
		String colName = (String) com.getParaMap().get("colName");
		String fullColname = colName;
		String tableDomId = com.getTableDomId();
		// isNotEmpty skips both null and "", so column "CODE" with table DOM id "t1" becomes
		// "CODE-db-t1"; without an id it stays "CODE".
		if(StringUtils.isNotEmpty(tableDomId)){
			fullColname = colName + "-db-" + tableDomId;
		}
		context.put("fullColname",fullColname);
		context.put("entityName",entityName);
		context.put("entityNameUpper",GeneratorServerUtils.changeBeginLetterToUpper(entityName));
		context.put("datasourceId",datasourceId);
		context.put("colName",colName);
	}
}
