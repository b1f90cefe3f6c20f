/*
 * Abstract base for classes that fill a Velocity context for one form from its column data, a
 * language code, a form info id and a preview flag. Callers go through setVelocityParameters,
 * which passes all five arguments unchanged to the subclass's velocityParameters.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter;

import java.io.Serializable;
import java.util.Map;

import org.apache.velocity.VelocityContext;

public abstract class DomTempParaBase implements Serializable{

	public DomTempParaBase() {
		super();
	}
	
	public DomTempParaBase(Map<String, Object> colData, String langcode) {
		super();
		this.colData = colData;
		this.langcode = langcode;
	}

	private static final long serialVersionUID = 1L;
	
	private Map<String,Object> colData;
	
	private String langcode;
	
	public Map<String, Object> getColData() {
		return colData;
	}

	public void setColData(Map<String, Object> colData) {
		this.colData = colData;
	}

	public String getLangcode() {
		return langcode;
	}

	public void setLangcode(String langcode) {
		this.langcode = langcode;
	}

	/**
	 * The colData and langcode passed here go straight to the subclass; the fields with the same
	 * names are neither read nor updated.
	 */
	public void setVelocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId,boolean ispreview, VelocityContext context){
		this.velocityParameters(colData,langcode,eformFormInfoId,ispreview,context);
	}
	
	//velocity模版的参数
	public abstract void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview, VelocityContext context);
	

}
