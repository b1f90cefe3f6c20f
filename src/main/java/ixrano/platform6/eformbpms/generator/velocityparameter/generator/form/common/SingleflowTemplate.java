/*
 * Fills a Velocity context for form templates with the same core values as the other form fillers
 * (fields, names, paths, entity names, sub-table presence, org column, primary key, save and parse
 * code), plus a paralist read from the main table's attributes. Parse methods are joined with no
 * separator, and the before/after save code is kept. Everything is read in one pass over the form
 * and the method holders, with DbControlUtil queried by main table id. The five-argument overload
 * leaves the context untouched.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.common;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.eformbpms.generator.GeneratorServerUtils;
import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.entity.GenMethod;
import ixrano.platform6.eformbpms.generator.entity.GeneratorEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorField;
import ixrano.platform6.eformbpms.generator.entity.GeneratorTable;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormTempParaBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.velocity.VelocityContext;

public class SingleflowTemplate extends FormTempParaBase {

    /**
     * Looked up from the Spring container once per instance, when the object is built.
     */
    private DbControlUtil controlUtil = (DbControlUtil) SpringFactory.getBean("dbControlUtil");

    public SingleflowTemplate() {
    }

    @Override
    public void velocityParameters(String path, String classname, GeneratorEntity domsave, GeneratorEntity domparse, GenFormEntity form, VelocityContext context) {
        String moduleName = classname;

        //模块名称(表单名称)
        String formName = form.getFormName();

        //实体字段
        Map<String, GeneratorField> mainTbFields = form.getMainDb().getFields();
        // Copies the field map's values into a list, in the map's iteration order, so templates
        // receive a List.
        List<GeneratorField> generatorFields = new ArrayList<>();
        for (GeneratorField field : mainTbFields.values()) {
            generatorFields.add(field);
        }
        context.put("generatorFields", generatorFields);

        //主表
        context.put("path", path);
        // Turns the dotted package into a slash path, e.g. "com.demo.leave" becomes
        // "com/demo/leave"; the dot is escaped because replaceAll takes a regex.
        context.put("pathMapping", path.replaceAll("\\.", "/"));
        context.put("moduleName", StringUtils.capitalize(moduleName));//$moduleName    string
        context.put("moduleNameLower", moduleName);//$moduleNameLower    小写
        context.put("formName", StringUtils.capitalize(formName));//$formName    string
        context.put("EntityName", StringUtils.capitalize(form.getMainDb().getEntityName()));
        context.put("entityName", form.getMainDb().getEntityName());
        context.put("datasourceId", form.getMainDb().getTable().getDataSourceId());
        context.put("maintableId", form.getMainDb().getTable().getId());

        //专用包保存方法
        String domParseServiceMethod = "";
        // Parse methods are concatenated with no separator, so "a()" and "b()" give "a()b()"; a
        // null holder or null list leaves the value empty.
        if (domparse != null && domparse.getService() != null) {
            List<GenMethod> domParseMethodList = domparse.getService();
            if (domParseMethodList != null && domParseMethodList.size() > 0) {
                //获取具体方法
                for (GenMethod method : domParseMethodList) {
                    domParseServiceMethod = domParseServiceMethod + method.getMethod();
                }
            }

        }

        // orgCol is put only when the main table has the column; otherwise the key is absent.
        if (controlUtil.isOrgIdentityColumnExist(form.getMainDb().getTable().getId())) {//业务表ORGIDENTITY
            context.put("orgCol", "ORG_IDENTITY");
        }


        /**
         *  获取保存逻辑中写入的方法
         */
        String beforeFunction = "";
        String afterFunction = "";
        if (domsave != null && domsave.getService() != null) {
            List<GenMethod> domSaveServiceMethodList = domsave.getService();
            // Each method goes into one bucket by its save type and gets a trailing newline; any
            // other or null save type is dropped.
            for (GenMethod m : domSaveServiceMethodList) {
                if (m.getSaveType() != null && m.getSaveType().equals("before")) {

                    beforeFunction = beforeFunction + m.getMethod() + "\n";
                } else if (m.getSaveType() != null && m.getSaveType().equals("after")) {
                    afterFunction = afterFunction + m.getMethod() + "\n";
                }
            }
        }

        context.put("beforeFunction", beforeFunction);
        context.put("afterFunction", afterFunction);


        //表实体名、实体名
        Map<String, String> entityNames = new HashMap<String, String>();
        // The key is the capitalized entity name and the value is the raw one; names that
        // capitalize the same collapse into one entry.
        for (GeneratorTable entity : form.getDbMap().values()) {
            entityNames.put(StringUtils.capitalize(entity.getEntityName()), entity.getEntityName());
        }
        //是否含有从表。有从表则进行saveSub的生成
        Map<String, GenFormComEntity> saveMap = form.getSaveComMap();
        // One datatable component is enough. hasSubtable is only ever put as true, so a form
        // without one leaves the key unset.
        for (Map.Entry<String, GenFormComEntity> map : saveMap.entrySet()) {
            if ("datatable".equals(map.getValue().getComType())) {
                context.put("hasSubtable", true);
                break;
            }
        }
        //单子表流程表单参数信息
        List<Map.Entry<String, Object>> tablesAttr = form.getDbTables();
        // Looks for the attribute entry keyed "main" and skips all others. The loop stops after
        // the first main entry, so a later one is never read, and without one paralist is never
        // put.
        for (Map.Entry<String, Object> tableAttr : tablesAttr) {
            if (!"main".equals(tableAttr.getKey())) {
                continue;
            }

            // The entry's value is cast to a string map, and its "paralist" entry holds the text
            // read below.
            Map<String, String> attrMap = (Map<String, String>) tableAttr.getValue();
            String paraString = attrMap.get("paralist");

            // A null or empty string leaves paralist unset; otherwise JsonHelper reads the text
            // into a List, which is put for the template.
            if (StringUtils.isNotEmpty(paraString)) {
                List<Map<String, Object>> paralist = JsonHelper.getInstance().readValue(paraString, List.class);
                context.put("paralist", paralist);
            }

            break;//只处理主表，故只循环到主表为止。
        }


        String jspWebPath = GeneratorServerUtils.getJspWebPath(path, moduleName);
        context.put("entityNames", entityNames);
        // Appends the raw form name, not the capitalized one used for formName.
        context.put("jspWebPath", jspWebPath + form.getFormName());
        context.put("getDtoResult", domParseServiceMethod);

        // The main table's primary key, as DbControlUtil reports it for the table id.
        context.put("pk", controlUtil.getPk(form.getMainDb().getTable().getId()));

    }

    @Override
    public void velocityParameters(String path, String classname, GeneratorEntity dommethod, GenFormEntity form, VelocityContext context) {

    }

}
