/*
 * Builds the Velocity context that a table component's code template reads. It holds the view and
 * module naming, the component and table identity, and the parent link used to filter the table by
 * a master or tree component. It also holds generated Java snippets that turn stored ids into
 * display names, an ORDER BY clause built from per-column sort settings, and flags for a paging
 * bar and an export button. velocityParameters walks the component's parameter map, whose nodes
 * carry COM_NAME, COM_ATTRS and COM_CHILDRENS, and calls transColumnCode once for each column that
 * has a transform. Nothing is kept between calls: every result goes into the context passed in.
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

public class TableTemplate extends ViewComTempParaBase {
    /**
     * Runs once per table component, and view, com, its database description and its parameter map
     * must all be non-null, since each is dereferenced without a check. The keys existOrgIdentity,
     * maincomdb, maincomtype, maincomAttrs, mainComId, fk, orderbystring, existTablePagingbar and
     * hasexport are only written when their case applies and are never set to false, so the
     * template has to treat a missing key as off.
     */
    @Override
    public void velocityParameters(String path, String moduleName, GenViewEntity view, GenViewComEntity com, VelocityContext context){
        //基础信息
        context.put("path", path);
        // replaceAll takes a regular expression, so the dot is escaped to match literally; a
        // dotted path such as a.b.orders becomes a/b/orders.
        context.put("pathMapping",path.replaceAll("\\.", "/"));
        context.put("moduleName", moduleName);
        // Upper-cases only the first character, so orders becomes Orders; an empty moduleName
        // makes substring(0,1) throw StringIndexOutOfBoundsException.
        context.put("moduleNameUpper",moduleName.substring(0,1).toUpperCase()+moduleName.substring(1));
        context.put("viewName",view.getViewName());
        context.put("viewId", view.getViewId());
        context.put("version", view.getViewVersion());
        //组件信息
        String comId = com.getComId();
        String comType = com.getComType();
        GeneratorTable comDb = com.getDb();
        List<Map<String,String>> parentCom = com.getParentCom();
        List<String> subComIds = com.getSubComIds();
        Map<String, Object> comParaMap = com.getParaMap();

        //数据库信息
        String dbId = comDb.getDbId();
        String entityName = comDb.getEntityName();
        DbTable dbTable = comDb.getTable();
        comDb.getFields();
        // The bean is looked up by name on every call, and the cast assumes the Spring bean
        // registered as dbControlUtil is a DbControlUtil.
        DbControlUtil dbUtils = (DbControlUtil) SpringFactory.getBean("dbControlUtil");
        boolean existOrgIdentity = dbUtils.isOrgIdentityColumnExist(dbId);
        // Only a true result is written; when the column is absent the key stays unset rather than
        // false.
        if(existOrgIdentity) {
            context.put("existOrgIdentity",true);
        }
        //树组件主键
        if(parentCom.size()>0) {
            for (Map<String, String> parent : parentCom) {
                // mainComId and fk are overwritten on every entry, so with several parents or
                // entries the last one iterated is what reaches the context, and the maps'
                // iteration order decides which one that is.
                for (Map.Entry<String, String> parentEntry : parent.entrySet()) {
                    String mainComId = parentEntry.getKey();
                    String fk = parentEntry.getValue();
                    // A parent counts as a tree when its id merely contains the text tree, e.g.
                    // tree1 or mytree; other parents set only mainComId and fk.
                    if (mainComId.contains("tree")) {
                        // The parent id has to be a key in the view's component map, otherwise get
                        // returns null and getDb throws; the parent's database description and
                        // COM_ATTRS are handed over so the template can build the tree filter from
                        // them.
                        context.put("maincomdb", view.getComMap().get(mainComId).getDb());
                        context.put("maincomtype", "tree");
                        Map<String, String> comAttrs = (Map<String, String>) view.getComMap().get(mainComId).getParaMap().get("COM_ATTRS");
                        context.put("maincomAttrs", comAttrs);
                    }
                    context.put("mainComId", mainComId);
                    context.put("fk", fk);
                }
            }
        }

        context.put("comId", comId);
        context.put("comType", comType);
        context.put("entityName", entityName);
        // dbTable must be non-null here, as getTableName is called on it directly.
        context.put("tableName", dbTable.getTableName());

        String comName = (String)comParaMap.get("COM_NAME");
        Map<String, String> comAttrs = (Map<String, String>)comParaMap.get("COM_ATTRS");
        // COM_CHILDRENS must be present, because the loop below iterates it without a null check;
        // each child is a map with its own COM_NAME, COM_ATTRS and, for container children,
        // COM_CHILDRENS.
        List<Map<String,Object>> subComList = (List<Map<String,Object>>)comParaMap.get("COM_CHILDRENS");

        //table的业务属性
        context.put("comAttrs", comAttrs);

        /**
         一个视图模板中的所有表格控件，将查询的默认排序字段插入表格类。
         一个控件名称-控件排序，map中内容（orderindex,id,sorttype）
         */
        for(Map<String, Object> subCom : subComList){
            //如果和tablecolmodel相同
            if("tableColModel".equals(subCom.get("COM_NAME"))) {
                // Children of the column model are meant to be tableColumn nodes; other names are
                // skipped by the check below, but their COM_ATTRS is still read first.
                List<Map<String,Object>> subComList_tableColModel = (List<Map<String,Object>>) subCom.get("COM_CHILDRENS");
                StringBuilder builder = new StringBuilder();
                //存放含有排序规则的model
                ArrayList<Map> array = new ArrayList<Map>();
                // One pass over the columns does two jobs in column order: it collects sort
                // entries into array and appends transform code to builder.
                for(Map<String, Object> tableColumn : subComList_tableColModel){
                    Map<String, String> searchComAttrs = (Map<String, String>) tableColumn.get("COM_ATTRS");
                    if("tableColumn".equals(tableColumn.get("COM_NAME"))){
                        String colName = searchComAttrs.get("id");
                        // Missing transform and db_filed_type values become empty strings, so the
                        // equals and isEmpty checks below need no null handling.
                        String transform=searchComAttrs.get("transform")==null?"":searchComAttrs.get("transform");
                        String db_filed_type =searchComAttrs.get("db_filed_type")==null?"":searchComAttrs.get("db_filed_type");
                        String orderindex=searchComAttrs.get("orderindex")!=null?searchComAttrs.get("orderindex"):"";
                        // A column takes part in the ORDER BY whenever orderindex is non-empty,
                        // whether or not it has a transform.
                        if(orderindex!=null&&!"".equals(orderindex)){
                            Map map = new HashMap();
                            map.put("orderindex",orderindex);
                            map.put("id",colName);
                            // sorttype is copied as given, and the clause builder later calls
                            // toString on it, so every column with an orderindex needs a sorttype.
                            map.put("sorttype",searchComAttrs.get("sorttype"));
                            //获取数据库类型（用于区分clob）
                            map.put("coltype",db_filed_type);
                            array.add(map);
                        }
                        //无转换规则的列不生成转换代码（排序规则已在上面收集）
                        if(StringUtils.isEmpty(transform)){
                            // Columns without a transform contribute no snippet, and their sort
                            // entry has already been recorded above.
                            continue;
                        }
                        String lookupTypeSelect = searchComAttrs.get("LookupTypeName")==null?"":searchComAttrs.get("LookupTypeName");
                        String userdefinedclass = searchComAttrs.get("userdefinedclass")==null?"":searchComAttrs.get("userdefinedclass");
                        // Snippets are concatenated one after another; transColumnCode returns an
                        // empty string for a transform value it does not recognise, so such
                        // columns add nothing.
                        builder.append(transColumnCode(transform,colName, lookupTypeSelect,userdefinedclass,db_filed_type));
                    }
                }
                 /**
                 * select字段解析
                 */
                String transformColumnCode = builder.toString();
                // Set even when no column has a transform, in which case the template receives an
                // empty string; if several tableColModel children exist, the last one processed
                // wins for this key.
                context.put("transformColumnCode", transformColumnCode);
                /**
                 orderby规则解析
                 */
                if(array.size()>0){
                    //对排序规则进行排序
                    Object[] orderedArray = (Object[]) array.toArray();
                    // Compares orderindex as integers, so the values 1, 2 and 10 sort numerically
                    // rather than as 1, 10, 2; a non-numeric orderindex throws
                    // NumberFormatException. Arrays.sort on objects is stable, so columns sharing
                    // an index keep their column-model order.
                    Arrays.sort(orderedArray, new Comparator() {
                        public int compare(Object object1, Object object2) {
                            Map m1 = (Map) object1;
                            Map m2 = (Map) object2;
                            if(Integer.parseInt(m1.get("orderindex").toString())>Integer.parseInt(m2.get("orderindex").toString())){
                                return 1;
                            } else if (Integer.parseInt(m1.get("orderindex").toString())==Integer.parseInt(m2.get("orderindex").toString())) {
                                return 0;
                            } else {
                                return -1;
                            }


                        }
                    });
                    //拼接排序规则
                    StringBuilder sb = new StringBuilder("");
                    // Each entry contributes its column expression, a space, its sorttype and a
                    // comma-space separator, e.g. name asc then created desc gives name asc,
                    // created desc, with a separator left at the end.
                    for (int i = 0; i < orderedArray.length; i++) {
                        Map m1 = (Map) orderedArray[i];
                        if("CLOB".equals(m1.get("coltype"))){
                            // For CLOB columns the expression comes from the DbTableInterface
                            // produced for the current database type instead of the bare column
                            // id; the factory is called once for each such column.
                            DbTableInterface eformDbService = DbTableFactory.produce(DbUtils.getDbType());
                            sb.append(eformDbService.getCLOBorderby(m1.get("id").toString()));
                        }else {
                            sb.append(m1.get("id").toString());
                        }
                        // The delete below removes only the comma of the final separator, from
                        // length-2 up to but not including length-1, so a 24-character name asc,
                        // created desc, becomes name asc, created desc followed by a single space.
                        sb.append(" ").append(m1.get("sorttype").toString()).append(", ");
                    }
                    //把orderby字符串传给模板
                    context.put("orderbystring", sb.delete(sb.length()-2, sb.length()-1).toString());
                }
            }
            //是否存在分页栏
           if("tablePagingbar".equals(subCom.get("COM_NAME"))){
                // The paging bar is detected by its presence alone, and its attributes are not
                // read.
                context.put("existTablePagingbar", true);
            }
            if("tableToolbar".equals(subCom.get("COM_NAME"))){
                List<Map<String,Object>> subComList_tableToolbar = (List<Map<String,Object>>)subCom.get("COM_CHILDRENS");
                // Only buttons inside a tableToolbarButtonArea are examined, so buttons placed
                // directly under the toolbar are not seen.
                for(Map<String, Object> subCom_tableToolbar : subComList_tableToolbar){
                    if ("tableToolbarButtonArea".equals(subCom_tableToolbar.get("COM_NAME"))) {
                        List<Map<String,Object>> subComList_tableToolbarArea = (List<Map<String,Object>>)subCom_tableToolbar.get("COM_CHILDRENS");
                        for(Map<String,Object> subCom_tableSearchbarArea : subComList_tableToolbarArea){
                            if("tableToolbarButton".equals(subCom_tableSearchbarArea.get("COM_NAME"))){
                                Map<String,String> button = (Map<String,String>)subCom_tableSearchbarArea.get("COM_ATTRS");
                                // One button whose buttontype is the string 7 is enough to set
                                // hasexport; the loop keeps going, and later matches only set the
                                // same flag again.
                                if("7".equals(button.get("buttontype"))){
                                    context.put("hasexport",true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns Java source text for the generated code, with colName spliced into variable and
     * accessor names: for a column Creator it reads dto.getCreator() into CreatorIds, builds
     * CreatorNames and writes it back through dto.setCreatorName. The text refers to dto,
     * sysUserAPI, lookupApi, langcode and similar names, so the surrounding template must declare
     * them for the output to compile. The long runs of spaces after each newline only indent the
     * output, and a type outside the listed values yields an empty string.
     */
    private String transColumnCode(String type,String colName,String lookup,String userdefinedclass,String db_filed_type){
        StringBuilder builder = new StringBuilder();
        // The userid, deptid, positionid, roleid, groupid and orgid branches generate the same
        // loop and differ only in the name service call and whether langcode is passed.
        if("userid".equals(type)){
            builder.append("String " + colName + "Ids = dto.get" + colName + "();" + "\n" +
                    "                                          ");
            builder.append("String " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            // In the generated code a blank id string skips the lookup, leaving the Names variable
            // empty and the DTO's name setter uncalled.
            builder.append("if(StringUtils.isNotBlank(" + colName + "Ids)) {" + "\n" +
                    "                                             ");
            // Ids in the stored value are separated by semicolons, and each one is resolved to a
            // name followed by a comma.
            builder.append("    String[] idArray = " + colName + "Ids.split(\";\");" + "\n" +
                    "                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n" +
                    "                                           ");
            builder.append("        " + colName + "Names += sysUserAPI.getSysUserNameById(idArray[i]) + \",\";" + "\n" + " ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            // The generated check trims the final comma, e.g. Ann,Bob, becomes Ann,Bob, and a
            // result of length one or zero is replaced by an empty string.
            builder.append("    if(" + colName + "Names.length() > 1){" + "\n" +
                    "                                                   ");
            builder.append("       " + colName + "Names = " + colName + "Names.substring(0," + colName + "Names.length()-1);" + "\n" + "     " );
            builder.append("    } else {" + "\n" +
                    "                                                                             ");
            builder.append("       " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            builder.append("    dto.set" + colName + "Name(" + colName + "Names);" + "\n" +
                    "                                            ");
            builder.append("}" + "\n" +
                    "                                                                                        ");
        }
        else if("deptid".equals(type)){
            // Same shape as the userid branch, but names come from sysDeptAPI and are resolved in
            // the language given by langcode.
            builder.append("String " + colName + "Ids = dto.get" + colName + "();" + "\n" +
                            "                                          ");
            builder.append("String " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("if(StringUtils.isNotBlank(" + colName + "Ids)) {" + "\n" +
                    "                                             ");
            builder.append("    String[] idArray = " + colName + "Ids.split(\";\");" + "\n" +
                    "                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n" +
                    "                                           ");
            builder.append("        " + colName + "Names += sysDeptAPI.getSysDeptNameBySysDeptId(idArray[i], langcode) + \",\";" + "\n" + " ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            builder.append("    if(" + colName + "Names.length() > 1){" + "\n" +
                    "                                                   ");
            builder.append("       " + colName + "Names = " + colName + "Names.substring(0," + colName + "Names.length()-1);" + "\n" + "     " );
            builder.append("    } else {" + "\n" +
                    "                                                                             ");
            builder.append("       " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            builder.append("    dto.set" + colName + "Name(" + colName + "Names);" + "\n" +
                    "                                            ");
            builder.append("}" + "\n" +
                    "                                                                                        ");
        }
        else if("positionid".equals(type)){
            // Position ids are resolved through sysPositionAPI, with langcode passed for each
            // lookup.
            builder.append("String " + colName + "Ids = dto.get" + colName + "();" + "\n" +
                    "                                          ");
            builder.append("String " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("if(StringUtils.isNotBlank(" + colName + "Ids)) {" + "\n" +
                    "                                             ");
            builder.append("    String[] idArray = " + colName + "Ids.split(\";\");" + "\n" +
                    "                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n" +
                    "                                           ");
            builder.append("        " + colName + "Names += sysPositionAPI.getSysPositionNameBySysPositionId(idArray[i], langcode) + \",\";" + "\n" + " ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            builder.append("    if(" + colName + "Names.length() > 1){" + "\n" +
                    "                                                   ");
            builder.append("       " + colName + "Names = " + colName + "Names.substring(0," + colName + "Names.length()-1);" + "\n" + "     " );
            builder.append("    } else {" + "\n" +
                    "                                                                             ");
            builder.append("       " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            builder.append("    dto.set" + colName + "Name(" + colName + "Names);" + "\n" +
                    "                                            ");
            // The closing brace is followed by padding but no newline, so the next column's
            // snippet continues on the same output line, which Java syntax still accepts.
            builder.append("}                                                                                        ");

        }
        else if("roleid".equals(type)){
            // Role names are looked up by id alone, without langcode.
            builder.append("String " + colName + "Ids = dto.get" + colName + "();" + "\n" +
                    "                                          ");
            builder.append("String " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("if(StringUtils.isNotBlank(" + colName + "Ids)) {" + "\n" +
                    "                                             ");
            builder.append("    String[] idArray = " + colName + "Ids.split(\";\");" + "\n" +
                    "                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n" +
                    "                                           ");
            builder.append("        " + colName + "Names += sysRoleAPI.getSysRoleNameById(idArray[i]) + \",\";" + "\n" + " ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            builder.append("    if(" + colName + "Names.length() > 1){" + "\n" +
                    "                                                   ");
            builder.append("       " + colName + "Names = " + colName + "Names.substring(0," + colName + "Names.length()-1);" + "\n" + "     " );
            builder.append("    } else {" + "\n" +
                    "                                                                             ");
            builder.append("       " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            builder.append("    dto.set" + colName + "Name(" + colName + "Names);" + "\n" +
                    "                                            ");
            builder.append("}                                                                                        ");
        }
        else if("groupid".equals(type)){
            // Group ids go through sysGroupAPI with langcode, in the same loop as the other id
            // types.
            builder.append("String " + colName + "Ids = dto.get" + colName + "();" + "\n" +
                    "                                          ");
            builder.append("String " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("if(StringUtils.isNotBlank(" + colName + "Ids)) {" + "\n" +
                    "                                             ");
            builder.append("    String[] idArray = " + colName + "Ids.split(\";\");" + "\n" +
                    "                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n" +
                    "                                           ");
            builder.append("        " + colName + "Names += sysGroupAPI.getSysGroupNameBySysGroupId(idArray[i], langcode) + \",\";" + "\n" + " ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            builder.append("    if(" + colName + "Names.length() > 1){" + "\n" +
                    "                                                   ");
            builder.append("       " + colName + "Names = " + colName + "Names.substring(0," + colName + "Names.length()-1);" + "\n" + "     " );
            builder.append("    } else {" + "\n" +
                    "                                                                             ");
            builder.append("       " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            builder.append("    dto.set" + colName + "Name(" + colName + "Names);" + "\n" +
                    "                                            ");
            builder.append("}                                                                                        ");
        }
        else if("lookup".equals(type)){
            // Unlike the id types, lookup values are comma-separated, and each is resolved against
            // the lookup type code, which is written into the generated call as a quoted literal;
            // with lookup type GENDER the call receives the literal GENDER as its first argument.
            builder.append("String " + colName + "Ids = dto.get" + colName + "();" + "\n" +
                    "                                          ");
            builder.append("String " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("if(StringUtils.isNotBlank(" + colName + "Ids)) {" + "\n" +
                    "                                             ");
            builder.append("    String[] idArray = " + colName + "Ids.split(\",\");" + "\n" +
                    "                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n" +
                    "                                           ");
            builder.append("        " + colName + "Names += lookupApi.getNameByLooupTypeCodeAndLooupCode(\"" + lookup + "\" ,idArray[i]) + \",\";" + "\n" + " ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            builder.append("    if(" + colName + "Names.length() > 1){" + "\n" +
                    "                                                   ");
            builder.append("       " + colName + "Names = " + colName + "Names.substring(0," + colName + "Names.length()-1);" + "\n" + "     " );
            builder.append("    } else {" + "\n" +
                    "                                                                             ");
            builder.append("       " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            builder.append("    dto.set" + colName + "Name(" + colName + "Names);" + "\n" +
                    "                                            ");
            builder.append("}                                                                                        ");
        }
        else if("userdefined".equals(type)){
            // The class name is inlined as a string literal, so the isNotBlank test on it is fixed
            // when the code is generated; the whole id string is passed to the class's transfer
            // method without splitting, and its return value is used as the name directly.
            builder.append("String " + colName + "Ids = dto.get" + colName + "();" + "\n" +
                    "                                          ");
            builder.append("String " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("if(StringUtils.isNotBlank(" + colName + "Ids) && StringUtils.isNotBlank(\"" + userdefinedclass + "\")) {" + "\n");
            builder.append("    TransferColInterface event = EformCommonUtils.instancetrans(\"" + userdefinedclass + "\");" + "\n");
            builder.append("    " + colName + "Names = event.transfer(" + colName + "Ids);" + "\n" + "                                   ");
            builder.append("    dto.set" + colName + "Name(" + colName + "Names);" + "\n" +
                    "                                            ");
            builder.append("}" + "\n" +
                    "                                                                                        ");
        }
        else if("orgid".equals(type)){
            // Organisation ids go through sysOrgAPI with langcode, split on semicolons like the
            // other id types.
            builder.append("String " + colName + "Ids = dto.get" + colName + "();" + "\n" +
                    "                                          ");
            builder.append("String " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("if(StringUtils.isNotBlank(" + colName + "Ids)) {" + "\n" +
                    "                                             ");
            builder.append("    String[] idArray = " + colName + "Ids.split(\";\");" + "\n" +
                    "                                      ");
            builder.append("    for (int i = 0; i < idArray.length; i++) {" + "\n" +
                    "                                           ");
            builder.append("        " + colName + "Names += sysOrgAPI.getSysOrgNameBySysOrgId(idArray[i], langcode) + \",\";" + "\n" + " ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            builder.append("    if(" + colName + "Names.length() > 1){" + "\n" +
                    "                                                   ");
            builder.append("       " + colName + "Names = " + colName + "Names.substring(0," + colName + "Names.length()-1);" + "\n" + "     " );
            builder.append("    } else {" + "\n" +
                    "                                                                             ");
            builder.append("       " + colName + "Names = \"\";" + "\n" +
                    "                                                          ");
            builder.append("    }" + "\n" +
                    "                                                                                    ");
            builder.append("    dto.set" + colName + "Name(" + colName + "Names);" + "\n" +
                    "                                            ");
            builder.append("}                                                                                        ");
        }
        // Only one branch can match a given type, so the result is a single snippet or an empty
        // string.
        return builder.toString();
    }

}
