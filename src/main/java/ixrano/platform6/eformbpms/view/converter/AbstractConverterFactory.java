/*
 * Declares what a UI-specific factory must supply: a Converter and a ConverterExtra for each dom4j
 * element, the layout-region markup, and the page head, foot and shared script text.
 */
package ixrano.platform6.eformbpms.view.converter;

import java.io.Serializable;

import org.dom4j.Element;

public abstract class AbstractConverterFactory implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract Converter GetConverter(Element el);
	
	public abstract ViewLayout GetLayout(String position, float width, float height);

	public abstract String getHead(String[] cssList);
	
	public abstract String getFoot(String path, String blockDom, String declarejs, String initjs, String[] cssList);

	public abstract String getJs(String declarejs, String initjs);

	public abstract ConverterExtra getExtraConverter(Element el);
}
