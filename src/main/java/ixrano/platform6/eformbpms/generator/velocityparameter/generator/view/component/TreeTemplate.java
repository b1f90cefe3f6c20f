/*
 * Fills a Velocity context for a tree component with the same base and database keys that the
 * table template sets, but with no parent links, column transforms or sort order. It reads the
 * component's database description, asks the Spring bean dbControlUtil whether the org identity
 * column exists, and then stores the component id, type, entity, table name and COM_ATTRS map.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.generator.view.component;

import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.eformbpms.generator.entity.GenViewComEntity;
import ixrano.platform6.eformbpms.generator.entity.GenViewEntity;
import ixrano.platform6.eformbpms.generator.entity.GeneratorTable;
import ixrano.platform6.eformbpms.generator.velocityparameter.ViewComTempParaBase;

import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

/**
 * Puts the basic, database and component values a tree component's template needs into the
 * Velocity context, the view version among them.
 */
public class TreeTemplate extends ViewComTempParaBase {
    @Override
    public void velocityParameters(String path, String moduleName, GenViewEntity view, GenViewComEntity com, VelocityContext context){

        //基础信息
        context.put("path", path);
        context.put("pathMapping",path.replaceAll("\\.", "/"));
        context.put("moduleName", moduleName);
        // Capitalises only the first character, so dept becomes Dept; an empty moduleName throws
        // here.
        context.put("moduleNameUpper",moduleName.substring(0,1).toUpperCase()+moduleName.substring(1));
        context.put("viewName",view.getViewName());
        context.put("viewId", view.getViewId());
        context.put("version",view.getViewVersion());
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
        DbControlUtil dbUtils = (DbControlUtil) SpringFactory.getBean("dbControlUtil");
        // existOrgIdentity is written only when true, so the template sees a missing key
        // otherwise.
        boolean existOrgIdentity = dbUtils.isOrgIdentityColumnExist(dbId);
        if(existOrgIdentity) {
            context.put("existOrgIdentity",true);
        }

        for (String subcomId : subComIds) {}

        context.put("comId", comId);
        context.put("comType", comType);
        context.put("entityName", entityName);
        // com, its database description, the table and the parameter map must be non-null, since
        // none of them is checked before use.
        context.put("tableName", dbTable.getTableName());

        String comName = (String)comParaMap.get("COM_NAME");
        Map<String, String> comAttrs = (Map<String, String>)comParaMap.get("COM_ATTRS");
        List<Map<String,Object>> subComList = (List<Map<String,Object>>)comParaMap.get("COM_CHILDRENS");
        //组件的业务属性
        context.put("comAttrs", comAttrs);
    }

}
