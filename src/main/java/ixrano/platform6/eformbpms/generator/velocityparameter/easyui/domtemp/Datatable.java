/*
 * Fills a Velocity context for a sub-table grid: it passes through table-level settings and turns
 * the JSON column list in colList into row maps for the template. Each row map is changed in
 * place: formatEvent text is un-escaped, select columns get two option encodings, and width gets a
 * default. After that come names and request URLs built from the upper-cased sub-table name.
 * getOptionsJsonStr and getEasyUIOptionsJsonStr both read the same pair of parallel
 * comma-separated lists, selectedoption for labels and selectedvalues for values, and emit them in
 * two JSON shapes.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.easyui.domtemp;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class Datatable extends DomTempParaBase
{
	private static final long serialVersionUID = 2907194732994549305L;
	@SuppressWarnings("unchecked")
	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context)
	{
		// Stays empty when the key is absent, so listpath and deletepath then end in
		// "subTableName=" with no value.
		String subTableName="";
		if(colData.containsKey("subTableName"))
		{
			subTableName=((String)colData.get("subTableName")).toUpperCase();
		}

		String fkColName =((String)colData.get("fkColName")).toUpperCase();
		// An empty fkColName falls back to the fixed default column name.
		if(fkColName.isEmpty()) fkColName = "FK_SUB_COL_ID";
		if(colData.containsKey("showRowNum"))
		{
			context.put("showRowNum",colData.get("showRowNum"));
		}

		// Stays an empty list when colList is missing or empty, so the template always receives a
		// list for rows.
		List<HashMap<String, String>> rows=new ArrayList<HashMap<String, String>>();
		String colList=(String)colData.get("colList");
		if(colList!=null && !"".equals(colList))
		{
			// colList must be a JSON array of objects with string values, and each object becomes
			// a HashMap that the loop below adds keys to.
			rows=JsonHelper.getInstance().readValue(colList, new TypeReference<List<HashMap<String, String>>>(){});
			for (HashMap<String, String> row : rows) {
				if(row.get("formatEvent")!=null && !row.get("formatEvent").equals("")){
					String formatEvent = row.get("formatEvent");
					// The formatEvent text arrives HTML-escaped. "&amp;" is decoded last so that
					// "&amp;lt;" becomes "&lt;" and not "<".
					formatEvent=formatEvent.replaceAll("&lt;", "<");
					formatEvent=formatEvent.replaceAll("&gt;", ">");
					formatEvent=formatEvent.replaceAll("&amp;", "&");
					row.put("formatEvent", formatEvent);
				}
				// Select columns get both option encodings from the same two comma lists:
				// optionsJson as an object and E_optionsJson as an array with single quotes.
				if("select".equals(row.get("elementType"))){
					String selectedOption = row.get("selectedoption");
					String selectedValues = row.get("selectedvalues");
					String optionsJson = getOptionsJsonStr(selectedOption, selectedValues);
					row.put("optionsJson", optionsJson);
					String EasyUIoptionsJson = getEasyUIOptionsJsonStr(selectedOption, selectedValues);
					row.put("E_optionsJson", EasyUIoptionsJson);
				}
				// A missing or empty width becomes "100", so every row carries a width after this
				// loop.
				if (row.containsKey("width"))
				{
					String width = row.get("width");
					if (StringUtils.isEmpty(width))
					{
						row.put("width", "100");
					}
				} else
				{
					row.put("width", "100");
				}
			}
		}
		if(colData.containsKey("colFit"))
		{
			context.put("colFit",colData.get("colFit"));
		}
		context.put("subTableName",subTableName);
		// The lower-case name is derived from the already upper-cased value; for "orders" both
		// "ORDERS" and "orders" reach the template.
		context.put("lowerSubTableName", StringUtils.lowerCase(subTableName));
		context.put("fkColName",fkColName);
		context.put("colData",colData);
		context.put("eformFormInfoId",eformFormInfoId);
		context.put("rows",rows);
		// Both URLs are relative and end with the upper-cased table name appended as is.
		context.put("listpath","eform/bpmsCRUDClient/getSubList.json?subTableName="+subTableName);
		context.put("deletepath","eform/bpmsCRUDClient/deleteByIds.json?subTableName="+subTableName);
	}

	/**
	 * Maps each value to its label in input order, e.g. labels "Yes,No" with values "1,0" give
	 * {"1":"Yes","0":"No"}. It returns "" if either list is null or the counts differ after split,
	 * which drops trailing empty pieces. Pairs with an empty side are skipped, and a repeated
	 * value keeps its first position with the last label.
	 */
	private String getOptionsJsonStr(String selectedOption, String selectedValues){
		String jsonStr = "";
		if(selectedOption != null && selectedValues != null){
			String[] options = selectedOption.split(",");
			String[] values = selectedValues.split(",");
			if(options.length == values.length){
				HashMap<String, String> optionsMap = new LinkedHashMap<String, String>();
				for(int i = 0; i < options.length; i++){
					if(!"".equals(options[i]) && !"".equals(values[i])){
						optionsMap.put(values[i], options[i]);
					}
				}
				jsonStr = JsonHelper.getInstance().writeValueAsString(optionsMap);
			}
		}
		return jsonStr;
	}

	/**
	 * Builds [{'lookupCode':'1','lookupName':'Yes'}] from the same inputs. A pair with an empty
	 * side still adds an empty object, so positions match the input. Every double quote becomes a
	 * single quote, including quotes inside labels. The method returns "" on null input or
	 * mismatched counts.
	 */
	private String getEasyUIOptionsJsonStr(String selectedOption, String selectedValues){
		String jsonStr = "";
		if(selectedOption != null && selectedValues != null){
			String[] options = selectedOption.split(",");
			String[] values = selectedValues.split(",");
			if(options.length == values.length){
				List<Map<String, String>> list = new ArrayList<>();
				for(int i = 0; i < options.length; i++){
					HashMap<String, String> optionsMap = new LinkedHashMap<>();
					if(!"".equals(options[i]) && !"".equals(values[i])){
						optionsMap.put("lookupCode", values[i]);
						optionsMap.put("lookupName", options[i]);
					}
					list.add(optionsMap);
				}
				jsonStr = JsonHelper.getInstance().writeValueAsString(list);
			}
		}
		return jsonStr.replace("\"", "'");
	}
}
