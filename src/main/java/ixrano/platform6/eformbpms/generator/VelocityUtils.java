/*
 * Renders form pages and form components from Velocity templates, and creates the helper objects
 * that fill the templates' contexts. getDomDefine renders one component's markup and script to
 * strings, createLayoutJsp renders a whole form's pages into an in-memory list, and createJSP and
 * the merge methods write rendered pages to disk. Helpers are found by building a class name from
 * a style and a hyphenated type with buildStandClassName and loading that class; the serialized
 * Class object is kept in redis under an expiry of 900 so later lookups can skip Class.forName.
 * Each create* call returns a new instance, and only the Class is reused. Template lookups go
 * through one lazily built engine, except in getTemplateContent and createJSP, which configure and
 * initialise the static Velocity singleton on each call.
 */
package ixrano.platform6.eformbpms.generator;

import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eform.cache.RedisClient;
import ixrano.platform6.eformbpms.annotation.GrantEformCom;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaGenExtraBase;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormComTempParaBase;
import ixrano.platform6.eformbpms.generator.velocityparameter.LayoutTempParaBase;
import ixrano.platform6.eformbpms.generator.velocityparameter.ViewComTempParaBase;
import ixrano.platform6.eformbpms.view.converter.Converter;
import ixrano.platform6.eformbpms.view.converter.ConverterExtra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.app.VelocityEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@GrantEformCom
public class VelocityUtils {

    private static Logger log = LoggerFactory.getLogger(VelocityUtils.class);
    /**
     * Resolved by bean name once, when the class is initialised. Every create* method reads and
     * writes its Class cache entries through it.
     */
    private static RedisClient redis = (RedisClient) SpringFactory.getBean("redisClientImpl");
    /**
     * Used only to read the PLATFORM_V6_BPMSTYLE profile, which picks the template directory for
     * workflow forms.
     */
    private static SysProfileAPI sysProfileAPI = (SysProfileAPI) SpringFactory.getBean
        ("sysProfileAPI");
    /**
     * Created on the first instanceVelocity call and shared by every later call.
     * getTemplateContent and createJSP do not use it.
     */
    private static VelocityEngine velocityEngine;

    /**
     * Builds the engine only while the field is null, so configuration happens once. Later calls
     * get the same engine and its template cache.
     */
    private static VelocityEngine instanceVelocity() {
        if (velocityEngine == null) {
            VelocityEngine ve = new VelocityEngine();
            // Templates are resolved through the class loader, so every template name below is a
            // classpath-relative path, not a file-system path.
            ve.setProperty(VelocityEngine.RESOURCE_LOADER, "class");
            ve.setProperty("class." + VelocityEngine.RESOURCE_LOADER + ".class", "org.apache.velocity.runtime.resource" +
                    ".loader.ClasspathResourceLoader");
            // 不自动 reload velocity.vm 模板
            ve.setProperty(VelocityEngine.VM_LIBRARY_AUTORELOAD, false);
            // init applies the properties set above, so they must be set before it runs.
            ve.init();
            // Assigned only after init succeeds, so a failing init leaves the field null and the
            // next call tries again.
            velocityEngine = ve;
        }
        return velocityEngine;
    }

    /**
     * @param colData 每一列的属性
     * @param langcode 语言
     * @param style 风格
     * @param eformFormInfoId 当前表单ID
     */
    @GrantMethod
    public static Map<String, String> getDomDefine(Map<String, Object> colData, String langcode,
        String style, String eformFormInfoId, boolean ispreview) {

        // In the result map, "dom" holds the merged component markup and "script" the merged
        // script. "script" is "" when the script template cannot be found or merged. Example:
        // style "bootstrap" and domType "text" load template/bootstrap/domtemp/text.vm and
        // text-js.vm.
        Map<String, String> result = new HashMap<>();
        VelocityEngine ve = instanceVelocity();
        String domType = (String) colData.get(EformConstant.ColProp.domType.getKey());
        String templateName = domType + ".vm";
        String templateScriptName = domType + "-js" + ".vm";
        // This lookup sits outside any try, so a missing markup template throws to the caller
        // instead of yielding an empty result.
        Template temp = ve.getTemplate("ixrano/platform6/eformbpms/generator/template/" + style + "/" + "domtemp" + "/"
                + templateName, "UTF-8");
        VelocityContext context = new VelocityContext();
        // Any failure while filling the context is logged and swallowed. The template is still
        // merged with whatever variables were set before the failure.
        try {
            DomTempParaBase paraClass = createDomInstance(style, domType);
            paraClass.setVelocityParameters(colData, langcode, eformFormInfoId, ispreview, context);
            // Extra parameters are applied only when the map from ExtraFlag.getExtraPara() has
            // entries. They go into the same context after the component's own values, so they can
            // replace them.
            Map<String, Object> controllerMethod = ExtraFlag.getExtraPara();
            if (controllerMethod != null && controllerMethod.size() > 0) {
                setExtraPara(domType, context, controllerMethod);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            log.error(e.getMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
            log.error(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log.error(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage());
        }

        StringWriter writer = new StringWriter();
        StringWriter writer2 = new StringWriter();

        // The markup is stored before the script template is looked up, so a missing script
        // template still leaves "dom" filled. If the markup merge itself throws, "dom" is absent
        // and "script" is "".
        try {
            temp.merge(context, writer);
            result.put("dom", writer.toString());
            Template tempScript = ve.getTemplate("ixrano/platform6/eformbpms/generator/template/" + style + "/" + "domtemp" + "/"
                    + templateScriptName, "UTF-8");
            tempScript.merge(context, writer2);
            result.put("script", writer2.toString());
        } catch (Exception e) {
            result.put("script", "");
            log.warn(domType + "没有js模板.....");
        }
        return result;
    }

    private static void setExtraPara(final String domType, final VelocityContext context,
        final Map<String, Object> controllerMethod) throws InstantiationException, IllegalAccessException {
        // Looks up an optional extension class named after domType. A ClassNotFoundException means
        // the type has none and is only logged at debug level, while other failures from creating
        // or running the extension reach the caller.
        if (controllerMethod != null && controllerMethod.size() > 0) {
            try {
                DomTempParaGenExtraBase extraPara = createDomGenExtraInstance(domType);
                extraPara.setVelocityParameters(controllerMethod, context);
            } catch (ClassNotFoundException e) { //表明没有扩展参数
                log.debug(domType + "没有扩展参数类");
            }
        }
    }

    public static String getTemplateContent(Map<String, Object> para, String temppath) {
        // Configures and initialises the static Velocity singleton on every call rather than using
        // the cached engine. The whole para map is exposed to the template as $para, and template
        // exceptions propagate to the caller.
        Velocity.setProperty(Velocity.RESOURCE_LOADER, "class");
        Velocity.setProperty("class." + VelocityEngine.RESOURCE_LOADER + ".class", "org.apache.velocity.runtime.resource" +
                ".loader.ClasspathResourceLoader");
        Velocity.init();
        Template temp = Velocity.getTemplate(temppath, "UTF-8");
        VelocityContext context = new VelocityContext();
        context.put("para", para);
        StringWriter writer = new StringWriter();
        temp.merge(context, writer);
        return writer.toString();
    }

    /**
     * @param layout 表单页面布局
     * @param script 表单页面js
     */
    public static List<Map<String, String>> createLayoutJsp(String tableName, EformFormInfo formInfo, String layout,
        String script, Map<String, String> subTable, String style, String type, String version, String cssPath,
        String appid) {
        // For workflow forms (isBpm "Y"), templates come from the directory in the
        // PLATFORM_V6_BPMSTYLE profile for appid, falling back to the bootstrap/oa template
        // directory. For other forms bpmstyle stays "" and the style directory is used.
        String bpmstyle = "";
        if ("Y".equals(formInfo.getIsBpm())) {
            bpmstyle = sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_BPMSTYLE", appid);
            if (StringUtils.isEmpty(bpmstyle)) {
                bpmstyle = "ixrano/platform6/eformbpms/generator/template/bootstrap/oa";
            }
        }
        String templateName = type + ".vm";
        String fileName = type;
        String templateScriptName = type + "-js" + ".vm";
        // The output folder is form/<formCode>/<version>/<style> under the eformmodule prefix,
        // with slashes turned into the platform separator.
        String path = replaceSeparator(
                "ixrano/eformmodule/form/" + formInfo.getFormCode() + "/" +
                        version + "/" + style);
        String print = "print.vm";
        // Each entry is a map of path, fileName and layout. Entries are added in this order:
        // <type>.jsp, <type>.js, print.jsp, then <type>Add.jsp and <type>Add.js for workflow
        // forms, then detail-layout.jsp and detail-layout.js. A full run therefore yields 5 or 7
        // entries.
        List<Map<String, String>> list = new ArrayList<>();
        VelocityEngine ve = instanceVelocity();
        try {
            // All three templates are loaded before any context is filled, so a missing one ends
            // the method with an empty list.
            Template temp = ve.getTemplate((StringUtils.isEmpty(bpmstyle) ? "ixrano/platform6/eformbpms/generator/template/" + style +
                    "/" : bpmstyle + "/") + templateName, "UTF-8");
            Template temp1 = ve.getTemplate((StringUtils.isEmpty(bpmstyle) ? "ixrano/platform6/eformbpms/generator/template/" + style +
                    "/" : bpmstyle + "/") + templateScriptName, "UTF-8");
            Template temp2 = ve.getTemplate((StringUtils.isEmpty(bpmstyle) ? "ixrano/platform6/eformbpms/generator/template/" + style +
                    "/" : bpmstyle + "/") + print, "UTF-8");

            VelocityContext context = new VelocityContext();
            LayoutTempParaBase paraClass = createLayoutInstance(style, type);
            paraClass.setVelocityParameters(tableName, formInfo, layout, script, subTable, type, version, cssPath,
                    context);

            // The print page gets its own context and a helper built for type "print", so its
            // variables never mix with the main page's.
            VelocityContext contextprint = new VelocityContext();
            LayoutTempParaBase printparaClass = createLayoutInstance(style, "print");
            printparaClass.setVelocityParameters(tableName, formInfo, layout, script, subTable, "print", version,
                    cssPath, contextprint);

            Map<String, String> map1 = new HashMap<>();
            map1.put("path", path);
            map1.put("fileName", fileName + ".jsp");
            StringWriter writer1 = new StringWriter();
            // The main context feeds both the page template and its script template.
            temp.merge(context, writer1);
            map1.put("layout", writer1.toString());
            list.add(map1);

            Map<String, String> map2 = new HashMap<>();
            map2.put("path", path);
            map2.put("fileName", fileName + ".js");
            StringWriter writer2 = new StringWriter();
            temp1.merge(context, writer2);
            map2.put("layout", writer2.toString());
            list.add(map2);

            Map<String, String> map3 = new HashMap<>();
            map3.put("path", path);
            map3.put("fileName", "print.jsp");
            StringWriter writer3 = new StringWriter();
            temp2.merge(contextprint, writer3);
            map3.put("layout", writer3.toString());
            list.add(map3);

            // The add page and its script reuse the main context unchanged, so they see the same
            // variables as <type>.jsp.
            if ("Y".equals(formInfo.getIsBpm())) {
                //如果是流程表单，多生成一个新增的jsp
                Template temp3 = ve.getTemplate((StringUtils.isEmpty(bpmstyle) ? "ixrano/platform6/eformbpms/generator/template/" +
                        style + "/" : bpmstyle + "/") + "bpm-add-layout.vm", "UTF-8");
                Template temp4 = ve.getTemplate((StringUtils.isEmpty(bpmstyle) ? "ixrano/platform6/eformbpms/generator/template/" +
                        style + "/" : bpmstyle + "/") + "bpm-add-layout-js.vm", "UTF-8");
                Map<String, String> map4 = new HashMap<>();
                map4.put("path", path);
                map4.put("fileName", fileName + "Add.jsp");
                StringWriter writer4 = new StringWriter();
                temp3.merge(context, writer4);
                map4.put("layout", writer4.toString());
                list.add(map4);

                Map<String, String> map5 = new HashMap<>();
                map5.put("path", path);
                map5.put("fileName", fileName + "Add.js");
                StringWriter writer5 = new StringWriter();
                temp4.merge(context, writer5);
                map5.put("layout", writer5.toString());
                list.add(map5);

            }
            // Runs the same helper again on the already used main context with type
            // "detail-layout", so any value it puts replaces the one the earlier pages saw. This
            // must stay after the main and add pages are merged, or they would render with detail
            // values.
            paraClass.setVelocityParameters(tableName, formInfo, layout, script, subTable, "detail-layout", version,
                    cssPath, context);
            Template temp5 = ve.getTemplate((StringUtils.isEmpty(bpmstyle) ? "ixrano/platform6/eformbpms/generator/template/" + style +
                    "/" : bpmstyle + "/") + "detail-layout.vm", "UTF-8");
            Template temp6 = ve.getTemplate((StringUtils.isEmpty(bpmstyle) ? "ixrano/platform6/eformbpms/generator/template/" + style +
                    "/" : bpmstyle + "/") + "detail-layout-js.vm", "UTF-8");
            Map<String, String> map6 = new HashMap<>();
            map6.put("path", path);
            map6.put("fileName", "detail-layout.jsp");
            StringWriter writer6 = new StringWriter();
            temp5.merge(context, writer6);
            map6.put("layout", writer6.toString());
            list.add(map6);
            Map<String, String> map7 = new HashMap<>();
            map7.put("path", path);
            map7.put("fileName", "detail-layout.js");
            StringWriter writer7 = new StringWriter();
            temp6.merge(context, writer7);
            map7.put("layout", writer7.toString());
            list.add(map7);
        } catch (ClassNotFoundException e) {
            log.error(e.getMessage(), e);
        } catch (InstantiationException e) {
            log.error(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            log.error(e.getMessage(), e);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return list;
    }

    /**
     * @param layout 表单页面布局
     * @param script 表单页面js
     */
    @GrantMethod
    public static void createJSP(String tableName, EformFormInfo formInfo, String layout, String script,
        Map<String, String> subTable, String style, String type, String version, String cssPath, String fileName,
        String path, String appid) {

        // Same template directory rule as createLayoutJsp: the workflow profile directory or its
        // bootstrap/oa fallback for isBpm "Y", the style directory otherwise.
        String bpmstyle = "";
        if ("Y".equals(formInfo.getIsBpm())) {
            bpmstyle = sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_BPMSTYLE", appid);
            if (StringUtils.isEmpty(bpmstyle)) {
                bpmstyle = "ixrano/platform6/eformbpms/generator/template/bootstrap/oa";
            }
        }
        String templateName = type + ".vm";
        String templateScriptName = type + "-js" + ".vm";
        String print = "print.vm";
        // Like getTemplateContent, this reconfigures and reinitialises the static Velocity
        // singleton on each call instead of using the cached engine.
        Velocity.setProperty(Velocity.RESOURCE_LOADER, "class");
        Velocity.setProperty("class." + VelocityEngine.RESOURCE_LOADER + ".class", "org.apache.velocity.runtime" +
                ".resource.loader.ClasspathResourceLoader");
        Velocity.init();
        try {
            Template temp = Velocity.getTemplate((StringUtils.isEmpty(bpmstyle) ? "ixrano/platform6/eformbpms/generator/template/" +
                    style + "/" : bpmstyle + "/") + templateName, "UTF-8");
            Template temp1 = Velocity.getTemplate((StringUtils.isEmpty(bpmstyle) ? "ixrano/platform6/eformbpms/generator/template/" +
                    style + "/" : bpmstyle + "/") + templateScriptName, "UTF-8");
            Template temp2 = Velocity.getTemplate((StringUtils.isEmpty(bpmstyle) ? "ixrano/platform6/eformbpms/generator/template/" +
                    style + "/" : bpmstyle + "/") + print, "UTF-8");
            VelocityContext context = new VelocityContext();
            LayoutTempParaBase paraClass = createLayoutInstance(style, type);
            paraClass.setVelocityParameters(tableName, formInfo, layout, script, subTable, type, version, cssPath,
                    context);

            VelocityContext contextprint = new VelocityContext();
            LayoutTempParaBase printparaClass = createLayoutInstance(style, "print");
            printparaClass.setVelocityParameters(tableName, formInfo, layout, script, subTable, "print", version,
                    cssPath, contextprint);
            // Unlike createLayoutJsp, this adds extension parameters keyed by type to the main
            // context. setExtraPara itself skips a null or empty map.
            Map<String, Object> controllerMethod = ExtraFlag.getExtraPara();
            setExtraPara(type, context, controllerMethod);

            // Files written under path are <fileName>.jsp, <fileName>.js and <fileName>Print.jsp,
            // plus <fileName>Add.jsp and <fileName>Add.js for workflow forms. No detail-layout
            // files are produced here.
            merge(temp, context, path, fileName + ".jsp");
            merge(temp1, context, path, fileName + ".js");
            merge(temp2, contextprint, path, fileName + "Print.jsp");
            if ("Y".equals(formInfo.getIsBpm())) {
                //如果是流程表单，多生成一个新增的jsp
                Template temp3 = Velocity.getTemplate((StringUtils.isEmpty(bpmstyle) ? "ixrano/platform6/eformbpms/generator/template/" +
                        style + "/" : bpmstyle + "/") + "bpm-add-layout.vm", "UTF-8");
                Template temp4 = Velocity.getTemplate((StringUtils.isEmpty(bpmstyle) ? "ixrano/platform6/eformbpms/generator/template/" +
                        style + "/" : bpmstyle + "/") + "bpm-add-layout-js.vm", "UTF-8");
                merge(temp3, context, path, fileName + "Add.jsp");
                merge(temp4, context, path, fileName + "Add.js");
            }
        } catch (ClassNotFoundException e) {
            log.error(e.getMessage(), e);
        } catch (InstantiationException e) {
            log.error(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            log.error(e.getMessage(), e);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 按“-”拆分，各段首字母大写后直接拼接，中间不分隔开
     */

    public static String buildStandClassName(String domType) {
        // Null, empty or all-blank input gives "".
        if (domType == null || domType.trim().equals("")) {
            return "";
        } else {
            // Splitting happens only when a hyphen appears after the first character and the text
            // does not end with one. Example: "text-AREA" splits into "text" and "AREA"; each is
            // lower-cased and capitalised, giving "TextArea". "a--b" splits into "a", "" and "b",
            // giving "AB".
            if (domType.indexOf("-") > 0 && !domType.endsWith("-")) {
                String[] domTypeStrs = domType.split("-");
                String returnStr = "";
                for (int i = 0; i < domTypeStrs.length; i++) {
                    returnStr += StringUtils.capitalize(domTypeStrs[i].toLowerCase());
                }
                return changeFirstCharacterCase(returnStr, true);
            } else {
                // Other input is lower-cased and only its first character raised: "SELECT" gives
                // "Select", and "-abc" stays "-abc".
                return changeFirstCharacterCase(domType.toLowerCase(), true);
            }
        }
    }

    public static String changeFirstCharacterCase(String str, boolean capitalize) {
        // Null and empty strings are returned as they are. Otherwise only the first character
        // changes: ("select", true) gives "Select" and ("Select", false) gives "select".
        if (str == null || str.length() == 0) {
            return str;
        } else {
            StringBuffer buf = new StringBuffer(str.length());
            if (capitalize) {
                buf.append(Character.toUpperCase(str.charAt(0)));
            } else {
                buf.append(Character.toLowerCase(str.charAt(0)));
            }
            buf.append(str.substring(1));
            return buf.toString();
        }
    }

    /**
     * Writes the merged template to path/fileName as UTF-8, creating missing directories and
     * replacing any existing file. Errors are logged, not thrown.
     */
    public static void merge(Template template, VelocityContext ctx, String path, String fileName) {
        PrintWriter writer = null;
        path = replaceSeparator(path);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            writer = new PrintWriter(
                    new OutputStreamWriter(new FileOutputStream(path + File.separator + fileName), "UTF-8"));
            template.merge(ctx, writer);
            writer.flush();
        } catch (FileNotFoundException e) {
            log.error(e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage(), e);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            // The writer is closed even when the merge fails, so the file handle is released.
            if (writer != null) {
                writer.close();
            }
        }
    }

    public static void merge(StringWriter stringWriter, String path, String fileName) {
        String str = stringWriter.toString();
        // Removes @methodstart(...) and @methodend markers before writing. Example:
        // "a@methodstart(save)b@methodend" becomes "ab". The lazy match ends at the first ")", so
        // "@methodstart(f(x))" leaves a trailing ")".
        str = str.replaceAll("@methodstart\\((.*?)\\)", "").replaceAll("@methodend", "");
        PrintWriter writer = null;
        path = replaceSeparator(path);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            writer = new PrintWriter(
                    new OutputStreamWriter(new FileOutputStream(path + File.separator + fileName), "UTF-8"));
            writer.write(str);
            writer.flush();
        } catch (FileNotFoundException e) {
            log.error(e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage(), e);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public static String getRootPath() {
        // Derives the web application's root directory from this class loader's classpath root. It
        // needs a current servlet request in RequestContextHolder, which supplies the context
        // path.
        String classPath = VelocityUtils.class.getClassLoader().getResource("/").getPath();
        try {
            // Decodes URL escapes such as %20 so directories with spaces or non-ASCII names match
            // the real file system.
            classPath = URLDecoder.decode(classPath, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        // When running from a build output folder, the last 15 characters ("target/classes/" with
        // its trailing slash) are cut off and target<contextPath>/WEB-INF/classes is appended.
        // Example: "/proj/target/classes/" with context path "/app" becomes
        // "/proj/target/app/WEB-INF/classes".
        if (classPath.contains("/target/classes")) {
            classPath = classPath.substring(0, classPath.length() - 15);
            classPath = classPath + "target" + request.getContextPath() + "/WEB-INF/classes";
        }

        String rootPath = "";
        // The root is everything before /WEB-INF/classes. With backslash separators, the leading
        // "/" before the drive is dropped and slashes are turned into backslashes:
        // "/C:/proj/target/app/WEB-INF/classes" becomes "C:\proj\target\app".
        if ("\\".equals(File.separator)) {
            rootPath = classPath.substring(1, classPath.indexOf("/WEB-INF/classes"));
            rootPath = rootPath.replace("/", "\\");
        }
        // On "/" systems the prefix is kept from the first character:
        // "/proj/target/app/WEB-INF/classes" becomes "/proj/target/app".
        if ("/".equals(File.separator)) {
            rootPath = classPath.substring(0, classPath.indexOf("/WEB-INF/classes"));
            rootPath = rootPath.replace("\\", "/");
        }
        return rootPath;
    }

    /**
     * Converts every slash in the path to the platform separator. Example: "a/b\c" becomes "a\b\c"
     * with backslash separators and "a/b/c" elsewhere.
     */
    private static String replaceSeparator(String path) {
        if ("\\".equals(File.separator)) {
            path = path.replace("/", "\\");
        }
        if ("/".equals(File.separator)) {
            path = path.replace("\\", "/");
        }
        return path;
    }

    /**
     * Java-serialises the object to bytes; any failure, such as an object that is not
     * Serializable, returns null. The create* methods store Class objects with it.
     */
    public static byte[] serialize(Object object) {
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        try {

            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            byte[] bytes = baos.toByteArray();
            return bytes;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Reverse of serialize: null input or bytes that cannot be read back give null, because every
     * exception is caught.
     */
    public static Object unserialize(byte[] bytes) {
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Turns cached bytes back into a Class only if it is baseType or a subtype of it. Null bytes,
     * bytes that do not deserialise, or any other class give null, which makes the callers load
     * the class by name.
     */
    private static Class<?> readCachedClass(byte[] bytes, final Class<?> baseType) {
        if (bytes == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Every class named in the stream is checked as it is resolved, so a stream
                    // naming a class outside baseType is rejected before any object of it is
                    // built.
                    Class<?> cl = super.resolveClass(desc);
                    if (!baseType.isAssignableFrom(cl)) {
                        throw new InvalidClassException(desc.getName(), "不是【" + baseType.getName() + "】的类型");
                    }
                    return cl;
                }
            };
            Object obj = ois.readObject();
            if (obj instanceof Class && baseType.isAssignableFrom((Class<?>) obj)) {
                return (Class<?>) obj;
            }
        } catch (Exception e) {

        }
        return null;
    }

    static DomTempParaBase createDomInstance(String style, String domType)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Example: style "bootstrap" and domType "text-area" load
        // velocityparameter.bootstrap.domtemp.TextArea, cached under the key
        // "eform:bootstrap:text-area".
        String className = "ixrano.platform6.eformbpms.generator.velocityparameter." + style + "." + "domtemp"
                + "." + buildStandClassName(domType);
        String redisKey = "eform:" + style + ":" + domType;
        byte[] objectByKey = redis.getObjectByKey(redisKey.getBytes());
        Class<?> cachedClass = readCachedClass(objectByKey, DomTempParaBase.class);
        if (cachedClass == null) {
            // On a cache miss the class is loaded by name and must extend DomTempParaBase. Its
            // serialized Class is then stored with expiry 15 * 60 = 900, so later calls skip the
            // lookup.
            cachedClass = Class.forName(className);
            if (!DomTempParaBase.class.isAssignableFrom(cachedClass)) {
                throw new RuntimeException("【" + className + "】没有继承【DomTempParaBase】");
            }
            redis.putObjectWithExpire(redisKey, VelocityUtils.serialize(cachedClass), 15 * 60L);
        }
        // A new instance is made on every call, so no helper state is shared between renders. The
        // class needs an accessible no-argument constructor.
        return (DomTempParaBase) cachedClass.newInstance();
    }

    static LayoutTempParaBase createLayoutInstance(String style, String type)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Layout helpers live directly under the style package: style "bootstrap" and type "print"
        // give velocityparameter.bootstrap.Print under "eform:bootstrap:print". That key form
        // matches the dom helpers', but an entry holding a non-layout class is rejected by
        // readCachedClass and the class is loaded by name.
        String className = "ixrano.platform6.eformbpms.generator.velocityparameter." + style + "."
                + buildStandClassName(type);
        String redisKey = "eform:" + style + ":" + type;
        byte[] objectByKey = redis.getObjectByKey(redisKey.getBytes());
        Class<?> cachedClass = readCachedClass(objectByKey, LayoutTempParaBase.class);
        if (cachedClass == null) {
            cachedClass = Class.forName(className);
            if (!LayoutTempParaBase.class.isAssignableFrom(cachedClass)) {
                throw new RuntimeException("【" + className + "】没有继承【LayoutTempParaBase】");
            }
            redis.putObjectWithExpire(redisKey, VelocityUtils.serialize(cachedClass), 15 * 60L);
        }
        return (LayoutTempParaBase) cachedClass.newInstance();
    }

    public static ViewComTempParaBase createViewComInstance(String type)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Example: type "date" gives generator.view.component.DateTemplate, cached under
        // "eform:generator:viewcom:date". A cached class is used only if it extends
        // ViewComTempParaBase.
        String className = "ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.component." +
                buildStandClassName(type) + "Template";
        String redisKey = "eform:generator:viewcom:" + type;
        byte[] objectByKey = redis.getObjectByKey(redisKey.getBytes());
        Class<?> cachedClass = readCachedClass(objectByKey, ViewComTempParaBase.class);
        if (cachedClass == null) {
            cachedClass = Class.forName(className);
            if (!ViewComTempParaBase.class.isAssignableFrom(cachedClass)) {
                throw new RuntimeException("【" + className + "】没有继承【ViewComTempParaBase】");
            }
            redis.putObjectWithExpire(redisKey, VelocityUtils.serialize(cachedClass), 15 * 60L);
        }
        return (ViewComTempParaBase) cachedClass.newInstance();
    }

    public static FormComTempParaBase createFormComInstance(String type)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Form components use the same scheme: "date" gives generator.form.component.DateTemplate
        // under "eform:generator:formcom:date".
        String className = "ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.component." +
                buildStandClassName(type) + "Template";
        String redisKey = "eform:generator:formcom:" + type;
        byte[] objectByKey = redis.getObjectByKey(redisKey.getBytes());
        Class<?> cachedClass = readCachedClass(objectByKey, FormComTempParaBase.class);
        if (cachedClass == null) {
            cachedClass = Class.forName(className);
            if (!FormComTempParaBase.class.isAssignableFrom(cachedClass)) {
                throw new RuntimeException("【" + className + "】没有继承【FormComTempParaBase】");
            }
            redis.putObjectWithExpire(redisKey, VelocityUtils.serialize(cachedClass), 15 * 60L);
        }
        return (FormComTempParaBase) cachedClass.newInstance();
    }

    static DomTempParaGenExtraBase createDomGenExtraInstance(String domType)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Example: domType "text" gives generator.form.web.TextExtra. The key has no colon before
        // the type, so it reads "eform:generator:domextratext". A missing class surfaces as
        // ClassNotFoundException, which setExtraPara treats as no extension.
        String className = "ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.web." + buildStandClassName(domType) + "Extra";
        String redisKey = "eform:generator:domextra" + domType;
        byte[] objectByKey = redis.getObjectByKey(redisKey.getBytes());
        Class<?> cachedClass = readCachedClass(objectByKey, DomTempParaGenExtraBase.class);
        if (cachedClass == null) {
            cachedClass = Class.forName(className);
            if (!DomTempParaGenExtraBase.class.isAssignableFrom(cachedClass)) {
                throw new RuntimeException("【" + className + "】没有继承【DomTempParaGenExtraBase】");
            }
            redis.putObjectWithExpire(redisKey, VelocityUtils.serialize(cachedClass), 15 * 60L);
        }
        return (DomTempParaGenExtraBase) cachedClass.newInstance();
    }


    /**
     * 根据组件类型，生成对应的实例
     * @param type 表格或表单或布局
     * @param domType 组件类型
     * @return 组件实例
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public static Converter createViewComConverterInstance(String type, String domType) throws
            ClassNotFoundException, InstantiationException, IllegalAccessException{
        // The class name uses changeFirstCharacterCase, not buildStandClassName, so only the first
        // letter is raised and hyphens are kept. Example: type "form" and domType "input" give
        // view.converter.form.InputConverter under "eform:view:form:input".
        String className = "ixrano.platform6.eformbpms.view.converter." + type + "." + changeFirstCharacterCase
                (domType, true) + "Converter";
        String redisKey = "eform:view:" + type + ":" + domType;
        byte[] objectByKey = redis.getObjectByKey(redisKey.getBytes());
        Class<?> cachedClass = readCachedClass(objectByKey, Converter.class);
        if (cachedClass == null) {
            cachedClass = Class.forName(className);
            // The type check creates and discards one instance instead of comparing classes, so on
            // a cache miss the constructor runs twice.
            if (!(cachedClass.newInstance() instanceof Converter)) {
                throw new RuntimeException("【" + className + "】没有实现【Converter】");
            }
            redis.putObjectWithExpire(redisKey, VelocityUtils.serialize(cachedClass), 15 * 60L);
        }
        return (Converter) cachedClass.newInstance();
    }

    /**
     * 根据组件类型，生成对应的转换实例
     * @param domType 组件类型
     * @return 组件转换实例
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public static ConverterExtra createViewComExtraConverterInstance(String domType) throws
            ClassNotFoundException, InstantiationException, IllegalAccessException{
        // Example: domType "select" gives generator.view.web.SelectConverterExtra, cached under
        // "eform:generator:viewcomextra:select". As with createViewComConverterInstance, a cache
        // miss builds one extra instance for the type check.
        String className = "ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.web." + changeFirstCharacterCase
                (domType, true) + "ConverterExtra";
        String redisKey = "eform:generator:viewcomextra:" + domType;
        byte[] objectByKey = redis.getObjectByKey(redisKey.getBytes());
        Class<?> cachedClass = readCachedClass(objectByKey, ConverterExtra.class);
        if (cachedClass == null) {
            cachedClass = Class.forName(className);
            if (!(cachedClass.newInstance() instanceof ConverterExtra)) {
                throw new RuntimeException("【" + className + "】没有实现【ConverterExtra】");
            }
            redis.putObjectWithExpire(redisKey, VelocityUtils.serialize(cachedClass), 15 * 60L);
        }
        return (ConverterExtra) cachedClass.newInstance();
    }

}
