/*
 * Runs e-form data and schema operations against tables that are named at run time, mostly by
 * delegating to EformDBExecutorDao. Single-row insert, update and delete can be wrapped by an
 * EformHandlerEvent that is loaded by reflection from a custom button: beforeEvent runs, then the
 * DAO call, then a SysLogUtil entry, then afterEvent. The master/sub-table methods write a main
 * row and then its sub rows. Each sub row gets the main id in a foreign-key column looked up from
 * the configured table relations, and the row also gets audit columns filled from the Redis
 * session. Schema methods get database-specific SQL from EformDbFactory for DbUtils.getDbType(),
 * while the date-migration methods build raw SQL strings. Those methods depend on each other's
 * order: transData reads the copy made by copyTable, and updateNull blanks the audit dates that
 * antiallowNull later marks NOT NULL, so allowNull must come before the blanking and antiallowNull
 * after transData refills them.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.api.eform.dto.FieldDataEntity;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysGroupAPI;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.dao.DbUtils;
import ixrano.platform6.core.filter.session.RedisSessionService;
import ixrano.platform6.core.dao.MutiDataBaseConfig;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.LogBase;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eform.dao.EformDBExecutorDao;
import ixrano.platform6.eform.dto.BlobField;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eform.factory.EformDbFactory;
import ixrano.platform6.eform.factory.EformDbInterface;
import ixrano.platform6.eform.service.EformHandlerEvent;
import ixrano.platform6.eform.service.IEformDBExecutorService;
import ixrano.platform6.eform.service.IEformTableRelationService;
import ixrano.platform6.eform.utils.ButtonUtil;
import ixrano.platform6.eform.vo.DbParameterVO;
import ixrano.platform6.eformbpms.vo.TableDataEntity;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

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
    @Autowired
    private DbControlUtil dbControlUtil;
    @Autowired
    private IEformTableRelationService tableRelationService;

    /**
     * 子表关联主表的默认外键字段（关联关系未指定外键时）
     */
    private static final String FK_SUB_COL_ID = "FK_SUB_COL_ID";

    private static Logger logger=LoggerFactory.getLogger(EformDBExecutorServiceImpl.class);
    @Override
    public Map<String, Object> get(String tableName, String id) {
        return dao.selectByPrimaryKey(tableName, id);
    }

    /**
     * Same as get, but the key column is named by pk instead of the default primary key.
     */
    public Map<String, Object> getByPK(String tableName, String id, String pk) {
        return dao.selectByPK(tableName, id, pk);
    }

    @Override
    public String delete(EformTables ct, String id, LogBase logBase, String logparam, EformCustomButton eformCustomButton) {
        String msg = "";
        Map<String, Object> entity = null;
        EformHandlerEvent event = null;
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
            // Example: a message "java.sql.SQLException: row locked" becomes " row locked",
            // leading space included. A message with no colon is kept whole, because lastIndexOf
            // gives -1 and substring starts at 0.
            msg = msg.substring(msg.lastIndexOf(":") + 1);
            return msg;
        }
    }

    /**
     * Deletes the main row by the pk column, then, for each map in subTable (keys "tablename" and
     * "fk"), the rows whose fk column equals id. Sub rows are removed only after afterEvent has
     * run. Failures are rethrown as RuntimeException carrying the trimmed message.
     */
    public String deleteBpms(String tableName, String id, List<Map<String, String>> subTable, EformCustomButton eformCustomButton, String pk) {
        String msg = "";
        Map<String, Object> entity = getByPK(tableName, id, pk);
        EformHandlerEvent event = null;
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
    @Transactional
    public String deleteBpms(String formName, String tableName, String id, LogBase logBase, String logparam, EformCustomButton eformCustomButton) {
        String msg = "";
        Map<String, Object> entity = null;
        EformHandlerEvent handler = null;
        try {
            if (eformCustomButton != null) {
                handler = instance(eformCustomButton.getEventClass());
                entity = get(tableName, id);
            }
            if (handler != null)
                handler.beforeEvent(entity, null);
            dao.deleteByPrimaryKey(tableName, id);
            // For each child table, removes the rows whose foreign-key column holds the main id. A
            // relation without a named column falls back to FK_SUB_COL_ID.
            for (Map.Entry<String, String> sub : getSubTableFks(tableName).entrySet()) {
                deleteByFK(sub.getKey(), sub.getValue(), id);
            }
            SysLogUtil.log(formName, logparam, PlatformConstant.OpType.delete, PlatformConstant.OpResult.success, logBase);
            if (handler != null)
                handler.afterEvent(entity, null);
            return "1";
        } catch (Exception e) {
            msg = e.getMessage();
            msg = msg.substring(msg.lastIndexOf(":") + 1);
            throw new RuntimeException(msg);
        }
    }

    @Override
    @Transactional
    public String insertAllTableData(LogBase logBase, TableDataEntity table, String id, Object orgIdentity) {
        String msg = "";
        try {
            insertRow(logBase, table, id, orgIdentity, null, null);
            // Relations are looked up only when the table reports sub data. Otherwise the map
            // stays empty and getFk falls back to FK_SUB_COL_ID. Example: a relation child
            // "T_ITEM" with fk "ORDER_ID" makes each T_ITEM row get ORDER_ID = id.
            Map<String, String> fks = table.hasSub() ? getSubTableFks(table.getTableName()) : new HashMap<String, String>();
            for (TableDataEntity sub : table.getSubData()) {
                String subId = getIdValue(sub);
                insertRow(logBase, sub, subId != null ? subId : ComUtil.getId(), orgIdentity, getFk(fks, sub), id);
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            msg = e.getMessage();
            msg = msg.substring(msg.lastIndexOf(":") + 1);
            throw new RuntimeException(msg);
        }
    }

    @Override
    @Transactional
    public String updateAllTableData(LogBase logBase, TableDataEntity table, String id, Object orgIdentity) {
        String msg = "";
        try {
            updateRow(logBase, table, id, orgIdentity, null, null);
            Map<String, String> fks = table.hasSub() ? getSubTableFks(table.getTableName()) : new HashMap<String, String>();
            for (TableDataEntity sub : table.getSubData()) {
                String subId = getIdValue(sub);
                // A sub row with a client-supplied ID that is not yet stored falls to the insert
                // branch and keeps that ID.
                if (subId != null && get(sub.getTableName(), subId) != null) {
                    updateRow(logBase, sub, subId, orgIdentity, getFk(fks, sub), id);
                } else {
                    insertRow(logBase, sub, subId != null ? subId : ComUtil.getId(), orgIdentity, getFk(fks, sub), id);
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            msg = e.getMessage();
            msg = msg.substring(msg.lastIndexOf(":") + 1);
            throw new RuntimeException(msg);
        }
    }

    /**
     * 插入一行：表的新增按钮事件、系统字段、日志。fkCol 不为空时外键字段取 fkValue。
     */
    private void insertRow(LogBase logBase, TableDataEntity table, String id, Object orgIdentity, String fkCol, String fkValue) {
        // putData updates the data map that handlers receive. entity is a separate map built from
        // getFields(), so the ID, foreign-key and audit entries added by putField go only into
        // what the DAO writes.
        table.putData("ID", id);
        if (fkCol != null)
            table.putData(fkCol, fkValue);
        Map<String, FieldDataEntity> entity = new HashMap<String, FieldDataEntity>(table.getFields());
        putField(entity, "ID", id);
        if (fkCol != null)
            putField(entity, fkCol, fkValue);
        // Audit columns are filled before the handler runs, so they are not visible in
        // table.getData().
        setSysColumns(entity, table.getTableName(), orgIdentity, PlatformConstant.OpType.insert);
        EformHandlerEvent handler = getButtonEvent(table, EformConstant.ButtonType.insert);
        if (handler != null)
            handler.beforeEvent(null, table.getData());
        // If beforeEvent throws, nothing is inserted. The log and afterEvent run only after the
        // insert succeeds.
        dao.insertData(table.getTableName(), entity);
        SysLogUtil.log(table.getTableTitle(), table.getLogContent(), PlatformConstant.OpType.insert, PlatformConstant.OpResult.success, logBase);
        if (handler != null)
            handler.afterEvent(null, table.getData());
    }

    /**
     * 修改 ID 为 id 的一行：表的修改按钮事件、系统字段、日志。fkCol 不为空时外键字段取 fkValue。
     */
    private void updateRow(LogBase logBase, TableDataEntity table, String id, Object orgIdentity, String fkCol, String fkValue) {
        if (fkCol != null)
            table.putData(fkCol, fkValue);
        Map<String, FieldDataEntity> entity = new HashMap<String, FieldDataEntity>(table.getFields());
        // ID is taken out of the column set so that it is never part of the SET list; the row is
        // addressed by the id parameter through the "ID" key column instead.
        entity.remove("ID");
        if (fkCol != null)
            putField(entity, fkCol, fkValue);
        setSysColumns(entity, table.getTableName(), orgIdentity, PlatformConstant.OpType.update);
        EformHandlerEvent handler = getButtonEvent(table, EformConstant.ButtonType.update);
        Map<String, Object> old = null;
        // The old row is read only when an update handler exists, sparing a query otherwise.
        if (handler != null) {
            old = get(table.getTableName(), id);
            handler.beforeEvent(old, table.getData());
        }
        dao.updateData(table.getTableName(), id, entity, "ID");
        SysLogUtil.log(table.getTableTitle(), table.getLogContent(), PlatformConstant.OpType.update, PlatformConstant.OpResult.success, logBase);
        if (handler != null)
            handler.afterEvent(old, table.getData());
    }

    /**
     * 表的按钮中代码为 type 的按钮的事件类，没有则为 null
     */
    private EformHandlerEvent getButtonEvent(TableDataEntity table, EformConstant.ButtonType type) {
        // Returns the event of the first button whose code matches type. instance may still yield
        // null for an empty or unloadable class name.
        if (table.getButton() == null)
            return null;
        for (EformCustomButton button : table.getButton()) {
            if (type.getCode().equals(button.getButtonCode()))
                return instance(button.getEventClass());
        }
        return null;
    }

    /**
     * 设置系统字段：新增时创建人、创建时间、修改人、修改时间、修改IP、版本；修改时只设修改人、修改时间、修改IP，
     * 不改创建人、创建时间、版本。表有 ORG_IDENTITY 字段时设为 orgIdentity。用户和IP取当前会话。
     */
    private void setSysColumns(Map<String, FieldDataEntity> entity, String tableName, Object orgIdentity, PlatformConstant.OpType type) {
        String sessionId = ContextCommonHolder.getCookeMid();
        Map session = new HashMap();
        if (StringUtils.hasText(sessionId)) {
            session = RedisSessionService.getInstance().getSessionById(sessionId);
        }
        String userId = session.get("userId") == null ? "1" : session.get("userId").toString();
        String userIp = session.get("CURRENT_IP") == null ? "127.0.0.1" : session.get("CURRENT_IP").toString();
        Date now = new Date();
        if (type == PlatformConstant.OpType.insert) {
            putField(entity, "CREATED_BY", userId);
            putField(entity, "CREATION_DATE", now);
            putField(entity, "VERSION", 0L);
        } else {
            // On update, the creation columns and VERSION are dropped from the written set, so
            // submitted values cannot overwrite them.
            entity.remove("CREATED_BY");
            entity.remove("CREATION_DATE");
            entity.remove("VERSION");
        }
        putField(entity, "LAST_UPDATE_DATE", now);
        putField(entity, "LAST_UPDATED_BY", userId);
        putField(entity, "LAST_UPDATE_IP", userIp);
        // ORG_IDENTITY is written only when the table has that column, and it is written even when
        // orgIdentity is null.
        if (dbControlUtil.isOrgIdentityColumnExist(tableName)) {
            putField(entity, "ORG_IDENTITY", orgIdentity);
        }
    }

    /**
     * Replaces any existing entry under colName, which is how audit and key values override
     * submitted fields of the same name.
     */
    private void putField(Map<String, FieldDataEntity> entity, String colName, Object value) {
        FieldDataEntity field = new FieldDataEntity();
        field.setColumnName(colName);
        field.setData(value);
        entity.put(colName, field);
    }

    /**
     * 行数据中的 ID，没有或为空时为 null
     */
    private String getIdValue(TableDataEntity table) {
        // A blank ID counts as absent, which makes callers generate a new one.
        FieldDataEntity field = table.getFields().get("ID");
        if (field == null || field.getData() == null || "".equals(field.getData().toString()))
            return null;
        return field.getData().toString();
    }

    /**
     * Sub tables that have no relation entry use FK_SUB_COL_ID as their foreign-key column.
     */
    private String getFk(Map<String, String> fks, TableDataEntity sub) {
        String fk = fks.get(sub.getTableName());
        return fk != null ? fk : FK_SUB_COL_ID;
    }

    /**
     * 主表的子表（主子表关联关系中的子表）：子表名 -> 外键字段（关系未指定时为 FK_SUB_COL_ID）
     */
    private Map<String, String> getSubTableFks(String tableName) {
        // Resolves the table name to its DbTable id, finds relations with that parent id, and maps
        // each child DbTable's name to its foreign-key column. An unknown main table or a null
        // relation list gives an empty map. Relations whose child table cannot be found are
        // skipped, and a child appearing twice keeps the last relation's column.
        Map<String, String> fks = new HashMap<String, String>();
        DbTable mainTable = dbControlUtil.selectDbTableByTableName(tableName);
        if (mainTable == null)
            return fks;
        EformTableRelation para = new EformTableRelation();
        para.setParentTableId(mainTable.getId());
        List<EformTableRelation> relations = tableRelationService.searchEformTableRelation(para);
        if (relations == null)
            return fks;
        for (EformTableRelation relation : relations) {
            DbTable subTable = dbControlUtil.selectDbTable(relation.getChildTableId());
            if (subTable != null) {
                fks.put(subTable.getTableName(), StringUtils.hasText(relation.getFkColName()) ? relation.getFkColName() : FK_SUB_COL_ID);
            }
        }
        return fks;
    }

    @Override
    public String insert(EformTables ct, Map<String, Object> entity, LogBase logBase, String logparam, EformCustomButton eformCustomButton, Map<String, Object> param) {
        String msg = "";
        try {
            EformHandlerEvent event = null;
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
            EformHandlerEvent event = null;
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
        // Delegates with a null whereSql.
        return searchByPage(tableName, queryReqBean, null);
    }

    @Override
    public QueryRespBean<Map<String, Object>> searchByPage(String tableName, QueryReqBean queryReqBean , String whereSql)
            throws Exception {
        try {
            // startPage is called immediately before the DAO query, and the Page that query
            // returns becomes the response result. The search params are cast to a DbParameterVO
            // list.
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
        // Delegates with a null whereSql.
        return searchBpmByPage(tableName, queryReqBean, bpmType, bpmState, userId, null);
    }

    @Override
    public String createTable(String tableName, Map<String, Object> colMap) {
        String msg = "1";
        int i = 0;
        // The existence-check SQL depends on the current database type. A count of 0 means the
        // table is absent; otherwise a message naming the existing table is returned instead of
        // "1".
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
        // Any failure is printed and reported as 0, the same value as an absent table.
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
        // The table is dropped only when the check returns exactly 1. The DAO's result is
        // returned, or 0 without any DDL.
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
        // When the table is absent, returns 1 without creating an index.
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
        // The column definition clause is built by the database-specific implementation from the
        // column DTO.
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
        // Selects every row with an empty filter and refuses to drop the column when any exists.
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
        // The type clause is built once from the new definition. Renaming runs first, so the later
        // type and comment changes address the new column name.
        coltype = eformDbService.updateTableColumn(entity);
        try {
            if (!oldentity.getColName().equals(entity.getColName())) {
                dao.alterColumnName(tableName, oldentity.getColName(), entity.getColName());
            }
            // Type, length and attribute02 changes each reissue the same type change, so it may
            // run up to three times.
            if (!oldentity.getColType().equals(entity.getColType())) {
                dao.alterColumnType(tableName, entity.getColName(), coltype);
            }
            if (!oldentity.getColLabel().equals(entity.getColLabel())) {
                alterColumnComment(tableName, entity.getColName(), entity.getColLabel());
            }
            if (oldentity.getColLength().compareTo(entity.getColLength()) != 0) {
                dao.alterColumnType(tableName, entity.getColName(), coltype);
            }
            if (!java.util.Objects.equals(oldentity.getAttribute02(), entity.getAttribute02())) {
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

        // For "sqlserver2008" the existing comment is deleted before the new one is set; other
        // database types set it directly.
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
        // Runs the given SQL with id and returns the string form of the last value in the row
        // map's iteration order. With a one-column result that is the only value, and the method
        // returns "" when no row comes back.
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

    /**
     * Returns null for a null or empty name, an unloadable class, a failed no-argument
     * construction, or a class that does not implement EformHandlerEvent. Each of these errors is
     * printed and swallowed, so the caller simply runs without hooks.
     */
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
        // CREATE TABLE ... AS SELECT copies both the columns and the rows of the old table under
        // the new name.
        String sql="create table "+table_name_new+" as select * from "+table_name_old;
        dao.execSql(sql);
    }
    
    @Override
    public void allowNull(String tableName,List<EformTabColumns> columns) {
        String sql = "";
        // Removes the NOT NULL constraint from the two audit date columns so that updateNull can
        // blank them; antiallowNull restores it.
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
                    // Example: a stored value of 172800000 adds 2 days. A session offset of
                    // "+08:00" gives SUBSTR "+08", so TO_NUMBER yields 8 and 8/24 of a day is
                    // added. One UPDATE is issued per column per row.
                    sql = "update " + tableName + " set " + item.getColName() + "=(select TO_DATE('19700101', 'yyyymmdd') + (select "
                            + item.getColName() + " from "
                            + tableNameCopy + " where id='" + id
                            + "') / 86400000 +  TO_NUMBER(SUBSTR(TZ_OFFSET(sessiontimezone), 1, 3)) / 24 dtime   from dual ) where id='" + id + "'";
                    dao.execSql(sql);
                }
            }
            // Audit dates are converted the same way even though they are not in the column list.
            sql="update "+tableName+" set CREATION_DATE=(select TO_DATE('19700101', 'yyyymmdd') + (select CREATION_DATE from "+tableNameCopy+" where id='"+id+"') / 86400000 +  TO_NUMBER(SUBSTR(TZ_OFFSET(sessiontimezone), 1, 3)) / 24 dtime   from dual ) where id='"+id+"'";
            dao.execSql(sql);
            sql="update "+tableName+" set LAST_UPDATE_DATE=(select TO_DATE('19700101', 'yyyymmdd') + (select LAST_UPDATE_DATE from "+tableNameCopy+" where id='"+id+"') / 86400000 +  TO_NUMBER(SUBSTR(TZ_OFFSET(sessiontimezone), 1, 3)) / 24 dtime   from dual ) where id='"+id+"'";
            dao.execSql(sql);
        }
    }

    @Override
    public void antiallowNull(String tableName,List<EformTabColumns> columns) {
        String sql = "";
        // Puts NOT NULL back on the audit dates, which succeeds only once transData has refilled
        // every row.
        sql = "alter table " + tableName + " modify CREATION_DATE not null";
        dao.execSql(sql);
        sql = "alter table " + tableName + " modify LAST_UPDATE_DATE not null";
        dao.execSql(sql);
    }

    @Override
    public void alterColumns(String tableName, List<EformTabColumns> columns) {
        // Changes each DATE-typed column and both audit columns to the DATE type, after updateNull
        // has emptied them.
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
