/*
 * Fills the Velocity context for a dictionary lookup box. If dictionaryPara holds a JSON array of
 * field settings, each entry yields a grid column definition and a field-to-target mapping entry.
 * Columns are then ordered by their sort value, while the mapping keeps the input order. The query
 * text is flattened by replaceBlank and HTML-unescaped. The remaining settings are passed through
 * unchanged.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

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

public class DictionaryBox extends DomTempParaBase{
	private static final long serialVersionUID = -8456896671934894992L;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,
			boolean ispreview, VelocityContext context) {
		String colName = "";
		String domId = "";
		if(colData.containsKey(EformConstant.ColProp.colName.getKey()))
		{
			colName = ((String)colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase();
		}
		if(colData.containsKey(EformConstant.ColProp.domId.getKey()))
		{
			domId = (String) colData.get(EformConstant.ColProp.domId.getKey());
		}
		if (StringUtils.isEmpty(domId))
		{
			domId = new String(colName);
		}
		context.put("domId", domId);

		// qualify the column name with the data source id
		String dbId=(String)colData.get("dbid");
		if(StringUtils.isNotBlank(dbId))
			colName=colName+"-db-"+dbId;
		String paraJson = (String)colData.get("dictionaryPara");
		// When dictionaryPara is absent or empty, paraMap, dataGridColModel and mapping are not
		// put into the context at all.
		if (StringUtils.isNotEmpty(paraJson)){
			List<Map<String, String>> paraMap = JsonHelper.getInstance().readValue(paraJson, List.class);
			ObjectMapper mapper = new ObjectMapper();
			ArrayNode dataGridColModel = mapper.createArrayNode();
			ArrayNode mapping = mapper.createArrayNode();
			ArrayList<ObjectNode> al = new ArrayList<ObjectNode>();
			for(Map<String, String> field:paraMap){
				//field
				ObjectNode jo = mapper.createObjectNode();
				jo.put("title", field.get("display"));
				jo.put("field", field.get("name"));
				// width must be integer text, e.g. "120", because it is parsed with
				// Integer.valueOf.
				jo.put("width", Integer.valueOf(field.get("width")));
				// Only "2" marks a column hidden; otherwise the hidden key is left out.
				if(field.get("isHidden").equals("2")){
					jo.put("hidden", true);
				}
				jo.put("align", "center");
				// Stored as text, and the comparator below converts it with asInt(0), so
				// non-numeric sort text orders as 0.
				jo.put("orderBy", field.get("sort"));
				al.add(jo);
				//mapping
				ObjectNode mapVar = mapper.createObjectNode();
				mapVar.put("name", field.get("name"));
				mapVar.put("targetName", field.get("targetName"));
				// Only "2" enables filtering. Every mapping entry gets an explicit true or false.
				if(field.get("filter").equals("2")){
					mapVar.put("filter", true);
				}else{
					mapVar.put("filter", false);
				}
				mapping.add(mapVar);
			}
			context.put("paraMap", paraMap);

			// Collections.sort is stable, so columns with equal sort values keep their input
			// order; sort values "2","1" put the second field first.
			Collections.sort(al, new Comparator<ObjectNode>() {
		        @Override
		        public int compare(ObjectNode o1, ObjectNode o2) {
		        	int o1Int = o1.get("orderBy").asInt(0);
		        	int o2Int = o2.get("orderBy").asInt(0);
		            return o1Int-o2Int;
		        }
			});
			for(ObjectNode objectNode :al){
				dataGridColModel.add(objectNode);
			}
			context.put("dataGridColModel", dataGridColModel);
			context.put("mapping", mapping);
		}
		// These values may be null and are passed to the template unchanged.
		String rowCount = (String)colData.get("rowCount");
		String queryStatement = (String)colData.get("queryStatement");
		String jsBefore = (String)colData.get("jsBefore");
		String jsAfter = (String)colData.get("jsAfter");

		// queryStatement is flattened first and then HTML-decoded. "a\n&lt; 1" becomes "a< 1",
		// because line breaks are removed, not turned into spaces. A null query becomes "".
		queryStatement = replaceBlank(queryStatement);

		context.put("rowCount", rowCount);
		context.put("queryStatement", StringEscapeUtils.unescapeHtml4(queryStatement));
		context.put("jsBefore", jsBefore);
		context.put("jsAfter", jsAfter);

		context.put("colName",colName);
		context.put("colData", colData);
		context.put("ispreview", ispreview);
		String cssClass = "";
		String cssStyle = "";
		if(colData.containsKey("css_class"))
		{
			cssClass = ((String) colData.get("css_class")).trim();
		}
		if(colData.containsKey("css_style"))
		{
			cssStyle = ((String) colData.get("css_style")).trim();
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);

	}
	/**
	 * Removes every tab, CR and LF character and returns "" for null; the pattern is compiled
	 * again on each call.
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
