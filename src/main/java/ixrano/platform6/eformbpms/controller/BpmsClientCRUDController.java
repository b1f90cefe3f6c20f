/*
 * Serves published electronic-form pages and handles saving, deleting and workflow actions on the
 * rows behind them, under /eform/bpmsCRUDClient. Page handlers look up form metadata through
 * fcUtils, build a forward path to a JSP named after the form code, version, style and the tab
 * form's last-update time, and put the row as JSON in "result" and its id in "comId". Save
 * handlers turn request parameters and an optional JSON "subTableData" map of child rows into a
 * TableDataEntity tree through unique and getDataEntityList, then write it through
 * IEformDBExecutorService. The bpm variants then start a process or copy form values into the
 * engine's variables. Delete and tree endpoints walk parent links recursively through
 * service.selectList, and apart from the logger every field is an injected collaborator.
 */
package ixrano.platform6.eformbpms.controller;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syspermissionresource.SysPermissionResourceAPI;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpmclient.bpm.service.BpmOperateService;
import ixrano.platform6.bpmreform.bpmbusiness.dto.StartResultBean;
import ixrano.platform6.bpmreform.bpmbusiness.service.BusinessService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.filter.session.RedisSessionService;
import ixrano.platform6.core.properties.PlatformConstant.OpType;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.LogBase;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.db.utils.DbExcutorUtil;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eform.service.IEformDBExecutorService;
import ixrano.platform6.eform.utils.ButtonUtil;
import ixrano.platform6.eform.vo.AjaxVO;
import ixrano.platform6.eform.vo.DbParameterVO;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;
import ixrano.platform6.eformbpms.utils.BpmsEditorUtils;
import ixrano.platform6.eformbpms.utils.EformCommonUtils;
import ixrano.platform6.eformbpms.service.EformMarcoService;
import ixrano.platform6.eformbpms.vo.EformDomAttr;
import ixrano.platform6.eformbpms.vo.FieldDataEntity;
import ixrano.platform6.eformbpms.vo.TableDataEntity;
import ixrano.platform6.modules.system.sysfileupload.service.SwfUploadService;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 表单控制器层
 */
@Controller
@RequestMapping("/eform/bpmsCRUDClient")
public class BpmsClientCRUDController {
	/**
	 * Shared by the REST helper methods near the end, which log success at debug level and a
	 * non-200 return code at info level.
	 */
	private static Logger logger = LoggerFactory.getLogger(BpmsClientCRUDController.class);
	@Autowired
	private SysUserAPI sysUserAPI;

    @Autowired
    private SysDeptAPI sysDeptAPI;

	/**
	 * Metadata source for tables (by name or by id), form info, tab forms and per-form column
	 * attributes; nearly every handler starts with lookups here.
	 */
	@Autowired
	private BpmsCacheUtils fcUtils;

	@Autowired
	private DbControlUtil dbContrlUtil;

	@Autowired
	private DbExcutorUtil dbExcutorUtil;

	@Autowired
	private SwfUploadService swfUploadService;

	@Autowired
	private BpmOperateService bpmOperateService;

	@Autowired
	private BusinessService businessService;

	@Autowired
	private ButtonUtil buttonUtil;
	
	@Autowired
	private BpmsEditorUtils editorUtils;

	@Autowired
	private EformMarcoService marcoService;

	/**
	 * Another controller, used here as a helper to find a view component, order rows, serialize to
	 * JSON and build query conditions.
	 */
	@Autowired
	private BpmsEformDataOptionsController dataOptions;
	
	/**
	 * Runs the row reads, writes, deletes, uniqueness counts and searches against the physical
	 * table names taken from DbTable.getTableName().
	 */
	@Autowired
	private IEformDBExecutorService service;
	
	/**
	 * Used only by detailBpm, to write form values onto a running execution.
	 */
	@Autowired
	private ProcessEngine processEngine;

	/**
	 * Builds the data-permission SQL fragment that getSubList adds to its child-table search.
	 */
	@Autowired
	private SysPermissionResourceAPI permissionAPI;

	
	/**
	 * 
	 * @MethodName deleteByIds   
	 * @Description 根据ids删除
	 * @param request
	 * @param formInfoId
	 * @param ids
	 * @param subTableName
	 * @return
	 * @throws Exception
	 * @return ModelAndView
	 * @throws
	 */
	@RequestMapping(value = "/deleteByIds", method = RequestMethod.POST)
	public @ResponseBody ModelAndView deleteByIds(HttpServletRequest request,String formInfoId,String ids,
                                                  String subTableName,@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
		ModelAndView mav = new ModelAndView();
		// The table is looked up by its name, and the form info decides below whether workflow
		// data is removed as well.
		DbTable ct = fcUtils.getTableBytableName(subTableName);
		EformFormInfo formInfo = fcUtils.getFormInfoByFormId(formInfoId);
		String tableId = ct.getId();
		// String.split drops trailing empty pieces, so "a,b," gives two ids, while "a,,b" gives an
		// empty middle id that the check inside the loop skips.
		String[] list = ids.split(",");
		// The session attribute CURRENT_ORG_IDENTITY is read with toString, so a session without
		// it throws NullPointerException before any row is deleted.
		LogBase logBase = new LogBase(SessionHelper.getApplicationId(), SessionHelper.getLoginSysUserId(request),
				SessionHelper.getSecurityUser(request).getUser().getName(),request.getSession().getAttribute("CURRENT_ORG_IDENTITY").toString(), SessionHelper.getClientIp(request));
		//获取删除按钮的自定义按钮
		EformCustomButton eformCustomButton = buttonUtil.getCustomButtonByCode(tableId, EformConstant.ButtonType.delete.getCode(),"Y");
		// Each id is deleted, has its attachments removed and, for a workflow form, has its
		// process instance removed, one id at a time, so an exception part-way leaves the earlier
		// ids already processed.
		for (String key : list) {
			if (!"".equals(key)) {
				service.get(ct.getTableName(), key);
				// The custom delete button found above is passed for every row, so any event class
				// it carries goes with each deletion.
				service.deleteBpms(formInfo.getFormName(), ct.getTableName(), key, logBase,"",eformCustomButton);
				//删除此条记录下所有的附件
				swfUploadService.deleteAttachByFormId(key);
				//如果为流程表单：删除相关的工作流数据
				if("Y".equals(formInfo.getIsBpm())){
					//获取流程id
					String flowId = bpmOperateService.getInstanceIdByFormid(key);
					//删除工作流中流程实例及相关信息
					bpmOperateService.deleteProcessInstanceCascade(flowId);
				}
			}
		}
		// The success flag is set whenever the loop ends without throwing, including when ids held
		// only empty pieces.
		mav.addObject("flag", "success");
		return mav;
	}
	/**
	 * 
	 * @MethodName tobpm   
	 * @Description 跳转到流程页面
	 * @param request
	 * @param tableName
	 * @param id
	 * @param formInfoId
	 * @return
	 * @throws Exception
	 * @return ModelAndView
	 * @throws 
	 */
	@RequestMapping(value = "/tobpm", method = RequestMethod.GET)
	public ModelAndView tobpm(HttpServletRequest request,String tableName,String id,String formInfoId
			,@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
		ModelAndView mv = new ModelAndView();
		// tableName resolves the table whose row is shown; the form info and tab form supply the
		// published page path.
		DbTable ct = fcUtils.getTableBytableName(tableName);
		EformFormInfo formInfo = fcUtils.getFormInfoByFormId(formInfoId);
		EformTabForm eformTabForm = fcUtils.getRestEformTabForm(formInfoId);
		Map<String, Object> temp = new HashMap<String, Object>();
		// When the form has no tab form, the error view is returned and no row is read.
		if(eformTabForm!=null){
			// The page publish wrote under the web app's root.
			String addPath = "forward:/ixrano/eformmodule/form/" + formInfo.getFormCode() + "/" + formInfo.getCurrentVersion() + "/" + formInfo.getFormStyle() + "/bpm-layout" + eformTabForm.getLastUpdateDate().getTime() + ".jsp";
			// For example form code F, version 2, style s and a last-update time of 1700000000000
			// ms give forward:/ixrano/eformmodule/form/F/2/s/bpm-layout1700000000000.jsp.
			mv.setViewName(addPath);
			// Jackson writes Date values as epoch numbers by default; the date format makes them
			// "yyyy-MM-dd HH:mm:ss" text in the page JSON.
			ObjectMapper objectMapper = new ObjectMapper();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			objectMapper.setDateFormat(sdf);
			// Without an id the page gets a freshly generated id and an empty result "{}"; with
			// one, the stored row is read and converted for display by getUserDeptResult.
			if (StringUtils.isEmpty(id)) {
				id = ComUtil.getId();
			} else {
				temp = service.get(ct.getTableName(), id);
				temp = getUserDeptResult(temp, ct.getId(),formInfoId);
			}
			mv.addObject("result", objectMapper.writeValueAsString(temp));
			mv.addObject("comId", id);
			return mv;
		}else{
			mv.setViewName("avicit/platform6/eform/formlayout/formlayoutFormError");
			return mv;
		}
		
	}

	public ModelAndView toAddJsp(HttpServletRequest request,String version,String formCode,String style) {
		ModelAndView mv = new ModelAndView();
		mv.setViewName("");
		return mv;
	}
	/**
	 * 
	 * @MethodName init_insert   
	 * @Description 跳转到add页面
	 * @param request
	 * @param tableId
	 * @param formInfoId
	 * @return
	 * @throws Exception
	 * @return ModelAndView
	 * @throws 
	 */
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public ModelAndView init_insert(HttpServletRequest request,String tableId,String formInfoId
			,@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
		ModelAndView mv = new ModelAndView();
		// The table is looked up by id here, and the tab form by the form info's own id rather
		// than by the formInfoId parameter.
		DbTable ct = fcUtils.getTablesBytableId(tableId);
		EformFormInfo formInfo = fcUtils.getFormInfoByFormId(formInfoId);
		EformTabForm eformTabForm = fcUtils.getRestEformTabForm(formInfo.getId());
		if(eformTabForm!=null){
			// The page publish wrote under the web app's root.
			String addPath = "forward:/ixrano/eformmodule/form/" + formInfo.getFormCode() + "/" + formInfo.getCurrentVersion() + "/" + formInfo.getFormStyle() + "/add-layout" + eformTabForm.getLastUpdateDate().getTime() + ".jsp";
			mv.setViewName(addPath);
			Map<String, Object> temp = new HashMap<String, Object>();
			ObjectMapper objectMapper = new ObjectMapper();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			objectMapper.setDateFormat(sdf);
			
			// The add page always starts from an empty result "{}" and a newly generated comId,
			// which the later POST to /add sends back as the row id.
			mv.addObject("result", objectMapper.writeValueAsString(temp));
			mv.addObject("comId", ComUtil.getId());
			return mv;
		}else{
			mv.setViewName("avicit/platform6/eform/formlayout/formlayoutFormError");
			return mv;
		}
		
	}
	/**
	 * 
	 * @MethodName insert   
	 * @Description 插入一条数据
	 * @param request
	 * @param tableId
	 * @param formInfoId
	 * @return
	 * @return String
	 * @throws 
	 */
	@ResponseBody
	@RequestMapping(value = "/add", method = RequestMethod.POST, produces = "text/html;charset=UTF-8")
	public String insert(HttpServletRequest request,String tableId,String formInfoId
			,@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
		// The client-supplied comId becomes the id of the new row and is echoed back in the
		// success response.
		String comId = request.getParameter("comId");
		TableDataEntity dataMap = new TableDataEntity();
		// getParameterMap yields String arrays per parameter; mapConvert turns it into the map
		// form that transEntity reads in getDataEntityList.
		Map tableDataMap = request.getParameterMap(); // 主表数据
		if (tableDataMap != null) {
			tableDataMap = EformCommonUtils.mapConvert(tableDataMap);
		}
		try {
			// Although the parameter is named tableId, here it is resolved as a table name,
			// whereas update resolves it as a table id.
			DbTable ct = fcUtils.getTableBytableName(tableId);
			String subTable = request.getParameter("subTableData");
			// subTableData, when present, is JSON whose keys are child table names and whose
			// values are lists of row maps, which is how unique and getDataEntityList read it.
			if (!StringUtils.isEmpty(subTable) && subTable != null) {
				Map subTableMap = JsonHelper.getInstance().readValue(subTable,Map.class);
				//子表关联关系 包含重复次数字段
				EformTableRelation para = new EformTableRelation();
				para.setParentTableId(ct.getId());
				// Relations are filtered by parent table and by the form's tab form id, so only
				// child tables tied to this form are validated and saved.
				para.setTargetId(fcUtils.getRestEformTabForm(formInfoId).getId());
				List<EformTableRelation> eformTableRelation = getEformTableRelation(para);
				//关联子表
				List<DbTable> subtableList = new ArrayList<DbTable>();
				for (EformTableRelation relation : eformTableRelation) {
					DbTable eformTable = fcUtils.getTablesBytableId(relation.getChildTableId());
					subtableList.add(eformTable);
				}
				//验证
				Map unique = unique(ct, request,null,langcode,subtableList,subTableMap,formInfoId);
				// A false flag returns the accumulated duplicate messages as a failed AjaxVO, and
				// nothing is written.
				if((boolean)unique.get("flag")){
					//获取主子表数据
					dataMap = getDataEntityList(ct,tableDataMap,null,subtableList,subTableMap,langcode,OpType.insert,formInfoId);
				}else{
					return JsonHelper.getInstance().writeValueAsString(new AjaxVO(false, (String)unique.get("msg"), ""));
				}
			}else{
				// Without child data, only the main table's columns are checked.
				Map unique = unique(ct, request,null,formInfoId);
				if((boolean)unique.get("flag")){
					//获取主子表数据
					dataMap = getDataEntityList(ct,tableDataMap,null,null,null,langcode,OpType.insert,formInfoId);
				}else{
					return JsonHelper.getInstance().writeValueAsString(new AjaxVO(false, (String)unique.get("msg"), ""));
				}
			}
			// The LogBase carries application, user id and name, current organization and client
			// IP for the write below.
			LogBase logBase = new LogBase(SessionHelper.getApplicationId(), SessionHelper.getLoginSysUserId(request),
					SessionHelper.getSecurityUser(request).getUser().getName(),request.getSession().getAttribute("CURRENT_ORG_IDENTITY").toString(), SessionHelper.getClientIp(request));
			//执行插入数据的操作
			service.insertAllTableData(logBase, dataMap, comId, SessionHelper.getCurrentOrgIdentity());
		} catch (Exception e) {
			// Any exception, from parsing subTableData to the insert itself, is returned as a
			// failed AjaxVO carrying its message.
			e.printStackTrace();
			return JsonHelper.getInstance().writeValueAsString(new AjaxVO(false, e.getMessage(), ""));
		}
		return JsonHelper.getInstance().writeValueAsString(new AjaxVO(true, "", comId));
	}
	/**
	 * 
	 * @MethodName update   
	 * @Description 修改一条数据
	 * @param request
	 * @param isBpm
	 * @param id
	 * @param tableId
	 * @param formInfoId
	 * @return
	 * @throws Exception
	 * @return String
	 * @throws 
	 */
	@ResponseBody
	@RequestMapping(value = "/edit", method = RequestMethod.POST, produces = "text/html;charset=UTF-8")
	public String update(HttpServletRequest request, String isBpm, String id,String tableId ,String formInfoId
			,@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
		try {
			// The table is resolved by id here, unlike insert and detailBpm, which resolve by
			// name.
			DbTable ct = fcUtils.getTablesBytableId(tableId);
			TableDataEntity dataMap = new TableDataEntity();
			Map tableDataMap = request.getParameterMap(); // 主表数据
			if (tableDataMap != null) {
				tableDataMap = EformCommonUtils.mapConvert(tableDataMap);
			}
			// The stored row is read before the update so getDataEntityList can build its log
			// content from the old values.
			String subTable = request.getParameter("subTableData");
			//主表原来的数据
			Map<String, Object> entity = service.get(ct.getTableName(), id);
			if (!StringUtils.isEmpty(subTable) && subTable != null) {
				Map subTableMap = JsonHelper.getInstance().readValue(subTable,Map.class);
				//子表关联关系 包含重复次数字段
				EformTableRelation para = new EformTableRelation();
				para.setParentTableId(ct.getId());
				para.setTargetId(fcUtils.getRestEformTabForm(formInfoId).getId());
				List<EformTableRelation> eformTableRelation = getEformTableRelation(para);
				
				//关联子表
				List<DbTable> subtableList = new ArrayList<DbTable>();
				for (EformTableRelation relation : eformTableRelation) {
					DbTable eformTable = fcUtils.getTablesBytableId(relation.getChildTableId());
					subtableList.add(eformTable);
				}
				//验证
				Map unique = unique(ct, request,id,langcode,subtableList,subTableMap,formInfoId);
				if((boolean)unique.get("flag")){
					//获取主子表数据
					dataMap = getDataEntityList(ct,tableDataMap,entity,subtableList,subTableMap,langcode,OpType.update,formInfoId);
				}else{
					return JsonHelper.getInstance().writeValueAsString(new AjaxVO(false, (String)unique.get("msg"), ""));
				}
			}else{
				Map unique = unique(ct, request,id,formInfoId);
				if((boolean)unique.get("flag")){
					//获取主子表数据
					dataMap = getDataEntityList(ct,tableDataMap,entity,null,null,langcode,OpType.update,formInfoId);
				}else{
					return JsonHelper.getInstance().writeValueAsString(new AjaxVO(false, (String)unique.get("msg"), ""));
				}
			}
			LogBase logBase = new LogBase(SessionHelper.getApplicationId(), SessionHelper.getLoginSysUserId(request),
					SessionHelper.getSecurityUser(request).getUser().getName(),request.getSession().getAttribute("CURRENT_ORG_IDENTITY").toString(), SessionHelper.getClientIp(request));
			//执行更新语句
			service.updateAllTableData(logBase, dataMap, id, SessionHelper.getCurrentOrgIdentity());
		} catch (Exception e) {
			e.printStackTrace();
			return JsonHelper.getInstance().writeValueAsString(new AjaxVO(false, e.getMessage(), ""));
		}
		// Success carries the edited row's id back to the page.
		return JsonHelper.getInstance().writeValueAsString(new AjaxVO(true, "", id));
	}
	/**
	 * 
	 * @MethodName insertBpm   
	 * @Description 
	 * 功能描述：插入一条数据并且同时启动工作流
	 * @param request
	 * @param tableId
	 * @param formInfoId
	 * @return
	 * @throws Exception
	 * @return String
	 * @throws 
	 */
	@ResponseBody
	@RequestMapping(value = "/addbpm", method = RequestMethod.POST, produces = "text/html;charset=UTF-8")
	public String insertBpm(HttpServletRequest request,String tableId,String formInfoId
			,@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
		String comId = request.getParameter("comId");
		//数据拼装
		TableDataEntity dataMap = new TableDataEntity();
		Map tableDataMap = request.getParameterMap(); // 主表数据
		// defineId and formcode fall back to empty strings when absent and go straight to the
		// process start below.
		String defineId = ServletRequestUtils.getStringParameter(request, "defineId","");
		String formcode =  ServletRequestUtils.getStringParameter(request, "formcode","");
		StartResultBean startResultBean = null;
		if (tableDataMap != null) {
			tableDataMap = EformCommonUtils.mapConvert(tableDataMap);
		}
		try {
			DbTable ct = fcUtils.getTableBytableName(tableId);
			String subTable = request.getParameter("subTableData");
			if (!StringUtils.isEmpty(subTable) && subTable != null) {
				Map subTableMap = JsonHelper.getInstance().readValue(subTable,Map.class);
				//子表关联关系 包含重复次数字段
				EformTableRelation para = new EformTableRelation();
				para.setParentTableId(ct.getId());
				para.setTargetId(fcUtils.getRestEformTabForm(formInfoId).getId());
				List<EformTableRelation> eformTableRelation = getEformTableRelation(para);
				//关联子表
				List<DbTable> subtableList = new ArrayList<DbTable>();
				for (EformTableRelation relation : eformTableRelation) {
					DbTable eformTable = fcUtils.getTablesBytableId(relation.getChildTableId());
					subtableList.add(eformTable);
				}
				//验证
				Map unique = unique(ct, request,null,langcode,subtableList,subTableMap,formInfoId);
				if((boolean)unique.get("flag")){
					//获取主子表数据
					dataMap = getDataEntityList(ct,tableDataMap,null,subtableList,subTableMap,langcode,OpType.insert,formInfoId);
				}else{
					return JsonHelper.getInstance().writeValueAsString(new AjaxVO(false, (String)unique.get("msg"), ""));
				}
			}else{
				Map unique = unique(ct, request,null,formInfoId);
				if((boolean)unique.get("flag")){
					//获取主子表数据
					dataMap = getDataEntityList(ct,tableDataMap,null,null,null,langcode,OpType.insert,formInfoId);
				}else{
					return JsonHelper.getInstance().writeValueAsString(new AjaxVO(false, (String)unique.get("msg"), ""));
				}
			}
			LogBase logBase = new LogBase(SessionHelper.getApplicationId(), SessionHelper.getLoginSysUserId(request),
					SessionHelper.getSecurityUser(request).getUser().getName(),request.getSession().getAttribute("CURRENT_ORG_IDENTITY").toString(), SessionHelper.getClientIp(request));
			//插入数据并启动流程
			service.insertAllTableData(logBase, dataMap, comId, SessionHelper.getCurrentOrgIdentity());
			// Only non-empty request values of the form's columns become variables, and "id" is
			// added so the process knows its business row.
			Map<String, Object> variables = getBpmVariablesByColumns(ct.getId(), request,formInfoId);
			variables.put("id", comId);
			// The process is started for the logged-in user and current department; an exception
			// here is caught below and reported as a failure after the insert has already run.
			String processInstanceId = bpmOperateService.startProcessInstanceById(defineId, formcode, SessionHelper.getLoginSysUserId(request), SessionHelper.getCurrentDeptId(request), variables);
			startResultBean = businessService.getStartResultBean(processInstanceId, comId, SessionHelper.getLoginSysUserId(request));
		} catch (Exception e) {
			e.printStackTrace();
			return JsonHelper.getInstance().writeValueAsString(new AjaxVO(false, e.getMessage(), ""));
		}
		// Success returns comId together with the start result from businessService.
		return JsonHelper.getInstance().writeValueAsString(new AjaxVO(true, "", comId, startResultBean));
	}
	/**
	 * 
	 * @MethodName detailBpm   
	 * @Description 同时修改工作流的参数和myfield的参数
	 * @param request
	 * @param version
	 * @param id
	 * @param tableId
	 * @param pdId
	 * @param formInfoId
	 * @return
	 * @throws Exception
	 * @return String
	 * @throws 
	 */
	@ResponseBody
	@RequestMapping(value = "/bpm", method = RequestMethod.POST)
	public String detailBpm(HttpServletRequest request, String version, String id, String tableId,
                            String pdId ,String formInfoId
			,@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
		try {
			// The table is resolved by name, as in insert and insertBpm.
			DbTable ct = fcUtils.getTableBytableName(tableId);
			TableDataEntity dataMap = new TableDataEntity();
			Map tableDataMap = request.getParameterMap(); // 主表数据
			if (tableDataMap != null) {
				tableDataMap = EformCommonUtils.mapConvert(tableDataMap);
			}
			String subTable = request.getParameter("subTableData");
			// The stored row is read before the update so the log content can compare old and new
			// values.
			Map<String, Object> entity = service.get(ct.getTableName(), id);
			if (!StringUtils.isEmpty(subTable) && subTable != null) {
				Map subTableMap = JsonHelper.getInstance().readValue(subTable,Map.class);
				//子表关联关系 包含重复次数字段
				EformTableRelation para = new EformTableRelation();
				para.setParentTableId(ct.getId());
				para.setTargetId(fcUtils.getRestEformTabForm(formInfoId).getId());
				List<EformTableRelation> eformTableRelation = getEformTableRelation(para);
				//关联子表
				List<DbTable> subtableList = new ArrayList<DbTable>();
				for (EformTableRelation relation : eformTableRelation) {
					DbTable eformTable = fcUtils.getTablesBytableId(relation.getChildTableId());
					subtableList.add(eformTable);
				}
				//验证
				Map unique = unique(ct, request,id,langcode,subtableList,subTableMap,formInfoId);
				if((boolean)unique.get("flag")){
					dataMap = getDataEntityList(ct,tableDataMap,entity,subtableList,subTableMap,langcode,OpType.update,formInfoId);
				}else{
					return JsonHelper.getInstance().writeValueAsString(new AjaxVO(false, (String)unique.get("msg"), ""));
				}
			}else{
				Map unique = unique(ct, request,id,formInfoId);
				if((boolean)unique.get("flag")){
					dataMap = getDataEntityList(ct,tableDataMap,entity,null,null,langcode,OpType.update,formInfoId);
				}else{
					return JsonHelper.getInstance().writeValueAsString(new AjaxVO(false, (String)unique.get("msg"), ""));
				}
			}
			LogBase logBase = new LogBase(SessionHelper.getApplicationId(), SessionHelper.getLoginSysUserId(request),
					SessionHelper.getSecurityUser(request).getUser().getName(),request.getSession().getAttribute("CURRENT_ORG_IDENTITY").toString(), SessionHelper.getClientIp(request));
			// The update runs before the process lookup, so the row is saved even when the form
			// has no process instance.
			service.updateAllTableData(logBase, dataMap, id, SessionHelper.getCurrentOrgIdentity());
			//存在关联的流程实例时，同步更新流程变量
			String executionId = bpmOperateService.getInstanceIdByFormid(id);
			// Only a row with a non-empty process instance id has its variables rewritten; rows
			// that were never started are saved without touching the engine.
			if(executionId!=null && !"".equals(executionId)){
				//获取流程变量参数项
				Map<String, Object> variables = getBpmVariablesByColumns(ct.getId(), request,formInfoId);
				//流程变量和业务变量
				processEngine.getExecutionService().setVariables(executionId, variables);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return JsonHelper.getInstance().writeValueAsString(new AjaxVO(false, e.getMessage(), ""));
		}
		return JsonHelper.getInstance().writeValueAsString(new AjaxVO(true, "", id));
	}
	/**
	 * 
	 * @MethodName getAutoCode   
	 * @Description 获取流水号
	 * @param request
	 * @param url
	 * @return
	 * @return ModelAndView
	 * @throws 
	 */
	@ResponseBody
	@RequestMapping(value = "/getAutoCode", method = RequestMethod.POST)
	public ModelAndView getAutoCode(HttpServletRequest request,String url){
		// getAutoCode returns the value from the REST call as "code" in the model.
		ModelAndView mv = new ModelAndView();
		// Only a code source on this module's REST host is called.
		mv.addObject("code", url != null && url.startsWith(RestClientConfig.getRestHost("eform") + "/") ? getAutoCodeValue(url) : null);
		return mv;
	}

	/**
	 * 
	 * @MethodName getMarcoValue   
	 * @Description 宏控件的值：宏表达式 marco 中的宏替换为其值
	 * @param marcoType
	 * @param marco
	 * @return String
	 */
	@ResponseBody
	@RequestMapping(value = "/getMarcoValue", method = RequestMethod.POST, produces = "text/html;charset=UTF-8")
	public String getMarcoValue(HttpServletRequest request, String marcoType, String marco) {
		// The whole expression is handed to EformMarcoService, which replaces its macros and
		// returns the resulting text.
		return marcoService.getMarcoReturnByString(marco);
	}
	/**
	 * 
	 * @MethodName toPrint   
	 * @Description 打印页面：发布时写出的打印页面，显示记录 id
	 * @param formInfoId
	 * @param id
	 * @return ModelAndView
	 */
	@RequestMapping(value = "/toPrint", method = RequestMethod.GET)
	public ModelAndView toPrint(HttpServletRequest request, String formInfoId, String id) throws Exception {
		// Same page as toDetail: the published page with the Print suffix for row id.
		return toPublishedPage(request, formInfoId, id, "Print");
	}
	/**
	 * 
	 * @MethodName getSubList   
	 * @Description 获取子表数据
	 * @param request
	 * @param subTableName
	 * @param comId
	 * @return
	 * @throws Exception
	 * @return String
	 * @throws 
	 */
	@ResponseBody
	@RequestMapping(value = "/getSubList", method = { RequestMethod.GET,RequestMethod.POST })
	public String getSubList(HttpServletRequest request,String subTableName, String comId) throws Exception {
		ObjectMapper objectmapper = new ObjectMapper();
		List<DbParameterVO> param = new ArrayList<DbParameterVO>();
		
		// 分析数据权限
		String sqlPermission = permissionAPI.analyzePermissionSql("t1", "eform_data_" + subTableName, request.getSession().getAttribute("CURRENT_ORG_IDENTITY").toString());	
		
		QueryReqBean<List<DbParameterVO>> queryReqBean = new QueryReqBean<List<DbParameterVO>>();
		PageParameter pageParameter = null;
		queryReqBean.setPageParameter(pageParameter);
		// An empty comId is replaced by the text "NULL", so the foreign-key condition compares
		// against that literal string rather than an empty value.
		if(StringUtils.isEmpty(comId)){
			comId="NULL";
		}
		// First condition: rows whose FK_SUB_COL_ID equals the parent row id.
		DbParameterVO d1 = new DbParameterVO();
		d1.setColName("FK_SUB_COL_ID");
		d1.setColType("VARCHAR");
		d1.setOpt("=");
		d1.setValue(comId);
		d1.setPre("");
		d1.setSuf("");
		param.add(d1);
		// Second condition: rows of the current organization only.
		DbParameterVO d = new DbParameterVO();
		d.setColName("ORG_IDENTITY");
		d.setColType("VARCHAR");
		d.setOpt("=");
		d.setValue(SessionHelper.getCurrentOrgIdentity(request));
		d.setPre("");
		d.setSuf("");
		param.add(d);
		queryReqBean.setSearchParams(param);
		QueryRespBean<Map<String, Object>> result = null;
		// The page parameter stays null, so only the two conditions and the permission SQL shape
		// the search.
		result = service.searchByPage(subTableName, queryReqBean,sqlPermission);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		objectmapper.setDateFormat(sdf);
		// Only the inner row list is serialized, with dates as "yyyy-MM-dd HH:mm:ss" text; the
		// paging wrapper is dropped.
		return objectmapper.writeValueAsString(result.getResult().getResult());
	}
	/**
	 * 
	 * @MethodName ClobToString   
	 * @Description ClobToString
	 * @param clob
	 * @return
	 * @return String
	 * @throws 
	 */
	public String ClobToString(Clob clob) {
		// Reads the CLOB line by line and joins the lines; read errors are printed and end or skip
		// reading instead of being thrown.
		String reString = "";
		Reader is = null;
		try {
			is = clob.getCharacterStream();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(is);
		String s = null;
		try {
			s = br.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		// Lines are appended without separators, so a CLOB holding "a" and "b" on two lines
		// becomes "ab".
		while (s != null) {
			sb.append(s);
			try {
				s = br.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		reString = sb.toString();
		return reString;
	}
	/**
	 * 
	 * @MethodName getUserDeptResult   
	 * @Description 获取用于回显的数据，将用户、部门ID转换为名称
	 * @param temp
	 * @param tableId
	 * @param formInfoId
	 * @return
	 * @throws Exception
	 * @return Map<String,Object>
	 * @throws 
	 */
	public Map<String, Object> getUserDeptResult(Map<String, Object> temp ,String tableId,String formInfoId) throws Exception {
		// Used for DATE columns whose attribute03 is "2", which keep only the day part.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The form's column attributes decide how each stored value is turned into display data;
		// columns without an attribute pass through unchanged.
		List<EformDomAttr> colAttrs = fcUtils.getColAttrByFormId(formInfoId, tableId);
		for (EformDomAttr item : colAttrs) {
			// A dept-box column holds comma-separated department ids, either as a String or as a
			// CLOB.
			if("dept-box".equals(item.getDomType())){
				String deptStr = "";
				String deptIds = null;
				Object obj = temp.get(item.getColName());
				if(obj instanceof Clob){
					deptIds = ClobToString((Clob)obj);
				}else{
					deptIds = (String)temp.get(item.getColName());
				}
				if(deptIds != null){
					String[] s= deptIds.split(",");
					// Each id is looked up in the current language, so "d1,d2" gives
					// "Sales,Finance," before the trailing comma is cut.
					for(int i=0;i<s.length;i++){
						deptStr = deptStr + sysDeptAPI.getSysDeptNameBySysDeptId(s[i], SessionHelper.getCurrentLanguageCode()) + ",";
					}
				}
				// The names go into a companion key, colName plus "Name", and the trailing comma
				// is removed; no ids gives "".
				temp.put(item.getColName()+"Name",deptStr.length()>1?deptStr.substring(0,deptStr.length()-1):"");
				// The id column is put back as a plain String, or "" when null, so a CLOB no
				// longer sits in the map that is serialized to JSON.
				temp.put(item.getColName(),deptIds!=null?deptIds:"");
			}
			// Same conversion as for departments, using user names.
			if("user-box".equals(item.getDomType())){
				String userStr = "";
				String userIds = null;
				Object obj = temp.get(item.getColName());
				if(obj instanceof Clob){
					userIds = ClobToString((Clob)obj);
				}else{
					userIds = (String)temp.get(item.getColName());
				}
				if(userIds != null){
					String[] s= userIds.split(",");
					for(int i=0;i<s.length;i++){
						userStr = userStr + sysUserAPI.getSysUserNameById(s[i]) + ",";
					}
					
				}
				
				temp.put(item.getColName()+"Name",userStr.length()>1?userStr.substring(0,userStr.length()-1):"");
				temp.put(item.getColName(),userIds!=null?userIds:"");
			}
			// attribute03 "1" keeps the Date value, which the caller serializes with date and
			// time; "2" below turns it into "yyyy-MM-dd" text.
			if("DATE".equals(item.getColType()) && item.getAttribute03().equals("1") && temp.get(item.getColName())!=null){
				temp.put(item.getColName(),temp.get(item.getColName()));
			}
			if("DATE".equals(item.getColType()) && item.getAttribute03().equals("2") && temp.get(item.getColName())!=null){
				temp.put(item.getColName(),sdf.format(temp.get(item.getColName())));
			}
			// A checkbox value stored as "a,b" is sent to the page as the array ["a","b"].
			if("checkbox".equals(item.getElementType()) && temp.get(item.getColName())!=null){
				//转化值
				temp.put(item.getColName(), ((String) temp.get(item.getColName())).split(","));
			}
			//处理文本域回显字段
			if("textarea".equals(item.getElementType())){
				// Textarea values are removed from the echo map, so they do not appear in the
				// page's "result" JSON.
				temp.remove(item.getColName());
			}
			//处理blob类型字段
			if("BLOB".equals(item.getColType())){
				// BLOB columns are removed for the same reason.
				temp.remove(item.getColName());
			}
			
			//将创建者和编辑者设置为其用户名
			if("CREATED_BY".equals(item.getColName())||"LAST_UPDATED_BY".equals(item.getColName())){
				String userStr = "";
				String obj = (String) (temp.get(item.getColName()));
				userStr=sysUserAPI.getSysUserNameById(obj);
				temp.put(item.getColName(),userStr!=null?userStr:"");
			}
			
		}
		return temp;
	}
	/**
	 * 
	 * @MethodName getDataEntityList   
	 * @Description 获取数据实体集合
	 * 将请求中的主表数据和子表数据装换为dto
	 * @param maintable  主表
	 * @param tableDataMap 主表的数据
	 * @param oldEntity  主表原来的数据
	 * @param subtableList 子表
	 * @param subTableMap  子表的数据
	 * @param langCode
	 * @param type 操作类型
	 * @param formId
	 * @return
	 * @throws Exception
	 * @return TableDataEntity
	 * @throws 
	 */
	private TableDataEntity getDataEntityList(DbTable maintable, Map tableDataMap, Map<String, Object> oldEntity,
			List<DbTable> subtableList, Map subTableMap, String langCode,OpType type,String formId) throws Exception {
		TableDataEntity mainTable = new TableDataEntity();
		List<EformDomAttr> attrList = new ArrayList<EformDomAttr>();
		//获取所有的字段
		attrList = fcUtils.getColAttrByFormId(formId,maintable.getId());
		//将请求数据转换为数据实体
		EformCommonUtils.transEntity(attrList, tableDataMap, mainTable);
		// Log content compares the new fields with oldEntity, which is null on insert and the
		// stored row on update.
		mainTable.setLogContent(EformCommonUtils.getLogContent(attrList, mainTable.getFields(), oldEntity, type));
		// Only custom buttons passed "Y" are attached, and a null result becomes an empty list so
		// the entity always carries a list.
		List<EformCustomButton> eformCustomButtons = buttonUtil.getCustomButton(maintable.getId(),"Y");
		mainTable.setTableName(maintable.getTableName());
		mainTable.setTableTitle(maintable.getTableComments());
		if (eformCustomButtons == null) {
			eformCustomButtons = new ArrayList<EformCustomButton>();
		}
		mainTable.setButton(eformCustomButtons);
		//获取子表的数据
		if (subTableMap != null) {
			// subtableList is only read when subTableMap is non-null, and every caller passes both
			// or neither.
			for (DbTable table : subtableList) {
				String subTableName = table.getTableName();
				List<Map<String, Object>> mapList = (List<Map<String, Object>>) subTableMap.get(subTableName);
				// A child table with no entry in subTableMap is skipped, so its stored rows are
				// not part of this save.
				if (mapList == null) {
					continue;
				}
				// Each child row becomes its own TableDataEntity added to the main entity, so
				// three rows of one child table give three sub entities.
				for (Map map : mapList) {
					TableDataEntity sub = new TableDataEntity();
					List<EformDomAttr> attrSubList = fcUtils.getColAttrByFormId(formId,table.getId());
					//将请求数据转换为数据实体
					EformCommonUtils.transEntity(attrSubList, map, sub);
					Map<String, FieldDataEntity> subFields = sub.getFields();
					List<EformCustomButton> subButtons = buttonUtil.getCustomButton(table.getId(),"Y");
					String logcontent="";
					//获取原有数据map<String, Object> 
					if(sub.getFields().containsKey("ID")){
						Map<String, Object> entity = service.get(subTableName, (String) subFields.get("ID").getData());
						logcontent = EformCommonUtils.getLogContent(attrSubList, subFields, entity, OpType.update);
					}else{
						logcontent = EformCommonUtils.getLogContent(attrSubList, subFields, null, OpType.insert);
					}
					sub.setLogContent(logcontent);
					sub.setTableName(subTableName);
					sub.setButton(subButtons);
					sub.setTableTitle(table.getTableComments());
					mainTable.addSubData(sub);
				}
			}
		}
		return mainTable;
	}
	/**
	 * 
	 * @MethodName getBpmVariablesByColumns   
	 * @Description 获取myfield 的数据
	 * @param tableId
	 * @param request
	 * @param formId
	 * @return
	 * @throws Exception
	 * @return Map<String,Object>
	 * @throws 
	 */
	private Map<String, Object> getBpmVariablesByColumns(String tableId, HttpServletRequest request,String formId)
			throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Object> param = new HashMap<String, Object>();
		List<EformDomAttr> attrList = fcUtils.getColAttrByFormId(formId, tableId);
		for (EformDomAttr item : attrList) {
			// Absent or empty parameters give no variable at all, so a blank field never
			// overwrites an existing process variable in detailBpm.
			if (request.getParameter(item.getColName()) != null
					&& !"".equals(request.getParameter(item.getColName()))) {
				// Multi-valued checkbox text is joined with commas, so values a and b become
				// "a,b"; other text is taken as sent.
				if ("VARCHAR2".equals(item.getColType())) {
					if("checkbox".equals(item.getElementType())){
						param.put(item.getColName(), ArrayToString(request.getParameterValues(item.getColName())));
					}else{
						param.put(item.getColName(), request.getParameter(item.getColName()));
					}
				}
				// NUMBER values stay as the request's String rather than being parsed.
				if ("NUMBER".equals(item.getColType())) {
					param.put(item.getColName(), request.getParameter(item.getColName()));
				}
				// Dates are parsed with time for attribute03 "1" and as a day for "2"; text that
				// does not parse throws ParseException up to the handler's catch.
				if ("DATE".equals(item.getColType()) && item.getAttribute03().equals("1")) {
					param.put(item.getColName(), sdf.parse(request.getParameter(item.getColName())));
				}
				if ("DATE".equals(item.getColType()) && item.getAttribute03().equals("2")) {
					param.put(item.getColName(), sdfdate.parse(request.getParameter(item.getColName())));
				}
			}
		}
		// Column types other than VARCHAR2, NUMBER and DATE are not copied into the variables.
		return param;
	}
	/**
	 * 
	 * @MethodName ArrayToString   
	 * @Description 将数组拼接为逗号分隔的字符串
	 * @param s
	 * @return
	 * @return String
	 * @throws 
	 */
	public String ArrayToString(String[] s) {
		String result = "";
		// {"a","b","c"} gives "a,b,c"; an empty array gives "".
		for (int i = 0; i < s.length; i++) {
			result = result + s[i] +",";
		}
		if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * 
	 * @MethodName setSysPropertiesNew   
	 * @Description 设置系统的属性
	 * @param param
	 * @param type
	 * @return void
	 * @throws 
	 */
	public void setSysPropertiesNew(Map<String, Object> param, OpType type) {
		// The session comes from Redis under the id from the cookie holder, and stays an empty map
		// when no id is present.
		String sessionId = ContextCommonHolder.getCookeMid();
		Map session =  new HashMap();
		if(StringUtils.hasText(sessionId)){
			session = RedisSessionService.getInstance().getSessionById(sessionId);
		}
	    // 用户
	    String userId = "";
	    String userIp = "";
	    if(session.get("userId") == null){
	    	userId = "1";
	    }else{
	    	userId = session.get("userId").toString();
	    }
	    //IP
	    if(session.get("CURRENT_IP") == null){
	    	userIp = "127.0.0.1";
	    }else{
	    	userIp = session.get("CURRENT_IP").toString();
	    }
				
		// An insert stamps creator, creation and update dates, updater, IP and VERSION 0; an
		// update stamps only the last-update fields.
		switch (type) {
		case insert:
			param.put("CREATED_BY", userId);
			param.put("CREATION_DATE", new Date());
			param.put("LAST_UPDATE_DATE", new Date());
			param.put("LAST_UPDATED_BY", userId);
			param.put("LAST_UPDATE_IP", userIp);
			param.put("VERSION", 0L);
			break;
		case update:
			param.put("LAST_UPDATE_DATE", new Date());
			param.put("LAST_UPDATED_BY", userId);
			param.put("LAST_UPDATE_IP", userIp);
			break;
		}
	}
	/**
	 * 
	 * @MethodName setSysProperties   
	 * @Description 设置系统的属性，值按类型包装为map
	 * @param param
	 * @param type
	 * @return void
	 * @throws 
	 */
	public void setSysProperties(Map<String, Object> param, OpType type) {
		// Reads the user and IP the same way as setSysPropertiesNew, with the same fallbacks.
		String sessionId = ContextCommonHolder.getCookeMid();
		Map session =  new HashMap();
		if(StringUtils.hasText(sessionId)){
			session = RedisSessionService.getInstance().getSessionById(sessionId);
		}
	    // 用户
	    String userId = "";
	    String userIp = "";
	    if(session.get("userId") == null){
	    	userId = "1";
	    }else{
	    	userId = session.get("userId").toString();
	    }
	    //IP
	    if(session.get("CURRENT_IP") == null){
	    	userIp = "127.0.0.1";
	    }else{
	    	userIp = session.get("CURRENT_IP").toString();
	    }
		        
		// Each value is wrapped in a one-entry map keyed by its SQL type name, e.g. CREATED_BY
		// becomes {"VARCHAR": userId} and VERSION becomes {"DECIMAL": 0}.
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("VARCHAR", userId);
		// The one date map is shared by CREATION_DATE and LAST_UPDATE_DATE, so on insert both hold
		// the same instant.
		Map<String, Object> date = new HashMap<String, Object>();
		date.put("TIMESTAMP", new Date());
		Map<String, Object> ip = new HashMap<String, Object>();
		ip.put("VARCHAR", userIp);
		Map<String, Object> version = new HashMap<String, Object>();
		version.put("DECIMAL", 0L);
		//判断操作类型
		switch (type) {
		case insert:
			param.put("CREATED_BY", user);
			param.put("CREATION_DATE", date);
			param.put("LAST_UPDATE_DATE", date);
			param.put("LAST_UPDATED_BY", user);
			param.put("LAST_UPDATE_IP", ip);
			param.put("VERSION", version);
			break;
		case update:
			param.put("LAST_UPDATE_DATE", date);
			param.put("LAST_UPDATED_BY", user);
			param.put("LAST_UPDATE_IP", ip);
			break;
		}
	}
	/**
	 * 
	 * @MethodName unique   
	 * @Description 验证
	 * @param table 
	 * @param request
	 * @param id
	 * @param formId
	 * @return
	 * @throws Exception
	 * @return Map
	 * @throws 
	 */
	public Map unique(DbTable table,HttpServletRequest request,String id,String formId) throws Exception {
		Map result = new HashMap();
		boolean flag = true;
		String msg = "";
		List<EformDomAttr> colAttrs = fcUtils.getColAttrByFormId(formId, table.getId());
		for (EformDomAttr item : colAttrs) {
			// A column is checked only when its request value is non-empty, its type is VARCHAR2,
			// its element is a text box, it is marked unique with "Y" and it has no rule name.
			if(request.getParameter(item.getColName())!=null && 
					!"".equals(request.getParameter(item.getColName())) && 
					"VARCHAR2".equals(item.getColType()) && 
					"text".equals(item.getElementType())
					&& "Y".equals(item.getColIsUnique()) && (
							"".equals(item.getColRuleName()) || item.getColRuleName()==null)	){
				//验证
				String value = request.getParameter(item.getColName());
				// The row id goes to the count query; insert callers pass null and update callers
				// pass the edited row's id.
				int count = service.unique(table.getTableName(), item.getColName(), value, id);
				// Checking continues after a duplicate, so two duplicate columns give two messages
				// joined by <br> and the flag stays false.
				if(count>0){
					msg = msg + "【"+item.getColLabel()+"】数据已经存在!<br>";
					flag = false;
				}
			}
		}
		// Callers read "flag" as a boolean and "msg" as the text shown to the user.
		result.put("flag", flag);
		result.put("msg", msg);
		return result;
	}
	/**
	 * 
	 * @MethodName unique   
	 * @Description unique方法的重载，有主子表的验证
	 * @param table  主表
	 * @param request 
	 * @param id
	 * @param langCode
	 * @param subTableList 子表
	 * @param subTableMap
	 * @param formId
	 * @return
	 * @throws Exception
	 * @return Map
	 * @throws 
	 */
	public Map unique(DbTable table,HttpServletRequest request,String id,String langCode,
			List<DbTable> subTableList, Map subTableMap,String formId) throws Exception {
		Map result = new HashMap();
		boolean flag = true;
		String msg = "";
		// The main table is checked with the same rules as the four-argument version before the
		// child rows are checked.
		List<EformDomAttr> attrs = fcUtils.getColAttrByFormId(formId, table.getId());
		for (EformDomAttr item : attrs) {
			if(request.getParameter(item.getColName())!=null && 
					!"".equals(request.getParameter(item.getColName())) && 
					"VARCHAR2".equals(item.getColType()) && 
					"text".equals(item.getElementType())
					&& "Y".equals(item.getColIsUnique()) && (
							"".equals(item.getColRuleName()) || item.getColRuleName()==null)	){
				//验证
				String value = request.getParameter(item.getColName());
				int count = service.unique(table.getTableName(), item.getColName(), value, id);
				if(count>0){
					msg = msg + "【"+item.getColLabel()+"】数据已经存在!<br>";
					flag = false;
				}
			}
		}
		// Child rows are read from subTableMap by table name; tables without an entry are skipped.
		for (DbTable ct : subTableList) {
			String subTableName = ct.getTableName();
			List<Map<String, Object>> mapList = (List<Map<String, Object>>) subTableMap.get(subTableName);
			if (mapList == null) {
				continue;
			}
			List<EformDomAttr> colAttrs = fcUtils.getColAttrByFormId(formId, ct.getId());
			for( Map map : mapList ){
				for (EformDomAttr item : colAttrs) {
					// The same column rules apply, but the value comes from the child row map,
					// which must contain the column key.
					if(map.containsKey(item.getColName()) && map.get(item.getColName())!=null && 
							!"".equals(map.get(item.getColName())) && 
							"VARCHAR2".equals(item.getColType()) && 
							"text".equals(item.getElementType())
							&& "Y".equals(item.getColIsUnique()) && (
									"".equals(item.getColRuleName()) || item.getColRuleName()==null)	){
						//验证
						String value = (String) map.get(item.getColName());
						// Each child row passes its own ID, so a new child row without one is
						// counted against every stored row.
						int count = service.unique(subTableName, item.getColName(), value, (String) map.get("ID"));
						if(count>0){
							// Child duplicates name the child table in the message, so one message
							// can cover main and child tables together.
							msg = msg + "子表【" + subTableName + "】中【"+item.getColLabel()+"】数据已经存在!<br>";
							flag = false;
						}
					}
				}
			}
		}
		result.put("flag", flag);
		result.put("msg", msg);
		return result;
	}
	/**
	 * 
	 * @MethodName getCustomValue   
	 * @Description 获取自定义list-view的值
	 * 	判断数据显示的方式  
	 * (1) 0：不自定义，显示数据库中存放的值； 
	 * (2) 1：根据数据字典编码自定义显示值； 
	 * (3) 2：Rest服务自定义显示值；
	 * (4) 3：脚本自定义显示值；
	 * @param apiurl
	 * @param id
	 * @return
	 * @return String
	 * @throws 
	 */
	public String getCustomValue(String apiurl, String id) {
		// The literal "{value}" is replaced by id, so ".../dict/{value}" with id 7 calls
		// ".../dict/7".
		apiurl = apiurl.replace("{value}", id);
		ResponseMsg<String> responseMsg = RestClient.doGet(apiurl, new GenericType<ResponseMsg<String>>() {
		});
		// A non-200 return code is only logged; the response body is returned either way.
		if (responseMsg.getRetCode().equals("200")) {
			logger.debug("调用rest服务成功：" + apiurl);
		} else {
			logger.info("调用rest服务出错：:" + apiurl + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
		}
		return responseMsg.getResponseBody();
	}
	/**
	 * 
	 * @MethodName getAutoCodeValue   
	 * @Description 获取json报文事的值
	 * @param apiurl
	 * @return
	 * @return String
	 * @throws 
	 */
	public String getAutoCodeValue(String apiurl) {
		// Same call pattern as getCustomValue, without placeholder substitution; getAutoCode
		// passes only URLs on the eform REST host.
		ResponseMsg<String> responseMsg = RestClient.doGet(apiurl, new GenericType<ResponseMsg<String>>() {
		});
		if (responseMsg.getRetCode().equals("200")) {
			logger.debug("调用rest服务成功：" + apiurl);
		} else {
			logger.info("调用rest服务出错：:" + apiurl + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
		}
		return responseMsg.getResponseBody();
	}
	private List<EformTableRelation> getEformTableRelation(EformTableRelation para){
		// Posts the filter to the eform module's relation list endpoint; the body is returned
		// whatever the return code, and the save handlers loop over it directly, so a null body
		// fails there with NullPointerException.
		String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/tablerelation/list/v1";
		ResponseMsg<List<EformTableRelation>> responseMsg =  RestClient.doPost(url, para, new GenericType<ResponseMsg<List<EformTableRelation>>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			logger.debug("调用rest服务成功：" + url);
		} else {
			logger.info("调用rest服务出错：:" + url + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
		}
		return responseMsg.getResponseBody();
	}

	/**
	 * 视图中树 treeid 的节点：展开节点 id 时为它的下级；否则为上级为 rootid 的节点及其下级，共 level 层
	 */
	@ResponseBody
	@RequestMapping(value = "/gettree/{level}", produces = "application/json;charset=UTF-8")
	public String gettree(HttpServletRequest request, @PathVariable int level, String viewid, String treeid, String rootid, String id) throws Exception {
		// The tree component's attributes name the columns used below: dbid for the table id, pid
		// for the parent column, nodeid and nodename for a node's id and label.
		Element tree = dataOptions.getComponent(viewid, null, treeid);
		String tableName = fcUtils.getTablesBytableId(tree.attributeValue("dbid")).getTableName();
		// Without id the tree loads from rootid down level layers; with id it loads only that
		// node's direct children, one layer.
		return dataOptions.toJson(treeNodes(request, tree, tableName, StringUtils.isEmpty(id) ? rootid : id, StringUtils.isEmpty(id) ? level : 1));
	}

	/**
	 * 视图中树 treeid 里名称含有 searchParm 的节点
	 */
	@ResponseBody
	@RequestMapping(value = "/searchTree", produces = "application/json;charset=UTF-8")
	public String searchTree(HttpServletRequest request, String searchParm, String viewid, String treeid) throws Exception {
		Element tree = dataOptions.getComponent(viewid, null, treeid);
		// Row ordering for the tree is applied through dataOptions before the search runs.
		dataOptions.orderRows(tree, request);
		QueryReqBean<List<DbParameterVO>> queryReqBean = new QueryReqBean<List<DbParameterVO>>();
		// The prefix and suffix wrap the search text in concat('%', …, '%'), so a node matches
		// when its name contains searchParm anywhere.
		queryReqBean.setSearchParams(Collections.singletonList(
				BpmsEformDataOptionsController.condition(tree.attributeValue("nodename"), "like", "concat('%',", searchParm, ",'%')")));
		List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : service.searchByPage(fcUtils.getTablesBytableId(tree.attributeValue("dbid")).getTableName(), queryReqBean).getResult()) {
			Map<String, Object> node = treeNode(tree, row);
			// Search results come back flat, without children or state, and are marked with type
			// "search".
			node.put("type", "search");
			nodes.add(node);
		}
		return dataOptions.toJson(nodes);
	}

	/**
	 * 上级为 parentId 的节点（按树的排序），共 levels 层：取了下级的节点带下级（children）并展开，没取的有下级时待展开时取（state 为 closed）
	 */
	private List<Map<String, Object>> treeNodes(HttpServletRequest request, Element tree, String tableName, String parentId, int levels) {
		String pid = tree.attributeValue("pid");
		List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
		dataOptions.orderRows(tree, request);
		// Every row whose parent column equals parentId is a node at this level.
		for (Map<String, Object> row : service.selectList(tableName, Collections.<String, Object>singletonMap(pid, parentId))) {
			Map<String, Object> node = treeNode(tree, row);
			// Recursion stops when levels reaches 1; e.g. levels 2 loads each node's children but
			// not their children.
			List<Map<String, Object>> children = levels > 1 ? treeNodes(request, tree, tableName, (String) node.get("id"), levels - 1) : null;
			// When children were loaded, a node is a parent only if the list is non-empty;
			// otherwise one extra query per node checks whether any child exists.
			boolean isParent = children != null ? !children.isEmpty()
					: !service.selectList(tableName, Collections.<String, Object>singletonMap(pid, node.get("id"))).isEmpty();
			node.put("isParent", isParent);
			// A node is shown open only when its children were loaded; a parent whose children
			// were not loaded gets state "closed" so the client fetches them on expand.
			node.put("open", isParent && children != null);
			node.put("state", isParent && children == null ? "closed" : "open");
			if (isParent && children != null) {
				node.put("children", children);
			}
			nodes.add(node);
		}
		return nodes;
	}

	/**
	 * 树节点：id、text、parentId 取自树的 nodeid、nodename、pid 字段，attributes 为行
	 */
	private Map<String, Object> treeNode(Element tree, Map<String, Object> row) {
		Map<String, Object> node = new HashMap<String, Object>();
		// The id is always a String via String.valueOf, so a numeric key 5 becomes "5" and a
		// missing one becomes "null", and the recursion in treeNodes casts it back to String.
		node.put("id", String.valueOf(row.get(tree.attributeValue("nodeid"))));
		node.put("text", row.get(tree.attributeValue("nodename")));
		node.put("parentId", row.get(tree.attributeValue("pid")));
		node.put("attributes", row);
		return node;
	}

	/**
	 * 发布的表单页面：新增（id 为空，外键 fkcol、树的上级字段 parentNodeId 取页面传来的值），或修改行 id
	 */
	@RequestMapping(value = "/toformJsp", method = RequestMethod.GET)
	public ModelAndView toformJsp(HttpServletRequest request, String formInfoId, String id) throws Exception {
		// An empty page suffix selects the edit page, or the Add page for a new workflow row.
		return toPublishedPage(request, formInfoId, id, "");
	}

	/**
	 * 行 id 的查看页面：发布的表单的打印（只读）页面
	 */
	@RequestMapping(value = "/toDetail", method = RequestMethod.GET)
	public ModelAndView toDetail(HttpServletRequest request, String formInfoId, String id) throws Exception {
		// Viewing uses the same published Print page as toPrint.
		return toPublishedPage(request, formInfoId, id, "Print");
	}

	private ModelAndView toPublishedPage(HttpServletRequest request, String formInfoId, String id, String page) throws Exception {
		ModelAndView mv = new ModelAndView();
		EformFormInfo formInfo = fcUtils.getFormInfoByFormId(formInfoId);
		EformTabForm eformTabForm = fcUtils.getRestEformTabForm(formInfoId);
		// A form without a tab form gets the error view.
		if (eformTabForm == null) {
			mv.setViewName("avicit/platform6/eform/formlayout/formlayoutFormError");
			return mv;
		}
		// Workflow forms use the bpm layout and others the add layout.
		String type = "Y".equals(formInfo.getIsBpm()) ? "bpm-layout" : "add-layout";
		// Only a new workflow row with no page suffix gets "Add"; e.g. a workflow form with no id
		// and "" forwards to bpm-layout<millis>Add.jsp, while "Print" gives
		// bpm-layout<millis>Print.jsp.
		if ("Y".equals(formInfo.getIsBpm()) && StringUtils.isEmpty(id) && page.isEmpty()) {
			page = "Add";
		}
		mv.setViewName("forward:/ixrano/eformmodule/form/" + formInfo.getFormCode() + "/" + formInfo.getCurrentVersion() + "/" + formInfo.getFormStyle()
				+ "/" + type + eformTabForm.getLastUpdateDate().getTime() + page + ".jsp");
		Map<String, Object> temp = new HashMap<String, Object>();
		if (StringUtils.isEmpty(id)) {
			id = ComUtil.getId();
			// Each pair names the parameter holding a column name and the one holding its value,
			// e.g. fkcol=PARENT_ID and fkvalue=9 put {"PARENT_ID":"9"} into the new row's data.
			for (String[] preset : new String[][] {{"fkcol", "fkvalue"}, {"parentNodeId", "pNodeIdValue"}}) {
				if (!StringUtils.isEmpty(request.getParameter(preset[0]))) {
					temp.put(request.getParameter(preset[0]), request.getParameter(preset[1]));
				}
			}
		} else {
			// The row is read from the tab form's table and converted for display like the tobpm
			// page.
			DbTable ct = fcUtils.getTablesBytableId(eformTabForm.getTableId());
			temp = getUserDeptResult(service.get(ct.getTableName(), id), ct.getId(), formInfoId);
		}
		mv.addObject("result", dataOptions.toJson(temp));
		mv.addObject("comId", id);
		return mv;
	}

	/**
	 * 删除表 tableName 中的行 ids（逗号分隔），及其子表的行、附件、流程（isbpm 为 Y），删除前后执行事件类 deleteclass；树（type 为 tree）
	 * 的节点连同其下级（上级字段 pid）：{flag:"success", count}，失败时 {flag:"error", error}
	 */
	@ResponseBody
	@RequestMapping(value = "/deleteTableRow", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
	public String deleteTableRow(HttpServletRequest request, String tableName, String isbpm, String ids, String type, String pid, String deleteclass) {
		Map<String, Object> back = new HashMap<String, Object>();
		try {
			// The LogBase comes from the data-options controller's helper rather than being built
			// here.
			LogBase logBase = BpmsEformDataOptionsController.logBase(request);
			EformCustomButton button = null;
			// A deleteclass is wrapped in a bare custom button so that its event class travels
			// with each deletion.
			if (!StringUtils.isEmpty(deleteclass)) {
				button = new EformCustomButton();
				button.setEventClass(deleteclass);
			}
			int count = 0;
			// Counts from every id add up; the first exception ends the loop and the response
			// carries only its message, without a count.
			for (String id : ids.split(",")) {
				// The parent column is used only for tree tables, so other tables delete just the
				// listed rows.
				count += deleteTableRow(tableName, id, "Y".equals(isbpm), "tree".equals(type) ? pid : null, logBase, button);
			}
			back.put("flag", "success");
			back.put("count", count);
		} catch (Exception e) {
			back.put("flag", "error");
			back.put("error", e.getMessage());
		}
		return JsonHelper.getInstance().writeValueAsString(back);
	}

	private int deleteTableRow(String tableName, String id, boolean isbpm, String pid, LogBase logBase, EformCustomButton button) {
		int count = 1;
		// Children are deleted first, depth first, and their counts are added, so a node with two
		// children, one of which has its own child, gives a count of 4.
		if (pid != null) {
			for (Map<String, Object> child : service.selectList(tableName, Collections.<String, Object>singletonMap(pid, id))) {
				count += deleteTableRow(tableName, (String) child.get("ID"), isbpm, pid, logBase, button);
			}
		}
		// The table name is passed for both the form-name and table-name arguments, together with
		// the optional event-class button.
		service.deleteBpms(tableName, tableName, id, logBase, "", button);
		swfUploadService.deleteAttachByFormId(id);
		if (isbpm) {
			// For workflow rows the process instance found for the row id is removed with its
			// related data.
			bpmOperateService.deleteProcessInstanceCascade(bpmOperateService.getInstanceIdByFormid(id));
		}
		return count;
	}

	/**
	 * 为流程表单 formInfoId 的行 comId 发起流程 defineId，行的字段为流程变量：{flag:"sucess", processInstanceId}，失败时
	 * {flag:"error", error}
	 */
	@ResponseBody
	@RequestMapping(value = "/startflowBylist", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
	public String startflowBylist(HttpServletRequest request, String formInfoId, String comId, String defineId) {
		Map<String, Object> back = new HashMap<String, Object>();
		try {
			EformFormInfo formInfo = fcUtils.getFormInfoByFormId(formInfoId);
			// The row is read from the tab form's table; a form without a tab form throws here and
			// is reported as an error.
			DbTable ct = fcUtils.getTablesBytableId(fcUtils.getRestEformTabForm(formInfoId).getTableId());
			// The row is copied so that adding "id" does not change the map returned by
			// service.get; every column of the row becomes a process variable.
			Map<String, Object> variables = new HashMap<String, Object>(service.get(ct.getTableName(), comId));
			variables.put("id", comId);
			// The process starts under the form's code for the logged-in user and current
			// department, and its instance id is returned to the list page.
			back.put("processInstanceId", bpmOperateService.startProcessInstanceById(defineId, formInfo.getFormCode(),
					SessionHelper.getLoginSysUserId(request), SessionHelper.getCurrentDeptId(request), variables));
			back.put("flag", "sucess");
		} catch (Exception e) {
			back.put("flag", "error");
			back.put("error", e.getMessage());
		}
		return JsonHelper.getInstance().writeValueAsString(back);
	}

	/**
	 * 行 id 是否已发起流程：{flag:"2"} 已发起，{flag:"1"} 未发起
	 */
	@ResponseBody
	@RequestMapping(value = "/checkFlowIsCreate", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
	public String checkFlowIsCreate(String id) {
		// A null or empty instance id gives "1"; any instance id gives "2".
		return JsonHelper.getInstance().writeValueAsString(Collections.singletonMap("flag",
				StringUtils.isEmpty(bpmOperateService.getInstanceIdByFormid(id)) ? "1" : "2"));
	}
}
