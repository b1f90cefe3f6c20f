/*
 * Generates Java source files (controllers, services, DTOs, DAOs, mappers, REST classes) and JSP
 * pages by merging Velocity templates with form, view and table definitions. For forms and views,
 * each component's templates are first merged and parsed into GenMethod lists. Those lists are
 * then fed into the module-level controller and service templates and into the page rendering.
 * Form generation fills two static maps with each form's combined methods and controller URL,
 * which view page generation later reads, so forms should be generated before the views that use
 * them. The overridden entry points catch and log every exception instead of throwing, and
 * ExtraFlag parameters are set and cleared around each page-rendering call.
 */
package ixrano.platform6.eformbpms.generator.service.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.dto.EformViewContent;
import ixrano.platform6.eformbpms.dto.EformViewInfo;
import ixrano.platform6.eformbpms.generator.ExtraFlag;
import ixrano.platform6.eformbpms.generator.GeneratorServerUtils;
import ixrano.platform6.eformbpms.generator.VelocityUtils;
import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.entity.GenMethod;
import ixrano.platform6.eformbpms.generator.entity.GenViewComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenViewEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorTable;
import ixrano.platform6.eformbpms.generator.service.CodeGenerator;
import ixrano.platform6.eformbpms.generator.velocityparameter.DbTempParaBase;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormComTempParaBase;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormTempParaBase;
import ixrano.platform6.eformbpms.generator.velocityparameter.ViewComTempParaBase;
import ixrano.platform6.eformbpms.generator.velocityparameter.ViewTempParaBase;
import ixrano.platform6.eformbpms.service.EformEditorService;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;
import ixrano.platform6.eformbpms.utils.VelocityEngineFactory;
import ixrano.platform6.eformbpms.view.service.ViewEngine;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CodeGeneratorImpl implements CodeGenerator {
    private static Logger log = LoggerFactory.getLogger(CodeGeneratorImpl.class);
    @Autowired
    private EformEditorService bpmsEditorUtils;
    @Autowired
    private BpmsCacheUtils fcUtils;
    @Autowired
    private ViewEngine viewEngine;
    /**
     * Keyed by form id and filled by generateFormCommon. It is static, so entries persist across
     * calls and are shared by every instance, and a form regenerated later replaces its own entry.
     * generateViewWeb passes the whole map to view rendering as "formEntity".
     */
    private static Map<String, GeneratorEntity> formEntity = new HashMap<>();
    /**
     * Form id to controller URL path, e.g. path "com.a.b", module "order", form "apply" gives
     * "com/a/b/OrderApplyController"; read by view rendering as "formbasepath".
     */
    private static Map<String, String> formBaseUrl = new HashMap<>();

    /**
     * One engine instance from the factory serves every template lookup in this class.
     */
    private VelocityEngine ve = VelocityEngineFactory.getInstance();
    /**
     * Builds up to three combined entities, one per component group, keyed "domparse", "domsave"
     * and "dommethod". A key is present only when the form's matching component map is non-null.
     * The caller tests "dommethod" with containsKey, so a null group simply leaves that feature
     * out.
     */
    @Override
    public Map<String, GeneratorEntity> generateFormCom(GenFormEntity form, String path, String moduleName) {
        Map<String, GeneratorEntity> rs = new HashMap<>();
        try {
            //获取所有统计的控件
            Map<String, GenFormComEntity> parseComMap = form.getParseComMap();
            Map<String, GenFormComEntity> saveComMap = form.getSaveComMap();
            Map<String, GenFormComEntity> methodComMap = form.getComMap();
            if(parseComMap != null) {
                GeneratorEntity parseEntity = generateCom(form, parseComMap, path, moduleName, "domparse");
                rs.put("domparse", parseEntity);
            }
            if(saveComMap != null) {
                GeneratorEntity saveEntity = generateCom(form, saveComMap, path, moduleName, "domsave");
                rs.put("domsave", saveEntity);
            }
            if(methodComMap != null) {
                GeneratorEntity methodEntity = generateCom(form, methodComMap, path, moduleName, "dommethod");
                rs.put("dommethod", methodEntity);
            }

        }catch(Exception e) {
            log.error(e.getMessage(), e);
        }
        return rs;
    }

    /**
     * Merges every template of every component in commap into one entity for the given group type
     * ("domparse", "domsave" or "dommethod"). Template paths come from the component type plus the
     * group type, and components whose type has no template map are skipped.
     */
    private GeneratorEntity generateCom(GenFormEntity form, Map<String, GenFormComEntity> commap, String path, String moduleName, String type) throws IllegalAccessException, ClassNotFoundException, InstantiationException, IOException {
        GeneratorEntity entitytotal = new GeneratorEntity();
        for(Map.Entry<String, GenFormComEntity> map : commap.entrySet()) {
            //实体中保存模板解析后的方法，遍历所有控件获取的模板放到同一个模板中
            GenFormComEntity formcom = map.getValue();
            String comType = formcom.getComType();
            //在GeneratorServerUtils中使用模板名获取了每个模板路径
            Map<String, String> domTemplateMap = GeneratorServerUtils.getFormDomTemplateMap(comType, type);
            if(domTemplateMap != null) {
                GeneratorEntity entity = new GeneratorEntity();
                for (Map.Entry<String, String> entry : domTemplateMap.entrySet()) {
                    String templateType = entry.getKey();
                    String tempPath = entry.getValue();
                    // Entries with an empty path are skipped, so a component type may supply only
                    // some of its template kinds.
                    if (StringUtils.isNotEmpty(tempPath)) {
                        VelocityContext context = new VelocityContext();
                        Template template = ve.getTemplate(tempPath);
                        // A new parameter object is created for each template, so each template
                        // gets its own fresh context filled for this component.
                        FormComTempParaBase tempPara = VelocityEngineFactory.createFormGeneratorFactory().createFormComFactory().createTempByComType(comType);
                        tempPara.velocityParameters(path, moduleName, form, map.getValue(), context);
                        //每一个控件生成的模板放到一个StringWriter中，转为Java Method给控件实体赋值后关闭Writer，最后放到总实体中
                        StringWriter writer = new StringWriter();
                        try {
                            template.merge(context, writer);
                            // The component id is passed with the merged text so the parsed
                            // methods are tied to that component.
                            List<GenMethod> methods = GeneratorServerUtils.convertJavaVm(writer.toString(), (map.getValue()).getComId());
                            entity.setMethods(templateType, methods);
                        } catch(Exception e) {

                        } finally {
                            writer.close();
                        }
                        // The per-component entity is added to the total after each non-empty
                        // template, inside the template loop.
                        entitytotal.addEntity(entity);
                    }
                }

            }
        }
        return entitytotal;
    }

    /**
     * For each form, renders the module controller and service, an optional plugin controller and
     * service, and finally the JSP page. It also records the form in the static maps. It depends
     * on generateFormCom having produced the per-component methods first, because those methods
     * are placed into the controller context.
     */
    @Override
    public void generateFormCommon(List<GenFormEntity> forms, String path, String moduleName, String basePath) {
        try{
            //生成控制器、service相关通用代码，生成完毕后触发生成控件控制器的代码
            //对每个控件进行处理获取生成controller,service
            //对每个控件进行处理获取生成html
            Map<String, Map<String, String>> tempMap = GeneratorServerUtils.getFormCommon();
            Map<String, Template> velocityTempMap = new HashMap<>();
            for(Map.Entry<String, Map<String, String>> entry : tempMap.entrySet()) {
                String templateType = entry.getKey();
                Map<String, String> map = entry.getValue();
                for(Map.Entry<String, String> pathMap : map.entrySet()) {
                    String pathType = pathMap.getKey();
                    String temppath = pathMap.getValue();
                    Template template = ve.getTemplate(temppath);
                    velocityTempMap.put(templateType + pathType, template);
                }
            }
            for(GenFormEntity form : forms) {
                String moduleType = form.getModuleType();
                // The form's module type picks its controller and service templates, so a module
                // type with no entry yields a null template here.
                Template templateController = velocityTempMap.get(moduleType + "controller");
                Template templateService = velocityTempMap.get(moduleType + "service");
                Map<String, GeneratorEntity> entityMap = generateFormCom(form, path, moduleName);
                //生成controller
                String fileName = GeneratorServerUtils.changeBeginLetterToUpper(moduleName) + GeneratorServerUtils.changeBeginLetterToUpper(form.getFormName());
                VelocityContext context = new VelocityContext();
                FormTempParaBase tempPara = VelocityEngineFactory.createFormGeneratorFactory().createTemplate(moduleType);
                //将entityMap中的方法通过context保存给controller模板
                tempPara.velocityParameters(path, moduleName, entityMap.get("domsave"), entityMap.get("domparse"), form, context);
                StringWriter writer = new StringWriter();
                templateController.merge(context,writer);
                // The same merged controller text is parsed back into methods to hand to the page
                // renderer and the static map, and is then written to disk from the same writer.
                List<GenMethod> commonMethod = GeneratorServerUtils.convertJavaVm(writer.toString());
                GeneratorEntity common = new GeneratorEntity();
                common.setController(commonMethod);
                String rootPath = GeneratorServerUtils.getJavaBaseFilePath(path, moduleName, basePath);
                VelocityUtils.merge(writer, rootPath + "/controller", fileName + "Controller.java");
                // The service is rendered from the same context as the controller, so both see the
                // same parameters.
                VelocityUtils.merge(templateService, context,rootPath + "/service", fileName + "Service.java");
                //处理控件控制器数据

                //PluginTemplate
                GeneratorEntity plugin = new GeneratorEntity();
                // Without a "dommethod" group, plugin stays an empty entity and no plugin files
                // are written.
                if(entityMap.containsKey("dommethod")) {
                    plugin = entityMap.get("dommethod");
                    Template templatePluginController = velocityTempMap.get("plugincontroller");
                    Template templatePluginService = velocityTempMap.get("pluginservice");
                    VelocityContext context1 = new VelocityContext();
                    FormTempParaBase tempPara1 = VelocityEngineFactory.createFormGeneratorFactory().createTemplate("plugin");
                    tempPara1.velocityParameters(path, moduleName, plugin, form, context1);
                    // A plugin controller file is written only when at least one controller method
                    // exists. The plugin service only needs a non-null list, so an empty list
                    // still produces a file.
                    if (plugin.getController() != null && plugin.getController().size() > 0) {
                        VelocityUtils.merge(templatePluginController, context1, rootPath + "/controller", fileName + "PluginController.java");
                    }
                    if (plugin.getService() != null) {
                        VelocityUtils.merge(templatePluginService, context1, rootPath + "/service", fileName + "PluginService.java");
                    }
                    common.addEntity(plugin);
                }
                // The stored entity holds the main controller methods plus the plugin entity, so
                // view pages can reach both through the form id.
                formEntity.put(form.getFormId(), common);
                formBaseUrl.put(form.getFormId(), path.replaceAll("\\.", "/") + "/" + GeneratorServerUtils.changeBeginLetterToUpper(moduleName) + GeneratorServerUtils.changeBeginLetterToUpper(form.getFormName()) + "Controller");
                // The page gets the plugin controller methods and the main controller methods
                // separately; each is exposed under its own controller base path.
                generateFormWeb(form, plugin.getController(), commonMethod, path, moduleName, basePath);
            }
        }catch(Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Renders the form's JSP from the stored HTML of its current version. It needs the form info
     * and tab form to exist in the cache utilities, and the stored content is decoded as UTF-8.
     */
    public void generateFormWeb(GenFormEntity form, List<GenMethod> pluginController, List<GenMethod> commonController, String path, String moduleName, String basePath) throws Exception{
        //表单html获取
        EformFormInfo forminfo = fcUtils.getFormInfoByFormId(form.getFormId());
        EformTabForm tabForm = fcUtils.getRestEformTabForm(form.getFormId(), forminfo.getCurrentVersion());
        byte[] contentByte = tabForm.getFormContent();
        String content = new String(contentByte,"UTF-8");
        Map<String, Object> mapPlugin = new HashMap<>();
        mapPlugin.put("controller", pluginController);
        mapPlugin.put("basepath", path.replaceAll("\\.", "/") + "/" + GeneratorServerUtils.changeBeginLetterToUpper(moduleName) + GeneratorServerUtils.changeBeginLetterToUpper(form.getFormName()) + "PluginController");
        // The plugin parameters are set only around the two document conversions and cleared
        // before the JSP step, so the plugin base path applies to the converted layout and not to
        // the page wrapper.
        ExtraFlag.setExtraPara(mapPlugin);
        Document doc = bpmsEditorUtils.StringToDocument(content);
        Map<String, String> subTable = bpmsEditorUtils.DocumentToSubdata(doc,
                SessionHelper.getCurrentLanguageCode(), false, forminfo.getFormStyle(), form.getFormId(), false);
        Map<String, String> documentToEasyUI = bpmsEditorUtils.DocumentToLayout(doc,
                SessionHelper.getCurrentLanguageCode(),false, forminfo.getFormStyle(), form.getFormId(), false);
        // Must run before the second setExtraPara so the JSP stage sees only the common controller
        // parameters.
        ExtraFlag.clear();
        String cssPath = tabForm.getTableCss();
        String jsPath = tabForm.getTableJs();
        String type = "add-layout";
        // Forms flagged "Y" as BPM use the "bpm-layout" page type; all others use "add-layout".
        if(forminfo.getIsBpm().equals("Y")){
            type = "bpm-layout";
        }
        forminfo.putAttr("tableJs", jsPath);
        // Unlike generateViewWeb, the JSP root here is joined to basePath before being handed on.
        String rootPath = basePath+File.separator+GeneratorServerUtils.getJspBaseFilePath(path, moduleName);
        Map<String, Object> mapCommon = new HashMap<>();
        mapCommon.put("moduleName", moduleName);
        mapCommon.put("controller", commonController);
        mapCommon.put("webpath", GeneratorServerUtils.getJspWebPath(path, moduleName) + form.getFormName());
        mapCommon.put("basepath", path.replaceAll("\\.", "/") + "/" + GeneratorServerUtils.changeBeginLetterToUpper(moduleName) + GeneratorServerUtils.changeBeginLetterToUpper(form.getFormName()) + "Controller");
        // The second parameter set carries the main controller methods, the form's web path and
        // the main controller base path into JSP creation, and is cleared right after.
        ExtraFlag.setExtraPara(mapCommon);
        // The layout conversion result supplies the "dom" and "script" parts. The table name comes
        // from the form's main table, and the page is tied to the current form version.
        VelocityUtils.createJSP(form.getMainDb().getTable().getTableName(), forminfo, documentToEasyUI.get("dom"),documentToEasyUI.get("script"), subTable, forminfo.getFormStyle(),
                type, forminfo.getCurrentVersion(), cssPath, form.getFormName(), rootPath, RestClientConfig.systemid);
        ExtraFlag.clear();
    }

    /**
     * Merges a controller and a service template for each view component and collects the parsed
     * methods into one entity. A missing template path throws, and the outer catch logs it and
     * returns only the components processed so far.
     */
    @Override
    public GeneratorEntity generateViewCom(GenViewEntity view, String path, String moduleName) {
        //模板中返回实体GeneratorEntity
        GeneratorEntity entitytotal = new GeneratorEntity();
        try {
            Map<String, GenViewComEntity> map = view.getComMap();
            //转换成实体
            for(Map.Entry<String, GenViewComEntity> entry : map.entrySet()) {
                GeneratorEntity entity = new GeneratorEntity();
                GenViewComEntity  com = entry.getValue();
                String comtype = com.getComType();
                String templateControllerName = GeneratorServerUtils.getViewComPath(comtype, "controller");
                String templateServiceName = GeneratorServerUtils.getViewComPath(comtype, "service");
                if(templateControllerName == null) {
                    throw new RuntimeException("获取视图控件controller模板出错，路径未找到");
                }
                if(templateServiceName == null) {
                    throw new RuntimeException("获取视图控件service模板出错，路径未找到");
                }
                Template templateController = ve.getTemplate(templateControllerName);
                Template templateService = ve.getTemplate(templateServiceName);
                VelocityContext context = new VelocityContext();
                // Parameters come from an object chosen by component type; both templates are then
                // merged with the same context.
                ViewComTempParaBase para = VelocityEngineFactory.createViewGeneratorFactory().createViewComFactory().createTempByComType(comtype);
                para.velocityParameters(path, moduleName, view, com, context);
                StringWriter swcontroller = new StringWriter();
                StringWriter swservice = new StringWriter();
                try {
                    //合并结果
                    templateController.merge(context, swcontroller);
                    templateService.merge(context, swservice);
                    // Both outputs are parsed with the component id, so each method list stays
                    // tied to its component.
                    List<GenMethod> controllerMethods = GeneratorServerUtils.convertJavaVm(swcontroller.toString(), com.getComId());
                    List<GenMethod> serviceMethods = GeneratorServerUtils.convertJavaVm(swservice.toString(), com.getComId());
                    entity.setController(controllerMethods);
                    entity.setService(serviceMethods);
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    swcontroller.close();
                    swservice.close();
                }
                entitytotal.addEntity(entity);
            }
        } catch(Exception e) {
            log.error(e.getMessage(), e);
        }
        return entitytotal;
    }

    /**
     * Writes a controller and a service for each view from the shared view templates, then renders
     * the view page. Per-component methods come from generateViewCom.
     */
    @Override
    public void generateView(List<GenViewEntity> views, String path, String moduleName, String basePath) {
        try {
            String templateControllerName = (String) GeneratorServerUtils.getViewCommon().get("controller");
            String templateServiceName = (String) GeneratorServerUtils.getViewCommon().get("service");
            Template templateService = ve.getTemplate(templateServiceName);
            Template templateController = ve.getTemplate(templateControllerName);
            // Any null name aborts the whole run through the outer catch, so no view is generated.
            if(templateControllerName == null || templateServiceName == null) {
                throw new RuntimeException("获取视图基础模板出错，路径未找到");
            }
            for(GenViewEntity view : views) {
                // Same naming rule as forms: capitalised module name plus capitalised view name.
                String fileName = GeneratorServerUtils.changeBeginLetterToUpper(moduleName) + GeneratorServerUtils.changeBeginLetterToUpper(view.getViewName());
                GeneratorEntity generatorEntity = generateViewCom(view, path, moduleName);
                VelocityContext context = new VelocityContext();
                ViewTempParaBase tempPara = VelocityEngineFactory.createViewGeneratorFactory().createBasePara();
                tempPara.velocityParameters(path, moduleName, generatorEntity, view, context);
                String rootPath = GeneratorServerUtils.getJavaBaseFilePath(path, moduleName, basePath);
                VelocityUtils.merge(templateController, context, rootPath+"/controller", fileName + "Controller.java");
                VelocityUtils.merge(templateService, context, rootPath+"/service", fileName + "Service.java");
                // Only the controller methods are passed to the page; service methods reach only
                // the Java templates through the context.
                generateViewWeb(view, generatorEntity.getController(), path, moduleName, basePath);
            }
        } catch(Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Renders a view page from the schema and layout bytes of the view's current version. Form
     * information comes in through the static maps filled by earlier form generation.
     */
    public void generateViewWeb(GenViewEntity view, List<GenMethod> controllers, String path, String moduleName, String basePath) throws Exception{
        EformViewInfo viewinfo = fcUtils.getViewInfoById(view.getViewId());
        String currentVersion =  viewinfo.getCurrentVersion();
        // Schema and layout are copied onto the info object because the view engine receives
        // viewinfo along with the decoded strings.
        EformViewContent viewContent = fcUtils.getViewContent(view.getViewId(), currentVersion);
        viewinfo.setViewSchema(viewContent.getViewSchema());
        viewinfo.setViewLayout(viewContent.getViewLayout());
        String xml = "";
        String layout = "";
        // If either schema or layout is missing, nothing is rendered and no ExtraFlag parameters
        // are set.
        if(viewinfo.getViewSchema() != null&&viewinfo.getViewLayout() != null) {
            xml = new String(viewinfo.getViewSchema(),"utf-8");
            layout = new String(viewinfo.getViewLayout(),"utf-8");
            Map<String, Object> mappara = new HashMap<>();
            mappara.put("moduleName", moduleName);
            mappara.put("basepath", path.replaceAll("\\.", "/")+"/"+GeneratorServerUtils.changeBeginLetterToUpper(moduleName)+GeneratorServerUtils.changeBeginLetterToUpper(view.getViewName())+"Controller");
            mappara.put("controller", controllers);
            // Only forms already handled by generateFormCommon in this process appear here; a form
            // generated later is not visible to this page.
            mappara.put("formEntity", formEntity);
            mappara.put("formbasepath", formBaseUrl);
            ExtraFlag.setExtraPara(mappara);
            // This root path is relative; basePath goes to createFile separately.
            String rootPath = GeneratorServerUtils.getJspBaseFilePath(path, moduleName);
            String webPath = GeneratorServerUtils.getJspWebPath(path, moduleName);
            viewEngine.createFile(viewinfo, xml, layout, rootPath, webPath, view.getViewCode(), basePath);
            ExtraFlag.clear();
        }
    }

    /**
     * Generates the data layer for each table: DTO, service, DAO, mapper XML and REST class. All
     * five templates are resolved before the loop, so a single missing path aborts the run before
     * any file is written.
     */
    @Override
    public void generateCommon(List<GeneratorTable> tables, String path, String moduleName, String basePath) {
        try {
            String templateName = GeneratorServerUtils.getBaseTemplatePath("dto");
            String templateServiceName = GeneratorServerUtils.getBaseTemplatePath("service");
            String templateDaoName = GeneratorServerUtils.getBaseTemplatePath("dao");
            String templateMapperName = GeneratorServerUtils.getBaseTemplatePath("mapper");
            String templateRestName = GeneratorServerUtils.getBaseTemplatePath("rest");
            if(templateName == null || templateServiceName == null || templateDaoName == null || templateMapperName == null || templateRestName == null) {
                throw new RuntimeException("获取公共方法模板出错，路径未找到");
            }
            Template template = ve.getTemplate(templateName);
            Template templateService = ve.getTemplate(templateServiceName);
            Template templateDao = ve.getTemplate(templateDaoName);
            Template templateMapper = ve.getTemplate(templateMapperName);
            Template templateRest = ve.getTemplate(templateRestName);
            for(GeneratorTable table : tables) {
                // One context per table is shared by all five templates, so every generated file
                // for a table uses the same parameters.
                VelocityContext context = new VelocityContext();
                DbTempParaBase dtotemplate = VelocityEngineFactory.createDbGeneratorFactory().createBaseTemplate();
                dtotemplate.velocityParameters(path, table.getEntityName(), moduleName, table, context);
                // Entity name with its first letter capitalised, e.g. "user" gives UserDto.java,
                // UserService.java, UserDao.java, UserMapper.xml and UserRest.java.
                String fileName = GeneratorServerUtils.changeBeginLetterToUpper(table.getEntityName());
                String rootPath = GeneratorServerUtils.getJavaBaseFilePath(path, moduleName, basePath);
                VelocityUtils.merge(template, context, rootPath+"/dto", fileName + "Dto.java");
                VelocityUtils.merge(templateService, context, rootPath+"/service", fileName + "Service.java");
                VelocityUtils.merge(templateDao, context, rootPath+"/dao", fileName + "Dao.java");
                // The mapper XML is written into the dao directory beside the DAO interface, not
                // into a directory of its own.
                VelocityUtils.merge(templateMapper, context, rootPath+"/dao", fileName + "Mapper.xml");
                VelocityUtils.merge(templateRest, context, rootPath+"/rest", fileName + "Rest.java");
            }
        } catch(Exception e) {
            log.error(e.getMessage(), e);
        }
    }

}
