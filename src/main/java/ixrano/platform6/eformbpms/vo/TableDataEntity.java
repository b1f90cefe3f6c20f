/*
 * Builds a tree of table records. Each node holds a table name and title, field definitions keyed
 * by column name, a map of column values, log text, custom buttons and a list of child nodes. The
 * collections start empty, so addField, putData and addSubData work at once on a new instance.
 */
package ixrano.platform6.eformbpms.vo;

import ixrano.platform6.eform.dto.EformCustomButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableDataEntity  implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tableName;
	private String tableTitle;
	/**
	 * The getters return these collections themselves, so any change made through the returned map
	 * or list changes this entity directly.
	 */
	private Map<String,FieldDataEntity> fields =  new HashMap<String,FieldDataEntity>();
	private Map<String,Object> data = new HashMap<String,Object>();
	private String logContent;
	private List<EformCustomButton> buttons = new ArrayList<EformCustomButton>();
	private List<TableDataEntity> subData = new ArrayList<TableDataEntity>();
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getTableTitle() {
		return tableTitle;
	}
	public void setTableTitle(String tableTitle) {
		this.tableTitle = tableTitle;
	}

	public Map<String,FieldDataEntity> getFields() {
		return fields;
	}
	/**
	 * The setters replace the collection outright. Pass a non-null instance, because addField,
	 * putData, addSubData and hasSub all use the stored collection without a null check.
	 */
	public void setFields(Map<String,FieldDataEntity> fields) {
		this.fields = fields;
	}
	public String getLogContent() {
		return logContent;
	}
	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}
	public List<TableDataEntity> getSubData() {
		return subData;
	}
	public void setSubData(List<TableDataEntity> subData) {
		this.subData = subData;
	}
	public Map<String, Object> getData() {
		return data;
	}
	public void setData(Map<String, Object> data) {
		this.data = data;
	}
	public void putData(String colName,Object value) {
		this.data.put(colName,value);
	}
	public List<EformCustomButton>  getButton() {
		return buttons;
	}
	public void setButton(List<EformCustomButton>  buttons) {
		this.buttons = buttons;
	}

	/**
	 * Null fields are skipped. A field whose column name is already present replaces the earlier
	 * entry, because the map keeps one value per key.
	 */
	public void addField(FieldDataEntity field){
		if (field != null) {
			this.fields.put(field.getColumnName(),field);
		}
	}
	
	public void addSubData(TableDataEntity sub){
		if (sub != null) {
			this.subData.add(sub);
		}
	}
	/**
	 * True once at least one non-null child has been added. For example, one addSubData(child)
	 * call makes the size 1 and the result true.
	 */
	public boolean hasSub(){
		if(this.subData.size()>0)
		{
			return true;
		}
		return false;
	}
}
