/*
 * Base for macro implementations: subclasses supply an expression and a raw return value, and the
 * final getters cast that value for callers.
 */
package ixrano.platform6.eformbpms.service;

import java.util.List;
import java.util.Map;

public abstract class  EformMarco
{	
	 public abstract String marcoExp();

	 public abstract Object getReturnValue();

	 public final List<Map<String,String>> getReturnListValue() {
		 return (List<Map<String, String>>) getReturnValue();
	 }
	 
	 public final String getReturnStringValue() {
		 return (String) getReturnValue();
	 }

	 public final String getMarcoExp() {
		 return marcoExp();
	 }
}
