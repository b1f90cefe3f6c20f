/*
 * Supplies the template parameter object for generating the common folder; each call returns a new
 * BaseTemplate.
 */
package ixrano.platform6.eformbpms.generator.factory;

import ixrano.platform6.eformbpms.generator.velocityparameter.DbTempParaBase;
import ixrano.platform6.eformbpms.generator.velocityparameter.generator.basetemplate.BaseTemplate;

/**
 * 数据库生成工厂类
 */
public class DbGeneratorFactory {

    /**
     * common文件夹下生成template
     *
     * @return
     */
    public DbTempParaBase createBaseTemplate() {
        return new BaseTemplate();
    }

}
