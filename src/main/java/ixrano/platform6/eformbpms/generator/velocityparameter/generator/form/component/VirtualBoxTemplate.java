/*
 * Leaves the Velocity context unchanged: the override has no body, so the component's template
 * sees only values put there before this call.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.component;

import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormComTempParaBase;

import org.apache.velocity.VelocityContext;

public class VirtualBoxTemplate extends FormComTempParaBase {
	@Override
	public void velocityParameters(String path, String classname, GenFormEntity form, GenFormComEntity com, VelocityContext context){
		
	}
}
