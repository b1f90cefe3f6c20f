package ixrano.platform6.eform.service;

import ixrano.platform6.eform.dto.EformDesignTemplate;

import java.util.List;

/**
 * EFORM_DESIGN_TEMPLATE—业务模板表:服务接口
 */
public interface IEformDesignTemplateService {


    /**
     * 查询EFORM_DESIGN_TEMPLATE—业务模板表数据
     * @param eformDesignTemplate
     * @return List<EformDesignTemplate>
     * @throws Exception
     */
    List<EformDesignTemplate> searchEformDesignTemplate(EformDesignTemplate eformDesignTemplate) throws Exception;


    /**
     * 根据主键查询一条数据
     * @param id
     * @return eformDesignTemplate
     * @throws Exception
     */
    EformDesignTemplate queryEformDesignTemplateByPrimaryKey(String id) throws Exception;

    /**
     * 插入EFORM_DESIGN_TEMPLATE—业务模板表数据
     * @param eformDesignTemplate
     * @return id
     * @throws Exception
     */
    String insertEformDesignTemplate(EformDesignTemplate eformDesignTemplate) throws Exception;

    /**
     * 修改EFORM_DESIGN_TEMPLATE—业务模板表数据记录数
     * @param eformDesignTemplate
     * @return int
     * @throws Exception
     */
    int updateEformDesignTemplateSensitive(EformDesignTemplate eformDesignTemplate) throws Exception;

    /**
     * 根据主键删除一条数据记录数
     * @param id
     * @return int
     * @throws Exception
     */
    int deleteEformDesignTemplateById(String id) throws Exception;

    /**
     * 根据主键删除多条数据记录数
     * @param ids
     * @return int
     * @throws Exception
     */
    int deleteEformDesignTemplateByIds(String[] ids) throws Exception;

}
