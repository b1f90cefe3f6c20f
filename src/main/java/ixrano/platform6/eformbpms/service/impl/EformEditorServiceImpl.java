/*
 * Converts HTML written in a form editor, parsed with Jsoup, into runtime markup and script, and
 * reads out the control definitions stored in it. parseLayout drives recursiveLayout and getLayout
 * to turn nested "eform-position" regions into EasyUI layout markup. While doing so it records
 * region sizes and tab components in two instance fields, then renders them as resize and
 * tab-reload JavaScript. DocumentToLayout drives the recursive ElementToLayout, which rebuilds
 * tables, rows, cells, tabs and controls, renders controls through VelocityUtils, and fills a
 * layout tree that is serialized to JSON. The other getters parse the JSON kept in ".eleattr-span"
 * elements and in table "summary" attributes, and small style parsers read pixel and percent
 * sizes.
 */
package ixrano.platform6.eformbpms.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.generator.VelocityUtils;
import ixrano.platform6.eformbpms.service.EformEditorService;
import ixrano.platform6.eformbpms.view.converter.FactoryProducer;
import ixrano.platform6.eformbpms.view.converter.ViewLayout;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring keeps one instance, so the two map fields below are shared by every caller. parseLayout
 * is synchronized and resets them on entry, and they hold meaningful data only between that reset
 * and the end of the same call.
 */
@Service
public class EformEditorServiceImpl  implements EformEditorService {

	private static final Logger logger = LoggerFactory.getLogger(EformEditorServiceImpl.class);

	/**
	 * parseBodyFragment wraps the fragment in html and body elements, so callers read the editor's
	 * top-level nodes from doc.body(), and whole-document selects such as ".mce-content-body" run
	 * against the same tree.
	 */
	@Override
	public Document StringToDocument(String html) {
		return Jsoup.parseBodyFragment(html);
	}
	
	/**
	 * Maps a tab-pane id to the ids of the view_com components laid out inside it. It stays null
	 * until recursiveLayout meets a tab pane that holds regions and at least one component, and
	 * parseLayout emits the tab script only when it is non-null.
	 */
	private Map<String,List<String>> reloadComTab = null;
	/**
	 * Maps a container key to region position, and then to the width and height strings returned
	 * by the view factory. The key is the region's id, which recursiveLayout sets to the enclosing
	 * easyui-layout id, or the viewId when the region has none. getLayout creates it lazily.
	 */
	private Map<String,Map<String,Map<String,String>>> reloadLayout = null;	

	/**
	 * Returns the laid-out markup under "html" and the generated script under "layoutjs". It is
	 * synchronized because recursiveLayout and getLayout write the shared fields during the call,
	 * and the code below reads them afterwards.
	 */
	@Override
	public synchronized Map<String,String> parseLayout(String html,String style,String viewId,Element root) {
		Document doc = Jsoup.parseBodyFragment(html);
		List<Node> childNodes = doc.body().childNodes();
		// Both fields outlive a call, so they are cleared first; otherwise regions and tabs from
		// the previous view would be written into this view's script.
		reloadLayout = null;
		reloadComTab = null;
		// The top level starts at a ratio of 1.0 in both directions, so a top-level region styled
		// "width:50%" gets the width ratio 0.5.
		String rhtml = recursiveLayout(childNodes,style,1.0f,1.0f,root,viewId);
		String iframeTabReloadHtml = "";
		if(reloadComTab != null){
			iframeTabReloadHtml += "$(document).ready(function(){ \n";
			for (Map.Entry<String, List<String>> entry : reloadComTab.entrySet()){
				String mapKey = entry.getKey();
				List<String> mapValue = entry.getValue();
				// For tab id "t1" holding components "c1" and "c2" this emits
				// window.eformtabt1Shown = function(forceFlag){ c1TabReload(forceFlag);
				// c2TabReload(forceFlag); }, one reload call per component id.
				iframeTabReloadHtml += "window.eformtab"+mapKey+"Shown = function(forceFlag){\n";
				for(String comId : mapValue){
					iframeTabReloadHtml += "    "+comId+"TabReload(forceFlag);\n";				
				}
				iframeTabReloadHtml += "}\n";
				// Binds that function to the Bootstrap 'shown.bs.tab' event of the link whose
				// aria-controls equals the pane id, so the components reload when their pane
				// becomes visible.
				iframeTabReloadHtml += "$('a[aria-controls=\""+mapKey+"\"]').on('shown.bs.tab', function (e) {\n";
				iframeTabReloadHtml += "\teformtab"+mapKey+"Shown();\n";
				iframeTabReloadHtml += "});\n";
				// When the pane sits inside another tab pane, showing the outer pane re-triggers
				// the inner link's shown event, so inner components also reload when only the
				// outer tab is clicked.
				iframeTabReloadHtml += "$('a[aria-controls=\""+mapKey+"\"]').parents(\".tab-pane\").each(function(){\n";
				iframeTabReloadHtml += "\tvar id = $(this).attr(\"id\");\n";
				iframeTabReloadHtml += "\t$('a[aria-controls=\"'+id+'\"]').on('shown.bs.tab', function (e) {\n";
				iframeTabReloadHtml += "\t\t$('a[aria-controls=\""+mapKey+"\"]').trigger('shown.bs.tab');\n";
				iframeTabReloadHtml += "\t});\n";
				iframeTabReloadHtml += "});\n";
				
			}
			iframeTabReloadHtml += "});\t \n";
			// Adds a context menu to every tab header. Its 'eform-refresh' item reads the clicked
			// tab's pane id and, if a matching eformtab...Shown function exists, calls it with
			// forceFlag true.
			iframeTabReloadHtml += "$('.nav-tabs li').contextMenu('eform-tab-menu', {\n";
			iframeTabReloadHtml += "        menuStyle: {\n";
			iframeTabReloadHtml += "            border: '1px solid #ddd',\n";
			iframeTabReloadHtml += "            backgroundColor:'#fafafa',\n";
			iframeTabReloadHtml += "            color:'#444',\n";
			iframeTabReloadHtml += "            width: '100px',\n";
			iframeTabReloadHtml += "            height: '26px',\n";
			iframeTabReloadHtml += "            margin: '0',\n";
			iframeTabReloadHtml += "            padding: '2px'\n";
			iframeTabReloadHtml += "        },\n";
			iframeTabReloadHtml += "        itemStyle: {\n";
			iframeTabReloadHtml += "            margin: '0px',\n";
			iframeTabReloadHtml += "            color: '#444',\n";
			iframeTabReloadHtml += "            display: 'block',\n";
			iframeTabReloadHtml += "            cursor: 'pointer',\n";
			iframeTabReloadHtml += "            padding: '0',\n";
			iframeTabReloadHtml += "            border: '0px solid',\n";
			iframeTabReloadHtml += "            backgroundColor: 'transparent',\n";
			iframeTabReloadHtml += "            fontSize: '12px',\n";
			iframeTabReloadHtml += "            height:'20px',\n";
			iframeTabReloadHtml += "            paddingLeft : '20px',\n";
			iframeTabReloadHtml += "            lineHeight:'20px',\n";
			iframeTabReloadHtml += "            fontFamily: 'Microsoft YaHei'\n";
			iframeTabReloadHtml += "        },\n";
			iframeTabReloadHtml += "        itemHoverStyle: {\n";
			iframeTabReloadHtml += "            borderColor: '#b7d2ff',\n";
			iframeTabReloadHtml += "            backgroundColor: '#eaf2ff',\n";
			iframeTabReloadHtml += "            borderRadius:'5px 5px 5px 5px'\n";
			iframeTabReloadHtml += "        },\n";
			iframeTabReloadHtml += "        bindings: {\n";
			iframeTabReloadHtml += "            'eform-refresh': function(t) {\n";
			iframeTabReloadHtml += "\t\t\t\t\tvar tabid = $(t).find('a').attr(\"aria-controls\");\n";
			iframeTabReloadHtml += "\t\t           \tif (typeof window['eformtab'+tabid+'Shown'] == 'function'){\n";
			iframeTabReloadHtml += "                \t\twindow['eformtab'+tabid+'Shown'].call(this,true);\n";
			iframeTabReloadHtml += "            \t\t}\n";
			iframeTabReloadHtml += "            }\n";
			iframeTabReloadHtml += "        }\n";
			iframeTabReloadHtml += "})\n";
			// The contextMenu call finds its menu by the id "eform-tab-menu", so that markup is
			// appended to the html rather than to the script.
			rhtml += "<div class=\"contextMenu\" id=\"eform-tab-menu\">\n";
			rhtml += "\t<ul>\n";
			rhtml += "\t\t<li id=\"eform-refresh\">刷新</li>\n";
			rhtml += "\t</ul>\n";
			rhtml += "</div>\n";
		}
		String reloadLayoutHtml = "";
		if(reloadLayout != null){
			// Emits redraw<viewId>(oriWidth), which resizes each recorded region panel against the
			// view element's current size and then relayouts each container.
			reloadLayoutHtml += "function redraw"+viewId+"(oriWidth){\n";
			// In the emitted function, the panel resizing runs only when it is called with 0.
			reloadLayoutHtml += "\tif (oriWidth == 0){\n";
			reloadLayoutHtml += "\t\tvar win_width = $(\"#"+viewId+"\").width();\n";
			reloadLayoutHtml += "\t\tvar win_height = $(\"#"+viewId+"\").height();\n";
			for (Map.Entry<String, Map<String,Map<String,String>>> entry : reloadLayout.entrySet()){
				String layoutid = entry.getKey();
				for (Map.Entry<String, Map<String,String>> entry1 : entry.getValue().entrySet()){
					String pos = entry1.getKey();
					String width = entry1.getValue().get("width");
					String height = entry1.getValue().get("height");
					// The stored strings are inserted as multipliers: if getLayout stored width
					// "0.5" for container "L1", this produces $('#L1').layout('panel',
					// pos).panel('resize',{width:win_width*0.5,...}).
					reloadLayoutHtml += "\t\t$('#"+layoutid+"').layout('panel', '"+pos+"').panel('resize',{width:win_width*"+width+",height:win_height*"+height+"});\n";
				}
				reloadLayoutHtml += "\t\t$('#"+layoutid+"').layout('resize');\n";
			}
			reloadLayoutHtml += "\t}\n";
			reloadLayoutHtml += "}\n";
			// On each window resize, the view's width is read at once and passed to redraw after a
			// 500 ms delay.
			reloadLayoutHtml += "$(window).on('resize',function(){\n";
			reloadLayoutHtml += "\tvar win_width = $(\"#"+viewId+"\").width();\n";
			reloadLayoutHtml += "\tsetTimeout(function(){redraw"+viewId+"(win_width);},500);\n";
			reloadLayoutHtml += "});\n";
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("html", rhtml);
		// The resize script comes before the tab script; either part is an empty string when its
		// field stayed null.
		map.put("layoutjs", reloadLayoutHtml+iframeTabReloadHtml);
		return map;
	}

	/**
	 * Walks sibling nodes and returns their converted markup joined together. An element whose
	 * class contains "eform-position" becomes a layout region. The first element whose class
	 * contains "view_com" is copied and ends the walk. Other elements with children are cloned and
	 * recursed into, and childless elements and non-element nodes are copied as they are. pwidth
	 * and pheight are the parent's size ratios, and root is the dom4j definition searched for
	 * component converters.
	 */
	@GrantMethod
	@Override
	public String recursiveLayout(List<Node> childNodes, String type,float pwidth, float pheight,Element root, String viewId) {
		StringBuffer sb = new StringBuffer();
		for (Node node : childNodes) {
			if (node instanceof org.jsoup.nodes.Element) {
				// Changes go to a clone, so the generated markup does not alter the parsed tree;
				// the original node is still read below, and its nested regions are given new ids.
				org.jsoup.nodes.Element element = ((org.jsoup.nodes.Element) node)
						.clone();
				String classs = element.attr("class");
				// This is a substring test on the whole class attribute, so any class name
				// containing this text qualifies.
				if (classs.contains("eform-position")) {
					String position = "";
					boolean isTabItem = false;
					// A region without an id is keyed under the viewId in reloadLayout. Nested
					// regions receive the id of their enclosing layout div from the assignments
					// below before they are reached.
					String tabpanelid = element.attr("id");
					if(StringUtils.isEmpty(tabpanelid)){
						tabpanelid = viewId;
					}
					String style = element.attr("style");
					Set<String> classNames = element.classNames();
					// The position is the text after "eform-item" and one separator character, so
					// "eform-item-center" gives "center". When several class names match, the last
					// one iterated wins.
					for (String classname : classNames) {
						if (classname.contains("eform-item")) {
							int end = classname.indexOf("eform-item");
							position = classname.substring(end + 11,
									classname.length());
						}
					}
					// Sizes are relative to the parent: "width:50%" inside a parent with ratio 0.8
					// gives 50/100*0.8 = 0.4. A style without a width keeps the full parent ratio,
					// because getWidth then returns 100.
					float width = getWidth(style)/100f*pwidth;
					float height = getHeight(style)/100f*pheight;
					// Records the region's size in reloadLayout under tabpanelid and returns the
					// wrapper markup that replaces the region's content; isTabItem is false on
					// this path.
					String layout = getLayout(position, width, height, type,
							isTabItem,tabpanelid);
					// temp keeps the region element's attributes, but its content becomes the
					// factory markup, whose first child element receives the region's content.
					org.jsoup.nodes.Element temp = element.clone();
					temp.html(layout);
					// There are three cases: the first child element holds nested regions, it
					// holds ordinary content, or there are no child elements and a single space is
					// written.
					if (node.childNodeSize() > 0) {
						if (((org.jsoup.nodes.Element) node).children().size() > 0) {
							// select includes the element itself, so this holds when the first
							// child is a region or contains one.
							if (((org.jsoup.nodes.Element) node).child(0).select(".eform-position").size() > 0) {
								// Nested regions need their own container. A div with the
								// easyui-layout class, fit="true" and a fresh id is added inside
								// the wrapper. The same id is written onto the nested regions in
								// the source before recursion, so getLayout records their sizes
								// under that container.
								temp.child(0).appendElement("div");
								String layoutid = ComUtil.getId();
								temp.child(0).child(0).addClass("easyui-layout").attr("fit", "true").attr("id", layoutid);
								((org.jsoup.nodes.Element) node).child(0).select(".eform-position").attr("id", layoutid);
								temp.child(0).child(0).html(recursiveLayout(node.childNodes(),type, width, height,root,viewId));
							} else {
								// The content is rendered twice. The first result goes to
								// layoutComExt, which lets each component's converter adjust the
								// wrapper element; the second becomes the wrapper's children.
								// html() replaces any children a converter added, while attributes
								// it set remain.
								String comHtml = recursiveLayout(node.childNodes(),type, width, height,root,viewId);
								layoutComExt(comHtml, temp.child(0),type,root);
								temp.child(0).html(recursiveLayout(node.childNodes(),type, width, height,root,viewId));
							}
						} else {
							// A single space keeps the region's container non-empty.
							temp.child(0).text(" ");
						}
					} else {
						temp.child(0).text(" ");
					}
					// Only the inner markup is appended, so the eform-position element is replaced
					// in the output by its factory wrapper.
					sb.append(temp.html());
				} else if (classs.contains("view_com")) {
					sb.append(element.outerHtml());
					break;
				} else if (element.childNodes().size()>0){
					org.jsoup.nodes.Element temp = element.clone();
					// A tab pane holding regions is emptied and given one easyui-layout container,
					// and its regions are laid out at the parent's ratios.
					if(element.hasClass("tab-pane")){
						if (element.select(".eform-position").size() > 0) {
							temp.addClass("fixheight");
							temp.html("");
							temp.appendElement("div");
							String layoutid = ComUtil.getId();
							temp.child(0).addClass("easyui-layout").attr("fit", "true").attr("id", layoutid);
							// Every region under the pane first gets the container id. Regions
							// nested deeper are given their own container id when their parent
							// region is processed, before they are reached.
							element.select(".eform-position").attr("id", layoutid);
							String html = recursiveLayout(element.childNodes(),type, pwidth, pheight,root,viewId);
							// The pane's component ids are read from the generated markup. A pane
							// with none adds no entry, and a repeated pane id replaces the earlier
							// list.
							List<String> comIds = getComId(html);
							String tabid = temp.attr("id");
							if(comIds.size() > 0){
								if(reloadComTab != null){
									reloadComTab.put(tabid, comIds);
								}else{
									reloadComTab = new HashMap<String,List<String>>();
									reloadComTab.put(tabid, comIds);
								}
							}
							temp.child(0).html(html);
						} else {
							// A pane without regions, like any other element with children, is
							// rebuilt from its recursed children and keeps its own tag in the
							// output.
							temp.html(recursiveLayout(element.childNodes(),type, pwidth, pheight,root,viewId));
						}						
					}else{
						temp.html(recursiveLayout(element.childNodes(),type, pwidth, pheight,root,viewId));
					}
					sb.append(temp.outerHtml());
				}else{
					sb.append(element.outerHtml());
				}
			} else {
				sb.append(node.outerHtml());
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Finds every double-quoted string that starts with comtype. For comtype "grid" and markup
	 * id="grid01", the lazy group captures "01" and "grid01" is added. Matches keep their order,
	 * duplicates included.
	 */
	private List<String> getComId(String comHtml,String comtype){
		List<String> comIds = new ArrayList<String>();		
		Pattern pattern =  Pattern.compile("\""+comtype+"(.*?)\"");	
		Matcher matcher = pattern.matcher(comHtml);	
		while (matcher.find()) {	
		    	String comId = comtype+matcher.group(1).trim();
			comIds.add(comId);
		}
		return comIds;
	}
	
	
	/**
	 * Returns the ids of view_com elements in document order; an element without an id contributes
	 * an empty string.
	 */
	private List<String> getComId(String comHtml){
		// 收集 view_com 组件的 ID
		List<String> list = new ArrayList<String>();
		
		// The markup is parsed afresh and the ".tabs_div" subtrees are removed, so components of
		// nested tab containers are not counted for this pane and the caller's tree is untouched.
		Document document = this.StringToDocument(comHtml);
		// 刪除tab組件
		document.select(".tabs_div").remove();
		List<org.jsoup.nodes.Element> coms = document.select(".view_com");
		for (org.jsoup.nodes.Element element : coms) {
			String  id = element.attr("id");
			list.add(id);
		}
		return list;
	}	
	
	/**
	 * For each component id in the rendered content, looks for an element with that id among the
	 * direct children of the dom4j root; the XPath "*" step uses the child axis. The converter
	 * chosen by type and that element then adjusts layoutEle. Ids with no match are skipped.
	 */
	private void layoutComExt(String comHtml,org.jsoup.nodes.Element layoutEle,String type,Element root){
		
		FactoryProducer.getFactory(type);
		List<String> ids = this.getComId(comHtml);
		if(ids != null && ids.size()>0){
			for(String id : ids){
				List<?> list = root.selectNodes("*[@id='"+id+"']");
				if(list!=null && list.size()>0){
					Element el = (Element)list.get(0);
					FactoryProducer.getFactory(type).GetConverter(el).layout(el,layoutEle,comHtml);					
				}
			}
		}
	}
	
	/**
	 * Asks the view factory for the region's layout, stores its width and height under the
	 * returned position in the container's map, and returns its markup. A second region with the
	 * same position in the same container replaces the earlier size.
	 */
	private String getLayout(String position,float width,float height,String type,boolean isTabItem,String tabpanelid) {
		Map<String,Map<String,String>> map = null;

		if(reloadLayout == null){
			reloadLayout = new HashMap<String,Map<String,Map<String,String>>>();
		}
		if(reloadLayout.containsKey(tabpanelid)){
			map = (Map<String,Map<String,String>>)reloadLayout.get(tabpanelid);
		}else{
			map = new HashMap<String,Map<String,String>>();
		}
		ViewLayout layout = FactoryProducer.getFactory(type).GetLayout(position, width, height);
		Map<String,String> layoutmap = new HashMap<String,String>();
		layoutmap.put("width", layout.getWidth());
		layoutmap.put("height", layout.getHeight());
		map.put(layout.getPositon(),layoutmap);
		// Writing the map back is needed when it was just created; for an existing map it changes
		// nothing.
		reloadLayout.put(tabpanelid, map);
		return layout.getHtml();
	}

	@Override
	public List<Map.Entry<String, Object>> getAllTableAttrForStr(String html) {
		Document doc = StringToDocument(html);
		return getAllTableAttr(doc);
	}

	/**
	 * Collects the JSON kept in each table's summary attribute. Tables whose JSON has a non-empty
	 * "dbid" are keyed by their element id, and the first other table becomes "main". Entries come
	 * back with "main" first and the rest by numeric "order". Any failure, such as invalid JSON or
	 * a non-numeric order, prints the stack trace and returns null.
	 */
	@Override
	public List<Map.Entry<String, Object>> getAllTableAttr(Document doc) {
		Map<String,Object> rs = new HashMap<String,Object>();
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			// Only tables with a summary attribute are selected, but its value may be empty.
			Elements tables = doc.select(
					"table[summary]");
			for (org.jsoup.nodes.Element table : tables) {
				String text = table.attr("summary");
				String tableId = table.attr("id");
				if(StringUtils.isNotEmpty(text)){
					Map<String,Object> tableData = objectMapper.readValue(text, Map.class);
					if(tableData.containsKey("dbid") && StringUtils.isNotEmpty((String)tableData.get("dbid"))){
						// Tables with the same id overwrite each other, and one with no id is
						// stored under "".
						rs.put(tableId,tableData);
					}else{
						if(!rs.containsKey("main")){
							rs.put("main",tableData);
						}
					}
				}else{
					// An empty summary replaces any "main" entry stored earlier with an empty map.
					rs.put("main",new HashMap<String,String>());
				}
			}
			// Adds a "main" entry even when no summary table yields one.
			if(!rs.containsKey("main")){
				rs.put("main",new HashMap<String,String>());
			}
			List<Map.Entry<String, Object>>  list = new ArrayList<Map.Entry<String, Object>> ( rs.entrySet());//转换为list
			Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {  
			    @Override  
			    public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {  
			        Map<String,Object> map1 =(Map<String,Object>)o1.getValue();
			        Map<String,Object> map2 =(Map<String,Object>)o2.getValue();
			        // The sort keys are 0 for "main", the integer value of a non-blank "order",
			        // and 1 for anything else. So main, {} and {order:"2"} sort as main (0), then
			        // {} (1), then the order-2 table.
			        Integer d1 =1;
			        Integer d2 =1;
			        if(o1.getKey().equals("main")){
			        	d1 =0;
			        }else if(map1.containsKey("order") && StringUtils.isNotBlank((String)map1.get("order"))){
			        	d1 =Integer.parseInt((String)map1.get("order"));
			        }
			        if(o2.getKey().equals("main")){
			        	 d2 =0;
			        }else if(map2.containsKey("order") && StringUtils.isNotBlank((String)map2.get("order"))){
			        	 d2 =Integer.parseInt((String)map2.get("order"));
			        }

			        return d1.compareTo(d2);  
			    }  
			});
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Map<String, Object> getTableColForStr(String html) {
		Document doc = StringToDocument(html);
		return getTableCol(doc,true);
	}

	/**
	 * Gathers control definitions, each the JSON text inside an ".eleattr-span". Controls in a
	 * table whose summary has an empty "dbid", in a table without a summary, or in a non-table
	 * element go into the "main" list. A table whose summary has a non-empty "dbid" is stored
	 * under its id as {domlist, dbid}. A summary without a "dbid" key adds nothing. With isAll
	 * false, only definitions containing "colName" are kept. Tab panes are removed from doc along
	 * the way.
	 */
	@Override
	public Map<String, Object> getTableCol(Document doc,boolean isAll) {
		Map<String, Object> rs = new HashMap<String, Object>();
		ObjectMapper objectMapper = new ObjectMapper();
		List<Map<String, Object>> main = new ArrayList<Map<String, Object>>();
		try {
		// The candidates are the children of the first ".mce-content-body" plus the children of
		// every tab pane. Without a ".mce-content-body", get(0) throws, the exception is printed,
		// and the result has no "main".
		Elements nodes = doc.select(".mce-content-body").get(0).children();
		Elements tabTable = doc.select(".tab-pane");
		for (org.jsoup.nodes.Element tab : tabTable) {
			nodes.addAll(tab.children());
		}		
			for (org.jsoup.nodes.Element element : nodes) {
				String tagName = element.tagName();
				if (tagName.equals("table")) {
					String summary = element.attr("summary");
					String tableid = element.attr("id");
					if (StringUtils.isNotEmpty(summary)) {
						Map<String, Object> summaryMap = objectMapper.readValue(
								summary, Map.class);
						if (summaryMap.containsKey("dbid") && StringUtils.isEmpty((String)summaryMap.get("dbid"))) {
							// Nested tab panes are removed before collecting, because their
							// children were already added to nodes; without this, their controls
							// would be counted twice.
							element.select(".tab-pane").remove();
							Elements elements1  = element.select(".eleattr-span");
							for (int i = 0; i < elements1.size(); i++) {
								org.jsoup.nodes.Element item = elements1.get(i);
								// Each span's inner markup is parsed as a JSON object. A parse
								// failure ends the whole loop, and the tables stored so far are
								// returned without "main".
								String json = item.html();
								Map<String, Object> colData = objectMapper.readValue(json, Map.class);
								if(colData.containsKey("colName") || isAll){
									main.add(colData);
								}
							}
						} else if (summaryMap.containsKey("dbid") && StringUtils.isNotEmpty((String)summaryMap.get("dbid"))) {
							List<Map<String, Object>> list =  new ArrayList<Map<String, Object>>();
							Map<String, Object> m = new HashMap<String, Object>();
							element.select(".tab-pane").remove();
							Elements elements1  = element.select(".eleattr-span");
							for (int i = 0; i < elements1.size(); i++) {
								org.jsoup.nodes.Element item = elements1.get(i);
								String json = item.html();
								Map<String, Object> colData = objectMapper.readValue(json, Map.class);
								if(colData.containsKey("colName") || isAll){
									list.add(colData);
								}
							}
							// domlist holds the table's filtered definitions, and dbid repeats the
							// summary value.
							m.put("domlist", list);
							m.put("dbid",summaryMap.get("dbid"));
							rs.put(tableid, m);
						}
					} else {
						element.select(".tab-pane").remove();
						Elements elements1  = element.select(".eleattr-span");
						for (int i = 0; i < elements1.size(); i++) {
							org.jsoup.nodes.Element item = elements1.get(i);
							String json = item.html();
							Map<String, Object> colData = objectMapper.readValue(json, Map.class);
							if(colData.containsKey("colName") || isAll){
								main.add(colData);
							}
						}

					}
				} else {
					element.select(".tab-pane").remove();
						Elements elements1  = element.select(".eleattr-span");
						for (int i = 0; i < elements1.size(); i++) {
							org.jsoup.nodes.Element item = elements1.get(i);
							String json = item.html();
							Map<String, Object> colData = objectMapper.readValue(json, Map.class);
							if(colData.containsKey("colName") || isAll){
								main.add(colData);
							}
						}
				}
			}
			rs.put("main", main);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	@Override
	public List<Map<String, Object>> getMapForStr(String html) {
		Document doc = StringToDocument(html);
		return getMap(doc);
	}

	/**
	 * Uses the same traversal as getTableCol, but returns one flat list of every definition, with
	 * no colName filter. It skips tables whose summary has a non-empty "dbid" or no "dbid" key. It
	 * also removes tab panes from doc, and a failure returns the definitions gathered so far.
	 */
	@Override
	public List<Map<String, Object>> getMap(Document doc) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		ObjectMapper objectMapper = new ObjectMapper();
		try {
		// Without a ".mce-content-body" this throws, the exception is printed, and an empty list
		// is returned.
		Elements nodes = doc.select(".mce-content-body").get(0).children();
		Elements tabTable = doc.select(".tab-pane");
		for (org.jsoup.nodes.Element tab : tabTable) {
			nodes.addAll(tab.children());
		}			
			for (org.jsoup.nodes.Element element : nodes) {
				String tagName = element.tagName();
				if (tagName.equals("table")) {
					String summary = element.attr("summary");
					if (StringUtils.isNotEmpty(summary)) {
						Map<String, Object> summaryMap = objectMapper.readValue(
								summary, Map.class);
						if (summaryMap.containsKey("dbid") && StringUtils.isEmpty((String)summaryMap.get("dbid"))) {
							element.select(".tab-pane").remove();
							Elements elements1  = element.select(".eleattr-span");
							for (int i = 0; i < elements1.size(); i++) {
								org.jsoup.nodes.Element item = elements1.get(i);
								String json = item.html();
								Map<String, Object> colData = objectMapper.readValue(json, Map.class);
								result.add(colData);
							}
						} 
					} else {
						element.select(".tab-pane").remove();
						Elements elements1  = element.select(".eleattr-span");
						for (int i = 0; i < elements1.size(); i++) {
							org.jsoup.nodes.Element item = elements1.get(i);
							String json = item.html();
							Map<String, Object> colData = objectMapper.readValue(json, Map.class);
							result.add(colData);
						}

					}
				} else {
					element.select(".tab-pane").remove();
						Elements elements1  = element.select(".eleattr-span");
						for (int i = 0; i < elements1.size(); i++) {
							org.jsoup.nodes.Element item = elements1.get(i);
							String json = item.html();
							Map<String, Object> colData = objectMapper.readValue(json, Map.class);
							result.add(colData);
						}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Parses the markup and converts the body's top-level nodes with no table id, no database id
	 * and table width 0. The layout tree is added as JSON under "layout", next to the "dom",
	 * "script" and "subTableScript" entries.
	 */
	@Override
	public Map<String, String> DocumentToLayoutForStr(String html,String langcode,boolean isBpm,String style,String eformFormInfoId,boolean ispreview) {
		Document doc = StringToDocument(html);
		ArrayList<Map> layoutInfo = new ArrayList<Map>();
		Map<String, String> elementToEasyUI = ElementToLayout(doc.body().childNodes(), langcode,isBpm,style,eformFormInfoId,"","",0,ispreview,layoutInfo);
		elementToEasyUI.put("layout", JsonHelper.getInstance().writeValueAsString(layoutInfo));
		return elementToEasyUI;
	}

	/**
	 * Does the same for a document that is already parsed; ElementToLayout edits the document's
	 * elements in place.
	 */
	@Override
	public Map<String, String> DocumentToLayout(Document doc,String langcode,boolean isBpm,String style,String eformFormInfoId,boolean ispreview) {
		ArrayList<Map> layoutInfo = new ArrayList<Map>();
		Map<String, String> elementToEasyUI = ElementToLayout(doc.body().childNodes(), langcode,isBpm,style,eformFormInfoId,"","",0,ispreview,layoutInfo);
		elementToEasyUI.put("layout", JsonHelper.getInstance().writeValueAsString(layoutInfo));
		return elementToEasyUI;
	}

	/**
	 * Converts a list of sibling nodes into runtime markup, adds a matching entry for each to
	 * layoutMap, and returns "dom", "script" and "subTableScript". tableId, dbid and tableWidth
	 * come from the nearest enclosing data table and reach every recursive call. Tables, rows,
	 * cells and tabs start a new child list. Other wrapper elements pass the caller's list on, so
	 * their children's entries land in their parent's list.
	 */
	@GrantMethod
	public Map<String, String> ElementToLayout(List<Node> list,String langcode,boolean isBpm,String layoutStyle,String eformFormInfoId,String tableId,String dbid,float tableWidth,boolean ispreview,List<Map> layoutMap){
		ObjectMapper objectMapper = new ObjectMapper();
		String eTagName = "";
		String eTagClass = "";
		StringBuffer sb = new StringBuffer("");
		StringBuffer script = new StringBuffer("");
		StringBuffer subTableScript = new StringBuffer("");
		Map<String, String> rs = new HashMap<String, String>();
		for (Node node : list) {
			List<Node> children = node.childNodes();
			// Nodes with children are rebuilt from their recursed content; childless nodes are
			// handled in the else branch.
			if(children.size()>0){
				if (node instanceof org.jsoup.nodes.Element) {
					StringBuffer childsb = new StringBuffer();
					org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) node;
					eTagName = element.tagName();
					eTagClass = element.attr("class");
					// contenteditable is stripped from the runtime markup.
					if(element.hasAttr("contenteditable")){
						element.removeAttr("contenteditable");
					}
					// The whole class attribute is compared, so an element with any additional
					// class is not treated as a tab container.
					if("eform-tab".equals(eTagClass)){
						element.removeAttr("style");
						Map tabmap = new HashMap();
						tabmap.put("type", "layout");
						tabmap.put("layouttype", "tab");
						ArrayList<Map> col = new ArrayList<Map>();
						Map<String, String> map = ElementToLayout(children,langcode,isBpm,layoutStyle,eformFormInfoId,tableId,dbid,tableWidth,ispreview,col);
						tabmap.put("col",col);
						layoutMap.add(tabmap);
						childsb.append(map.get("dom"));
						// html(s) re-parses the child markup, so JSTL closing tags and map["..."]
						// expressions are first turned into placeholder words the parser keeps;
						// replaceAttr restores them in the serialized result.
						String s = replaceAttrTag(childsb.toString());
						element.html(s);
						String outhtml = replaceAttr(element.outerHtml());
						sb.append(outhtml);	
						script.append(map.get("script"));
						subTableScript.append(map.get("subTableScript"));
					}else if(element.hasClass("tab-pane")){
						Map tabmap = new HashMap();
						String paneid = element.attr("id");
						// The tab title is the text of the link whose aria-controls matches the
						// pane id, searched from the pane's grandparent. If no link matches, the
						// entry has no "panename".
						List<org.jsoup.nodes.Element> tabs = element.parent().parent().getElementsByAttributeValue("aria-controls",paneid);
						if(tabs!=null && tabs.size()>0){
							tabmap.put("panename",tabs.get(0).text());
						}
						tabmap.put("paneid",element.attr("id"));
						tabmap.put("active",element.hasClass("active"));
						ArrayList<Map> content = new ArrayList<Map>();
						Map<String, String> map = ElementToLayout(children,langcode,isBpm,layoutStyle,eformFormInfoId,tableId,dbid,tableWidth,ispreview,content);
						tabmap.put("content", content);
						layoutMap.add(tabmap);						
						childsb.append(map.get("dom"));
						String s = replaceAttrTag(childsb.toString());
						element.html(s);
						String outhtml = replaceAttr(element.outerHtml());
						sb.append(outhtml);	
						script.append(map.get("script"));						
						subTableScript.append(map.get("subTableScript"));
					}else if ("table".equals(eTagName)) {
						// An exact "sub_table" class hands the table to DocumentToSubdata to
						// render its datatable controls. Their script goes to both the main script
						// and subTableScript, and only the sub-table name is recorded as a
						// component entry.
						if(eTagClass.equals("sub_table")){
							Map<String, String> documentToSubdata = this.DocumentToSubdata(element,langcode,false,layoutStyle,eformFormInfoId,ispreview);
							sb.append(documentToSubdata.get("table"));	
							script.append(documentToSubdata.get("script"));
							subTableScript.append(documentToSubdata.get("script"));
							HashMap dom = new HashMap();
							dom.put("type", "com");
							dom.put("tableid","");
							dom.put("dbid","");
							dom.put("domId",documentToSubdata.get("tablename"));
							layoutMap.add(dom);
						}else{
							org.jsoup.nodes.Element temp = element.clone();
							// tableWidth is the number read from the table's width, or 0 when
							// there is none. It is passed down so that cell widths are rewritten
							// as percentages of it.
							tableWidth = getWidthForForm(element.attr("style"));
							if(tableWidth != 0){
								// For example, "width:600px;border:0;" becomes "border:0;" and the
								// cells are rescaled against 600.
								String style = replaceWidth(element.attr("style"),tableWidth,"table");
								// A table nested in a cell fills it: the table gets margin 0 and
								// width 100%, and the cell gets padding 0.
								if(element.parent().tagName().equals("td")){
									style = "margin:0;width:100%;"+style;
								}
								temp.attr("style",style);
							}
							if(element.parent().tagName().equals("td")){
								String tdstyle = element.parent().attr("style");
								element.parent().attr("style","padding:0;"+tdstyle);
							}
							temp.attr("class","form_commonTable1");
							String ndbid="";
							String domId="";
							String summary = temp.attr("summary");
							// A summary with "datatype" "1" makes this a data table, and its
							// "dbid" and element id are passed to its controls. Otherwise both are
							// passed empty, so a nested table without this setting does not
							// inherit the outer table's values.
							if(StringUtils.isNotEmpty(summary)){
								Map tableExt = JsonHelper.getInstance().readValue(summary, Map.class);
								temp.removeAttr("summary");
								if("1".equals(tableExt.get("datatype"))){
									ndbid = (String)tableExt.get("dbid");
									domId = temp.attr("id");
								}
							}
							String tableAttr = temp.attr("data-attr");
							String tabledomId = temp.attr("id");
							if(StringUtils.isNotEmpty(tableAttr)){
								Map tableExt = JsonHelper.getInstance().readValue(tableAttr, Map.class);
								if(tableExt.containsKey("isaccordion")){
									String isaccordion = (String)tableExt.get("isaccordion");
									String accordiontitle = (String)tableExt.get("accordiontitle");
									String active = (String)tableExt.get("active");
									// With "isaccordion" set to "Y", the table is wrapped in a div
									// with id tableId+"accord" and an optional h3 title. temp
									// becomes that wrapper, and a jQuery UI accordion script is
									// added; an empty "active" opens panel 0.
									if("Y".equals(isaccordion)){
										String html = "<div id='"+tabledomId+"accord'>";
										if(StringUtils.isNotEmpty(accordiontitle)){
											html += "<h3>"+accordiontitle+"</h3>";
										}
										temp.removeAttr("data-attr");
										html += temp.outerHtml();
										html += "</div>";
										temp = Jsoup.parse(html).body().child(0);
										if(StringUtils.isEmpty(active)){
											active = "0";
										}
										script.append("$( \"#"+tabledomId+"accord\" ).accordion({\n"+
			    "    \t\t\n"+
			    "      \t\t\tcollapsible: true,\n"+
			    "      \t\t\tactive: "+active+"\n"+
			    "      \t\t\t\n"+
			    "    \t\t});");
									}									
								}
							}
							// The layout entry records the final style and every attribute of
							// temp, which for an accordion is the wrapper div.
							Map sdfss = new HashMap();
							sdfss.put("type", "layout");
							sdfss.put("layouttype", "table");
							sdfss.put("style",temp.attr("style"));
							Attributes attrs = temp.attributes();
							Iterator<Attribute> sdf = attrs.iterator();
							Map attrmap = new HashMap();
							while(sdf.hasNext()){
								Attribute attrr = sdf.next();
								attrmap.put(attrr.getKey(), attrr.getValue());
							}
							sdfss.put("attr", attrmap);
							ArrayList<Map> row = new ArrayList<Map>();
							// Rows are converted with this table's data-table ids and width, and
							// their entries fill this entry's "row" list.
							Map<String, String> map = ElementToLayout(children,langcode,isBpm,layoutStyle,eformFormInfoId,domId,ndbid,tableWidth,ispreview,row);
							sdfss.put("row", row);
							layoutMap.add(sdfss);						
							childsb.append(map.get("dom"));
							script.append(map.get("script"));
							subTableScript.append(map.get("subTableScript"));
							String s = replaceAttrTag(childsb.toString());
							((org.jsoup.nodes.Element)temp.select("table").get(0)).html(s);
							String outhtml = replaceAttr(temp.outerHtml());
							sb.append(outhtml);							
						}
					} else if (("span".equals(eTagName) || "div".equals(eTagName))
							&& eTagClass.startsWith("element")) {
						// A span or div whose class attribute starts with "element" is a form
						// control. It is rendered from the JSON in its first ".eleattr-span", not
						// from its markup.
						Elements elements = element.children();
						org.jsoup.nodes.Element componentJson = element.select(".eleattr-span").first();
						try {
							Map<String, Object> colData = objectMapper.readValue(componentJson.html(), Map.class);
							for(Map.Entry<String, Object> entry : colData.entrySet()){
								// Values under keys containing "Event" were stored HTML-escaped,
								// so the entities are decoded. "&amp;" is decoded last, so
								// "&amp;lt;" becomes "&lt;" rather than "<".
								if (entry.getKey().contains("Event")) {
									String event = (String)entry.getValue();
									event = event.replaceAll("&lt;", "<");
									event = event.replaceAll("&gt;",">");
									event = event.replaceAll("&amp;","&");
									entry.setValue(event);
								}
							}
							// The enclosing table's element id is stored as "dbid" and its
							// database id as "dbtableid" before rendering.
							colData.put("dbid", tableId);
							colData.put("dbtableid", dbid);
							HashMap dom = new HashMap();
							dom.put("type", "com");
							dom.put("tableid",tableId);
							dom.put("dbid",dbid);							
							Map<String, String> map = getDom(elements, colData,langcode,layoutStyle,eformFormInfoId,ispreview);
							String colName = "";
							String domId = "";
							if(colData.containsKey(EformConstant.ColProp.colName.getKey())){
								colName = (String)colData.get(EformConstant.ColProp.colName.getKey());
								colName = colName.toUpperCase();
							}
							if(colData.containsKey(EformConstant.ColProp.domId.getKey())){
								domId = (String)colData.get(EformConstant.ColProp.domId.getKey());
							}
							// A control without a domId is identified by its upper-cased column
							// name, so colName "user_name" gives "USER_NAME".
							if(StringUtils.isEmpty(domId)){
								domId = new String(colName);
							}
							dom.put("domId",domId);
							sb.append(map.get("dom"));
							script.append(map.get("script"));
							layoutMap.add(dom);
						} catch (Exception e){
							e.printStackTrace();
						}
					} else if("tr".equals(eTagName)){
						HashMap trmap = new HashMap();
						trmap.put("style", element.attr("style"));
						ArrayList<Map> cols = new ArrayList<Map>();
						Map<String, String> map = ElementToLayout(children,langcode,isBpm,layoutStyle,eformFormInfoId,tableId,dbid,tableWidth,ispreview,cols);
						childsb.append(map.get("dom"));
						String s = replaceAttrTag(childsb.toString());
						element.html(s);
						String outhtml = replaceAttr(element.outerHtml());
						sb.append(outhtml);						
						script.append(map.get("script"));
						subTableScript.append(map.get("subTableScript"));
						trmap.put("col", cols);
						layoutMap.add(trmap);
					} else if("td".equals(eTagName) || "th".equals(eTagName)){
						HashMap tdmap = new HashMap();
						// In a table of known width, a cell's "width:150px;" becomes "width:25%;"
						// when tableWidth is 600.
						if(tableWidth != 0){
							String style = replaceWidth(element.attr("style"),tableWidth,"td");
							element.attr("style",style);
						}
						tdmap.put("style", element.attr("style"));
						// Missing spans default to "1", so every cell entry carries both keys.
						if(element.hasAttr("colspan")){
							tdmap.put("colspan",element.attr("colspan"));
						}else{
							tdmap.put("colspan","1");
						}
						if(element.hasAttr("rowspan")){
							tdmap.put("rowspan",element.attr("rowspan"));
						}else{
							tdmap.put("rowspan","1");
						}						
						ArrayList<Map> content = new ArrayList<Map>();
						Map<String, String> map = ElementToLayout(children,langcode,isBpm,layoutStyle,eformFormInfoId,tableId,dbid,tableWidth,ispreview,content);
						tdmap.put("content", content);
						layoutMap.add(tdmap);
						childsb.append(map.get("dom"));
						String s = replaceAttrTag(childsb.toString());
						element.html(s);
						String outhtml = replaceAttr(element.outerHtml());
						sb.append(outhtml);
						script.append(map.get("script"));
						subTableScript.append(map.get("subTableScript"));
					} else if(eTagClass.contains("show-dom-area")){
						String domId = element.attr("for");
						org.jsoup.nodes.Element dom = element.getElementById(domId);
						dom.wrap("<div></div>");
						Map<String, String> map = ElementToLayout(dom.parentNode().childNodes(),langcode,isBpm,layoutStyle,eformFormInfoId,tableId,dbid,tableWidth,ispreview,layoutMap);
						childsb.append(map.get("dom"));
						sb.append(childsb.toString());
						script.append(map.get("script"));
						subTableScript.append(map.get("subTableScript"));
					}else{
						// Any other element is rebuilt from its converted children, whose entries
						// go to the caller's list. The element is also recorded as raw content
						// when its parent is a tab pane, the editor body or a cell.
						Map<String, String> map = ElementToLayout(children,langcode,isBpm,layoutStyle,eformFormInfoId,tableId,dbid,tableWidth,ispreview,layoutMap);
						childsb.append(map.get("dom"));
						String s = replaceAttrTag(childsb.toString());
						element.html(s);
						String outhtml = replaceAttr(element.outerHtml());
						sb.append(outhtml);
						script.append(map.get("script"));
						subTableScript.append(map.get("subTableScript"));
						if(element.parent() != null){
							if (element.parent().hasClass("tab-pane") 
									|| element.parent().hasClass("mce-content-body") 
									|| "td".equals(element.parent().tagName())
									|| "th".equals(element.parent().tagName())) {
								HashMap dom = new HashMap();
								dom.put("type", "content");
								dom.put("html", outhtml);
								layoutMap.add(dom);								
							}
						}
					}
				}else {
					// A non-element node with children is replaced by its converted children.
					Map<String, String> map = ElementToLayout(children,langcode,isBpm,layoutStyle,eformFormInfoId,tableId,dbid,tableWidth,ispreview, layoutMap);
					sb.append(map.get("dom"));
					script.append(map.get("script"));
					subTableScript.append(map.get("subTableScript"));

				}
			}else{
				// Childless elements are copied as they are. Empty cells and empty tab panes still
				// get layout entries, so row and tab structure stays complete.
				if (node instanceof org.jsoup.nodes.Element && node.childNodeSize()==0 ) {
					org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) node;
					eTagName = element.tagName();
					if("td".equals(eTagName) || "th".equals(eTagName)){
						if(tableWidth != 0){
							String style = replaceWidth(element.attr("style"),tableWidth,"td");
							element.attr("style",style);
						}
						HashMap tdmap = new HashMap();
						tdmap.put("style", element.attr("style"));
						if(element.hasAttr("colspan")){
							tdmap.put("colspan",element.attr("colspan"));
						}else{
							tdmap.put("colspan","1");
						}
						if(element.hasAttr("rowspan")){
							tdmap.put("rowspan",element.attr("rowspan"));
						}else{
							tdmap.put("rowspan","1");
						}
						ArrayList<Map> content = new ArrayList<Map>();
						tdmap.put("content", content);
						layoutMap.add(tdmap);
					} else if(element.hasClass("tab-pane")){
						Map tabmap = new HashMap();
						String paneid = element.attr("id");
						List<org.jsoup.nodes.Element> tabs = element.parent().parent().getElementsByAttributeValue("aria-controls",paneid);
						if(tabs!=null && tabs.size()>0){
							tabmap.put("panename",tabs.get(0).text());
						}
						tabmap.put("paneid",element.attr("id"));
						tabmap.put("active",element.hasClass("active"));
						ArrayList<Map> content = new ArrayList<Map>();
						tabmap.put("content", content);
						layoutMap.add(tabmap);						
					} 
					sb.append(element.outerHtml());
				}
				//判断是否为文本节点
				if(node instanceof TextNode){
					// Text is trimmed, so whitespace-only text adds nothing. Childless nodes that
					// are neither elements nor text, such as comments, are dropped from the
					// output.
					String th = ((TextNode)node).text().trim();
					// "Name{userName}" becomes <label for=userName>Name</label>: the first brace
					// pair names the target control and the rest of the text is the label.
					if(th.indexOf("{")!=-1 && th.indexOf("}")!=-1 &&th.indexOf("{")<th.indexOf("}")){
						String forValue = th.substring(th.indexOf("{")+1,th.indexOf("}"));
						String th1 = th.substring(0,th.indexOf("{"))+th.substring(th.indexOf("}")+1,th.length());
						sb.append("<label for=").append(forValue).append(">").append(th1).append("</label>");
					}else if("*".equals(th)){
						Node cell  = node.parent().parent();
						String cellHtml = ((org.jsoup.nodes.Element)cell).html();
						if(cellHtml.indexOf("{")!=-1 && cellHtml.indexOf("}")!=-1 &&cellHtml.indexOf("{")<cellHtml.indexOf("}")){
							String forValue = cellHtml.substring(cellHtml.indexOf("{")+1,cellHtml.indexOf("}"));
							sb.append("<label for=").append(forValue).append(">").append(th).append("</label>");
						}else{
							sb.append(th);
						}
					}else{
						sb.append(th);
					}
					// Non-empty text placed directly in a tab pane, the editor body or a cell is
					// recorded as content, using the trimmed text with its braces rather than the
					// generated label.
					if(StringUtils.isNotEmpty(th) && node.parent() instanceof org.jsoup.nodes.Element){
						org.jsoup.nodes.Element element = (org.jsoup.nodes.Element)node.parent();
						if(element != null){
							if (element.hasClass("tab-pane") 
									|| element.hasClass("mce-content-body") 
									|| "td".equals(element.tagName())
									|| "th".equals(element.tagName())) {
								HashMap dom = new HashMap();
								dom.put("type", "content");
								dom.put("html", th);
								layoutMap.add(dom);								
							}
						}
					}
				}				
			}
		}
		rs.put("dom", sb.toString());
		rs.put("script", script.toString());
		rs.put("subTableScript", subTableScript.toString());
		return rs;
	}
	
	/**
	 * Renders one control definition through VelocityUtils.getDomDefine, whose "dom" and "script"
	 * entries the caller appends.
	 */
	public Map<String, String> getDom(Elements elements,
			Map<String, Object> colData,String langcode,String style,String eformFormInfoId,boolean ispreview) {
		return VelocityUtils.getDomDefine(colData,langcode,style,eformFormInfoId,ispreview);
	}	
	/**
	 * Replaces JSTL closing tags and the delimiters of map["..."] expressions with plain words
	 * before markup is re-parsed; the patterns are regular expressions, hence the escaped
	 * brackets. For example, map["a"] becomes elmapstartaelmapend.
	 */
	private String replaceAttrTag(String html){
		return html.replaceAll("</c:if>","tagif").replaceAll("</c:forEach>","tageach").replaceAll("map\\[\"", "elmapstart").replaceAll("\"\\]", "elmapend");
	}
	/**
	 * Undoes replaceAttrTag on serialized markup. These are plain substitutions over the whole
	 * string, so the same words also change in text content and ids.
	 */
	private String replaceAttr(String html){
		// Literal "</c:if>" tags left in the markup are removed before the "tagif" placeholders
		// become that tag again; in the reverse order the restored tags would be removed too.
		html = html.replaceAll("</c:if>","");
		// The parser lowercases attribute names, so the known camelCase names are restored here,
		// and escaped entities are turned back into raw characters, except a quote, which stays
		// escaped inside its double-quoted attribute.
		html = html.replaceAll("isnull","isNull").replaceAll("lookupcode","lookupCode").replaceAll("dataoptions","dataOptions")
		.replaceAll("foreach","forEach").replaceAll("defaultvalue","defaultValue").replaceAll("tagif","</c:if>")
		.replaceAll("classstyle","classStyle").replaceAll("permissiondes","permissionDes")
		.replaceAll("domainobject","domainObject")
		.replaceAll("haspermission","hasPermission")
		.replaceAll("tageach","</c:forEach>")
		.replaceAll("&gt;",">").replaceAll("&lt;","<").replaceAll("&amp;","&")
		.replaceAll("elmapstart", "map\\[\"").replaceAll("elmapend", "\"\\]");
		return html;
	}
	/**
	 * Parses the markup and renders its datatable controls.
	 */
	@Override
	public Map<String, String> DocumentToSubdataForStr(String html,String langcode,boolean isBpm,String style,String eformFormInfoId,boolean ispreview) {
		Document doc = StringToDocument(html);
		return DocumentToSubdata(doc,langcode,isBpm,style,eformFormInfoId,ispreview);
	}

	/**
	 * Renders each datatable and print-datatable control under doc from its ".eleattr-span" JSON.
	 * The markup is joined under "table" and the scripts under "script". "tablename" holds the
	 * subTableName of the last control rendered, and is absent when none succeeds.
	 */
	@Override
	public Map<String, String> DocumentToSubdata(org.jsoup.nodes.Element doc,String langcode,boolean isBpm,String style,String eformFormInfoId,boolean ispreview) {
		Map<String, String> result = new HashMap<String, String>();
		StringBuffer sb = new StringBuffer();
		StringBuffer script = new StringBuffer();
		ObjectMapper objectMapper = new ObjectMapper();
		Elements elements = doc.select("span.element.datatable,div.element.datatable, span.element.print-datatable,div.element.print-datatable");
		for (org.jsoup.nodes.Element item : elements) {
			// This lookup runs outside the try, so a matched control without an ".eleattr-span"
			// throws out of the method. A JSON or rendering failure inside the try is printed, and
			// that control is skipped.
			String json = item.select(".eleattr-span").first().html();
			try {
				Map<String, Object> all = objectMapper.readValue(json, Map.class);
				Map<String, String> domDefine  = VelocityUtils.getDomDefine(all,langcode,style,eformFormInfoId,ispreview);
				sb.append(domDefine.get("dom"));
				script.append(domDefine.get("script"));
				result.put("tablename",(String)all.get("subTableName"));
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		result.put("table",sb.toString());
		result.put("script",script.toString());
		return result;
	}

	@Override
	public List<Map<String, Object>> DocumentToSubtable(String html) {
		Document doc = StringToDocument(html);
		return DocumentToSubtable(doc);
	}

	/**
	 * Returns the parsed definition of each span or div datatable control and each span
	 * print-datatable control, in document order, without rendering. A control without an
	 * ".eleattr-span" throws.
	 */
	@Override
	public List<Map<String, Object>> DocumentToSubtable(org.jsoup.nodes.Element doc) {
		List<Map<String, Object>> result = new ArrayList<Map<String,Object>>();
		Elements elements = doc.select("span.element.datatable,div.element.datatable, span.element.print-datatable");
		for(org.jsoup.nodes.Element item : elements){
				String json = item.select(".eleattr-span").first().html();
				Map<String,Object> all = JsonHelper.getInstance().readValue(json, Map.class);
				result.add(all);
		}
		return result;
	}

	@Override
	public List<Map<String, Object>> DocumentToControl(String html,String domtype) {
		Document doc = StringToDocument(html);
		return DocumentToControl(doc,domtype);
	}

	/**
	 * domtype is inserted as a class name, so "select" matches span.element.select and
	 * div.element.select, and each definition is parsed from the match's ".eleattr-span".
	 */
	@Override
	public List<Map<String, Object>> DocumentToControl(org.jsoup.nodes.Element doc, String domtype) {
		List<Map<String, Object>> result = new ArrayList<Map<String,Object>>();
		Elements elements = doc.select("span.element."+domtype+",div.element."+domtype);
		for(org.jsoup.nodes.Element item : elements){
			String json = item.select(".eleattr-span").first().html();
			Map<String,Object> all = JsonHelper.getInstance().readValue(json, Map.class);
			result.add(all);
		}
		return result;
	}
	
	/**
	 * Reads a width number from a style, returning 100 when none is found or parsing fails. A
	 * percent width is read first, and a px width placed before any "%" replaces it. So
	 * "width:50%;height:30%" gives 50 and "width:200px" gives 200.
	 */
	private static float getWidth(String style) {
		float width = 100;
		style = style == null ? "" : style;
		style = style.toLowerCase();
		int startIndex = style.indexOf("width:");
		int endIndex = style.indexOf("px", startIndex);
		int percentIndex = style.indexOf("%", startIndex);
		int startleftMarginIndex = style.indexOf("-left:");
		int startrightMarginIndex = style.indexOf("-right:");
		int percentMarginIndex = style.indexOf("%", startIndex);
		if (startIndex != -1 && percentIndex != -1 && percentIndex > startIndex) {
			try {
				width = Float.parseFloat(style.substring(startIndex + 6,
						percentIndex).trim());
			} catch (Exception e) {
				return 100;
			}
		}
		// A "-left:" percentage, as in "margin-left:20%", sets the width to 100 minus it, which
		// gives 80 here.
		if (startleftMarginIndex != -1 && percentMarginIndex != -1 && percentMarginIndex > startleftMarginIndex) {
			try {
				width = 100-(Float.parseFloat(style.substring(startleftMarginIndex + 6,percentMarginIndex).trim()));
			} catch (Exception e) {
				return 100;
			}
		}
		if (startrightMarginIndex != -1 && percentMarginIndex != -1 && percentMarginIndex > startrightMarginIndex) {
			try {
				width = 100-(Float.parseFloat(style.substring(startrightMarginIndex + 6,percentMarginIndex).trim()));
			} catch (Exception e) {
				return 100;
			}
		}		
		if (startIndex != -1 && endIndex != -1 && endIndex > startIndex && (percentIndex == -1 || endIndex < percentIndex)) {
			try {
				width = Float.parseFloat(style.substring(startIndex + 6,
						endIndex).trim());
			} catch (Exception e) {
				return 100;
			}
		}
		return width;
	}
	/**
	 * Works like getWidth, but returns 0 when no width is found or parsing fails, so callers treat
	 * 0 as "no width". The style must not be null. For example, "width:600px;" gives 600.
	 */
	private static float getWidthForForm(String style) {
		float width = 0;
		int startIndex = style.indexOf("width:");
		int endIndex = style.indexOf("px", startIndex);
		int percentIndex = style.indexOf("%", startIndex);
		int startleftMarginIndex = style.indexOf("-left:");
		int startrightMarginIndex = style.indexOf("-right:");
		int percentMarginIndex = style.indexOf("%", startIndex);
		if (startIndex != -1 && percentIndex != -1 && percentIndex > startIndex) {
			try {
				width = Float.parseFloat(style.substring(startIndex + 6,
						percentIndex).trim());
			} catch (Exception e) {
				return 0;
			}
		}
		if (startleftMarginIndex != -1 && percentMarginIndex != -1 && percentMarginIndex > startleftMarginIndex) {
			try {
				width = 100-(Float.parseFloat(style.substring(startleftMarginIndex + 6,percentMarginIndex).trim()));
			} catch (Exception e) {
				return 0;
			}
		}
		if (startrightMarginIndex != -1 && percentMarginIndex != -1 && percentMarginIndex > startrightMarginIndex) {
			try {
				width = 100-(Float.parseFloat(style.substring(startrightMarginIndex + 6,percentMarginIndex).trim()));
			} catch (Exception e) {
				return 0;
			}
		}		
		if (startIndex != -1 && endIndex != -1 && endIndex > startIndex) {
			try {
				width = Float.parseFloat(style.substring(startIndex + 6,
						endIndex).trim());
			} catch (Exception e) {
				return 0;
			}
		}
		return width;
	}

	/**
	 * "height:" is seven characters, hence the offset 7. A percent value is read first and a px
	 * value replaces it; a failed px parse keeps the earlier value, and the default is 100. So
	 * "height:40%" gives 40.
	 */
	private static float getHeight(String style) {
		float width = 100;
		int startIndex = style.indexOf("height:");
		int endIndex = style.indexOf("px", startIndex);
		int percentIndex = style.indexOf("%", startIndex);
		if (startIndex != -1 && percentIndex != -1 && percentIndex > startIndex) {
			try {
				width = Float.parseFloat(style.substring(startIndex + 7,
						percentIndex).trim());
			} catch (Exception e) {
				return 100;
			}
		}
		if (startIndex != -1 && endIndex != -1 && endIndex > startIndex) {
			try {
				width = Float.parseFloat(style.substring(startIndex + 7,
						endIndex).trim());
			} catch (Exception e) {
			}
		}
		return width;
	}

	/**
	 * Rewrites the width only when it appears as "width:<n>px;" and that semicolon is the first
	 * one after "width:". For type "table" the declaration is removed. Otherwise it becomes a
	 * rounded percentage of parentWidth, so "width:150px;" with 600 gives "width:25%;". Any other
	 * style is returned unchanged.
	 */
	private static String replaceWidth(String style, float parentWidth,String type) {
		String res = style;
		int startIndex = style.indexOf("width:");
		int endIndex = style.indexOf("px;", startIndex);
		if (startIndex != -1 && endIndex != -1 && endIndex > startIndex && style.indexOf(";", startIndex) == endIndex + 2) {
			if(!type.equals("table")){
				float width = Float.parseFloat(style.substring(startIndex + 6,
						endIndex).trim());
				res = style.substring(0, startIndex + 6)
						+ Math.round(width / parentWidth * 100) + "%"
						+ style.substring(endIndex + 2);				
			}else{
				res = style.substring(0, startIndex)
						+ style.substring(endIndex + 3);
			}
		}
		return res;
	}

}
