/*
 * Produces the bootstrap-flavoured pieces of a generated JSP view page: it looks up a converter
 * for each form element through VelocityUtils and emits the fixed head, the region layout divs,
 * the foot and an inline script. The head ends inside an open body, and the foot begins by closing
 * it, so a page is the head, then the component markup, then the foot. The foot loads the
 * generated script from the path it is given, while getJs builds the script text from declaration
 * and initialisation snippets.
 */
package ixrano.platform6.eformbpms.view.converter;

import ixrano.platform6.eformbpms.generator.VelocityUtils;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConverterFactory extends AbstractConverterFactory
{
	private static final Logger logger = LoggerFactory.getLogger(ConverterFactory.class);

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unused")
    @Override
    public ConverterExtra getExtraConverter(Element el)
    {
		// Stays null for "event" and "events" elements and whenever the lookup throws, so callers
		// must handle a null extra converter.
		ConverterExtra converterExtra = null;
		try
		{
			// Event elements get no converter of their own; the same two names are skipped in
			// GetConverter.
			if (!"event".equals(el.getName()) && !"events".equals(el.getName()))
			{
				converterExtra = VelocityUtils.createViewComExtraConverterInstance(el.getName());
			}
		}
		catch (RuntimeException e)
		{
			logger.error(e.getMessage(),e);
		}
		catch (Exception e)
		{
	        logger.debug(e.getMessage(), e);
        }
		
		return  converterExtra;
    }

	@SuppressWarnings("unused")
    @Override
    public Converter GetConverter(Element el)
    {
		// This fallback returns an empty H5Component and lays out nothing, so an element with no
		// matching converter still yields a usable, non-null converter that adds no markup.
		Converter converter = new Converter()
		{
			@Override
			public H5Component doConvert(Element el, Element p_el)
			{
				return new H5Component();
			}
			@Override
			public void layout(Element el, org.jsoup.nodes.Element layoutEle, String comHtml)
			{
            }
		};
		try
		{
			if (!"event".equals(el.getName()) && !"events".equals(el.getName()))
			{
				// The lookup is keyed by the "bootstrap" style plus the element name, and it
				// replaces the fallback only if it succeeds.
				converter = VelocityUtils.createViewComConverterInstance("bootstrap", el.getName());
			}
		}
		catch(ClassNotFoundException e){
			logger.info("["+el.getName() + "]:No corresponding converter");
			logger.debug(e.getMessage(),e);
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(),e);
		}
	
	
		return  converter;
    }

	@Override
    public ViewLayout GetLayout(String position, float width, float height)
    {
	    	// Maps center, left, right, top and bottom to the regions center, west, east, north
	    	// and south; only center omits split:true. Any other position leaves html and the
	    	// region empty, but width and height are still set; a null position throws at the
	    	// first equals.
	    	ViewLayout layout = new ViewLayout();
	    	String html = "";
	    	String positon = "";
	    	if(position.equals("center"))
	    	{
	    		html = "<div data-options=\"region:'center',disabled:false ";
	    		// Zero means no size was given, and the option is then left out. For example, left
	    		// with width 200 and height 0 gives "region:'west',split:true,disabled:false
	    		// ,width:fixwidth(200.0,e)", because float concatenation prints 200.0.
	    		if(width != 0.0f)
	        	{
	    			html += ",width:fixwidth(" + width +",e)";
	        	}
	        	if(height != 0.0f)
	        	{
	        		 html += ",height:fixheight(" + height +",e)";
	        	}
	        	positon = "center";
	        	 html += "\" style=\"background: #ffffff; height: 0px; padding: 0px; overflow: hidden;\"></div>"; 
	    	}
	    	else if(position.equals("left"))
	    	{
	    		html = " <div data-options=\"region:'west',split:true,disabled:false ";
	    		if(width != 0.0f)
	        	{
	    			html += ",width:fixwidth(" + width +",e)";
	        	}
	        	if(height != 0.0f)
	        	{
	        		 html += ",height:fixheight(" + height +",e)";
	        	}
	        	positon = "west";
	        	 html += "\" style=\"background: #ffffff; height: 0px; padding: 0px; overflow: hidden;\"></div>"; 
	    	}
	    	else if(position.equals("right"))
	    	{
	    		 html = " <div data-options=\"region:'east',split:true,disabled:false ";
	     		if(width != 0.0f)
	         	{
	     			html += ",width:fixwidth(" + width +",e)";
	         	}
	         	if(height != 0.0f)
	         	{
	         		 html += ",height:fixheight(" + height +",e)";
	         	}
	         	positon = "east";
	         	html += "\" style=\"background: #ffffff; height: 0px; padding: 0px; overflow: hidden;\"></div>"; 
	    	}
	    	else if(position.equals("top"))
	    	{
	    		 html =  "<div data-options=\"region:'north',split:true,disabled:false ";
		    	 if(width != 0.0f){
		      		html += ",width:fixwidth(" + width +",e)";
		    	 }
		    	 if(height != 0.0f){
		      		html += ",height:fixheight(" + height +",e)";
		    	 }
		    	 positon = "north";
		    	 html += "\" style=\"background: #ffffff; height: 0px; padding: 0px; overflow: hidden;\"></div>"; 
	    	}
	    	else if(position.equals("bottom"))
	    	{
	    		 html =  "<div data-options=\"region:'south',split:true,disabled:false ";
		    	 if(width != 0.0f){
		      		html += ",width:fixwidth(" + width +",e)";
		    	 }
		    	 if(height != 0.0f){
		      		html += ",height:fixheight(" + height +",e)";
		    	 }
		    	 positon = "south";
		    	 html += "\" style=\"background: #ffffff; height: 0px; padding: 0px; overflow: hidden;\"></div>"; 
	    	}
	    	// Sizes are stored as Float.toString text, such as "200.0" or "0.0", whether or not
	    	// the position matched.
	    	layout.setHeight(Float.toString(height));
	    	layout.setWidth(Float.toString(width));
	    	layout.setPositon(positon);
	    	layout.setHtml(html);
	    	return layout;
    }

	@Override
    public String getHead(String[] cssList)
    {
		// The importlibs scriptlet variable is read by both jsp:include parameters below, so its
		// declaration has to come before them.
		StringBuilder head = new StringBuilder();
    	head.append("<%@ page language=\"java\" contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\" %>\n");
    	head.append("<%@ taglib uri=\"http://java.sun.com/jsp/jstl/core\" prefix=\"c\" %>\n");
		head.append("<%@ taglib prefix=\"sec\" uri=\"/WEB-INF/tags/shiro.tld\"%>\n");
		head.append("<%@ taglib prefix=\"pt6\" uri=\"/WEB-INF/tags/platform6.tld\"%>\n");
		head.append("<%@ page import=\"ixrano.platform6.commons.utils.ViewUtil\"%>\n");
		head.append("<%@taglib uri=\"http://java.sun.com/jsp/jstl/fmt\" prefix=\"fmt\"%>\n");
		head.append("<% \n");
		head.append("String importlibs = \"common,table,form,fileupload,tree\";\n");
		
		head.append("%>\n");
		head.append("<!DOCTYPE html>\n");
		head.append("<html>\n");
		head.append("<head>\n");
		head.append("<title>管理</title>\n");
		head.append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=10;IE=9;IE=8;IE=EDGE\">\n");
		head.append("<base href=\"<%=ViewUtil.getRequestPath(request)%>\">\n");
		head.append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge,chrome=1\">\n");
		head.append("<jsp:include page=\"/ixrano/platform6/h5component/common/h5uiinclude-css.jsp\">\n");
		head.append("<jsp:param value=\"<%=importlibs%>\" name=\"importlibs\"/>\n");
		head.append("</jsp:include>\n");
		head.append("<jsp:include page=\"/ixrano/platform6/h5component/common/h5uiinclude-js.jsp\">\n");
		head.append("<jsp:param value=\"<%=importlibs%>\" name=\"importlibs\"/>\n");
		head.append("</jsp:include>\n");
		head.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"static/h5/autoFixedForm/css/autofixedForm-bootstrap.css?v=${jsversion}\"/>\n");
		head.append("<link rel=\"stylesheet\" href=\"static/css/platform/eform/eformTab.css?v=${jsversion}\"/>\n");
		head.append("<link rel=\"stylesheet\" href=\"ixrano/platform6/eform/bpmsviewdesign/css/view.css?v=${jsversion}\"/>\n");
		// Each caller stylesheet is linked after the fixed ones, so on equal specificity its rules
		// win; cssList must not be null.
		for (String css : cssList)
		{
		head.append("<link rel=\"stylesheet\" href=\"" + css + "\"/>\n");
		}
		// The head is returned with body still open; getFoot emits the matching closing tag.
		head.append("</head>\n");
		head.append("<body>\n");
		
		return head.toString();
    }
	
	@Override
    public String getFoot(String path, String blockDom,String declarejs, String initjs, String[] jsList)
    {
		StringBuilder foot = new StringBuilder();
    	foot.append("</body>\n");
    	// Block markup goes after the closing body tag, wrapped in a blockdom element, and only
    	// when it is neither null nor empty.
    	if(StringUtils.isNotEmpty(blockDom))
    	{
    	foot.append("<blockdom>\n");
    	foot.append(blockDom);
    	foot.append("</blockdom>\n");
    	}
    	foot.append("<script src=\"static/h5/jqGrid-5.2.0/plugins/jquery.contextmenu.js?v=${jsversion}\" ></script>\n");
		foot.append("<script src=\"static/js/platform/component/common/exportData.js?v=${jsversion}\" ></script>\n");
		foot.append("<script src=\"static/h5/autoFixedForm/js/jquery.autofixedform.js?v=${jsversion}\"></script>\n");	
		foot.append("<script src=\"ixrano/platform6/bpmreform/bpmcommon/flowUtils.js?v=${jsversion}\"></script>\n");	
		foot.append("<script type=\"text/javascript\" src=\"ixrano/platform6/bpmreform/bpmbusiness/include/src/FlowListEditorBySec.js?v=${jsversion}\"></script>");
		foot.append("<script src=\"ixrano/platform6/eform/formdefine/js/eformCustomDialog.js?v=${jsversion}\"></script>\n");
		foot.append("<script src=\"static/js/platform/eform/common.js?v=${jsversion}\"></script>\n");	
		foot.append("<script src=\"static/js/platform/eform/eformTab.js?v=${jsversion}\"></script>\n");	
		foot.append("<script type=\"text/javascript\" src=\"static/js/platform/eform/jqgridValidate.js?v=${jsversion}\"></script>\n");
		foot.append("<script type=\"text/javascript\" src=\"static/js/platform/eform/bootstrap-pagination-spirit.js?v=${jsversion}\"></script>\n");
		foot.append("<script type=\"text/javascript\" src=\"static/js/platform/eform/eformDataList.js?v=${jsversion}\"></script>\n");
		foot.append("<script>\n");
		// Defines session from the JSON in the session attribute when it is present, and as an
		// empty object otherwise; pageParams below reads it, so this block must come first.
		foot.append("<c:choose>\n");
        foot.append("<c:when test=\"${not empty session && !(session eq null) }\">\n");
		foot.append("\tvar session = $.parseJSON(\"${session}\");\n");
		foot.append("</c:when>\n");
		foot.append("<c:otherwise>\n");
		foot.append("\tvar session = {};\n");
		foot.append("</c:otherwise>\n");
		foot.append("</c:choose>\n");
		foot.append("var _eform_base_url = \"<%=ViewUtil.getRequestPath(request)%>\";\n");
		foot.append("var pageParams = {\n");
		foot.append("        urlParam: getUrlParam(window.location.href),\n");
		foot.append("        session: session,\n");
		foot.append("        baseUrl: \"<%=ViewUtil.getRequestPath(request)%>\"\n");
		foot.append("};\n");	
		foot.append("var filterParams = {};\n");
		foot.append("</script>\n");
		// The generated page script is loaded after pageParams and filterParams exist, so it can
		// read them. The current time in milliseconds is added as the _ query value so that each
		// render fetches a fresh copy, and the jsList scripts load after it.
		foot.append("<script src=\""+path + "?_=" + new Date().getTime()+"\"></script>\n");
		for (String js : jsList)
		{
			foot.append("<script src=\"" + js + "\"></script>\n");
		}
		// Closes the html element that getHead opened.
		foot.append("</html> \n");
		return foot.toString();
    }
	
	@Override
    public String getJs(String declarejs, String initjs)
	{
		// bpmFormatter uses PROCESSINSTANCEID when it is non-empty, otherwise ID, and draws the
		// pencil icon only when BUSINESSSTATE_ is set. For example, the row {ID:"7",
		// PROCESSINSTANCEID:"", BUSINESSSTATE_:"x"} calls flowUtils.detail("7",2).
		StringBuilder foot = new StringBuilder();
		foot.append("function bpmFormatter(cellvalue, options, rowObject){\n");
		foot.append("   var bussinesid =  rowObject.ID;                                                 \n");
		foot.append("   if(rowObject.PROCESSINSTANCEID !=null && rowObject.PROCESSINSTANCEID!=undefined && rowObject.PROCESSINSTANCEID !=''){ \n");
		foot.append("   \tbussinesid = rowObject.PROCESSINSTANCEID;\n");
		foot.append("   }\n");
		foot.append("   if(rowObject.BUSINESSSTATE_!=null&&rowObject.BUSINESSSTATE_!=\"\"&&rowObject.BUSINESSSTATE_!='undefined'){\n");
		foot.append("\t  return \"<span class='glyphicon glyphicon-pencil' onclick='javascript: flowUtils.detail(\\\"\"+ bussinesid +\"\\\",2);'></span>\";\n");
		foot.append("\t}else{return '';}\n");
		foot.append("}\n");
		foot.append("function bpmStatusFormatter(cellvalue, options, rowObject){\n");	
		// Turns the status values start, active and ended into three fixed display labels; any
		// other value shows as an empty string.
		foot.append("\t  if(cellvalue=='start')return '拟稿中'; if(cellvalue=='active')return '流转中'; if(cellvalue=='ended')return '已完成';return '';\n");
		foot.append("\t}\n");

		// Declarations go at the top level and initialisation runs inside the document-ready
		// handler; a null argument is appended as the text "null;".
		foot.append(declarejs+ ";");
		foot.append("$(document).ready(function(){ \n");
		foot.append(initjs+ ";");
		foot.append("});\t \n");
		return foot.toString();
	}
	

}
