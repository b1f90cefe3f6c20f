/*
 * Adds runtime details to an already converted H5Component using a parameter map.
 */
package ixrano.platform6.eformbpms.view.converter;

import java.util.Map;

import org.dom4j.Element;

public interface ConverterExtra {
	public H5Component doConvert(Element el, H5Component jel, Map<String, Object> paramsMap);
}
