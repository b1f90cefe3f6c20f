/*
 * Turns a form component type string into its template parameter object by handing the lookup to
 * VelocityUtils.
 */
package ixrano.platform6.eformbpms.generator.factory;

import ixrano.platform6.eformbpms.generator.VelocityUtils;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormComTempParaBase;

/**
 * for eform form generator
 */
public class FormComGeneratorFactory {
    public FormComTempParaBase createTempByComType(String comType) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // The reflection exceptions raised while resolving or instantiating the class are passed
        // straight to the caller.
        return VelocityUtils.createFormComInstance(comType);
    }
}
