/*
 * Adds nothing to the Velocity context: the override is empty, so the component renders only with
 * what the context already holds.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.component;

import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormComTempParaBase;

import org.apache.velocity.VelocityContext;

public class MarcoBoxTemplate extends FormComTempParaBase {
	@Override
	public void velocityParameters(String path, String classname, GenFormEntity form, GenFormComEntity com, VelocityContext context){
		
	}
}
