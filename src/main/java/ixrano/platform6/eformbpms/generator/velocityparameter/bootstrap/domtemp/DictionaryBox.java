/*
 * Fills the Velocity context for a dictionary lookup widget. The DOM id and column name are
 * resolved the same way as in the other boxes. If dictionaryPara JSON is present, each entry
 * becomes a grid column definition and a field mapping entry; the grid columns are sorted by their
 * sort value while the mappings keep input order. The query statement and the three script hooks
 * are entity-decoded and stripped of tabs and line breaks. A unique dictionary code is formed from
 * the form code, or from the form id when the lookup fails, plus the DOM id. The static
 * replaceBlank helper performs the stripping.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.service.EformManageService;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class DictionaryBox extends DomTempParaBase {

	private static final long serialVersionUID = -8456896671934894992L;

	@SuppressWarnings("unchecked")
	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
			boolean ispreview, VelocityContext context) {
		String colName = "";
		String domId = "";
		

		if (colData.containsKey(EformConstant.ColProp.colName.getKey())) {
			colName = ((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
		}
		if (colData.containsKey(EformConstant.ColProp.domId.getKey())) {
			domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
		}
		if (StringUtils.isEmpty(domId)) {
			domId = new String(colName);
		}
		context.put("domId", domId);
		
		/*
		 * 有dbid时列名追加-db-后缀
		 */
		String dbId = (String) colData.get("dbid");
		if(StringUtils.isNotBlank(dbId)){
			colName = colName+ "-db-"+dbId;
		}
		String paraJson = (String) colData.get("dictionaryPara");
		// Each entry is read for the keys display, name, width, isHidden, sort, targetName,
		// targetNameName and filter.
		if(StringUtils.isNotEmpty(paraJson)){
			List<Map<String,String>> paraMap = JsonHelper.getInstance().readValue(paraJson, List.class);
			ObjectMapper mapper = new ObjectMapper();
			ArrayNode dataGridColModel = mapper.createArrayNode();
			ArrayNode mapping = mapper.createArrayNode();
			ArrayList<ObjectNode> al = new ArrayList<ObjectNode>();
			for(Map<String,String> field : paraMap){
				ObjectNode jo = mapper.createObjectNode();
				jo.put("label", field.get("display"));
				jo.put("name", field.get("name"));
				jo.put("width", field.get("width"));
				// Only "2" adds hidden:true; any other value leaves the hidden property off the
				// column entirely.
				if(field.get("isHidden").equals("2")){
					jo.put("hidden", true);
				}
				jo.put("align", "center");
				// sort is stored as text. The comparator below parses it back into a number.
				jo.put("orderBy", field.get("sort"));
				al.add(jo);
				
				ObjectNode mapVar = mapper.createObjectNode();
				mapVar.put("name", field.get("name"));
				mapVar.put("targetName", field.get("targetName"));
				mapVar.put("targetNameName", field.get("targetNameName"));
				// Unlike hidden, filter is always written: "2" maps to true and every other value
				// to false.
				if(field.get("filter").equals("2"))
					mapVar.put("filter", true);
				else
					mapVar.put("filter", false);
				// Mapping entries are added in the original paraMap order and are never sorted.
				mapping.add(mapVar);
			}
			context.put("paraMap", paraMap);
			// asInt(0) turns non-numeric text into 0. The sort is stable, so sort values "3", "1"
			// and "x" order the columns as x (0), then 1, then 3, and equal values keep their
			// input order.
			Collections.sort(al, new Comparator<ObjectNode>(){

				@Override
				public int compare(ObjectNode o1, ObjectNode o2) {
					int o1Int = o1.get("orderBy").asInt(0);
					int o2Int = o2.get("orderBy").asInt(0);
					return o1Int-o2Int;
				}
				
			});
			// The sorted column list is copied into the JSON array the template receives.
			for(ObjectNode objectNode : al){
				dataGridColModel.add(objectNode);
			}
			
			context.put("dataGridColModel", dataGridColModel);
			context.put("mapping", mapping);
		}
		
		// rowCount and the dataCombox values are passed through untouched and may be null.
		// queryStatement is cleaned below.
		String rowCount = (String) colData.get("rowCount");
		String queryStatement = (String) colData.get("queryStatement");
	
		String jsBefore = (String) colData.get("jsBefore");
		// jsBefore and jsAfter may be missing or empty and are then treated as "". &amp; is
		// replaced last so that &amp;lt; becomes &lt; and not <.
		if (StringUtils.isEmpty(jsBefore)) {
			jsBefore = "";
		}
		jsBefore = jsBefore.replaceAll("&lt;", "<");
		jsBefore = jsBefore.replaceAll("&gt;", ">");
		jsBefore = jsBefore.replaceAll("&amp;", "&");
		String jsAfter = (String) colData.get("jsAfter");
		if (StringUtils.isEmpty(jsAfter)) {
			jsAfter = "";
		}
		jsAfter = jsAfter.replaceAll("&lt;", "<");
		jsAfter = jsAfter.replaceAll("&gt;", ">");
		jsAfter = jsAfter.replaceAll("&amp;", "&");
		// jsSuccess gets the same empty-to-"" default and the same three entity replacements as
		// jsBefore and jsAfter.
		String jsSuccess = (String) colData.get("jsSuccess");
		if (StringUtils.isEmpty(jsSuccess)) {
			jsSuccess = "";
		}
		jsSuccess = jsSuccess.replaceAll("&lt;", "<");
		jsSuccess = jsSuccess.replaceAll("&gt;", ">");
		jsSuccess = jsSuccess.replaceAll("&amp;", "&");
		String dataCombox = (String) colData.get("dataCombox");
		String dataComboxType = (String) colData.get("dataComboxType");
		String dataComboxText = (String) colData.get("dataComboxText");

		// replaceBlank turns a missing statement into "". unescapeHtml4 then decodes every HTML 4
		// entity, which covers more than the three manual replacements used for the scripts.
		queryStatement = replaceBlank(queryStatement);
		
		context.put("rowCount", rowCount);
		context.put("queryStatement", StringEscapeUtils.unescapeHtml4(queryStatement));
		// Line breaks are removed, not replaced with spaces, so "a\nb" becomes "ab". Code that
		// relies on newlines ends up joined into one line.
		jsBefore = replaceBlank(jsBefore);
		jsAfter = replaceBlank(jsAfter);
		jsSuccess = replaceBlank(jsSuccess);
		context.put("jsSuccess", jsSuccess);
		context.put("jsBefore", jsBefore);
		context.put("jsAfter", jsAfter);
		context.put("colName", colName);
		context.put("colData", colData);
		context.put("ispreview", ispreview);
		context.put("dataCombox", dataCombox);
		context.put("dataComboxType", dataComboxType);
		context.put("dataComboxText", dataComboxText);
		
		/** 获取编码**/
		EformManageService utils = SpringFactory.getBean("eformManageServiceImpl");
		// With form code "F01" and domId "dic1", the code is "F01-dic1". If the lookup throws, for
		// example when no record is found, the raw form id is used instead, such as "123-dic1".
		try{
			EformFormInfo eformFormInfo = utils.getEformFormInfo(eformFormInfoId);
			context.put("dicUniqueCode", eformFormInfo.getFormCode()+"-"+domId);
		}catch(Exception e){
			context.put("dicUniqueCode", eformFormInfoId+"-"+domId);
		}
		String cssClass = "";
		String cssStyle = "";
		if (colData.containsKey("css_class")) {
			cssClass = ((String) colData.get("css_class")).trim();
		}
		if (colData.containsKey("css_style")) {
			cssStyle = ((String) colData.get("css_style")).trim();
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}
	
	/**
	 * Removes every tab, carriage return and line feed and keeps spaces. A null input returns "".
	 * The pattern is compiled on each call.
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str!=null) {
			Pattern p = Pattern.compile("\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

}
