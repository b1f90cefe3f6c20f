/*
 * Produces MySQL SQL fragments from form column metadata. The form's logical types VARCHAR2, DATE,
 * NUMBER, BLOB and CLOB map onto VARCHAR, DATE, DECIMAL, LONGBLOB and LONGTEXT, and NOT NULL is
 * added when the must flag is "Y". The same mapping feeds single-column DDL, whole-table column
 * maps and template column maps. The other methods build a table-existence count query, inclusive
 * range filter parameters and MyBatis condition expressions for one column.
 */
package ixrano.platform6.eform.factory;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTempletField;
import ixrano.platform6.eform.vo.DbParameterVO;
import ixrano.platform6.eformbpms.dto.TableColData;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class EformMysqlServiceImpl implements EformDbInterface{

	@Override
	public String joinColumnStatement(EformTabColumns entity) {
		// Each type check is a separate exact-string if, so at most one matches: an unknown type
		// returns "", and a null type throws NullPointerException. Example: VARCHAR2 with length
		// 50, must "Y" and no rule name gives "VARCHAR(50) NOT NULL", and NUMBER with length 10
		// and a null attribute02 gives "DECIMAL(10,0)".
		String coltype = "";//数据类型
		if(entity.getColType().equals("VARCHAR2")) {
			// A non-null rule name makes the column a nullable LONGTEXT, and its length and must
			// flag are ignored.
			if(entity.getColRuleName() == null) {//非大文本
				coltype = "VARCHAR("+entity.getColLength()+")"+("Y".equals(entity.getColIsMust())?" NOT NULL":"");
			}else {
				coltype = "LONGTEXT" +"  NULL";
			}
		}
		if(entity.getColType().equals("DATE")) {
			coltype = "DATE"+("Y".equals(entity.getColIsMust())?" NOT NULL":"");
		}
		
		if(entity.getColType().equals("NUMBER")) {
			coltype = "DECIMAL("+entity.getColLength()+","+(entity.getAttribute02()==null?0:entity.getAttribute02())+")"+("Y".equals(entity.getColIsMust())?" NOT NULL":"");
		}
		if(entity.getColType().equals("BLOB")) {
			coltype = "LONGBLOB" +"  NULL";
		}
		if(entity.getColType().equals("CLOB")) {
			coltype = "LONGTEXT" +"  NULL";
		}
		return coltype;
	}

	@Override
	public String checkTableExist(String tableName) {
		//转义表名中的反斜杠与单引号
		String safeName = tableName == null ? null : tableName.replace("\\", "\\\\").replace("'", "''");
		return "select count(1) " + " from INFORMATION_SCHEMA.tables where TABLE_NAME = '"+safeName+"'";

	}

	@Override
	public void setListParms(List<DbParameterVO> param, String colName, String parm_s, String parm_e, int type) {
		// Adds zero, one or two inclusive bounds to param, and a null or empty bound is skipped.
		// The type argument is not used here. The empty prefix and suffix mean the value is
		// compared as a plain VARCHAR string.
		DbParameterVO d = null;
		if(parm_s!=null && !"".equals(parm_s)) {
			d = new DbParameterVO();
			d.setColName(colName);
			d.setColType("VARCHAR");
			d.setOpt(">=");
			d.setValue(parm_s);
			d.setPre("");
			d.setSuf("");
			param.add(d);
		}
		if(parm_e!=null && !"".equals(parm_e)) {
			d = new DbParameterVO();
			d.setColName(colName);
			d.setColType("VARCHAR");
			d.setOpt("<=");
			d.setValue(parm_e);
			d.setPre("");
			d.setSuf("");
			param.add(d);
		}		
	}

	@Override
	public void setEformTabColumnsAttr(EformTabColumns entity) {
		// Tags the entity with the dialect name in attribute01.
		entity.setAttribute01("mysql");
	}

	@Override
	public String updateTableColumn(EformTabColumns entity) {
		// Uses the same mapping as joinColumnStatement, except that VARCHAR2 always becomes
		// VARCHAR(length) whatever the rule name is.
		String coltype = "";//数据类型
		if(entity.getColType().equals("VARCHAR2")) {
			coltype = "VARCHAR("+entity.getColLength()+")"+("Y".equals(entity.getColIsMust())?" NOT NULL":"");
		}
		
		if(entity.getColType().equals("DATE")) {
			coltype = "DATE"+("Y".equals(entity.getColIsMust())?" NOT NULL":"");
		}
		
		if(entity.getColType().equals("NUMBER")) {
			coltype = "DECIMAL("+entity.getColLength()+","+(entity.getAttribute02()==null?0:entity.getAttribute02())+")"+("Y".equals(entity.getColIsMust())?" NOT NULL":"");
		}
		if(entity.getColType().equals("BLOB")) {
			coltype = "LONGBLOB" +"  NULL";
		}
		if(entity.getColType().equals("CLOB")) {
			coltype = "LONGTEXT" +"  NULL";
		}
		return coltype;
	}

	@Override
	public void getColumns(List<EformTabColumns> list, Map<String, Object> columns) {
		// The eight fixed columns go in first. A list item with the same name overwrites that
		// entry, and among duplicate list names the last one wins. Types that match no branch add
		// nothing.
		columns.put("ID", "VARCHAR(36)"+" NOT NULL");
		columns.put("LAST_UPDATE_DATE", "DATE"+" NOT NULL");
		columns.put("LAST_UPDATED_BY", "VARCHAR(36)"+" NOT NULL");
		columns.put("CREATION_DATE", "DATE"+" NOT NULL");
		columns.put("CREATED_BY", "VARCHAR(36)"+" NOT NULL");
		columns.put("LAST_UPDATE_IP", "VARCHAR(36)"+" NOT NULL");
		columns.put("VERSION", "DECIMAL(16)"+" NOT NULL");
		columns.put("ORG_IDENTITY", "VARCHAR(32)"+" NOT NULL");
		for(EformTabColumns item : list) {
			if(item.getColType().equals("VARCHAR2")) {
			if(item.getColRuleName() == null) {
				columns.put(item.getColName(),  "VARCHAR("+item.getColLength()+")"+("Y".equals(item.getColIsMust())?" NOT NULL":""));
			}else {
				columns.put(item.getColName(),  "LONGTEXT" +"  NULL");
			}
			}
			if(item.getColType().equals("DATE")) {
				columns.put(item.getColName(),  "DATE"+("Y".equals(item.getColIsMust())?" NOT NULL":""));
			}
			
			if(item.getColType().equals("NUMBER")) {
				columns.put(item.getColName(),  "DECIMAL("+item.getColLength()+","+(item.getAttribute02()==null? 0 :item.getAttribute02())+")"+("Y".equals(item.getColIsMust())?" NOT NULL":""));
			}
			if(item.getColType().equals("BLOB")) {
				columns.put(item.getColName(),  "LONGBLOB"+"  NULL");
			}
			if(item.getColType().equals("CLOB")) {
				columns.put(item.getColName(),  "LONGTEXT" +"  NULL");
			}
		}
	}

	@Override
	public void getTempletColumns(List<EformTempletField> colist, Map<String, Object> columns) {
		// Applies the same per-field mapping as getColumns, but without the eight fixed columns.
		for(EformTempletField ctf : colist) {
			if(ctf.getColType().equals("VARCHAR2")) {
				if(ctf.getColRuleName() == null) {
					columns.put(ctf.getColName(),  "VARCHAR("+ctf.getColLength()+")"+("Y".equals(ctf.getColIsMust())?" NOT NULL":""));
				}else {
					columns.put(ctf.getColName(),  "LONGTEXT" +"  NULL");
				}
				}
				if(ctf.getColType().equals("DATE")) {
					columns.put(ctf.getColName(),  "DATE"+("Y".equals(ctf.getColIsMust())?" NOT NULL":""));
				}
				
				if(ctf.getColType().equals("NUMBER")) {
					columns.put(ctf.getColName(),  "DECIMAL("+ctf.getColLength()+","+(ctf.getAttribute02()==null? 0 :ctf.getAttribute02())+")"+("Y".equals(ctf.getColIsMust())?" NOT NULL":""));
				}
				if(ctf.getColType().equals("BLOB")) {
					columns.put(ctf.getColName(),  "LONGBLOB"+"  NULL");
				}
				if(ctf.getColType().equals("CLOB")) {
					columns.put(ctf.getColName(),  "LONGTEXT" +"  NULL");
				}
		}
	}

	@Override
	public String getTableColSelectSqlExpression(TableColData tableColData) {
		// Builds "<column> <operator> <value>", where the value is a MyBatis placeholder on
		// data.<column>, so the column name must also be the key under data. Example: LIKE on NAME
		// gives NAME <operator> concat(concat('%', #{data.NAME, jdbcType=<type>}), '%').
		String colName = tableColData.getColName();
		EformConstant.ColJdbcTypeEnum colJdbcType = tableColData.getColJdbcType();
		EformConstant.ColSelectTypeEnum colSelectType = tableColData.getColSelectType();

		StringBuilder sqlBuilder = new StringBuilder();
		//eg：column is null
		sqlBuilder.append(colName).append(" ").append(colSelectType.getValue()).append(" ");
		if(colSelectType == EformConstant.ColSelectTypeEnum.LIKE){
			sqlBuilder.append("concat(concat('%', ");
			sqlBuilder.append("#{data.").append(colName).append(", jdbcType=").append(colJdbcType.getValue()).append("}");
			sqlBuilder.append("), '%')");
		} else if(colJdbcType == EformConstant.ColJdbcTypeEnum.DATE || colJdbcType == EformConstant.ColJdbcTypeEnum.TIMESTAMP){
			sqlBuilder.append("#{data.").append(colName).append("}");
		} else {
			//eg :column = #{data.column,jdbcType=VARCHAR}
			sqlBuilder.append("#{data.").append(colName).append(", jdbcType=").append(colJdbcType.getValue()).append("}");
		}
		return sqlBuilder.toString();
	}

}
