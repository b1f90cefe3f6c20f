/*
 * Supplies no Velocity parameters for form components: the override leaves the context untouched,
 * so a form template sees only entries that other code has placed there.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.component;

import ixrano.platform6.eformbpms.generator.entity.GenViewComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenViewEntity;
import ixrano.platform6.eformbpms.generator.velocityparameter.ViewComTempParaBase;

import org.apache.velocity.VelocityContext;

public class FormTemplate extends ViewComTempParaBase {
    @Override
    public void velocityParameters(String path, String classname, GenViewEntity view, GenViewComEntity com, VelocityContext context) {

    }
}
