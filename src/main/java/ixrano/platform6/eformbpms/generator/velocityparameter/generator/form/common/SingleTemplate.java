/*
 * Fills a Velocity context with the values the single-table form templates read; MultiTemplate
 * calls it to fill its own context. It gathers the main table's fields, the custom insert and
 * update buttons, save code split into before and after parts, parse method code, names and paths,
 * entity names, sub-table presence, the org column and the primary key. All of this comes from the
 * form, the two method holders and DbControlUtil lookups by main table id. Unlike the flow
 * variant, it keeps the before/after code and ends each parse method with a newline; the
 * five-argument overload leaves the context untouched.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.common;

import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.eform.dto.EformCustomButton;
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

public class SingleTemplate extends FormTempParaBase {

    /**
     * Fetched from Spring when the object is built. MultiTemplate creates a new instance on each
     * call, so each such call repeats the lookup.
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

        //定制按钮
        EformCustomButton insertButton = new EformCustomButton();
        EformCustomButton updateButton = new EformCustomButton();
        // Later matches overwrite earlier ones, so with two "insert" buttons the last one in the
        // list is used.
        for (EformCustomButton button : form.getButton()) {
            if (button.getButtonCode() != null && button.getButtonCode().equals("insert")) {
                insertButton = button;
            }
            if (button.getButtonCode() != null && button.getButtonCode().equals("update")) {
                updateButton = button;
            }
        }

        context.put("insertButton", insertButton);
        context.put("updateButton", updateButton);

        /**
         *  获取保存逻辑中写入的方法
         */
        String beforeFunction = "";
        String afterFunction = "";
        if (domsave != null && domsave.getService() != null) {
            List<GenMethod> domSaveServiceMethodList = domsave.getService();
            // Each method goes into one bucket by its save type and gets a trailing newline; any
            // other or null save type is dropped, e.g. [before A, after B] gives "A\n" and "B\n".
            for (GenMethod m : domSaveServiceMethodList) {
                if (m.getSaveType() != null && m.getSaveType().equals("before")) {
                    beforeFunction = beforeFunction + m.getMethod() + "\n";
                } else if (m.getSaveType() != null && m.getSaveType().equals("after")) {
                    afterFunction = afterFunction + m.getMethod() + "\n";
                }
            }
        }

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
        // Every parse method is followed by a newline, e.g. "a()" and "b()" give "a()\nb()\n"; a
        // null holder or null list leaves the value empty.
        if (domparse != null && domparse.getService() != null) {
            List<GenMethod> domParseMethodList = domparse.getService();
            if (domParseMethodList != null && domParseMethodList.size() > 0) {
                //获取具体方法
                for (GenMethod method : domParseMethodList) {
                    domParseServiceMethod = domParseServiceMethod + method.getMethod() + "\n";
                }
            }

        }

        // orgCol is put only when the main table has the column; otherwise the key is absent.
        if (controlUtil.isOrgIdentityColumnExist(form.getMainDb().getTable().getId())) {//业务表ORGIDENTITY
            context.put("orgCol", "ORG_IDENTITY");
        }

        //表实体名、实体名
        Map<String, String> entityNames = new HashMap<String, String>();
        // The key is the capitalized entity name and the value is the raw one; names that
        // capitalize the same collapse into one entry.
        for (GeneratorTable entity : form.getDbMap().values()) {
            entityNames.put(StringUtils.capitalize(entity.getEntityName()), entity.getEntityName());
        }
        context.put("entityNames", entityNames);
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

        String jspWebPath = GeneratorServerUtils.getJspWebPath(path, moduleName);
        // Appends the raw form name, not the capitalized one used for formName.
        context.put("jspWebPath", jspWebPath + form.getFormName());
        context.put("getDtoResult", domParseServiceMethod);

        // Puts the before/after code exactly as collected above.
        context.put("beforeFunction", beforeFunction);
        context.put("afterFunction", afterFunction);

        // The main table's primary key, as DbControlUtil reports it for the table id.
        context.put("pk", controlUtil.getPk(form.getMainDb().getTable().getId()));
    }

    @Override
    public void velocityParameters(String path, String classname, GeneratorEntity dommethod, GenFormEntity form, VelocityContext context) {

    }

}
