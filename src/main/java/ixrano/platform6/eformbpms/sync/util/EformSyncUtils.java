/*
 * Copies an e-form or view definition, with its component, the type list for its component's type
 * and its related rows, from the source into the datasource named by datasource_id, then posts a
 * notice to the eformclient service. syncData picks the path from syncType. doSyncForm and
 * doSyncView gather every piece from the source first. syncForm and syncView then call
 * Dbs.setDbType for the target, upsert each object by id and call Dbs.clear in a finally block.
 * Each upsert inserts when the id is absent in the target, and otherwise copies the target row's
 * version onto the incoming object and updates.
 */
package ixrano.platform6.eformbpms.sync.util;

import ixrano.platform6.core.dao.dynamicdatasource.Dbs;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.eform.dao.EformCustomButtonDao;
import ixrano.platform6.eform.dao.EformTabColumnsDetailDao;
import ixrano.platform6.eform.dao.EformTabFormDao;
import ixrano.platform6.eform.dao.EformTableRelationDao;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.dto.EformTabColumnsDetail;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eformbpms.dao.EformComponentDao;
import ixrano.platform6.eformbpms.dao.EformFormInfoDao;
import ixrano.platform6.eformbpms.dao.EformTypeDao;
import ixrano.platform6.eformbpms.dao.EformViewContentDao;
import ixrano.platform6.eformbpms.dao.EformViewInfoDao;
import ixrano.platform6.eformbpms.dto.EformComponent;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.dto.EformType;
import ixrano.platform6.eformbpms.dto.EformViewContent;
import ixrano.platform6.eformbpms.dto.EformViewInfo;
import ixrano.platform6.eformbpms.service.EformManageService;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;
import ixrano.platform6.eformbpms.rest.BpmsEditorRest;
import ixrano.platform6.eformbpms.utils.BpmsEditorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EformSyncUtils {

    @Autowired
    private BpmsEditorUtils editorUtils;

    @Autowired
    private BpmsEditorRest editorRest;

    /**
     * Supplies the source-side form and view info and the positional export lists that syncForm
     * and syncView unpack.
     */
    @Autowired
    private BpmsCacheUtils formCacheUtils;

    @Autowired
    private EformManageService eformManageService;

    @Autowired
    private EformTypeDao eformTypeDao;

    @Autowired
    private EformComponentDao eformComponentDao;

    @Autowired
    private EformFormInfoDao eformFormInfoDao;

    @Autowired
    private EformTabFormDao eformTabFormDao;

    @Autowired
    private EformTableRelationDao eformTableRelationDao;

    @Autowired
    private EformTabColumnsDetailDao eformTabColumnsDetailDao;

    @Autowired
    private EformCustomButtonDao eformCustomButtonDao;

    @Autowired
    private EformViewInfoDao eformViewInfoDao;

    @Autowired
    private EformViewContentDao eformViewContentDao;
    
    
    /**
     * Dispatches on the map's "syncType". "eform" syncs the form named by "formId" and then each
     * form embedded in it, and "view" syncs the view named by "viewId". Any other value, including
     * a missing key, does nothing.
     */
    public void syncData(String datasource_id, Map<String, String> syncData) throws Exception {
        String syncType = syncData.get("syncType");
        if("eform".equals(syncType)){
            String formId = syncData.get("formId");
            doSyncForm(datasource_id,formId);
            // The form is read again after doSyncForm, and its current version selects which
            // editor controls are read.
            EformFormInfo formInfo = formCacheUtils.getFormInfoByFormId(formId);
            String formVersion = formInfo.getCurrentVersion();
            //同步关联表单信息
            Map<String,Object> controls = editorRest.getAllControlByFormId(formId,formVersion).getResponseBody();
            List<Map<String,String>> mainList = (List<Map<String,String>>)controls.get("main");
            List<EformFormInfo> eformFormList = new ArrayList<>();//关联表单集合
            for (Map<String,String> m : mainList) {
                if("form-box".equals(m.get("domType"))){
                    eformFormList.add(formCacheUtils.getFormInfoByFormId(m.get("formid")));
                }
            }
            // Embedded forms go straight to doSyncForm, not through syncData, so only one level is
            // followed and forms nested inside an embedded form are not synced. If two boxes name
            // the same form it is synced twice, and the second pass updates instead of inserting.
            for (EformFormInfo linkForm : eformFormList) {
                //同步关联表单
                doSyncForm(datasource_id,linkForm.getId());
            }
        }
        if("view".equals(syncType)){
            String viewId = syncData.get("viewId");
            doSyncView(datasource_id,viewId);
        }
    }

    /**
     * All lookups here run before syncForm calls Dbs.setDbType, so they read from the source
     * rather than from datasource_id.
     */
    private void doSyncForm(String datasource_id, String formId) throws Exception {
        EformFormInfo formInfo = formCacheUtils.getFormInfoByFormId(formId);
        // The export list is positional: syncForm casts index 0 to EformFormInfo, 1 to
        // EformTabForm, 2 to the table relations, 3 to the column details and 4 to the custom
        // buttons.
        List result_eform = formCacheUtils.getEformExportXml(formInfo);
        //获取表单对应的eform_type信息和eform_component信息
        String eformComponentId = formInfo.getEformComponentId();
        EformComponent eformComponent = eformComponentDao.selectByPrimaryKey(eformComponentId);
        //获取eform_type的父级表单组件的信息
        String eformTypeId = eformComponent.getEformTypeId();

        // syncForm upserts the types in the order this list returns them.
        List<EformType> parentEformTypeList = eformManageService.getParentEformTypeList(eformTypeId);
        syncForm(datasource_id,eformComponent,parentEformTypeList,result_eform);
        // The eformclient call is made only when getDataSourceId is non-blank; a form without it
        // is still copied, but nothing is posted.
        String mainTableId = formInfo.getDataSourceId();
        //发送表，数据列添加，更新信息
        if (StringUtils.isNotBlank(mainTableId)) {
            Muti3Bean<String, String, String> data = new Muti3Bean<>();
            data.setDto1(datasource_id);
            data.setDto2("eform");
            data.setDto3(formId);
            // The post sends the datasource id, the literal "eform" and the form id as dto1 to
            // dto3 to the host configured under "eformclient". The returned ResponseMsg is not
            // inspected.
            String path = "/api/platform6/eformclient/sync/doSyncData/v1";
            RestClient.doPost(RestClientConfig.getRestHost("eformclient") + path, data, new GenericType<ResponseMsg<Void>>() {
            });
        }
    }

    /**
     * Writes in a fixed order: component, types, form info, tab form, table relations, column
     * details, buttons. The finally runs Dbs.clear even when a write throws partway.
     */
    private void syncForm(String datasource_id,EformComponent eformComponent, List<EformType> parentEformTypeList, List result_eform) {
        Dbs.setDbType(datasource_id);
        try {
		EformComponent oldComponent = eformComponentDao.selectByPrimaryKey(eformComponent.getId());
		if(oldComponent == null) {
			eformComponentDao.insert(eformComponent);
		}else {
			// For example, if the target row holds version 7, the incoming component is updated
			// carrying 7, whatever version it had in the source.
			eformComponent.setVersion(oldComponent.getVersion());
			eformComponentDao.update(eformComponent);
		}

		for(EformType eformType : parentEformTypeList) {
			EformType oldType = eformTypeDao.selectByPrimaryKey(eformType.getId());
			if(oldType == null) {
				eformTypeDao.insert(eformType);
			}else {
				eformType.setVersion(oldType.getVersion());
				eformTypeDao.update(eformType);
			}
		}


        EformFormInfo eformFormInfo = (EformFormInfo)result_eform.get(0);
        EformFormInfo oldFormInfo = eformFormInfoDao.selectByPrimaryKey(eformFormInfo.getId());
        if(oldFormInfo == null) {
            eformFormInfoDao.insert(eformFormInfo);
        }else {
            eformFormInfo.setVersion(oldFormInfo.getVersion());
            eformFormInfoDao.update(eformFormInfo);
        }

        EformTabForm eformTabForm =(EformTabForm)result_eform.get(1);
        EformTabForm oldTabForm = eformTabFormDao.selectByPrimaryKey(eformTabForm.getId());
        if(oldTabForm == null) {
            eformTabFormDao.insert(eformTabForm);
        }else {
            eformTabForm.setVersion(oldTabForm.getVersion());
            eformTabFormDao.update(eformTabForm);
        }

        List<EformTableRelation> eformTableRelations = (List<EformTableRelation>)result_eform.get(2);
        for(EformTableRelation eformTableRelation : eformTableRelations){
            EformTableRelation oldTableRelation = eformTableRelationDao.selectByPrimaryKey(eformTableRelation.getId());
            if(oldTableRelation == null) {
                eformTableRelationDao.insert(eformTableRelation);
            }else {
                eformTableRelation.setVersion(oldTableRelation.getVersion());
                eformTableRelationDao.update(eformTableRelation);
            }
        }

        List<EformTabColumnsDetail> eformTabColumnsDetailList = (List<EformTabColumnsDetail>)result_eform.get(3);
        for(EformTabColumnsDetail eformTabColumnsDetail : eformTabColumnsDetailList){
            // A column detail with an empty tab form id is linked to the tab form upserted just
            // above.
            if (StringUtils.isEmpty(eformTabColumnsDetail.getTabFormId())) {
                eformTabColumnsDetail.setTabFormId(eformTabForm.getId());
            }
            EformTabColumnsDetail oldTabColumnsDetail = eformTabColumnsDetailDao.selectByPrimaryKey(eformTabColumnsDetail.getId());
            if (oldTabColumnsDetail == null) {
                eformTabColumnsDetailDao.insert(eformTabColumnsDetail);
            }else {
                eformTabColumnsDetail.setVersion(oldTabColumnsDetail.getVersion());
                // Column details are written with updateByPrimaryKeySelective, unlike the plain
                // update used for the form info and tab form.
                eformTabColumnsDetailDao.updateByPrimaryKeySelective(eformTabColumnsDetail);
            }
        }

        List<EformCustomButton> eformButtons = (List<EformCustomButton>)result_eform.get(4);
        for (EformCustomButton eformCustomButton : eformButtons){
            // Buttons use their own find, insert and sensitive-update DAO methods, but the target
            // version is still copied onto the incoming button before the update.
            EformCustomButton oldCustomButton = eformCustomButtonDao.findEformCustomButtonById(eformCustomButton.getId());
            if(oldCustomButton == null) {
                eformCustomButtonDao.insertEformCustomButton(eformCustomButton);
            }else {
                eformCustomButton.setVersion(oldCustomButton.getVersion());
                eformCustomButtonDao.updateEformCustomButtonSensitive(eformCustomButton);
            }
        }
        } finally {
        Dbs.clear();
        }
    }

    /**
     * 视图的同步
     *
     * @param datasource_id 目标数据源
     * @param viewId        视图id
     */
    private void doSyncView(String datasource_id, String viewId) throws Exception {

        //同步视图
        EformViewInfo eformViewInfo = formCacheUtils.getViewInfoById(viewId);
        // The view export list is positional: index 0 is EformViewInfo, 1 is EformViewContent and
        // 2 is the table relations, as syncView casts them.
        List result_view = formCacheUtils.getViewExportXml(eformViewInfo);

        //获取视图对应的eform_type信息和eform_component信息
        String eformComponentId = eformViewInfo.getEformComponentId();
        // As in doSyncForm, the component and type list are read from the source before syncView
        // changes the datasource.
        EformComponent eformComponent = eformComponentDao.selectByPrimaryKey(eformComponentId);
        //获取eform_type的父级表单组件的信息
        String eformTypeId = eformComponent.getEformTypeId();
        List<EformType> parentEformTypeList = eformManageService.getParentEformTypeList(eformTypeId);

        syncView(datasource_id,eformComponent,parentEformTypeList,result_view);

        //发送视图同步信息
        Muti3Bean<String, String, String> data = new Muti3Bean<>();
        // Unlike the form path, a view always triggers the eformclient post, with "view" and the
        // view id as dto2 and dto3.
        data.setDto1(datasource_id);
        data.setDto2("view");
        data.setDto3(viewId);
        String path = "/api/platform6/eformclient/sync/doSyncData/v1";
        RestClient.doPost(RestClientConfig.getRestHost("eformclient") + path, data, new GenericType<ResponseMsg<Void>>() {
        });
    }

    /**
     * Follows the same Dbs and upsert pattern as syncForm for component, types, view info, view
     * content and table relations; no column details or buttons are written here.
     */
    private void syncView(String datasource_id,EformComponent eformComponent,List<EformType> parentEformTypeList, List result_view) {
        Dbs.setDbType(datasource_id);
        try {
		EformComponent oldComponent = eformComponentDao.selectByPrimaryKey(eformComponent.getId());
		if(oldComponent == null) {
			eformComponentDao.insert(eformComponent);
		}else {
			eformComponent.setVersion(oldComponent.getVersion());
			eformComponentDao.update(eformComponent);
		}

		for(EformType eformType : parentEformTypeList) {
			EformType oldType = eformTypeDao.selectByPrimaryKey(eformType.getId());
			if(oldType == null) {
				eformTypeDao.insert(eformType);
			}else {
				eformType.setVersion(oldType.getVersion());
				eformTypeDao.update(eformType);
			}
		}

        EformViewInfo eformViewInfo = (EformViewInfo)result_view.get(0);
        EformViewInfo oldViewInfo = eformViewInfoDao.findEformViewInfoById(eformViewInfo.getId());
        if(oldViewInfo == null) {
            eformViewInfoDao.insertEformViewInfo(eformViewInfo);
        }else {
            eformViewInfo.setVersion(oldViewInfo.getVersion());
            // View info and content use their own find, insert and sensitive-update DAO methods,
            // still carrying over the target row's version.
            eformViewInfoDao.updateEformViewInfoSensitive(eformViewInfo);
        }

        EformViewContent eformViewContent =(EformViewContent)result_view.get(1);
        EformViewContent oldViewContent = eformViewContentDao.findEformViewContentById(eformViewContent.getId());
        if(oldViewContent == null) {
            eformViewContentDao.insertEformViewContent(eformViewContent);
        }else {
            eformViewContent.setVersion(oldViewContent.getVersion());
            eformViewContentDao.updateEformViewContentSensitive(eformViewContent);
        }

        List<EformTableRelation> eformTableRelations = (List<EformTableRelation>)result_view.get(2);
        for(EformTableRelation eformTableRelation : eformTableRelations){
            EformTableRelation oldTableRelation = eformTableRelationDao.selectByPrimaryKey(eformTableRelation.getId());
            if(oldTableRelation == null) {
                eformTableRelationDao.insert(eformTableRelation);
            }else {
                eformTableRelation.setVersion(oldTableRelation.getVersion());
                eformTableRelationDao.update(eformTableRelation);
            }
        }
        } finally {
        Dbs.clear();
        }
    }
}
