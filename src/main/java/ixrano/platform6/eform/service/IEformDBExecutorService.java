package ixrano.platform6.eform.service;

import ixrano.platform6.core.rest.msg.LogBase;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eformbpms.vo.TableDataEntity;

import java.util.List;
import java.util.Map;

/**
 * Runs DDL and DML against the user-defined physical tables, addressed by table name. The other
 * eform services work on metadata rows instead.
 */
public interface IEformDBExecutorService {

	/**
	 * Returns an int rather than a boolean, so callers test the number returned.
	 */
	public int tableIsExist(String tableName);

	/**
	 * 创建用户自定义表
	 */
	public String createTable(String tableName,Map<String,Object> paras);

	/**
	 * 创建用户自定义表索引
	 */
	public int createIndex(String indexName, String tableName,String columnName);

	/**
	 * 选择一条用户自定义表记录
	 */
	public Map<String,Object> get(String tableName, String id);

	/**
	 * 删除一条用户自定义表记录
	 */
	public String delete(EformTables table,String id,LogBase logEntity,String url,EformCustomButton button);

	/**
	 * 插入一条用户自定义表记录
	 */
	public String insert(EformTables table,Map<String,Object> data,LogBase logEntity,String url,EformCustomButton button,Map<String, Object> subData) throws Exception;

	/**
	 * 修改一条用户自定义表记录
	 */
	public String update(EformTables table,String id,Map<String,Object> data,LogBase logEntity,String url,EformCustomButton button,Map<String, Object> subData) throws Exception;

	/**
	 * 删除一条表单（bpms）记录及其子表记录
	 * <p>
	 * Deletes the row of tableName whose ID is id, with the button's before/after events and the
	 * log (titled formName, detail logparam), then the rows of its sub tables (the child tables of
	 * its relations) whose foreign key holds id.
	 *
	 * @return "1"
	 * @throws RuntimeException with the database's message when the delete fails
	 */
	public String deleteBpms(String formName,String tableName,String id,LogBase logEntity,String logparam,EformCustomButton button);

	/**
	 * 插入表单（bpms）主表记录及其子表记录
	 * <p>
	 * Inserts the main row with ID id and each sub row with its foreign key set to id, each with
	 * the audit columns, ORG_IDENTITY (orgIdentity, where the table has the column), its table's
	 * insert button events and a log; all or nothing.
	 *
	 * @return "1"
	 * @throws RuntimeException with the database's message when a write fails
	 */
	public String insertAllTableData(LogBase logEntity,TableDataEntity table,String id,Object orgIdentity);

	/**
	 * 修改表单（bpms）主表记录及其子表记录
	 * <p>
	 * Updates the submitted columns of the main row whose ID is id; a sub row whose ID names an
	 * existing row is updated, any other sub row is inserted, each with its foreign key set to id.
	 * Audit columns, ORG_IDENTITY, button events and logs as in insertAllTableData; all or nothing.
	 * Sub rows that were not submitted are left as they are.
	 *
	 * @return "1"
	 * @throws RuntimeException with the database's message when a write fails
	 */
	public String updateAllTableData(LogBase logEntity,TableDataEntity table,String id,Object orgIdentity);
    /**
     * 选择列表用户自定义表记录
     */
    public List<Map<String,Object>> selectList(String tableName, Map<String,Object> paras);

    /**
     * These overloads differ in their extra filters: functionId, or user, process definition and
     * node SQL filter for the workflow variants.
     */
    public QueryRespBean<Map<String,Object>> searchByPage(String tableName, QueryReqBean queryReqBean) throws Exception;
    public QueryRespBean<Map<String,Object>> searchByPage(String tableName, QueryReqBean queryReqBean,String functionId) throws Exception;
    public QueryRespBean<Map<String,Object>> searchBpmByPage(String tableName, QueryReqBean queryReqBean, String userId, String processDefId, String sqlFilter) throws Exception;
    /**
     * 发布版本使用的方法
     * @param tableName 表名
     * @param queryReqBean 查询参数
     * @param userId 用户ID
     * @param processDefId 流程ID
     * @param sqlFilter 节点id
     * @param type 详见EformConstant.ButtonType
     * @return
     * @throws Exception
     */
    public QueryRespBean<Map<String,Object>> searchBpmByPage(String tableName, QueryReqBean queryReqBean, String userId, String processDefId, String sqlFilter, String type) throws Exception;

    /**
     * 删除表索引
     * @param indexName 索引名称
     * @return
     */
    public int dropIndex(String indexName);

    /**
     * 删除表中的字段
     * @param tableName
     * @param column
     * @return
     */
    public String delTableColumn(String tableName,EformTabColumns column);

    /**
     * 为表中添加新字段
     * @param tableName
     * @param column
     * @return
     */
    public String addTableColumn(String tableName,EformTabColumns column);

    /**
     * 修改表中字段类型
     * @param tableName
     * @param oldColumn
     * @param newColumn
     * @return
     */
    public String updateTableColumn(String tableName,EformTabColumns oldColumn,EformTabColumns newColumn);

    /**
     * 删除表
     * @param tableName
     * @return
     */
    public int dropTable(String tableName);

    /**
     * 根据外键，删除从表相关联的数据
     * @param tableName
     * @param keyName
     * @param value
     * @return
     */
    public int deleteByFK(String tableName, String keyName, String value);

    /**
     * 字段唯一校验
     * @param tableName
     * @param columnName
     * @param value
     * @return
     */
    public int unique(String tableName, String columnName, String value,String key);

    /**
     * 用于返回含有自定义函数的字段值
     * @param tableName
     * @param columnName
     * @return
     */
    public String getCustomValue(String tableName, String columnName);

    /**
     * 修改表中字段类型时复制原表数据
     * @param oldTableName
     * @param newTableName
     */
    public void copyTable(String oldTableName,String newTableName);

    /**修改字段为可空
     * @param newTableName
     * @param list
     */
    public void allowNull(String newTableName, List<EformTabColumns> list) ;

    /** 数据迁移
     * @param oldTableName
     * @param newTableName
     * @param list
     */
    public void transData(String oldTableName, String newTableName, List<EformTabColumns> list);

    /**及时修改字段为可空
     * @param tableName
     */
    public void antiallowNull(String tableName,List<EformTabColumns> list);

    /**根据提供的字段列表类型修改字段类型(只修改类型不修改长度)
     * @param newTableName
     * @param list
     */
    public void alterColumns(String newTableName, List<EformTabColumns> list);

    /**修改字段非空
     * @param tableName
     * @param list
     */
    public void updateNull(String tableName, List<EformTabColumns> list);

    /**
     * 根据表名、字段名获取字段的二进制数据
     *
     * @param tableName
     * @param columnName
     * @param id
     * @return
     */
    byte[] selectBLobCol(String tableName, String columnName, String id);
}
