/*
 * Prepares Velocity values for a sub-table component and builds a block of Java source text for
 * the template to insert into generated code. The child table is resolved by name through
 * DbControlUtil, then its id drives the primary-key lookup, the org-column check and the lookup of
 * the form's GeneratorTable. The column list arrives as JSON in the component parameters, and each
 * column's elementType picks a snippet from transColumnCode that turns a stored id list into
 * display names on the dto. Those snippets expect dto, langcode, StringUtils and the user, dept,
 * position, role and group API objects to be in scope wherever transCode lands.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.form.component;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.eformbpms.generator.GeneratorServerUtils;
import ixrano.platform6.eformbpms.generator.entity.GenFormComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenFormEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorTable;
import ixrano.platform6.eformbpms.generator.velocityparameter.FormComTempParaBase;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

public class DatatableTemplate extends FormComTempParaBase {

    /**
     * Fetched from the Spring context by bean name each time an instance is built, so instances
     * can only be created once the factory holds a bean named dbControlUtil.
     */
    DbControlUtil dbControlUtil = (DbControlUtil) SpringFactory.getBean("dbControlUtil");

    /**
     * Reads subTableName, fkColName and colList from the component parameters; the table lookup
     * has to come first because every later query and the dbMap lookup are keyed by the table's
     * id.
     */
    @Override
    public void velocityParameters(String path, String classname, GenFormEntity form, GenFormComEntity com, VelocityContext context) {
        Map<String, Object> paraMap = com.getParaMap();
        StringBuilder transBuilder = new StringBuilder();
        String tableName = (String) paraMap.get("subTableName");
        String fkColName = (String) paraMap.get("fkColName");
        String colList = (String) paraMap.get("colList");
        // colList must be a JSON array of objects with string values, e.g.
        // [{"colName":"OWNER","elementType":"user"}]; the raw List cast lets the parsed HashMap
        // elements be held as Map.
        List<Map<String, String>> rows = (List) JsonHelper.getInstance().readValue(colList, new TypeReference<List<HashMap<String, String>>>() {});
        // The named sub-table must resolve, since table.getId() is dereferenced on the next line.
        DbTable table = dbControlUtil.selectDbTableByTableName(tableName);
        String pk = dbControlUtil.getPk(table.getId());
        // The form's dbMap is keyed by table id, and the sub-table must be registered there
        // because generatorTable.getEntityName() is called below without a null check.
        GeneratorTable generatorTable = (GeneratorTable) form.getDbMap().get(table.getId());
        context.put("generatorTable", generatorTable);
        // orgCol is put only when the ORG_IDENTITY column exists, so the template can branch on
        // whether the key is present.
        if (dbControlUtil.isOrgIdentityColumnExist(table.getId())){
            context.put("orgCol", "ORG_IDENTITY");
        }
        // entityName holds the result of changeBeginLetterToUpper and entityNameLower the
        // unchanged entity name, so templates can use both forms.
        String entityName = GeneratorServerUtils.changeBeginLetterToUpper(generatorTable.getEntityName());
        context.put("entityName", entityName);
        context.put("entityNameLower", generatorTable.getEntityName());

        // Snippets are concatenated in colList order; a column whose elementType is not user,
        // dept, position, role or group adds an empty string.
        for (Map<String, String> col : rows) {
            String type = col.get("elementType");
            String colName = col.get("colName");
            transBuilder.append(transColumnCode(type, colName));
        }
        // These keys are independent of each other; their order does not matter because the
        // template reads the context only when it renders.
        context.put("pk", pk);
        context.put("forminfoid", form.getFormId());
        context.put("transCode", transBuilder.toString());
        context.put("fkColName", fkColName);
        context.put("comId", com.getComId());
        context.put("tableName", tableName);
    }

    /**
     * Returns Java source text, not logic run here: for the five supported types it emits a block
     * that reads dto.get<colName>(), splits the id string, looks up each id through the matching
     * API, joins the names with commas and stores them via dto.set<colName>Name(...). colName is
     * spliced verbatim into identifiers, so it must match the dto's accessor names exactly, case
     * included.
     */
    private String transColumnCode(String type, String colName) {
        StringBuilder builder = new StringBuilder("");
        if ("user".equals(type))
        {
            // For colName "OWNER" this emits "String OWNERIds = dto.getOWNER();"; the runs of
            // spaces after each newline only indent the generated file and do not change what it
            // does.
            builder.append("String " + colName + "Ids = dto.get" + colName + "();\n" +
                                                "                                          ");
            builder.append("String " + colName + "Names = \"\";\n" +
                                                            "                                                          ");
            builder.append("if(StringUtils.isNotBlank(" +   colName +   "Ids)) {\n" +
                                                            "                                             ");
            // User ids are split on semicolons; dept ids also use semicolons, while position, role
            // and group ids are split on commas.
            builder.append("    String[] idArray = " + colName + "Ids.split(\";\");\n" +
                                                            "                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {\n" +
                                                            "                                           ");
            // Every looked-up name gets a trailing comma, which the next step strips.
            builder.append("        " + colName + "Names += sysUserAPI.getSysUserNameById(idArray[i]) + \",\";\n ");
            builder.append("    }\n" +
                                                            "                                                                                    ");
            // Trace: ids "u1;u2" resolving to "Ann" and "Bob" give "Ann,Bob,"; its length 8
            // exceeds 1, so substring(0, 7) yields "Ann,Bob". A lone "," of length 1 is reset to
            // "".
            builder.append("    if(" + colName + "Names.length() > 1){\n" +
                                                            "                                                   ");
            builder.append("       " + colName + "Names = " + colName + "Names.substring(0," + colName + "Names.length()-1);\n     ");
            builder.append("    } else {\n" +
                                                            "                                                                             ");
            builder.append("       " + colName + "Names = \"\";\n" +
                    "                                                          ");
            builder.append("    }\n" +
                    "                                                                                    ");
            // The setter name appends "Name" to colName, so the dto needs both get<colName> and
            // set<colName>Name.
            builder.append("    dto.set" + colName + "Name(" + colName + "Names);\n" +
                    "                                            ");
            builder.append("}\n" +
                    "                                                                                        ");
        } else if ("dept".equals(type)) {
            // Same shape as the user block, but names come from sysDeptAPI and need langcode in
            // the generated method's scope.
            builder.append("String " + colName + "Ids = dto.get" + colName + "();\n" +
                                                "                                          ");
            builder.append("String " + colName + "Names = \"\";\n" +
                                                            "                                                          ");
            builder.append("if(StringUtils.isNotBlank(" +   colName +   "Ids)) {\n" +
                                                            "                                             ");
            builder.append("    String[] idArray = " + colName + "Ids.split(\";\");\n" +
                                                            "                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {\n" +
                                                            "                                           ");
            // The dept lookup takes the language code as its second argument, so names come back
            // in that language.
            builder.append("        " + colName + "Names += sysDeptAPI.getSysDeptNameBySysDeptId(idArray[i], langcode) + \",\";\n ");
            builder.append("    }\n" +
                                                            "                                                                                    ");
            builder.append("    if(" + colName + "Names.length() > 1){\n" +
                                                            "                                                   ");
            builder.append("       " + colName + "Names = " + colName + "Names.substring(0," + colName + "Names.length()-1);\n     ");
            builder.append("    } else {\n" +
                                                            "                                                                             ");
            builder.append("       " + colName + "Names = \"\";\n" +
                    "                                                          ");
            builder.append("    }\n" +
                                                            "                                                                                    ");
            builder.append("    dto.set" + colName + "Name(" + colName + "Names);\n" +
                    "                                            ");
            builder.append("}\n" +
                                                            "                                                                                        ");
        } else if ("position".equals(type)) {
            // Position block: ids are split on commas and resolved through sysPositionAPI with
            // langcode.
            builder.append("String " + colName + "Ids = dto.get" + colName + "();\n" +
                                                "                                          ");
            builder.append("String " + colName + "Names = \"\";\n" +
                                                            "                                                          ");
            builder.append("if(StringUtils.isNotBlank(" +   colName + "Ids)) {\n" +
                                                            "                                             ");
            builder.append("    String[] idArray = " + colName + "Ids.split(\",\");\n" +
                                                            "                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {\n" +
                                                            "                                           ");
            // Each position name is appended with a trailing comma, trimmed the same way as in the
            // user block.
            builder.append("        " + colName + "Names += sysPositionAPI.getSysPositionNameBySysPositionId(idArray[i], langcode) + \",\";\n ");
            builder.append("    }\n" +
                                                            "                                                                                    ");
            builder.append("    if(" + colName + "Names.length() > 1){\n" +
                                                            "                                                   ");
            builder.append("       " + colName + "Names = " + colName + "Names.substring(0," + colName + "Names.length()-1);\n     ");
            builder.append("    } else {\n" +
                                                            "                                                                             ");
            builder.append("       " + colName + "Names = \"\";\n" +
                                                            "                                                          ");
            builder.append("    }\n" +
                                                            "                                                                                    ");
            builder.append("    dto.set" + colName + "Name(" + colName + "Names);\n" +
                                                            "                                            ");
            builder.append("}                                                                                        ");
        }
        else if ("role".equals(type)) {
            // Role block: comma-separated ids resolved through sysRoleAPI.getSysRoleNameById,
            // which takes no language code.
            builder.append("String " + colName + "Ids = dto.get" + colName + "();\n" +
                                                "                                          ");
            builder.append("String " + colName + "Names = \"\";\n" +
                                                            "                                                          ");
            builder.append("if(StringUtils.isNotBlank(" +   colName +   "Ids)) {\n" +
                                                            "                                             ");
            builder.append("    String[] idArray = " + colName + "Ids.split(\",\");\n" +
                                                            "                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {\n" +
                                                            "                                           ");
            builder.append("        " + colName + "Names += sysRoleAPI.getSysRoleNameById(idArray[i]) + \",\";\n ");
            builder.append("    }\n" +
                                                            "                                                                                    ");
            builder.append("    if(" + colName + "Names.length() > 1){\n" +
                                                            "                                                   ");
            builder.append("       " + colName + "Names = " + colName + "Names.substring(0," + colName + "Names.length()-1);\n     ");
            builder.append("    } else {\n" +
                                                            "                                                                             ");
            builder.append("       " + colName + "Names = \"\";\n" +
                                                            "                                                          ");
            builder.append("    }\n" +
                                                            "                                                                                    ");
            builder.append("    dto.set" + colName + "Name(" + colName + "Names);\n" +
                                                            "                                            ");
            builder.append("}                                                                                        ");
        }
        else if ("group".equals(type)) {
            // Group block: comma-separated ids resolved through sysGroupAPI with langcode.
            builder.append("String " + colName + "Ids = dto.get" + colName + "();\n" +
                                                "                                          ");
            builder.append("String " + colName + "Names = \"\";\n" +
                                                            "                                                          ");
            builder.append("if(StringUtils.isNotBlank(" +   colName +   "Ids)) {\n" +
                                                            "                                             ");
            builder.append("    String[] idArray = " + colName + "Ids.split(\",\");\n" +
                                                            "                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {\n" +
                                                            "                                           ");
            builder.append("        " + colName + "Names += sysGroupAPI.getSysGroupNameBySysGroupId(idArray[i], langcode) + \",\";\n ");
            builder.append("    }\n" +
                                                            "                                                                                    ");
            builder.append("    if(" + colName + "Names.length() > 1){\n" +
                                                            "                                                   ");
            builder.append("       " + colName + "Names = " + colName + "Names.substring(0," + colName + "Names.length()-1);\n     ");
            builder.append("    } else {\n" +
                                                            "                                                                             ");
            builder.append("       " + colName + "Names = \"\";\n" +
                                                            "                                                          ");
            builder.append("    }\n" +
                                                            "                                                                                    ");
            builder.append("    dto.set" + colName + "Name(" + colName + "Names);\n" +
                                                            "                                            ");
            builder.append("}                                                                                        ");
        }
        // A null or unrecognised type fails every equals check and returns "".
        return builder.toString();
    }

}
