/*
 * Contract that each database dialect implements, so callers can build column type clauses,
 * table-existence queries, range filter parameters and MyBatis conditions without knowing the
 * target database.
 */
package ixrano.platform6.eform.factory;

import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTempletField;
import ixrano.platform6.eform.vo.DbParameterVO;
import ixrano.platform6.eformbpms.dto.TableColData;

import java.util.List;
import java.util.Map;

/**
 * 不同数据库的建表语句、查询条件拼接接口
 *
 */
public interface EformDbInterface {
	String joinColumnStatement(EformTabColumns entity);
	String checkTableExist(String tableName);
	void setListParms(List<DbParameterVO> param, String colName, String parm_s, String parm_e, int type);
	void setEformTabColumnsAttr(EformTabColumns entity);
	String updateTableColumn(EformTabColumns entity);
	/**
	 * Both column methods add entries to the caller's map, keyed by column name, instead of
	 * returning a new map.
	 */
	void getColumns(List<EformTabColumns> list, Map<String, Object> columns);
	void getTempletColumns(List<EformTempletField> colist, Map<String, Object> columns);
	
	/**
	 * 拼接单个字段的查询条件表达式
	 *
	 * @param tableColData 字段信息
	 * @return 查询条件表达式
	 */
	String getTableColSelectSqlExpression(TableColData tableColData);

}
