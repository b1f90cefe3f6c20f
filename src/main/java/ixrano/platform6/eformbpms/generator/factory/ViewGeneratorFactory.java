/*
 * Hands out the view-side generation pieces: the base view template and the factory for html
 * component templates.
 */
package ixrano.platform6.eformbpms.generator.factory;

import ixrano.platform6.eformbpms.generator.velocityparameter.ViewTempParaBase;
import ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.BaseTemplate;

/**
 * 视图生成工厂类
 */
public class ViewGeneratorFactory {

    /**
     * 创建基础的view文件夹下生成类
     *
     * @return
     */
    public ViewTempParaBase createBasePara() {
        // This is the view package's BaseTemplate, not the common one.
        return new BaseTemplate();
    }

    /**
     * 创建html文件夹下生成控件工厂类
     * @return
     */
    public ViewComGeneratorFactory createViewComFactory() {
        // Component templates are then resolved by type string.
        return new ViewComGeneratorFactory();
    }
}
