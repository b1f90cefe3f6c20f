/*
 * Serves eform table and column metadata through a Redis cache placed in front of the eform REST
 * service. Each cached getter reads a key and deserializes the JSON on a hit. On a miss it POSTs
 * to the eform host, stores the result as JSON with a 900-second expiry and returns it. The column
 * getters also attach lookup lists from SysLookupAPI to each item. del and delkeys remove entries,
 * while the two form methods call REST directly without caching.
 */
package ixrano.platform6.eform.cache;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTabVersion;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eformbpms.dto.EformFormInfo;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FormCacheUtils {

	/**
	 * Shared by both getColumnsBytableId overloads; the request body is an EformTabColumns used as
	 * a filter.
	 */
	private static final String LIST_LOOKUP_COLUMN="/api/platform6/eform/tabcolumns/listLookUpAll/v1";
	
	/**
	 * Returns a list filtered by table name, of which getTablesBytableName keeps only the first
	 * element.
	 */
	private static final String LIST_TABLE="/api/platform6/eform/tabledefine/listAll/v1";
	/**
	 * Posted the bare table id string rather than an entity.
	 */
	private static final String GET_TABLE="/api/platform6/eform/tabledefine/get/v1";
	private static final String GET_FORM="/api/platform6/eform/manage/getEformFormInfo/v1";//获取表单信息

	static Logger logger = LoggerFactory.getLogger(FormCacheUtils.class);

	@Autowired
	private SysLookupAPI sysLookupAPI;
	@Autowired
	private RedisClient redisClient;
	
	/**
	 * Versioned overload: tableId "T1" and version "2" give key "platform6:eform:column:T1:2", and
	 * the version travels to the service in attribute08.
	 */
	public List<EformTabColumns> getColumnsBytableId(String tableId,String lang,String version) throws Exception {
		String key="platform6:eform:column:"+tableId+":"+version;
		String json=redisClient.getObjectByKey(key);
		// Jackson writes a null value as the text "null", so a cached "null" is treated as a miss
		// and refetched.
		if(null!=json&&!"null".equals(json)){
			ObjectMapper objectMapper = new ObjectMapper();
			return objectMapper.readValue(json,new TypeReference<List<EformTabColumns>>(){});
		}else{
			EformTabColumns entity=new EformTabColumns();
			entity.setTableId(tableId);
			entity.setAttribute08(version);
			String restHost= RestClientConfig.getRestHost("eform");
			String restURL=restHost+LIST_LOOKUP_COLUMN;
			ResponseMsg<List<EformTabColumns>> responseMsg = RestClient.doPost(restURL,entity,new GenericType<ResponseMsg<List<EformTabColumns>>>(){});
			// The return code is only logged; the body is processed the same way whatever the
			// code.
			if (responseMsg.getRetCode().equals("200"))
				logger.debug("调用rest服务成功："+restURL);
			else
				logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
			List<EformTabColumns> list=responseMsg.getResponseBody();
			List<EformTabColumns> result=new ArrayList<EformTabColumns>();
			for(EformTabColumns item:list){
				// attribute01 holds the lookup type, queried with the system id and the caller's
				// language; items without it are added unchanged.
				if(item.getAttribute01()!=null){
					List<SysLookupSimpleVo> lookup=(List<SysLookupSimpleVo>) sysLookupAPI.getLookUpListByTypeByAppIdWithLg(item.getAttribute01(),RestClientConfig.systemid, lang);
					// Required fields and non-text elements get the raw lookup list; only
					// non-required "text" elements get the list passed through enhanceLookupcode.
					if("Y".equals(item.getColIsMust())){//如果字段必输
						item.setSysLookupList(lookup);
					}
					else if("text".equals(item.getElementType())){
						item.setSysLookupList((List<SysLookupSimpleVo>)sysLookupAPI.enhanceLookupcode(lookup));
					}
					else{
						item.setSysLookupList(lookup);
					}
					
				}
				result.add(item);
			}
			ObjectMapper objectMapper = new ObjectMapper();
			// The key has no language part, so for 900 seconds every language is served the lookup
			// lists resolved for the caller that filled the cache.
			redisClient.putObjectWithExpire(key, objectMapper.writeValueAsString(result),900);
			return result;
		}
	}
	/**
	 * Unversioned overload: the key has no version suffix and attribute08 stays unset, so delkeys
	 * does not remove this entry; del with the full key does.
	 */
	public List<EformTabColumns> getColumnsBytableId(String tableId,String lang) throws Exception {
		String key="platform6:eform:column:"+tableId;
		String json=redisClient.getObjectByKey(key);
		if(null!=json&&!"null".equals(json)){
			ObjectMapper objectMapper = new ObjectMapper();
			return objectMapper.readValue(json,new TypeReference<List<EformTabColumns>>(){});
		}else{
			EformTabColumns entity=new EformTabColumns();
			entity.setTableId(tableId);
			String restHost= RestClientConfig.getRestHost("eform");
			String restURL=restHost+LIST_LOOKUP_COLUMN;
			ResponseMsg<List<EformTabColumns>> responseMsg = RestClient.doPost(restURL,entity,new GenericType<ResponseMsg<List<EformTabColumns>>>(){});
			if (responseMsg.getRetCode().equals("200"))
				logger.debug("调用rest服务成功："+restURL);
			else
				logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
			List<EformTabColumns> list=responseMsg.getResponseBody();
			List<EformTabColumns> result=new ArrayList<EformTabColumns>();
			for(EformTabColumns item:list){
				if(item.getAttribute01()!=null){
					List<SysLookupSimpleVo> lookup=(List<SysLookupSimpleVo>) sysLookupAPI.getLookUpListByTypeByAppIdWithLg(item.getAttribute01(), RestClientConfig.systemid, lang);
					if("Y".equals(item.getColIsMust())){//如果字段必输
						item.setSysLookupList(lookup);
					}
					else if("text".equals(item.getElementType())){
						item.setSysLookupList((List<SysLookupSimpleVo>)sysLookupAPI.enhanceLookupcode(lookup));
					}
					else{
						item.setSysLookupList(lookup);
					}
				}
				result.add(item);
			}
			ObjectMapper objectMapper = new ObjectMapper();
			redisClient.putObjectWithExpire(key, objectMapper.writeValueAsString(result),900);
			return result;
		}
	}
	public EformTables getTablesBytableName(String tableName) throws Exception {
		// Shares the "platform6:eform:table:" prefix with getTablesBytableId, so a table name
		// equal to some table id would read the same entry.
		String key="platform6:eform:table:"+tableName;
		String json=redisClient.getObjectByKey(key);
		if(null!=json&&!"null".equals(json)){
			ObjectMapper objectMapper = new ObjectMapper();
			return objectMapper.readValue(json,EformTables.class);
		}else{
			EformTables record=new EformTables();
			record.setTableName(tableName);
			String restHost= RestClientConfig.getRestHost("eform");
			String restURL=restHost+LIST_TABLE;
			ResponseMsg<List<EformTables>> responseMsg = RestClient.doPost(restURL,record,new GenericType<ResponseMsg<List<EformTables>>>(){});
			if (responseMsg.getRetCode().equals("200"))
				logger.debug("调用rest服务成功："+restURL);
			else
				logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
			EformTables eformtables=new EformTables();
			// Only a non-empty result is cached; otherwise an empty EformTables is returned and
			// nothing is stored, so the next call queries the service again.
			if(responseMsg.getResponseBody()!=null&&responseMsg.getResponseBody().size()>0){
				eformtables=responseMsg.getResponseBody().get(0);
				ObjectMapper objectMapper = new ObjectMapper();
				redisClient.putObjectWithExpire(key, objectMapper.writeValueAsString(eformtables),900);
			}
			
			return eformtables;
		}
	}
	public EformTables getTablesBytableId(String tableId) throws Exception {
		String key="platform6:eform:table:"+tableId;
		String json=redisClient.getObjectByKey(key);
		if(null!=json&&!"null".equals(json)){
			ObjectMapper objectMapper = new ObjectMapper();
			return objectMapper.readValue(json,EformTables.class);
		}else{
			String restHost= RestClientConfig.getRestHost("eform");
			String restURL=restHost+GET_TABLE;
			ResponseMsg<EformTables> responseMsg = RestClient.doPost(restURL,tableId,new GenericType<ResponseMsg<EformTables>>(){});
			if (responseMsg.getRetCode().equals("200"))
				logger.debug("调用rest服务成功："+restURL);
			else
				logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
			EformTables eformtables= responseMsg.getResponseBody();
			ObjectMapper objectMapper = new ObjectMapper();
			// The body is cached even when null; it is stored as "null", which the hit check above
			// treats as a miss.
			redisClient.putObjectWithExpire(key, objectMapper.writeValueAsString(eformtables),900);
			return eformtables;
		}
	}
	/**
	 * 清除缓存
	 * @param key eform:column/eform:table
	 */
	public void del(String key){
		// The key is used as given, so callers must pass the full key including the
		// "platform6:eform:..." prefix.
		redisClient.delObjectByKey(key);
	}
	/**
	 * 清除缓存
	 * @param key eform:column
	 * @param tableId
	 * @param versionList
	 */
	public void delkeys(String key,String tableId,List<EformTabVersion> versionList){
		// Each version yields key+":"+tableId+":"+version; with key "platform6:eform:column" and
		// versions "1" and "2", this deletes the two entries written by the versioned
		// getColumnsBytableId.
		for(EformTabVersion item:versionList){
			redisClient.delObjectByKey(key+":"+tableId+":"+item.getVersionValue());
		}
		
	}
	/**
	 * Not cached; each call goes to the service.
	 */
	public EformFormInfo getFormInfoByFormId(String formId){
		String restHost= RestClientConfig.getRestHost("eform");
		String restURL=restHost+GET_FORM;
		ResponseMsg<EformFormInfo> responseMsg = RestClient.doPost(restURL,formId,new GenericType<ResponseMsg<EformFormInfo>>(){});
		if (responseMsg.getRetCode().equals("200"))
			logger.debug("调用rest服务成功："+restURL);
		else
			logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());
		// A null body yields an empty EformFormInfo, so callers get an object rather than null.
		EformFormInfo eformFormInof = new EformFormInfo();
		if(responseMsg.getResponseBody()!=null){
			eformFormInof=responseMsg.getResponseBody();
		}
		return eformFormInof;
		
	}

	public EformTabForm getRestEformTabForm(String formId){
			// The "/v1" suffix is appended when the URL is built below.
			String GET_EFORM_TABLE = "/api/platform6/eform/cbbtabform/getByEntity";
			String restHost= RestClientConfig.getRestHost("eform");
			EformTabForm entity=new EformTabForm();

			entity.setEformFormInfoId(formId);
			String restURL=restHost+GET_EFORM_TABLE+"/v1";
			ResponseMsg<EformTabForm> responseMsg = RestClient.doPost(restURL,entity,new GenericType<ResponseMsg<EformTabForm>>(){});
			if (responseMsg.getRetCode().equals("200"))
				logger.debug("调用rest服务成功："+restURL);
			else
				logger.info("调用rest服务出错：:"+restURL+","+responseMsg.getRetCode()+","+responseMsg.getErrorDesc());

			// Unlike getFormInfoByFormId, the body is returned as is and may be null.
			return responseMsg.getResponseBody();
	}
	
}
