/*
 * Spring MVC controller under /eform/cbbClient that keeps the physical database table behind an
 * e-form definition in step with the column metadata held by a remote "eform" REST service. Most
 * handlers first load the table definition over REST and run DDL through IEformDBExecutorService,
 * which reports success as the string "1" and otherwise returns an error message. Only after that
 * do they save or delete column metadata over REST and pass the table's version list to
 * FormCacheUtils to evict cached column lists. createtable adds eight default columns and
 * droptable removes them, both keyed by table name plus a suffix. Every handler answers with a
 * JSON string: either an AjaxVO of success flag, message and data, or a small map.
 */
package ixrano.platform6.eform.controller;

import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.eform.cache.FormCacheUtils;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTabVersion;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eform.service.IEformDBExecutorService;
import ixrano.platform6.eform.service.IEformTabVersionService;
import ixrano.platform6.eform.utils.PinyinUtils;
import ixrano.platform6.eform.vo.AjaxVO;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>Title: EformClientController.java</p>
 *
 */
@Controller
@RequestMapping(value = "/eform/cbbClient")
public class EformClientController {

    /**
     * Shared by all handlers: REST calls that return retCode "200" are logged at debug, and any
     * other code is logged at info together with its error text; no REST failure is raised to the
     * caller.
     */
    private static Logger logger = LoggerFactory.getLogger(EformClientController.class);


    /**
     * 查询单表主表信息rest地址
     */
    private static final String GET_TABLE = "/api/platform6/eform/tabledefine/get/v1";
    /**
     * 根据表id获取字段列rest地址
     */
    private static final String GET_COLUMNS = "/api/platform6/eform/tabledefine/getColumns/v1";
    /**
     * 更新单表主表信息rest地址
     */
    private static final String UPDATE = "/api/platform6/eform/tabledefine/update/v1";

    /**
     * 查询字段列信息rest地址
     */
    private static final String QUERY_COLUMNS = "/api/platform6/eform/tabcolumns/get/v1";

    /**
     * 查询字段列表信息rest地址
     */
    private static final String LISTCOLUMN = "/api/platform6/eform/tabcolumns/listAll/v1";
    /**
     * 删除字段rest地址
     */
    private static final String DELETECOLUMN = "/api/platform6/eform/tabcolumns/delete/v1";
    /**
     * 保存字段信息rest地址
     */
    private static final String SAVECOLUMN = "/api/platform6/eform/tabcolumns/save/v1";
    /**
     * 更新字段信息rest地址
     */
    private static final String UPDATECOLUMN = "/api/platform6/eform/tabcolumns/update/v1";
    /**
     * 保存索引信息rest地址
     */
    private static final String SAVE_COLINDEX = "/api/platform6/eform/eformtabcolindex/save/v1";
    /**
     * 删除索引信息rest地址
     */
    private static final String DEL_COLINDEX = "/api/platform6/eform/eformtabcolindex/delete/v1";
    /**
     * 查询索引列表信息rest地址
     */
    private static final String LISTALL_COLINDEX = "/api/platform6/eform/eformtabcolindex/listAll/v1";

    /**
     * <p>Description: 数据库查询Service</p>
     */
    @Autowired
    private IEformDBExecutorService service;
    
    /**
     * <p>Description: 缓存工具类</p>
     */
    @Autowired
    private FormCacheUtils fcUtils;
    /**
     * <p>eformTabVersionService</p>
     */
    @Autowired
    private IEformTabVersionService eformTabVersionService;



    /**
     * <p>Title: getPinyin</p>
     * <p>Description: 获取汉字首字母</p>
     */
    @ResponseBody
    @RequestMapping(value = {"/getPinyin"}, method = {RequestMethod.POST})
    public String getPinyin(String str) throws Exception {    	
    	// The head-letter string from PinyinUtils is upper-cased and put under the key "content",
    	// so the client gets a JSON object such as {"content":"..."} rather than a bare string.
    	ObjectMapper objectMapper = new ObjectMapper();		
    	Map<String, String> m = new HashMap<>();
    	m.put("content", PinyinUtils.getPinYinHeadChar(str).toUpperCase());
		return objectMapper.writeValueAsString(m);
    }

    /**
     * <p>Title: updatept</p>
     * <p>Description: 更新物理表</p>
     */
    @ResponseBody
    @RequestMapping(value = {"/updatept"}, method = {RequestMethod.POST})
    public String updatept(String id, @CookieValue(value="P_L_CODE", defaultValue="zh_CN") String langcode) throws Exception {
    	// The table definition supplies the physical table name, the created flag and attribute08,
    	// which the column lookup further down uses as the version.
    	EformTables ct = getRestEformTable(id);
    	String msg = "1";
		ObjectMapper objectMapper = new ObjectMapper();  
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + SAVECOLUMN;
		// For a table that already exists, the ORG_IDENTITY default column is added first, with
		// the same id suffix "_8" and order 1008 that createtable gives it, so that a table
		// "T_DEMO" gets the id "T_DEMO_8".
		if("Y".equals(ct.getTableIsCreated())) {
    		EformTabColumns entity =new EformTabColumns();
    		entity.setColName("ORG_IDENTITY");
    		entity.setColLabel("所属多组织应用的id");
    		entity.setColType("VARCHAR2");
    		entity.setColLength(new BigDecimal(32));
    		entity.setElementType("text");
    		entity.setTableId(id);
    		entity.setId(ct.getTableName() + "_8");
    		entity.setColOrder(new BigDecimal(1008));
    		entity.setColIsSys("N");
    		entity.setColIsMust("N");
    		entity.setColIsVisible("N");
    		entity.setColIsEdit("N");
    		entity.setColIsSearch("N");
    		entity.setColIsDetail("N");
    		entity.setColIsTabVisible("N");
    		entity.setColDropdownType("N");
    		// The physical column is added before the metadata is saved; the REST save and the
    		// cache eviction run only when the service returns "1".
    		msg = service.addTableColumn(ct.getTableName(), entity);   
    		if ("1".equals(msg)){
    			// A non-200 reply is only logged, and the rebuild below still runs.
    			ResponseMsg<String> respMsg = RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<String>>() {});			
    			if(respMsg.getRetCode().equals("200")) {	    			
    				logger.debug("调用rest服务成功：" + restURL);
    			}else {
    				logger.info("调用rest服务出错：:" + restURL + "," + respMsg.getRetCode() + "," + respMsg.getErrorDesc());
    			}
                //查询该表ID的版本列表
                List<EformTabVersion> versionList = getTableVersions(id);
                //清空该表的字段列表
    			String key = "platform6:eform:column";
    			// The column cache is evicted for every version of this table, so later reads pick
    			// up the new ORG_IDENTITY column.
    			fcUtils.delkeys(key, id, versionList);
    		}
    	}
        String tableName = ct.getTableName();
    	// The scratch copy is named after the table, so "T_DEMO" is copied to "T_DEMO_COPY".
    	String tableNameCopy = tableName + "_COPY";
    	try {
    		// attribute08 of the table definition is passed as the version for the cached column
    		// lookup.
    		String version = ct.getAttribute08();
        	// The column list comes from FormCacheUtils for the cookie language and that version,
        	// and all five later service calls use this list.
        	List<EformTabColumns> columns = fcUtils.getColumnsBytableId(id,langcode,version);
        	// 拷贝数据库表
        	service.copyTable(tableName, tableNameCopy);
        	// 允许空值
            service.allowNull(tableName, columns);
        	// 处理空值
        	service.updateNull(tableName, columns);
        	// 修改列
            service.alterColumns(tableName, columns);
        	// 数据转移
            service.transData(tableName, tableNameCopy, columns);
        	// 恢复空值
            service.antiallowNull(tableName, columns);
		} catch (Exception e) {
			// Any exception from the copy, null-handling, alter or transfer steps ends the rebuild
			// at that step and is reported as a failure that carries the exception message.
			e.printStackTrace();
			// The finally block still runs after this return value is built, so the copy table is
			// dropped on failure as well as on success.
			return objectMapper.writeValueAsString(new AjaxVO(false,e.getMessage(),""));
		} finally {
			// 删除拷贝表
			service.dropTable(tableNameCopy);
		}
        // Success is reported only when all six steps, from copyTable to antiallowNull, finished
        // without throwing.
        return objectMapper.writeValueAsString(new AjaxVO(true,"",""));        
    }
    
    /**
     * <p>Title: createtable</p>
     * <p>Description: 创建数据库表</p>
     */
    @ResponseBody
    @RequestMapping(value = {"/createtable"}, method = {RequestMethod.POST})
    public String createtable(String id,@CookieValue(value="P_L_CODE", defaultValue="zh_CN")String langcode) throws Exception {
		// The created flag is set only on this local object, and it is saved through
		// updateRestTable only if the physical create succeeds.
		ObjectMapper objectMapper = new ObjectMapper();        	
        EformTables ct = getRestEformTable(id);
        ct.setTableIsCreated("Y");
        //获取字段列
        Map<String, Object> columns = getRestColumns(id);
        // createTable builds the table from the column map returned by REST; any result other than
        // "1" is sent back to the client as the error message.
        String msg = service.createTable(ct.getTableName(), columns);   
        if ("1".equals(msg)){
			String restHost = RestClientConfig.getRestHost("eform");
			String restURL = restHost + SAVECOLUMN;  	
			//默认字段插入
    		EformTabColumns entity =new EformTabColumns();
    		// Eight default columns follow, with ids tableName_1 to tableName_8 and orders 1001 to
    		// 1008; droptable deletes metadata by these same ids, so the suffixes must stay in
    		// step with it.
    		entity.setColName("ID");
    		entity.setColLabel("主键");
    		entity.setColType("VARCHAR2");
    		// attribute06 "1" marks a default column: deletecolumn refuses to delete it, and
    		// editcolumn skips the physical ALTER because the value is non-null.
    		entity.setAttribute06("1");
    		entity.setColLength(new BigDecimal(36));
    		entity.setElementType("text");
    		entity.setTableId(id);
    		entity.setId(ct.getTableName() + "_1");
    		entity.setColOrder(new BigDecimal(1001));
    		entity.setColIsSys("N");
    		entity.setColIsMust("N");
    		entity.setColIsVisible("N");
    		entity.setColIsEdit("N");
    		entity.setColIsSearch("N");
    		entity.setColIsDetail("N");
    		entity.setColIsTabVisible("N");
    		entity.setColDropdownType("N");
    		// The replies to these default-column saves are not checked, so a failed save goes
    		// unnoticed here.
    		RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<String>>() {});  
    		entity =new EformTabColumns();
    		entity.setColName("LAST_UPDATE_DATE");
    		entity.setColLabel("最后更新时间");
    		entity.setColType("DATE");
    		entity.setAttribute06("1");
    		// attribute03 "1" is set only on the two DATE columns, LAST_UPDATE_DATE and
    		// CREATION_DATE.
    		entity.setAttribute03("1");
    		entity.setColLength(new BigDecimal(50));
    		entity.setElementType("text");
    		entity.setTableId(id);
    		entity.setId(ct.getTableName() + "_2");
    		entity.setColOrder(new BigDecimal(1002));
    		entity.setColIsSys("N");
    		entity.setColIsMust("N");
    		entity.setColIsVisible("N");
    		entity.setColIsEdit("N");
    		entity.setColIsSearch("N");
    		entity.setColIsDetail("N");
    		entity.setColIsTabVisible("N");
    		entity.setColDropdownType("N");
    		RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<String>>() {});  
    		entity =new EformTabColumns();
    		entity.setColName("LAST_UPDATED_BY");
    		entity.setColLabel("最后更新人");
    		entity.setColType("VARCHAR2");
    		entity.setAttribute06("1");
    		entity.setColLength(new BigDecimal(36));
    		entity.setElementType("text");
    		entity.setTableId(id);
    		entity.setId(ct.getTableName() + "_3");
    		entity.setColOrder(new BigDecimal(1003));
    		entity.setColIsSys("N");
    		entity.setColIsMust("N");
    		entity.setColIsVisible("N");
    		entity.setColIsEdit("N");
    		entity.setColIsSearch("N");
    		entity.setColIsDetail("N");
    		entity.setColIsTabVisible("N");
    		entity.setColDropdownType("N");
    		RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<String>>() {});  
    		entity =new EformTabColumns();
    		entity.setColName("CREATION_DATE");
    		entity.setColLabel("创建时间");
    		entity.setColType("DATE");
    		entity.setAttribute06("1");
    		entity.setAttribute03("1");
    		entity.setColLength(new BigDecimal(50));
    		entity.setElementType("text");
    		entity.setTableId(id);
    		entity.setId(ct.getTableName() + "_4");
    		entity.setColOrder(new BigDecimal(1004));
    		entity.setColIsSys("N");
    		entity.setColIsMust("N");
    		entity.setColIsVisible("N");
    		entity.setColIsEdit("N");
    		entity.setColIsSearch("N");
    		entity.setColIsDetail("N");
    		// CREATION_DATE and CREATED_BY are the only default columns with colIsTabVisible "Y".
    		entity.setColIsTabVisible("Y");
    		entity.setColDropdownType("N");
    		RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<String>>() {});  
    		entity =new EformTabColumns();
    		entity.setColName("CREATED_BY");
    		entity.setColLabel("创建人");
    		entity.setColType("VARCHAR2");
    		entity.setAttribute06("1");
    		entity.setColLength(new BigDecimal(36));
    		entity.setElementType("text");
    		entity.setTableId(id);
    		entity.setId(ct.getTableName() + "_5");
    		entity.setColOrder(new BigDecimal(1005));
    		entity.setColIsSys("N");
    		entity.setColIsMust("N");
    		entity.setColIsVisible("N");
    		entity.setColIsEdit("N");
    		entity.setColIsSearch("N");
    		entity.setColIsDetail("N");
    		entity.setColIsTabVisible("Y");
    		entity.setColDropdownType("N");
    		RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<String>>() {});  
    		entity =new EformTabColumns();
    		entity.setColName("LAST_UPDATE_IP");
    		entity.setColLabel("最后更新IP");
    		entity.setColType("VARCHAR2");
    		entity.setAttribute06("1");
    		entity.setColLength(new BigDecimal(36));
    		entity.setElementType("text");
    		entity.setTableId(id);
    		entity.setId(ct.getTableName() + "_6");
    		entity.setColOrder(new BigDecimal(1006));
    		entity.setColIsSys("N");
    		entity.setColIsMust("N");
    		entity.setColIsVisible("N");
    		entity.setColIsEdit("N");
    		entity.setColIsSearch("N");
    		entity.setColIsDetail("N");
    		entity.setColIsTabVisible("N");
    		entity.setColDropdownType("N");
    		RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<String>>() {});      
    		entity =new EformTabColumns();
    		entity.setColName("VERSION");
    		entity.setColLabel("版本");
    		entity.setColType("NUMBER");
    		entity.setAttribute06("1");
    		entity.setColLength(new BigDecimal(16));
    		entity.setElementType("text");
    		entity.setTableId(id);
    		entity.setId(ct.getTableName() + "_7");
    		entity.setColOrder(new BigDecimal(1007));
    		entity.setColIsSys("N");
    		entity.setColIsMust("N");
    		entity.setColIsVisible("N");
    		entity.setColIsEdit("N");
    		entity.setColIsSearch("N");
    		entity.setColIsDetail("N");
    		entity.setColIsTabVisible("N");
    		entity.setColDropdownType("N");
    		RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<String>>() {});      
    		entity =new EformTabColumns();
    		// ORG_IDENTITY gets no attribute06, so unlike the other seven default columns
    		// deletecolumn will let it be deleted and editcolumn will ALTER it physically.
    		entity.setColName("ORG_IDENTITY");
    		entity.setColLabel("所属多组织应用的id");
    		entity.setColType("VARCHAR2");
    		entity.setColLength(new BigDecimal(32));
    		entity.setElementType("text");
    		entity.setTableId(id);
    		entity.setId(ct.getTableName() + "_8");
    		entity.setColOrder(new BigDecimal(1008));
    		entity.setColIsSys("N");
    		entity.setColIsMust("N");
    		entity.setColIsVisible("N");
    		entity.setColIsEdit("N");
    		entity.setColIsSearch("N");
    		entity.setColIsDetail("N");
    		entity.setColIsTabVisible("N");
    		entity.setColDropdownType("N");
    		RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<String>>() {});   
    		
    		// Saves the created flag "Y" to the table definition over REST.
    		updateRestTable(ct);
    		// Evicts the cached table definition so readers see the new created flag.
    		fcUtils.del("platform6:eform:table:" + id);
    		ct.setAttribute01(langcode);
    		return objectMapper.writeValueAsString(new AjaxVO(true,"",""));
        }else{
        	// The message is the one returned by createTable, and no metadata or flag is written
        	// in this branch.
        	return objectMapper.writeValueAsString(new AjaxVO(false,msg,""));
        }    
    }
     /**
     * <p>Title: droptable</p>
     * <p>Description: 删除数据库表</p>
     */
    @ResponseBody
    @RequestMapping(value = {"/droptable"}, method = {RequestMethod.POST})
    public String droptable(String id) throws Exception {
    	EformTables ct = getRestEformTable(id);
        // The physical table is dropped before any metadata is touched.
        service.dropTable(ct.getTableName());
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + DELETECOLUMN;
		//删除默认字段
        RestClient.doPost(restURL, ct.getTableName() + "_" + String.valueOf("1"), new GenericType<ResponseMsg<String>>() {});
        RestClient.doPost(restURL, ct.getTableName() + "_" + String.valueOf("2"), new GenericType<ResponseMsg<String>>() {});
        RestClient.doPost(restURL, ct.getTableName() + "_" + String.valueOf("3"), new GenericType<ResponseMsg<String>>() {});
        RestClient.doPost(restURL, ct.getTableName() + "_" + String.valueOf("4"), new GenericType<ResponseMsg<String>>() {});
        RestClient.doPost(restURL, ct.getTableName() + "_" + String.valueOf("5"), new GenericType<ResponseMsg<String>>() {});
        RestClient.doPost(restURL, ct.getTableName() + "_" + String.valueOf("6"), new GenericType<ResponseMsg<String>>() {});
        RestClient.doPost(restURL, ct.getTableName() + "_" + String.valueOf("7"), new GenericType<ResponseMsg<String>>() {});
        RestClient.doPost(restURL, ct.getTableName() + "_" + String.valueOf("8"), new GenericType<ResponseMsg<String>>() {});
        // The created flag is set back to "N" and saved, so later addcolumn and editcolumn calls
        // change metadata only.
        ct.setTableIsCreated("N");
        updateRestTable(ct);        	
        // 清空缓存
        //查询该表ID的版本列表
        List<EformTabVersion> versionList = getTableVersions(id);
        //清空该表的字段列表
        String key = "platform6:eform:column";
    	fcUtils.delkeys(key, id, versionList);
	    //清空该表ID的版本
		deleteAllVersion(ct.getId());
		//清除该表ID的缓存
	    key = "platform6:eform:table:" + id;
	    // Evicts the cached table definition under the same key that createtable clears.
	    fcUtils.del(key);
		ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(new AjaxVO(true,"",""));	
    }
    /**根据表单ID查询所有的版本**/
	public List<EformTabVersion> getTableVersions(String tableId) {
		//查询该表的所有版本记录
		String restHost = RestClientConfig.getRestHost("eform");
		// Asks the version service for every version record of the given table id.
		String restURL = restHost + "/api/platform6/eform/cbbtabversion/listversion/v1";  
    	ResponseMsg<List<EformTabVersion>> responseMsg = RestClient.doPost(restURL, tableId, new GenericType<ResponseMsg<List<EformTabVersion>>>(){});
    	if(responseMsg.getRetCode().equals("200")){
    		logger.debug("调用rest服务成功：" + restURL);
    	}else{
    		// A non-200 reply is only logged, and the response body is returned either way.
    		logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc()); 
    	}
    	return (List<EformTabVersion>)responseMsg.getResponseBody();
	}
    /**
     * <p>Title: addcolumn</p>
     * <p>Description: 添加字段到数据库表</p>
     */
    @ResponseBody
    @RequestMapping(value = {"/addcolumn"}, method = {RequestMethod.POST})
    public String addcolumn(String tableId, String str) throws Exception {
    	String msg = "1";
		ObjectMapper objectMapper = new ObjectMapper();
		EformTables ct = getRestEformTable(tableId);
		// The column definition arrives as a JSON string and is bound to EformTabColumns by
		// Jackson.
		EformTabColumns entity = objectMapper.readValue(str, EformTabColumns.class);
		// An empty rule name is stored as null.
		if("".equals(entity.getColRuleName())) {
			entity.setColRuleName(null);
		}
		//校验字段是否重复
		EformTabColumns temp = new EformTabColumns();		
		// The duplicate check matches the upper-cased column name within this table only.
		temp.setColName(entity.getColName().toUpperCase());
		temp.setTableId(tableId);
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + LISTCOLUMN;		
    	ResponseMsg<List<EformTabColumns>> responseMsg = RestClient.doPost(restURL, temp, new GenericType<ResponseMsg<List<EformTabColumns>>>(){});
    	if(responseMsg.getRetCode().equals("200")){
    		logger.debug("调用rest服务成功：" + restURL);
    	}else{
    		logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc()); 			
    	}
    	int size = responseMsg.getResponseBody().size();
    	// Any existing column with that name rejects the request, and the message names the column
    	// as it was submitted.
    	if(size > 0) {
    		msg = "字段英文名称【" + entity.getColName() + "】重复，请检查!";			
    	}else {
			// The save URL is set only in this branch; after a duplicate, msg is not "1" and the
			// URL is never used.
			restURL = restHost + SAVECOLUMN;
			entity.setTableId(tableId);
			// Names are stored upper-case, so "userName" is saved as "USERNAME".
			entity.setColName(entity.getColName().toUpperCase());
			entity.setColIsSys("N");
    		//物理表已经创建
	        if ("Y".equals(ct.getTableIsCreated())){
	        	//新增字段
	        	msg = service.addTableColumn(ct.getTableName(), entity);   		      
	        }
    	}  		
        // Metadata is saved only after a successful physical add, or when there was nothing
        // physical to add.
        if ("1".equals(msg)){
			ResponseMsg<String> respMsg = RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<String>>() {});			
			if(respMsg.getRetCode().equals("200")) {
				logger.debug("调用rest服务成功：" + restURL);
			}else {
				logger.info("调用rest服务出错：:" + restURL + "," + respMsg.getRetCode() + "," + respMsg.getErrorDesc());
			}
	        //查询该表ID的版本列表
	        List<EformTabVersion> versionList = getTableVersions(tableId);
            //清空该表的字段列表
			String key = "platform6:eform:column";
			fcUtils.delkeys(key, tableId, versionList);
	        if ("Y".equals(ct.getTableIsCreated())){
        		// The data field "Y" or "N" tells the client whether the physical table exists.
        		return objectMapper.writeValueAsString(new AjaxVO(true,"","Y"));
    		}else {
    			return objectMapper.writeValueAsString(new AjaxVO(true,"","N"));
    		}
        }
        return objectMapper.writeValueAsString(new AjaxVO(false,msg,""));        	
    }
    
    /**
     * <p>Title: editcolumn</p>
     * <p>Description: 修改数据库表字段</p>
     */
    @ResponseBody
    @RequestMapping(value = {"/editcolumn"}, method = {RequestMethod.POST})
    public String editcolumn(String id, String str) throws Exception {
    	String msg = "1";
		ObjectMapper objectMapper = new ObjectMapper();
        // Keeps the submitted definition apart from the stored one, because the physical update
        // needs both the old and the new column.
        EformTabColumns entity = objectMapper.readValue(str, EformTabColumns.class);
        EformTabColumns ctc = getRestEformTabColumns(id);    
        EformTables ct = getRestEformTable(ctc.getTableId());
        //校验字段是否重复
		EformTabColumns temp = new EformTabColumns();
		// The duplicate check uses the upper-cased submitted name within the column's own table.
		temp.setColName(entity.getColName().toUpperCase());
		temp.setTableId(ctc.getTableId());
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + LISTCOLUMN;		
    	ResponseMsg<List<EformTabColumns>> responseMsg = RestClient.doPost(restURL, temp, new GenericType<ResponseMsg<List<EformTabColumns>>>(){});
    	if(responseMsg.getRetCode().equals("200")) {
    		logger.debug("调用rest服务成功：" + restURL);
    	} else {
    		logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
    	}
    	
    	int size = responseMsg.getResponseBody().size();
    	// The edit is accepted when no column has the name, or when the only match is this column.
    	// For column C1 named AGE, a lookup of AGE that returns only C1 passes, and one that
    	// returns C2 is rejected.
    	if(size == 0 || (size == 1 && responseMsg.getResponseBody().get(0).getId().equals(id))) {
    		if("".equals(entity.getColRuleName())) {
    			entity.setColRuleName(null);
    		}
    		entity.setId(id);
    		entity.setColName(entity.getColName().toUpperCase());
    		
            //物理表已经创建
            if ("Y".equals(ct.getTableIsCreated()))
            {
            	// Only columns whose stored attribute06 is null are altered physically; default
            	// columns get a metadata-only update.
            	if(ctc.getAttribute06()==null)
            	{
                    // The service receives the stored column and the edited entity, so it can work
                    // from the old and the new definition.
                    msg = service.updateTableColumn(ct.getTableName(), ctc, entity); 
            	}
            }    	 	
            // When the table was not created or the column is a default column, msg is still "1"
            // and the metadata update runs.
            if ("1".equals(msg))
            {            
            	restHost = RestClientConfig.getRestHost("eform");
        		restURL = restHost + UPDATECOLUMN;
    			ResponseMsg<String> responseMsg1 = RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<String>>() {});
    			if(responseMsg1.getRetCode().equals("200")) {
    				logger.debug("调用rest服务成功：" + restURL);
    			}else {
    				logger.info("调用rest服务出错：:" + restURL + "," + responseMsg1.getRetCode() + "," + responseMsg1.getErrorDesc());
    			}
    	        //查询该表ID的版本列表
    	        List<EformTabVersion> versionList = getTableVersions(ct.getId());
                //清空该表的字段列表
    			String key = "platform6:eform:column";
    			// Evicts the cached column lists for every version of the table.
    			fcUtils.delkeys(key, ct.getId(), versionList);
        		if ("Y".equals(ct.getTableIsCreated()))
                {
            		return objectMapper.writeValueAsString(new AjaxVO(true,"","Y"));
        		}else {
        			return objectMapper.writeValueAsString(new AjaxVO(true,"","N"));
        		}
            }
    	}else {
    		msg = "字段英文名称【" + entity.getColName() + "】重复，请检查!";
    		return objectMapper.writeValueAsString(new AjaxVO(false,msg,""));  
    	}   	
        // Reached only when updateTableColumn returned something other than "1"; its text goes
        // back to the client.
        return objectMapper.writeValueAsString(new AjaxVO(false,msg,""));
    }

    /**
     * <p>Title: deletecolumn</p>
     * <p>Description: 删除数据库表字段</p>
     */
    @ResponseBody
    @RequestMapping(value = {"/deletecolumn"}, method = {RequestMethod.POST})
    public String deletecolumn(String id) throws Exception {
    	boolean flag = false;
    	String msg = "1";
		ObjectMapper objectMapper = new ObjectMapper();		
        // The id parameter is a JSON array of column ids, and they are handled in order.
        List<String> keys = objectMapper.readValue(id, new TypeReference<List<String>>() {});
        for (String s : keys){
        	// Each column and its table are loaded separately, so one request can hold columns
        	// from different tables.
        	EformTabColumns ctc = getRestEformTabColumns(s);
        	EformTables ct = getRestEformTable(ctc.getTableId());
        	// A default column stops the loop. Columns handled earlier stay deleted, and the reply
        	// is a failure carrying this message.
        	if("1".equals(ctc.getAttribute06())) {
        		msg = "系统默认字段不能被删除!";
        		break;
        	}
        	if ("Y".equals(ct.getTableIsCreated())){
        		// The version reference check uses the local version service rather than REST, and
        		// it runs only for tables that exist physically.
        		EformTabVersion etv = new EformTabVersion();
        		etv.setColumnId(s);
        		etv.setTableId(ct.getId());
        		List<EformTabVersion> etvlist = eformTabVersionService.selectList(etv);
        		if (etvlist.size()>0) {
        			// flag records that the loop stopped on a version reference, which decides the
        			// reply below.
        			flag = true;
        			msg = "字段已经引用到版本中,不能被删除!";
        			break;
        		}   	
            	// The physical column is dropped before its metadata; a non-"1" result skips the
            	// metadata delete.
            	msg = service.delTableColumn(ct.getTableName(), ctc);
        	}
            // For a table that was never created, msg is not changed in this iteration, so the
            // metadata delete depends on msg as earlier iterations left it.
            if ("1".equals(msg))
            {
            	String restHost = RestClientConfig.getRestHost("eform");
        		String restURL = restHost + DELETECOLUMN;
    			ResponseMsg<String> responseMsg = RestClient.doPost(restURL, s, new GenericType<ResponseMsg<String>>() {});
    			if(responseMsg.getRetCode().equals("200")) {
    				logger.debug("调用rest服务成功：" + restURL);
    			}else {
    				logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
    			}
            }  
            //查询该表ID的版本列表
	        List<EformTabVersion> versionList = getTableVersions(ct.getId());
            //清空该表的字段列表
			String key = "platform6:eform:column";
			fcUtils.delkeys(key, ct.getId(), versionList);
        }
        
        // The reply reflects the loop's final state: a version reference gives a failure, msg "1"
        // gives success, and any other msg is returned as the failure text.
        if(flag)
        {
            return objectMapper.writeValueAsString(new AjaxVO(false,msg,""));
        }else {
        	if("1".equals(msg)) {
                return objectMapper.writeValueAsString(new AjaxVO(true,"",""));
        	}
        }
        return objectMapper.writeValueAsString(new AjaxVO(false,msg,""));
    }
    /**
     * <p>Title: getRestEformTable</p>
     * <p>Description: rest服务：根据主键获取EformTables对象</p>
     */
	public EformTables getRestEformTable(String id) {
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + GET_TABLE;  
    	// The table id is posted as the raw body. A non-200 reply is only logged, and the body is
    	// returned either way, so callers call getters on it straight away.
    	ResponseMsg<EformTables> responseMsg = RestClient.doPost(restURL, id, new GenericType<ResponseMsg<EformTables>>(){});
    	if(responseMsg.getRetCode().equals("200")){
    		logger.debug("调用rest服务成功：" + restURL);
    	}else{
    		logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc()); 			
    	}
    	return (EformTables)responseMsg.getResponseBody();
	}
	
    /**
     * <p>Title: getRestColumns</p>
     * <p>Description: rest服务：根据表id获取字段列</p>
     */
	public Map<String, Object> getRestColumns(String id) {
		// The query entity carries only the table id; its result is the map that createTable turns
		// into the table.
		EformTabColumns entity = new EformTabColumns();
		entity.setTableId(id);
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + GET_COLUMNS;  
    	ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<Map<String, Object>>>(){});
    	if(responseMsg.getRetCode().equals("200")){
    		logger.debug("调用rest服务成功：" + restURL);
    	}else{
    		logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc()); 			
    	}
    	return (Map<String, Object>)responseMsg.getResponseBody();
	}
	
    /**
     * <p>Title: updateRestTable</p>
     * <p>Description: rest服务：更新主表信息</p>
     */	
	public String updateRestTable(EformTables entity) {
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + UPDATE;  
    	// Posts the whole definition. The result is the response body cast to String, and a
    	// non-200 reply is only logged.
    	ResponseMsg<String> responseMsg = RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<String>>(){});
    	if(responseMsg.getRetCode().equals("200")){
    		logger.debug("调用rest服务成功：" + restURL);
    	}else{
    		logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc()); 			
    	}
    	return (String)responseMsg.getResponseBody();
	}
	
    /**
     * <p>Title: getRestEformTabColumns</p>
     * <p>Description: rest服务：根据主键获取EformTabColumns对象</p>
     */
	public EformTabColumns getRestEformTabColumns(String id) {
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + QUERY_COLUMNS;  
    	// Loads one column by its id; editcolumn and deletecolumn read tableId and attribute06
    	// from the result.
    	ResponseMsg<EformTabColumns> responseMsg = RestClient.doPost(restURL, id, new GenericType<ResponseMsg<EformTabColumns>>(){});
    	if(responseMsg.getRetCode().equals("200")){
    		logger.debug("调用rest服务成功：" + restURL);
    	}else{
    		logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc()); 			
    	}
    	return (EformTabColumns)responseMsg.getResponseBody();
	}
	
	 /**
     * <p>Title: deleteAllVersion</p>
     * <p>Description: 删除一个表的所有版本</p>
     */
	private void deleteAllVersion(String id) {
		//删除该表的所有版本
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + "/api/platform6/eform/cbbtabversion/deleteall/v1";  
    	// The Integer in the response is not read; only the retCode is logged.
    	ResponseMsg<Integer> responseMsg = RestClient.doPost(restURL, id, new GenericType<ResponseMsg<Integer>>(){});
    	if(responseMsg.getRetCode().equals("200")){
    		logger.debug("调用rest服务成功：" + restURL);
    	}else{
    		logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc()); 
    	}
	}

}
