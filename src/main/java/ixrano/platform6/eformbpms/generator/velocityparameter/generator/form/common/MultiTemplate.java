package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.common;

import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorEntity;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormTempParaBase;

import org.apache.velocity.VelocityContext;

/**
 * Fills the multi-table form template (a form with sub-tables and no workflow): the same values as
 * the single-table form, which the single templates read.
 */
public class MultiTemplate extends FormTempParaBase
{

    public MultiTemplate()
    {
    }

    @Override
    public void velocityParameters(String path, String classname, GeneratorEntity domsave, GeneratorEntity domparse, GenFormEntity form, VelocityContext context)
    {
        new SingleTemplate().velocityParameters(path, classname, domsave, domparse, form, context);
    }

    @Override
    public void velocityParameters(String path, String classname, GeneratorEntity dommethod, GenFormEntity form, VelocityContext context)
    {

    }

}
