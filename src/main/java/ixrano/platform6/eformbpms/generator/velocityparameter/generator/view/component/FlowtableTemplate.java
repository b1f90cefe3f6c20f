/*
 * Fills a Velocity context with the values a code template needs to generate a table-list view
 * component. The one public method copies path, module and view details into the context, resolves
 * the parent component (and its database info and attributes when the parent's id contains
 * "tree"), then walks the component's child definitions. Column definitions yield two derived
 * values: Java source snippets that turn stored ids into display names, built by transColumnCode,
 * and an ORDER BY fragment built from the columns that carry an orderindex. Paging-bar and toolbar
 * children only set boolean flags. Flags are put only when true, so a template has to test whether
 * a key exists rather than compare it with false.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.component;

import ixrano.platform6.core.dao.DbUtils;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.dbclient.factory.DbTableFactory;
import ixrano.platform6.dbclient.factory.DbTableInterface;
import ixrano.platform6.eformbpms.generator.entity.GenViewComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenViewEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorTable;
import ixrano.platform6.eformbpms.generator.velocityparameter.ViewComTempParaBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;

public class FlowtableTemplate extends ViewComTempParaBase {
    
    /**
     * Works only on the values passed in and the view's component map; nothing is kept on the
     * instance. Getters must not return null for the db, the table, the parent list or
     * COM_CHILDRENS, because each is dereferenced or iterated without a check.
     */
    @Override
    public void velocityParameters(String path, String moduleName, GenViewEntity view, GenViewComEntity com, VelocityContext context) {
        
        context.put("path", path);
        // The regex needs the escaped dot, since a bare "." would match every character;
        // "com.acme.order" becomes "com/acme/order".
        context.put("pathMapping", path.replaceAll("\\.", "/"));
        context.put("moduleName", moduleName);
        // Upper-cases only the first character, so "order" becomes "Order"; an empty moduleName
        // throws StringIndexOutOfBoundsException from substring(0, 1).
        context.put("moduleNameUpper", moduleName.substring(0, 1).toUpperCase() + moduleName.substring(1));
        context.put("viewName", view.getViewName());
        context.put("viewId", view.getViewId());
        context.put("version", view.getViewVersion());
        
        String comId = com.getComId();
        String comType = com.getComType();
        GeneratorTable comDb = com.getDb();
        // 父-子关系
        List<Map<String,String>> parentCom = com.getParentCom();
        com.getSubComIds();
        Map<String, Object> comParaMap = com.getParaMap();
        String dbId = comDb.getDbId();
        String entityName = comDb.getEntityName();
        DbTable dbTable = comDb.getTable();
        comDb.getFields();

        // The helper is fetched from the Spring context by bean name. existOrgIdentity is set only
        // when the table of dbId has the org identity column; otherwise the key stays absent.
        DbControlUtil dbUtils = (DbControlUtil) SpringFactory.getBean("dbControlUtil");
        if (dbUtils.isOrgIdentityColumnExist(dbId)) {
            context.put("existOrgIdentity", true);
        }
        
        // Each map holds parent component id to foreign-key column. Every entry overwrites
        // mainComId and fk, so with several parents the template sees only the last one iterated.
        for (Map<String,String> parent : parentCom) {
            for (Map.Entry<String, String> parentEntry : parent.entrySet()) {
                String mainComId = parentEntry.getKey();
                String fk = parentEntry.getValue();

                //主表组件是树形列表时，将其数据库信息和属性添加到上下文
                if(mainComId.contains("tree")) {
                    // The parent's id must be a key in the view's component map holding a
                    // GenViewComEntity; a missing key gives a NullPointerException here.
                    context.put("maincomdb", ((GenViewComEntity) view.getComMap().get(mainComId)).getDb());
                    context.put("maincomtype", "tree");
                    // The parent's COM_ATTRS are exposed separately as maincomAttrs so they do not
                    // clash with this component's own comAttrs.
                    Map<String, String> comAttrs = (Map<String, String>)((Map<String, Object>)((GenViewComEntity) view.getComMap().get(mainComId)).getParaMap()).get("COM_ATTRS");
                    context.put("maincomAttrs", comAttrs);
                }

                context.put("mainComId", mainComId);
                context.put("fk", fk);
            }
        }
        
        context.put("comId", comId);
        context.put("comType", comType);
        context.put("entityName", entityName);
        context.put("tableName", dbTable.getTableName());

        String comName = (String)comParaMap.get("COM_NAME");
        Map<String, String> comAttrs = (Map<String, String>)comParaMap.get("COM_ATTRS");
        // COM_CHILDRENS holds the child definitions as maps keyed by COM_NAME, COM_ATTRS and
        // COM_CHILDRENS. If it is null, the loop below throws.
        List<Map<String, Object>> subComList = (List<Map<String, Object>>)comParaMap.get("COM_CHILDRENS");

        context.put("comAttrs", comAttrs);

        // Only children named tableColModel, tablePagingbar and tableToolbar are acted on; every
        // other child is ignored.
        for (Map<String, Object> subCom : subComList) {
            if ("tableColModel".equals(subCom.get("COM_NAME"))) {
                List<Map<String, Object>> subComList_tableColModel = (List<Map<String, Object>>)subCom.get("COM_CHILDRENS");
                StringBuilder builder = new StringBuilder();
                // Collects one entry per column that has a non-empty orderindex. These entries
                // become the ORDER BY fragment once sorted.
                ArrayList<Map> array = new ArrayList<Map>();
                for (Map<String, Object> tableColumn : subComList_tableColModel) {
                    // Attributes are read before the COM_NAME check. A column-model child that is
                    // not a tableColumn is skipped without using them.
                    Map<String, String> searchComAttrs = (Map<String, String>)tableColumn.get("COM_ATTRS");
                    if ("tableColumn".equals(tableColumn.get("COM_NAME"))) {
                        String colName = searchComAttrs.get("id");
                        // A missing transform or db_filed_type becomes "" so the string
                        // comparisons later cannot meet null.
                        String transform = searchComAttrs.get("transform") == null ? "" : searchComAttrs.get("transform");
                        String db_filed_type = searchComAttrs.get("db_filed_type") == null ? "" : searchComAttrs.get("db_filed_type");
                        // A missing orderindex becomes "". Such a column does not join the sort
                        // list and can still emit transform code.
                        String orderindex = searchComAttrs.get("orderindex") != null ? searchComAttrs.get("orderindex"):"";
                        if(orderindex!=null && !"".equals(orderindex))
                        {
                            // A raw map keeps orderindex, id, sorttype and coltype together so the
                            // comparator and the CLOB check can read them after sorting.
                            Map map = new HashMap();
                            map.put("orderindex",orderindex);
                            map.put("id",colName);
                            map.put("sorttype",searchComAttrs.get("sorttype"));
                            map.put("coltype",db_filed_type);
                            array.add(map);
                        }
                        // Columns with no transform add no transform code; their orderindex
                        // still joins the sort list above.
                        if(StringUtils.isEmpty(transform)){
                            continue;
                        }
                        // The lookup type name and user-defined class name default to "". Only the
                        // lookup and userdefined branches of transColumnCode use them.
                        String lookupTypeSelect = searchComAttrs.get("LookupTypeName") == null ? "" : searchComAttrs.get("LookupTypeName");
                        String userdefinedclass = searchComAttrs.get("userdefinedclass") == null ? "" : searchComAttrs.get("userdefinedclass");
                        // Snippets are concatenated in column order, so the generated code
                        // resolves names in the same order the columns are defined.
                        builder.append(transColumnCode( transform, colName, lookupTypeSelect, userdefinedclass, db_filed_type));
                    }
                }
                String transformColumnCode = builder.toString();
                // Put on every tableColModel pass, even when no column has a transform, in which
                // case the value is the empty string.
                context.put("transformColumnCode", transformColumnCode);
                if(array.size()>0){
                    //判断是否选择了排序 进行重新排序
                    Object[] sortedArray = array.toArray();
                    // Orders by orderindex parsed as an int, so "2" comes before "10", which a
                    // string sort would reverse. A non-numeric orderindex throws
                    // NumberFormatException. Arrays.sort on objects is stable, so columns with
                    // equal indexes keep their definition order.
                    Arrays.sort(sortedArray, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            Map m1 = (Map)o1;
                            Map m2 = (Map)o2;
                            if(Integer.parseInt(m1.get("orderindex").toString())  > Integer.parseInt(m2.get("orderindex").toString()))
                            {
                                return 1;
                            }else if(Integer.parseInt(m1.get("orderindex").toString())  ==  Integer.parseInt(m2.get("orderindex").toString()))
                            {
                                return 0;
                            }else
                            {
                                return -1;
                            }
                        }
                    });
                    StringBuilder sb = new StringBuilder("");
                    // Each entry adds "column sorttype, ". A null sorttype fails at toString().
                    for(int i=0;i<sortedArray.length;i++)
                    {
                        Map m1 = (Map)sortedArray[i];

                        // A CLOB column cannot be written to the clause as-is. The expression
                        // comes from the DbTableInterface produced for the current database type
                        // by DbUtils.getDbType().
                        if("CLOB".equals(m1.get("coltype")))
                        {
                            DbTableInterface eformDbService =
                                    DbTableFactory.produce(DbUtils.getDbType());

                            sb.append(eformDbService.getCLOBorderby(m1.get("id").toString()));
                        }else
                        {
                            sb.append(m1.get("id").toString());
                        }
                        sb.append(" ").append(m1.get("sorttype").toString()).append(", ");
                    }
                    // Deleting the range from length-2 to length-1 removes only the final comma
                    // and keeps the trailing space. "NAME asc, AGE desc, " becomes "NAME asc, AGE
                    // desc ".
                    context.put("orderbystring", sb.delete(sb.length()-2,sb.length()-1).toString());
                }
            }
            // The flag is set when any tablePagingbar child is present; the child's attributes are
            // not read.
            if ("tablePagingbar".equals(subCom.get("COM_NAME"))) {
                context.put("existTablePagingbar", true);
            }
            //检查是否存在导出按钮
            if ("tableToolbar".equals(subCom.get("COM_NAME"))) {
                // Searches toolbar, then button area, then buttons. hasexport is set when any
                // button has buttontype "7". Further matches only put the same value again.
                List<Map<String, Object>> subComList_tableToolbar = (List<Map<String, Object>>)subCom.get("COM_CHILDRENS");
                for (Map<String, Object> subCom_tableToolbar : subComList_tableToolbar) {
                    if ("tableToolbarButtonArea".equals(subCom_tableToolbar.get("COM_NAME"))) {
                        List<Map<String, Object>> subComList_tableToolbarArea = (List<Map<String, Object>>)subCom_tableToolbar.get("COM_CHILDRENS");
                        for (Map<String, Object> subCom_tableSearchbarArea : subComList_tableToolbarArea) {
                            if ("tableToolbarButton".equals(subCom_tableSearchbarArea.get("COM_NAME"))) {
                               Map<String, String> button = (Map<String, String>)subCom_tableSearchbarArea.get("COM_ATTRS");
                               if("7".equals(button.get("buttontype"))){
                                   context.put("hasexport", true);
                               }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns Java source text, not data. The snippet reads the column's stored ids via
     * dto.get<colName>(), resolves each id to a name, joins the names with commas and stores them
     * via dto.set<colName>Name(...). The surrounding template must declare dto, langcode and the
     * API objects the snippet names. For colName "Owner" with userid and stored value "u1;u2", the
     * generated loop builds "Ann,Bob," and then trims it to "Ann,Bob". A type that matches no
     * branch yields "".
     */
    private String transColumnCode( String type, String colName, String lookup, String userdefinedclass, String db_filed_type) {
        StringBuilder builder = new StringBuilder();
        if ("userid".equals(type)) {
            // The spaces after each "\n" are indentation for the generated file and have no effect
            // on what the generated code does.
            builder.append("String "+colName+"Ids = dto.get"+colName+"();" + "\n                                          ");
            builder.append("String "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("if(StringUtils.isNotBlank("+colName+"Ids)) {" + "\n                                             ");
            builder.append("    String[] idArray = "+colName+"Ids.split(\";\");" + "\n                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n                                           ");
            // Every name is followed by a comma, which the generated length check below removes
            // once.
            builder.append("        "+colName+"Names += sysUserAPI.getSysUserNameById(idArray[i]) + \",\";\n ");
            builder.append("    }" + "\n                                                                                    ");
            // When the ids resolve to names longer than one character in total, the final comma is
            // cut off. Otherwise the result is reset to "".
            builder.append("    if("+colName+"Names.length() > 1){" + "\n                                                   ");
            builder.append("       "+colName+"Names = "+colName+"Names.substring(0,"+colName+"Names.length()-1);\n     ");
            builder.append("    } else {" + "\n                                                                             ");
            builder.append("       "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("    }" + "\n                                                                                    ");
            builder.append("    dto.set"+colName+"Name("+colName+"Names);" + "\n                                            ");
            builder.append("}" + "\n                                                                                        ");
        } else if ("deptid".equals(type)) {
            builder.append("String "+colName+"Ids = dto.get"+colName+"();" + "\n                                          ");
            builder.append("String "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("if(StringUtils.isNotBlank("+colName+"Ids)) {" + "\n                                             ");
            builder.append("    String[] idArray = "+colName+"Ids.split(\";\");" + "\n                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n                                           ");
            // Department, position, group and org lookups pass langcode along with the id; the
            // user and role lookups do not.
            builder.append("        "+colName+"Names += sysDeptAPI.getSysDeptNameBySysDeptId(idArray[i], langcode) + \",\";\n ");
            builder.append("    }" + "\n                                                                                    ");
            builder.append("    if("+colName+"Names.length() > 1){" + "\n                                                   ");
            builder.append("       "+colName+"Names = "+colName+"Names.substring(0,"+colName+"Names.length()-1);\n     ");
            builder.append("    } else {" + "\n                                                                             ");
            builder.append("       "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("    }" + "\n                                                                                    ");
            builder.append("    dto.set"+colName+"Name("+colName+"Names);" + "\n                                            ");
            builder.append("}" + "\n                                                                                        ");
        } else if ("positionid".equals(type)) {
            builder.append("String "+colName+"Ids = dto.get"+colName+"();" + "\n                                          ");
            builder.append("String "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("if(StringUtils.isNotBlank("+colName+"Ids)) {" + "\n                                             ");
            builder.append("    String[] idArray = "+colName+"Ids.split(\";\");" + "\n                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n                                           ");
            builder.append("        "+colName+"Names += sysPositionAPI.getSysPositionNameBySysPositionId(idArray[i], langcode) + \",\";\n ");
            builder.append("    }" + "\n                                                                                    ");
            builder.append("    if("+colName+"Names.length() > 1){" + "\n                                                   ");
            builder.append("       "+colName+"Names = "+colName+"Names.substring(0,"+colName+"Names.length()-1);\n     ");
            builder.append("    } else {" + "\n                                                                             ");
            builder.append("       "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("    }" + "\n                                                                                    ");
            builder.append("    dto.set"+colName+"Name("+colName+"Names);" + "\n                                            ");
            // This branch and the role, group, lookup and org branches end the closing brace with
            // padding but no newline, so the next column's snippet begins on that same generated
            // line.
            builder.append("}                                                                                        ");
        } else if ("roleid".equals(type)) {
            builder.append("String "+colName+"Ids = dto.get"+colName+"();" + "\n                                          ");
            builder.append("String "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("if(StringUtils.isNotBlank("+colName+"Ids)) {" + "\n                                             ");
            builder.append("    String[] idArray = "+colName+"Ids.split(\";\");" + "\n                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n                                           ");
            builder.append("        "+colName+"Names += sysRoleAPI.getSysRoleNameById(idArray[i]) + \",\";\n ");
            builder.append("    }" + "\n                                                                                    ");
            builder.append("    if("+colName+"Names.length() > 1){" + "\n                                                   ");
            builder.append("       "+colName+"Names = "+colName+"Names.substring(0,"+colName+"Names.length()-1);\n     ");
            builder.append("    } else {" + "\n                                                                             ");
            builder.append("       "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("    }" + "\n                                                                                    ");
            builder.append("    dto.set"+colName+"Name("+colName+"Names);" + "\n                                            ");
            builder.append("}                                                                                        ");
        } else if ("groupid".equals(type)) {
            builder.append("String "+colName+"Ids = dto.get"+colName+"();" + "\n                                          ");
            builder.append("String "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("if(StringUtils.isNotBlank("+colName+"Ids)) {" + "\n                                             ");
            builder.append("    String[] idArray = "+colName+"Ids.split(\";\");" + "\n                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n                                           ");
            builder.append("        "+colName+"Names += sysGroupAPI.getSysGroupNameBySysGroupId(idArray[i], langcode) + \",\";\n ");
            builder.append("    }" + "\n                                                                                    ");
            builder.append("    if("+colName+"Names.length() > 1){" + "\n                                                   ");
            builder.append("       "+colName+"Names = "+colName+"Names.substring(0,"+colName+"Names.length()-1);\n     ");
            builder.append("    } else {" + "\n                                                                             ");
            builder.append("       "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("    }" + "\n                                                                                    ");
            builder.append("    dto.set"+colName+"Name("+colName+"Names);" + "\n                                            ");
            builder.append("}                                                                                        ");
        } else if ("lookup".equals(type)) {
            builder.append("String "+colName+"Ids = dto.get"+colName+"();" + "\n                                          ");
            builder.append("String "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("if(StringUtils.isNotBlank("+colName+"Ids)) {" + "\n                                             ");
            // Lookup values are split on commas, where the other id types are split on semicolons.
            builder.append("    String[] idArray = "+colName+"Ids.split(\",\");" + "\n                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n                                           ");
            // The lookup type name is inserted as a Java string literal between quotes. A value
            // containing a quote or backslash would change the generated source.
            builder.append("        "+colName+"Names += lookupApi.getNameByLooupTypeCodeAndLooupCode(\""+lookup+"\" ,idArray[i]) + \",\";\n ");
            builder.append("    }" + "\n                                                                                    ");
            builder.append("    if("+colName+"Names.length() > 1){" + "\n                                                   ");
            builder.append("       "+colName+"Names = "+colName+"Names.substring(0,"+colName+"Names.length()-1);\n     ");
            builder.append("    } else {" + "\n                                                                             ");
            builder.append("       "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("    }" + "\n                                                                                    ");
            builder.append("    dto.set"+colName+"Name("+colName+"Names);" + "\n                                            ");
            builder.append("}                                                                                        ");
        } else if ("userdefined".equals(type)) {
            builder.append("String "+colName+"Ids = dto.get"+colName+"();" + "\n                                          ");
            builder.append("String "+colName+"Names = \"\";" + "\n                                                          ");
            // The class name is inserted as a literal, so its blank check in the generated code is
            // a constant. When userdefinedclass is "", the generated block never runs.
            builder.append("if(StringUtils.isNotBlank("+colName+"Ids) && StringUtils.isNotBlank(\""+userdefinedclass+"\")) {\n");
            builder.append("    TransferColInterface event = EformCommonUtils.instancetrans(\""+userdefinedclass+"\");\n");
            // The instantiated TransferColInterface returns the whole display string, so this
            // branch has no per-id loop and no comma trimming.
            builder.append("    "+colName+"Names = event.transfer("+colName+"Ids);\n                                   ");
            builder.append("    dto.set"+colName+"Name("+colName+"Names);" + "\n                                            ");
            builder.append("}" + "\n                                                                                        ");
        } else if ("orgid".equals(type)) {
            builder.append("String "+colName+"Ids = dto.get"+colName+"();" + "\n                                          ");
            builder.append("String "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("if(StringUtils.isNotBlank("+colName+"Ids)) {" + "\n                                             ");
            builder.append("    String[] idArray = "+colName+"Ids.split(\";\");" + "\n                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n                                           ");
            builder.append("        "+colName+"Names += sysOrgAPI.getSysOrgNameBySysOrgId(idArray[i], langcode) + \",\";\n ");
            builder.append("    }" + "\n                                                                                    ");
            builder.append("    if("+colName+"Names.length() > 1){" + "\n                                                   ");
            builder.append("       "+colName+"Names = "+colName+"Names.substring(0,"+colName+"Names.length()-1);\n     ");
            builder.append("    } else {" + "\n                                                                             ");
            builder.append("       "+colName+"Names = \"\";" + "\n                                                          ");
            builder.append("    }" + "\n                                                                                    ");
            builder.append("    dto.set"+colName+"Name("+colName+"Names);" + "\n                                            ");
            builder.append("}                                                                                        ");
        }
        return builder.toString();
    }
}
