package ixrano.platform6.eformbpms.generator.service;

import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.entity.GenViewEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorTable;

import java.util.List;
import java.util.Map;

/**
 * 符合regenerator接口规范的实现，均需实现该接口。通过不同的实现，生成不同的代码。
 */
public interface CodeGenerator {
    /**
     * 生成bpm新增需要的代码
     * @param formEntity
     * @param path
     * @param packageName
     */
    public Map<String,GeneratorEntity> generateFormCom(GenFormEntity formEntity, String path, String packageName);

    /**
     * 生成bpm的公用表单
     * @param formEntities
     * @param path
     * @param packageName
     * @param module
     */
    public void generateFormCommon(List<GenFormEntity> formEntities, String path, String packageName, String module);

    /**
     * 生成bpm新增需要的代码
     * @param viewEntity
     * @param path
     * @param packageName
     * @return
     */
    public GeneratorEntity generateViewCom(GenViewEntity viewEntity, String path, String packageName);

    /**
     * 生成view模板
     * @param views 输入参数
     * @param path 生成的路径
     * @param packageName 生成的包名
     */
    void generateView(List<GenViewEntity> views, String path, String packageName, String module);

    /**
     * 生成表模板
     * @param tableSet 输入参数
     * @param path 生成的路径
     * @param packageName 生成的包名
     */
    void generateCommon(List<GeneratorTable> tableSet, String path, String packageName, String module);
}
