/*
 * Manages an electronic-form catalogue kept in DAOs: a tree of form types per organization,
 * components filed under types, form infos under components, and each form's tab-form models with
 * their column details, custom buttons and table relations, plus views with their contents. Delete
 * methods cascade downward: a type removes its components, a component removes its forms,
 * process-side form views and views, and a form removes its tab forms, their child rows and
 * matching Redis keys. Import methods read a positional list of maps and turn each map into a DTO
 * through a JSON round trip. Depending on a mode string, they then insert or update those rows.
 * Tree-search methods return flat node maps whose id and pId keys link matching forms or views to
 * their ancestor types.
 */
package ixrano.platform6.eformbpms.service.impl;

import ixrano.platform6.api.bpmbusiness.BusinessAPI;
import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.redis.RedisTemplate;
import ixrano.platform6.core.redisCacheManager.CacheHelper;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.sfn.intercept.SelfDefinedQuery;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.db.dbtabletype.service.DbTableManageService;
import ixrano.platform6.eform.dao.EformCustomButtonDao;
import ixrano.platform6.eform.dao.EformTabColumnsDetailDao;
import ixrano.platform6.eform.dao.EformTabFormDao;
import ixrano.platform6.eform.dao.EformTableRelationDao;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.dto.EformTabColumnsDetail;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eform.service.IEformTabColumnsDetailService;
import ixrano.platform6.eform.service.IEformTabFormService;
import ixrano.platform6.eform.service.IEformTableRelationService;
import ixrano.platform6.eform.service.impl.EformCustomButtonService;
import ixrano.platform6.eformbpms.dao.BpmFormViewDao;
import ixrano.platform6.eformbpms.dao.EformClassConfigDao;
import ixrano.platform6.eformbpms.dao.EformComponentDao;
import ixrano.platform6.eformbpms.dao.EformFormInfoDao;
import ixrano.platform6.eformbpms.dao.EformTypeDao;
import ixrano.platform6.eformbpms.dao.EformViewContentDao;
import ixrano.platform6.eformbpms.dao.EformViewDatagridInfoDao;
import ixrano.platform6.eformbpms.dao.EformViewInfoDao;
import ixrano.platform6.eformbpms.dto.BpmFormView;
import ixrano.platform6.eformbpms.dto.EformClassConfig;
import ixrano.platform6.eformbpms.dto.EformComponent;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.dto.EformFormView;
import ixrano.platform6.eformbpms.dto.EformOrgMap;
import ixrano.platform6.eformbpms.dto.EformType;
import ixrano.platform6.eformbpms.dto.EformViewContent;
import ixrano.platform6.eformbpms.dto.EformViewDatagridInfo;
import ixrano.platform6.eformbpms.dto.EformViewInfo;
import ixrano.platform6.eformbpms.service.EformEditorService;
import ixrano.platform6.eformbpms.service.EformManageService;
import ixrano.platform6.eformbpms.service.EformOrgMapService;
import ixrano.platform6.eformbpms.service.EformViewContentService;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.stereotype.Service;

/**
 * Spring service bean. Every collaborator is field-injected except the Redis template, which
 * instanceJedis fetches by bean name on first use.
 */
@Service
public class EformManageServiceImpl implements EformManageService {

    @Autowired
    private EformTypeDao eformTypeDao;

    @Autowired
    private EformComponentDao eformComponentDao;

    @Autowired
    private EformFormInfoDao eformFormInfoDao;

    @Autowired
    private EformViewInfoDao eformViewInfoDao;

    /**
     * Used only to add the datagrid row for views created through import.
     */
    @Autowired
    private EformViewDatagridInfoDao eformViewDatagridInfoDao;

    /**
     * Reads, inserts and deletes view content rows directly. eformViewContentService is used only
     * to drop the old content at the end of reImportViewXml.
     */
    @Autowired
    private EformViewContentDao eformViewContentDao;

    /**
     * Local source of published form views. getPublishEformByEformType merges its rows with the
     * process-side views that businessAPI returns.
     */
    @Autowired
    private BpmFormViewDao bpmFormViewDao;

    @Autowired
    private EformTabFormDao eformTabFormDao;

    @Autowired
    private EformClassConfigDao  eformClassConfigDao;


    @Autowired
    private EformTableRelationDao eformTableRelationDao;


    @Autowired
    private EformTabColumnsDetailDao eformTabColumnsDetailDao;    //用户拉控件保存的多项参数信息dao


    @Autowired
    private EformCustomButtonDao eformCustomButtonDao;    //自定义按钮


    /**
     * Parses stored form HTML into a Jsoup Document. It then pulls element maps and subtable
     * descriptions out of it for getBpmJspList and getSubColList.
     */
    @Autowired
    private EformEditorService editorUtils;


    /**
     * Its selectList finds tab forms by form info id and, through attribute08, by version. Its
     * delete removes the replaced model at the end of reImportEformXml.
     */
    @Autowired
    private IEformTabFormService eformTabFormService;//表单与表单模型对应表service


    @Autowired
    private IEformTableRelationService eformTableRelationService;

    @Autowired
    private IEformTabColumnsDetailService eformTabColumnsDetailService;

    /**
     * Lists a tab form's custom buttons during form deletion; the DAO then deletes each button by
     * id.
     */
    @Autowired
    private EformCustomButtonService eformCustomButtonService;

    /**
     * Concrete view-info service. It lists published views for the view tree and deletes each view
     * when its component is removed.
     */
    @Autowired
    private EformViewInfoServiceImpl viewInfoService;

    /**
     * Organization mappings of form views. They are deleted per component, and read in the form
     * tree search to pick a mapped component.
     */
    @Autowired
    private EformOrgMapService eformOrgMapService;


    @Autowired
    private EformViewContentService eformViewContentService;//表单与表单模型对应表service

    @Autowired
    DbTableManageService dbService;             //表管理关系对应

    /**
     * Process-side API. It supplies form views held by the business process module and deletes
     * them during component deletion.
     */
    @Autowired
    private BusinessAPI businessAPI;

    /**
     * Cached lookups: a component's views during component deletion, and a form's tab form in
     * getSubColList.
     */
    @Autowired
    private BpmsCacheUtils formCacheUtils;

    /**
     * 日志
     */
    private static Logger logger = LoggerFactory
            .getLogger(EformManageServiceImpl.class);


    /**
     * Null until the first instanceJedis call. Within this class it is read only through
     * instanceJedis, from deleteEformFormInfo.
     */
    protected RedisTemplate redisTemplate;

    /**
     * Looks the template up from the Spring context once and keeps it in the field, so later calls
     * skip the lookup.
     */
    private RedisTemplate instanceJedis(){
        if(redisTemplate==null){
            redisTemplate = (RedisTemplate) SpringFactory.getBean("redisTemplate");
        }
        return redisTemplate;
    }


    /**
     * 获取表单jsp
     * @param formId
     * @return
     */
    @Override
    public String getBpmJsp(String formId){
        // The form info is dereferenced only when a tab form exists. An id with no tab forms
        // therefore yields an empty path without touching the possibly absent form row.
        EformFormInfo eformFormInfo;
        eformFormInfo = getEformFormInfo(formId);
        EformTabForm entity = new EformTabForm();
        entity.setEformFormInfoId(formId);
        // Filters by form info id alone, without the version filter that getBpmJspList adds. When
        // several tab forms exist, the first row the DAO returns supplies the timestamp.
        List<EformTabForm> selectList = eformTabFormService.selectList(entity);
        String jspPath = "";
        // The result is an empty string when the form has no tab form.
        if(selectList!=null && selectList.size()>0){
            // The last-update time in epoch milliseconds goes into the file name, so each save
            // yields a new JSP name. For example, code F1, version V2, style s and time
            // 1700000000000 give "ixrano/eformmodule/form/F1/V2/s/bpm-layout1700000000000.jsp".
            jspPath = "ixrano/eformmodule/form/"+eformFormInfo.getFormCode()+"/"+eformFormInfo.getCurrentVersion()+"/"+eformFormInfo.getFormStyle()+"/bpm-layout"+selectList.get(0).getLastUpdateDate().getTime()+".jsp";
        }
        return jspPath;
    }


    /**
     *  获取表单根路径及子表单路径列表
     * @param formId
     * @return
     */
    @Override
    public List<Map<String, String>> getBpmJspList(String formId) throws Exception {
        // The first entry describes the main form, and each later entry describes one embedded
        // form-box subform. Every entry is a map with formId and url keys. The list stays empty
        // when the main form has no tab form for its current version.
        List<Map<String, String>> urlList=new ArrayList<>();
         //主表表单
          EformFormInfo eformFormInfo=getEformFormInfo(formId);
            EformTabForm entity = new EformTabForm();
            entity.setEformFormInfoId(formId);
            // attribute08 is matched against the form's current version, so only the tab form
            // saved for that version is picked.
            entity.setAttribute08(eformFormInfo.getCurrentVersion());
            List<EformTabForm> selectList = eformTabFormService.selectList(entity);
            String jspPath = "";
            if(selectList!=null && selectList.size()>0){
                jspPath = "ixrano/eformmodule/form/"+eformFormInfo.getFormCode()+"/"+eformFormInfo.getCurrentVersion()+"/"+eformFormInfo.getFormStyle()+"/bpm-layout"+selectList.get(0).getLastUpdateDate().getTime()+".jsp";
                Map<String,String> mapurl=new HashMap();
                mapurl.put("formId",formId);
                mapurl.put("url",jspPath);
                urlList.add(mapurl);
                // Tab-form content is stored as bytes and decoded as UTF-8. The checked
                // UnsupportedEncodingException is one reason the method declares throws Exception.
                String formContent = new String(selectList.get(0).getFormContent(), "UTF-8");
                Document formModel = editorUtils.StringToDocument(formContent);
                // Each element map read below carries a domType key. For form boxes it also
                // carries a formid key naming the embedded form.
                List<Map<String, Object>> domList = editorUtils.getMap(formModel);
            for(Map<String, Object> domMap:domList){
                // Only form-box elements add entries, and only one level deep: form boxes inside
                // an embedded form are not scanned.
                if ("form-box".equals(domMap.get("domType"))){
                    String formid = (String) domMap.get("formid");
                    EformFormInfo forminfo=getEformFormInfo(formid);
                    EformTabForm query = new EformTabForm();
                    query.setEformFormInfoId(formid);
                    query.setAttribute08(forminfo.getCurrentVersion());
                    List<EformTabForm> formboxtabform = eformTabFormService.selectList(query);
                    // The layout prefix defaults to add-layout and becomes bpm-layout when isBpm
                    // is "Y". For example, code F2, version V1, style s, isBpm "N" and time
                    // 1700000000000 give
                    // "ixrano/eformmodule/form/F2/V1/s/add-layout1700000000000.jsp".
                    String type="add-layout";
                    if(forminfo.getIsBpm().equals("Y")){
                        type="bpm-layout";
                    }
                    // Takes the first tab form of the embedded form's current version. If there is
                    // none, get(0) throws IndexOutOfBoundsException, which propagates, so no list
                    // is returned.
                    String path = "ixrano/eformmodule/form/"+forminfo.getFormCode()+"/"+forminfo.getCurrentVersion()+"/"+forminfo.getFormStyle()+"/"+type+formboxtabform.get(0).getLastUpdateDate().getTime()+".jsp";
                    Map<String,String> mapsuburl=new HashMap<>();
                    mapsuburl.put("formId",formid);
                    mapsuburl.put("url",path);
                    urlList.add(mapsuburl);
                }
             }

            }
        return urlList;
    }

    @Override
    public boolean isParentNodeOfEformType(String eformTypeId,String orgId){
        // True when at least one type of the given organization names this id as its parent.
        // Children filed under another organization are not counted.
        EformType parm = new EformType();
        parm.setParentId(eformTypeId);
        parm.setOrgIdentity(orgId);
        return eformTypeDao.selectList(parm).size() != 0;
    }

    @Override
    public boolean isExistComponentOfEformType(String eformTypeId){
        // True when any component is filed under the type; no organization filter applies here.
        EformComponent parm = new EformComponent();
        parm.setEformTypeId(eformTypeId);
        return eformComponentDao.selectList(parm).size() != 0;
    }

    @Override
    public int saveEformType(EformType data) {
        // Always assigns a freshly generated id, overwriting any id the caller set.
        // saveNewEformType is the variant that keeps the caller's id.
        String id = ComUtil.getId();
        data.setId(id);
        //数据库操作必须填充
        PojoUtil.setSysProperties(data, PlatformConstant.OpType.insert);
        //保存到数据库
        int result = eformTypeDao.insert(data);
        // Logged after the insert, so the log entry carries the generated id and the stamped
        // system fields.
        SysLogUtil.log4Insert(data);
        return result;
    }

    @Override
    public int getEformTypeCount(EformType data){
        return eformTypeDao.getCount(data);
    }

    /**
     * Unlike saveEformType, keeps whatever id the caller already placed on the DTO.
     */
    @Override
    public int saveNewEformType(EformType data) {
        //数据库操作必须填充
        PojoUtil.setSysProperties(data, PlatformConstant.OpType.insert);
        //保存到数据库
        int result = eformTypeDao.insert(data);
        SysLogUtil.log4Insert(data);
        return result;
    }

    /**
     * Keeps the caller's id. Unlike saveEformComponent, it returns only the insert count under
     * "result", without the saved DTO.
     */
    @Override
    public Map<String, Object> saveNewEformComponent(EformComponent data) {
        //数据库操作必须填充
        PojoUtil.setSysProperties(data, PlatformConstant.OpType.insert);
        //保存到数据库
        int result = eformComponentDao.insert(data);
        SysLogUtil.log4Insert(data);
        Map<String, Object> back = new HashMap<String, Object>();
        back.put("result", result);

        return back;
    }

    @Override
    public List<EformFormView> searchFormViewByComId(String comid) {
        return eformFormInfoDao.searchEformFormViewByComId(comid);
    }

    @Override
    public int deleteEformType(String id) throws Exception {
        // Only components filed directly under this type are removed, each through
        // deleteEformComponent's full cascade; child types are not touched here.
        EformComponent componentpara = new EformComponent();
        componentpara.setEformTypeId(id);
        List<EformComponent> componentList = selectEformComponentList(componentpara);
        for (EformComponent eformComponent : componentList) {
            deleteEformComponent(eformComponent.getId());
        }

        // The row is read for the delete log before the delete, since afterwards it can no longer
        // be selected.
        SysLogUtil.log4Delete(eformTypeDao.selectByPrimaryKey(id));
        return eformTypeDao.deleteByPrimaryKey(id);
    }

    @Override
    public int updateEformType(EformType data) {
        // The stored row is read first, so the log compares incoming values against stored ones.
        // What gets written is the merged stored row, not the incoming DTO.
        EformType old = eformTypeDao.selectByPrimaryKey(data.getId());
        SysLogUtil.log4Update(data, old);
        //数据库操作必须填充
        PojoUtil.setSysProperties(data, PlatformConstant.OpType.update);
        //将非空字段拷贝到新对象中
        PojoUtil.copyProperties(old, data, true);
        //保存到数据库
        return eformTypeDao.update(old);
    }

    @Override
    public EformType getEformType(String id) {
        EformType data = eformTypeDao.selectByPrimaryKey(id);
        return data;
    }

    @Override
    public List<EformType> selectEformTypeList(EformType parm){
        return eformTypeDao.selectList(parm);
    }

    /**
     * Returns the path from just below the root down to the type itself. For root R (parent "-1"),
     * child A and grandchild B, the precise list for B is [A, R]. Reversed it is [R, A], and
     * appending B gives [R, A, B]. The loop then drops R, leaving [A, B].
     */
    @Override
    public List<EformType> getParentEformTypeList(String id) {
        List<EformType> backList = getParentEformTypeListPrecise(id);
        // Nearest first as found, turned to root first so the list reads as a path down to the type.
        Collections.reverse(backList);
        EformType eformType = getEformType(id);
        backList.add(eformType);
        // Iteration stops right after the removal, which is why removing from the list while
        // looping over it raises no ConcurrentModificationException. Only the first type whose
        // parent is "-1" is dropped.
        for(EformType type :backList){
            if(type.getParentId().equals("-1")) {
                backList.remove(type);
                break;
            }
        }
        return backList;
    }

    /**
     * Creates the default root type for an organization only when it has no type with parent "-1"
     * yet. It returns 0 when a root already exists and the insert count otherwise, so repeated
     * calls add no second root.
     */
    @Override
    public int initOrgEformType(SysOrg sysOrg){
        EformType parm = new EformType();
        parm.setOrgIdentity(sysOrg.getOrgIdentity());
        parm.setParentId("-1");
        int result = 0;
        if(eformTypeDao.selectList(parm).size() == 0) {
            //创建默认根节点
            EformType type1 = new EformType();
            String id = ComUtil.getId();
            type1.setId(id);
            type1.setName("表单模型库");
            type1.setDescription("电子表单分类根节点");
            type1.setSort(1);
            type1.setParentId("-1");
            type1.setOrgIdentity(sysOrg.getOrgIdentity());
            PojoUtil.setSysProperties(type1, PlatformConstant.OpType.insert);
            result = eformTypeDao.insert(type1);
            SysLogUtil.log4Insert(type1);
        }
        return result;
    }


    /**
     * Walks up the tree recursively and returns ancestors nearest first, ending with the root,
     * without the type itself. For R, A, B called with B: it adds A, then recurses on A, which
     * adds R and recurses on R. R's parent is "-1", so the result is [A, R]. Each level costs two
     * primary-key lookups.
     */
    private List<EformType> getParentEformTypeListPrecise(String id){
        List<EformType> backList = new ArrayList<EformType>();
        EformType eformType = getEformType(id);
        String parentId = eformType.getParentId();
        if(!parentId.equals("-1")) {
            EformType parentEformType = getEformType(parentId);
            backList.add(parentEformType);
            List<EformType> list = getParentEformTypeListPrecise(parentId);
            for (int i = 0; i < list.size(); i++) {
                backList.add(list.get(i));
            }
        }
        return backList;
    }

    /**
     * Assigns a generated id and returns both the insert count and the DTO, which now carries that
     * id for the caller.
     */
    @Override
    public Map<String, Object> saveEformComponent(EformComponent data) {
        String id = ComUtil.getId();
        data.setId(id);
        //数据库操作必须填充
        PojoUtil.setSysProperties(data, PlatformConstant.OpType.insert);
        //保存到数据库
        int result = eformComponentDao.insert(data);
        SysLogUtil.log4Insert(data);
        Map<String, Object> back = new HashMap<String, Object>();
        back.put("result", result);
        back.put("data", data);
        return back;
    }

    /**
     * Cascade order: the component's forms with their models, then its organization mappings, then
     * process-side form views whose formsType is not "eform". Next come each view's contents,
     * relations and the view itself. The component row is logged and deleted last.
     */
    @Override
    public int deleteEformComponent(String id)  throws Exception {
        EformFormInfo formInfoParm = new EformFormInfo();
        formInfoParm.setEformComponentId(id);
        List<EformFormInfo> eformFormInfoList = selectEformFormInfoList(formInfoParm);
        if(eformFormInfoList!=null){
            for(EformFormInfo formInfo:eformFormInfoList){
                deleteEformFormInfo(formInfo.getId());
            }
        }
        //删除组件时，同时删除表单授权映射表信息
        eformOrgMapService.deleteByComponentId(id);

//        删除表单类型下easyform类型的表单信息
        BpmFormView bpmFormViewPara = new BpmFormView();
        bpmFormViewPara.setEformComponentId(id);
        List<BpmFormView> bpmFormViewList = businessAPI.selectBpmFormViewListInBpm(bpmFormViewPara);
        if(bpmFormViewList!=null){
            for(BpmFormView bpmFormView:bpmFormViewList){
                // Process-side views whose formsType is "eform" are not deleted here; every other
                // type is deleted through businessAPI by id.
                if(!"eform".equals(bpmFormView.getFormsType())){
                    businessAPI.deleteProcessFormById(bpmFormView.getId());
                }
            }
        }

//        表单类型删除时同时删除视图
        EformViewInfo viewpara = new EformViewInfo();
        viewpara.setEformComponentId(id);
        // Views come through the cache helper rather than the DAO. Every listed view is deleted,
        // whatever its publish status.
        List<EformViewInfo> viewList = formCacheUtils.selectEformViewInfoList(viewpara);
        if(viewList!=null){
            for(EformViewInfo view:viewList){

                //        表单类型删除时同时删除关联，层级
                EformViewContent param = new EformViewContent();
                param.setViewId(view.getId());
                // Relations point at a content id as their target, so they are removed by that id
                // before the content row itself.
                List<EformViewContent> eformViewContentList = eformViewContentDao.selectList(param);
                for (EformViewContent dto : eformViewContentList) {
                    eformTableRelationService.deleteByTargetId(dto.getId());
                    eformViewContentDao.deleteEformViewContentById(dto.getId());
                }

                //视图删除时同时删除关联
                viewInfoService.deleteEformViewInfoById(view.getId());

            }
        }

        // Logged from a fresh read taken after all child rows are gone and before the component
        // row is deleted.
        SysLogUtil.log4Delete(eformComponentDao.selectByPrimaryKey(id));
        return eformComponentDao.deleteByPrimaryKey(id);
    }

    @Override
    public Map<String, Object> updateEformComponent(EformComponent data) {
        // Same read, log, stamp, merge and write sequence as updateEformType. The returned "data"
        // is the merged stored row rather than the incoming DTO.
        EformComponent old = eformComponentDao.selectByPrimaryKey(data.getId());
        SysLogUtil.log4Update(data, old);
        //数据库操作必须填充
        PojoUtil.setSysProperties(data, PlatformConstant.OpType.update);
        //将非空字段拷贝到新对象中
        PojoUtil.copyProperties(old, data, true);
        //保存到数据库
        int result = eformComponentDao.update(old);
        Map<String, Object> back = new HashMap<String, Object>();
        back.put("result", result);
        back.put("data", old);
        return back;
    }

    @Override
    public int getEformComponentCount(EformComponent data){
        return eformComponentDao.getCount(data);
    }

    @Override
    public EformComponent getEformComponent(String id) {
        EformComponent data = eformComponentDao.selectByPrimaryKey(id);
        return data;
    }

    /**
     * Moves a form under another component. The form is read twice: the first copy takes the new
     * component id and serves as the incoming side, and the second is the stored side for the log
     * and merge. The update count is ignored, and "flag" is always "OK".
     */
    @Override
    public Map<String, String> changeFormDirectory(String eformFormInfoId,String componentId){
        EformFormInfo data = getEformFormInfo(eformFormInfoId);
        data.setEformComponentId(componentId);
        EformFormInfo old = eformFormInfoDao.selectByPrimaryKey(eformFormInfoId);
        SysLogUtil.log4Update(data, old);
        //数据库操作必须填充
        PojoUtil.setSysProperties(data, PlatformConstant.OpType.update);
        //将非空字段拷贝到新对象中
        PojoUtil.copyProperties(old, data, true);
        //保存到数据库
        eformFormInfoDao.update(old);
        Map<String, String> back = new HashMap<String, String>();
        back.put("flag", "OK");
        return back;
    }

    @Override
    public List<EformComponent> selectEformComponentList(EformComponent parm) {
        return eformComponentDao.selectList(parm);
    }


    @Override
    public Map<String, Object> saveEformFormInfo(EformFormInfo data) {
        // The generated id replaces any caller id. The returned map holds the count and the saved
        // DTO.
        String id = ComUtil.getId();
        data.setId(id);

        //数据库操作必须填充
        PojoUtil.setSysProperties(data, PlatformConstant.OpType.insert);
        //保存到数据库
        int result = eformFormInfoDao.insert(data);
        SysLogUtil.log4Insert(data);
        Map<String, Object> back = new HashMap<String, Object>();
        back.put("result", result);
        back.put("data", data);
        return back;
    }

    /**
     * For each tab-form model of the form, deletes in turn: custom buttons, column details by tab
     * form, Redis column-attribute keys, column details by form, table relations targeting the tab
     * form, the tab form row and Redis tab-form keys. Finally the form row and its cache entry go.
     * The id parameter is final because the anonymous Redis callbacks capture it.
     */
    @Override
    public int deleteEformFormInfo(final String id) {
        EformTabForm parm = new EformTabForm();
        parm.setEformFormInfoId(id);
        List<EformTabForm> searchList = eformTabFormService.selectList(parm);
        // With no tab forms, only the form row and its cache entry are removed.
        if (searchList.size() != 0) {
            for (final EformTabForm eformTabForm : searchList) {
                //先删除表单绑定的自定义按钮
                EformCustomButton entity = new EformCustomButton();
                entity.setTabFormId(eformTabForm.getId());
                List<EformCustomButton> eformButtons = eformCustomButtonService.searchEformCustomButton(entity);
                for (EformCustomButton eformButton : eformButtons) {
                //删除自定义按钮
                eformCustomButtonDao.deleteEformCustomButtonById(eformButton.getId());
                }

                EformTabColumnsDetail para=new EformTabColumnsDetail();
                para.setTabFormId(eformTabForm.getId());
                List<EformTabColumnsDetail> eformTabColumnsDetailList = eformTabColumnsDetailService.selectList(para);
                for(EformTabColumnsDetail eformTabColumnsDetail:eformTabColumnsDetailList){
                    eformTabColumnsDetailDao.deleteByPrimaryKey(eformTabColumnsDetail.getId());
                }
                //删除表单缓存
                instanceJedis().execute(new RedisCallback<Void>() {
                    @Override
                    public Void doInRedis(RedisConnection redisConnection) {
                        // Matches keys by table id and tab-form id and deletes each match one by
                        // one. For table T1 and tab form TF1, the pattern is
                        // "platform6:eform:columnattr:T1:TF1*". Redis KEYS walks the whole
                        // keyspace on the server to answer.
                        Set<byte[]> keys = redisConnection.keys( ("platform6:eform:columnattr:"+eformTabForm.getTableId()+":"+eformTabForm.getId()+"*").getBytes());
                        for (byte[] key : keys) {
                            redisConnection.del(key);
                        }

                        return null;
                    }
                });
                //删除表单模型的字段和属性
                EformTabColumnsDetail para1=new EformTabColumnsDetail();
                // Selects by form id rather than tab-form id, so after the first iteration it
                // finds nothing left to delete.
                para1.setFormInfoId(id);
                List<EformTabColumnsDetail> eformTabColumnsDetailList1 = eformTabColumnsDetailService.selectList(para1);
                for(EformTabColumnsDetail eformTabColumnsDetail:eformTabColumnsDetailList1){
                    eformTabColumnsDetailDao.deleteByPrimaryKey(eformTabColumnsDetail.getId());
                }
                //删除macrotable与form直接的关系
               EformTableRelation parm2 = new EformTableRelation();
                // Relations are found by a target id equal to the tab-form id, then deleted one by
                // one by primary key.
                parm2.setTargetId(eformTabForm.getId());
                List<EformTableRelation> eformTableRelationList = eformTableRelationService.searchEformTableRelation(parm2);
                for (EformTableRelation eformTableRelation : eformTableRelationList) {
                    eformTableRelationDao.deleteByPrimaryKey(eformTableRelation.getId());
                }
                //删除表单绑定的表单模型
                eformTabFormDao.deleteByPrimaryKey(eformTabForm.getId());

                //清空缓存中新添加的表单模型数据
                instanceJedis().execute(new RedisCallback<Void>() {
                    @Override
                    public Void doInRedis(RedisConnection redisConnection) {
                        // The pattern uses the form id, so each loop iteration repeats the same
                        // sweep. For form F1 it matches keys starting with
                        // "platform6:eform:formtabform:F1".
                        Set<byte[]> keystabform = redisConnection.keys( ("platform6:eform:formtabform:"+id+"*").getBytes());
                        for (byte[] key : keystabform) {
                            redisConnection.del(key);
                        }

                        return null;
                    }
                });
            }
        }
        //获取id删除对应表单
        int result =  eformFormInfoDao.deleteByPrimaryKey(id);
        // Removes the single cached form entry. Unlike the sweeps above, this is an exact key, not
        // a pattern.
        CacheHelper.getInstance().del("platform6:eform:formInfo:"+id);
        return result;

    }


    @Override
    public Map<String, Object> doPublishEformFormInfo(EformFormInfo data,String tableName,String type) {
        //发布表单
        EformFormInfo old = eformFormInfoDao.selectByPrimaryKey(data.getId());
        // Publishing here is the same read, log, stamp, merge and write sequence as
        // updateEformFormInfo. The result map holds the count and the merged stored row.
        SysLogUtil.log4Update(data, old);
        //数据库操作必须填充
        PojoUtil.setSysProperties(data, PlatformConstant.OpType.update);
        //将非空字段拷贝到新对象中
        PojoUtil.copyProperties(old, data, true);
        //保存到数据库
        int result = eformFormInfoDao.update(old);
        Map<String, Object> back = new HashMap<String, Object>();
        back.put("result", result);
        back.put("data", old);
        return back;
    }

    @Override
    public Map<String, Object> updateEformFormInfo(EformFormInfo data) {
        // Also reached from updateEformFormInfoVersion. The returned "data" is the merged stored
        // row.
        EformFormInfo old = eformFormInfoDao.selectByPrimaryKey(data.getId());
        SysLogUtil.log4Update(data, old);
        //数据库操作必须填充
        PojoUtil.setSysProperties(data, PlatformConstant.OpType.update);
        //将非空字段拷贝到新对象中
        PojoUtil.copyProperties(old, data, true);
        //保存到数据库
        int result = eformFormInfoDao.update(old);
        Map<String, Object> back = new HashMap<String, Object>();
        back.put("result", result);
        back.put("data", old);
        return back;
    }

    @Override
    public int getEformFormInfoCount(EformFormInfo date){
        return eformFormInfoDao.getCount(date);
    }

    @Override
    public EformFormInfo getEformFormInfo(String id) {
        EformFormInfo data = eformFormInfoDao.selectByPrimaryKey(id);
        return data;
    }


    @Override
    public List<EformFormInfo> selectEformFormInfoList(EformFormInfo parm) {
        return eformFormInfoDao.selectList(parm);
    }

    @Override
    public List<EformFormInfo> selectEformFormInfoListByComponentId(String componentId) {
        return eformFormInfoDao.selectEformFormInfoListByComponentId(componentId);
    }

    /**
     * Collects the published form views of every component under one type, from the local view
     * table and from the process module. isBpm narrows the query only when it is "Y" or "N", and
     * formsType only when it is "bpm" or "eform". Any other value, null included, leaves that
     * filter off. For each component, local rows come before process rows.
     */
    @Override
    public List<BpmFormView> getPublishEformByEformType(String eformTypeId,String isBpm, String formsType) {
        List<BpmFormView> backList = new ArrayList<BpmFormView>();
        EformComponent parm = new EformComponent();
        parm.setEformTypeId(eformTypeId);
        List<EformComponent> eformComponentList = selectEformComponentList(parm);
        for (EformComponent eformComponent : eformComponentList) {
            BpmFormView parm2 = new BpmFormView();
            parm2.setEformComponentId(eformComponent.getId());
            if(isBpm != null && (isBpm.equals("Y") || isBpm.equals("N"))) {
                parm2.setIsBpm(isBpm);
            }
            if(formsType !=null && (formsType.equals("bpm") || formsType.equals("eform"))) {
                parm2.setFormsType(formsType);
            }
            List<BpmFormView> bpmFormViewList = bpmFormViewDao.selectList(parm2);
            //查询业务表单
            bpmFormViewList.addAll(businessAPI.selectBpmFormViewListInBpm(parm2));
            backList.addAll(bpmFormViewList);
        }
        return backList;
    }

    /**
     * Builds a search tree in two passes. First, every form view under any of the organization's
     * types whose name contains searchParm becomes a "form" node under its type. The test is a
     * case-sensitive substring match, so an empty searchParm matches every form. Then the ancestor
     * type nodes of each matched form are added once each, so the flat list can be assembled into
     * a tree by id and pId.
     */
    @Override
    public List<Map> getPublishEformTreeBySearch(String searchParm,String isBpm,String formsType,String orgId) {
        List<Map> backList = new ArrayList<Map>();
        EformType parm = new EformType();
        parm.setOrgIdentity(orgId);
        List<EformType> allEformTypeList = selectEformTypeList(parm);
        List<BpmFormView> allSearchPublishEformList = new ArrayList<BpmFormView>();
        for(int i = 0 ; i < allEformTypeList.size() ; i++){
            EformType formType = allEformTypeList.get(i);
            String eformTypeId = formType.getId();
            List<BpmFormView> publishEformList = getPublishEformByEformType(eformTypeId,isBpm,formsType);
            for (BpmFormView bpmFormView : publishEformList) {
                if(bpmFormView.getFormName().contains(searchParm)){
                    allSearchPublishEformList.add(bpmFormView);
                    Map item = new HashMap();
                    item.put("type","form");
                    item.put("id", bpmFormView.getId());
                    // The parent is the type being looped over, not the type reached through any
                    // organization mapping below.
                    item.put("pId", eformTypeId);
                    item.put("name", bpmFormView.getFormName());
                    item.put("isProxy", bpmFormView.getIsProxy());
                    item.put("attribute", bpmFormView);
                    backList.add(item);
                }
            }
        }
        Map<String, EformType> searchEformTypeMap = new HashMap<String, EformType>();
        for (BpmFormView bpmFormView : allSearchPublishEformList) {
            String componentId = bpmFormView.getEformComponentId();
            EformOrgMap para = new EformOrgMap();
            para.setFormViewId(bpmFormView.getId());
            para.setOrgIdentity(orgId);
            List<EformOrgMap> maplist = eformOrgMapService.selectList(para);
            // When exactly one mapping exists for this view and organization, the mapped component
            // decides which type branch is added. With zero or several mappings, the view's own
            // component is used.
            if(maplist!=null && maplist.size() == 1){
                //转授功能下对应company
                EformOrgMap map = maplist.get(0);
                componentId = map.getComponentId();
            }
            //获取表单的父节点
            getParentNode(backList, searchEformTypeMap, componentId);
        }
        return backList;
    }

    /**
     * Adds node maps for the type holding the component and all its ancestors, root included,
     * skipping ids already present in searchEformTypeMap. The map is shared across calls, so a
     * type common to many matches appears once.
     */
    private void getParentNode(List<Map> backList, Map<String, EformType> searchEformTypeMap, String componentId) {
        EformComponent eformComponent = getEformComponent(componentId);
        String eformTypeId = eformComponent.getEformTypeId();
        List<EformType> parentEformTypeList = getParentEformTypeListPrecise(eformTypeId);
        EformType eformType = getEformType(eformTypeId);
        parentEformTypeList.add(eformType);
        for(EformType type : parentEformTypeList){
            if(!searchEformTypeMap.containsKey(type.getId())){
                searchEformTypeMap.put(type.getId(), type);
                Map item = new HashMap();
                item.put("id", type.getId());
                item.put("pId", type.getParentId());
                item.put("name", type.getName());
                item.put("isParent", "true");
                item.put("open", "true");
                item.put("attribute", type);
                backList.add(item);
            }
        }
    }

    @Override
    public List<Map> getPublishViewTreeBySearch(String searchParm,String orgId) {
        List<Map> backList = new ArrayList<Map>();
        EformType parm = new EformType();
        parm.setOrgIdentity(orgId);
        List<EformType> allEformTypeList = selectEformTypeList(parm);
        List<EformViewInfo> allSearchPublishEformList = new ArrayList<EformViewInfo>();
        for(int i = 0 ; i < allEformTypeList.size() ; i++){
            EformType formType = allEformTypeList.get(i);
            String eformTypeId = formType.getId();

            EformComponent para = new EformComponent();
            para.setEformTypeId(eformTypeId);
            List<EformComponent> complist = selectEformComponentList(para);
            List<EformViewInfo> publishEformList = new ArrayList<EformViewInfo>();
            for(EformComponent com :complist) {
                EformViewInfo pa = new EformViewInfo();
                pa.setEnabled("Y");
                pa.setPublishStatus("1");
                pa.setEformComponentId(com.getId());
                List<EformViewInfo> viewlist =viewInfoService.selectEformViewInfoList(pa);
                if(viewlist!=null){
                    publishEformList.addAll(viewlist);
                }
            }
            for (EformViewInfo bpmFormView : publishEformList) {
                if(bpmFormView.getViewName().contains(searchParm)){
                    allSearchPublishEformList.add(bpmFormView);
                    Map item = new HashMap();
                    item.put("type","form");
                    item.put("id", bpmFormView.getId());
                    item.put("pId", eformTypeId);
                    item.put("name", bpmFormView.getViewName());
                    // Views carry no proxy flag, so an empty string keeps view nodes the same
                    // shape as form nodes.
                    item.put("isProxy", "");
                    item.put("attribute", bpmFormView);
                    backList.add(item);
                }
            }
        }
        Map<String, EformType> searchEformTypeMap = new HashMap<String, EformType>();
        // Ancestor nodes are built inline here with the same once-per-type-id rule as
        // getParentNode.
        for (EformViewInfo bpmFormView : allSearchPublishEformList) {
            EformComponent eformComponent = getEformComponent(bpmFormView.getEformComponentId());
            String eformTypeId = eformComponent.getEformTypeId();
            List<EformType> parentEformTypeList = getParentEformTypeListPrecise(eformTypeId);
            EformType eformType = getEformType(eformTypeId);
            parentEformTypeList.add(eformType);
            for(EformType type : parentEformTypeList){
                if(!searchEformTypeMap.containsKey(type.getId())){
                    searchEformTypeMap.put(type.getId(), type);
                    Map item = new HashMap();
                    item.put("id", type.getId());
                    item.put("pId", type.getParentId());
                    item.put("name", type.getName());
                    item.put("isParent", "true");
                    item.put("open", "true");
                    item.put("attribute", type);
                    backList.add(item);
                }
            }
        }
        return backList;
    }


    /**
     * SingleLevelQuery
     * @param queryReqBean
     * @param sfnConditions
     * @return
     */
    @Override
    public QueryRespBean<EformComponent>  searchComponentByPage(QueryReqBean<EformComponent> queryReqBean, String sfnConditions, String Orderby) {
        // startPage runs right before the DAO query so the page parameters apply to that query.
        // sfnConditions is parsed into an SQL fragment for alias "t1" and passed along with the
        // order-by string. Any failure is logged and rethrown as a DaoException carrying the
        // original cause.
        try{
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformComponent searchParams = queryReqBean.getSearchParams();
            SelfDefinedQuery sdc = new SelfDefinedQuery(sfnConditions, "t1");
            Page<EformComponent> dataList = eformComponentDao.searchComponentByPage(searchParams, sdc.parseSql(),Orderby);
            QueryRespBean<EformComponent> queryRespBean = new QueryRespBean<EformComponent>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        }catch (Exception e){
            logger.error("searchDemoSingleByPage出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public QueryRespBean<EformComponent>  searchComponentByPageOr(QueryReqBean<EformComponent> queryReqBean, String sfnConditions, String Orderby) {
        // Same as searchComponentByPage, but runs the DAO's Or query with the same parsed
        // conditions.
        try{
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformComponent searchParams = queryReqBean.getSearchParams();
            SelfDefinedQuery sdc = new SelfDefinedQuery(sfnConditions, "t1");
            Page<EformComponent> dataList = eformComponentDao.searchComponentByPageOr(searchParams, sdc.parseSql(),Orderby);
            QueryRespBean<EformComponent> queryRespBean = new QueryRespBean<EformComponent>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        }catch (Exception e){
            logger.error("searchDemoSingleByPage出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * SimpleMutilLevelQuery
     * @param queryReqBean
     * @param sfnConditions
     * @return
     */
    public QueryRespBean<EformComponent>  searchFormInfoByPage(QueryReqBean<EformComponent> queryReqBean, String sfnConditions, String Orderby) {
        // Runs exactly the same component query as searchComponentByPage, and so returns
        // components.
        try{
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformComponent searchParams = queryReqBean.getSearchParams();
            SelfDefinedQuery sdc = new SelfDefinedQuery(sfnConditions, "t1");
            Page<EformComponent> dataList = eformComponentDao.searchComponentByPage(searchParams, sdc.parseSql(),Orderby);
            QueryRespBean<EformComponent> queryRespBean = new QueryRespBean<EformComponent>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        }catch (Exception e){
            logger.error("searchDemoSingleByPage出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * ComplexMutilLevelQuery
     * @param queryReqBean
     * @param sfnConditions
     * @return
     */
    public QueryRespBean<EformComponent>  searchDemoSingleByPageOr(QueryReqBean<EformComponent> queryReqBean, String sfnConditions, String Orderby) {
        // Runs the same component Or query as searchComponentByPageOr.
        try{
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformComponent searchParams = queryReqBean.getSearchParams();
            SelfDefinedQuery sdc = new SelfDefinedQuery(sfnConditions, "t1");
            Page<EformComponent> dataList = eformComponentDao.searchComponentByPageOr(searchParams, sdc.parseSql(),Orderby);
            QueryRespBean<EformComponent> queryRespBean = new QueryRespBean<EformComponent>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        }catch (Exception e){
            logger.error("searchDemoSingleByPage出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }
    /**
     * 根据模糊查询
     * @param
     * @return
     */
    @Override
    public List<EformFormInfo> searchFormInfoList(String searchParm,String orgId){
        // Matching and organization scoping happen in the DAO query; searchParm and orgId pass
        // through unchanged.
        return eformFormInfoDao.searchList(searchParm,orgId);
    }

    /**
     * ComplexMutilLevelQuery
     * @param queryReqBean
     * @param sfnConditions
     * @return
     */
    @Override
    public QueryRespBean<EformFormView>  searchEformFormViewByPageOr(QueryReqBean<EformFormView> queryReqBean, String sfnConditions, String Orderby) {
        // Form-view variant of the paged Or query, with the same paging, condition parsing and
        // error wrapping.
        try{
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformFormView searchParams = queryReqBean.getSearchParams();
            SelfDefinedQuery sdc = new SelfDefinedQuery(sfnConditions, "t1");
            Page<EformFormView> dataList = eformFormInfoDao.searchEformFormViewByPageOr(searchParams, sdc.parseSql(),Orderby);
            QueryRespBean<EformFormView> queryRespBean = new QueryRespBean<EformFormView>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        }catch (Exception e){
            logger.error("searchEformFormViewByPageOr出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * ComplexMutilLevelQuery
     * @param queryReqBean
     * @param sfnConditions
     * @return
     */
    @Override
    public QueryRespBean<EformFormView>  searchEformFormViewByPage(QueryReqBean<EformFormView> queryReqBean, String sfnConditions, String Orderby) {
        // Form-view variant of the plain paged query, with the same paging and error wrapping.
        try{
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformFormView searchParams = queryReqBean.getSearchParams();
            SelfDefinedQuery sdc = new SelfDefinedQuery(sfnConditions, "t1");
            Page<EformFormView> dataList = eformFormInfoDao.searchEformFormViewByPage(searchParams, sdc.parseSql(),Orderby);
            QueryRespBean<EformFormView> queryRespBean = new QueryRespBean<EformFormView>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        }catch (Exception e){
            logger.error("searchEformFormViewByPage出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public void updateEformFormInfoVersion(String id,String version) {
        // Passes a DTO holding only the id and the new version through updateEformFormInfo's read,
        // log, merge and write path.
        EformFormInfo formInfo = new EformFormInfo();
        formInfo.setId(id);
        formInfo.setCurrentVersion(version);
        updateEformFormInfo(formInfo);
    }

    /**
     * 根据formCode获取bpmFormView
     * @param formCode
     * @return
     */
    @Override
    public BpmFormView getBpmFormViewByFormCode(String formCode){
        // Returns the first view with this form code, or null when none matches. If codes repeat,
        // the DAO's row order decides which one wins.
        BpmFormView args = new BpmFormView();
        args.setFormCode(formCode);
        List<BpmFormView> list = bpmFormViewDao.selectList(args);
        if(list!=null &&list.size()>0){
            return list.get(0);
        }else{
            return null;
        }

    }

    @Override
    public QueryRespBean<EformClassConfig> searchEformClassConfigByPage(QueryReqBean<EformClassConfig> queryReqBean, String sfnConditions, String Orderby) {

        // Paged class-config query with the same paging, alias "t1" condition parsing and
        // DaoException wrapping as the component searches.
        try {
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformClassConfig searchParams = queryReqBean.getSearchParams();
            SelfDefinedQuery sdc = new SelfDefinedQuery(sfnConditions, "t1");
            Page<EformClassConfig> dataList = eformClassConfigDao.searchEformClassConfigByPage(searchParams, sdc.parseSql(), Orderby);
            QueryRespBean<EformClassConfig> queryRespBean = new QueryRespBean<EformClassConfig>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (Exception e) {
            logger.error("searchEformClassConfigByPage：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public List<EformClassConfig> searchEformClassConfigList(EformClassConfig dto) {

        try {

            // Unpaged list query; failures are logged and wrapped in DaoException.
            List<EformClassConfig> dataList = eformClassConfigDao.searchEformClassConfig(dto);

            return dataList;
        } catch (Exception e) {
            logger.error("searchEformClassConfigList：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }



    @Override
    public String insertEformClassConfig(EformClassConfig dto) {
        // Returns the generated id rather than the insert count, so callers can refer to the new
        // config.
        String id = ComUtil.getId();
        dto.setId(id);
        PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
        eformClassConfigDao.insertEformClassConfig(dto);
        SysLogUtil.log4Insert(dto);

        return id;
    }

    @Override
    public int updateEformClassConfig(EformClassConfig dto) {

        // Writes the DTO as given after stamping the update fields. Unlike the other updates,
        // there is no read of the stored row, no merge and no change log.
        PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);

        //保存到数据库
        int count = eformClassConfigDao.updateEformClassConfig(dto);

        return count;
    }

    @Override
    public int deleteEformClassConfig(String[] ids) {

        try {
            int count = 0;
            // count is the number of ids looped over, not rows removed: ids {"a","b","c"} return 3
            // whether or not each row existed. An exception ends the loop and surfaces as a
            // DaoException with an empty message.
            for (String id : ids) {

                eformClassConfigDao.deleteEformClassConfigById(id);
                count++;
            }
            return count;
        } catch (Exception e) {
            logger.error("deleteEformClassConfig出错：", e);
            throw new DaoException("", e);
        }
    }



    /**
     * 复杂多级查询(条件并列)
     * @param queryReqBean
     * @param sfnConditions
     * @return
     */
    @Override
    public QueryRespBean<EformClassConfig>  searchEformClassConfigByPageOr(QueryReqBean<EformClassConfig> queryReqBean, String sfnConditions, String Orderby) {
        try{
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformClassConfig searchParams = queryReqBean.getSearchParams();
            SelfDefinedQuery sdc = new SelfDefinedQuery(sfnConditions, "t1");
            Page<EformClassConfig> dataList = eformClassConfigDao.searchEformClassConfigByPageOr(searchParams, sdc.parseSql(),Orderby);
            QueryRespBean<EformClassConfig> queryRespBean = new QueryRespBean<EformClassConfig>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        }catch (Exception e){
            logger.error("searchEformClassConfigByPageOr出错：", e);
            throw new DaoException(e.getMessage(), e);
        }
    }

    @Override
    public BpmFormView getBpmFormViewById(String id) {
        return bpmFormViewDao.selectByPrimaryKey(id);
    }

    @Override
    public List<BpmFormView> selecBpmFormViewtList(BpmFormView record) {
        return bpmFormViewDao.selectList(record);
    }

    /**
     * Imports an exported form laid out as a list: index 0 form info, 1 tab form, 2 table
     * relations, 3 column details (possibly null), 4 custom buttons. Every map is serialized and
     * read back through JsonHelper into its DTO, and all ids come from the file. Mode "insert"
     * inserts each row. Mode "update" updates the form info and tab form directly and upserts list
     * items. Any other mode writes nothing, yet "OK" is still returned.
     */
    @Override
    public String doImportEformXml(String eformComponentId, List fileXml, String type,String orgCode) {
        Map eformFormInfoMap = (Map)fileXml.get(0);
        String eformFormInfoMapString = JsonHelper.getInstance().writeValueAsString(eformFormInfoMap);
        EformFormInfo eformFormInfo = JsonHelper.getInstance().readValue(eformFormInfoMapString, EformFormInfo.class);
        // The form is always attached to the given component, whatever component the file named.
        eformFormInfo.setEformComponentId(eformComponentId);
        if(type.equals("insert")){
            eformFormInfoDao.insert(eformFormInfo);
        }
        if(type.equals("update")){
            eformFormInfoDao.update(eformFormInfo);
        }
        // The tab-form row keeps the form-info id from the file; it is not relinked here.
        Map eformTabFormMap = (Map)fileXml.get(1);
        String eformTabFormMapString = JsonHelper.getInstance().writeValueAsString(eformTabFormMap);
        EformTabForm eformTabForm = JsonHelper.getInstance().readValue(eformTabFormMapString, EformTabForm.class);
        if(type.equals("insert")){
            eformTabFormDao.insert(eformTabForm);
        }
        if(type.equals("update")){
            eformTabFormDao.update(eformTabForm);
        }
        importEformTableRelation(fileXml, type);
        // A null column-detail list is skipped.
        List<Map> eformTabColumnsDetailMapList = (List<Map>)fileXml.get(3);
        if(eformTabColumnsDetailMapList!=null){
            for (Map eformTabColumnsDetailMap : eformTabColumnsDetailMapList) {
                String eformTabColumnsDetailMapString = JsonHelper.getInstance().writeValueAsString(eformTabColumnsDetailMap);
                EformTabColumnsDetail eformTabColumnsDetail = JsonHelper.getInstance().readValue(eformTabColumnsDetailMapString, EformTabColumnsDetail.class);
                // A column detail with an empty tab-form id is attached to the imported tab form;
                // a non-empty one keeps its file value.
                if (StringUtils.isEmpty(eformTabColumnsDetail.getTabFormId())) {
                    eformTabColumnsDetail.setTabFormId(eformTabForm.getId());
                }
                if (type.equals("insert")) {
                    eformTabColumnsDetailDao.insert(eformTabColumnsDetail);
                }
                if (type.equals("update")) {
                    // In update mode each detail is an upsert: inserted when its id is not found,
                    // otherwise updated selectively.
                    if(eformTabColumnsDetailDao.selectByPrimaryKey(eformTabColumnsDetail.getId())==null){
                        eformTabColumnsDetailDao.insert(eformTabColumnsDetail);
                    }else {
                        eformTabColumnsDetailDao.updateByPrimaryKeySelective(eformTabColumnsDetail);
                    }
                }
            }
        }

        // Unlike index 3, this list is not null-checked, so the export must carry a button list,
        // even an empty one.
        List<Map> eformCustomButtonMapList = (List<Map>)fileXml.get(4);
        for (Map eformCustomButtonMap : eformCustomButtonMapList) {
            String eformCustomButtonMapString = JsonHelper.getInstance().writeValueAsString(eformCustomButtonMap);
            EformCustomButton eformCustomButton = JsonHelper.getInstance().readValue(eformCustomButtonMapString, EformCustomButton.class);
            if(type.equals("insert")){
                eformCustomButtonDao.insertEformCustomButton(eformCustomButton);
            }
            if(type.equals("update")){
                if(eformCustomButtonDao.findEformCustomButtonById(eformCustomButton.getId())==null){
                    eformCustomButtonDao.insertEformCustomButton(eformCustomButton);
                }else {
                    eformCustomButtonDao.updateEformCustomButtonSensitive(eformCustomButton);
                }
            }
        }
        return "OK";
    }

    /**
     * Reads table relations from index 2 and writes them with their file ids: inserted in insert
     * mode, upserted by primary-key lookup in update mode. Shared by doImportEformXml and the
     * three-part layout of doImportViewXml.
     */
    private void importEformTableRelation(List fileXml, String type) {
        List<Map> eformTableRelationMapList = (List<Map>) fileXml.get(2);
        for (Map eformTableRelationMap : eformTableRelationMapList) {
            String eformTableRelationMapString = JsonHelper.getInstance().writeValueAsString(eformTableRelationMap);
            EformTableRelation eformTableRelation = JsonHelper.getInstance().readValue(eformTableRelationMapString, EformTableRelation.class);
            if ("insert".equals(type)) {
                eformTableRelationDao.insert(eformTableRelation);
            }
            if ("update".equals(type)) {
                if(eformTableRelationDao.selectByPrimaryKey(eformTableRelation.getId())==null){
                    eformTableRelationDao.insert(eformTableRelation);
                }else {
                    eformTableRelationDao.update(eformTableRelation);
                }
            }
        }
    }

    /**
     * Imports a form as a copy under caller-chosen ids. In insert mode the form info takes formId
     * and a code made of orgCode, "_", the file code and "_copy", so ORG and F1 give
     * "ORG_F1_copy". The tab form, relations, details and buttons also get fresh ids. Update mode
     * keeps file ids and upserts list rows.
     */
    @Override
    public String importEformXmlNew(String eformComponentId, List fileXml, String type,String orgCode,String formId) {
        Map eformFormInfoMap = (Map)fileXml.get(0);
        String eformFormInfoMapString = JsonHelper.getInstance().writeValueAsString(eformFormInfoMap);
        EformFormInfo eformFormInfo = JsonHelper.getInstance().readValue(eformFormInfoMapString, EformFormInfo.class);
        eformFormInfo.setEformComponentId(eformComponentId);
        if(type.equals("insert")){
            eformFormInfo.setId(formId);
            eformFormInfo.setFormCode(orgCode + "_" +eformFormInfo.getFormCode()+"_copy");
            eformFormInfoDao.insert(eformFormInfo);
        }
        // In update mode the form info keeps its file id; formId is applied only to the child rows
        // below.
        if(type.equals("update")){
            eformFormInfoDao.update(eformFormInfo);
        }
        Map eformTabFormMap = (Map)fileXml.get(1);
        String eformTabFormMapString = JsonHelper.getInstance().writeValueAsString(eformTabFormMap);
        EformTabForm eformTabForm = JsonHelper.getInstance().readValue(eformTabFormMapString, EformTabForm.class);
        // Decided before any write so that details and buttons below can reference the tab form in
        // both modes.
        String tabFormId =type.equals("update") ? eformTabForm.getId() : ComUtil.getId();
        eformTabForm.setEformFormInfoId(formId);
        if(type.equals("insert")){
            eformTabForm.setId(tabFormId);
            eformTabFormDao.insert(eformTabForm);
        }
        if(type.equals("update")){
            eformTabFormDao.update(eformTabForm);
        }


        List<Map> eformTableRelationMapList = (List<Map>)fileXml.get(2);
        for (Map eformTableRelationMap : eformTableRelationMapList) {
             String eformTableRelationMapString = JsonHelper.getInstance().writeValueAsString(eformTableRelationMap);
            EformTableRelation eformTableRelation = JsonHelper.getInstance().readValue(eformTableRelationMapString, EformTableRelation.class);
            // A fresh id is made for every relation, but it is used only in insert mode.
            String relationId =ComUtil.getId();
            // Relations are pointed at formId in both modes.
            eformTableRelation.setTargetId(formId);
            if("insert".equals(type)){
                eformTableRelation.setId(relationId);
                eformTableRelationDao.insert(eformTableRelation);
            }
            if("update".equals(type)){
                if(eformTableRelationDao.selectByPrimaryKey(eformTableRelation.getId())==null){
                    eformTableRelationDao.insert(eformTableRelation);
                }else {
                    eformTableRelationDao.update(eformTableRelation);
                }
            }
        }
        List<Map> eformTabColumnsDetailMapList = (List<Map>)fileXml.get(3);
        if(eformTabColumnsDetailMapList!=null){
            for (Map eformTabColumnsDetailMap : eformTabColumnsDetailMapList) {
                String eformTabColumnsDetailMapString = JsonHelper.getInstance().writeValueAsString(eformTabColumnsDetailMap);
                EformTabColumnsDetail eformTabColumnsDetail = JsonHelper.getInstance().readValue(eformTabColumnsDetailMapString, EformTabColumnsDetail.class);
                String detailId =ComUtil.getId();
                // Both parent links are rewritten in both modes, overriding whatever the file
                // held.
                eformTabColumnsDetail.setFormInfoId(formId);
                eformTabColumnsDetail.setTabFormId(tabFormId);
                if (type.equals("insert")) {
                    eformTabColumnsDetail.setId(detailId);
                    eformTabColumnsDetailDao.insert(eformTabColumnsDetail);
                }
                if (type.equals("update")) {
                    if(eformTabColumnsDetailDao.selectByPrimaryKey(eformTabColumnsDetail.getId())==null){
                        eformTabColumnsDetailDao.insert(eformTabColumnsDetail);
                    }else {
                        eformTabColumnsDetailDao.updateByPrimaryKeySelective(eformTabColumnsDetail);
                    }
                }
            }
        }

        List<Map> eformCustomButtonMapList = (List<Map>)fileXml.get(4);
        for (Map eformCustomButtonMap : eformCustomButtonMapList) {
            String eformCustomButtonMapString = JsonHelper.getInstance().writeValueAsString(eformCustomButtonMap);
            EformCustomButton eformCustomButton = JsonHelper.getInstance().readValue(eformCustomButtonMapString, EformCustomButton.class);
            String buttonId =ComUtil.getId();
            // Buttons get the same parent links as the column details above.
            eformCustomButton.setFormId(formId);
            eformCustomButton.setTabFormId(tabFormId);
            if(type.equals("insert")){
                eformCustomButton.setId(buttonId);
                eformCustomButtonDao.insertEformCustomButton(eformCustomButton);
            }
            if(type.equals("update")){
                if(eformCustomButtonDao.findEformCustomButtonById(eformCustomButton.getId())==null){
                    eformCustomButtonDao.insertEformCustomButton(eformCustomButton);
                }else {
                    eformCustomButtonDao.updateEformCustomButtonSensitive(eformCustomButton);
                }
            }
        }

        return "OK";
    }

    /**
     * Overwrite import of a new model for one version of an existing form. The old tab form for
     * formId and version is noted first. Then a new tab form, relations, column details and
     * buttons are inserted with fresh ids and linked to formId. Only after every insert succeeds
     * is the old tab form deleted. Any exception deletes the recorded new rows and returns an
     * error text instead of throwing, so callers check for "OK".
     */
    @Override
    public String reImportEformXml(String eformComponentId, List fileXml, String version,String orgCode,String formId) {
        //        记录新增的表单模型表的id,用于出现异常删除
        String tabFormId=ComUtil.getId();
        //        记录新增的宏表关系表的id,用于出现异常删除
        List<String> relationIds=new ArrayList<>();
        //        记录新增的表单框column明细id,用于出现异常删除
        List<String> columnsDetailIds=new ArrayList<>();
        //        记录新增的自定按钮id,用于出现异常删除
        List<String> customButtonIds=new ArrayList<>();

        try{
            EformFormInfo eformFormInfo = eformFormInfoDao.selectByPrimaryKey(formId);
            eformFormInfo.setEformComponentId(eformComponentId);
            //        查询老数据
            EformTabForm paramEformTabForm = new EformTabForm();
            paramEformTabForm.setEformFormInfoId(formId);
            paramEformTabForm.setAttribute08(version);
            EformTabForm oldEformTabForm=null;
            // attribute08 holds the version, so this finds the tab form stored for that version;
            // only the first match is replaced.
            List<EformTabForm> oldEformTabFormList = eformTabFormDao.selectList(paramEformTabForm);
            if(oldEformTabFormList.size()>0){
                oldEformTabForm= oldEformTabFormList.get(0);
            }


            Map eformTabFormMap = (Map)fileXml.get(1);
            String eformTabFormMapString = JsonHelper.getInstance().writeValueAsString(eformTabFormMap);
            EformTabForm eformTabForm = JsonHelper.getInstance().readValue(eformTabFormMapString, EformTabForm.class);
            eformTabForm.setEformFormInfoId(formId);
            // The id was generated before the try, so the catch block can delete this row even
            // when a later step fails.
            eformTabForm.setId(tabFormId);
            eformTabFormDao.insert(eformTabForm);
            EformTableRelation paramEformTableRelation = new EformTableRelation();
            paramEformTableRelation.setTargetId(formId);


            //更新宏表关系表
            List<Map> eformTableRelationMapList = (List<Map>)fileXml.get(2);
            for (Map eformTableRelationMap : eformTableRelationMapList) {
                String eformTableRelationMapString = JsonHelper.getInstance().writeValueAsString(eformTableRelationMap);
                EformTableRelation eformTableRelation = JsonHelper.getInstance().readValue(eformTableRelationMapString, EformTableRelation.class);
                String relationId =ComUtil.getId();
                // Each id is recorded before its insert, so the cleanup list also holds the id of
                // an insert that failed.
                relationIds.add(relationId);
                eformTableRelation.setTargetId(formId);
                eformTableRelation.setId(relationId);
                eformTableRelationDao.insert(eformTableRelation);


            }

            List<Map> eformTabColumnsDetailMapList = (List<Map>)fileXml.get(3);
            if(eformTabColumnsDetailMapList!=null){
                for (Map eformTabColumnsDetailMap : eformTabColumnsDetailMapList) {
                    String eformTabColumnsDetailMapString = JsonHelper.getInstance().writeValueAsString(eformTabColumnsDetailMap);
                    EformTabColumnsDetail eformTabColumnsDetail = JsonHelper.getInstance().readValue(eformTabColumnsDetailMapString, EformTabColumnsDetail.class);
                    String detailId =ComUtil.getId();
                    // Same record-before-insert pattern for column details.
                    columnsDetailIds.add(detailId);
                    eformTabColumnsDetail.setFormInfoId(formId);
                    eformTabColumnsDetail.setTabFormId(tabFormId);
                    eformTabColumnsDetail.setId(detailId);
                    eformTabColumnsDetailDao.insert(eformTabColumnsDetail);

                }
            }
//        更新自定义按钮
            List<Map> eformCustomButtonMapList = (List<Map>)fileXml.get(4);
            for (Map eformCustomButtonMap : eformCustomButtonMapList) {
                String eformCustomButtonMapString = JsonHelper.getInstance().writeValueAsString(eformCustomButtonMap);
                EformCustomButton eformCustomButton = JsonHelper.getInstance().readValue(eformCustomButtonMapString, EformCustomButton.class);
                String buttonId =ComUtil.getId();
                // Same record-before-insert pattern for custom buttons.
                customButtonIds.add(buttonId);
                eformCustomButton.setFormId(formId);
                eformCustomButton.setTabFormId(tabFormId);
                eformCustomButton.setId(buttonId);
                eformCustomButtonDao.insertEformCustomButton(eformCustomButton);
            }

            //        导入成功，删除老的表单模型数据
            if(oldEformTabForm!=null){
                // Runs last, so a failure in any insert above leaves the old model in place.
                eformTabFormService.delete(oldEformTabForm.getId());

            }

            return "OK";
        }catch (Exception e){
//              当出现导入异常时，删除新导入的数据
            eformTabFormDao.deleteByPrimaryKey(tabFormId);
            // Removes the new tab form first, then each recorded relation, column detail and
            // button id.
            for(String id:relationIds){
                eformTableRelationDao.deleteByPrimaryKey(id);
            }

            for(String id:columnsDetailIds){
                eformTabColumnsDetailDao.deleteByPrimaryKey(id);
            }

            for(String id:customButtonIds){
                eformCustomButtonDao.deleteEformCustomButtonById(id);
            }

            // The prefix text is joined with the exception message; a null message ends the text
            // with the literal "null".
            return "覆盖导入出错"+e.getMessage();
        }
    }

    /**
     * Imports a view. With more than two entries, fileXml holds view info, view content and a
     * relation list at indexes 0, 1 and 2. With two or fewer, index 1 is the relation list, and a
     * content row is built from the view info itself. Returns the view id taken from the file.
     */
    @Override
    public String doImportViewXml(String eformComponentId, List fileXml, String type, String orgCode) {
        Map eformViewInfoMap = (Map)fileXml.get(0);
        String eformViewInfoMapString = JsonHelper.getInstance().writeValueAsString(eformViewInfoMap);
        EformViewInfo eformViewInfo = JsonHelper.getInstance().readValue(eformViewInfoMapString, EformViewInfo.class);
        eformViewInfo.setEformComponentId(eformComponentId);
        // A view without a version is imported as "V1".
        if(StringUtils.isEmpty(eformViewInfo.getCurrentVersion())){
            eformViewInfo.setCurrentVersion("V1");
        }
        if(type.equals("insert")){
            // Inserted views start with publishStatus "0" and get a datagrid row; updated views
            // get neither.
            eformViewInfo.setPublishStatus("0");
            eformViewInfoDao.insertEformViewInfo(eformViewInfo);
            insertViewDatagrid(eformViewInfo);
        }
        if(type.equals("update")){
            eformViewInfoDao.updateEformViewInfoSensitive(eformViewInfo);
        }
        // A three-entry list [view, content, relations] takes this branch; a two-entry list [view,
        // relations] takes the else branch.
        if(fileXml.size()>2){
            Map eformViewContentMap = (Map)fileXml.get(1);
            String eformViewContentMapString = JsonHelper.getInstance().writeValueAsString(eformViewContentMap);
            EformViewContent eformViewContent = JsonHelper.getInstance().readValue(eformViewContentMapString, EformViewContent.class);
            if(type.equals("insert")){
                eformViewContentDao.insertEformViewContent(eformViewContent);
            }
            if(type.equals("update")){
                eformViewContentDao.updateEformViewContentSensitive(eformViewContent);
            }
            // Relations are read from index 2 here and keep their file targets.
            importEformTableRelation(fileXml, type);
        }else{
            // Runs in both modes: a new content row with a fresh id, version "V1" and the view's
            // layout and schema is inserted, even in update mode.
            EformViewContent eformViewContent= new EformViewContent();
            String contentId = ComUtil.getId();
            eformViewContent.setId(contentId);
            eformViewContent.setViewId(eformViewInfo.getId());
            eformViewContent.setViewVersion("V1");
            eformViewContent.setViewLayout(eformViewInfo.getViewLayout());
            eformViewContent.setViewSchema(eformViewInfo.getViewSchema());
            PojoUtil.setSysProperties(eformViewContent, PlatformConstant.OpType.insert);
            eformViewContentDao.insertEformViewContent(eformViewContent);
            List<Map> eformTableRelationMapList = (List<Map>)fileXml.get(1);
            for (Map eformTableRelationMap : eformTableRelationMapList) {
                String eformTableRelationMapString = JsonHelper.getInstance().writeValueAsString(eformTableRelationMap);
                EformTableRelation eformTableRelation = JsonHelper.getInstance().readValue(eformTableRelationMapString, EformTableRelation.class);
                // Each relation is retargeted to the content built above but keeps its own file
                // id.
                eformTableRelation.setTargetId(contentId);
                if(type.equals("insert")){
                    eformTableRelationDao.insert(eformTableRelation);
                }
                if(type.equals("update")){
                    if(eformTableRelationDao.selectByPrimaryKey(eformTableRelation.getId())==null){
                        eformTableRelationDao.insert(eformTableRelation);
                    }else {
                        eformTableRelationDao.update(eformTableRelation);
                    }
                }
            }
        }

        return eformViewInfo.getId();
    }

    /** The datagrid row of an imported view, as EformViewInfoRest.save writes it for a new view. */
    private void insertViewDatagrid(EformViewInfo eformViewInfo) {
        // Needs the view's final id already set, since that id becomes the datagrid row's
        // viewInfoId.
        EformViewDatagridInfo datagridInfo = new EformViewDatagridInfo();
        datagridInfo.setId(ComUtil.getId());
        datagridInfo.setViewInfoId(eformViewInfo.getId());
        datagridInfo.setSysApplicationId(eformViewInfo.getSysApplicationId());
        PojoUtil.setSysProperties(datagridInfo, PlatformConstant.OpType.insert);
        eformViewDatagridInfoDao.insertEformViewDatagridInfo(datagridInfo);
    }

    /**
     * Follows the three-part layout of doImportViewXml but copies under fresh ids. In insert mode
     * the view, its content and each relation get new ids, the content points at the new view, and
     * the relations point at the new content. Update mode keeps file ids and upserts relations.
     */
    @Override
    public String importViewXmlNew(String eformComponentId, List fileXml, String type,String orgCode) {
        Map eformViewInfoMap = (Map)fileXml.get(0);
        String eformViewInfoMapString = JsonHelper.getInstance().writeValueAsString(eformViewInfoMap);
        EformViewInfo eformViewInfo = JsonHelper.getInstance().readValue(eformViewInfoMapString, EformViewInfo.class);
        eformViewInfo.setEformComponentId(eformComponentId);
        // In insert mode a fresh id becomes the view id; in update mode the view keeps its own id.
        // The return value is the view id in both modes.
        String formId =type.equals("update") ? eformViewInfo.getId() : ComUtil.getId();
        if(type.equals("insert")){
            eformViewInfo.setId(formId);
            Date date = new Date();
            // The view code gets an org prefix and a millisecond suffix that changes with each
            // import's time: orgCode ORG, code V01 and time 1700000000000 give
            // "ORG_V011700000000000".
            eformViewInfo.setViewCode(orgCode + "_" +eformViewInfo.getViewCode()+date.getTime());
            eformViewInfo.setPublishStatus("0");
            eformViewInfoDao.insertEformViewInfo(eformViewInfo);
            insertViewDatagrid(eformViewInfo);
        }
        if(type.equals("update")){
            eformViewInfoDao.updateEformViewInfoSensitive(eformViewInfo);
        }

        Map eformViewContentMap = (Map)fileXml.get(1);
        String eformViewContentMapString = JsonHelper.getInstance().writeValueAsString(eformViewContentMap);
        EformViewContent eformViewContent = JsonHelper.getInstance().readValue(eformViewContentMapString, EformViewContent.class);
        // In update mode this links the content to the view id from the file, which is the same
        // value formId holds.
        eformViewContent.setViewId(formId);
        // Update mode keeps the content's own id, while insert mode makes a new one. The relations
        // below target whichever id results.
        String contentId = type.equals("update") ? eformViewContent.getId() : ComUtil.getId();
        if(type.equals("insert")){
            eformViewContent.setId(contentId);
            eformViewContentDao.insertEformViewContent(eformViewContent);
        }
        if(type.equals("update")){
            eformViewContentDao.updateEformViewContentSensitive(eformViewContent);
        }


        // Index 2 must be present, so a two-entry list of the kind doImportViewXml accepts fails
        // here.
        List<Map> eformTableRelationMapList = (List<Map>)fileXml.get(2);
        for (Map eformTableRelationMap : eformTableRelationMapList) {
            String eformTableRelationMapString = JsonHelper.getInstance().writeValueAsString(eformTableRelationMap);
            EformTableRelation eformTableRelation = JsonHelper.getInstance().readValue(eformTableRelationMapString, EformTableRelation.class);
            String relationId = ComUtil.getId();
            eformTableRelation.setTargetId(contentId);
            if(type.equals("insert")){
                eformTableRelation.setId(relationId);
                eformTableRelationDao.insert(eformTableRelation);
            }
            if(type.equals("update")){
                if(eformTableRelationDao.selectByPrimaryKey(eformTableRelation.getId())==null){
                    eformTableRelationDao.insert(eformTableRelation);
                }else {
                    eformTableRelationDao.update(eformTableRelation);
                }
            }
        }


        return formId;
    }

    @Override
    public String reImportViewXml(String eformComponentId, List fileXml,String version,String orgCode,String formId) {
        String contentId = ComUtil.getId();
        //        记录新增的宏表关系表的id,用于出现异常删除
        List<String> relationIds=new ArrayList<>();
        try{

            EformViewContent paramEformViewContent = new EformViewContent();
            paramEformViewContent.setViewId(formId);
            paramEformViewContent.setViewVersion(version);
            EformViewContent oldEformViewContent=null;

            // Only the first content row found for the version is replaced.
            List<EformViewContent> oldEformTabFormList = eformViewContentDao.selectList(paramEformViewContent);
            if(oldEformTabFormList.size()>0){
                oldEformViewContent= oldEformTabFormList.get(0);
            }


            Map eformViewContentMap = (Map)fileXml.get(1);
            String eformViewContentMapString = JsonHelper.getInstance().writeValueAsString(eformViewContentMap);
            EformViewContent eformViewContent = JsonHelper.getInstance().readValue(eformViewContentMapString, EformViewContent.class);
            eformViewContent.setViewId(formId);
            eformViewContent.setId(contentId);
            eformViewContentDao.insertEformViewContent(eformViewContent);
            EformTableRelation paramEformTableRelation = new EformTableRelation();
            paramEformTableRelation.setTargetId(formId);


            //更新宏表关系表
            List<Map> eformTableRelationMapList = (List<Map>)fileXml.get(2);
            for (Map eformTableRelationMap : eformTableRelationMapList) {
                String eformTableRelationMapString = JsonHelper.getInstance().writeValueAsString(eformTableRelationMap);
                EformTableRelation eformTableRelation = JsonHelper.getInstance().readValue(eformTableRelationMapString, EformTableRelation.class);
                String relationId =ComUtil.getId();
                // Recorded before the insert, so a failed insert is also covered by the cleanup.
                relationIds.add(relationId);
                eformTableRelation.setTargetId(contentId);
                eformTableRelation.setId(relationId);
                eformTableRelationDao.insert(eformTableRelation);
            }

            //导入成功，删除老的视图内容
            if(oldEformViewContent!=null){
                // Reached only after the new content and every relation were inserted, so a
                // failure above leaves the old content in place.
                eformViewContentService.delete(oldEformViewContent.getId());
            }

            return "OK";

        }catch (Exception e){
            // The content id was generated before the try, so this delete works whichever step
            // failed.
            eformViewContentDao.deleteEformViewContentById(contentId);
            for(String id:relationIds){
                eformTableRelationDao.deleteByPrimaryKey(id);
            }
            return "覆盖导入出错"+e.getMessage();
        }
    }

    /**
     * 获取子表明细中相关的colName
     */
    @Override
    public List<Map<String,String>> getSubColList(String formId,String tableName) throws Exception {

        // Reads the form's cached tab form, parses its HTML and finds the subtable named
        // tableName. Returns that subtable's column list without its foreign-key column, or null
        // when the form has no cached tab form.
        EformTabForm contentform = formCacheUtils.getRestEformTabForm(formId);
        String html="";
        if (contentform != null) {

            html = new String(contentform.getFormContent(), "UTF-8");


            Document dom = editorUtils.StringToDocument(html);
            List<Map<String, Object>> subTables = editorUtils.DocumentToSubtable(dom);


            String json = "";

            String fkColName = "";
            // If several subtables share the name, the last one wins, since each match overwrites
            // json and fkColName.
            for (Map<String, Object> subTable : subTables) {

                if (tableName != null && tableName.equals(subTable.get("subTableName").toString())) {
                    json = (String) subTable.get("colList");

                    fkColName = (String) subTable.get("fkColName");
                }


            }

            // colList holds a JSON array of objects; it is parsed into a list of maps and then
            // handled as maps of strings.
            ObjectMapper objectMapper = new ObjectMapper();
            List<Map<String, String>> result = (List) objectMapper.readValue(json, new TypeReference<List<Map<String, Object>>>() {
            });


            // Drops the column whose colName equals the foreign-key column. For columns [id, name,
            // parent_id] with fkColName parent_id, the result is [id, name].
            for (int i = 0; i < result.size(); i++) {

                Map<String, String> map = result.get(i);
                if (map.get("colName").equals(fkColName)) {

                    result.remove(i);

                }
            }


            return result;
        }else {
            return null;
        }

    }

    /**
     * 获取表单元数模型
     * @param typeId
     * @return
     */
    @Override
    public List<EformFormView> getFormViewByEformType(String typeId) {
        // Gathers the form views of every component filed directly under the type, in component
        // order. An empty list comes back when the type has no components.
        List<EformFormView> rs = new ArrayList<EformFormView>();
        EformComponent para = new EformComponent();
        para.setEformTypeId(typeId);
        List<EformComponent> eformComponentList = selectEformComponentList(para);
        if(eformComponentList!=null && eformComponentList.size()>0){
            for(EformComponent component: eformComponentList){
                List<EformFormView> views = searchFormViewByComId(component.getId());
                if(views!=null){
                    rs.addAll(views);
                }
            }
        }
        return rs;
    }
}
