/*
 * Turns a view component type string into its template parameter object by handing the lookup to
 * VelocityUtils.
 */
package ixrano.platform6.eformbpms.generator.factory;

import ixrano.platform6.eformbpms.generator.VelocityUtils;
import ixrano.platform6.eformbpms.generator.velocityparameter.ViewComTempParaBase;

/**
 * for eform view generator
 */
public class ViewComGeneratorFactory {

    public ViewComTempParaBase createTempByComType(String comType) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // The reflection exceptions pass through unchanged.
        return VelocityUtils.createViewComInstance(comType);
    }
}
