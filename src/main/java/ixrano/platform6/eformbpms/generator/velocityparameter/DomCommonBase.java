/*
 * Abstract base for classes that put values into a Velocity context from a map of column data and
 * a map of extra parameters. Callers use setVelocityParameters, which hands its three arguments
 * unchanged to the subclass's velocityParameters.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter;

import java.io.Serializable;
import java.util.Map;

import org.apache.velocity.VelocityContext;

public abstract  class DomCommonBase  implements Serializable{

	public DomCommonBase() {
		super();
	}
	public DomCommonBase(Map<String, Object> colData, String langcode) {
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
	 * Uses the colData argument, not the colData field, so the stored colData and langcode are
	 * only there for subclasses to read.
	 */
	public void setVelocityParameters(Map<String, Object> colData, Map<String, Object> parameters, VelocityContext context){
		this.velocityParameters(colData,parameters,context);
	}
	
	//velocity模版的参数
	public abstract void velocityParameters(Map<String, Object> colData, Map<String,Object> parameters, VelocityContext context);
	

}
