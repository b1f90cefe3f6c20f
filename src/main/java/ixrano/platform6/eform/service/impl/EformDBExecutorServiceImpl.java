package ixrano.platform6.eform.service.impl;

import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysGroupAPI;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.core.dao.DbUtils;
import ixrano.platform6.core.dao.MutiDataBaseConfig;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.LogBase;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.dao.EformDBExecutorDao;
import ixrano.platform6.eform.dto.BlobField;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eform.factory.EformDbFactory;
import ixrano.platform6.eform.factory.EformDbInterface;
import ixrano.platform6.eform.service.EformHandlerEvent;
import ixrano.platform6.eform.service.IEformDBExecutorService;
import ixrano.platform6.eform.utils.ButtonUtil;
import ixrano.platform6.eform.vo.DbParameterVO;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@SuppressWarnings("all")
@Service
public class EformDBExecutorServiceImpl implements IEformDBExecutorService {
    @Autowired
    private EformDBExecutorDao dao;
    @Autowired
    private ButtonUtil buttonUtil;
    @Autowired
    private SysUserAPI	sysUserAPI;
    @Autowired
    private SysDeptAPI sysDeptAPI;
    @Autowired
    private SysGroupAPI sysGroupAPI;
    @Autowired
    private SysRoleAPI sysRoleAPI;
    @Autowired
    private SysPositionAPI sysPositionAPI ;

    private EformHandlerEvent event = null;
    private static Logger logger=LoggerFactory.getLogger(EformDBExecutorServiceImpl.class);
    @Override
    public Map<String, Object> get(String tableName, String id) {
        return dao.selectByPrimaryKey(tableName, id);
    }

    public Map<String, Object> getByPK(String tableName, String id, String pk) {
        return dao.selectByPK(tableName, id, pk);
    }

    @Override
    public String delete(EformTables ct, String id, LogBase logBase, String logparam, EformCustomButton eformCustomButton) {
        String msg = "";
        Map<String, Object> entity = null;
        try {
            if (eformCustomButton != null) {
                event = instance(eformCustomButton.getEventClass());
                entity = get(ct.getTableName(), id);
            }
            if (event != null && eformCustomButton != null)
                event.beforeEvent(entity, null);
            dao.deleteByPrimaryKey(ct.getTableName(), id);
            SysLogUtil.log(ct.getTableTitle(), logparam, PlatformConstant.OpType.delete, PlatformConstant.OpResult.success, logBase);
            if (event != null && eformCustomButton != null)
                event.afterEvent(entity, null);
            return "1";
        } catch (Exception e) {
            msg = e.getMessage();
            msg = msg.substring(msg.lastIndexOf(":") + 1);
            return msg;
        }
    }

    public String deleteBpms(String tableName, String id, List<Map<String, String>> subTable, EformCustomButton eformCustomButton, String pk) {
        String msg = "";
        Map<String, Object> entity = getByPK(tableName, id, pk);
        try {
            if (eformCustomButton != null) {
                event = instance(eformCustomButton.getEventClass());
                entity = get(tableName, id);
            }
            if (event != null && eformCustomButton != null)
                event.beforeEvent(entity, null);
            dao.deleteByPK(tableName, pk, id);
            if (event != null && eformCustomButton != null)
                event.afterEvent(entity, null);
            if (subTable != null && subTable.size() > 0) {
                for (Map<String, String> map : subTable) {
                    String tablename = map.get("tablename");
                    String fk = map.get("fk");
                    deleteByFK(tablename, fk, id);
                }
            }
            return "1";
        } catch (Exception e) {
            msg = e.getMessage();
            msg = msg.substring(msg.lastIndexOf(":") + 1);
            throw new RuntimeException(msg);
        }
    }

    @Override
    public String insert(EformTables ct, Map<String, Object> entity, LogBase logBase, String logparam, EformCustomButton eformCustomButton, Map<String, Object> param) {
        String msg = "";
        try {
            if (eformCustomButton != null)
                event = instance(eformCustomButton.getEventClass());
            if (event != null && eformCustomButton != null)
                event.beforeEvent(null, param);
            dao.insert(ct.getTableName(), entity);
            SysLogUtil.log(ct.getTableTitle(), logparam, PlatformConstant.OpType.insert, PlatformConstant.OpResult.success, logBase);
            if (event != null && eformCustomButton != null)
                event.afterEvent(null, param);
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            msg = e.getMessage();
            msg = msg.substring(msg.lastIndexOf(":") + 1);
            return msg;
        }
    }

    @Override
    public String update(EformTables ct, String id, Map<String, Object> entity, LogBase logBase, String logstr, EformCustomButton eformCustomButton, Map<String, Object> param) {
        String msg = "";
        try {
            Map<String, Object> old = null;
            if (eformCustomButton != null) {
                event = instance(eformCustomButton.getEventClass());
                old = get(ct.getTableName(), id);
            }
            if (event != null && eformCustomButton != null)
                event.beforeEvent(old, param);
            dao.update(ct.getTableName(), id, entity);
            SysLogUtil.log(ct.getTableTitle(), logstr, PlatformConstant.OpType.update, PlatformConstant.OpResult.success, logBase);
            if (event != null && eformCustomButton != null)
                event.afterEvent(old, param);
            return "1";
        } catch (Exception e) {
            msg = e.getMessage();
            msg = msg.substring(msg.lastIndexOf(":") + 1);
            return msg;
        }
    }

    @Override
    public List<Map<String, Object>> selectList(String tableName, Map<String, Object> entity) {
        return dao.selectList(tableName, entity);
    }

    @Override
    public byte[] selectBLobCol(String tableName, String colName, String id) {
        try {
            BlobField blob = dao.selectBLobCol(tableName, colName, id);
            if (blob == null) {
                return null;
            }

            return blob.getBlobValue();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public QueryRespBean<Map<String, Object>> searchByPage(String tableName, QueryReqBean queryReqBean)
            throws Exception {
        return searchByPage(tableName, queryReqBean, null);
    }

    @Override
    public QueryRespBean<Map<String, Object>> searchByPage(String tableName, QueryReqBean queryReqBean , String whereSql)
            throws Exception {
        try {
            PageHelper.startPage(queryReqBean.getPageParameter());
            List<DbParameterVO> entity = (List<DbParameterVO>) queryReqBean.getSearchParams();
            Page<Map<String, Object>> dataList = dao.searchByPage(tableName, entity, whereSql);
            QueryRespBean<Map<String, Object>> queryRespBean = new QueryRespBean<Map<String, Object>>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public QueryRespBean<Map<String, Object>> searchBpmByPage(String tableName, QueryReqBean queryReqBean,
                                                              String bpmType, String bpmState, String userId, String whereSql)	throws Exception {
        try {
            PageHelper.startPage(queryReqBean.getPageParameter());
            List<DbParameterVO> entity = (List<DbParameterVO>) queryReqBean.getSearchParams();
            Page<Map<String, Object>> dataList = dao.searchBpmByPage(tableName, entity, bpmType,
                    bpmState, userId, whereSql);
            QueryRespBean<Map<String, Object>> queryRespBean = new QueryRespBean<Map<String, Object>>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public QueryRespBean<Map<String, Object>> searchBpmByPage(String tableName, QueryReqBean queryReqBean,
                                                              String bpmType, String bpmState, String userId) throws Exception {
        return searchBpmByPage(tableName, queryReqBean, bpmType, bpmState, userId, null);
    }

    @Override
    public String createTable(String tableName, Map<String, Object> colMap) {
        String msg = "1";
        int i = 0;
        EformDbInterface eformDbService = EformDbFactory.produce(DbUtils.getDbType());
        String sql = eformDbService.checkTableExist(tableName);
        i = dao.tableIsExist(sql);
        if (i == 0) {
            dao.createTable(tableName, colMap);
        } else {
            msg = "【" + tableName + "】已存在！";
        }
        return msg;
    }

    @Override
    public int tableIsExist(String tableName) {
        int i = 0;
        EformDbInterface eformDbService = EformDbFactory.produce(DbUtils.getDbType());
        String sql = eformDbService.checkTableExist(tableName);
        try {
            i = dao.tableIsExist(sql);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return i;
    }

    @Override
    public int dropTable(String tableName) {
        int i = 0;
        EformDbInterface eformDbService = EformDbFactory.produce(DbUtils.getDbType());
        String sql = eformDbService.checkTableExist(tableName);
        i = dao.tableIsExist(sql);
        if (i == 1) {
            return dao.dropTable(tableName);
        } else {
            return 0;
        }
    }

    @Override
    public int createIndex(String indexName, String tableName, String colNames) {
        int i = 0;
        EformDbInterface produce = EformDbFactory.produce(DbUtils.getDbType());
        String sql = produce.checkTableExist(tableName);
        i = dao.tableIsExist(sql);
        if (i == 0) {
            return 1;
        } else {
            return dao.createIndex(indexName, tableName, colNames);
        }
    }

    @Override
    public int dropIndex(String indexName) {
        return dao.dropIndex(indexName);
    }

    @Override
    public String addTableColumn(String tableName, EformTabColumns entity) {
        String msg = "";
        String coltype = "";
        EformDbInterface produce = EformDbFactory.produce(DbUtils.getDbType());
        coltype = produce.joinColumnStatement(entity);
        try {
            dao.addColumn(tableName, entity.getColName(), coltype);
            return "1";
        } catch (Exception e) {
            msg = e.getMessage();
            msg = msg.substring(msg.lastIndexOf(":") + 1);
            return msg;
        }
    }

    @Override
    public String delTableColumn(String tableName, EformTabColumns current) {
        Map<String, Object> m = new HashMap<String, Object>();
        int size = dao.selectList(tableName, m).size();
        String msg = "";
        if (size > 0) {
            msg = "表中存在数据，不能删除字段";
            return msg;
        }
        try {
            dao.dropColumn(tableName, current.getColName());
            return "1";
        } catch (Exception e) {
            msg = e.getMessage();
            msg = msg.substring(msg.lastIndexOf(":") + 1);
            return msg;
        }
    }

    @Override
    public String updateTableColumn(String tableName, EformTabColumns oldentity, EformTabColumns entity) {
        String msg = "";
        String coltype = "";
        EformDbInterface eformDbService = EformDbFactory.produce(DbUtils.getDbType());
        coltype = eformDbService.updateTableColumn(entity);
        try {
            if (!oldentity.getColName().equals(entity.getColName())) {
                dao.alterColumnName(tableName, oldentity.getColName(), entity.getColName());
            }
            if (!oldentity.getColType().equals(entity.getColType())) {
                dao.alterColumnType(tableName, entity.getColName(), coltype);
            }
            if (!oldentity.getColLabel().equals(entity.getColLabel())) {
                alterColumnComment(tableName, entity.getColName(), entity.getColLabel());
            }
            if (oldentity.getColLength().compareTo(entity.getColLength()) != 0) {
                dao.alterColumnType(tableName, entity.getColName(), coltype);
            }
            if (!oldentity.getAttribute02().equals(entity.getAttribute02())) {
                dao.alterColumnType(tableName, entity.getColName(), coltype);
            }
            return "1";
        } catch (Exception e) {
            msg = e.getMessage();
            msg = msg.substring(msg.lastIndexOf(":") + 1);
            return msg;
        }

    }

    public void alterColumnComment(String tableName, String colName, String colLabel) {
        MutiDataBaseConfig sd = SpringFactory.getBean(MutiDataBaseConfig.class);

        if (sd.getCurrentDbType().equals("sqlserver2008")) {
            dao.deleteColumnComment(tableName, colName);
            dao.alterColumnComment(tableName, colName, colLabel);
        } else {
            dao.alterColumnComment(tableName, colName, colLabel);
        }
    }

    @Override
    public int deleteByFK(String tableName, String subColumnName, String id) {
        return dao.deleteByFK(tableName, subColumnName, id);
    }

    @Override
    public int unique(String tableName, String colName, String value, String id) {
        return dao.unique(tableName, colName, value, id);
    }

    @Override
    public String getCustomValue(String sql, String id) {
        Map<String, Object> map = dao.getCustomValue(sql, id);
        String value = "";
        if (map != null) {
            for (String key : map.keySet()) {
                value = map.get(key).toString();
            }
            ;
        }
        return value;
    }

    public EformHandlerEvent instance(String className){
        try{
            if(className==null||"".equals(className)){
                return null;
            }
            Class<?> forName = Class.forName(className);
            Object newInstance = forName.newInstance();
            if(newInstance instanceof EformHandlerEvent){
                return (EformHandlerEvent) newInstance;
            }else{
                throw new Exception("【"+className+"】事件类没有实现接口【EformHandlerEvent】");
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void copyTable(String table_name_old,String table_name_new) {
        String sql="create table "+table_name_new+" as select * from "+table_name_old;
        dao.execSql(sql);
    }
    
    @Override
    public void allowNull(String tableName,List<EformTabColumns> columns) {
        String sql = "";
        sql = "alter table " + tableName + " modify CREATION_DATE null";
        dao.execSql(sql);
        sql = "alter table " + tableName + " modify LAST_UPDATE_DATE null";
        dao.execSql(sql);
    }

    @Override
    public void transData(String tableName,String tableNameCopy,List<EformTabColumns> columns) {
        String sql = "";
        sql = "select id from " + tableNameCopy;
        List<Map<String, Object>> idList = dao.selectSql(sql);
        for (Map<String, Object> entity : idList) {
            String id = (String) entity.get("ID");
            for (EformTabColumns item : columns) {
                if ("DATE".equals(item.getColType())) {
                    sql = "update " + tableName + " set " + item.getColName() + "=(select TO_DATE('19700101', 'yyyymmdd') + (select "
                            + item.getColName() + " from "
                            + tableNameCopy + " where id='" + id
                            + "') / 86400000 +  TO_NUMBER(SUBSTR(TZ_OFFSET(sessiontimezone), 1, 3)) / 24 dtime   from dual ) where id='" + id + "'";
                    dao.execSql(sql);
                }
            }
            sql="update "+tableName+" set CREATION_DATE=(select TO_DATE('19700101', 'yyyymmdd') + (select CREATION_DATE from "+tableNameCopy+" where id='"+id+"') / 86400000 +  TO_NUMBER(SUBSTR(TZ_OFFSET(sessiontimezone), 1, 3)) / 24 dtime   from dual ) where id='"+id+"'";
            dao.execSql(sql);
            sql="update "+tableName+" set LAST_UPDATE_DATE=(select TO_DATE('19700101', 'yyyymmdd') + (select LAST_UPDATE_DATE from "+tableNameCopy+" where id='"+id+"') / 86400000 +  TO_NUMBER(SUBSTR(TZ_OFFSET(sessiontimezone), 1, 3)) / 24 dtime   from dual ) where id='"+id+"'";
            dao.execSql(sql);
        }
    }

    @Override
    public void antiallowNull(String tableName,List<EformTabColumns> columns) {
        String sql = "";
        sql = "alter table " + tableName + " modify CREATION_DATE not null";
        dao.execSql(sql);
        sql = "alter table " + tableName + " modify LAST_UPDATE_DATE not null";
        dao.execSql(sql);
    }

    @Override
    public void alterColumns(String tableName, List<EformTabColumns> columns) {
        String sql = "";
        for (EformTabColumns item : columns) {
            if ("DATE".equals(item.getColType())) {
                sql = "alter table " + tableName + " modify " + item.getColName() + " DATE";
                dao.execSql(sql);
            }
        }
        sql = "alter table " + tableName + " modify CREATION_DATE DATE";
        dao.execSql(sql);
        sql = "alter table " + tableName + " modify LAST_UPDATE_DATE DATE";
        dao.execSql(sql);
    }

    @Override
    public void updateNull(String tableName, List<EformTabColumns> columns) {
        String sql = "";
        for (EformTabColumns item : columns) {
            if ("DATE".equals(item.getColType())) {
                sql = "update " + tableName + " set " + item.getColName() + "=null";
                dao.execSql(sql);
            }
        }
        sql = "update " + tableName + " set LAST_UPDATE_DATE=null";
        dao.execSql(sql);
        sql = "update " + tableName + " set CREATION_DATE=null";
        dao.execSql(sql);
    }
}
