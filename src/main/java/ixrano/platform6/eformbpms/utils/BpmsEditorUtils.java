/*
 * Converts form-editor HTML into form layout markup and script, and extracts the control
 * attributes stored in it. Jsoup parses the fragment, and ElementToLayout walks the body nodes
 * recursively. It rebuilds tables with their cell widths turned into percentages, and it sends
 * each control span's JSON attributes (the inner HTML of a nested ".eleattr-span") to
 * VelocityUtils.getDomDefine. It also turns "{id}" text into labels. Sub-tables go through
 * DocumentToSubdata instead. The recursion shares the instance field tableWidth, which each table
 * sets and restores, so ElementToLayout is synchronized on this component.
 */
package ixrano.platform6.eformbpms.utils;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eformbpms.generator.VelocityUtils;
import ixrano.platform6.eformbpms.service.EformMarcoService;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BpmsEditorUtils {
	static Logger logger = LoggerFactory.getLogger(BpmsEditorUtils.class);

    private final static String doublequotation = "\"";
    private final static String space = " ";
    private final static String comma =",";
    private final static String semicolon = ";";
    /**
     * Px width of the table currently being rebuilt, or 0 when there is none or its width is not
     * in px. Cells are converted against it only while it is non-zero.
     */
    private int tableWidth = 0;
    
    @Autowired
    private SysLookupAPI sysLookupAPI;
    @Autowired
    private EformMarcoService eformMarcoService;
    /**
     * String类型=》Document类型
     * @param str
     * @return
     */
    public Document StringToDocument(String str){
        // parseBodyFragment places the fragment inside a body element, which is why
        // DocumentToLayout starts from doc.body().
        return Jsoup.parseBodyFragment(str);
    }

    /**
     * 用户，部门，角色，组，岗位控件读取数据
     * @param doc
     * @return
     */
    public List<EformTabColumns> getUserDeptColumns(Document doc) {

        // Collects one column per user, dept, role, group and position control that has a colName.
        // The result holds all user controls first, then depts, and so on in that fixed order,
        // each upper-cased and tagged with its rule name. Invalid JSON is printed and only that
        // control is skipped.
        ObjectMapper objectMapper = new ObjectMapper();
        Elements elements = null;

        List<EformTabColumns> selectColumns=new ArrayList<>();
        //人员
        elements = doc.select("span.element.user-box");
        for (Element item : elements) {
            // first() is null when a user span has no ".eleattr-span". Such spans are skipped,
            // as in the other control loops.
            if(item.select(".eleattr-span").isEmpty()) continue;
            String str = item.select(".eleattr-span").first().html();
            Map<String, Object> colData;
            try {
                colData = objectMapper.readValue(str, Map.class);
                // colName must be a String. Any other value throws ClassCastException in the cast
                // below, and the same catch then skips the control.
                if(colData.get(EformConstant.ColProp.colName.getKey())!=null){
                    EformTabColumns entity=new EformTabColumns();
                    // For example, a colName of "user_name" gives "USER_NAME" with rule name
                    // "user".
                    entity.setColName(((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase());
                    entity.setColRuleName("user");
                    selectColumns.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //部门
        elements = doc.select("span.element.dept-box");
        for (Element item : elements) {
            //部门控件在点击按钮选择外部部门时没有属性，增加此判断
            if(item.select(".eleattr-span").size()>0) {
            String str = item.select(".eleattr-span").first().html();
            Map<String, Object> colData;
            try {
                colData = objectMapper.readValue(str, Map.class);
                if(colData.get(EformConstant.ColProp.colName.getKey())!=null){
                    EformTabColumns entity=new EformTabColumns();
                    entity.setColName(((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase());
                    entity.setColRuleName("dept");
                    selectColumns.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
                }
        }
		//角色
        elements = doc.select("span.element.role-box");
        for (Element item : elements) {
            if(item.select(".eleattr-span").isEmpty()) continue;
            String str = item.select(".eleattr-span").first().html();
            Map<String, Object> colData;
            try {
                colData = objectMapper.readValue(str, Map.class);
                if(colData.get(EformConstant.ColProp.colName.getKey())!=null){
                    EformTabColumns entity=new EformTabColumns();
                    entity.setColName(((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase());
                    entity.setColRuleName("role");
                    selectColumns.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		//组
        elements = doc.select("span.element.group-box");
        for (Element item : elements) {
            if(item.select(".eleattr-span").isEmpty()) continue;
            String str = item.select(".eleattr-span").first().html();
            Map<String, Object> colData;
            try {
                colData = objectMapper.readValue(str, Map.class);
                if(colData.get(EformConstant.ColProp.colName.getKey())!=null){
                    EformTabColumns entity=new EformTabColumns();
                    entity.setColName(((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase());
                    entity.setColRuleName("group");
                    selectColumns.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		//职位
        elements = doc.select("span.element.position-box");
        for (Element item : elements) {
            if(item.select(".eleattr-span").isEmpty()) continue;
            String str = item.select(".eleattr-span").first().html();
            Map<String, Object> colData;
            try {
                colData = objectMapper.readValue(str, Map.class);
                if(colData.get(EformConstant.ColProp.colName.getKey())!=null){
                    EformTabColumns entity=new EformTabColumns();
                    entity.setColName(((String) colData.get(EformConstant.ColProp.colName.getKey())).toUpperCase());
                    entity.setColRuleName("position");
                    selectColumns.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return selectColumns;
    }

    /**
     * Returns the attribute map of every ".eleattr-span" in the document, in document order. The
     * whole loop sits in one try, so the first span whose inner HTML is not valid JSON ends it,
     * and only the maps parsed before it are returned.
     */
    public List<Map<String, Object>> getMap(Document doc){
        List<Map<String, Object>> result=new ArrayList<>();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            Elements elements = null;
            elements = doc.select(".eleattr-span");
            for (int i = 0; i < elements.size(); i++) {
                Element item = elements.get(i);
                String json = item.html();
                Map<String, Object> colData = objectMapper.readValue(json, Map.class);
                result.add(colData);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Document结构转换成表单布局
     * @param doc
     * @return
     */
    public Map<String,String> DocumentToLayout(Document doc,String langcode,boolean isBpm,String style,String eformFormInfoId){
        // The elapsed time is printed to standard output in seconds, not to the logger.
        long startTime = System.currentTimeMillis();    //获取开始时间

        // Only the body's direct child nodes are passed in. ElementToLayout reaches everything
        // deeper through recursion.
        Map<String,String> elementToEasyUI=ElementToLayout(doc.body().childNodes(),langcode,isBpm,style,eformFormInfoId);
        long endTime = System.currentTimeMillis();    //获取结束时间
        float excTime=(float)(endTime - startTime)/1000;
        System.out.println("执行时间："+excTime+"s");
        return elementToEasyUI;

    }

    /**
     * 遍历节点信息
     * @param list
     * @return
     */
    public synchronized Map<String,String> ElementToLayout(List<Node> list, String langcode, boolean isBpm,String layoutStyle,String eformFormInfoId){
        // Each call returns "dom", "script" and "subTableScript", each built by concatenating the
        // results for this node list in document order. The state in eTagName and eTagClass is
        // rewritten for every element, so it is only valid within one loop pass.
        ObjectMapper objectMapper = new ObjectMapper();
        String eTagName = "";
        String eTagClass = "";
        StringBuffer sb=new StringBuffer();
        StringBuffer script = new StringBuffer();
        StringBuffer subTableScript = new StringBuffer();
        Map<String,String> rs = new HashMap<>();
        for (Node node : list) {
            List<Node> children = node.childNodes();
            // Nodes with children are rebuilt recursively. Childless nodes are emitted directly:
            // empty elements are copied, text is converted, and any other leaf node, such as a
            // comment, adds nothing.
            if(children.size() > 0){
                if( node instanceof org.jsoup.nodes.Element){
                    StringBuffer childsb =new StringBuffer();
                    Element element = (Element) node;
                    eTagName = element.tagName();
                    eTagClass = element.attr("class");
                    if("table".equals(eTagName)){
                        // The class must be exactly "sub_table". A table with "sub_table" plus
                        // another class is handled as an ordinary table.
                        if(eTagClass.equals("sub_table")){
                            /*
                            子表单表格
                            */
                            Map<String, String> documentToSubdata = DocumentToSubdata(element,langcode,false,layoutStyle,eformFormInfoId);
                            // Sub-tables are rendered entirely from their datatable JSON, and
                            // their script is returned separately under "subTableScript" rather
                            // than "script". Any subTableScript coming from a nested call is
                            // carried up as well.
                            sb.append(documentToSubdata.get("table"));
                            subTableScript.append(documentToSubdata.get("script"));

                        }else{
                            // Style and class changes go on a clone. The rebuilt children are then
                            // written into the clone, so the output never carries the original
                            // table's attributes.
                            Element temp = element.clone();
                            //方便样式调整
                            int outerTableWidth = tableWidth;
                            // The outer width is saved first so that a nested table can set its
                            // own width and the outer value is restored once its cells are done.
                            // For example, with "width:900px;" the cells below are converted
                            // against 900, and the width declaration is dropped from the table's
                            // style in favour of a fixed layout.
                            tableWidth = getWidth(element.attr("style"));
                            if(tableWidth != 0){
                                String style = replaceWidth(element.attr("style"), tableWidth,"table");
                                style = style +"table-layout:fixed;";
                                temp.attr("style", style);
                            }
                            // The editor's class is replaced entirely, not added to.
                            temp.attr("class", "form_commonTable");

                            Map<String, String> map = ElementToLayout(children, langcode, isBpm, layoutStyle,eformFormInfoId);
                            childsb.append(map.get("dom"));
                            script.append(map.get("script"));
                            subTableScript.append(map.get("subTableScript"));
                            tableWidth = outerTableWidth;
                            temp.html(childsb.toString());
                            sb.append(temp.outerHtml());

                        }
                    }else if("span".equals(eTagName) && eTagClass.startsWith("element")){
                        //获取该元素结构
                        Elements elements = element.children();
                        //获取属性值
                        Element componentJson = element.select(".eleattr-span").first();
                        try {
                            Map<String, Object> colData = objectMapper.readValue(componentJson.html(), Map.class);
                            // getDom builds the markup from colData only. The control's script
                            // goes to "script", never to "subTableScript".
                            Map<String, String> map = getDom(elements, colData,langcode,layoutStyle,eformFormInfoId);
                            sb.append(map.get("dom"));
                            script.append(map.get("script"));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
	                    // A td or th inside a px-width table has its own "width:NNpx;" rewritten
	                    // as a percent of that table. The original element is changed here, not a
	                    // copy.
	                    if(("td".equals(eTagName) || "th".equals(eTagName)) && tableWidth != 0){
		                    String style = replaceWidth(element.attr("style"), tableWidth,"td");
		                    element.attr("style",style);
	                    }
                        Map<String, String> map = ElementToLayout(children, langcode, isBpm, layoutStyle,eformFormInfoId);
                        childsb.append(map.get("dom"));
                        // html() replaces the element's children with the rebuilt markup, which
                        // Jsoup parses again before outerHtml serializes it.
                        element.html(childsb.toString());

                        String outhtml = element.outerHtml();
                        outhtml = replaceAttr(outhtml);
                        sb.append(outhtml);
                        subTableScript.append(map.get("subTableScript"));
                        /*html中属性isnull 大小写会被自动变为isnull 表单在前端无法识别 这里重新处理一下*/

                        script.append(map.get("script"));
                    }
                }else{
                    // A non-element node with children contributes only its rebuilt children, with
                    // no markup of its own.
                    Map<String, String> map = ElementToLayout(children, langcode, isBpm,layoutStyle,eformFormInfoId);
                    sb.append(map.get("dom"));
                    subTableScript.append(map.get("subTableScript"));
                    script.append(map.get("script"));
                }
            }else{
                if(node instanceof org.jsoup.nodes.Element) {
                    // Covers elements such as img or br, and empty tags, whose markup is kept
                    // unchanged.
                    if (node.childNodeSize() == 0) {
                        Element element = (Element) node;
                        // 处理那种<text></text><img/>这种元素
                        sb.append(element.outerHtml());
                    }
                }
                if(node instanceof TextNode){
                    String thContent = ((TextNode) node).text();
                    // Text of the form "prefix{id}suffix" becomes a label bound to the id, with
                    // the braces and the id taken out of the visible text, e.g. "Name{USER_NAME}:"
                    // gives a label for USER_NAME showing "Name:". Only the first brace pair is
                    // used; the id and the text are escaped.
                    if(thContent.indexOf("{")!=-1&&thContent.indexOf("}")!=-1&&thContent.indexOf("{")<thContent.indexOf("}")){
                        String forValue = thContent.substring(thContent.indexOf("{") + 1, thContent.indexOf("}"));
                        String nodeContent = thContent.substring(0,thContent.indexOf("{"))+thContent.substring(thContent.indexOf("}")+1,thContent.length());
                        sb.append("<label for=\"").append(StringEscapeUtils.escapeHtml4(forValue)).append("\">").append(StringEscapeUtils.escapeHtml4(nodeContent)).append("</label>");
                    }else if ("*".equals(thContent)){
                        // A lone "*" is bound to the field named in the cell two levels up. For
                        // example, in <td>Name{USER_NAME}<span>*</span></td> the "*" becomes a
                        // label for USER_NAME showing "*", while the text before it becomes its
                        // own label showing "Name".
                        Node cell = node.parent().parent();
                        String cellHtml = ((Element) cell).html();
                        if(cellHtml.indexOf("{")!=-1&&cellHtml.indexOf("}")!=-1&&cellHtml.indexOf("{")<cellHtml.indexOf("}")){
                            String forValue = cellHtml.substring(cellHtml.indexOf("{") + 1, cellHtml.indexOf("}"));
                            sb.append("<label for=\"").append(StringEscapeUtils.escapeHtml4(forValue)).append("\">").append(thContent).append("</label>");
                        }else{
                            sb.append(thContent);
                        }
                    }else{
                        // text() has already decoded any entities, so the plain text is escaped
                        // again before it goes back into HTML.
                        sb.append(StringEscapeUtils.escapeHtml4(thContent));
                    }

                }
            }
        }
        // All three keys are always set, and an input with nothing to render gives empty strings.
        rs.put("dom", sb.toString());
        rs.put("script", script.toString());
        rs.put("subTableScript",subTableScript.toString());
        return rs;
    }

    /**
     * A thin delegate: the rendering depends only on colData and the language, style and form id
     * passed through.
     */
    public  Map<String, String> getDom(Elements elements, Map<String, Object> colData,String langcode,String style,String eformFormInfoId) {
        Map<String, String> domDefine = VelocityUtils.getDomDefine(colData,langcode,style,eformFormInfoId,false);
        return domDefine;

    }

    private String replaceAttr(String html){
        // The names are plain literals with no regex meta characters, so replaceAll acts as a
        // literal replace of each lower-cased name with its camel-case form.
        html = html.replaceAll("isnull","isNull");
        html = html.replaceAll("lookupcode","lookupCode");
        html = html.replaceAll("dataoptions","dataOptions");
        return html;
    }


    /**
     * 子表单表格 转换成表单布局
     * @param doc
     * @param langcode 多语言环境
     * @param isBpm 是否是流程表单 true 流程表单
     * @param style 控件样式
     * @return
     */
    public Map<String,String> DocumentToSubdata(Element doc,String langcode, boolean isBpm,String style,String eformFormInfoId){
        // Only the datatable control spans inside the sub-table are rendered, one after another.
        // The sub-table's other cells and text do not appear in "table". A datatable with invalid
        // JSON is printed and skipped.
        Map<String,String> result = new HashMap<>();
        StringBuffer sb=new StringBuffer();
        StringBuffer script =new StringBuffer();
        ObjectMapper objectMapper = new ObjectMapper();
        Elements elements = null;
        String str = null;
        elements = doc.select("span.element.datatable");
        for (Element item : elements) {
            if(item.select(".eleattr-span").isEmpty()) continue;
            str = item.select(".eleattr-span").first().html();
            try {
                Map<String, Object> all = objectMapper.readValue(str, Map.class);
                Map<String, String> domDefine = VelocityUtils.getDomDefine(all,langcode,style,eformFormInfoId,false);
                sb.append(domDefine.get("dom"));
                script.append(domDefine.get("script"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        result.put("table", sb.toString());
        result.put("script", script.toString());
        return result;
    }

	/**
	 * 获取style的width值(px为单位)
	 * @param str
	 * @return
	 */
	public static int getWidth(String str){
		// Reads the px value after the first "width:". For example, "width:250px;" gives 250. Any
		// "%" after "width:" in the string, even one in a later property, makes the result 0. A
		// missing "width:" or a non-numeric value also gives 0.
		int width = 0;
	    int startIndex = str.indexOf("width:");
	    int endIndex = str.indexOf("px",startIndex);
	    int percentIndex = str.indexOf("%",startIndex);
		if(startIndex != -1 && percentIndex != -1 && percentIndex > startIndex){
			try{
				Integer.parseInt(str.substring(startIndex+6, percentIndex).trim());
			}catch (Exception e){
			}
			return 0;
		}
		// endIndex is searched from startIndex, so a "px" that appears only before "width:" is not
		// used.
		if(startIndex != -1 && endIndex != -1 && endIndex > startIndex){
			try{
				width = Integer.parseInt(str.substring(startIndex+6, endIndex).trim());
			}catch (Exception e){
			}
		}
	    return width;
	}

	/**
	 * 根据 父级 宽度和自身宽度 计算比例并替换原字符串比例
	 * @param str
	 * @param ParentWidth
	 * @return
	 *  str=width:250px; ParentWidth=900
	 */
	public static String replaceWidth(String str,float ParentWidth, String type){
		// Changes the style only when the first ";" after "width:" ends a "px;" value. For
		// example, "width:auto;height:20px;" is returned unchanged, because its first ";" comes
		// before "px;".
		String res = str;
		int startIndex = str.indexOf("width:");
		int endIndex = str.indexOf("px;",startIndex);
		if(startIndex != -1 && endIndex != -1 && endIndex > startIndex && str.indexOf(";", startIndex) == endIndex + 2){
			if(!type.equals("table")){
				float width = Float.parseFloat(str.substring(startIndex+6, endIndex).trim());
				// Converts a child's px width to a whole percent of the table's px width, e.g.
				// "width:250px;" with ParentWidth 900 gives round(250/900*100) = 28, so
				// "width:28%;". The ";" is kept by cutting at endIndex+2. A non-numeric width
				// makes parseFloat throw out of this method.
				res = str.substring(0, startIndex+6) + Math.round((width/ParentWidth)*100) +"%"+str.substring(endIndex+2);
			}else{
				// For a table, the whole "width:NNpx;" declaration is removed. For example,
				// "border:1px;width:900px;" becomes "border:1px;".
				res = str.substring(0, startIndex) + str.substring(endIndex+3);
			}
		}
		return res;
	}

}
