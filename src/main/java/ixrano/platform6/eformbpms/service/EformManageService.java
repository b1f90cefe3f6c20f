package ixrano.platform6.eformbpms.service;

import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eformbpms.dto.BpmFormView;
import ixrano.platform6.eformbpms.dto.EformClassConfig;
import ixrano.platform6.eformbpms.dto.EformComponent;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.dto.EformFormView;
import ixrano.platform6.eformbpms.dto.EformType;

import java.util.List;
import java.util.Map;

/**
 * Grouped by the banner comments into types, components, form info, launch views, rendering and
 * import.
 */
public interface EformManageService {

    // ***************************表单分类维护 START***************************

    /**
     * 判断当前分类是否为指定分类父节点
     * @param eformTypeId
     * @param parentId
     * @return
     */
    boolean isParentNodeOfEformType(String eformTypeId, String parentId);

    /**
     * 判断当前分类是否有表单
     * @param eformTypeId
     * @return
     */
    boolean isExistComponentOfEformType(String eformTypeId);

    /**
     * 保存表单分类
     * @param eformType
     * @return
     */
    int saveEformType(EformType eformType);

    /**
     * 获取分类数量
     * @param eformType
     * @return
     */
    int getEformTypeCount(EformType eformType);

    /**
     * 删除表单分类
     * @param id
     * @return
     * @throws Exception
     */
    int deleteEformType(String id) throws Exception;

    /**
     * 更新表单分类
     * @param eformType
     * @return
     */
    int updateEformType(EformType eformType);

    /**
     * 获取表单分类
     * @param id
     * @return
     */
    EformType getEformType(String id);

    /**
     * The type entity serves as the query filter.
     */
    List<EformType> selectEformTypeList(EformType eformType);

    /***
     * 根据节点Id查询父级节点
     * @param typeId
     * @return
     */
    public List<EformType> getParentEformTypeList(String typeId);


    /**
     * 初始化组织下表单分类
     * @param sysOrg
     * @return
     */
    public int initOrgEformType(SysOrg sysOrg);
    // ***************************表单分类维护 END***************************

    // ***************************表单组件维护 START***************************
    /**
     * 保存表单分组件
     * @param eformComponent
     * @return
     */
    Map<String,Object> saveEformComponent(EformComponent eformComponent);

    /**
     * 删除表单组件
     * @param id
     * @return
     * @throws Exception
     */
    int deleteEformComponent(String id) throws Exception;

    /**
     * 更新表单组件
     * @param eformComponent
     * @return
     */
    Map<String, Object> updateEformComponent(EformComponent eformComponent);

    /**
     * 获取表单组件数量
     * @param eformComponent
     * @return
     */
    int getEformComponentCount(EformComponent eformComponent);

    /**
     * 获取表单组件
     * @param id
     * @return
     */
    EformComponent getEformComponent(String id);

    /**
     * 更改分类
     * @param formInfoId
     * @param newTypeId
     * @return
     */
    Map<String, String> changeFormDirectory(String formInfoId, String newTypeId);

    /**
     * The component entity serves as the query filter.
     */
    List<EformComponent> selectEformComponentList(EformComponent eformComponent);

    /**
     * 获取启动视图的表单分类树
     * @param typeId    查询的根分类ID
     * @param searchKey 搜索关键字，类似文件名
     * @return 树结构List
     */
    public List<Map> getPublishViewTreeBySearch(String typeId, String searchKey);

    /**
     * 根据条件查询组件（分页）
     * @param reqBean
     * @param keyword
     * @param component
     * @return
     * @throws Exception
     */
    QueryRespBean<EformComponent> searchComponentByPage(QueryReqBean<EformComponent> reqBean, String keyword, String component) throws Exception;

    /**
     * The Or variant takes the same arguments as searchComponentByPage.
     */
    QueryRespBean<EformComponent> searchComponentByPageOr(QueryReqBean<EformComponent> reqBean, String keyword, String component) throws Exception;
    // ***************************表单组件维护 END***************************

    // ***************************表单信息维护 START***************************
    /**
     * 保存表单信息
     * @param eformFormInfo
     * @return
     */
    Map<String,Object> saveEformFormInfo(EformFormInfo eformFormInfo);

    /**
     * 删除表单信息
     * @param id
     * @return
     * @throws Exception
     */
    int deleteEformFormInfo(String id) throws Exception;

    /**
     * 更新表单信息
     * @param eformFormInfo
     * @return
     */
    Map<String,Object> updateEformFormInfo(EformFormInfo eformFormInfo);

    /**
     * 获取表单信息数量
     * @param eformFormInfo
     * @return
     */
    int getEformFormInfoCount(EformFormInfo eformFormInfo);

    /**
     * 获取表单信息
     * @param id
     * @return
     */
    EformFormInfo getEformFormInfo(String id);

    /**
     * The form info entity serves as the query filter.
     */
    List<EformFormInfo> selectEformFormInfoList(EformFormInfo eformFormInfo);

    /**
     * 发布表单信息
     * @param doPublishEformFormInfo
     * @return
     * @throws Exception
     */
    public Map<String,Object> doPublishEformFormInfo(EformFormInfo doPublishEformFormInfo,String locale_,String orgId) throws Exception ;

    /**
     * Lists the form info records that belong to one component.
     */
    public List<EformFormInfo> selectEformFormInfoListByComponentId(String componentId);
    // ***************************表单信息维护 END***************************

    // ***************************B-启动返回首页 START***************************

    /**
     * 获取启动视图的表单列表
     * @param typeId   查询的根分类ID
     * @param searchKey 搜索关键字，类似文件名
     * @return  表单列表
     */
    public List<BpmFormView> getPublishEformByEformType(String typeId, String searchKey, String flowDefName);

    /**
     * 获取启动视图的表单分类树
     * @param searchKey 搜索关键字，类似文件名
     * @param typeId    查询的根分类ID
     * @param userId    查询的用户ID
     * @param unitId    查询的用户所属单位Id
     * @return 树结构List
     */
    public List<Map> getPublishEformTreeBySearch(String searchKey, String typeId, String userId, String unitId);
    // ***************************B-启动返回首页 END***************************


    // ***************************B-bpm页面渲染 START***************************
    /**
     * 获取表单主信息
     * @param searchKey 搜索关键字，模糊查询FORM_CODE，FORM_NAME
     * @return EformFormInfo表单主信息列表
     */
    public List<EformFormInfo> searchFormInfoList(String searchKey, String type);

    // ***************************B-bpm页面渲染 END***************************
    // ***************************BPM渲染接口 START***************************

    /**
     * 根据表单Id获取其bpm渲染页面
     * @param formId
     * @return
     * @throws Exception
     */
    public String getBpmJsp(String formId) throws Exception;

    /**
     * The list form of getBpmJsp, with one map of string entries per item.
     */
    public List<Map<String, String>> getBpmJspList(String formId) throws Exception;
    /**
     * 查询表单视图信息（分页）
     * @param reqBean
     * @param typeId
     * @param fullVersionId
     * @return
     */
    public QueryRespBean<EformFormView> searchEformFormViewByPageOr(QueryReqBean<EformFormView> reqBean, String typeId, String fullVersionId);
    /**
     * 查询表单视图信息（分页）
     * @param reqBean
     * @param fullVersionId
     * @param typeId
     * @return
     */
    public QueryRespBean<EformFormView> searchEformFormViewByPage(QueryReqBean<EformFormView> reqBean, String fullVersionId, String typeId);

    /**
     * The parameter order is type then id, the same as the non-Or variant below.
     */
    public QueryRespBean<EformClassConfig> searchEformClassConfigByPageOr(QueryReqBean<EformClassConfig> reqBean, String type, String id);

    /**
     * type and id narrow the query beyond the filter in reqBean.
     */
    public QueryRespBean<EformClassConfig> searchEformClassConfigByPage(QueryReqBean<EformClassConfig> reqBean, String type, String id) ;

    /**
     * The config entity serves as the query filter.
     */
    public List<EformClassConfig> searchEformClassConfigList(EformClassConfig eformClassConfig);

    /**
     * Returns a String, which callers can use as the identifier of the new record.
     */
    public String insertEformClassConfig(EformClassConfig eformClassConfig);

    /**
     * Returns an int count from the update.
     */
    public int updateEformClassConfig(EformClassConfig eformClassConfig);

    /**
     * Takes an array, so several configs can be deleted in one call.
     */
    public int deleteEformClassConfig(String[] ids);

    // ***************************BPM渲染接口 END***************************
    // ***************************流程表单维护 START***************************
    /**
     * 导入组件XML文件
     * @param eform_xml
     * @param filePath
     * @param userId
     * @param unitId
     * @return
     */
    public String doImportEformXml(String eform_xml, List filePath, String userId, String unitId);
    /**
     * 产出表单、组件、视图
     * @param eform_xml
     * @param filePath
     * @param userId
     * @param unitId
     * @param typeId
     * @return
     */
    public String importEformXmlNew(String eform_xml, List filePath, String userId, String unitId, String typeId);

    /**
     * Has the same parameters as importEformXmlNew; both take typeId as the last argument.
     */
    public String reImportEformXml(String eform_xml, List filePath, String userId, String unitId, String typeId);
    /**
     * 产生分类
     * @param eformType
     * @return
     */
    public int saveNewEformType(EformType eformType);

    /**
     * Returns a map, like saveEformComponent.
     */
    public Map<String, Object> saveNewEformComponent(EformComponent eformComponent);

    /**
     * Lists the form views that belong to one component.
     */
    public List<EformFormView> searchFormViewByComId(String componentId);

    /**
     * Takes the same parameters as doImportEformXml, but with a view XML file.
     */
    public String doImportViewXml(String xmlFile, List filePath, String userId, String unitId);

    /**
     * Unlike importEformXmlNew, this takes no typeId.
     */
    public String importViewXmlNew(String xmlFile, List filePath, String userId, String unitId);

    /**
     * This is the only view import method that takes a typeId.
     */
    public String reImportViewXml(String xmlFile, List filePath, String userId, String unitId, String typeId);


    /**
     * The column list for one sub-table of a form.
     */
    public List<Map<String, String>> getSubColList(String formId, String tableId) throws Exception;

    /**
     * 更新表单版本
     * @param formId
     * @param currentVersion
     */
    public void updateEformFormInfoVersion(String formId, String currentVersion);


    /***
     * 根据表单编码获取表单实体
     * @param formCode
     * @return
     */
    BpmFormView getBpmFormViewByFormCode(String formCode);

    /**
     * 根据ID获取表单实体
     * @param id
     * @return
     */
    BpmFormView getBpmFormViewById(String id);

    /**
     * 查询表单实体列表
     * @param bpmFormView
     * @return
     */
    public List<BpmFormView> selecBpmFormViewtList(BpmFormView bpmFormView);


    /**
     * 根据表单分类id查找该分类下的所有表单
     * @param typeId
     * @return
     */
    List<EformFormView> getFormViewByEformType(String typeId);
    // ***************************流程表单维护   END***************************
}
