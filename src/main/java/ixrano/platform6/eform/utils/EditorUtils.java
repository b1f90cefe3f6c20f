/*
 * Builds the HTML for a two-column electronic form from column metadata, and converts a designed
 * form into EasyUI markup. initEditor renders the form table and initLeftPanel renders a palette
 * of draggable fields. StringToDocument parses saved HTML with Jsoup, and DocumentToEasyUI hands
 * the body's nodes to ElementToEasyUI, which walks them recursively. For every leaf element it
 * fetches that column's metadata through getEformTabColumnsBytableIdcolumnName, then adds EasyUI
 * classes, validation and lookup options. getMax/getMin build number bounds, while
 * getWidth/replaceWidth turn pixel cell widths into percentages of the table width.
 */
package ixrano.platform6.eform.utils;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.eform.dto.EformTabColumns;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.ws.rs.core.GenericType;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EditorUtils {
	
	//rest接口服务地址
	private static final String LIST_LOOKUP_COLUMN = "/api/platform6/eform/tabcolumns/listLookUpAll/v1";
	/**
	 * Used only by the REST column lookup, to log success at debug level and failure at info
	 * level.
	 */
	static Logger logger = LoggerFactory.getLogger(EditorUtils.class);
	
	/**
	 * Injected by Spring and used to load lookup lists, so the REST column lookup needs a
	 * Spring-managed instance; on an instance created with new this field stays null.
	 */
	@Autowired
	private SysLookupAPI sysLookupAPI;
	
	
	/**
	 * 组装Editor编辑器
	 * @param tabColumns
	 * @param baseUrl  静态资源访问地址
	 * @return	
	 */
	public String initEditor(List<EformTabColumns> tabColumns,String baseUrl){
		StringBuffer sb = new StringBuffer();
		// The fixed 800px width in this style is what getWidth later reads back from the parsed
		// table, so ElementToEasyUI can turn cell widths into percentages.
		sb.append("<table   style='table-layout:fixed;width:800px' border='1' cellpadding='1' cellspacing='1'  id=edittable>");
		
		// Two columns share a row: an even index opens a tr and an odd index closes it.
		for (int i = 0; i < tabColumns.size(); i++) {
			
			
			if (i%2==0) {
				sb.append("<tr>");
			}
			String requirestar="";
			// getColIsMust is dereferenced directly, so each column must carry a non-null
			// must-flag.
			if (tabColumns.get(i).getColIsMust().equals("Y")) {
				requirestar="<span class=\"remind\">*</span>";
			}
			sb.append("<th style='width: 80px;' >"+requirestar+"<strong>");
			sb.append(tabColumns.get(i).getColLabel()+":");			
			sb.append("</strong></th>");
			sb.append("<td style='width: 210px;'>");
			// The label is placed inside the textarea as placeholder text; ElementToEasyUI later
			// replaces it with the stored value or empties it.
			if("textarea".equals(tabColumns.get(i).getElementType())){
				sb.append("<textarea   name='"+tabColumns.get(i).getColName()+"'  width='173'   >"+tabColumns.get(i).getColLabel() +"</textarea>");
			}
			
			// A non-null attribute01 marks a column bound to a lookup type. Radio and checkbox
			// columns get one input per lookup entry; any other type gets an empty select whose
			// options ElementToEasyUI fills in later.
			if(tabColumns.get(i).getAttribute01()!=null){
				if("radio".equals(tabColumns.get(i).getElementType())){
					for (SysLookupSimpleVo lookup : tabColumns.get(i).getSysLookupList()) {
						sb.append("<span class=\"block-box\">");
						sb.append("<input type=\"radio\" name=\""+tabColumns.get(i).getColName()+"\" value=\""+lookup.getLookupCode()+"\" />");
						sb.append("<span>");
						sb.append(lookup.getLookupName());
						sb.append("</span>");
						sb.append("</span>");
					}
				}else if("checkbox".equals(tabColumns.get(i).getElementType())){
					for (SysLookupSimpleVo lookup : tabColumns.get(i).getSysLookupList()) {
						sb.append("<span class=\"block-box\">");
						sb.append("<input type=\"checkbox\" name=\""+tabColumns.get(i).getColName()+"\" value=\""+lookup.getLookupCode()+"\"/>");
						sb.append("<span>");
						sb.append(lookup.getLookupName());
						sb.append("</span>");
						sb.append("</span>");
					}
				}else{
					sb.append("<select   name='"+tabColumns.get(i).getColName()+"'  ></select>");
				}
			}else{
				// Columns without a lookup type are handled only for checkbox, image and text; any
				// other element type writes nothing into the cell apart from the textarea above.
				if("checkbox".equals(tabColumns.get(i).getElementType())){
					sb.append("<input type='checkbox' name='"+tabColumns.get(i).getColName()+"'value='"+tabColumns.get(i).getColLabel() +"'/>");
				}else
					if("image".equals(tabColumns.get(i).getElementType())){
						// An image column must be stored as BLOB; otherwise an error message is
						// written into the cell in place of the picture.
						if(tabColumns.get(i).getColType().equals("BLOB")){
							sb.append("<div style=\"margin-left:20px;\" draggable=\"true\">").append("<img title='上传个人头像文件' type='image' id='"+tabColumns.get(i).getColName()+"' src='"+baseUrl+"static/images/platform/sysuser/userPhoto.gif' width='110px' height='120px' name='"+tabColumns.get(i).getColName()+"'/></div>");
						}else{
							sb.append("图像上传字段类型错误");
						}
					}else if("text".equals(tabColumns.get(i).getElementType())){
						sb.append("<input type='text'  name='"+tabColumns.get(i).getColName()+"'  width='173' style=\"width:173px;\"  value='"+tabColumns.get(i).getColLabel() +"'/>");
					}
				}
			sb.append("</td>");
			// With an odd count, the last column is padded with an empty header/data pair, and i
			// is bumped so the close check below fires. For size 3: at i=2 the cell is padded, i
			// becomes 3 and the row closes, then the loop's i++ makes 4 and the loop ends.
			if (i==tabColumns.size()-1&&tabColumns.size()%2==1) {
				sb.append("<th style='width: 80px;'></th><td style='width: 210px;'></td>");
				i++;
			}
			if (i%2==1) {
				sb.append("</tr>");
			}
		}
		sb.append("</table>");
		return sb.toString();
	}
	
	
	
	/**
	 * 组装拖拽的界面
	 * @param tabColumns
	 * @return
	 */
	public String initLeftPanel(List<EformTabColumns> tabColumns){
		// A header table sits above a scrollable table with one row per column: a draggable label
		// paragraph next to a draggable control.
		StringBuffer sb = new StringBuffer();
		sb.append("<div>");
		sb.append("<table>");
		sb.append("<tr>");
		sb.append("<th width=\"80px\" align=center >Label</th><th  style=\"text-align:center\"  width=\"100%\">元素</th>");
		sb.append("</tr>");
		sb.append("</table>");
	   sb.append("</div>");
	   sb.append("<div style=\" height:95%; overflow-y:scroll;\">");
	   sb.append("<table id=\"items\"   cellpadding=\"1\" cellspacing=\"1\"  class=\"form_commonTable\">");
	   sb.append("<tbody>");
	    for (EformTabColumns item : tabColumns) {
	    	String requirestar="";
			// As in initEditor, a column with must-flag "Y" gets a red star before its label.
			if (item.getColIsMust().equals("Y")) {
				requirestar="<span class=\"remind\">*</span>";
			}		
	    	sb.append("<tr>");
		    sb.append("<td align=\"left\" width=\"80px\">");
		    sb.append("<p draggable=\"true\" type=\"text\">"+requirestar+"<strong>"+item.getColLabel()+":</strong></p>");
		    sb.append("</td>");
		    sb.append("<td align=\"left\">");
		    if(item.getElementType()==null||item.getElementType().equals("")){
	    		// Defaulting mutates the caller's item, so the list passed in keeps "text" as its
	    		// element type after this call.
	    		item.setElementType("text");
	    	}
	    	if(item.getAttribute01()==null){
	    	    // A coding rule takes precedence over the element type: the text input shows the
	    	    // label followed by the rule name in parentheses.
	    	    if(item.getColRuleName()!=null&&!item.getColRuleName().equals("")){
	    	    	sb.append("<input type=\"text\" name=\""+item.getColName()+"\"    value=\""+item.getColLabel() +"("+item.getColRuleName()+")\"    draggable=\"true\"        />");
	    	    }else if("textarea".equals(item.getElementType())){
					// In the palette a textarea is only a text input typed "textarea"; the real
					// textarea element comes from initEditor.
					sb.append("<input  type=\"textarea\" name='"+item.getColName()+"'   value=\""+item.getColLabel() +"\"    draggable=\"true\"        />");
				}else if("checkbox".equals(item.getElementType())){
					sb.append("<input type='checkbox' name='"+item.getColName()+"'value='"+item.getColLabel() +"' draggable=\"true\"/>");
				}else if("image".equals(item.getElementType())){
					if(item.getColType().equals("BLOB")){
						sb.append("<div style=\"margin-left:20px;\" draggable=\"true\">").append("<img title='上传个人头像文件' id='"+item.getColName()+"' src='static/images/platform/sysuser/userPhoto.gif' width='110px' height='120px' name='"+item.getColName()+"'/></div>");
					}else{
						sb.append("图像上传字段类型错误");
					}
				}else{
	    	    	sb.append("<input type=\"text\" name=\""+item.getColName()+"\"    value=\""+item.getColLabel() +"\"    draggable=\"true\"        />");
	    	    }
	    	}else{
	    		// Lookup-bound radio and checkbox options are wrapped in one paragraph carrying
	    		// name and type, so the whole group drags as a single item. getElementType is
	    		// non-null here because of the default set above.
	    		if(item.getElementType().equals("radio")){//单选框
	    			sb.append("<p name=\""+item.getColName()+"\" type=\"radio\" draggable=\"true\">");
	    			for (SysLookupSimpleVo lookup : item.getSysLookupList()) {
						sb.append("<span class=\"block-box\">");
						sb.append("<input type=\"radio\" name=\""+item.getColName()+"\" value=\""+lookup.getLookupCode()+"\"/>");
						sb.append("<span>");
						sb.append(lookup.getLookupName());
						sb.append("</span>");
						sb.append("</span>");
					}
	    			sb.append("</p>");
	    		}else if("checkbox".equals(item.getElementType())){//复选框
	    			sb.append("<p name=\""+item.getColName()+"\" type=\"checkbox\" draggable=\"true\">");
	    			for (SysLookupSimpleVo lookup : item.getSysLookupList()) {
						sb.append("<span class=\"block-box\">");
						sb.append("<input type=\"checkbox\" name=\""+item.getColName()+"\" value=\""+lookup.getLookupCode()+"\"/>");
						sb.append("<span>");
						sb.append(lookup.getLookupName());
						sb.append("</span>");
						sb.append("</span>");
					}
	    			sb.append("</p>");
	    			
	    		}else{//下拉框
	    			// Other lookup-bound types show a text input styled with a dropdown arrow,
	    			// standing in for the select.
	    			sb.append("<style>.select{background-image: url(static/images/platform/eform/arrow.png);background-position:right;background-repeat: no-repeat;background-color: transparent;}</style><input type=\"text\" class=\"select\" name=\""+item.getColName()+"\"    value=\""+item.getColLabel() +"\"    draggable=\"true\" /></input>");
	    		}
	    	}
	    	sb.append("</td>");
	    	sb.append("</tr>");
		}
	    sb.append("</tbody>");
	    sb.append("</table>");
	    sb.append("</div>");
	    
		return sb.toString();
	}
	/**
	 * 字符串转换文档对象
	 * @param html
	 * @return
	 */
	public Document StringToDocument(String html){
		// parseBodyFragment wraps the fragment in html/body, which is why DocumentToEasyUI can
		// start from doc.body().
		return Jsoup.parseBodyFragment(html);
	}
	
	/**
	 * 文档对象转EasyUI对象
	 * @param doc 文档对象
	 * @param tableId 表ID
	 * @param langcode
	 * @param temp 业务数据
	 * @param id 
	 * @return
	 */
	public String DocumentToEasyUI(Document doc,String tableId,String langcode,Map<String,Object> temp,String id,boolean isBpm){
		
		// Recursion starts at the body's direct children; the output is their converted HTML
		// concatenated in document order.
		return ElementToEasyUI(doc.body().childNodes(),tableId,langcode,temp,id,isBpm);
	}
	
	/**
	 * 
	 * @param list 节点集合
	 * @param tableId 表的主键
	 * @param langcode 语言
	 * @param dbmap 数据库表里的数据
	 * @param id 主键
	 * @return
	 */
	public String ElementToEasyUI(List<Node> list,String tableId,String langcode,Map<String,Object> dbmap,String id,boolean isBpm){
		// Nodes with children are rebuilt from their recursively converted children. Leaf elements
		// are form controls resolved against column metadata, and leaf text nodes become labels or
		// escaped text. Leaf nodes of any other kind are dropped. Elements are changed in place,
		// except tables, which are cloned.
		String eTagName="";
		StringBuffer sb = new StringBuffer();
		for (Node node : list) {
			List<Node> children = node.childNodes(); 
			if(children.size()>0){
				if(node instanceof Element){
					StringBuffer childsb=new StringBuffer();
					Element element=(Element)node;
					eTagName=element.tagName();
					if("table".equals(eTagName)){
						// The table is cloned, so the original keeps its style. The cells
						// converted below still reach that style through their parent chain and
						// read its pixel width.
						Element temp=element.clone();
						temp.attr("width", "100%");
						temp.attr("class", "form_commonTable");
						temp.attr("style", "padding-top:3px;");
						//移除边框及单元格间距
						temp.removeAttr("border");
						temp.removeAttr("cellpadding");
						temp.removeAttr("cellspacing");
						childsb.append(ElementToEasyUI(children,tableId,langcode,dbmap,id,isBpm));
						temp.html(childsb.toString());
						sb.append(temp.outerHtml());
					}else if("td".equals(eTagName)||"th".equals(eTagName)){
						// td → tr → tbody → table, since Jsoup inserts a tbody while parsing. With
						// a table width of 800, a 'width: 80px;' cell becomes 'width:10%;' and a
						// 210px cell becomes 26%.
						int tablewidth=EditorUtils.getWidth(element.parent().parent().parent().attr("style"));
						String style=EditorUtils.replaceWidth(element.attr("style"),tablewidth);
						//宽度替换为百分比
						element.attr("style", style);
						childsb.append(ElementToEasyUI(children,tableId,langcode,dbmap,id,isBpm));
						element.html(childsb.toString());
						sb.append(element.outerHtml());
					}else if("textarea".equals(eTagName)){
						//元素为文本域
						element.removeAttr("style");
						element.removeAttr("width");
						element.attr("class", "textareabox");
						element.attr("id",element.attr("name"));
						if(isBpm){
							element.attr("disabled","disabled");
						}
						childsb.append(ElementToEasyUI(children,tableId,langcode,dbmap,id,isBpm));
						if(dbmap.get(element.attr("name"))==null){
							element.html("");
						}else{
							element.text((String) dbmap.get(element.attr("name")));
						}
						
						sb.append(element.outerHtml());
					}else{
						childsb.append(ElementToEasyUI(children,tableId,langcode,dbmap,id,isBpm));
						element.html(childsb.toString());
						sb.append(element.outerHtml());
					}
				}else{
					sb.append(ElementToEasyUI(children,tableId,langcode,dbmap,id,isBpm));
				}
				
			}else{
				// Every leaf element must have a name matching a column of the table. Otherwise
				// the lookup returns null and a NoSuchElementException carrying that name aborts
				// the whole conversion. Each leaf costs one REST call.
				if(node instanceof Element){
					Element element=(Element)node;
					String elementName = element.attr("name");
					String elementType = element.attr("type");
					String elementTagName=element.tagName();
					
					//移除active样式
					element.removeClass("active");
					//移除宽度
					element.removeAttr("width");
					EformTabColumns ctc = getEformTabColumnsBytableIdcolumnName(tableId, elementName,langcode);
					if(ctc==null){
						throw new NoSuchElementException(elementName);
					}
					// The id is the column name; radio and checkbox inputs drop it again below,
					// because several inputs share one name.
					element.attr("id", ctc.getColName());
					if(isBpm){
						element.attr("disabled","disabled");
					}
					if("input".equals(elementTagName)){
						element.removeAttr("style");
						String colType = ctc.getColType();//数据类型
						String colLen = ctc.getColLength().toString();//数据长度
						String colRule = ctc.getColRuleName();//编码规则
						String colLookUp = ctc.getAttribute01();//查找类型
						String dPoint = ctc.getAttribute02();//小数位
						String dateFormat = ctc.getAttribute03();//格式化
						String validateType = ctc.getColValidateType();//验证类型
						if("text".equals(elementType)){
							//如果是文本元素类型
							//移除默认值
							element.removeAttr("value");
							if("VARCHAR2".equals(colType)){
								// For user, department and custom rules the input becomes a hidden
								// field holding the code, and a read-only visible box named
								// name+"Name" is appended for the display text.
								if("user".equals(colRule)||"dept".equals(colRule)||"custom".equals(colRule)){//人员、部门及自定义规则：隐藏域加只读显示框
									element.attr("id", elementName);
									element.attr("type", "hidden");
									element.append("<div class=\"\" ><input class=\"easyui-validatebox\"  name=\""+elementName+"Name\""+"id=\""+elementName+"Name\""+"  readOnly=\"readOnly\"  /></div>");
								}else{
									element.addClass("easyui-validatebox");
									// For example, a length of 50 with a validate type gives
									// validType:['length[0,50]','<type>'], and with no validate
									// type only the length rule.
									String tmpValidate="validType:[";
									tmpValidate+="'length[0,"+colLen+"]'";
									if(validateType!=null&&!validateType.equals("")){
										tmpValidate+=","+"'"+validateType+"'";
									}
									tmpValidate+="]";
									element.attr("data-options", tmpValidate);
								}
								if("Y".equals(ctc.getColIsMust())){
									element.attr("required", "true");
								}
							}
							
							if("DATE".equals(colType)){
								// Date format "1" gives a date-time picker and "2" a date-only
								// picker; any other value leaves the field as plain text apart
								// from the required flag.
								if("1".equals(dateFormat)){
									element.addClass("easyui-datetimebox");
								}
								if("2".equals(dateFormat)){
									element.addClass("easyui-datebox");
								}
								if("Y".equals(ctc.getColIsMust())){
									element.attr("required", "true");
								}
							}
							
							if("NUMBER".equals(colType)){
								element.addClass("easyui-numberbox");
								// For length 5 and 2 decimals this gives
								// "precision:2,max:999.99,min:-999.99".
								String tmp="precision:"+dPoint+","+getMax(colLen,dPoint)+","+getMin(colLen,dPoint);
								element.attr("data-options", tmp);
								if("Y".equals(ctc.getColIsMust())){
									element.attr("required", "true");
								}
							}
							// A dropdown flag of "Y" makes the text box read-only, so it can only
							// be filled by other means.
							if("Y".equals(ctc.getColDropdownType())){
								element.attr("readonly", "readonly");
							}
						}else if("radio".equals(elementType)){
							element.removeAttr("id");
							// Only required groups get the isRC validator keyed on the shared
							// name; that branch also replaces the whole class attribute.
							if("Y".equals(ctc.getColIsMust())){
								element.attr("required", "true");
								element.attr("validType", "isRC['"+elementName+"']");
								element.attr("class", "radiobox");
							}
						}else if("checkbox".equals(elementType)){
							element.removeAttr("id");
							if("Y".equals(ctc.getColIsMust())){
								element.attr("required", "true");
								element.attr("validType", "isRC['"+elementName+"']");
								element.attr("class", "checkbox");
							}
						}
					}else if("select".equals(elementTagName)){
						// Any designer content is overwritten with one option per lookup entry, in
						// list order, with the code as the value and the name as the text.
						element.addClass("easyui-combobox");
						element.attr("data-options", "editable:false,panelHeight:'auto',onShowPanel:comboboxOnShowPanel");
						String option="";
						List<SysLookupSimpleVo> lookuplist = ctc.getSysLookupList();
						for (SysLookupSimpleVo vo : lookuplist) {
							option+="<option value=\""+vo.getLookupCode()+"\">"+vo.getLookupName()+"</option>";
						}
						element.html(option);
					}else if("textarea".equals(elementTagName)){
						element.removeAttr("style");
						element.removeAttr("width");
						element.attr("class", "textareabox");
					}else if("img".equals(elementTagName)){
						element.attr("style", "cursor:pointer;");
						// The picture is served by the upload endpoint keyed on column id and
						// record id, and a click passes both, plus the field name, to choosePhoto.
						String src="platform/eform/image/upload/getphoto?colId="+ctc.getId()+"&id="+id;
						element.attr("src", src);
						element.attr("onclick", "choosePhoto('"+ctc.getId()+"','"+id+"','"+element.attr("name")+"');");
					}
					
					sb.append(element.outerHtml());
				}
				if(node instanceof TextNode){
					String thContent = ((TextNode)node).text();
					// Text like "Name{userName}:" becomes a label for "userName" with the text
					// "Name:". Only the first brace pair is used, and both parts are HTML-escaped.
					if(thContent.indexOf("{")!=-1&&thContent.indexOf("}")!=-1&&(thContent.indexOf("{")<thContent.indexOf("}"))){
						String forValue = thContent.substring(thContent.indexOf("{")+1,thContent.indexOf("}"));
						String nodeContent = thContent.substring(0,thContent.indexOf("{"))+thContent.substring(thContent.indexOf("}")+1,thContent.length());
						sb.append("<label for=\"").append(StringEscapeUtils.escapeHtml4(forValue)).append("\">").append(StringEscapeUtils.escapeHtml4(nodeContent)).append("</label>");
					}else if("*".equals(thContent)){
						Node cell = node.parent().parent();
						String cellHtml = ((Element)cell).html();
						if(cellHtml.indexOf("{")!=-1&&cellHtml.indexOf("}")!=-1&&(cellHtml.indexOf("{")<cellHtml.indexOf("}"))){
							String forValue = cellHtml.substring(cellHtml.indexOf("{")+1,cellHtml.indexOf("}"));
							sb.append("<label for=\"").append(StringEscapeUtils.escapeHtml4(forValue)).append("\">").append(thContent).append("</label>");
						}else{
							sb.append(thContent);
						}
					}else{
						sb.append(StringEscapeUtils.escapeHtml4(thContent));
					}
					
				}
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * 拼接最大值
	 * @param colLen 长度
	 * @param dPoint 小数位
	 * @return
	 */
	public String getMax(String colLen,String dPoint){
		//例:max:99999999999999999999999999999999.99
		String s="max:";
		// colLen minus dPoint nines form the integer part, then a point and dPoint nines follow
		// only when dPoint is non-zero. For 5 and 2: "max:999.99"; for 5 and 0: "max:99999".
		// Non-numeric input makes Integer.valueOf throw NumberFormatException.
		for (int i = 0; i < (Integer.valueOf(colLen)-Integer.valueOf(dPoint)); i++) {
			s+="9";
		}
		//判断是否有小数，如果没有就无需加小数点，如果有，就根据小数位拼接9
		if(Integer.valueOf(dPoint)!=0){
			s+=".";
		}
		for (int i = 0; i < Integer.valueOf(dPoint); i++) {
			s+="9";
		}
		
		return s;
	}
	
	
	/**
	 * 拼接最小值
	 * @param colLen 长度
	 * @param dPoint 小数位
	 * @return
	 */
	public String getMin(String colLen,String dPoint){
		//例:min:-99999999999999999999999999999999.99
		String s="min:-";
		// Mirrors getMax with a leading minus. For 5 and 2: "min:-999.99".
		for (int i = 0; i < (Integer.valueOf(colLen)-Integer.valueOf(dPoint)); i++) {
			s+="9";
		}
		//判断是否有小数，如果没有就无需加小数点，如果有，就根据小数位拼接9
		if(Integer.valueOf(dPoint)!=0){
			s+=".";
		}
		for (int i = 0; i < Integer.valueOf(dPoint); i++) {
			s+="9";
		}
		return s;
	}
	
	
	
	
	/**
	 * 通过rest接口按表ID和列名查询字段信息，并加载其通用代码
	 * @param tableId
	 * @param colName
	 * @param lang
	 * @return
	 */
	public EformTabColumns getEformTabColumnsBytableIdcolumnName(String tableId,String colName,String lang) {
		
		//准备请求参数
		EformTabColumns entity = new EformTabColumns();
		// The request entity carries only the table id and column name as query keys.
		entity.setTableId(tableId);
		entity.setColName(colName);
						
		//调用rest服务
		String restHost = RestClientConfig.getRestHost("eform");
		String restURL = restHost + LIST_LOOKUP_COLUMN;
		ResponseMsg<List<EformTabColumns>> responseMsg = 
				RestClient.doPost(restURL, entity, new GenericType<ResponseMsg<List<EformTabColumns>>>(){});
						
		//处理返回结果
		if(responseMsg.getRetCode().equals("200")){
			logger.debug("调用rest服务成功：" + restURL);
		}else{
			logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," +responseMsg.getErrorDesc());
		}
		List<EformTabColumns> result = responseMsg.getResponseBody();
		if(result.size()==0){
			return null;
		}
		EformTabColumns tabColumn = result.get(0);
		
		// Lookup entries are loaded only for lookup-bound columns, in the configured system and
		// the requested language. Required columns keep the list as returned, while optional ones
		// pass through enhanceLookupcode first.
		if(tabColumn.getAttribute01()!=null){
			List<SysLookupSimpleVo> lookup = sysLookupAPI.getLookUpListByTypeByAppIdWithLg(tabColumn.getAttribute01(), RestClientConfig.systemid, lang);
			if("Y".equals(tabColumn.getColIsMust())){
				tabColumn.setSysLookupList(lookup);
			}else{
				tabColumn.setSysLookupList(sysLookupAPI.enhanceLookupcode(lookup));
			}
			
		}
		
		return tabColumn;
	}
	
	
	 /**
	  * 获取文本框名字
	  * @param text
	  * @return
	 */
	public static String getTextFieldName(String text){
		// Splits on spaces and keeps the last token starting with name=. The text runs from after
		// the '="' up to the token's last double quote, so 'name="age"' gives "age"; with no such
		// token the result is "".
		String name="";
		String[] s=text.split(" ");
		for (int i = 0; i < s.length; i++) {
			if(s[i].startsWith("name="))
				name=s[i].substring(s[i].indexOf("=")+2, s[i].lastIndexOf("\""));
		}
		return name;
	}
	
	public static int getWidth(String style){
	    int width = 0;
	    // Reads the number between the first "width:" and the next "px":
	    // "table-layout:fixed;width:800px" gives 800. It returns 0 when either marker is missing,
	    // and throws if the text between them is not an integer.
	    int startIndex =  style.indexOf("width:");
	    int endIndex = style.indexOf("px",startIndex);
	    if(startIndex!=-1 && endIndex!=-1){
	        if(endIndex>startIndex){
	            width = Integer.parseInt(style.substring(startIndex+6,endIndex).trim());
	        }
	    }
	    return width;
	}
	public static String replaceWidth(String style,float ParentWidth){
	    String res = style;
	    // Replaces a pixel width with a rounded percentage of ParentWidth, keeping the rest of the
	    // style: "width: 80px;" with 800 becomes "width:10%;". The semicolon check leaves the
	    // style unchanged when the "px" belongs to a later property, as in
	    // "width:50%;height:20px".
	    int startIndex =  style.indexOf("width:");
	    int endIndex = style.indexOf("px",startIndex);
	    if(startIndex!=-1 && endIndex!=-1){
	        if(endIndex>startIndex && !style.substring(startIndex+6,endIndex).contains(";")){
	            float width = Float.parseFloat(style.substring(startIndex+6,endIndex).trim());
	            res = style.substring(0,startIndex+6)+Math.round((width/ParentWidth) * 100)+"%"+style.substring(endIndex+2);
	        }
	    }
	    return res;
	}
}
