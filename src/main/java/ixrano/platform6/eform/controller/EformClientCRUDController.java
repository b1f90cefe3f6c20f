/*
 * Serves the runtime pages and JSON endpoints for user-defined forms. It renders add, edit, detail
 * and workflow views from a stored form layout, and inserts, updates, deletes and pages records of
 * the configured table. Each handler first loads the table definition and its column metadata from
 * the form cache, using a version that defaults to the table's attribute08. It then turns request
 * parameters into type-tagged maps such as {"VARCHAR": value} or {"TIMESTAMP": date}, which the
 * executor service writes. Uniqueness checks, audit log text, system columns and workflow
 * variables are built around each write. Image bytes are read from ContextCommonHolder, and
 * session attributes ending in "efromImage_header" are cleared after every save.
 */
package ixrano.platform6.eform.controller;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.syspermissionresource.SysPermissionResourceAPI;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpmclient.bpm.service.BpmOperateService;
import ixrano.platform6.bpmreform.bpmbusiness.service.BusinessService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.dao.DbUtils;
import ixrano.platform6.core.filter.session.RedisSessionService;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.LogBase;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eform.cache.FormCacheUtils;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eform.factory.EformDbFactory;
import ixrano.platform6.eform.factory.EformDbInterface;
import ixrano.platform6.eform.service.IEformDBExecutorService;
import ixrano.platform6.eform.utils.ButtonUtil;
import ixrano.platform6.eform.utils.ColumnsUtil;
import ixrano.platform6.eform.utils.EditorUtils;
import ixrano.platform6.eform.vo.AjaxVO;
import ixrano.platform6.eform.vo.DbParameterVO;
import ixrano.platform6.modules.system.sysfileupload.service.SwfUploadService;

import com.fasterxml.jackson.core.type.TypeReference;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.HtmlUtils;

/**
 * Keeps no per-request state in fields: each handler creates its own ObjectMapper and
 * SimpleDateFormat instances, so no formatter is shared across concurrent requests.
 */
@Controller
@RequestMapping("/eform/cbbCRUDClient")
public class EformClientCRUDController {

	/**
	 * Used by the three REST helpers at the end of the class: successful calls are logged at
	 * debug, failed ones at info together with the return code and error text.
	 */
	private static Logger logger = LoggerFactory.getLogger(EformClientCRUDController.class);

    /**
     * Turns stored user ids into display names for list rows, form results and the CREATED_BY and
     * LAST_UPDATED_BY columns.
     */
    @Autowired
    private SysUserAPI sysUserAPI;

    /**
     * Turns stored department ids into names in the current session language.
     */
    @Autowired
    private SysDeptAPI sysDeptAPI;
    
    /**
     * Supplies cached table definitions and per-version column metadata; almost every handler
     * starts with these lookups.
     */
    @Autowired
    private FormCacheUtils fcUtils;
    
    /**
     * Used only by delete, to drop the attachments tied to each removed record id.
     */
    @Autowired
    private SwfUploadService swfUploadService;
    
    /**
     * Workflow operations: looking up the process instance for a form id, starting a process for a
     * new record, and cascade-deleting an instance.
     */
    @Autowired
    private BpmOperateService bpmOperateService;
    
    /**
     * Pushes changed form values into a running process instance as variables after a workflow
     * update.
     */
    @Autowired
    private BusinessService businessService;

    /**
     * Loads the custom button rule for a table and operation code; the rule is handed to the
     * executor service and also to views as the save button.
     */
    @Autowired
    private ButtonUtil buttonUtil;
    
    /**
     * Converts stored form content into page markup filled with the record's values, for the edit,
     * detail and workflow views.
     */
    @Autowired
    private EditorUtils editorUtils;   

    
    /**
     * Executes the actual reads, writes, uniqueness counts and paged searches against the
     * configured table.
     */
    @Autowired
    private IEformDBExecutorService service;
    /**
     * Produces the data-permission SQL fragment that list passes to the paged search.
     */
    @Autowired
    private SysPermissionResourceAPI permissionAPI;
    

	/**
	 * Renders the blank add form. If the layout service returns no form, the error view is
	 * returned instead. When ptableId is given, the form is embedded under a parent table: the
	 * parent's foreign-key column is hidden and pre-filled, and the parent's insert button is
	 * used.
	 */
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public ModelAndView init_insert(HttpServletRequest request, String version, String subversion, String tableId,
			String ptableId, String fkvalue,
			@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
		
		ModelAndView mv = new ModelAndView();
		
		EformTables ct = fcUtils.getTablesBytableId(tableId);
		// A missing version falls back to the table's attribute08, so the column list and layout
		// below are both fetched for the same version.
		if(version ==null) {
			version = ct.getAttribute08();
		}
		//从后台服务获取信息
		
        List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId,langcode,version);
        
        // The four subsets are taken from the same column list and passed to the view; the
        // filtering rules belong to ColumnsUtil.
        List<EformTabColumns> formColumns = ColumnsUtil.getFormColumns(columns);
        List<EformTabColumns> selectColumns = ColumnsUtil.getSelectColumns(columns);    
        List<EformTabColumns> customColumns = ColumnsUtil.getCustomColumns(columns);
        List<EformTabColumns> autocodeColumns = ColumnsUtil.getAutocodeColumns(columns);
        Map<String,String> autoCode = new HashMap<String,String>();
        // Each autocode column is pre-filled at render time by a GET to the URL stored in
        // colAutocode, so a form with three such columns makes three outbound calls. The result is
        // keyed by column name.
        for(EformTabColumns col:autocodeColumns) {
        	autoCode.put(col.getColName(), getAutoCodeValue(col.getColAutocode()));
        }
      
        mv.addObject("version", version);
        mv.addObject("subversion", subversion);
        mv.addObject("selectColumns", selectColumns);
        mv.addObject("customColumns", customColumns);
        mv.addObject("autocodeColumns", autocodeColumns);
        mv.addObject("table", ct);
        EformTabForm eformTabForm = getRestEformTabForm(tableId, version);
		if(eformTabForm!=null) {
			// The add view receives the raw layout bytes as UTF-8 text, while get, detail and
			// init_bpm render getFormContent through editorUtils.
			byte[] layout = eformTabForm.getFormLayout();		
			String str = new String(layout,"UTF-8");
			
			mv.addObject("layout", str);
			// A parent table id switches to the master-detail add view; the foreign-key column is
			// named by the parent's subColumnName.
			if(ptableId!=null) {
				mv.setViewName("avicit/platform6/eform/formdefine/masterFormlayoutAdd");
				EformTables ptable =fcUtils.getTablesBytableId(ptableId);
				// Removes the foreign-key column from the visible form columns so it is not
				// rendered as an editable field; its value travels in the hidden input built
				// below.
				for(int i=0;i<formColumns.size();i++) {
					if(ptable.getSubColumnName().equals(formColumns.get(i).getColName())) {
						formColumns.remove(i);
					}
				}
				
				// In the embedded case the save button comes from the parent table's insert rule,
				// not from this table's.
				EformCustomButton button = buttonUtil.getCustomButtonByCode(ptableId, EformConstant.ButtonType.insert.getCode(),"Y");
                mv.addObject("saveButton",button);
				
				// The foreign-key value is HTML-escaped because it is written into a double-quoted
				// attribute; for example, a value containing a quote is emitted as an entity and
				// not as a raw quote.
				mv.addObject("fkvalue", "<input type=\"hidden\" name=\""+ptable.getSubColumnName()+"\"  value=\"" + HtmlUtils.htmlEscape(fkvalue) + "\" />");
			}
			else {
				EformCustomButton button = buttonUtil.getCustomButtonByCode(tableId, EformConstant.ButtonType.insert.getCode(),"Y");
                mv.addObject("saveButton",button);
				mv.setViewName("avicit/platform6/eform/formdefine/formlayoutAdd");
			}
			
		      // Initial values for a new record: current department and user for dept and user
		      // rule columns, and the current time or date for date columns.
		      Map<String, Object> temp = new HashMap<String, Object>();
		      temp = getInitUserDeptResult(temp, columns,  request);
		      ObjectMapper objectMapper = new ObjectMapper();
		      // This pattern governs how Date values for attribute03 "1" columns are serialized;
		      // "2" columns are already formatted strings by then.
		      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			  objectMapper.setDateFormat(sdf);
			  
			  // A fresh id that the page posts back as comId; insert and insertBpm use it as the
			  // new row's ID and as part of the image lookup key.
			  mv.addObject("comId", ComUtil.getId());
		      mv.addObject("result", objectMapper.writeValueAsString(temp));
		        
		     
		      mv.addObject("formColumns", formColumns); 
		      mv.addObject("autoCode", autoCode); 
			return mv;
		}
		else {
			// No layout from the REST service means the form cannot be drawn, so only the error
			// view name is set.
			mv.setViewName("avicit/platform6/eform/formlayout/formlayoutFormError");
		}

		    
		return mv;

	}
	
	/**
	 * Saves a new record. The steps run in this order: uniqueness check (with an early return of
	 * the collected messages), typed parameter map, flat entity map and log text, then the ID,
	 * ORG_IDENTITY and system columns, the button rule, and the service insert. The JSON reply is
	 * an AjaxVO with the new id on success.
	 */
	@ResponseBody
	@RequestMapping(value = "/add", method = RequestMethod.POST, produces = "text/html;charset=UTF-8")
	public String insert(HttpServletRequest request,String version, String tableId,
			@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
		
		ObjectMapper objectMapper = new ObjectMapper();
		String comId = request.getParameter("comId");
		EformTables ct = fcUtils.getTablesBytableId(tableId);
				
		List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId,langcode,version);
		
		//判断唯一性规则
    	Map unique = unique(columns, ct.getTableName(), request,null);
    	// unique returns a raw map whose "flag" holds a Boolean; false means at least one unique
    	// column already has the submitted value.
    	if(!(boolean)unique.get("flag")) 	
    		return objectMapper.writeValueAsString(new AjaxVO(false, (String)unique.get("msg"), ""));
		
    	//列绑定
		Map<String, Object> param = getParamByColumns(columns, request, comId);
		// The flat map holds the same submitted values without type tags and is passed to the
		// service next to the typed map.
		Map<String, Object> newParam = getEntityByColumns(columns,  request,comId);
		String logparam = getLogByColumns(columns, request);
		Map<String, Object> subparam = new HashMap<String, Object>();
		// The record id comes from the comId the add page posted, not from a new id created here.
		subparam.put("VARCHAR", comId);
		param.put("ID", subparam);
		
		Map<String, Object> subparam1 = new  HashMap<String, Object>();
		subparam1.put("VARCHAR",SessionHelper.getCurrentOrgIdentity(request));
		param.put("ORG_IDENTITY", subparam1);
		
		// Runs after the request values are bound, so the system columns it writes replace any
		// request field with the same name.
		setSysProperties(param, PlatformConstant.OpType.insert);
		
		//按钮操作规则
		EformCustomButton eformCustomButton = buttonUtil.getCustomButtonByCode(tableId, EformConstant.ButtonType.insert.getCode(),"Y");    	
       	// Requires the CURRENT_ORG_IDENTITY session attribute; if it is absent, toString on null
       	// throws NullPointerException before anything is written.
       	LogBase logBase = new LogBase(SessionHelper.getApplicationId(), SessionHelper.getLoginSysUserId(request), 
       			SessionHelper.getSecurityUser(request).getUser().getName(), request.getSession().getAttribute("CURRENT_ORG_IDENTITY").toString(), SessionHelper.getClientIp(request)); // 记录日志
		String msg = service.insert(ct, param, logBase, logparam,eformCustomButton,newParam);
		
		
		//删除缓存图片
		removeImageSession(request);				
		
		// The service reports success with the string "1"; any other string is passed back to the
		// client as the error message.
		if("1".equals(msg))
			return objectMapper.writeValueAsString(new AjaxVO(true, "", comId));
		else 
			return objectMapper.writeValueAsString(new AjaxVO(false, msg, ""));
	}	
	
	/**
	 * Saves changes to an existing record. When isBpm is present, the parameters come from
	 * getBpmParamByColumns, which skips blank fields. After the update, the submitted values are
	 * also pushed into the record's running process instance.
	 */
	@ResponseBody
	@RequestMapping(value = "/edit", method = RequestMethod.POST, produces = "text/html;charset=UTF-8")
	public String update(HttpServletRequest request,String isBpm,String version, String id, String tableId,
			@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
		ObjectMapper objectMapper = new ObjectMapper();
		
		EformTables ct = fcUtils.getTablesBytableId(tableId);
		
		List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId,langcode,version);
		// The record id is passed so the uniqueness count can tell other rows from the one being
		// edited.
		Map unique = unique(columns, ct.getTableName(), request, id);
    	if(!(boolean)unique.get("flag")) 	
    		return objectMapper.writeValueAsString(new AjaxVO(false, (String)unique.get("msg"), ""));
		
		Map<String, Object> param = null;
		if(isBpm==null) {
			param = getParamByColumns(columns, request,id);
		}
		else {
			param = getBpmParamByColumns(columns, request,id);
		}
		Map<String, Object> subparam=new  HashMap<String, Object>();
		subparam.put("VARCHAR",SessionHelper.getCurrentOrgIdentity(request));
		param.put("ORG_IDENTITY", subparam);
		
		// The stored row is read before the update so the log can compare old values with the
		// submitted ones.
		Map<String, Object> entity = service.get(ct.getTableName(), id);
		String logstr = getUpdateLogByColumns(columns,request,entity);
		setSysProperties(param, PlatformConstant.OpType.update);
		
		Map<String, Object> newParam = getEntityByColumns(columns,  request,id);
		
		EformCustomButton eformCustomButton = buttonUtil.getCustomButtonByCode(tableId, EformConstant.ButtonType.update.getCode(), "Y");    	
       	LogBase logBase = new LogBase(SessionHelper.getApplicationId(), SessionHelper.getLoginSysUserId(request), 
       			SessionHelper.getSecurityUser(request).getUser().getName(),request.getSession().getAttribute("CURRENT_ORG_IDENTITY").toString(), 
       			SessionHelper.getClientIp(request)); // 记录日志       	
        // The table definition is fetched from the cache again for the call, not reused from ct.
        String msg = service.update(fcUtils.getTablesBytableId(tableId), id, param, logBase,logstr,eformCustomButton, newParam);
		
        
        if(isBpm!=null) {
            /**
             * 更新工作流变量start
             */
            String executionId = bpmOperateService.getInstanceIdByFormid(id);
            // Variables are set only when a process instance exists for this form id and at least
            // one non-blank value was submitted.
            if (!(executionId == null || "".equals(executionId))) {
                Map<String, Object> variables = getBpmVariablesByColumns(columns, request);
                if (!(variables == null || variables.isEmpty())) {
                    businessService.setVariables(executionId, variables);
                }
            }
            /**
             * 更新工作流变量end
             */
        }
        //删除缓存图片
        removeImageSession(request);		
		if("1".equals(msg))
			return objectMapper.writeValueAsString(new AjaxVO(true, "", id));
		else 
			return objectMapper.writeValueAsString(new AjaxVO(false, msg, ""));	
	}
	
	/**
	 * Saves a new record of a workflow table. If the table is flagged for workflow, it then starts
	 * a process from pdId with the submitted values as variables. Apart from the LogBase fields,
	 * the binding and insert steps match insert.
	 */
	@ResponseBody
	@RequestMapping(value = "/addbpm", method = RequestMethod.POST, produces = "text/html;charset=UTF-8")
	public String insertBpm(HttpServletRequest request,String version, String tableId, String pdId,
			@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
		
		ObjectMapper objectMapper = new ObjectMapper();
		
		EformTables ct = fcUtils.getTablesBytableId(tableId);
		
		String comId = request.getParameter("comId");
		List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId,langcode,version);
		Map unique = unique(columns, ct.getTableName(), request, null);
    	if(!(boolean)unique.get("flag")) 	
    		return objectMapper.writeValueAsString(new AjaxVO(false, (String)unique.get("msg"), ""));
    	
		Map<String, Object> param = getParamByColumns(columns, request, comId);
		Map<String, Object> subparam = new HashMap<String, Object>();
		String logparam = getLogByColumns(columns, request);
		Map<String, Object> newParam = getEntityByColumns(columns,  request,comId);
		subparam.put("VARCHAR", comId);
		param.put("ID", subparam);
		Map<String, Object> subparam1 = new  HashMap<String, Object>();
		subparam1.put("VARCHAR",SessionHelper.getCurrentOrgIdentity(request));
		param.put("ORG_IDENTITY", subparam1);
		setSysProperties(param, PlatformConstant.OpType.insert);
		
		EformCustomButton eformCustomButton = buttonUtil.getCustomButtonByCode(tableId, EformConstant.ButtonType.insert.getCode(),"Y");    	
       	// Here the user name in the log comes from getLoginName and the org from
       	// getCurrentOrgIdentity; insert reads them from the security user and a session attribute.
       	LogBase logBase = new LogBase(SessionHelper.getApplicationId(), SessionHelper.getLoginSysUserId(request), SessionHelper.getLoginName(request), 
       			SessionHelper.getCurrentOrgIdentity(request), SessionHelper.getClientIp(request)); // 记录日志
		String msg = service.insert(fcUtils.getTablesBytableId(tableId), param, logBase, logparam,eformCustomButton,newParam);
		
		// The process is started after the insert call, and the new record id is added to the
		// variables under "id".
		if("Y".equals(ct.getTableIsBpm())) {
			Map<String, Object> variables =  getBpmVariablesByColumns(columns, request);
	        variables.put("id", comId);
	        String processInstanceId = bpmOperateService.startProcessInstanceByIdForEform(pdId, ct.getTableName(), SessionHelper.getLoginSysUserId(request), SessionHelper.getCurrentDeptId(request), variables,version);
	        bpmOperateService.getTaskUrl(String.valueOf(processInstanceId),"");			
		}
		
		//删除缓存图片
		removeImageSession(request);			
		if("1".equals(msg))
			return objectMapper.writeValueAsString(new AjaxVO(true, "", comId));
		else 
			return objectMapper.writeValueAsString(new AjaxVO(false, msg, ""));
	}	
	/**
	 * POST on /bpm saves a workflow form. It binds with getParamByColumns, so blank fields become
	 * typed nulls. It runs no uniqueness check and sets no LAST_UPDATE_* system columns before
	 * calling the service update with the update button rule.
	 */
	@ResponseBody
	@RequestMapping(value = "/bpm", method = RequestMethod.POST)
	public String detailBpm(HttpServletRequest request,String version,String id, String tableId, String pdId,
			@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception{
		EformTables ct = fcUtils.getTablesBytableId(tableId);
		
		List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId,langcode,version);
		
		Map<String, Object> param = getParamByColumns(columns, request, id);		
		Map<String, Object> subparam = new HashMap<String, Object>();
		subparam.put("VARCHAR", SessionHelper.getCurrentOrgIdentity(request));
		param.put("ORG_IDENTITY", subparam);
		
		Map<String, Object> entity = service.get(ct.getTableName(), id);
		
		Map<String, Object> newParam = getEntityByColumns(columns,  request,id);
		// The row read above supplies the old values for the change log.
		String logstr = getUpdateLogByColumns(columns,request,entity);
		
		EformCustomButton eformCustomButton = buttonUtil.getCustomButtonByCode(tableId, EformConstant.ButtonType.update.getCode(), "Y");    	
       	LogBase logBase = new LogBase(SessionHelper.getApplicationId(), SessionHelper.getLoginSysUserId(request), SessionHelper.getLoginName(request), 
       			request.getSession().getAttribute("CURRENT_ORG_IDENTITY").toString(), SessionHelper.getClientIp(request)); // 记录日志      	
        String msg = service.update(fcUtils.getTablesBytableId(tableId), id, param, logBase,logstr,eformCustomButton, newParam);
        
		//删除缓存图片
		removeImageSession(request);						

		ObjectMapper objectMapper = new ObjectMapper();
		if("1".equals(msg))
			return objectMapper.writeValueAsString(new AjaxVO(true, "", id));
		else 
			return objectMapper.writeValueAsString(new AjaxVO(false, msg, ""));
	}
	
	/**
	 * The outbound call happens only for an allowed url. With a rest host H, "H/next" passes,
	 * while "Hx/next" does not, because the prefix includes the trailing slash.
	 */
	@ResponseBody
	@RequestMapping(value = "/getAutoCode", method = RequestMethod.POST)
	public ModelAndView getAutoCode(HttpServletRequest request,String url){
		ModelAndView mv = new ModelAndView();		
		// Only a code source on this module's REST host is called.
		mv.addObject("code", url != null && url.startsWith(RestClientConfig.getRestHost("eform") + "/") ? getAutoCodeValue(url) : null);
		return mv;
	}
	
	/**
	 * Deletes one or more records given as a JSON array of ids, for example ["a","b"]. For each id
	 * it logs the row, deletes it, removes child rows by foreign key when a sub table is
	 * configured, deletes attachments, and cascade-deletes the workflow instance for workflow
	 * tables. The reply echoes the original id string.
	 */
	@ResponseBody
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public String delete(HttpServletRequest request, String tableId, String id,
			@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
		ObjectMapper objectMapper = new ObjectMapper();
		EformTables ct = fcUtils.getTablesBytableId(tableId);
		
		// Malformed JSON in id makes Jackson throw here, before any row is touched.
		List<String> ids = objectMapper.readValue(id, new TypeReference<List<String>>() {});
		
        
		LogBase logBase = new LogBase(SessionHelper.getApplicationId(), SessionHelper.getLoginSysUserId(request), 
				 SessionHelper.getSecurityUser(request).getUser().getName(),request.getSession().getAttribute("CURRENT_ORG_IDENTITY").toString(), SessionHelper.getClientIp(request));
		//获取列配置信息
		List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId,langcode, ct.getAttribute08());
		
		//按钮操作规则
		EformCustomButton eformCustomButton = buttonUtil.getCustomButtonByCode(tableId, EformConstant.ButtonType.delete.getCode(),"Y");
		
		for (String key : ids) {
			// The row is fetched before deletion so its stored values can still be written into
			// the log text.
			Map<String, Object> result = service.get(ct.getTableName(), key);
			String logparam = getDelLogByColumns(columns,result);
			service.delete(ct, key, logBase, logparam, eformCustomButton);
			// Child rows are removed only when subTableName is non-empty; the child's foreign-key
			// column is subColumnName and its value is the parent id.
			if (ct.getSubTableName() != null && ct.getSubTableName().length() > 0)
				service.deleteByFK(ct.getSubTableName(), ct.getSubColumnName(), key);
			//附件处理
			swfUploadService.deleteAttachByFormId(key);
			
			//BPM处理
			if("Y".equals(ct.getTableIsBpm())) {
				String flowId = bpmOperateService.getInstanceIdByFormid(key);
        		bpmOperateService.deleteProcessInstanceCascade(flowId);
			}
		}

		// Success is reported for the whole batch once the loop finishes; an exception on any id
		// propagates and ends the loop.
		return objectMapper.writeValueAsString(new AjaxVO(true, "", id));

	}
	
	/**
	 * Returns one page of rows as {"total", "rows"} JSON. Filters are built from request fields
	 * named after columns, plus colName_s and colName_e ranges for date columns. Non-workflow
	 * tables are limited to the current org. Each row is then decorated: lookup codes, dept, user
	 * and custom ids become names, audit user ids become names, BLOBs are blanked and dates become
	 * epoch milliseconds.
	 */
	@ResponseBody
	@RequestMapping(value = "/list", method = RequestMethod.POST, produces = "text/html;charset=UTF-8")
	public String list(String tableId, String page, String rows, HttpServletRequest request,String bpmType, String bpmState,
			@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception{
		
		EformTables ct = fcUtils.getTablesBytableId(tableId);
		
		//组装数据权限sql
		String sqlPermission = permissionAPI.analyzePermissionSql("t1", "eform_data_"+ct.getTableName(), request.getSession().getAttribute("CURRENT_ORG_IDENTITY").toString());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		//获取列配置信息
		List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId,langcode,ct.getAttribute08());
		
		List<DbParameterVO> param = new ArrayList<DbParameterVO>(); 
		//查询条件
		//columns 列信息 
		//request 界面获取的值
		for(EformTabColumns item:columns) {
			String colName = item.getColName();
			String parm_s = request.getParameter(colName+"_s");
			String parm_e = request.getParameter(colName+"_e");
			if(request.getParameter(item.getColName())!=null&&!"".equals(request.getParameter(item.getColName()))) {				
				DbParameterVO d = new DbParameterVO();
				
				// VARCHAR2 filters match values that contain the input. The opt, pre and suf
				// fragments, together with the bound value, describe concat('%', value, '%').
				if("VARCHAR2".equals(item.getColType())) {
					d.setColName(item.getColName());
					d.setColType("VARCHAR");
					d.setOpt("like concat(");
					d.setValue(request.getParameter(item.getColName()));
					d.setPre("concat('%',");
					d.setSuf("),'%')");
				}
				// NUMBER filters are plain equality on the value, bound as DECIMAL.
				if("NUMBER".equals(item.getColType())) {
					d.setColName(item.getColName());
					d.setColType("DECIMAL");
					d.setOpt("=");
					d.setValue(request.getParameter(item.getColName()));
					d.setPre("");
					d.setSuf("");
				}
				param.add(d);
			}
			// attribute03 "1" marks date-time columns and "2" date-only columns, matching the
			// yyyy-MM-dd HH:mm:ss and yyyy-MM-dd parsing used when saving. The range is added by a
			// database-specific implementation chosen from DbUtils.getDbType().
			if("DATE".equals(item.getColType())&&item.getAttribute03().equals("1")) {
				EformDbInterface eformDbService = EformDbFactory.produce(DbUtils.getDbType()); 
				eformDbService.setListParms(param, colName, parm_s, parm_e, 1);
			}
			if("DATE".equals(item.getColType())&&item.getAttribute03().equals("2")) {
				EformDbInterface eformDbService = EformDbFactory.produce(DbUtils.getDbType()); 
				eformDbService.setListParms(param, colName, parm_s, parm_e, 2);
			}
		}
		QueryReqBean<List<DbParameterVO>> queryReqBean = new QueryReqBean<List<DbParameterVO>>();
		PageParameter pageParameter = null;
		// Paging is applied only when both page and rows are present; otherwise the page parameter
		// stays null. A non-numeric value throws NumberFormatException.
		if(page!=null &&rows!=null) {
			pageParameter = new PageParameter(Integer.parseInt(page), Integer.parseInt(rows));
		}
		queryReqBean.setPageParameter(pageParameter);
		
		// Only non-workflow tables get the ORG_IDENTITY filter; workflow searches are scoped by
		// the user id and the bpmType and bpmState arguments.
		if(!ct.getTableIsBpm().equals("Y")) {
			DbParameterVO d = new DbParameterVO();
			d.setColName("ORG_IDENTITY");
			d.setColType("VARCHAR");
			d.setOpt("=");
			d.setValue(SessionHelper.getCurrentOrgIdentity(request));
			d.setPre("");
			d.setSuf("");
			param.add(d);
		}
		
		queryReqBean.setSearchParams(param);
		
		QueryRespBean<Map<String, Object>> result = null;
		
		//如果是bpm表单单独处理
		if("Y".equals(fcUtils.getTablesBytableId(tableId).getTableIsBpm())) {
			// The defaults "my" and "all" apply only when both are absent; if just one is sent,
			// the other is passed as null.
			if(bpmType==null&&bpmState==null) {
				bpmType="my";
				bpmState="all";
			}
			result = service.searchBpmByPage(fcUtils.getTablesBytableId(tableId).getTableName(), queryReqBean,bpmType,bpmState,SessionHelper.getLoginSysUserId(request),sqlPermission);
		}
		else {
			result = service.searchByPage(fcUtils.getTablesBytableId(tableId).getTableName(), queryReqBean,sqlPermission);
		}
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("total", result.getPageParameter().getTotalCount());
		List<Map<String, Object>> tempresult = result.getResult().getResult();
	
		List<Map<String, Object>> finalresult = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> map : tempresult) {
			for (EformTabColumns item : columns) {
				//radio checkbox select
				if(item.getAttribute01()!=null) {
					if(map.get(item.getColName())!=null) {
						String[] ss = ((String)map.get(item.getColName())).split(",") ;
						String sss = "";
						for(int x=0;x<ss.length;x++) {
							for(SysLookupSimpleVo lookupvo:item.getSysLookupList()) {
								if(lookupvo.getLookupCode().equals(ss[x])) {
									sss += lookupvo.getLookupName()+",";
								}
								
							}
						}
						// Removes the trailing comma added after each name; if no code matched,
						// the value stays empty.
						if(sss.length()>0) {
							sss = sss.substring(0, sss.length()-1);	
						}
						
						map.put(item.getColName()+"Value", sss);
					}			
				}
				//组织机构
				if("dept".equals(item.getColRuleName())) {
					String deptStr = "";
					String deptIds = null;
					Object obj = map.get(item.getColName());
					if (obj instanceof Clob) {
						deptIds = ClobToString((Clob)obj);
					}
					else {
						deptIds = (String)map.get(item.getColName());
					}
					if(deptIds!=null) {
						String[] s = deptIds.split(",");
						for(int i = 0;i<s.length;i++) {
							deptStr = deptStr+sysDeptAPI.getSysDeptNameBySysDeptId(s[i], SessionHelper.getCurrentLanguageCode())+",";
						}
					}
					map.put(item.getColName(), deptStr.length()>1?deptStr.substring(0, deptStr.length()-1):"");					
				}
				//用户
				if("user".equals(item.getColRuleName())) {
					String userStr = "";
					String userIds = null;
					Object obj = map.get(item.getColName());
					if (obj instanceof Clob) {
						userIds = ClobToString((Clob)obj);
					}
					else {
						userIds = (String)map.get(item.getColName());
					}
					if(userIds!=null) {
						String[] s = userIds.split(",");
						for(int i = 0;i<s.length;i++) {
							userStr = userStr + sysUserAPI.getSysUserNameById(s[i])+",";
						}
					}
					map.put(item.getColName(), userStr.length()>1?userStr.substring(0, userStr.length()-1):"");	
				}
				//自定义
				if("custom".equals(item.getColRuleName())) {
					String customStr = "";
					String customIds = null;
					Object obj = map.get(item.getColName());
					if (obj instanceof Clob) {
						customIds = ClobToString((Clob)obj);
					}
					else {
						customIds = (String)map.get(item.getColName());
					}
					if(customIds!=null) {
						String[] s = customIds.split(",");
						String apiurl = item.getColRuleTitle();
						for(int i = 0;i<s.length;i++) {
							customStr = customStr + getCustomValue(apiurl,s[i])+",";							
						}
					}
					map.put(item.getColName(), customStr.length()>1?customStr.substring(0, customStr.length()-1):"");								
				}
				// The audit user columns are shown as user names instead of ids.
				if("CREATED_BY".equals(item.getColName())) {
					map.put("CREATED_BY", sysUserAPI.getSysUserNameById((String)map.get("CREATED_BY")));
				}
				if("LAST_UPDATED_BY".equals(item.getColName())) {
					map.put("LAST_UPDATED_BY", sysUserAPI.getSysUserNameById((String)map.get("LAST_UPDATED_BY")));
				}
				// Binary content is never sent to the list; the cell is replaced with an empty
				// string.
				if("BLOB".equals(item.getColType())) {
					map.put(item.getColName(), "");
				}
				// Dates are sent as epoch milliseconds, so the mapper's date format below does not
				// apply to these columns.
				if("DATE".equals(item.getColType())) {
					Object obj = map.get(item.getColName());
					if(obj!=null) {			
						map.put(item.getColName(), ((Date)obj).getTime());
					}else {
						map.put(item.getColName(), null);
					}
				}
			}
			finalresult.add(map);
		}
		jsonMap.put("rows", finalresult);
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.setDateFormat(sdf);
		return objectMapper.writeValueAsString(jsonMap);
	}
	
	/**
	 * Reads a CLOB line by line and concatenates the lines with no separator, so "a\nb" becomes
	 * "ab". SQL and IO errors are printed and whatever was read so far is returned.
	 */
	public String ClobToString(Clob clob) {

        String reString = "";

        Reader is = null;

        try {

            is = clob.getCharacterStream();

        } catch (SQLException e) {

            e.printStackTrace();

        }

        // 得到流

        BufferedReader br = new BufferedReader(is);

        String s = null;

        try {

            s = br.readLine();

        } catch (IOException e) {

            e.printStackTrace();

        }

        StringBuffer sb = new StringBuffer();

        // readLine returns null at end of stream, which ends the loop.
        while (s != null) {// 执行循环将字符串全部取出付值给StringBuffer由StringBuffer转成STRING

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
	 * Renders the edit view for an existing record. The stored form content is filled with the
	 * record's values; the record JSON is decorated by getUserDeptResult and escaped for
	 * embedding. With ptableId, the parent's foreign-key name and value and the parent's update
	 * button are passed to the view.
	 */
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public ModelAndView get(String version, String tableId, String id,String ptableId, HttpServletRequest request,
			@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception{		
		
		ModelAndView mv = new ModelAndView();
		
		EformTables ct = fcUtils.getTablesBytableId(tableId);
		
		if(version ==null) {
			version = ct.getAttribute08();
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId,langcode,version);
        List<EformTabColumns> formColumns = ColumnsUtil.getFormColumns(columns);
        List<EformTabColumns> selectColumns = ColumnsUtil.getSelectColumns(columns);   
        List<EformTabColumns> customColumns = ColumnsUtil.getCustomColumns(columns);
        List<EformTabColumns> autocodeColumns = ColumnsUtil.getAutocodeColumns(columns);
        
        Map<String, Object> temp = service.get(ct.getTableName(), id);      
        ObjectMapper objectMapper = new ObjectMapper();
        
        EformTabForm eformTabForm = getRestEformTabForm(tableId, version);
		if(eformTabForm!=null) {
        byte[] layout = eformTabForm.getFormContent();
			String str = new String(layout,"UTF-8");			
			// The last argument is false here and in detail, and true only in init_bpm.
			String formstr = editorUtils.DocumentToEasyUI(editorUtils.StringToDocument(str), tableId, langcode, temp, id,false);
			mv.addObject("layout", formstr);
			if(ptableId!=null) {
				
				EformTables ptable =fcUtils.getTablesBytableId(ptableId);
				mv.addObject("fkName", ptable.getSubColumnName());
				// The foreign-key value is read from the loaded record, so the view gets the
				// parent link the row already has.
				mv.addObject("fkValue", temp.get(ptable.getSubColumnName()));
				
				EformCustomButton button = buttonUtil.getCustomButtonByCode(ptableId, EformConstant.ButtonType.update.getCode(), "Y");    	                
        		mv.addObject("saveButton",button);
			
				mv.setViewName("avicit/platform6/eform/formdefine/masterFormlayoutModify");
			}
			else {

				EformCustomButton button = buttonUtil.getCustomButtonByCode(tableId, EformConstant.ButtonType.update.getCode(), "Y");    	                
        		mv.addObject("saveButton",button);
				mv.setViewName("avicit/platform6/eform/formdefine/formlayoutModify");
			}
			
			// Adds display names for dept, user and custom ids, formats date-only values, splits
			// checkbox values into arrays, and drops textarea and BLOB fields before
			// serialization.
			temp = getUserDeptResult(temp, columns,  request);			
	        
			objectMapper.setDateFormat(sdf);
			String rs = objectMapper.writeValueAsString(temp);
			// Escapes the JSON so it can sit inside a quoted literal in the view. Backslashes are
			// doubled first, then double and single quotes each get a backslash, so {"a":"x'y"}
			// becomes {\"a\":\"x\'y\"}. Doing backslashes later would double the escapes just
			// added.
			rs = rs.replaceAll("\\\\", "\\\\\\\\");
			rs = rs.replaceAll("\"", "\\\\\"");
			rs = rs.replaceAll("'", "\\\\'");
			mv.addObject("result", rs);
	        mv.addObject("formColumns", formColumns); 
	        mv.addObject("selectColumns", selectColumns); 
	        mv.addObject("customColumns", customColumns); 
	        mv.addObject("autocodeColumns", autocodeColumns); 
	        mv.addObject("table", ct);
			mv.addObject("id", id);	
		    mv.addObject("version", version);	
			return mv;
		}
		else {
			mv.setViewName("avicit/platform6/eform/formlayout/formlayoutFormError");
		}
		return mv;
	}
	
	/**
	 * Renders the read-only detail view. It follows get step by step except that the record JSON
	 * is not passed through getUserDeptResult, so raw stored values, including dates formatted
	 * with the full date-time pattern, are embedded. It still supplies the update save button.
	 */
	@RequestMapping(value = "/detail", method = RequestMethod.GET)
	public ModelAndView detail(String version,String tableId, String id,String ptableId, HttpServletRequest request,
			@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception{
		
		ModelAndView mv = new ModelAndView();
		
		EformTables ct = fcUtils.getTablesBytableId(tableId);
		
		if(version ==null) {
			version = ct.getAttribute08();
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
        List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId,langcode,version);
        List<EformTabColumns> formColumns = ColumnsUtil.getFormColumns(columns);
        List<EformTabColumns> selectColumns = ColumnsUtil.getSelectColumns(columns);
        List<EformTabColumns> customColumns = ColumnsUtil.getCustomColumns(columns);        
        List<EformTabColumns> autocodeColumns = ColumnsUtil.getAutocodeColumns(columns);
        
        Map<String, Object> temp = service.get(ct.getTableName(), id);
        ObjectMapper objectMapper = new ObjectMapper();
        
        EformTabForm eformTabForm = getRestEformTabForm(tableId, version);
		if(eformTabForm!=null) {
			  
        byte[] layout = eformTabForm.getFormContent();
			String str = new String(layout,"UTF-8");
			String formstr = editorUtils.DocumentToEasyUI(editorUtils.StringToDocument(str), tableId, langcode, temp, id, false);
			mv.addObject("layout", formstr);
			
			if(ptableId!=null) {
				EformTables ptable = fcUtils.getTablesBytableId(ptableId);
				mv.addObject("fkName", ptable.getSubColumnName());
				mv.addObject("fkValue", temp.get(ptable.getSubColumnName()));
				
				EformCustomButton button = buttonUtil.getCustomButtonByCode(ptableId, EformConstant.ButtonType.update.getCode(), "Y");    	                
        		mv.addObject("saveButton",button);
				mv.setViewName("avicit/platform6/eform/formdefine/masterFormlayoutDetail");
			}
			else {
				EformCustomButton button = buttonUtil.getCustomButtonByCode(tableId, EformConstant.ButtonType.update.getCode(), "Y");    	                
        		mv.addObject("saveButton",button);
				mv.setViewName("avicit/platform6/eform/formdefine/formlayoutDetail");
			}
						
			// The same escaping as in get, done in the same order, so the string can be embedded
			// as a quoted literal.
			objectMapper.setDateFormat(sdf);
			String rs = objectMapper.writeValueAsString(temp);
			rs = rs.replaceAll("\\\\", "\\\\\\\\");
			rs = rs.replaceAll("\"", "\\\\\"");
			rs = rs.replaceAll("'", "\\\\'");
			mv.addObject("result", rs);
			mv.addObject("formColumns", formColumns); 
	        mv.addObject("selectColumns", selectColumns); 
	        mv.addObject("customColumns", customColumns); 
	        mv.addObject("autocodeColumns", autocodeColumns); 
	        mv.addObject("table", ct);
			mv.addObject("id", id);
			mv.addObject("version", version);
			return mv;
		}
		else {
			mv.setViewName("avicit/platform6/eform/formlayout/formlayoutFormError");
		}
		return mv;
	}
	
	/**
	 * GET on /bpm renders the workflow form for a record. tableId may hold either a table id or a
	 * table name: a cache miss by id falls back to lookup by name, and tableId is then set to the
	 * real id for the column and layout calls.
	 */
	@RequestMapping(value = "/bpm", method = RequestMethod.GET)
	public ModelAndView init_bpm(String tableId, String id,String ptableId,HttpServletRequest request,String version,String entryId,String executionId,String taskId,
			@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {

		ObjectMapper objectMapper = new ObjectMapper();
		ModelAndView mv = new ModelAndView();
		EformTables ct = fcUtils.getTablesBytableId(tableId);
		if (ct == null) {
			ct = fcUtils.getTablesBytableName(tableId);
		}
		tableId = ct.getId();
		if(version ==null) {
			version = ct.getAttribute08();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
        
        List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId,langcode,version);
        List<EformTabColumns> formColumns = ColumnsUtil.getFormColumns(columns);
        List<EformTabColumns> selectColumns = ColumnsUtil.getSelectColumns(columns);
        List<EformTabColumns> customColumns = ColumnsUtil.getCustomColumns(columns);
        List<EformTabColumns> autocodeColumns = ColumnsUtil.getAutocodeColumns(columns);
        Map<String, Object> temp = service.get(ct.getTableName(), id);
		objectMapper.setDateFormat(sdf);
		
		mv.addObject("formColumns", formColumns); 
        mv.addObject("selectColumns", selectColumns); 
        mv.addObject("customColumns", customColumns); 
        mv.addObject("autocodeColumns", autocodeColumns); 
        mv.addObject("table", ct);
		mv.addObject("id", id);
		// Missing workflow identifiers are turned into empty strings, so the view always gets
		// string values.
		if(executionId==null) {
			executionId="";
		}
		if(taskId==null) {
			taskId="";
		}
		if(entryId==null) {
			entryId="";
		}
		mv.addObject("entryId", entryId);
		mv.addObject("executionId", executionId);
		mv.addObject("taskId", taskId);
		mv.addObject("formId",id);
		mv.addObject("version", version);	
		
		EformTabForm eformTabForm = getRestEformTabForm(tableId, version);
		if(eformTabForm!=null) {
			byte[] layout = eformTabForm.getFormContent();
			String str = new String(layout,"UTF-8");
			// Passing true makes editorUtils render this form in its workflow mode.
			String formstr = editorUtils.DocumentToEasyUI(editorUtils.StringToDocument(str), tableId, langcode, temp, id, true);
			mv.addObject("layout", formstr);
			mv.setViewName("avicit/platform6/eform/formdefine/formlayoutBpm");
			temp = getUserDeptResult(temp, columns,  request);
			mv.addObject("comId", ComUtil.getId());
			// The decorated record is added as plain JSON, without the quote and backslash
			// escaping used by get and detail.
			mv.addObject("result", objectMapper.writeValueAsString(temp));
			return mv;
		}
		else {			
			mv.setViewName("avicit/platform6/eform/formlayout/formlayoutFormError");
		}
		return mv;
	}
	
	/**
	 * Mutates and returns the same record map; null is returned unchanged. For dept, user and
	 * custom rule columns it adds colName+"Name" with the resolved names and sets the raw ids to a
	 * String ("" when null), which also turns CLOBs into text. Checkbox values become arrays, for
	 * example "a,b" → ["a","b"], textarea and BLOB entries are removed, and audit user ids become
	 * names.
	 */
	public Map<String, Object> getUserDeptResult(Map<String, Object> temp, List<EformTabColumns> columns, HttpServletRequest request){
		if (temp != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			for (EformTabColumns item : columns) {
				if ("dept".equals(item.getColRuleName())) {
					String deptStr = "";
					String deptIds = null;
					Object obj = temp.get(item.getColName());
					if (obj instanceof Clob) {
						deptIds = ClobToString((Clob) obj);
					} else {
						deptIds = (String) temp.get(item.getColName());
					}
					if (deptIds != null) {
						String[] s = deptIds.split(",");
						for (int i = 0; i < s.length; i++) {
							deptStr = deptStr
									+ sysDeptAPI.getSysDeptNameBySysDeptId(s[i], SessionHelper.getCurrentLanguageCode())
									+ ",";
						}
					}
					temp.put(item.getColName() + "Name",
							deptStr.length() > 1 ? deptStr.substring(0, deptStr.length() - 1) : "");
					//组织ID
					temp.put(item.getColName(),deptIds!=null?deptIds:"");
				}

				if ("user".equals(item.getColRuleName())) {
					String userStr = "";
					String userIds = null;
					Object obj = temp.get(item.getColName());
					if (obj instanceof Clob) {
						userIds = ClobToString((Clob) obj);
					} else {
						userIds = (String) temp.get(item.getColName());
					}
					if (userIds != null) {
						String[] s = userIds.split(",");
						for (int i = 0; i < s.length; i++) {
							userStr = userStr + sysUserAPI.getSysUserNameById(s[i]) + ",";
						}
					}
					temp.put(item.getColName() + "Name",
							userStr.length() > 1 ? userStr.substring(0, userStr.length() - 1) : "");
					//用户ID
					temp.put(item.getColName(),userIds!=null?userIds:"");
				}

				if ("custom".equals(item.getColRuleName())) {
					String customStr = "";
					String customIds = null;
					Object obj = temp.get(item.getColName());
					if (obj instanceof Clob) {
						customIds = ClobToString((Clob) obj);
					} else {
						customIds = (String) temp.get(item.getColName());
					}
					if (customIds != null) {
						String[] s = customIds.split(",");
						String apiurl = item.getColRuleTitle();
						for (int i = 0; i < s.length; i++) {
							customStr = customStr + getCustomValue(apiurl, s[i]) + ",";
						}
					}
					temp.put(item.getColName() + "Name",
							customStr.length() > 1 ? customStr.substring(0, customStr.length() - 1) : "");
					//自定义ID
					temp.put(item.getColName(),customIds!=null?customIds:"");
				}				
				
				// Date-time values are left as Date objects so the caller's ObjectMapper date
				// format renders them.
				if ("DATE".equals(item.getColType())&&item.getAttribute03().equals("1")) {
					if (temp.get(item.getColName()) != null)
						temp.put(item.getColName(), temp.get(item.getColName()));
				}
				
				// Date-only values are formatted here as yyyy-MM-dd, so they bypass the mapper's
				// date-time pattern.
				if ("DATE".equals(item.getColType())&&item.getAttribute03().equals("2")) {
					if (temp.get(item.getColName()) != null)
						temp.put(item.getColName(), sdf.format(temp.get(item.getColName())));
				}	
						
				if ("checkbox".equals(item.getElementType())) {
					if (temp.get(item.getColName()) != null)
						temp.put(item.getColName(), ((String)temp.get(item.getColName())).split(","));
				}
				
				// Textarea and BLOB values are dropped from the JSON; the textarea content reaches
				// the page through the rendered layout.
				if("textarea".equals(item.getElementType())) {
					temp.remove(item.getColName());
				}
				
				if("BLOB".equals(item.getColType())) {
					temp.remove(item.getColName());
				}
				
				// The audit user columns show the user's name, or "" when the lookup returns null.
				if ("CREATED_BY".equals(item.getColName()) || "LAST_UPDATED_BY".equals(item.getColName())) {
					String userStr = "";
					String obj =(String) temp.get(item.getColName());	
					userStr = sysUserAPI.getSysUserNameById(obj) ;
					temp.put(item.getColName() , userStr!=null?userStr:"");
				}
			}			
		}
		return temp;
	}
	
	/**
	 * Fills defaults for a new record into the given map and returns it. Dept and user columns get
	 * the current department and user, each with a matching "Name" entry. Date-time columns get
	 * the current Date and date-only columns get today as yyyy-MM-dd. Custom rule columns receive
	 * nothing.
	 */
	public Map<String, Object> getInitUserDeptResult(Map<String, Object> temp, List<EformTabColumns> columns, HttpServletRequest request){
		
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			for (EformTabColumns item : columns) {
				if ("dept".equals(item.getColRuleName())) {
					temp.put(item.getColName() + "Name",sysDeptAPI.getSysDeptNameBySysDeptId(SessionHelper.getCurrentDeptId(request), SessionHelper.getCurrentLanguageCode()));
					//组织ID
					temp.put(item.getColName(),SessionHelper.getCurrentDeptId(request));
				}

				if ("user".equals(item.getColRuleName())) {
					temp.put(item.getColName() + "Name",sysUserAPI.getSysUserNameById(SessionHelper.getLoginSysUserId(request)));
					//用户ID
					temp.put(item.getColName(),SessionHelper.getLoginSysUserId(request));
				}

				if ("DATE".equals(item.getColType())&&item.getAttribute03().equals("1")) {
					temp.put(item.getColName(), new Date());
				}
				
				if ("DATE".equals(item.getColType())&&item.getAttribute03().equals("2")) {
					temp.put(item.getColName(), sdf.format(new Date()));
				}				
			}			
		return temp;
	}
	
	
	/**
	 * Fetches the stored form for a table and version by posting an entity with tableId and
	 * attribute08 to the eform REST host. The response body is returned even when the return code
	 * is not "200"; callers treat a null body as no form and show the error view.
	 */
	public EformTabForm getRestEformTabForm(String tableId, String version) {
        String restHost = RestClientConfig.getRestHost("eform");
        //  封装参数
        EformTabForm entity = new EformTabForm();
        entity.setTableId(tableId);
        entity.setAttribute08(version);
		String restURL = restHost+"/api/platform6/eform/cbbtabform/getByEntity/v1";
        ResponseMsg<EformTabForm> responseMsg = RestClient.doPost(restURL,entity, new GenericType<ResponseMsg<EformTabForm>>() {});
        // Only the return code string "200" counts as success; any other code is logged with its
        // error text.
        if(responseMsg.getRetCode().equals("200")){
            logger.debug("调用rest服务成功："+restURL);
        }else{
            logger.info("调用rest服务出错：:"+restURL+","+ responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
        return responseMsg.getResponseBody();
    }
	

	
	/**
	 * Builds the type-tagged column map for writes, for example {"NAME": {"VARCHAR": "abc"}}.
	 * Blank fields write typed nulls only when attribute06 is null, so columns with attribute06
	 * set are left out. Image BLOBs come from the context holder under item id + id +
	 * "_eformPhoto"; without bytes no entry is made. Checkbox values are joined with commas. Dates
	 * are parsed by attribute03, and a ParseException propagates.
	 */
	public Map<String, Object> getParamByColumns(List<EformTabColumns> columns, HttpServletRequest request, String id) throws Exception {		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");  
		
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> subparam = new HashMap<String, Object>();
		
		for(EformTabColumns item:columns) {
			if(request.getParameter(item.getColName())==null||"".equals(request.getParameter(item.getColName()))) {
				if(item.getAttribute06()==null) {
					subparam = new HashMap<String, Object>();
	            	if("VARCHAR2".equals(item.getColType())) {
	            		subparam.put("VARCHAR", null);
	            	}
	            	if("NUMBER".equals(item.getColType())) {
	            		subparam.put("DECIMAL", null);
	            	}
	            	if("DATE".equals(item.getColType())) {          		
	            		subparam.put("DATE", null);
		        	} 
	            	if("BLOB".equals(item.getColType())) {     
	            		// Non-image BLOB columns are cleared with a typed null; an image column
	            		// without cached bytes gets no entry.
	            		if("image".equals(item.getElementType())) {
		        			@SuppressWarnings("unchecked")
							Map<String,byte[]> valueHolderHeader = (Map<String, byte[]>) ContextCommonHolder.getAttribute(item.getId()+"efromImage_header");
		        			if(valueHolderHeader!=null) {
			        			byte[] bytes_photo = valueHolderHeader.get(item.getId()+id+"_eformPhoto");     			
			        			if(bytes_photo!=null) {
			        				subparam.put("BLOB", bytes_photo);
			        			}
		        			}
		        		}
		        		else {
		        			subparam.put("BLOB", null);
		        		}
	            	}
	            	// Column types outside the four handled here leave subparam empty, and empty
	            	// maps are skipped so no untyped entry reaches the service.
	            	if(subparam.size()>0) {
	            		param.put(item.getColName(), subparam);
	            	}
				}
				continue;
			}
			subparam = new HashMap<String, Object>();
        	if("VARCHAR2".equals(item.getColType())) {
        		if("checkbox".equals(item.getElementType())) {
        			subparam.put("VARCHAR", ArrayToString(request.getParameterValues(item.getColName())));
        		}
        		else {
        			subparam.put("VARCHAR", request.getParameter(item.getColName()));
        		}
        	}
        	if("NUMBER".equals(item.getColType())) {
        		// Numbers are passed as the raw request string under DECIMAL; the conversion is
        		// left to the executor.
        		subparam.put("DECIMAL", request.getParameter(item.getColName()));
        	}
        	if("DATE".equals(item.getColType())&&item.getAttribute03().equals("1")) {           	   
               subparam.put("TIMESTAMP", sdf.parse(request.getParameter(item.getColName())));
            }
        	if("DATE".equals(item.getColType())&&item.getAttribute03().equals("2")) {           	    
                subparam.put("DATE", sdfdate.parse(request.getParameter(item.getColName())));
            } 
        	param.put(item.getColName(), subparam);
		}
		return param;  
	}
	
	/**
	 * Variant of getParamByColumns used by update when isBpm is set. Blank or missing fields are
	 * skipped entirely, with no typed nulls and no image handling, so only the columns the form
	 * actually submitted are changed.
	 */
	public Map<String, Object> getBpmParamByColumns(List<EformTabColumns> columns, HttpServletRequest request,String id) throws Exception { 
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");  
		
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> subparam = new HashMap<String, Object>();
		
		for(EformTabColumns item:columns) {
			if(request.getParameter(item.getColName())==null||"".equals(request.getParameter(item.getColName()))) {
				continue;
			}
			subparam = new HashMap<String, Object>();
        	if("VARCHAR2".equals(item.getColType())) {
        		if("checkbox".equals(item.getElementType())) {
        			subparam.put("VARCHAR", ArrayToString(request.getParameterValues(item.getColName())));
        		}
        		else {
        			subparam.put("VARCHAR", request.getParameter(item.getColName()));
        		}
        	}
        	if("NUMBER".equals(item.getColType())) {
        		subparam.put("DECIMAL", request.getParameter(item.getColName()));
        	}
        	if("DATE".equals(item.getColType())&&item.getAttribute03().equals("1")) {           	   
               subparam.put("TIMESTAMP", sdf.parse(request.getParameter(item.getColName())));
            }
        	if("DATE".equals(item.getColType())&&item.getAttribute03().equals("2")) {           	    
                subparam.put("DATE", sdfdate.parse(request.getParameter(item.getColName())));
            } 
        	param.put(item.getColName(), subparam);
		}
		return param;  
	}
	
	
	
	/**
	 * Builds the same values as getParamByColumns but as a flat column-to-value map without type
	 * tags. Blank VARCHAR2, NUMBER, DATE and non-image BLOB columns map to null, and image BLOBs
	 * take the cached bytes when present. The map is passed to the service insert and update as
	 * the last argument.
	 */
	public Map<String, Object> getEntityByColumns(List<EformTabColumns> columns, HttpServletRequest request,String id) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");  
		
		Map<String, Object> param = new HashMap<String, Object>();
		for(EformTabColumns item:columns) {
			if(request.getParameter(item.getColName())==null||"".equals(request.getParameter(item.getColName()))) {
            	if("VARCHAR2".equals(item.getColType())) {
            		param.put(item.getColName(), null);
            	}
            	if("NUMBER".equals(item.getColType())) {
            		param.put(item.getColName(), null);
            	}
            	if("DATE".equals(item.getColType())) {
            		param.put(item.getColName(), null);
	        	}
            	if("BLOB".equals(item.getColType())) {
            		if("image".equals(item.getElementType())) {
            			@SuppressWarnings("unchecked")
						Map<String,byte[]> valueHolderHeader = (Map<String, byte[]>) ContextCommonHolder.getAttribute(item.getId()+"efromImage_header");
            			if(valueHolderHeader!=null) {
            				byte[] bytes_photo = valueHolderHeader.get(item.getId()+id+"_eformPhoto");     			
                			if(bytes_photo!=null) {
                				param.put(item.getColName(),bytes_photo);
                			}
            			}
            		}
            		else {
            			param.put(item.getColName(), null);
            		}
            	}
            	continue;
			}			
        	if("VARCHAR2".equals(item.getColType())) {
        		if("checkbox".equals(item.getElementType())) {
        			param.put(item.getColName(), ArrayToString(request.getParameterValues(item.getColName())));
        		}
        		else {
        			param.put(item.getColName(), request.getParameter(item.getColName()));
        		}
        	}
        	if("NUMBER".equals(item.getColType())) {
        		param.put(item.getColName(), request.getParameter(item.getColName()));
        	}
        	if("DATE".equals(item.getColType())&&item.getAttribute03().equals("1")) {           	   
               param.put(item.getColName(), sdf.parse(request.getParameter(item.getColName())));
            }
        	if("DATE".equals(item.getColType())&&item.getAttribute03().equals("2")) {           	    
               param.put(item.getColName(), sdfdate.parse(request.getParameter(item.getColName())));
            } 

		}
		return param;  
	}
	
	/**
	 * Collects the non-blank submitted values as process variables. Strings and numbers stay as
	 * request strings, checkbox values are joined with commas, and dates are parsed to Date by
	 * attribute03.
	 */
	private Map<String, Object> getBpmVariablesByColumns(List<EformTabColumns> columns, HttpServletRequest request) throws Exception {	 

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");  
		
		Map<String, Object> param = new HashMap<String, Object>();
		
		
		for(EformTabColumns item:columns) {
			if(request.getParameter(item.getColName())!=null&&!"".equals(request.getParameter(item.getColName()))) {			
	        	if("VARCHAR2".equals(item.getColType())) {
	        		if("checkbox".equals(item.getElementType())) {
	        			param.put(item.getColName(), ArrayToString(request.getParameterValues(item.getColName())));
	        		}
	        		else {
	        			param.put(item.getColName(), request.getParameter(item.getColName()));
	        		}
	        	}
	        	if("NUMBER".equals(item.getColType())) {
	        		param.put(item.getColName(), request.getParameter(item.getColName()));
	        	}
	        	if("DATE".equals(item.getColType())&&item.getAttribute03().equals("1")) {           	   
	               param.put(item.getColName(), sdf.parse(request.getParameter(item.getColName())));
	            }
	        	if("DATE".equals(item.getColType())&&item.getAttribute03().equals("2")) {           	    
	               param.put(item.getColName(), sdfdate.parse(request.getParameter(item.getColName())));
	            } 
			}
			
		}
		return param;
	}
	
	/**
	 * Joins with commas and no trailing comma: ["a","b"] gives "a,b" and an empty array gives "".
	 * Callers only reach it after checking that the parameter is non-empty, so getParameterValues
	 * returns at least one value.
	 */
	public String ArrayToString(String[] s) {
		String result = "";
		for(int i = 0;i<s.length;i++){
			result = result+s[i]+",";
		}
		if(result.length()>0) {
			result = result.substring(0, result.length()-1);
		}
		return result;
	}
	
	/**
	 * Builds the insert log from raw request strings for visible columns only, as label:‘value’
	 * entries separated by "  ;". For example, Name with Tom gives Name:‘Tom’  ;. A missing field
	 * shows as null. Date columns whose attribute03 is neither "1" nor "2" are left out.
	 */
	public String getLogByColumns(List<EformTabColumns> columns, HttpServletRequest request) {
		StringBuffer sb = new StringBuffer();
		sb.append("新增记录：{");
		for(EformTabColumns item:columns) {
			if("Y".equals(item.getColIsVisible())) {
				
				if("DATE".equals(item.getColType())&&item.getAttribute03().equals("1")) { 
					sb.append(item.getColLabel()+":‘"+request.getParameter(item.getColName())+"’  ;");
				}
				if("DATE".equals(item.getColType())&&item.getAttribute03().equals("2")) {
					sb.append(item.getColLabel()+":‘"+request.getParameter(item.getColName())+"’  ;");
				}
				if(!"DATE".equals(item.getColType()))
					sb.append(item.getColLabel()+":‘"+request.getParameter(item.getColName())+"’  ;");
			}
		}
		sb.append("}");
		return sb.toString();
	}
	
	
	
	/**
	 * Builds the delete log from the stored row for visible columns only. A null date is logged as
	 * the current time, because new Date() is formatted in its place. CLOB values are read into
	 * text first.
	 */
	public String getDelLogByColumns(List<EformTabColumns> columns, Map<String, Object> result) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");  
		StringBuffer sb = new StringBuffer();
		sb.append("删除记录：{");
		for(EformTabColumns item:columns) {
			if("Y".equals(item.getColIsVisible())) {
				if("DATE".equals(item.getColType())&&item.getAttribute03().equals("1")) { 
					sb.append(item.getColLabel()+": "+"‘"+sdf.format(result.get(item.getColName())==null?new Date():result.get(item.getColName()))+"’"+" ;");
				}
				if("DATE".equals(item.getColType())&&item.getAttribute03().equals("2")) {
					sb.append(item.getColLabel()+": "+"‘"+sdfdate.format(result.get(item.getColName())==null?new Date():result.get(item.getColName()))+"’"+" ;");
				}
				if(!"DATE".equals(item.getColType())) {
					if(result.get(item.getColName()) instanceof Clob) {
						sb.append(item.getColLabel()+": "+"‘"+ClobToString((Clob) result.get(item.getColName()))+"’"+";");
					}
					else {
						sb.append(item.getColLabel()+": "+"‘"+result.get(item.getColName())+"’"+";");
					}
				}
				
			}
		}
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Logs only visible columns whose submitted string differs from the stored value, as ‘old’ 修改为
	 * ‘new’ entries. A stored non-String value such as a Date or a number never equals the request
	 * string, so those columns are always logged. When the field is absent, it counts as changed
	 * unless the stored value is also null.
	 */
	public String getUpdateLogByColumns(List<EformTabColumns> columns, HttpServletRequest request,Map<String, Object> entity) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");	
		StringBuffer sb = new StringBuffer();
		sb.append("修改记录：{");
		for(EformTabColumns item:columns) {
			if("Y".equals(item.getColIsVisible())) {		
				if((request.getParameter(item.getColName())==null?request.getParameter(item.getColName())!=entity.get(item.getColName()):!request.getParameter(item.getColName()).equals(entity.get(item.getColName())))) {
					if("DATE".equals(item.getColType())&&item.getAttribute03().equals("1")) { 
						sb.append(item.getColLabel()+": "+"‘"+sdf.format(entity.get(item.getColName())==null?new Date():entity.get(item.getColName()))+"’修改为   "+
								 "‘"+request.getParameter(item.getColName())+"’ ;");
					}
					if("DATE".equals(item.getColType())&&item.getAttribute03().equals("2")) {
						sb.append(item.getColLabel()+": "+"‘"+sdfdate.format(entity.get(item.getColName())==null?new Date():entity.get(item.getColName()))+"’修改为   "+
								 "‘"+request.getParameter(item.getColName())+"’ ;");
					}
					if(!"DATE".equals(item.getColType())) {
						if(entity.get(item.getColName()) instanceof Clob) {
							sb.append(item.getColLabel()+": "+"‘"+ClobToString((Clob) entity.get(item.getColName()))+"’ 修改为   "+
									"‘"+request.getParameter(item.getColName())+"’;");
						}
						else {
							sb.append(item.getColLabel()+": "+"‘"+entity.get(item.getColName())+"’ 修改为   "+
									 "‘"+request.getParameter(item.getColName())+"’;");
						}
					}
				}
			}
		}
		sb.append("}");
		return sb.toString();
	}
	
	public void setSysProperties(Map<String, Object> param, PlatformConstant.OpType type) {
        String sessionId = ContextCommonHolder.getCookeMid();
        // An empty map is used when there is no cookie session id, so the lookups below fall
        // through to the default user and IP.
        Map session = new HashMap<>();
        if(StringUtils.hasText(sessionId)) {
            session = RedisSessionService.getInstance().getSessionById(sessionId);
        }
        String userId = "";
        String userIp = "";
        if (session.get("userId") == null){
            userId = "1";
        } else{
            userId = session.get("userId").toString();
        }
        if (session.get("CURRENT_IP") == null){
            userIp = "127.0.0.1";
        } else{
            userIp = session.get("CURRENT_IP").toString();
        }
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("VARCHAR", userId);
        Map<String, Object> date = new HashMap<String, Object>();
        // One Date instance is shared by CREATION_DATE and LAST_UPDATE_DATE, so both get the same
        // timestamp on insert.
        date.put("TIMESTAMP", new Date());
        Map<String, Object> ip = new HashMap<String, Object>();
        ip.put("VARCHAR", userIp);
        Map<String, Object> version = new HashMap<String, Object>();
        version.put("DECIMAL", 0L);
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
        default:
          break;
        }
	}
	
	/**
     * 清除session中图片
     * @param request
     */
    private void removeImageSession(HttpServletRequest request){
        // Collections.list copies the attribute names into a list first, so removing attributes
        // inside the loop does not disturb the session's enumeration.
        for (String name : Collections.list(request.getSession().getAttributeNames())) {
            if (name.endsWith("efromImage_header")) {
                request.getSession().removeAttribute(name);
            }
        }
    }
    
    /**
     * 唯一性规则
	 * @param columns  
	 * @param tableName 
	 * @param request
	 * @param id 更新时唯一性规则，保存为null
	 * @return
	 */
	public Map unique(List<EformTabColumns> columns, String tableName , HttpServletRequest request,String id) {
		Map result = new HashMap();
		boolean flag = true;
		String msg = "";
		// Only non-blank VARCHAR2 text inputs flagged colIsUnique "Y" and with no rule name are
		// checked. Each duplicate adds its own message, and all messages are joined with <br> so
		// the client sees every conflicting field at once.
		for(EformTabColumns item:columns) {
    		if(request.getParameter(item.getColName()) != null &&
    				!"".equals(request.getParameter(item.getColName())) && 
    				"VARCHAR2".equals(item.getColType()) &&
    				"text".equals(item.getElementType()) && 
    				"Y".equals(item.getColIsUnique()) && 
    				("".equals(item.getColRuleName())||item.getColRuleName()==null)){
    			String value = request.getParameter(item.getColName());
    			// A count above zero means another row already holds the value; the id passed in
    			// lets the service tell the edited record apart on update.
    			int count = service.unique(tableName , item.getColName() , value , id);
    			if(count > 0){
    				msg += "【"+item.getColLabel()+"】"+"数据已经存在!<br>";
    				flag = false;
    			}			
    		}
		}
		result.put("flag", flag);
		result.put("msg", msg);
		return result;
    }
	
	/**
	 * Replaces every "{value}" in the URL template with the id and issues a GET; for example
	 * "…/name/{value}" with "7" calls "…/name/7". The response body is returned even on failure,
	 * and becomes the text "null" when list or getUserDeptResult join it.
	 */
	public String getCustomValue(String apiurl, String id){
        //  封装参数
		apiurl = apiurl.replace("{value}", id);
        ResponseMsg<String> responseMsg = RestClient.doGet(apiurl,new GenericType<ResponseMsg<String>>() {});

        if(responseMsg.getRetCode().equals("200")){
            logger.debug("调用rest服务成功："+apiurl);
        }else{
            logger.info("调用rest服务出错：:"+apiurl+","+ responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
        return responseMsg.getResponseBody();
    }
	
	/**
	 * GETs the given URL as is and returns the response body, or null on failure. It is used by
	 * init_insert for each autocode column and by the getAutoCode endpoint after its host check.
	 */
	public String getAutoCodeValue(String apiurl){
        ResponseMsg<String> responseMsg = RestClient.doGet(apiurl,new GenericType<ResponseMsg<String>>() {});

        if(responseMsg.getRetCode().equals("200")){
            logger.debug("调用rest服务成功："+apiurl);
        }else{
            logger.info("调用rest服务出错：:"+apiurl+","+ responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
        return responseMsg.getResponseBody();
    }
}
