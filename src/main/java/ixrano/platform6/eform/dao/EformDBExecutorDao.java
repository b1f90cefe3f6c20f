/*
 * MyBatis mapper that runs SQL against business tables whose names and columns are known only at
 * run time. It covers existence checks per database dialect, DDL for tables, columns, comments and
 * indexes, row CRUD by table name with values passed as maps, paged searches (with or without BPM
 * filters), uniqueness counts, tree queries over a parent column, and statements whose SQL text is
 * passed in whole by the caller.
 */
package ixrano.platform6.eform.dao;

import ixrano.platform6.api.eform.dto.FieldDataEntity;
import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.eform.dto.BlobField;
import ixrano.platform6.eform.vo.DbParameterVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

@MyBatisRepository
public interface EformDBExecutorDao {

    /**
     * Dialect-specific existence checks; the caller picks the Oracle or MySQL variant, while
     * tableIsExist below takes a ready SQL string instead.
     */
    int oracletableIsExist(@Param(value = "tableName") String tableName);

    int mysqltableIsExist(@Param(value = "tableName") String tableName);

    /**
     * Runs a caller-built SQL string; the statement text comes entirely from the sql argument.
     */
    int execSql(@Param("sql") String sql);

    int tableIsExist(@Param("sql") String sql);

    List<Map<String, Object>> selectSql(@Param(value = "sql") String sql);

    int createIndex(@Param(value = "indexName") String indexName,@Param(value = "tableName") String tableName, @Param(value = "colName") String colName);

    int dropIndex(@Param(value = "indexName") String indexName);

    /**
     * Column definitions are passed as a map bound under the name columns.
     */
    int createTable(@Param(value = "tableName") String tableName, @Param(value = "columns") Map<String, Object> columns);

    int dropTable(@Param(value = "tableName") String tableName);

    int alterColumnName(@Param(value = "tableName") String tableName,@Param(value = "oldColName") String oldColName, @Param(value = "colName") String colName);

    int alterColumnType(@Param(value = "tableName") String tableName, @Param(value = "colName") String colName, @Param(value = "colType") String colType);

    int deleteColumnComment(@Param(value = "tableName") String tableName, @Param(value = "colName") String colName);

    int alterColumnComment(@Param(value = "tableName") String tableName, @Param(value = "colName") String colName, @Param(value = "colLabel") String colLabel);

    int addColumn(@Param(value = "tableName") String tableName, @Param(value = "colName") String colName, @Param(value = "colType") String colType);

    int dropColumn(@Param(value = "tableName")String tableName, @Param(value = "colName")String colName);


    /**
     * Looks up by id against the table's default key, whereas selectByPK also takes the key column
     * name.
     */
    Map<String, Object> selectByPrimaryKey(@Param(value = "tableName") String tableName, @Param(value = "id") String id);

    int deleteByPrimaryKey(@Param(value = "tableName") String tableName, @Param(value = "id") String id);

    /**
     * insert and update take raw Object values, while insertData and updateData take
     * FieldDataEntity values per column and, for updateData, the key column name.
     */
    int insert(@Param(value = "tableName") String tableName, @Param(value = "entity") Map<String, Object> entity);

    Map<String, Object> selectByPK(@Param(value = "tableName") String tableName, @Param(value = "id") String id, @Param(value = "pk") String pk);

    int insertData(@Param(value = "tableName") String tableName,@Param(value = "entity") Map<String, FieldDataEntity> entity);

    int update(@Param(value = "tableName") String tableName, @Param(value = "id") String id, @Param(value = "entity") Map<String, Object> entity);

	int updateData(@Param(value = "tableName") String tableName,@Param(value = "id") String id, @Param(value = "entity") Map<String, FieldDataEntity> entity, @Param(value = "pk") String pk);

    /**
     * Filters the named table by the entries of the entity map.
     */
    List<Map<String, Object>> selectList(@Param(value = "tableName") String tableName, @Param(value = "entity") Map<String, Object> entity);

    String queryFieldValue(@Param(value = "sql") String sql);

    /**
     * Reads one large-object column of one row into a BlobField.
     */
    BlobField selectBLobCol(@Param(value = "tableName") String tableName, @Param(value = "colName") String colName, @Param(value = "id") String id);

    /**
     * The paged searches return the platform's Page type; searchByPage and searchBpmByPage take
     * DbParameterVO conditions plus an extra whereSql fragment, and the BPM variant adds type,
     * state and user filters.
     */
    Page<Map<String, Object>> searchByPage1( @Param(value = "tableName") String tableName, @Param(value = "entity") Map<String, Object> entity);

    Page<Map<String, Object>> searchBpmByPage( @Param(value = "tableName") String tableName, @Param(value = "list") List<DbParameterVO> list,
                                               @Param(value = "bpmType") String bpmType, @Param(value = "bpmState") String bpmState, @Param(value = "userId") String userId, @Param(value = "whereSql") String whereSql);

    Page<Map<String, Object>> searchByPage(@Param(value = "tableName") String tableName,  @Param(value = "list") List<DbParameterVO> list, @Param(value = "whereSql") String whereSql);

    /**
     * deleteByFK matches on the given sub column name, deleteByPK on the given key column name;
     * both compare against id.
     */
    int deleteByFK(@Param(value = "tableName") String tableName, @Param(value = "subColumnName") String subColumnName, @Param(value = "id") String id);

    int deleteByPK(@Param(value = "tableName") String tableName, @Param(value = "pk") String pk, @Param(value = "id") String id);

	/**
	 * The three uniqueness checks share one signature and take the value as a string; the Date and
	 * Datetime variants exist for date and datetime columns, and the id argument is passed along
	 * with the value.
	 */
	int unique(@Param(value = "tableName") String tableName, @Param(value = "colName") String colName, @Param(value = "value") String value, @Param(value = "id") String id);


    int uniqueDate(@Param(value = "tableName") String tableName, @Param(value = "colName") String colName, @Param(value = "value") String value, @Param(value = "id") String id);


    int uniqueDatetime(@Param(value = "tableName") String tableName, @Param(value = "colName") String colName, @Param(value = "value") String value, @Param(value = "id") String id);

    /**
     * Runs the given SQL with the id bound and returns one row as a map.
     */
    Map<String, Object> getCustomValue(@Param(value = "sql") String sql, @Param(value = "id") String id);

    /**
     * Tree queries read children through the parent column pCol; the OrgIdentity variants add an
     * org identity filter.
     */
    List<Map<String, Object>> getTreeSubNode(@Param(value = "tableName") String tableName,@Param(value = "pCol") String pCol, @Param(value = "parentId") String parentId);

    List<Map<String, Object>> getTreeSubNodeByOrgIdentity(@Param(value = "tableName") String tableName,@Param(value = "pCol") String pCol, @Param(value = "parentId") String parentId, @Param(value = "orgIdentity") String orgIdentity);


    /**
     * Returns the value of pCol for the row with the given id.
     */
    String selectParentIdByPrimaryKey(@Param(value = "tableName") String tableName, @Param(value = "id") String id,@Param(value = "pCol") String pCol);

    /**
     * Searches tree rows by text in nameCol; the OrgIdentity variant adds the same org filter.
     */
    List<Map<String, Object>> searchTreeNode(@Param(value = "tableName") String tableName,@Param(value = "nameCol") String nameCol, @Param(value = "searchParm") String searchParm);;


    List<Map<String, Object>> searchTreeByOrgIdentity(@Param(value = "tableName") String tableName,@Param(value = "nameCol") String nameCol,@Param(value = "searchParm") String searchParm,@Param(value = "orgIdentity") String orgIdentity);


    /**
     * These four take complete SQL text from the caller and bind the data map and id as
     * parameters.
     */
    int insertDbData(@Param(value = "sql") String sql, @Param(value = "data") Map<String, Object> data);

    int deleteDbData(@Param(value = "sql") String sql, @Param(value = "id") String id);

    int updateDbData(@Param(value = "sql") String sql, @Param(value = "data") Map<String, Object> data, @Param(value = "id") String id);

    Map<String, Object> getDbData(@Param(value = "sql") String sql, @Param(value = "id") String id);

    List<Map<String, Object>> getDbDataList(@Param(value = "sql") String sql, @Param(value = "data") Map<String, Object> data);
}
