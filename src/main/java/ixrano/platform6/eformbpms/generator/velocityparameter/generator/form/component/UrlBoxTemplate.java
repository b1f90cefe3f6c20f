/*
 * Supplies a URL field's template with its upper-cased column name and an optional user-defined
 * style class.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.component;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormComTempParaBase;

import org.apache.velocity.VelocityContext;

public class UrlBoxTemplate extends FormComTempParaBase {

	@Override
	public void velocityParameters(String path, String classname, GenFormEntity form, GenFormComEntity com, VelocityContext context){
		String colName = (String)  com.getParaMap().get(EformConstant.ColProp.colName.getKey());
		// A missing column-name parameter makes toUpperCase throw; "home_url" becomes "HOME_URL".
		colName = colName.toUpperCase();
		context.put("colName",colName);
		String userdefinedclass = ""; // 自定义样式

		// A missing key, null or empty value falls back to "", so the template always receives a
		// string for userdefinedclass.
		if (com.getParaMap().containsKey("userdefinedclass") && null != com.getParaMap().get("userdefinedclass") && !"".equals(com.getParaMap().get("userdefinedclass"))) {
			userdefinedclass = (String)com.getParaMap().get("userdefinedclass");
		}
		context.put("userdefinedclass", userdefinedclass);
	}
}
