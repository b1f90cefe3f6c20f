/*
 * Picks the template parameter object for a whole form by its type and hands out the factory for
 * per-component form templates. Callers choose the main form template with createTemplate and get
 * component templates through createFormComFactory.
 */
package ixrano.platform6.eformbpms.generator.factory;

import ixrano.platform6.eformbpms.generator.velocityparameter.FormTempParaBase;
import ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.common.MultiTemplate;
import ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.common.MultiflowTemplate;
import ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.common.PluginTemplate;
import ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.common.SingleTemplate;
import ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.common.SingleflowTemplate;

/**
 * for eform mainframe form generator
 */
public class FormGeneratorFactory {

    /**
     * 创建表单表单控件工厂
     * @return
     */
    public FormComGeneratorFactory createFormComFactory() {
        // FormComGeneratorFactory has no fields, so returning a new one per call carries no state.
        return new FormComGeneratorFactory();
    }

    /**
     * 创建方法
     *
     * @param type
     * @return
     */
    public FormTempParaBase createTemplate(String type) {
        // Matching ignores case, so "Single" and "SINGLE" both yield a SingleTemplate. A null type
        // matches no branch, because equalsIgnoreCase returns false for null.
        if ("single".equalsIgnoreCase(type)) {
            return new SingleTemplate();
        } else if ("singleflow".equalsIgnoreCase(type)) {
            return new SingleflowTemplate();
        } else if ("multi".equalsIgnoreCase(type)) {
            return new MultiTemplate();
        } else if ("multiflow".equalsIgnoreCase(type)) {
            return new MultiflowTemplate();
        } else if ("plugin".equalsIgnoreCase(type)) {
            return new PluginTemplate();
        }
        // Reached for null or any unlisted type, such as "tree", with the rejected value embedded
        // in the message.
        throw new RuntimeException("无法创建类型为：【" + type + "】的模板传参类");

    }

}
