/*
 * Serves the table-definition screens of the eform module and forwards each action to remote REST
 * services, taking the host from RestClientConfig.getRestHost and sending requests through
 * RestClient. Page handlers return a ModelAndView, and the @ResponseBody handlers return JSON
 * written by a new Jackson ObjectMapper. Most replies are checked only against retCode "200" and
 * logged, so a failed call rarely changes what the client gets back. Writes that change a table,
 * its versions, its lookups or its templates then evict cache entries through FormCacheUtils.
 * Those entries are the upper-case table-name key, its ":dbtable:" twin, the id key, and the
 * per-version column keys, which need the version list from getTableVersions. Version editing runs
 * in order: initversion loads the chosen columns, validateVersion checks that a version value is
 * unique, addversion saves it, and useversion applies table settings.
 */
package ixrano.platform6.eform.controller;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.eform.cache.FormCacheUtils;
import ixrano.platform6.eform.dto.EformTabColSysCode;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTabTableTemplet;
import ixrano.platform6.eform.dto.EformTabVersion;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eform.vo.AjaxVO;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.UriUtils;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/eform/tabledefine")
public class TableDefineController {
	/**
	 * Shared by all handlers: successful calls are logged at debug and non-200 replies at info,
	 * and apart from insertVersion and getSysLookupType no handler throws on a bad reply.
	 */
	static Logger logger = LoggerFactory.getLogger(TableDefineController.class);
	
	/**
	 * Remote path that returns one column by its id. initversion, addversion and initeditcol use
	 * it, and each call posts one id.
	 */
	private static final String GETCOL="/api/platform6/eform/tabcolumns/get/v1";
	
    /**
     * Table-definition paths; each one is appended to the "eform" host at call time, so the host
     * can differ per environment while these suffixes stay fixed.
     */
    private static final String SAVE = "/api/platform6/eform/tabledefine/save/v1";

    private static final String GET = "/api/platform6/eform/tabledefine/get/v1";

    private static final String UPDATE = "/api/platform6/eform/tabledefine/update/v1";

    private static final String DELETE = "/api/platform6/eform/tabledefine/delete/v1";

    private static final String LIST = "/api/platform6/eform/tabledefine/list/v1";

    /**
     * Used as a name lookup: posting an EformTables with only tableName set gives the rows with
     * that name, which is how insert and update detect duplicates.
     */
    private static final String LISTALL = "/api/platform6/eform/tabledefine/listAll/v1";

    /**
     * Template links: savetemplet posts to the save path when tree ids are given and to the delete
     * path when they are blank.
     */
    private static final String SAVE_TEMPLET = "/api/platform6/eform/tabledefine/savetemplet/v1";
    
    private static final String DELETE_TEMPLET = "/api/platform6/eform/tabledefine/deletetemplet/v1";

    /**
     * Posts an EformTabColumns whose only field is tableId and returns every column of that table.
     */
    private static final String LISTCOLUMN = "/api/platform6/eform/tabcolumns/listAllList/v1";

    /**
     * Adds or removes the link between a column and a system lookup type; savelookup and
     * toDeleteSysCode use these paths.
     */
    private static final String SAVE_LOOKUP = "/api/platform6/eform/tabcolumns/savelookup/v1";
    
    private static final String DELETE_LOOKUP = "/api/platform6/eform/tabcolumns/deletelookup/v1";
    
    /**
     * Cache helper: getTablesBytableId reads a table by id, and del/delkeys evict entries after
     * writes.
     */
    @Autowired
    private FormCacheUtils fcUtils;
    /**
     * Called directly, not through RestClient; only getSyslookup uses it.
     */
    @Autowired
    private SysLookupAPI sysLookupAPI;
    
	/**
	 * Builds the add-version page. ids is a JSON array of column ids, e.g. ["c1","c2"], and the
	 * columns are fetched one by one, so "cbbcol" keeps the order of ids. The raw tableId and ids
	 * strings go back to the view so the form can post them to addversion.
	 */
	@RequestMapping(value = "/initversion", method = RequestMethod.GET)
	public ModelAndView initversion(String tableId,String ids)throws Exception {
		List<EformTabColumns> list=new ArrayList<EformTabColumns>();
		ModelAndView mv = new ModelAndView("ixrano/platform6/eform/tabledefine/addversion");
		ObjectMapper objectMapper=new ObjectMapper();
		// Jackson parses the array here; text that is not a JSON string array throws, and the
		// exception leaves the method.
		List<String> keys=objectMapper.readValue(ids,new TypeReference<List<String>>(){});
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + GETCOL;
		for(String id:keys){
			// One round trip per id. A non-200 reply is only logged, and its body is added to the
			// list anyway.
			ResponseMsg<EformTabColumns> responseMsg = RestClient.doPost(restURL,id,new GenericType<ResponseMsg<EformTabColumns>>() {
			});
	        if (responseMsg.getRetCode().equals("200")) {
	            logger.debug("调用rest服务成功：" + restURL);
	        } else {
	            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
	        }
	        list.add(responseMsg.getResponseBody());
		}
		// restURL is reused, now pointing at the lookup of the table by id.
		restURL = restHost + GET;
        ResponseMsg<EformTables> responseMsg = RestClient.doPost(restURL,tableId, new GenericType<ResponseMsg<EformTables>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
		mv.addObject("cbbtable",responseMsg.getResponseBody());
		mv.addObject("cbbcol",list);
		mv.addObject("tableId",tableId);
		mv.addObject("ids",ids);
		return mv;
	}
	/**
	 * 版本信息启用
	 * @param tableId 
	 */
	@RequestMapping(value = "/inituseversion", method = RequestMethod.GET)
	public ModelAndView inituseversion(String tableId) {
		// The use-version page lists the forms of the table from the cbbtabform service, not the
		// version rows from cbbtabversion.
		ModelAndView mv = new ModelAndView("ixrano/platform6/eform/tabledefine/useversion");
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + "/api/platform6/eform/cbbtabform/listversion/v1";
        ResponseMsg<List<EformTabForm>> responseMsg = RestClient.doPost(restURL,tableId, new GenericType<ResponseMsg<List<EformTabForm>>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
		mv.addObject("tableId",tableId);
		mv.addObject("list",responseMsg.getResponseBody());
		return mv;
	}
	/**
	 * 查看版本信息
	 * @param tableId 
	 */
	@ResponseBody
	@RequestMapping(value = "/initlistversion", method = RequestMethod.GET)
	public ModelAndView initlistversion(String tableId) {
		// Only tableId is placed on the model; no remote call is made here.
		ModelAndView mv = new ModelAndView("ixrano/platform6/eform/tabledefine/listversion");
		mv.addObject("tableId",tableId);
		return mv;
	}
	/**
	 * 当前版本信息数量
	 * @param tableId 
	 */
	@ResponseBody
	@RequestMapping(value = "/versionListSize", method = RequestMethod.POST)
	public ModelAndView versionListSize(String tableId) {
		// The view has no name and carries a single boolean "flag": true when the table has at
		// least one form, e.g. 2 forms give true and an empty list gives false.
		ModelAndView mv = new ModelAndView();
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + "/api/platform6/eform/cbbtabform/listversion/v1";
		ResponseMsg<List<EformTabForm>> responseMsg = RestClient.doPost(restURL,tableId, new GenericType<ResponseMsg<List<EformTabForm>>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
        if(responseMsg.getResponseBody().size()>0){
        	mv.addObject("flag",true);
        }else{
        	mv.addObject("flag",false);
        }
		return mv;
	}
	/**
	 * 删除版本信息
	 * @param tableId 表id
	 * @param id 版本id
	 */
	@ResponseBody
	@RequestMapping(value = "/deleteversion", method = RequestMethod.POST)
	public String deleteversion(String tableId,String id) throws Exception {
		// id holds a JSON array of version values, e.g. ["1.0","2.0"]. Each value is deleted in
		// its own call as a tableId plus versionValue pair.
		ObjectMapper objectMapper=new ObjectMapper();
		List<String> keys=objectMapper.readValue(id,new TypeReference<List<String>>(){});
    	String restHost = RestClientConfig.getRestHost("eform");
    	String restURL = restHost + "/api/platform6/eform/cbbtabversion/deleteversion/v1";
		// Failures are only logged and the loop goes on, so with a bad second value the first and
		// third are still removed.
		for(String s:keys){
			EformTabVersion entity=new EformTabVersion();
			entity.setTableId(tableId);
			entity.setVersionValue(s);
			ResponseMsg<Integer> responsemsg = RestClient.doPost(restURL,entity, new GenericType<ResponseMsg<Integer>>() {
	        });
	        if (responsemsg.getRetCode().equals("200")) {
	            logger.debug("调用rest服务成功：" + restURL);
	        } else {
	            logger.info("调用rest服务出错：:"+restURL+","+responsemsg.getRetCode()+","+responsemsg.getErrorDesc());
	        }
		}
		// A success AjaxVO is returned whatever the individual replies were.
		return objectMapper.writeValueAsString(new AjaxVO(true, "", ""));
	}
	
	/**
	 * Returns the version rows of the table as a JSON array, taken straight from the reply body.
	 */
	@ResponseBody
	@RequestMapping(value = "/listversion", method = RequestMethod.POST)
	public String listversion(String tableId)  throws Exception{
		String restHost = RestClientConfig.getRestHost("eform");
    	String restURL = restHost + "/api/platform6/eform/cbbtabversion/listversion/v1";
		ResponseMsg<List<EformTabVersion>> responsemsg = RestClient.doPost(restURL,tableId, new GenericType<ResponseMsg<List<EformTabVersion>>>() {
	    });
	    if (responsemsg.getRetCode().equals("200")) {
	        logger.debug("调用rest服务成功：" + restURL);
	    } else {
	        logger.info("调用rest服务出错：:"+restURL+","+responsemsg.getRetCode()+","+responsemsg.getErrorDesc());
	    }
	    ObjectMapper objectMapper=new ObjectMapper();
		return objectMapper.writeValueAsString(responsemsg.getResponseBody());
	}	
	/**
	 * 根据表ＩＤ和版本列表获取列表
	 * @param tableId 表id
	 * @param version 版本
	 */
	@ResponseBody
	@RequestMapping(value = "/getColumnByVersion", method = RequestMethod.POST)
	public String getColumnByVersion(String tableId,String version) throws Exception{
		 String restHost = RestClientConfig.getRestHost("eform");
		 // tableId and version travel as path segments of a GET, so both go through
		 // encodePathSegment; a version such as "1/2" then stays one segment instead of adding a
		 // level to the path.
		 String restURL = restHost + "/api/platform6/eform/cbbtabversion/getColByVersion/"+encodePathSegment(tableId)+"/"+encodePathSegment(version)+"/v1";
		 ResponseMsg<List<EformTabColumns>> responsemsg = RestClient.doGet(restURL, new GenericType<ResponseMsg<List<EformTabColumns>>>() {
		 });
		 if (responsemsg.getRetCode().equals("200")) {
		    logger.debug("调用rest服务成功：" + restURL);
		 } else {
		    logger.info("调用rest服务出错：:"+restURL+","+responsemsg.getRetCode()+","+responsemsg.getErrorDesc());
		 }
		// The columns are copied into a new list. Null rule names become "" so the JSON has an
		// empty string where the page expects text.
		List<EformTabColumns> result=new ArrayList<EformTabColumns>();   
        for(EformTabColumns item:responsemsg.getResponseBody()){
            if(item.getColRuleName()==null){
                item.setColRuleName("");
            }
            result.add(item);
        } 
        ObjectMapper objectMapper=new ObjectMapper();
        return objectMapper.writeValueAsString(result);
	}	

	/**
	 * Encodes a value as a single UTF-8 path segment. String.valueOf turns null into the text
	 * "null" rather than throwing.
	 */
	private static String encodePathSegment(String value) throws UnsupportedEncodingException {
		String encoded = UriUtils.encodePathSegment(String.valueOf(value), "UTF-8");
		// UriUtils leaves "." as it is, so dots are escaped by hand; a version of ".." then cannot
		// be read as a parent-directory segment. Example: "1.0" becomes "1%2E0" and "a/b" becomes
		// "a%2Fb".
		return encoded.replace(".", "%2E");
	}

	@RequestMapping(value = "/initdesignversion", method = RequestMethod.GET)
	public ModelAndView initdesignversion(String tableId) {
		// The design page needs two lists: the forms of the table ("formlist") and its version
		// rows ("list"), fetched one after the other.
		ModelAndView mv = new ModelAndView("ixrano/platform6/eform/tabledefine/designversion");
		//查存在版本
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + "/api/platform6/eform/cbbtabform/listversion/v1";
        ResponseMsg<List<EformTabForm>> responseMsg = RestClient.doPost(restURL,tableId, new GenericType<ResponseMsg<List<EformTabForm>>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
		mv.addObject("tableId",tableId);
		mv.addObject("formlist",responseMsg.getResponseBody());
		// The host is looked up again, though it is the same "eform" host as above.
		restHost = RestClientConfig.getRestHost("eform");
		restURL = restHost + "/api/platform6/eform/cbbtabversion/listversion/v1";
        ResponseMsg<List<EformTabVersion>> responsemsg = RestClient.doPost(restURL,tableId, new GenericType<ResponseMsg<List<EformTabVersion>>>() {
        });
        if (responsemsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responsemsg.getRetCode()+","+responsemsg.getErrorDesc());
        }
        mv.addObject("list", responsemsg.getResponseBody());
		return mv;
	}	
	/**
	 * 启用版本
	 * @param tableId 
	 * @param str 表信息json
	 */
	@ResponseBody
	@RequestMapping(value = "/useversion", method = RequestMethod.POST)
	public  String useversion(String tableId,String str)throws Exception {
		ObjectMapper objectMapper=new ObjectMapper();
		// str holds the table fields as JSON. The id is then overwritten with tableId, so the
		// update always targets the table named in the request.
		EformTables eformTables = objectMapper.readValue(str,EformTables.class);
		eformTables.setId(tableId);
		String restHost = RestClientConfig.getRestHost("eform");
    	String restURL = restHost + UPDATE;
		ResponseMsg<Integer> responseMsg = RestClient.doPost(restURL,eformTables, new GenericType<ResponseMsg<Integer>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
           logger.debug("调用rest服务成功：" + restURL);
        } else {
           logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
        // The table is read through the cache to get its name before its id key is removed below.
        // The name is upper-cased to match how insert and update store it, e.g. "emp" gives
        // "platform6:eform:table:EMP", and ":dbtable:" is swapped in to evict the twin entry.
        String key = "platform6:eform:table:" + (this.fcUtils.getTablesBytableId(tableId).getTableName()).toUpperCase();
        this.fcUtils.del(key);
        this.fcUtils.del(key.replace(":table:", ":dbtable:"));
        key = "platform6:eform:table:" + tableId;
        this.fcUtils.del(key);

        // Column entries are cached per version, so the current version list is fetched and handed
        // to delkeys to build every column key of the table.
        List<EformTabVersion> versionList = this.getTableVersions(tableId);
        key = "platform6:eform:column";
        this.fcUtils.delkeys(key, tableId, versionList);

		return objectMapper.writeValueAsString(new AjaxVO(true, "", ""));
	}	
	

	
	/**
	 * Posts the tableId to listversion and returns the reply body as is. A non-200 reply is only
	 * logged. Every cache-eviction path here calls it to learn which version keys exist.
	 */
	public  List<EformTabVersion>  getTableVersions(String tableId) {
		String restHost = RestClientConfig.getRestHost("eform");
    	String restURL = restHost + "/api/platform6/eform/cbbtabversion/listversion/v1";	
		ResponseMsg<List<EformTabVersion>> responseMsg = RestClient.doPost(restURL,tableId, new GenericType<ResponseMsg<List<EformTabVersion>>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
           logger.debug("调用rest服务成功：" + restURL);
        } else {
           logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
		return responseMsg.getResponseBody();
	}	
	
	
	/**
	 * 查询版本是否存在
	 * @param value 版本号
	 * @param tableId 表ID
	 */
	@RequestMapping("/{value}/{tableId}/validateVersion")
	public ModelAndView validateVersion(@PathVariable("value")String  value,@PathVariable("tableId")String tableId) {
		// The reply is a view model, not JSON text. "isUnique" is the string "false" when any row
		// already has this tableId and versionValue, and "true" when none does. On a non-200 reply
		// only "msg" is set and "isUnique" is absent.
		ModelAndView mv = new ModelAndView();
		EformTabVersion param = new EformTabVersion();
		param.setTableId(tableId);
		param.setVersionValue(value);
		// This check queries the "restmanage" host, while the other version calls use "eform".
		String restHost = RestClientConfig.getRestHost("restmanage");
		String restURL = restHost + "/api/platform6/eform/cbbtabversion/list/v1";
		ResponseMsg<List<EformTabVersion>> responseMsg = RestClient.doPost(restURL,param, new GenericType<ResponseMsg<List<EformTabVersion>>>() {
     	});
     	if (responseMsg.getRetCode().equals("200")) {
     		logger.debug("调用rest服务成功：" + restURL);
     		if (responseMsg.getResponseBody().size()>0) {
     			mv.addObject("isUnique", "false");
     		}
     		else{
     			mv.addObject("isUnique", "true");
     		}
     	}else{
     		logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
     		mv.addObject("msg",responseMsg.getErrorDesc());
     	}
		return mv;
	}
	/**
	 * 新增版本信息
	 * @param tableId
	 * @param ids
	 * @param str
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "/addversion", method = RequestMethod.POST)
	public String addversion(String tableId,String ids, String str) throws Exception  {
		// The table is read before any change so its name and id are at hand for the cache keys at
		// the end.
		EformTables ct = fcUtils.getTablesBytableId(tableId);
    	ObjectMapper objectMapper=new ObjectMapper();
    	EformTabVersion eformTabVersion=objectMapper.readValue(str, EformTabVersion.class);
    	List<String> keys=objectMapper.readValue(ids,new TypeReference<List<String>>(){});
		String restHost = RestClientConfig.getRestHost("eform");
		// Saving a version replaces it: every existing row for this tableId and versionValue is
		// deleted first, then one row is saved per column id. Posting the same version twice
		// therefore does not duplicate rows.
		String delURL = restHost + "/api/platform6/eform/cbbtabversion/deleteversion/v1";
		EformTabVersion entity=new EformTabVersion();
		entity.setTableId(tableId);
		entity.setVersionValue(eformTabVersion.getVersionValue());
		ResponseMsg<Integer> responsemsg = RestClient.doPost(delURL,entity, new GenericType<ResponseMsg<Integer>>() {
        });
        if (responsemsg.getRetCode().equals("200")) {
           logger.debug("调用rest服务成功：" + delURL);
        } else {
           logger.info("调用rest服务出错：:"+delURL+","+responsemsg.getRetCode()+","+responsemsg.getErrorDesc());
        }
    	String restURL = restHost + GETCOL;
    	// Goes false on the first failed insert and stays false while the loop saves the other
    	// ids. Example: with ids [a,b,c], if b fails then a and c are saved and the reply carries
    	// the failure message.
    	boolean saved = true;
    	for(String id:keys){
    		// The same version object is reused for each id; only columnId changes between saves.
    		eformTabVersion.setColumnId(id);
    		eformTabVersion.setTableId(tableId);
    		try {
    			insertVersion(eformTabVersion);
    		} catch (IllegalStateException e) {
    			saved = false;
    		}
			ResponseMsg<EformTabColumns> responseMsg = RestClient.doPost(restURL,id,new GenericType<ResponseMsg<EformTabColumns>>() {
			});
	        if (responseMsg.getRetCode().equals("200")) {
	            logger.debug("调用rest服务成功：" + restURL);
	        } else {
	            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
	        }
		}
		// Same eviction order as useversion: name key, its ":dbtable:" twin, id key, then the
		// per-version column keys.
		String key = "platform6:eform:table:" + ct.getTableName().toUpperCase();
		this.fcUtils.del(key);
		this.fcUtils.del(key.replace(":table:", ":dbtable:"));
		key = "platform6:eform:table:" + ct.getId();
		this.fcUtils.del(key);
		List<EformTabVersion> versionList = this.getTableVersions(tableId);
		key = "platform6:eform:column";
		this.fcUtils.delkeys(key, tableId,versionList);
		// saved decides both the success flag and the message, so one failed column is enough to
		// report "版本保存失败!".
		return objectMapper.writeValueAsString(new AjaxVO(saved, saved ? "" : "版本保存失败!", ""));
	}

	/**
	 * Saves a single version row. A failure is logged and thrown as an IllegalStateException, so
	 * the caller can report it.
	 */
	private void insertVersion(EformTabVersion eformTabVersion) {
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + "/api/platform6/eform/cbbtabversion/save/v1";
		ResponseMsg<Integer> responseMsg = RestClient.doPost(restURL,eformTabVersion, new GenericType<ResponseMsg<Integer>>() {
        });
        // Only retCode "200" counts as success; any other code throws with the service's errorDesc
        // as message.
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
            throw new IllegalStateException(responseMsg.getErrorDesc());
        }
	}
	
    @RequestMapping(value = "/index", method = RequestMethod.GET)
    public ModelAndView index() {
        // Entry page of the module; the grid data comes from the /list handler.
        ModelAndView mv = new ModelAndView("ixrano/platform6/eform/tabledefine/tabledefine");
        return mv;
    }  

    @ResponseBody
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public String insert(String str) throws Exception {
        // Creates a table definition from the JSON in str, after checking that its name is unused.
        ObjectMapper objectMapper = new ObjectMapper();
        String restHost = RestClientConfig.getRestHost("eform");
        EformTables entity = objectMapper.readValue(str, EformTables.class);
        // 表名转大写后判断是否已存在
        entity.setTableName(entity.getTableName().trim().toUpperCase());

        String restURL = restHost + LISTALL;
        EformTables temp = new EformTables();
        temp.setTableName(entity.getTableName().trim().toUpperCase());
        ResponseMsg<List<EformTables>> responseMsg1 = RestClient.doPost(restURL, temp, new GenericType<ResponseMsg<List<EformTables>>>() {
        });
        int size= responseMsg1.getResponseBody().size();
        // A non-empty list means a table already has this name, and then nothing is saved.
        if (size == 0) {
        	/**
        	 * 子表名称转换
        	 */
            if(entity.getSubTableName()!=null&&!"".equals(entity.getSubTableName())){
            	entity.setSubTableName(entity.getSubTableName().trim().toUpperCase());
            }
            if(entity.getSubColumnName()!=null&&!"".equals(entity.getSubColumnName())){
            	entity.setSubColumnName(entity.getSubColumnName().trim().toUpperCase());
            }
            restURL = restHost + SAVE;
            ResponseMsg<String> responseMsg = RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<String>>() {
            });
            // A failed save is only logged, and the success AjaxVO below is still returned.
            if (responseMsg.getRetCode().equals("200")) {
                logger.debug("调用rest服务成功：" + restURL);
            } else {
                logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
            }
            return objectMapper.writeValueAsString(new AjaxVO(true, "", ""));
        } else {
            return objectMapper.writeValueAsString(new AjaxVO(false, "表名称已存在!", ""));
        }

    }
    @ResponseBody
    @RequestMapping("/initedit")
    public ModelAndView initupdate(String id) throws Exception {
        // The table goes to the edit page twice: whole, as a JSON string under "result", and
        // through its tableIsCreated flag on its own.
        ObjectMapper objectMapper = new ObjectMapper();
        ModelAndView mv = new ModelAndView("avicit/platform6/eform/tabledefine/tableModify");
        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + GET;
        ResponseMsg<EformTables> responseMsg = RestClient.doPost(restURL.toString(), id, new GenericType<ResponseMsg<EformTables>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
        mv.addObject("result", objectMapper.writeValueAsString(responseMsg.getResponseBody()));
        mv.addObject("id", id);
        mv.addObject("tableIsCreated",responseMsg.getResponseBody().getTableIsCreated());
        return mv;
    }

    @ResponseBody
    @RequestMapping("/initeditcol")
    public ModelAndView initeditcol(String id) throws Exception {
        // Loads one column for the edit page. Null rule name and validate type become "" so the
        // JSON holds strings.
        ObjectMapper objectMapper = new ObjectMapper();
        ModelAndView mv = new ModelAndView("avicit/platform6/eform/tabledefine/colModify");
        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + GETCOL;
        ResponseMsg<EformTabColumns> responseMsg = RestClient.doPost(restURL, id, new GenericType<ResponseMsg<EformTabColumns>>() {

        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
        EformTabColumns entity = responseMsg.getResponseBody();
        if(entity.getColRuleName()==null){
            entity.setColRuleName("");
        }
        if(entity.getColValidateType()==null){
        	entity.setColValidateType("");
        }
        // The owning table is read through the cache so the page can learn whether it already
        // exists as a created table.
        EformTables ct = fcUtils.getTablesBytableId(entity.getTableId());
        mv.addObject("created",ct.getTableIsCreated());
        mv.addObject("result", objectMapper.writeValueAsString(entity));
        mv.addObject("id", id);
        // "attribute06" is "0" when the column's attribute06 is null and "1" for any other value,
        // including "".
        mv.addObject("attribute06",entity.getAttribute06() ==null ? "0":"1");
        return mv;
    }


    /**
     * 更新表信息
     * @param id
     * @param str
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public String update(String id, String str) throws Exception {
        ObjectMapper objectMapper = new ObjectMapper();
        // Unlike insert, only the table name is trimmed; the sub names are upper-cased but not
        // trimmed.
        EformTables entity = objectMapper.readValue(str, EformTables.class);
        entity.setId(id);
        entity.setTableName(entity.getTableName().trim().toUpperCase());
        if (entity.getSubTableName()!=null && entity.getSubTableName().length() > 0) {
            entity.setSubTableName(entity.getSubTableName().toUpperCase());
        }
        /**
    	 * 子表名称转换*/
        if(entity.getSubColumnName()!=null&&!"".equals(entity.getSubColumnName())){
        	entity.setSubColumnName(entity.getSubColumnName().toUpperCase());
        }
        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + LISTALL;
        EformTables temp = new EformTables();
        temp.setTableName(entity.getTableName().trim().toUpperCase());
        ResponseMsg<List<EformTables>> responseMsg1 = RestClient.doPost(restURL, temp, new GenericType<ResponseMsg<List<EformTables>>>() {
        });
        List<EformTables> size = responseMsg1.getResponseBody();
        boolean flag = true;
        // A duplicate is a row with the same name but a different id, so keeping a table's own
        // name passes. Example: renaming table 7 to "EMP" while table 9 is "EMP" sets flag to
        // false.
        for (EformTables item : size){
            if (item.getTableName().equals(entity.getTableName()) && !item.getId().equals(entity.getId())){
                flag = false;
            }
        }
        if (flag) {
           restURL = restHost + UPDATE;
           ResponseMsg<Integer> responseMsg = RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<Integer>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                logger.debug("调用rest服务成功：" + restURL);
            } else {
                logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
            }
            // Eviction keys are built from the submitted name and id, after the remote update has
            // been sent.
            String key = "platform6:eform:table:" + entity.getTableName().toUpperCase();
            this.fcUtils.del(key);
            this.fcUtils.del(key.replace(":table:", ":dbtable:"));
            key = "platform6:eform:table:" + entity.getId();
            this.fcUtils.del(key);
            List<EformTabVersion> versionList = this.getTableVersions(entity.getId());
            key = "platform6:eform:column";
            this.fcUtils.delkeys(key, entity.getId(),versionList);
            return objectMapper.writeValueAsString(new AjaxVO(true, "", ""));
        }else{
            return objectMapper.writeValueAsString(new AjaxVO(false, "表名称已存在!", ""));
        }
    }

    @ResponseBody
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public String delete (String id) throws Exception {
        ObjectMapper objectMapper = new ObjectMapper();
        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + DELETE;
        // The table and its versions are read before the delete call, so the name and version keys
        // can still be built from them afterwards.
        EformTables ct = this.fcUtils.getTablesBytableId(id);
        List<EformTabVersion> versionList = this.getTableVersions(id);
        ResponseMsg<Integer> responseMsg = RestClient.doPost(restURL, id, new GenericType<ResponseMsg<Integer>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
        // The id key, the name keys and the column keys are removed on delete.
        String key = "platform6:eform:table:" + id;
        this.fcUtils.del(key);
        // When the cached table or its name is missing, only the id key and the column keys are
        // evicted.
        if (ct != null && ct.getTableName() != null) {
            key = "platform6:eform:table:" + ct.getTableName().toUpperCase();
            this.fcUtils.del(key);
            this.fcUtils.del(key.replace(":table:", ":dbtable:"));
        }
        key = "platform6:eform:column";
        this.fcUtils.delkeys(key, id, versionList);
        return objectMapper.writeValueAsString(new AjaxVO(true, "", ""));
    }

    @ResponseBody
    @RequestMapping(value = "/list", method = {RequestMethod.POST, RequestMethod.GET})
    public String list (String tableName, String page, String rows) throws Exception{
        // A given name filter is upper-cased to match how names are stored; null or "" leaves the
        // filter empty.
        EformTables entity = new EformTables();
        if (tableName!=null && !"".equals(tableName)){
        	entity.setTableName(tableName.toUpperCase());
        }
        QueryReqBean<EformTables> queryReqBean = new QueryReqBean<EformTables>();
        PageParameter pageParameter = null;
        // page and rows default to 1 and 10. Integer.parseInt throws on text that is not a number.
        if (page==null) {page = "1";}
        if (rows==null) {rows = "10";}
        if (page != null && rows != null){
            pageParameter = new PageParameter(Integer.parseInt(page),
                    Integer.parseInt(rows));
        }
        queryReqBean.setPageParameter(pageParameter); //分页用对象
        queryReqBean.setSearchParams(entity);   //搜索用Bean
        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + LIST;
        ResponseMsg<QueryRespBean<EformTables>> responseMsg = RestClient.doPost(restURL, queryReqBean, new GenericType <ResponseMsg<QueryRespBean<EformTables>>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
        QueryRespBean<EformTables> result=responseMsg.getResponseBody();
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        // The reply is reshaped into {"total": n, "rows": [...]}, the form a paging grid reads.
        jsonMap.put("total", result.getPageParameter().getTotalCount());
        jsonMap.put("rows", result.getResult());
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(jsonMap);
    }

    @ResponseBody
    @RequestMapping(value = "/listcolumn", method = RequestMethod.POST)
    public String listcolumn (String tableId) throws Exception{
        ObjectMapper objectMapper = new ObjectMapper();
        // A blank or null tableId gives "[]" without any remote call.
        if ("".equals(tableId) || tableId==null){
            return objectMapper.writeValueAsString(new ArrayList<EformTabColumns>());
        }
        EformTabColumns entity = new EformTabColumns();
        entity.setTableId(tableId);
        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + LISTCOLUMN;
        ResponseMsg<List<EformTabColumns>> responseMsg = RestClient.doPost(restURL, entity, new GenericType <ResponseMsg<List<EformTabColumns>>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
        /**
         * 为规则名称赋默认值
         */
        List<EformTabColumns> result=new ArrayList<EformTabColumns>();
        // Null rule names become "" in a new list, the same as in getColumnByVersion.
        for(EformTabColumns item:responseMsg.getResponseBody()){
            if(item.getColRuleName()==null){
                item.setColRuleName("");
            }
            result.add(item);
        }
        return objectMapper.writeValueAsString(result);
    }

    @ResponseBody
    @RequestMapping(value = "/{timestamp}/{appid}/{language}/allSysLookupType", method = RequestMethod.POST)
    public String getSysLookupType(Page<Map<String, Object>> page, HttpServletRequest request,
                                   @PathVariable("language") String language,
                                   @PathVariable("appid") String appid,
                                   @PathVariable("timestamp") String timestamp) throws Exception {

        HashMap<String, Object> map = new HashMap<String, Object>();
        // "param" holds JSON filters and defaults to "". With no filters paramMap stays null and
        // is sent as null.
        String json = ServletRequestUtils.getStringParameter(request, "param", "");
        Map<String, Object> paramMap = null;
        if (json != null && !"".equals(json)) {
            paramMap = JsonHelper.getInstance().readValue(json,
                    new TypeReference<Map<String, Object>>() {
                    });
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                // Only the LOOKUP_TYPE like-filter is upper-cased, in place through
                // entry.setValue, e.g. "sex" becomes "SEX".
                if (entry.getKey().equals("filter-LIKE-LOOKUP_TYPE")) {
                    entry.setValue(entry.getValue().toString().toUpperCase());
                }
            }
        }

        try {

            Map<String, Object> sessionmap = new HashMap<String, Object>();
            sessionmap.put("language", language);
            sessionmap.put("appid", appid);


            // The remote method takes three parts: the paging request bound from the request, the
            // filters, and a map holding the language and appid from the path.
            Muti3Bean<Page<Map<String, Object>>, Map<String, Object>, Map<String, Object>> parameterbean = new Muti3Bean<Page<Map<String, Object>>, Map<String, Object>, Map<String, Object>>();
            parameterbean.setDto1(page);
            parameterbean.setDto2(paramMap);
            parameterbean.setDto3(sessionmap);

            String url = RestClientConfig.getRestHost("syslookup") + "/api/platform6/syslookup/SysLookup/getSysLookupTypeByPage/v1";
            ResponseMsg<Page<Map<String, Object>>> responseMsg = RestClient.doPost(url, parameterbean, new GenericType <ResponseMsg<Page<Map<String, Object>>>>() {});
            // On success the bound page is replaced by the remote page. Any failure is printed and
            // swallowed, so the paging data bound from the request is used for the JSON.
            if (responseMsg.getRetCode().equals("200")) {
               page = responseMsg.getResponseBody();
            } else {
                throw new Exception(responseMsg.getErrorDesc());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The reply uses the same {"total","rows"} shape as /list.
        map.put("total", page.getEntityCount());
        map.put("rows", page.getEntities());
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(map);


    }

    @RequestMapping(value = "/newlookup", method = RequestMethod.GET)//addLookup
    public ModelAndView newlookup(String columnId) {
        // Dialog for choosing a lookup type for one column; the column id is passed through to the
        // view.
        ModelAndView mv = new ModelAndView("avicit/platform6/eform/tabledefine/addLookup");
        mv.addObject("columnId", columnId);
        return mv;
    }
    @RequestMapping(value = "/newtemplet", method = RequestMethod.GET)
    public ModelAndView newtemplet(String tableId,String isCreated) {
        // Template tree page; tableId and the isCreated string are passed to the view as given.
        ModelAndView mv = new ModelAndView("avicit/platform6/eform/common/templetTreeGrid");
        mv.addObject("tableId", tableId);
        mv.addObject("isCreated", isCreated);
        return mv;
    }

    @ResponseBody
    @RequestMapping(value = "/savelookup", method = RequestMethod.POST)
    public String savelookup(String lookupType,String columnId, String tableId) throws Exception {
        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + SAVE_LOOKUP;
        // Links the column to the lookup type by storing lookupType as the sysLookupId.
        EformTabColSysCode entity = new EformTabColSysCode();
        entity.setColumnId(columnId);
        entity.setSysLookupId(lookupType);

        ResponseMsg<String> responseMsg = RestClient.doPost(restURL, entity, new GenericType <ResponseMsg<String>>() {
        });
        // Column cache keys are evicted only when the link was saved, but the reply below is a
        // success AjaxVO either way.
        if (responseMsg.getRetCode().equals("200")) {
            List<EformTabVersion> versionList = this.getTableVersions(tableId);
            String key = "platform6:eform:column";
            this.fcUtils.delkeys(key, tableId,versionList);
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
        }
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(new AjaxVO(true, "", ""));
    }
    @RequestMapping(value = "/deleteSysCode", method = RequestMethod.POST)
    public ModelAndView toDeleteSysCode(HttpServletRequest request) throws Exception {
         ModelAndView mav = new ModelAndView();
         String tableId = request.getParameter("tableId");
         String colId=request.getParameter("colId");
        
         ObjectMapper objectMapper=new ObjectMapper();
         // colId is a JSON array of ids, each removed in its own call. The column cache is evicted
         // before any of them, so it is cleared even if a removal fails.
         List<String> keys=objectMapper.readValue(colId,new TypeReference<List<String>>(){});
         try {
             String errorStr = "";
            List<EformTabVersion> versionList = this.getTableVersions(tableId);
            String key = "platform6:eform:column";
            this.fcUtils.delkeys(key, tableId,versionList);
            //调用rest服务
            String restUrl = RestClientConfig.getRestHost("eform") + DELETE_LOOKUP;
            for(String s:keys){
	            ResponseMsg<String> responseMsg = RestClient.doPost(restUrl, s, new GenericType <ResponseMsg<String>>() {
	            });
	
	            if (responseMsg.getRetCode().equals("200")) {
	                mav.addObject("flag", PlatformConstant.OpResult.success);
	                // A body of "1" means the removal worked; any other body is added to errorStr
	                // with ";". Example: bodies "1" then "in use" give errorStr "in use;".
	                if(!"1".equals(responseMsg.getResponseBody())) {
	                     errorStr += responseMsg.getResponseBody() + ";";
	                }
	            } else {
	                // A non-200 reply stops the loop at once. The ids before it have already been
	                // processed, and "flag" keeps whatever earlier replies set.
	                logger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
	                mav.addObject("error", responseMsg.getErrorDesc());
	                return mav;
	            }
            }
            // A 200 reply sets flag to success, and any collected message overrides it with
            // failure.
            if (errorStr.length() > 0) {
               mav.addObject("flag", PlatformConstant.OpResult.failure);
            }
            mav.addObject("error",errorStr);
            return mav;
        } catch (Exception ex) {
            logger.debug(ex.getMessage());
            mav.addObject("error",ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }
    @ResponseBody
    @RequestMapping(value = "/savetemplet", method = RequestMethod.POST)
    public String savetemplet(String tableId,String treeids) throws Exception {
        String restHost = RestClientConfig.getRestHost("eform");
        // Non-blank treeids are stored whole as one templetId on the table; blank or null treeids
        // remove the templates linked to the table.
        if(treeids!=null && !"".equals(treeids.trim())){
        	String restURL = restHost + SAVE_TEMPLET;
        	 EformTabTableTemplet entity= new EformTabTableTemplet();
        	 entity.setTableId(tableId);
        	 entity.setTempletId(treeids);
             ResponseMsg<String> responseMsg = RestClient.doPost(restURL, entity, new GenericType <ResponseMsg<String>>() {
             });
             if (responseMsg.getRetCode().equals("200")) {
                logger.debug("调用rest服务成功：" + restURL);
             } else {
                logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
             }
        }else{
        	String deletURL = restHost + DELETE_TEMPLET;
        	ResponseMsg<String> responseMsg = RestClient.doPost(deletURL, tableId, new GenericType <ResponseMsg<String>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
               logger.debug("调用rest服务成功：" + deletURL);
            } else {
               logger.info("调用rest服务出错：:"+deletURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
            }
        }
        // Column keys are evicted in both branches, since either change can alter the columns
        // built from templates.
        List<EformTabVersion> versionList = this.getTableVersions(tableId);
        String key = "platform6:eform:column";
        this.fcUtils.delkeys(key, tableId,versionList);
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(new AjaxVO(true, "", ""));
    }

    @RequestMapping(value = "/{lookuptype}/{appid}/getSyslookup", method = RequestMethod.POST)
    public ModelAndView getSyslookup(@PathVariable("lookuptype") String lookuptype,
                                     @PathVariable("appid") String appid,@CookieValue(value = "P_L_CODE",defaultValue="zh_CN") String langcode){
    	ModelAndView mav =new ModelAndView();
        // The language comes from the "P_L_CODE" cookie and falls back to "zh_CN"; total is the
        // size of the returned collection.
        Collection<SysLookupSimpleVo> lookup = sysLookupAPI.getLookUpListByTypeByAppIdWithLg(lookuptype, appid,langcode);
        mav.addObject("total",lookup.size());
        mav.addObject("rows",lookup);
        return mav;
    }

    @ResponseBody
    @RequestMapping("/allversion")
    public String attribute08(String tableId) throws Exception {
    	// Filters on tableId only, so every version row of the table is returned as a JSON array,
    	// read from the "restmanage" host.
    	EformTabVersion entity = new EformTabVersion();
    	entity.setTableId(tableId);
		String restHost = RestClientConfig.getRestHost("restmanage");
		String restURL = restHost + "/api/platform6/eform/cbbtabversion/list/v1";
		ResponseMsg<List<EformTabVersion>> responseMsg = RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<List<EformTabVersion>>>() {});
		if (responseMsg.getRetCode().equals("200")) {
		    logger.debug("调用rest服务成功：" + restURL);
		} else {
			logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
		}
		ObjectMapper objectMapper=new ObjectMapper();
    	return objectMapper.writeValueAsString(responseMsg.getResponseBody());
    }
}
