package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.common;

import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorEntity;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormTempParaBase;

import org.apache.velocity.VelocityContext;

/**
 * Template parameter filler whose two velocityParameters overloads both leave the Velocity context
 * untouched, so any template using it only sees values set by the caller.
 */
public class MultiTemplate extends FormTempParaBase
{

    public MultiTemplate()
    {
    }

    @Override
    public void velocityParameters(String path, String classname, GeneratorEntity domsave, GeneratorEntity domparse, GenFormEntity form, VelocityContext context)
    {

    }

    @Override
    public void velocityParameters(String path, String classname, GeneratorEntity dommethod, GenFormEntity form, VelocityContext context)
    {

    }

}
