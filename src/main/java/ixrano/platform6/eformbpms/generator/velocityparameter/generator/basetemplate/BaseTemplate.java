/*
 * Fills a Velocity context for code generation from one table description. It supplies the package
 * path, and module and entity names passed through changeBeginLetterToUpper. It adds the JDBC and
 * Java type-mapping tables and each field's column name. It marks the primary-key column and sets
 * a constant isBpm flag.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.basetemplate;

import ixrano.platform6.eformbpms.generator.GeneratorServerUtils;
import ixrano.platform6.eformbpms.generator.entity.GeneratorField;
import ixrano.platform6.eformbpms.generator.entity.GeneratorTable;
import ixrano.platform6.eformbpms.generator.velocityparameter.DbTempParaBase;

import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;

public class BaseTemplate extends DbTempParaBase {

    @Override
    public void velocityParameters(String path, String entityName, String moduleName, GeneratorTable db, VelocityContext context) {

        // replaceAll takes a regex, so the dot is escaped: "com.demo.order" becomes
        // "com/demo/order", while "path" below keeps the dotted form.
        context.put("pathMapping",path.replaceAll("\\.", "/"));
        context.put("moduleNameUpper",  GeneratorServerUtils.changeBeginLetterToUpper(moduleName));

        context.put("viewName", GeneratorServerUtils.changeBeginLetterToUpper(entityName));
        // 数据库字段类型转java类型
        Map<String, String> jdbcJavaTypeMap = new HashMap<>();
        jdbcJavaTypeMap = GeneratorServerUtils.getJdbcJavaMap();
        context.put("jdbcJavaTypeMap", jdbcJavaTypeMap);
        // 数据库字段类型转JDBC类型
        Map<String, String> sqlJdbcTypeMap = new HashMap<>();
        sqlJdbcTypeMap = GeneratorServerUtils.getSQLToJdbcMap();
        context.put("sqlJdbcTypeMap", sqlJdbcTypeMap);
        Map<String, String> fieldsNameUnderline = new HashMap<>();
        Map<String, String> fieldsNameUpperInitial = new HashMap<>();
        // The name maps use the same keys as db.getFields(), so the template can look up a field's
        // column name by its field key.
        for (Map.Entry<String, GeneratorField> entry : db.getFields().entrySet()) {
            String fieldNameUnderline = entry.getValue().getDbCol().getColName();
            String fieldNameUpperInitial = GeneratorServerUtils
                    .changeBeginLetterToUpper(fieldNameUnderline);
            fieldsNameUnderline.put(entry.getKey(), fieldNameUnderline);
            fieldsNameUpperInitial.put(entry.getKey(), fieldNameUpperInitial);
            // Only an exact "Y" marks a key. Each match overwrites pk, so with several key columns
            // the last in iteration order wins, and with none, pk is never set.
            if ("Y".equals(entry.getValue().getDbCol().getColIsPk())) {
                context.put("pk", fieldNameUnderline);
            }
        }
        context.put("tableName", db.getTable().getTableName());
        context.put("entityName", GeneratorServerUtils.changeBeginLetterToUpper(entityName));
        context.put("tableComments", db.getTable().getTableComments());
        // fieldMap is the table's own field map, giving templates the full field objects alongside
        // the names.
        context.put("fieldMap", db.getFields());
        context.put("fieldsName", fieldsNameUnderline);

        context.put("path", path);
        context.put("moduleName", moduleName);
        // isBpm is always "Y" here, whatever the table.
        context.put("isBpm","Y");
    }
}
