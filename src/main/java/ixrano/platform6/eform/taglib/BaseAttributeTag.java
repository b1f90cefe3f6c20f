/*
 * A JSP simple tag whose doTag prints one fixed line of text to the page output; it never renders
 * its body.
 */
package ixrano.platform6.eform.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class BaseAttributeTag extends SimpleTagSupport {

	public void doTag() throws JspException, IOException {  
		JspWriter out = getJspContext().getOut(); 

		out.println("AVICIT欢迎您"); 
	}
}
