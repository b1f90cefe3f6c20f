/*
 * Describes one form column as a serializable bean: its name, label, type, length, display
 * settings and rule settings. It only holds state. Each property is a private String read and
 * written through a plain getter and setter pair, with no validation, defaulting or conversion.
 */
package ixrano.platform6.eformbpms.vo;

import java.io.Serializable;

public class EformDomAttr implements Serializable {
	/**
	 * Fixed serialization id. Objects written with this value can only be read back by a class
	 * that declares the same number, so changing it breaks deserialization of objects stored
	 * earlier.
	 */
	private static final long serialVersionUID = -7986018387771684374L;
	/**
	 * Like every other property here, this stays null until its setter is called, because nothing
	 * is set at construction.
	 */
	private String colName;
	
	/**
	 * The three numbered attribute fields are independent strings with no ordering or link between
	 * them in this class. They are passed in and out unchanged.
	 */
	private String attribute01;
	private String attribute02;
	private String attribute03;

	private String colType;
	private String colLabel;
	private String elementType;
	/**
	 * Length, width and rows are kept as text, so the caller must parse a value such as "20" and
	 * must handle null or non-numeric text.
	 */
	private String colLength;
	private String width;
	/**
	 * The flag-like properties are also plain strings, and this class does not limit them to any
	 * fixed set of values.
	 */
	private String colIsMust;
	private String colDropdownType;
	private String colIsVisible;
	private String domType;
	private String rows;
	private String selectedoption;
	private String selectedvalues;
	private String colRuleName;
	private String colIsUnique;

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public String getAttribute01() {
		return attribute01;
	}

	public void setAttribute01(String attribute01) {
		this.attribute01 = attribute01;
	}

	public String getAttribute02() {
		return attribute02;
	}

	public void setAttribute02(String attribute02) {
		this.attribute02 = attribute02;
	}

	public String getColType() {
		return colType;
	}

	public void setColType(String colType) {
		this.colType = colType;
	}

	public String getColLabel() {
		return colLabel;
	}

	public void setColLabel(String colLabel) {
		this.colLabel = colLabel;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public String getColLength() {
		return colLength;
	}

	public void setColLength(String colLength) {
		this.colLength = colLength;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getColIsMust() {
		return colIsMust;
	}

	public void setColIsMust(String colIsMust) {
		this.colIsMust = colIsMust;
	}

	public String getColDropdownType() {
		return colDropdownType;
	}

	public void setColDropdownType(String colDropdownType) {
		this.colDropdownType = colDropdownType;
	}

	public String getColIsVisible() {
		return colIsVisible;
	}

	public void setColIsVisible(String colIsVisible) {
		this.colIsVisible = colIsVisible;
	}

	public String getDomType() {
		return domType;
	}

	public void setDomType(String domType) {
		this.domType = domType;
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public String getSelectedoption() {
		return selectedoption;
	}

	public void setSelectedoption(String selectedoption) {
		this.selectedoption = selectedoption;
	}

	public String getSelectedvalues() {
		return selectedvalues;
	}

	public void setSelectedvalues(String selectedvalues) {
		this.selectedvalues = selectedvalues;
	}

	public String getAttribute03() {
		return attribute03;
	}

	public void setAttribute03(String attribute03) {
		this.attribute03 = attribute03;
	}

	public String getColRuleName() {
		return colRuleName;
	}

	public void setColRuleName(String colRuleName) {
		this.colRuleName = colRuleName;
	}

	public String getColIsUnique() {
		return colIsUnique;
	}

	public void setColIsUnique(String colIsUnique) {
		this.colIsUnique = colIsUnique;
	}
	
}
