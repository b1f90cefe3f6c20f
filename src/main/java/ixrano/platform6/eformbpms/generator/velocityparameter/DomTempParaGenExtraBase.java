/*
 * Abstract base for classes that fill a Velocity context from a controller method map, with a
 * helper that maps an old path to its generated path.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter;

import ixrano.platform6.eformbpms.generator.entity.GenMethod;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

public abstract class DomTempParaGenExtraBase implements Serializable{

	private static final long serialVersionUID = 1L;
	

	public void setVelocityParameters(Map<String, Object> controllerMethod, VelocityContext context) {
		this.velocityParameters(controllerMethod,context);
	}
	
	/**
	 * Scans the list in order and returns the path of the first GenMethod whose old path equals
	 * oldpath ignoring case, so "/Save" matches "/save". An empty list or no match gives "", and
	 * oldpath must not be null.
	 */
	public String getUrl(String oldpath, List<GenMethod> controllerMethod) {
	    for(GenMethod genM:controllerMethod){
	        String oldpath2=genM.getOldpath();
	        if(oldpath.equalsIgnoreCase(oldpath2))
	            return genM.getPath();
        }
        return "";
    }
	
	//velocity模版的参数
	public abstract void velocityParameters(Map<String, Object> controllerMethod, VelocityContext context);
	

}
