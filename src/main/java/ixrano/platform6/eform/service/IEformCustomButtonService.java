package ixrano.platform6.eform.service;

import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eform.dto.EformCustomButton;

import java.util.List;

/**
 * EFORM_CUSTOM_BUTTON—自定表按钮定义:服务接口
 */
public interface IEformCustomButtonService {


    /**
     * Pages custom buttons using the criteria in queryReqBean plus the extra id argument.
     */
    QueryRespBean<EformCustomButton> searchEformCustomButtonByPage(QueryReqBean<EformCustomButton> queryReqBean,String id) throws Exception;
    /**
     * 查询EFORM_CUSTOM_BUTTON—自定表按钮定义数据
     * @param eformCustomButton
     * @return List<EformCustomButton>
     * @throws Exception
     */
    List<EformCustomButton> searchEformCustomButton(EformCustomButton eformCustomButton) throws Exception;


    /**
     * 根据主键查询一条数据
     * @param id
     * @return eformCustomButton
     * @throws Exception
     */
    EformCustomButton queryEformCustomButtonByPrimaryKey(String id) throws Exception;

    /**
     * 插入EFORM_CUSTOM_BUTTON—自定表按钮定义数据
     * @param eformCustomButton
     * @return id
     * @throws Exception
     */
    String insertEformCustomButton(EformCustomButton eformCustomButton) throws Exception;

    /**
     * 修改EFORM_CUSTOM_BUTTON—自定表按钮定义数据记录数
     * @param eformCustomButton
     * @return int
     * @throws Exception
     */
    int updateEformCustomButtonSensitive(EformCustomButton eformCustomButton) throws Exception;

    /**
     * 根据主键删除一条数据记录数
     * @param id
     * @return int
     * @throws Exception
     */
    int deleteEformCustomButtonById(String id) throws Exception;

    /**
     * 导入EFORM_CUSTOM_BUTTON—自定表按钮定义数据
     * @param tableId 选中导入的表ID
     * @param permission
     * @return
     * @throws Exception
     */
    int addDefaultButtons(String tableId,String permission) throws Exception;

    /**
     * 根据主键删除多条数据记录
     * @param ids
     * @return int
     * @throws Exception
     */
    int deleteEformCustomButtonByIds(String[] ids) throws Exception;

    /**
     * 新版本产生时复制的自定表按钮定义
     * @param oldVerId
     * @param newVerId
     * @throws Exception
     */
    void saveButtonForNewVersion(String oldVerId, String newVerId) throws Exception;
}
