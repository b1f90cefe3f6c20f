/*
 * Turns a view definition, made of a component XML tree plus a layout fragment, into page markup
 * and script text. getViewHtml parses both inputs and converts each component through the
 * converter factory for the view style. It puts each component's HTML where its span sat in the
 * layout, and appends script declarations, script initialisation and block markup to builders the
 * caller supplies, in a computed order. The two createFile methods wrap that result in head and
 * foot markup from the same factory: one returns html, js and path in a map, the other writes a
 * .jsp and a .js file. Other public methods read relations from the XML, turn it into a nested map
 * tree, or build a default table tree from database columns. Every parse goes through
 * newSafeReader.
 */
package ixrano.platform6.eformbpms.view.service;

import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.db.dbtablecol.dto.DbTableColDTO;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eformbpms.annotation.GrantEformCom;
import ixrano.platform6.eformbpms.dto.EformViewContent;
import ixrano.platform6.eformbpms.dto.EformViewInfo;
import ixrano.platform6.eformbpms.generator.ExtraFlag;
import ixrano.platform6.eformbpms.service.EformEditorService;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.ConverterExtra;
import ixrano.platform6.eformbpms.view.converter.FactoryProducer;
import ixrano.platform6.eformbpms.view.converter.H5Component;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultAttribute;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

/**
 * Stateless apart from the two injected helpers, so one instance can serve concurrent calls; all
 * per-call output is held in local builders or in builders the caller passes in.
 */
@GrantEformCom
@Service
public class ViewEngine {

    /**
     * Used only by getViewHtml to expand the layout into HTML plus layout-level script.
     */
    @Autowired
    private EformEditorService bpmsEditorUtils;
    /**
     * Looked up by view id and version to get the comma-separated script and stylesheet URL lists
     * that go into the page head and foot.
     */
    @Autowired
    private BpmsCacheUtils bpmsCacheUtils;

    /**
     * 生成视图的html、js内容及js文件路径，不写入文件
     * @param eformViewInfo 视图信息
     * @param xml           视图xml
     * @param layout        视图布局
     * @param version       视图版本
     * @param date          不为空时用于生成带时间戳的js文件名
     * @return 包含html、js、path的Map
     * @throws Exception
     */
    public Map<String,String> createFile(EformViewInfo eformViewInfo, String xml, String layout, String version,Date date) throws Exception {
        // Built from view code, version and style, each followed by the platform separator; e.g.
        // code "orders", version "3" and style S on a "/" system give
        // "ixrano/eformmodule/view/orders/3/S/". The trailing separator lets the js file name be
        // appended directly.
        String path="ixrano/eformmodule/view/"+eformViewInfo.getViewCode()+File.separator+version+File.separator+eformViewInfo.getViewStyle()+File.separator;
        Map<String,String> map=new HashMap<>();
        StringWriter writerHtml = new StringWriter();
        StringWriter writerJs = new StringWriter();
        StringBuilder retJsdeclare = new StringBuilder();
        StringBuilder retJsinit = new StringBuilder();
        StringBuilder retBlockDom = new StringBuilder();
        // Must run before getFoot and getJs, because it fills the three builders those calls read.
        String html=getViewHtml(layout, xml, retBlockDom, retJsdeclare, retJsinit,eformViewInfo.getViewStyle());
        //拼写生成的jsp文件路径时，file.separator为\时会有问题,统一转换为/
        if(File.separator.equals("\\")){
            // The regex "\\\\" matches one backslash, so "a\b\" becomes "a/b/" and the path can be
            // used as a web path.
            path = path.replaceAll("\\\\", "/");
        }

        String fileNameJs = "view.js";
        // A non-null date makes the name "view" + milliseconds + ".js", e.g. "view123.js" when
        // getTime() returns 123; with no date every version shares "view.js".
        if (date != null) {
            fileNameJs = "view" + date.getTime() + ".js";
        }
        // The version argument, not the view's current version, picks which stored content
        // supplies the URL lists.
        EformViewContent eformView = bpmsCacheUtils.getViewContent(eformViewInfo.getId(), version);
        // A null list gives an empty array, so the head and foot add no extra includes.
        String[] urlJs = eformView.getTableJs()!=null?eformView.getTableJs().split(","):new String[]{};
        String[] urlCss = eformView.getTableUrlCss()!=null?eformView.getTableUrlCss().split(","):new String[]{};
        // The page is head (stylesheets), converted body, then foot (script reference, block
        // markup, script text, extra scripts), in that order.
        writerHtml.append(FactoryProducer.getFactory(eformViewInfo.getViewStyle()).getHead(urlCss));
        writerHtml.append(html);
        writerHtml.append(FactoryProducer.getFactory(eformViewInfo.getViewStyle()).getFoot(path + fileNameJs, retBlockDom.toString(), retJsdeclare.toString(), retJsinit.toString(), urlJs));
        // The standalone script is built from the same declaration and init text that was passed
        // to the foot.
        writerJs.append(FactoryProducer.getFactory(eformViewInfo.getViewStyle()).getJs(retJsdeclare.toString(), retJsinit.toString()));
        map.put("html",writerHtml.toString());
        map.put("js",writerJs.toString());
        // Returned with its trailing separator, so a caller can append the js file name to reach
        // the file the foot refers to.
        map.put("path",path);
        return map;
    }
    /**
     * 生成jsp、js文件
     *
     * @param eformViewInfo 视图信息
     * @param xml           视图xml
     * @param layout        视图布局相关内容
     * @param path          生成的jsp、js文件相对basePath的目录
     * @param webPath       页面内嵌入js的语句路径，不为空时替代path
     * @param fileName      生成的jsp、js文件名称（不含后缀）
     * @param basePath      项目根目录的服务器路径
     */
    @GrantMethod
    public void createFile(EformViewInfo eformViewInfo, String xml, String layout, String path, String webPath, String fileName, String basePath) throws Exception {

        // Fresh builders for each call; getViewHtml appends to them and does not clear them.
        StringBuilder retJsdeclare = new StringBuilder();
        StringBuilder retJsinit = new StringBuilder();
        StringBuilder retBlockDom = new StringBuilder();

        String html = getViewHtml(layout, xml, retBlockDom, retJsdeclare, retJsinit, eformViewInfo.getViewStyle());

        // The writers below open filePath plus the file name by string concatenation, so path is
        // expected to end with a separator for them to reach the files prepared in directory f.
        String filePath = basePath + File.separator + path;
        File f = new File(filePath);
        // mkdirs creates any missing parent directories; its boolean result is not checked.
        if (!f.exists()) {
            f.mkdirs();
        }
        String fileNameJsp = fileName + ".jsp";
        File file = new File(f, fileNameJsp);
        // Creating the file in advance is not needed for writing: the FileOutputStream below
        // creates or truncates it anyway.
        if (!file.exists()) {
            file.createNewFile();
        }
//生成js文件
        String fileNameJs = fileName + ".js";
        File fileJs = new File(f, fileNameJs);
        if (!fileJs.exists()) {
            fileJs.createNewFile();
        }

        // Unlike the other overload, this one always takes the view's current version for the URL
        // lists.
        String version = eformViewInfo.getCurrentVersion();
        EformViewContent eformView = bpmsCacheUtils.getViewContent(eformViewInfo.getId(), version);
        String[] urlJs = eformView.getTableJs()!=null?eformView.getTableJs().split(","):new String[]{};
        String[] urlCss = eformView.getTableUrlCss()!=null?eformView.getTableUrlCss().split(","):new String[]{};
        // Written as UTF-8 whatever the platform default encoding is; the head and the body go in
        // before the script path is settled.
        PrintWriter fw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath + fileNameJsp), "UTF-8"));
        fw.append(FactoryProducer.getFactory(eformViewInfo.getViewStyle()).getHead(urlCss));
        fw.append(html);
        // webPath only changes the script reference written into the page; both files still go
        // under basePath and the original path, because they were placed before this reassignment.
        if (StringUtils.isNotBlank(webPath)) {
            path = webPath;
        }
        //拼写生成的jsp文件路径时，file.separator为\时会有问题,统一转换为/
        if(File.separator.equals("\\")){
            path = path.replaceAll("\\\\", "/");
        }
        // The page refers to its script as path plus fileName.js, e.g. "views/a/" + "page.js".
        fw.append(FactoryProducer.getFactory(eformViewInfo.getViewStyle()).getFoot(path + fileNameJs, retBlockDom.toString(), retJsdeclare.toString(), retJsinit.toString(), urlJs));
        fw.flush();
        // Closed before the js file is opened. An exception during writing leaves this stream
        // open, since there is no finally block.
        fw.close();
        // The js file gets only the factory's wrapping of the collected declarations and init
        // code.
        PrintWriter fwJs = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath + fileNameJs), "UTF-8"));
        fwJs.append(FactoryProducer.getFactory(eformViewInfo.getViewStyle()).getJs(retJsdeclare.toString(), retJsinit.toString()));
        fwJs.flush();
        fwJs.close();

    }

    /**
     * 创建不加载外部实体的xml解析器
     *
     * @return SAXReader
     */
    public static SAXReader newSafeReader() {
        // Turns off external general entities, external parameter entities and external DTD
        // loading, so parsed XML cannot pull in outside content through those routes.
        SAXReader reader = new SAXReader();
        // The features are set one at a time: if the parser rejects one, the SAXException skips
        // the rest, and only the features set before the failure stay in effect.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // 解析器不支持这些特性时使用默认配置
        }
        return reader;
    }

    /**
     * 获取主子表数据关系
     *
     * @param xml 视图xml
     * @return 主子表关系列表
     * @throws Exception
     */
    public List<EformTableRelation> getMainSubRelation(String xml) throws Exception {
        // Finds every compRef element at any depth under the root and turns each into a
        // parent/child table relation.
        List<EformTableRelation> rs = new ArrayList<EformTableRelation>();
        SAXReader reader = newSafeReader();
        Document document = reader.read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        Element root = document.getRootElement();
        // An XPath descendant search, so compRef elements nested inside other components are
        // included too.
        List<?> selectNodes = root.selectNodes("descendant::compRef");
        if (selectNodes != null && selectNodes.size() > 0) {
            try {
                for (int i = 0; i < selectNodes.size(); i++) {
                    Element comp = (Element) selectNodes.get(i);
                    // The attribute names are read as they stand in the XML, e.g. miancompid, and
                    // must match exactly.
                    String mainid = comp.attributeValue("miancompid");
                    String maintype = comp.attributeValue("miancomptype");
                    String subid = comp.attributeValue("subcompid");
                    String subtype = comp.attributeValue("subcomptype");
                    String fk = comp.attributeValue("subfkfiled");
                    // Example: miancompid "t1" of type "table" and subcompid "t2" of type "tree",
                    // with table t1 dbid "D1" and tree t2 dbid "D2", give parent D1, child D2 and
                    // fk from subfkfiled.
                    String maindb = getDbIdByComId(mainid, maintype, root);
                    String subdb = getDbIdByComId(subid, subtype, root);
                    // Pairs where either side has no resolvable dbid, or a type other than table
                    // or tree, are skipped silently.
                    if (!StringUtils.isEmpty(maindb) && !StringUtils.isEmpty(subdb)) {
                        EformTableRelation relation = new EformTableRelation();
                        relation.setFkColName(fk);
                        relation.setChildTableId(subdb);
                        relation.setParentTableId(maindb);
                        rs.add(relation);
                    }
                }
            } catch (Exception e) {
                // Any exception in the loop becomes this generic message and the original cause is
                // dropped. A compRef with no type attribute fails this way, through type.equals on
                // null.
                throw new Exception("组件联动设置有误！");
            }
        }
        return rs;
    }

    /**
     * Resolves a component id to its dbid attribute. Only "table" and "tree" are searched; any
     * other type returns "". A null type throws NullPointerException.
     */
    public String getDbIdByComId(String comid, String type, Element root) {
        if (type.equals("table")) {
            // "//" searches the whole document for the id, and only the first match is used. If
            // that element has no dbid attribute, the result is null, not "".
            List<?> tables = root.selectNodes("//table[@id='" + comid + "']");
            if (tables != null && tables.size() > 0) {
                Element table = (Element) tables.get(0);
                return table.attributeValue("dbid");
            }
        } else if (type.equals("tree")) {
            List<?> trees = root.selectNodes("//tree[@id='" + comid + "']");
            if (trees != null && trees.size() > 0) {
                Element tree = (Element) trees.get(0);
                return tree.attributeValue("dbid");
            }
        }
        return "";
    }

    /**
     * getViewHtml
     * 将视图XML与布局转换为HTML，并收集js声明、js初始化和块内容
     *
     * @param layoutOri    视图布局
     * @param xmlOri       视图xml
     * @param blockDom     收集块内容
     * @param retJsdeclare 收集js声明
     * @param retJsinit    收集js初始化
     * @param style        视图样式
     * @return 视图html
     * @throws Exception
     */
    @GrantMethod
    public String getViewHtml(String layoutOri, String xmlOri, StringBuilder blockDom, StringBuilder retJsdeclare, StringBuilder retJsinit,String style) throws Exception {
        // Each call parses both inputs from scratch, so nothing from one view's conversion carries
        // into the next.
        SAXReader reader = newSafeReader();
        Document document = reader.read(new ByteArrayInputStream(xmlOri.getBytes("UTF-8")));
        Element root = document.getRootElement();
        String viewId= root.attributeValue("id");
        StringBuilder retHtml = new StringBuilder();
        SAXReader readerlayout = newSafeReader();
        // Counts kept components in document order from 1; later it sets the order in which their
        // script and block text is emitted.
        int sort=1;
        // Maps a kept compRef id to its main and sub component ids, used below to adjust the emit
        // order.
        Map<String,Map<String,String>> sortMap=new HashMap<String,Map<String,String>>();
        // Strips that class-name text anywhere in the layout before it is expanded.
        layoutOri=layoutOri.replaceAll("eform-position-item", "");
        // Expected to return "html" (the expanded layout) and "layoutjs" (layout-level script);
        // the view id and root element are passed along to it.
        Map<String, String> layoutMap = bpmsEditorUtils.parseLayout(layoutOri,style,viewId,root);
        String layout = layoutMap.get("html");
        // Wrapping in one div gives the fragment a single root, so layouts with several top-level
        // nodes still parse as XML.
        String layoutStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><div>" + layout + "</div>";
        Document documentlayout = readerlayout.read(new ByteArrayInputStream(layoutStr.getBytes("UTF-8")));
        // Spans are looked up in the untouched original but removed from this clone, so edits made
        // for earlier components cannot hide spans that later lookups need.
        Document clonedoc = (Document) documentlayout.clone();
        // The root has no parent here; its start tag opens the page body and its end tag is added
        // only after all components.
        Converter rootConverter = FactoryProducer.getFactory(style).GetConverter(root);
        H5Component rootdom = rootConverter.doConvert(root, null);
        retHtml.append(NVL(rootdom.getStartTagDom()));
        retJsdeclare.append(NVL(rootdom.getJsdeclare()));
        // Layout script is declared after the root's own declarations and before any component's.
        retJsdeclare.append(layoutMap.get("layoutjs"));
        retJsinit.append(NVL(rootdom.getJsInit()));
        blockDom.append(NVL(rootdom.getBlockDom()));
        // Only direct children of the root are visited; getDom handles deeper nesting.
        Iterator compel_it = root.elementIterator();
        Map<String,Map<String,String>> compMap=new HashMap<String,Map<String,String>>();
        while (compel_it.hasNext()) {
            Element compel = (Element) compel_it.next();
            // Event definitions are not components and produce no markup here.
            if ("events".equals(compel.getName())) {
                continue;
            }
            String id = compel.attributeValue("id");
            // A span with the same id anywhere in the layout marks where this component goes.
            Element ell = (Element) documentlayout.selectSingleNode("descendant-or-self::span[@id='" + id + "']");
            //当前组件在布局中存在
            if (ell != null) {
                // Removes the span from the clone and writes "#id#" into its parent, e.g. "#c1#"
                // for id c1; the placeholder is replaced with the component's HTML below.
                Element ellclone = (Element) clonedoc.selectSingleNode("descendant-or-self::span[@id='" + id + "']");
                Element peel = ellclone.getParent();
                peel.remove(ellclone);
                peel.setText("#"+id+"#");
                Map<String, String> comp = getDom(compel,style);
                // Records document order; a component whose span is absent from the layout is
                // dropped unless it is a compRef.
                comp.put("sort", Integer.toString(sort));
                compMap.put(id, comp);
                sort++;
                continue;
            //当前组件属于关联组件
            }else if("compRef".equals(compel.getName())){
                String mainid = compel.attribute("miancompid").getValue();
                String subid = compel.attribute("subcompid").getValue();
                //判断关联组件是否存在
                Element mainele = (Element) documentlayout.selectSingleNode("descendant-or-self::span[@id='" + mainid + "']");
                Element subele = (Element) documentlayout.selectSingleNode("descendant-or-self::span[@id='" + subid + "']");
                //当前组件属于关联组件，并且两个关联表都存在
                if(mainele != null && subele != null){
                	Map<String,String> map=new HashMap<String,String>();
                	map.put("mainid", mainid);
                	map.put("subid", subid);
                	sortMap.put(id, map);
                }else{
                	continue;
                }
                // Its HTML has no placeholder, so it ends up in the trailing block after the
                // layout.
                Map<String, String> comp = getDom(compel,style);
                comp.put("sort", Integer.toString(sort));
                compMap.put(id, comp);
                sort++;
            }
        }
        //将布局页中的html内容插入到视图html中，得到最终拼接好的html
        String docxml = clonedoc.asXML();
        StringBuilder ot = new StringBuilder();
        Set<String> set = compMap.keySet();
        // Key order in a HashMap is unspecified, so the order of components appended to ot is not
        // guaranteed.
        for (Iterator<String> it = set.iterator(); it.hasNext();) {
          String key = (String) it.next();
          // A component whose placeholder exists is placed inline; any other one, such as a
          // compRef, is collected into ot.
          if(docxml.indexOf("#"+key+"#") != -1){
              docxml = docxml.replace("#"+key+"#", compMap.get(key).get("html"));
          }else{
              ot.append(compMap.get(key).get("html"));
          }
       } 
       // Cuts a fixed number of characters off the start and end of the serialised text. This
       // depends on the exact form dom4j writes for the declaration and the wrapping div.
       docxml = docxml.substring(44 , docxml.length()-6);
       // Body order: root start tag, layout with components placed, unplaced components, root end
       // tag.
       retHtml.append(docxml+ot.toString());
       retHtml.append(NVL(rootdom.getEndTagDom()));
       // Each kept compRef gets sort 0, so its script and block text is emitted before any placed
       // component.
       for(Iterator<Map.Entry<String, Map<String, String>>> entries = sortMap.entrySet().iterator(); entries.hasNext();){
    	   Map.Entry<String, Map<String, String>> entry = entries.next();
    	   String key = entry.getKey();
    	   Map<String, String> value = entry.getValue();
    	   String mainid = value.get("mainid");
    	   String subid = value.get("subid");
    	   Map<String, String> map = compMap.get(key);
    	   map.put("sort", "0");
    	   compMap.put(key, map);
    	   Map<String, String> mapmain = compMap.get(mainid);
    	   // When the main component was placed and came earlier than the sub, their numbers are
    	   // swapped; e.g. main 2 and sub 5 become main 5 and sub 2, so the sub's script is
    	   // emitted before the main's.
    	   if(mapmain != null){
	    	   String mainsort = mapmain.get("sort");
	    	   Map<String, String> mapsub = compMap.get(subid);
	    	   String subsort = mapsub.get("sort");
	    	   // The maps are changed in place; putting them back into compMap leaves the contents
	    	   // as they are.
	    	   if(Integer.parseInt(mainsort)<Integer.parseInt(subsort)){
	    		   String temp=subsort;
	    		   subsort=mainsort;
	    		   mainsort=temp;
	    		   mapmain.put("sort", mainsort);
	    	       compMap.put(mainid, mapmain);
	    	       mapsub.put("sort", subsort);
	    	       compMap.put(subid, mapsub);
	    	   }
    	   }
       }
      //上面Map<String, Map<String,String>> compMap排序操作
      List<Map.Entry<String, Map<String,String>>> list = new ArrayList<Map.Entry<String, Map<String,String>>>(compMap.entrySet());   
      // Sorts by ascending sort number. Collections.sort is stable, so ties such as several
      // compRefs at 0 keep their HashMap iteration order.
      Collections.sort(list,new Comparator<Map.Entry<String, Map<String,String>>>(){  
            //升序排序  
            @Override
            public int compare(Map.Entry<String, Map<String,String>> o1,  
                    Map.Entry<String, Map<String,String>> o2) { 
            	int o1sort = Integer.parseInt(o1.getValue().get("sort"));
            	int o2sort = Integer.parseInt(o2.getValue().get("sort"));    
                // Subtraction cannot overflow here, because sort values range from 0 to the number
                // of components.
                return o1sort - o2sort;  
            }  
              
        }); 
       // Component output is appended after the root's and the layout's, so the builders end up
       // holding root, then layout, then components in sorted order.
       for (Map.Entry<String, Map<String,String>> mapping:list){  
    	   retJsdeclare.append(mapping.getValue().get("declare"));
    	   retJsinit.append(mapping.getValue().get("init"));
    	   // The key is read as "bolck", the same spelling getDom writes.
    	   blockDom.append(mapping.getValue().get("bolck")); 
       }
        return retHtml.toString();
    }

    /**
     * @param xmlandlayout [0]为视图xml，[1]为视图布局
     * @param blockDom     收集块内容
     * @param retJsdeclare 收集js声明
     * @param retJsinit    收集js初始化
     * @param style        视图样式
     * @return 视图html
     * @throws Exception
     */
	public String getViewHtml(String[] xmlandlayout, StringBuilder blockDom, StringBuilder retJsdeclare, StringBuilder retJsinit,String style) throws Exception {
		 // Index 1 is the layout and index 0 the XML; they are swapped to match the six-argument
		 // method's parameter order.
		 return getViewHtml(xmlandlayout[1], xmlandlayout[0], blockDom, retJsdeclare, retJsinit,style);
	}

    /**
     * 递归转换组件及其子节点
     *
     * @param e     组件节点
     * @param style 视图样式
     * @return 包含html、declare、init、bolck的Map
     */
    private Map<String, String> getDom(Element e,String style) {
        // Converts one element and its whole subtree depth-first: the element's own output first,
        // then each child's in document order.
        StringBuilder blockDom = new StringBuilder("");
        StringBuilder retJsdeclare = new StringBuilder("");
        StringBuilder retJsinit = new StringBuilder("");
        StringBuilder retHtml = new StringBuilder("");
        Map<String,String> reMap=new HashMap<String,String>();
        Converter rootConverter = FactoryProducer.getFactory(style).GetConverter(e);
        // The parent is passed in, so a converter can change its output depending on where the
        // element sits.
        H5Component rootdom = rootConverter.doConvert(e, e.getParent());
        //存在扩展参数时使用扩展转换器
        Map<String, Object> controllerMethod = ExtraFlag.getExtraPara();
        if (controllerMethod != null && controllerMethod.size() > 0) {
            ConverterExtra extraConverter = FactoryProducer.getFactory(style).getExtraConverter(e);
            if (extraConverter != null) {
                rootdom = extraConverter.doConvert(e, rootdom, controllerMethod);
            }
        }
        retHtml.append(NVL(rootdom.getStartTagDom()));
        retJsinit.append(NVL(rootdom.getJsInit()));
        retJsdeclare.append(NVL(rootdom.getJsdeclare()));
        blockDom.append(NVL(rootdom.getBlockDom()));
        Iterator it = e.elementIterator();
        while (it.hasNext()) {
            Element el = (Element) it.next();
            // A child's HTML is nested between this element's start and end tags, while its script
            // and block text is simply concatenated after this element's.
            Map<String,String> dom = getDom(el,style);
            retHtml.append(NVL(dom.get("html")));
            retJsdeclare.append(NVL(dom.get("declare")));
            retJsinit.append(NVL(dom.get("init")));
            blockDom.append(NVL(dom.get("bolck")));
        }
        retHtml.append(NVL(rootdom.getEndTagDom()));
        reMap.put("html", retHtml.toString());
        reMap.put("declare", retJsdeclare.toString());
        reMap.put("init", retJsinit.toString());
        // The key spelling "bolck" must match what getViewHtml reads.
        reMap.put("bolck", blockDom.toString());
        return reMap;
    }

    /**
     * Returns "" for null and toString otherwise, so missing converter output adds nothing rather
     * than the text "null".
     */
    public String NVL(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * 将视图结构xml转换为视图树结构
     *
     * @param viewSchema 视图xml字节
     * @return 树结构根节点
     * @throws DocumentException
     */
    public Map<String, Object> XmlConverterTreeNode(byte[] viewSchema) throws DocumentException {
        // The bytes are handed to the parser without a stated charset, so the XML declaration or
        // the parser default decides the encoding.
        SAXReader reader = newSafeReader();
        Document document = reader.read(new ByteArrayInputStream(viewSchema));
        Element root = document.getRootElement();
        // The root gets pid "0", which marks the top of the tree.
        return getTreeNode(root, "0");
    }

    /**
     * 递归将xml节点转换为树对象
     *
     * @param el  当前xml节点
     * @param pid 父节点id
     * @return 返回封装好的树节点Map
     */
    private Map<String, Object> getTreeNode(Element el, String pid) {
        // Node shape: type (element name), pid, id and name when those attributes exist, attribute
        // (every attribute plus event functions) and children.
        Map<String, Object> retnode = new HashMap<String, Object>();
        retnode.put("type", el.getName());
        retnode.put("pid", pid);
        List<?> arr = el.attributes();
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < arr.size(); i++) {
            // Each attribute is cast to DefaultAttribute, the class dom4j's default factory
            // creates.
            DefaultAttribute attr = (DefaultAttribute) arr.get(i);
            map.put(attr.getName(), attr.getValue());
            if (attr.getName().equals("id")) {
                retnode.put("id", attr.getValue());
            }
            if (attr.getName().equals("name")) {
                retnode.put("name", attr.getValue());
            }

        }
        // 取出事件,加入到attribute属性中
        Iterator<?> itevent = el.elementIterator();
        while (itevent.hasNext()) {
            Element elt = (Element) itevent.next();
            // Each child of an events element adds its name attribute as a key and its text as the
            // value. A function named like an existing attribute overwrites it, and a child
            // without a name attribute throws NullPointerException.
            if (elt.getName().equals("events")) {
                Iterator<?> FunctionIt = elt.elementIterator();
                while (FunctionIt.hasNext()) {
                    Element FunctionEl = (Element) FunctionIt.next();
                    String FunName = FunctionEl.attribute("name").getValue();
                    String Function = FunctionEl.getText();
                    map.put(FunName, Function);
                }
            }
        }
        retnode.put("attribute", map);
        // 子节点的处理
        Iterator<?> it = el.elementIterator();
        List<Map<String, Object>> chdnode = new ArrayList<Map<String, Object>>();
        while (it.hasNext()) {
            Element elt = (Element) it.next();
            // The events element itself never becomes a child node.
            if (!elt.getName().equals("events")) {
            	// The child's pid is this element's id, or "" when it has none. Example: a view
            	// with id v holding a table with id t gives the table node pid "v".
            	Map<String, Object> chd=getTreeNode(elt, NVL(el.attributeValue("id")));
            	chdnode.add(chd);
            } 
        }
        retnode.put("children", chdnode);
        return retnode;
        }

    /**
     * 根据数据库表创建表格形式的视图结构
     * @param dbTable 数据库表
     * @param list    表字段
     * @return 表格树节点
     */
    public Map<String, Object> createModelFormTable(DbTable dbTable,List<DbTableColDTO> list) {
        // Assembles a fixed tree: table holding column model, toolbar and paging bar. The toolbar
        // holds a button area and a search area; the search area holds a keyword search and a
        // search form, each filled from the columns.
        Map<String,Object> table=getTable(dbTable);
        // Child ids are the parent id plus a fixed suffix; e.g. table id "tableX" gives
        // "tableXtableColModel" and "tableXtableToolbar".
        Map<String, Object> tableColModel = getColModel(table.get("id").toString());
        Map<String, Object> tableToolbar = getTableToolbar(table.get("id").toString());
        Map<String, Object> tableToolbarButtonArea = getTableToolbarButtonArea(tableToolbar.get("id").toString());
        Map<String, Object> tableSearchbarArea = getTableSearchbarArea(tableToolbar.get("id").toString());
        // Fixed children are stored as Object arrays, while generated children are Lists.
        tableToolbar.put("children", new Object[]{tableToolbarButtonArea,tableSearchbarArea});
        List<Map<String, Object>> tableToolbarButton = getTableToolbarButton(tableToolbarButtonArea.get("id").toString(),table.get("id").toString());
        tableToolbarButtonArea.put("children", tableToolbarButton);
        Map<String, Object> tableKeyWordSearch = getTableKeyWordSearch(tableSearchbarArea.get("id").toString());
        List<Map<String, Object>> keyWordSearchFiled = getkeyWordSearchFiled(tableKeyWordSearch.get("id").toString(),list);
        tableKeyWordSearch.put("children", keyWordSearchFiled);
        Map<String, Object> formSearch = getFormSearch(tableSearchbarArea.get("id").toString());
        tableSearchbarArea.put("children", new Object[]{tableKeyWordSearch,formSearch});
        List<Map<String, Object>> formSearchFiled = getFormSearchFiled(formSearch.get("id").toString(), list);
        formSearch.put("children", formSearchFiled);
        Map<String, Object> tablePagingbar = getTablePagingbar(table.get("id").toString());
        table.put("children", new Object[]{tableColModel,tableToolbar,tablePagingbar});
        return table;
    }

    /**
     * 构建关键字查询字段，取前两个VARCHAR2字段
     * @param pid
     * @param list
     * @return
     */
    private List<Map<String, Object>> getkeyWordSearchFiled(String pid, List<DbTableColDTO> list) {
        // Takes the first two VARCHAR2 columns in list order, or fewer if the list has fewer.
        List<Map<String,Object>> retlist = new ArrayList<Map<String,Object>>();
        // The loop ends once two fields are collected, so later columns are never examined.
        for(int i =0;i<list.size() && retlist.size() != 2;i++ )  {
            DbTableColDTO tc = list.get(i);
            if(tc.getColType().equals("VARCHAR2")){
                Map<String,Object> retmap = new HashMap<String,Object>();
                // Node id is the column name, and DbFiledName holds the column comment.
                retmap.put("id", tc.getColName());
                retmap.put("name", tc.getColComments());
                retmap.put("type", "keyWordFiled");
                Map<String,Object> arrmap = new HashMap<String,Object>();
                arrmap.put("id", tc.getColName());
                arrmap.put("name", tc.getColComments());
                arrmap.put("DbFiledName", tc.getColComments());
                retmap.put("attribute", arrmap);
                retlist.add(retmap);
            }
        }
        return retlist ;
    }

    /**
     * 构建查询条件字段
     * @param pid
     * @param list
     * @return
     */
    private List<Map<String, Object>> getFormSearchFiled(String pid, List<DbTableColDTO> list) {
        // Makes one search field per column, except ATTRIBUTE_ columns and the listed system
        // columns. DATE and NUMBER columns yield two entries: start first, then end.
        List<Map<String,Object>> retlist = new ArrayList<Map<String,Object>>();
        for(int i =0;i<list.size();i++){
            DbTableColDTO tc = list.get(i);
            // 字段名前面为ATTRIBUTE_ 或者 系统自动维护的字段 ，则不显示这些字段查询条件
            if(!tc.getColName().startsWith("ATTRIBUTE_") && !tc.getColName().equals("ID") && !tc.getColName().equals("LAST_UPDATE_DATE")
                    && !tc.getColName().equals("LAST_UPDATED_BY") && !tc.getColName().equals("CREATION_DATE") && !tc.getColName().equals("CREATED_BY")
                    && !tc.getColName().equals("LAST_UPDATE_IP") && !tc.getColName().equals("VERSION")){
                Map<String,Object> retmap = new HashMap<String,Object>();
                retmap.put("id", tc.getColName());
                retmap.put("name", tc.getColComments());
                retmap.put("type", "formSearchFiled");
                Map<String,Object> arrmap = new HashMap<String,Object>();
                arrmap.put("id", tc.getColName());
                arrmap.put("name", tc.getColComments());
                arrmap.put("formFiledID", tc.getColName());
                arrmap.put("DbFiledName", tc.getColComments());
                // Control type follows the column type: NUMBER gives number, DATE gives date,
                // anything else gives text.
                if(tc.getColType().equals("NUMBER")){
                    arrmap.put("formControl", "number");
                }
                else if(tc.getColType().equals("DATE")){
                    arrmap.put("formControl", "date");
                }else{
                    arrmap.put("formControl", "text");
                }
                retmap.put("attribute", arrmap);

                // For DATE, the base entry becomes the end field; e.g. column BIRTH with comment C
                // gives "C(始)" with BIRTH_START, then "C(止)" with BIRTH_END.
                if(tc.getColType().equals("DATE")){
                    retmap.put("name", tc.getColComments()+"(止)");
                    arrmap.put("name", tc.getColComments()+"(止)");
                    arrmap.put("formFiledID", tc.getColName()+"_END");
                    Map<String,Object> retmap2 = new HashMap<String,Object>();
                    retmap2.put("id", tc.getColName());
                    retmap2.put("name", tc.getColComments());
                    retmap2.put("type", "formSearchFiled");
                    Map<String,Object> arrmap2 = new HashMap<String,Object>();
                    arrmap2.put("id", tc.getColName());
                    arrmap2.put("name", tc.getColComments()+"(始)");
                    retmap2.put("name", tc.getColComments()+"(始)");
                    arrmap2.put("formFiledID", tc.getColName()+"_START");
                    arrmap2.put("DbFiledName", tc.getColComments());
                    if(tc.getColType().equals("NUMBER")){
                        arrmap2.put("formControl", "number");
                    }
                    else if(tc.getColType().equals("DATE")){
                        arrmap2.put("formControl", "date");
                    }else{
                        arrmap2.put("formControl", "text");
                    }
                    retmap2.put("attribute", arrmap2);
                    // The start entry is added before the end entry, so the range reads start then
                    // end. Both share the column name as id.
                    retlist.add(retmap2);
                }
                // For NUMBER, the end entry is labelled "~" and the start entry gets the comment
                // plus "(范围)", giving a from-to range with COL_START and COL_END.
                if(tc.getColType().equals("NUMBER")){
                    retmap.put("name", "~");
                    arrmap.put("name", "~");
                    arrmap.put("formFiledID", tc.getColName()+"_END");
                    Map<String,Object> retmap2 = new HashMap<String,Object>();
                    retmap2.put("id", tc.getColName());
                    retmap2.put("name", tc.getColComments());
                    retmap2.put("type", "formSearchFiled");
                    Map<String,Object> arrmap2 = new HashMap<String,Object>();
                    arrmap2.put("id", tc.getColName());
                    arrmap2.put("name", tc.getColComments()+"(范围)");
                    retmap2.put("name", tc.getColComments()+"(范围)");
                    arrmap2.put("formFiledID", tc.getColName()+"_START");
                    arrmap2.put("DbFiledName", tc.getColComments());
                    if(tc.getColType().equals("NUMBER")){
                        arrmap2.put("formControl", "number");
                    }
                    else if(tc.getColType().equals("DATE")){
                        arrmap2.put("formControl", "date");
                    }else{
                        arrmap2.put("formControl", "text");
                    }
                    retmap2.put("attribute", arrmap2);
                    retlist.add(retmap2);
                }
                // Added after any start entry, so other columns contribute a single entry.
                retmap.put("attribute", arrmap);
                retlist.add(retmap);
            }
        }
        return retlist;
    }



    /**
     * The paging bar offers page sizes 20, 50, 100, 200 and 500 and starts at 20.
     */
    private Map<String, Object> getTablePagingbar(String pid) {
        Map<String,Object> retmap = new HashMap<String,Object>();
        retmap.put("id", pid+"tablePagingbar");
        retmap.put("name", "分页栏");
        retmap.put("type", "tablePagingbar");
        Map<String,Object> arrmap = new HashMap<String,Object>();
        arrmap.put("id", pid+"tablePagingbar");
        arrmap.put("name", "分页栏");
        arrmap.put("rowList", "[20, 50, 100, 200, 500]");
        arrmap.put("rowNum", "20");
        retmap.put("attribute", arrmap);
        return retmap;
    }

    private Map<String, Object> getFormSearch(String pid) {
        Map<String,Object> retmap = new HashMap<String,Object>();
        retmap.put("id", pid+"formSearch");
        retmap.put("name", "查询表单");
        retmap.put("type", "formSearch");
        Map<String,Object> arrmap = new HashMap<String,Object>();
        arrmap.put("id", pid+"formSearch");
        arrmap.put("name", "查询表单");
        retmap.put("attribute", arrmap);
        return retmap;
    }

    private Map<String, Object> getTableKeyWordSearch(String pid) {
        Map<String,Object> retmap = new HashMap<String,Object>();
        retmap.put("id", pid+"tableKeyWordSearch");
        retmap.put("name", "关键字查询");
        retmap.put("type", "tableKeyWordSearch");
        Map<String,Object> arrmap = new HashMap<String,Object>();
        arrmap.put("id", pid+"tableKeyWordSearch");
        arrmap.put("name", "关键字查询");
        retmap.put("attribute", arrmap);
        return retmap;
    }

    /**
     * Gives three buttons, add, edit and delete, in that order; each click handler is JavaScript
     * text stored as an attribute.
     */
    private List<Map<String, Object>> getTableToolbarButton(String pid,String tableid) {
        List<Map<String,Object>> retlist= new ArrayList<Map<String,Object>>();
        Map<String,Object> retmap = new HashMap<String,Object>();
        retmap.put("id", pid+"add");
        retmap.put("name", "添加");
        retmap.put("type", "tableToolbarButton");
        Map<String,Object> arrmap = new HashMap<String,Object>();
        arrmap.put("id", pid+"add");
        arrmap.put("name", "添加");
        arrmap.put("event_reg_bt_click", "function(){openForm();}");
        retmap.put("attribute", arrmap);
        Map<String,Object> retmap2 = new HashMap<String,Object>();
        retmap2.put("id", pid+"edit");
        retmap2.put("name", "编辑");
        retmap2.put("type", "tableToolbarButton");
        Map<String,Object> arrmap2 = new HashMap<String,Object>();
        arrmap2.put("id", pid+"edit");
        arrmap2.put("name", "编辑");
        // The script targets the grid element "jqGrid" + tableid. It needs exactly one selected
        // row and passes that row's SYS_LOOKUP_ID to editForm.
        arrmap2.put("event_reg_bt_click", "function(){ var ids = $(\"#jqGrid"+tableid+"\").jqGrid('getGridParam','selarrrow'); if(ids.length == 0){ layer.alert('请选择数据！', { icon: 7, area: ['400px', ''], closeBtn: 0 } ); return false; }else if(ids.length > 1){ layer.alert('请选择一条数据！', { icon: 7, area: ['400px', ''], closeBtn: 0 } ); return false; } var rowData = $(\"#jqGrid"+tableid+"\").jqGrid('getRowData', ids[0]); editForm(rowData.SYS_LOOKUP_ID ); }");
        retmap2.put("attribute", arrmap2);
        Map<String,Object> retmap3 = new HashMap<String,Object>();
        retmap3.put("id", pid+"delete");
        retmap3.put("name", "删除");
        retmap3.put("type", "tableToolbarButton");
        Map<String,Object> arrmap3 = new HashMap<String,Object>();
        arrmap3.put("id", pid+"delete");
        arrmap3.put("name", "删除");
        // The script confirms first, then posts the selected row ids as a JSON array to the page's
        // url + "delete". With nothing selected it only shows an alert.
        arrmap3.put("event_reg_bt_click", "function(){ var rows = $(\"#jqGrid"+tableid+"\").jqGrid('getGridParam','selarrrow'); var ids = []; var l = rows.length; if(l > 0){ layer.confirm('确定要删除该数据吗?', {icon: 2, title:\"请确认：\", area: ['400px', '']}, function(index){ for(;l--;){ ids.push(rows[l]); } avicAjax.ajax({ url:_self.getUrl()+'delete', data: JSON.stringify(ids), contentType : 'application/json', type : 'post', dataType : 'json', success : function(r){ if (r.flag == \"success\") { }else{ layer.alert('删除失败！' + r.error, { icon: 7, area: ['400px', ''], closeBtn: 0 } ); } } }); layer.close(index); }); }else{ layer.alert('请选择要删除的记录！', { icon: 7, area: ['400px', ''], closeBtn: 0 } ); } }");
        retmap3.put("attribute", arrmap3);
        retlist.add(retmap);
        retlist.add(retmap2);
        retlist.add(retmap3);
        return retlist;
    }

    /**
     * Drops the four hyphens by slicing the fixed positions of the standard 36-character UUID
     * text, leaving 32 hex characters.
     */
    public static  String getUUID(){
        String s = UUID.randomUUID().toString();
        //去掉“-”符号
        return s.substring(0, 8)+s.substring(9, 13)+s.substring(14, 18)+s.substring(19, 23)+s.substring(24);

    }


    /**
     * The id is "table" plus a fresh hyphen-free UUID, so each generated table, and every child id
     * derived from it, is unique.
     */
    private Map<String, Object> getTable(DbTable dbTable) {
        Map<String,Object> retmap = new HashMap<String,Object>();
        String uuid = getUUID();
        retmap.put("id", "table"+uuid);
        retmap.put("name", "表格("+dbTable.getTableComments()+")");
        retmap.put("type", "table");
        Map<String,Object> arrmap = new HashMap<String,Object>();
        arrmap.put("id", "table"+uuid.toString());
        arrmap.put("name", "表格("+dbTable.getTableComments()+")");
        // Binds the table to the database table named by refdb, with a header row and multi-select
        // on ("Y").
        arrmap.put("dataSrc", "databaseTable");
        arrmap.put("refdb", dbTable.getTableName());
        arrmap.put("pream", "");
        arrmap.put("ishead", "Y");
        arrmap.put("ismultiple", "Y");
        retmap.put("attribute", arrmap);
        return retmap;
    }

    /**
     * Sets a default column width of 120 on the column model.
     */
    private Map<String, Object> getColModel(String pid) {
        Map<String,Object> retmap = new HashMap<String,Object>();
        retmap.put("id", pid+"tableColModel");
        retmap.put("pid", pid);
        retmap.put("name", "列模型");
        retmap.put("type", "tableColModel");
        Map<String,Object> arrmap = new HashMap<String,Object>();
        arrmap.put("id", pid+"tableColModel");
        arrmap.put("name", "列模型");
        arrmap.put("width", "120");
        retmap.put("attribute", arrmap);
        return retmap;
    }

    private Map<String, Object> getTableToolbar(String pid) {
        Map<String,Object> retmap = new HashMap<String,Object>();
        retmap.put("id", pid+"tableToolbar");
        retmap.put("pid", pid);
        retmap.put("name", "表格工具栏");
        retmap.put("type", "tableToolbar");
        Map<String,Object> arrmap = new HashMap<String,Object>();
        arrmap.put("id", pid+"tableToolbar");
        arrmap.put("name", "表格工具栏");
        retmap.put("attribute", arrmap);
        return retmap;
    }

    private Map<String, Object> getTableToolbarButtonArea(String pid) {
        Map<String,Object> retmap = new HashMap<String,Object>();
        retmap.put("id", pid+"tableToolbarButtonArea");
        retmap.put("pid", pid);
        retmap.put("name", "按钮区");
        retmap.put("type", "tableToolbarButtonArea");
        Map<String,Object> arrmap = new HashMap<String,Object>();
        arrmap.put("id", pid+"tableToolbarButtonArea");
        arrmap.put("name", "按钮区");
        retmap.put("attribute", arrmap);
        return retmap;
    }

    private Map<String, Object> getTableSearchbarArea(String pid) {
        Map<String,Object> retmap = new HashMap<String,Object>();
        retmap.put("id", pid+"tableSearchbarArea");
        retmap.put("pid", pid);
        retmap.put("name", "查询区");
        retmap.put("type", "tableSearchbarArea");
        Map<String,Object> arrmap = new HashMap<String,Object>();
        arrmap.put("id", pid+"tableSearchbarArea");
        arrmap.put("name", "查询区");
        retmap.put("attribute", arrmap);
        return retmap;
    }
}
