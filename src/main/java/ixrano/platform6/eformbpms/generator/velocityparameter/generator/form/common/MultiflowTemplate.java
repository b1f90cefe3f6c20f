/*
 * Fills a Velocity context with the values that form templates read, all taken from the form, the
 * save and parse method holders, and DbControlUtil lookups by main table id. These values are the
 * main table's fields, package path and module names, the entity names of every table in the form,
 * sub-table presence, the org column and the primary key. The steps follow SingleTemplate's, with
 * two differences: parse methods are joined with no separator, and the before/after save code
 * reaches the template as empty strings. The five-argument overload leaves the context untouched.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.common;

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

public class MultiflowTemplate extends FormTempParaBase {

    /**
     * Looked up from the Spring container once per instance, when the object is built; both
     * main-table lookups below go through it.
     */
    private DbControlUtil controlUtil = (DbControlUtil) SpringFactory.getBean("dbControlUtil");

    @Override
    public void velocityParameters(String path, String classname, GeneratorEntity domsave, GeneratorEntity domparse, GenFormEntity form, VelocityContext context) {
        String moduleName = classname;

        //模块名称(表单名称)
        String formName = form.getFormName();

        //实体字段
        Map<String, GeneratorField> mainTbFields = form.getMainDb().getFields();
        // Copies the field map's values into a list, in the map's iteration order, so templates
        // receive a List rather than a Map.
        List<GeneratorField> generatorFields = new ArrayList<>();
        for (GeneratorField field : mainTbFields.values()) {
            generatorFields.add(field);
        }
        context.put("generatorFields", generatorFields);

        //主表
        context.put("path", path);
        // Turns the dotted package into a slash path, e.g. "com.demo.leave" becomes
        // "com/demo/leave"; the dot is escaped because replaceAll takes a regex, where a bare dot
        // matches any character.
        context.put("pathMapping", path.replaceAll("\\.", "/"));
        context.put("moduleName", StringUtils.capitalize(moduleName));//$moduleName    string
        context.put("moduleNameLower", moduleName);//$moduleNameLower    小写
        context.put("formName", StringUtils.capitalize(formName));//$formName string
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

        // orgCol is put only when the main table has the column; otherwise the key is absent from
        // the context.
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
            // other or null save type is dropped, e.g. [before A, after B, null C] gives "A\n" and
            // "B\n".
            for (GenMethod m : domSaveServiceMethodList) {
                if (m.getSaveType() != null && m.getSaveType().equals("before")) {

                    beforeFunction = beforeFunction + m.getMethod() + "\n";
                } else if (m.getSaveType() != null && m.getSaveType().equals("after")) {
                    afterFunction = afterFunction + m.getMethod() + "\n";
                }
            }
        }

        // The empty strings put further down replace these values, so the template sees no
        // before/after code.
        context.put("beforeFunction", beforeFunction);
        context.put("afterFunction", afterFunction);

        //表实体名、实体名
        Map<String, String> entityNames = new HashMap<String, String>();
        // The key is the capitalized entity name and the value is the raw one, e.g. "LeaveItem"
        // maps to "leaveItem"; names that capitalize the same collapse into one entry.
        for (GeneratorTable entity : form.getDbMap().values()) {
            entityNames.put(StringUtils.capitalize(entity.getEntityName()), entity.getEntityName());
        }
        //是否含有从表。有从表则进行saveSub的生成
        Map<String, GenFormComEntity> saveMap = form.getSaveComMap();
        for (Map.Entry<String, GenFormComEntity> map : saveMap.entrySet()) {
            // One datatable component is enough. hasSubtable is only ever put as true, so a form
            // without one leaves the key unset.
            if ("datatable".equals(map.getValue().getComType())) {
                context.put("hasSubtable", true);
                break;
            }
        }

        String jspWebPath = GeneratorServerUtils.getJspWebPath(path, moduleName);
        context.put("entityNames", entityNames);
        // Appends the raw form name, not the capitalized one used for formName.
        context.put("jspWebPath", jspWebPath + form.getFormName());
        context.put("getDtoResult", domParseServiceMethod);

        //预留：前后台自定义函数暂不传入(现在put空串仅是保证引用不出现空指针)
        context.put("beforeFunction", "");
        context.put("afterFunction", "");

        context.put("pk", controlUtil.getPk(form.getMainDb().getTable().getId()));
    }

    @Override
    public void velocityParameters(String path, String classname, GeneratorEntity dommethod, GenFormEntity form, VelocityContext context) {

    }

}
