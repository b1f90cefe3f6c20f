package ixrano.platform6.eformbpms.generator.service;

import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.entity.GenViewEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorTable;

import java.util.List;

/**
 * 生成器接口定义
 */
public interface Generator {
    /**
     * 生成公共表代码，包括（entity，csModel，mapper，repository，service，controller）
     * @param path 文件路径
     * @param packageName 包名
     * @param generatorTables 生成的表集合
     * @param generatorViews 生成的视图集合
     * @param generatorForms 生成的表单集合
     * @param systemCode 系统code
     */
    void generate(String path,
                  String packageName,
                  List<GeneratorTable> generatorTables,
                  List<GenViewEntity> generatorViews,
                  List<GenFormEntity> generatorForms,
                  String systemCode);

    /**
     * 解析eform的表单
     *
     * @return
     * @throws Exception
     */
    GenFormEntity parseEformForm(String formContext) throws Exception;

    /**
     * 解析eform的视图
     *
     * @return
     * @throws Exception
     */
    GenViewEntity parseEformView(String viewContext) throws Exception;


    /**
     * 筛选数据表
     * @param views
     * @param forms
     * @return
     */
    List<GeneratorTable> filterFormDb(List<GenViewEntity> views, List<GenFormEntity> forms);
}
