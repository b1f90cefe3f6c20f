/*
 * Reads the code-generator template catalogue from generator-config.xml on the classpath and
 * caches it in three static maps. The maps hold form-designer templates, base templates and
 * plain-form templates. Each public getter calls load() first, so the XML is parsed on first use,
 * and lookups then walk the nested maps, returning null at any missing level. Separately,
 * convertJavaVm cuts template text into @methodstart…@methodend blocks, each turned into a
 * GenMethod. The rest builds output paths from package names and maps database, JDBC and Java type
 * names to one another.
 */
package ixrano.platform6.eformbpms.generator;

import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.annotation.GrantEformCom;
import ixrano.platform6.eformbpms.generator.entity.GenMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * All state and methods are static, so every caller shares the same cached template maps.
 */
@GrantEformCom
public class GeneratorServerUtils
{

	//模板路径文件
	private static final String CONFIG_LOCATION = "classpath:generator-config.xml";
	//表单动态方法模板
	private static final String dommethod = "dommethod";
	//自定义动态保存模板
	private static final String domsave = "domsave";
	//domparse模板
	private static final String domparse = "domparse";

	private static Logger logger = LoggerFactory.getLogger(GeneratorServerUtils.class);

	//表单设计器模板类
	private static Map<String,Object> formtemplate = null;
	//普通表单模板类
	private static Map<String,Object> viewtemplate = null;
	//基础模板类
	private static Map<String,String> basetemplate = null;
	/**
	 * Same parsing as the two-argument form, with comId set to the empty string on every
	 * GenMethod.
	 */
	public static List<GenMethod> convertJavaVm(String vmContent){
		return convertJavaVm(vmContent,"");
	}


	@GrantMethod
	public static List<GenMethod> convertJavaVm(String vmContent,String comId){
		List<GenMethod> list = new ArrayList<GenMethod>();
		// Both groups are lazy: group 1 is the parameter text up to the first ")", and group 2 is
		// the body up to the next @methodend. For example, @methodstart(name="save"
		// paratype="String,int") BODY @methodend yields name save and methodPara ["String","int"].
		String regex = "@methodstart\\((.*?)\\)([\\s\\S]*?)@methodend";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(vmContent);
		while(matcher.find()){
			String methodcontent = matcher.group(2).trim();//获取表达式内容
			String paracontent = matcher.group(1).trim();//获取参数内容
			GenMethod method = new GenMethod();
			method.setMethod(methodcontent);
			method.setComId(comId);
			// Only the first @RequestMapping in the body is used, and it must be written exactly
			// as value=" with no spaces.
			Pattern pattern1 = Pattern.compile("@RequestMapping\\(value=\"(.*?)\"");
			Matcher matcher1 = pattern1.matcher(methodcontent);
			if(matcher1.find()){
				method.setPath(matcher1.group(1).trim());//获取path
			}
			// Every attribute lookup below takes only the first match in the parameter text, and
			// an absent attribute leaves that GenMethod field unset.
			Pattern pattern2 = Pattern.compile("name=\"(.*?)\"");
			Matcher matcher2 = pattern2.matcher(paracontent);
			if(matcher2.find()){
				method.setName(matcher2.group(1).trim());//获取name
			}
			Pattern pattern3 = Pattern.compile("paratype=\"(.*?)\"");
			Matcher matcher3 = pattern3.matcher(paracontent);
			if(matcher3.find()){
				String paratype=  matcher3.group(1).trim();//获取paratype
				// The parts are not trimmed, so "String, int" gives "String" and " int".
				String[] paratypes = paratype.split(",");
				method.setMethodPara(paratypes);//获取paratype
			}

			Pattern pattern4 = Pattern.compile("returntype=\"(.*?)\"");
			Matcher matcher4 = pattern4.matcher(paracontent);
			if(matcher4.find()){
				method.setReturnType(matcher4.group(1).trim());//获取returntype
			}

			Pattern pattern5 = Pattern.compile("methodtype=\"(.*?)\"");
			Matcher matcher5 = pattern5.matcher(paracontent);
			if(matcher5.find()){
				method.setMethodtype(matcher5.group(1).trim());//获取methodtype
			}

			Pattern pattern6 = Pattern.compile("oldpath=\"(.*?)\"");
			Matcher matcher6 = pattern6.matcher(paracontent);
			if(matcher6.find()){
				method.setOldpath(matcher6.group(1).trim());//获取oldpath
			}

			// Runs after the @RequestMapping lookup, so a newpath attribute overrides the path
			// taken from the body.
			Pattern pattern7 = Pattern.compile("newpath=\"(.*?)\"");
			Matcher matcher7 = pattern7.matcher(paracontent);
			if(matcher7.find()){
				method.setPath(matcher7.group(1).trim());//获取newpath作为path
			}

			Pattern pattern8 = Pattern.compile("savetype=\"(.*?)\"");
			Matcher matcher8 = pattern8.matcher(paracontent);
			if(matcher8.find()){
				method.setSaveType(matcher8.group(1).trim());//获取savetype
			}

			// A block is added even when none of the attributes were found.
			list.add(method);
		}
		// Text with no complete block gives an empty list; Pattern.matcher throws on a null
		// vmContent.
		return list;
	}

	/**
	 *
	 * @param packagePath "com.java.aa"
	 * @param rootPath  "c:\\abc"
	 */
	public static String getJavaBaseFilePath(String packagePath,String moduleName,String rootPath){
		// No separator is inserted between GENERATOR_PATH and moduleName. For example, on Windows,
		// ("com.java.aa", "m", "c:\abc") gives c:\abc\ + GENERATOR_PATH + m\src\com\java\aa\m.
		String path = rootPath+File.separator+
				EformConstant.Generator.GENERATOR_PATH+moduleName+File.separator+"src"+File.separator+changePackagepathToRelativePath(packagePath)+File.separator+moduleName;
		return path;
	}

	public static String getJspBaseFilePath(String packagePath,String moduleName){
		// Same layout as the Java path but under WebRoot, with no root prefix and with a trailing
		// separator.
		String path =
				EformConstant.Generator.GENERATOR_PATH+moduleName+File.separator+"WebRoot"+File.separator+changePackagepathToRelativePath(packagePath)+File.separator+moduleName+File.separator;
		return path;
	}
	
	public static String getJspWebPath(String packagePath,String moduleName){
		String path =
				packagePath.replaceAll("\\.", "/")+ "/" + moduleName+"/";
		return path;
	}
	
	//表单设计器模板
	@GrantMethod
	public static  Map<String,Object> getFormTemplate(){
		// After load() this map is non-null even if parsing failed, because parseXml creates the
		// maps before reading the file.
		load();
		return formtemplate;
	}

	/**
	 * 得到dommethod模板map
	 */
	public static  Map<String,Map<String,String>> getDomMethod(){
		Map<String,Object> map = getFormTemplate();
		// The value is stored as Object, so the cast is unchecked; a missing dommethod element
		// gives null.
		if(map.containsKey(dommethod)){
			return (Map<String, Map<String, String>>) map.get(dommethod);
		}

		return null;
	}

	public static Map<String,Map<String,String>> getDomSave(){
		Map<String,Object> map = getFormTemplate();
		if(map.containsKey(domsave)){
			return (Map<String, Map<String, String>>) map.get(domsave);
		}
		return null;
	}

	/**
	 * 得到某个组件的模板
	 */
	public static Map<String,String> getFormDomTemplateMap(String comtype,String templateType){
		Map<String,Map<String,String>> domMap = null;
		// templateType is matched ignoring case; any other value leaves domMap null, and the
		// method returns null.
		if(domparse.equalsIgnoreCase(templateType)) {
			domMap = getDomParse();
		}else if(dommethod.equalsIgnoreCase(templateType)){
			domMap = getDomMethod();
		}else if(domsave.equalsIgnoreCase(templateType)){
			domMap = getDomSave();
		}

		if(domMap!=null && domMap.containsKey(comtype)){
			return domMap.get(comtype);
		}

		return null;

	}

	public static Map<String,Map<String,String>> getDomParse(){
		Map<String,Object> map = getFormTemplate();
		if(map.containsKey(domparse)){
			return (Map<String, Map<String, String>>) map.get(domparse);
		}
		return null;
	}

	/**
	 * 得到domParse下某个组件的某个属性模板
	 */
	public static String getDomParsePath(String comtype,String temptype){
		// A two-level lookup, component type then template type, with null returned at the first
		// missing key. The sibling *Path methods below follow the same pattern over their own
		// section.
		Map<String,Map<String,String>> map = getDomParse();
		if(map!=null){
			if(map.containsKey(comtype)){
				Map<String,String> tempmap = map.get(comtype);
				if(tempmap!=null&&tempmap.containsKey(temptype)){
					return tempmap.get(temptype);

				}
			}
		}
		return null;
	}

	/**
	 * 得到domsave下某个组件的某个属性的模板
	 */
	public static String getDomSavePath(String comtype,String temptype){
		Map<String,Map<String,String>> map = getDomSave();
		if(map!=null){
			if(map.containsKey(comtype)){
				Map<String,String> tempmap = map.get(comtype);
				if(tempmap!=null&&tempmap.containsKey(temptype)){
					return tempmap.get(temptype);

				}
			}
		}
		return null;
	}

	/**
	 * 得到dommethod下某个组件某个属性的模板
	 */
	public static String getDomMethodPath(String comtype,String temptype){
		Map<String,Map<String,String>> map = getDomMethod();
		if(map!=null){
			if(map.containsKey(comtype)){
				Map<String,String> tempmap = map.get(comtype);
				if(tempmap!=null&&tempmap.containsKey(temptype)){
					return tempmap.get(temptype);

				}
			}
		}
		return null;
	}

	public static Map<String,Map<String,String>> getFormCommon(){
		Map<String,Object> map = getFormTemplate();
		// "common" is the name of a child element of formtemplate, stored like the other form
		// sections.
		if(map.containsKey("common")){
			return (Map<String, Map<String, String>>) map.get("common");
		}
		return null;
	}


	public static String getFormCommonPath(String comtype,String temptype){
		Map<String,Map<String,String>> map = getFormCommon();
		if(map!=null){
			if(map.containsKey(comtype)){
				Map<String,String> tempmap = map.get(comtype);
				if(tempmap!=null&&tempmap.containsKey(temptype)){
					return tempmap.get(temptype);

				}
			}
		}
		return null;
	}

	//基础设施文件
	public static Map<String,String> getBaseTemplate(){
		load();
		return basetemplate;
	}

	public static String getBaseTemplatePath(String type){
		Map<String,String> map = getBaseTemplate();
		// The base templates form a flat map from the template type attribute to its path.
		if(map!=null&&map.containsKey(type)){
			return map.get(type);
		}
		return null;
	}

	//普通表单文件
	public static Map<String,Object> getViewTemplate(){
		load();
		return viewtemplate;
	}


	public static Map<String,Map<String,String>> getViewCom(){
		Map<String,Object> map = getViewTemplate();
		// The viewcom element becomes a component-type to template-map section, like the form
		// sections.
		if(map.containsKey("viewcom")){
			return (Map<String, Map<String, String>>) map.get("viewcom");
		}
		return null;
	}

	public static String getViewComPath(String comtype,String temptype){
		Map<String,Map<String,String>> map = getViewCom();
		if(map!=null){
			if(map.containsKey(comtype)){
				Map<String,String> tempmap = map.get(comtype);
				if(tempmap!=null&&tempmap.containsKey(temptype)){
					return tempmap.get(temptype);

				}
			}
		}
		return null;
	}

	public static Map<String,String> getViewCommon(){
		Map<String,Object> map = getViewTemplate();
		// Unlike the other sections, viewcommon is stored as a flat type-to-path map by the
		// special branch in parseXml, hence the different cast.
		if(map.containsKey("viewcommon")){
			return (Map<String, String>) map.get("viewcommon");
		}
		return null;
	}


	private static void load(){
		// Parsing runs only while one of the maps is null. parseXml assigns all three before it
		// reads anything, so after the first call it is not run again, even if that call failed.
		if(formtemplate==null || basetemplate==null||viewtemplate==null){
			parseXml();
		}
	}

	@GrantMethod
	private static void parseXml(){
		try{
			SAXReader reader = new SAXReader();
			// The maps are replaced before the file is read, so an exception leaves them empty or
			// partly filled but non-null.
			formtemplate = new HashMap<String,Object>();
			basetemplate= new HashMap<String,String>();
			viewtemplate = new HashMap<String,Object>();
			ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
			Resource res = resourcePatternResolver.getResource(CONFIG_LOCATION);
			Document d = reader.read(res.getInputStream());
			Element root = d.getRootElement();
			// formtemplate and viewtemplate are read without a null check, so if either element is
			// absent, elementIterator throws and the catch below ends parsing.
			Element formtemplateEle = root.element("formtemplate");
			Iterator formItor = formtemplateEle.elementIterator();
			while(formItor.hasNext()){
				// Each child of formtemplate becomes one section, keyed by its element name,
				// mapping each component's type attribute to that component's templates.
				Map<String,Map<String,String>> domtemplateMap = new HashMap<String,Map<String,String>>();
				Element domtemplatetype = (Element) formItor.next();
				String typename = domtemplatetype.getName();
				Iterator typeItor = domtemplatetype.elementIterator();

				while(typeItor.hasNext()){
					Map<String,String> templatemap = new HashMap<String,String>();
					Element domtemplate = (Element) typeItor.next();
					String domtype = domtemplate.attributeValue("type");
					//存放该节点下的所有模板
					putTemplate(domtemplate,templatemap);
					// Components with no typed template are dropped; a repeated type attribute
					// replaces the earlier entry.
					if(templatemap.size()>0)
					{
						domtemplateMap.put(domtype, templatemap);
					}

				}
				// A repeated section element name replaces the earlier section.
				formtemplate.put(typename, domtemplateMap);
			}

			//解析基础设施模板
			Element basetemplateEle = root.element("basetemplate");
			// Base templates are the template elements placed directly under basetemplate.
			putTemplate(basetemplateEle,basetemplate);

			//解析普通表单模板

			Element viewtemplateEle = root.element("viewtemplate");
			Iterator viewItor = viewtemplateEle.elementIterator();
			while(viewItor.hasNext()){
				//普通表单每个组件的模板
				Map<String,Map<String,String>> domtemplateMap = new HashMap<String,Map<String,String>>();
				Element domtemplatetype = (Element) viewItor.next();
				String typename = domtemplatetype.getName();

				// This iterator is created before the viewcommon check and goes unused in that
				// branch.
				Iterator typeItor = domtemplatetype.elementIterator();
				//获取所有公共模板
				if(typename.equals("viewcommon")){
					Map<String,String> common = new HashMap<String,String>();
					putTemplate(domtemplatetype,common);
					viewtemplate.put(typename, common);
					continue;
				}

				while(typeItor.hasNext()){
					//每个组件的模板
					Map<String,String> templatemap = new HashMap<String,String>();
					Element domtemplate = (Element) typeItor.next();
					String domtype = domtemplate.attributeValue("type");
					//存放该节点下的所有模板
					putTemplate(domtemplate,templatemap);
					if(templatemap.size()>0)
					{
						domtemplateMap.put(domtype, templatemap);
					}

				}
				viewtemplate.put(typename, domtemplateMap);
			}
		}catch (Exception e){
			// The error is only logged, and the getters then return whatever was filled before the
			// failure.
			logger.error("解析generator-config.xml出错啦：",e);
		}

	}

	private static void putTemplate(Element parent,Map<String,String> templatemap){
		// Only direct children named template are read. Entries with an empty or missing type are
		// skipped, the path is stored as given (possibly null), and a repeated type keeps the last
		// path.
		List<Element> templates = parent.elements("template");
		for(Element template:templates)
		{
			String ttype = template.attributeValue("type");
			String tpath = template.attributeValue("path");
			if(StringUtils.isNotEmpty(ttype))
			{
				templatemap.put(ttype, tpath);
			}

		}
	}



	/**
	 * 下划线命名转换为首字母小写的驼峰命名,不含下划线时整体转小写
	 */
	public static String buildStandName(String Name) {
		// Null, empty or blank input gives "".
		if(Name == null|| Name.trim().equals("")){
			return "";
		}

		// indexOf > 0 means an underscore that is not the first character. For example,
		// "USER_NAME" becomes "User" + "Name", which is then lowercased at the start to
		// "userName". "A__B" splits into "A", "", "B" and gives "aB", while "_ID" and "ID_" take
		// the else branch.
		if(Name.indexOf("_") > 0 && ! Name.endsWith("_")){
			String[] tableNameStrs = Name.split("_");
			String returnStr="";
			for(int i=0;  i < tableNameStrs.length; i++){
				returnStr = returnStr + StringUtils.capitalize(tableNameStrs[i].toLowerCase());
			}
			returnStr = returnStr.substring(0,1).toLowerCase()+returnStr.substring(1);
			return returnStr;
		}else{
			// With no inner underscore, the whole name is lowercased: "NAME" gives "name".
			return Name.toLowerCase();
		}
	}

	/**
	 * jdbcType和java类型之间的转换
	 * @param databaseType  数据库关键字
	 * @return 获取对应的java类型
	 */
	public static String getJavaType(String databaseType){
		// Matching is exact and case-sensitive after trimming; an unlisted type gives null, and a
		// null argument throws. CLOB maps to "char[]" here but to "String" in getJdbcJavaMap.
		if(databaseType.trim().equals("FLOAT"))return "double";
		if(databaseType.trim().equals("BLOB"))return "byte[]";
		if(databaseType.trim().equals("ARRAY"))return "java.sql.Array";
		if(databaseType.trim().equals("BINARY"))return  "byte[]";
		if(databaseType.trim().equals("CHAR"))return "String";
		if(databaseType.trim().equals("DECIMAL"))return "java.math.BigDecimal";
		if(databaseType.trim().equals("TIMESTAMP"))return "java.sql.Timestamp";
		if(databaseType.trim().equals("DOUBLE"))return "double";
		if(databaseType.trim().equals("TINYINT"))return "byte";
		if(databaseType.trim().equals("INTEGER"))return "int";
		if(databaseType.trim().equals("NUMBER"))return "java.math.BigDecimal";
		if(databaseType.trim().equals("LONGVARCHAR"))return "String";
		if(databaseType.trim().equals("CLOB"))return "char[]";
		if(databaseType.trim().equals("BIGINT"))return "long";
		if(databaseType.trim().equals("TIME"))return "java.sql.Time";
		if(databaseType.trim().equals("BIT"))return "boolean";
		if(databaseType.trim().equals("BOOLEAN"))return "boolean";
		if(databaseType.trim().equals("DATE"))return "java.util.Date";
		if(databaseType.trim().equals("REF"))return "java.sql.Ref";
		if(databaseType.trim().equals("SMALLINT"))return "short";
		if(databaseType.trim().equals("DATALINK"))return "java.net.URL";
		if(databaseType.trim().equals("VARCHAR"))return "String";
		if(databaseType.trim().equals("VARCHAR2"))return "String";
		if(databaseType.trim().equals("REAL"))return "float";
		if(databaseType.trim().equals("VARBINARY"))return "byte[]";
		if(databaseType.trim().equals("LONGVARBINARY"))return "byte[]";
		if(databaseType.trim().equals("STRUCT"))return "java.sql.Struct";
		return null;
	}
	/**
	 * SQL 数据库类型和jdbcType之间的转换
	 * @param sqlType  数据库关键字
	 * @return 获取对应的jdbcType
	 */
	public static String getJdbcTypeBySQL(String sqlType){
		// Only six SQL types are known. Chained with getJavaType, NUMBER becomes DECIMAL and then
		// java.math.BigDecimal, and DATE becomes TIMESTAMP and then java.sql.Timestamp.
		if(sqlType.trim().equals("VARCHAR2"))return "VARCHAR";
		if(sqlType.trim().equals("VARCHAR"))return "VARCHAR";
		if(sqlType.trim().equals("NUMBER"))return "DECIMAL";
		if(sqlType.trim().equals("DATE"))return "TIMESTAMP";
		if(sqlType.trim().equals("BLOB"))return "BLOB";
		if(sqlType.trim().equals("CLOB"))return "CLOB";
		return null;
	}
	
	
	/**
	 * SQL 数据库类型和jdbc类型的映射
	 */
	public static Map<String,String> getSQLToJdbcMap(){
		// A new map is built on each call with the same pairs as getJdbcTypeBySQL, but lookups in
		// it are not trimmed.
		Map<String,String> map = new HashMap<String, String>();
		map.put("VARCHAR2","VARCHAR");
		map.put("VARCHAR","VARCHAR");
		map.put("NUMBER","DECIMAL");
		map.put("DATE","TIMESTAMP");
		map.put("BLOB","BLOB");
		map.put("CLOB","CLOB");
		return map;
	}
	
	/**
	 * jdbc类型和java类型的映射
	 */
	public static Map<String,String> getJdbcJavaMap(){
		// Same pairs as getJavaType except CLOB; a new map is built on each call.
		Map<String,String> map = new HashMap<String, String>();
		map.put("FLOAT", "double");
		map.put("BLOB", "byte[]");
		map.put("ARRAY","java.sql.Array");
		map.put("BINARY", "byte[]");
		map.put("CHAR", "String");
		map.put("DECIMAL","java.math.BigDecimal");
		map.put("TIMESTAMP","java.sql.Timestamp");
		map.put("DOUBLE","double");
		map.put("TINYINT","byte");
		map.put("INTEGER","int");
		map.put("NUMBER","java.math.BigDecimal");
		map.put("LONGVARCHAR", "String");
		map.put("CLOB","String");
		map.put("BIGINT","long");
		map.put("TIME","java.sql.Time");
		map.put("BIT","boolean");
		map.put("BOOLEAN","boolean");
		map.put("DATE","java.util.Date");
		map.put("REF","java.sql.Ref");
		map.put("SMALLINT","short");
		map.put("DATALINK","java.net.URL");
		map.put("VARCHAR","String");
		map.put("VARCHAR2","String");
		map.put("REAL","float");
		map.put("VARBINARY","byte[]");
		map.put("LONGVARBINARY","byte[]");
		map.put("STRUCT","java.sql.Struct");
		return map;
	}

	public static  String changeBeginLetterToUpper(String name){
		// Null or empty input throws; "userName" gives "UserName".
		return name.substring(0, 1).toUpperCase()+name.substring(1);
	}

	public static String changePackagepathToRelativePath(String packagePath){
		// The replacement "\\\\" in source is two backslashes, which replaceAll reads as one
		// literal backslash. So "com.java.aa" gives com\java\aa on Windows and com/java/aa
		// elsewhere.
		if(File.separator.equals("\\")){
			return packagePath.replaceAll("\\.","\\\\");
		}else{
			return packagePath.replaceAll("\\.","/");
		}
	}
}
