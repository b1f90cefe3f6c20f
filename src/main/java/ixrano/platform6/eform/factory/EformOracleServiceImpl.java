/*
 * Produces Oracle SQL fragments from form column metadata, with the same method roles as the MySQL
 * builder. VARCHAR2 and NUMBER keep their own names with length and scale, large text and CLOB
 * become CLOB, BLOB stays BLOB, and NOT NULL follows a must flag of "Y". Range filters and
 * condition expressions wrap date values in to_date with an explicit format, because the range
 * values are passed as VARCHAR strings and the date placeholders carry no jdbcType.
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
public class EformOracleServiceImpl implements EformDbInterface{

	@Override
	public String joinColumnStatement(EformTabColumns entity) {
		// The type checks are independent exact-string ifs: an unknown type yields "", and a null
		// type throws. Example: VARCHAR2 with length 100 and must "N" gives "VARCHAR2(100)".
		// NUMBER with length 12 and attribute02 "2" gives "NUMBER(12,2)", and a null attribute02
		// gives scale 0.
		String coltype = "";//数据类型
		if(entity.getColType().equals("VARCHAR2")) {
			if(entity.getColRuleName() == null) {//非大文本
				coltype = entity.getColType()+"("+entity.getColLength()+")"+("Y".equals(entity.getColIsMust())?" NOT NULL":"");
			}else {
				// A non-null rule name makes the column a nullable CLOB, and its length and must
				// flag are dropped.
				coltype = "CLOB"+"  NULL";
			}
		}
		if(entity.getColType().equals("DATE")) {
			coltype = "DATE"+("Y".equals(entity.getColIsMust())?" NOT NULL":"");
		}
		
		if(entity.getColType().equals("NUMBER")) {
			coltype = entity.getColType()+"("+entity.getColLength()+","+(entity.getAttribute02()==null?0:entity.getAttribute02())+")"+("Y".equals(entity.getColIsMust())?" NOT NULL":"");
		}
		if(entity.getColType().equals("BLOB")) {
			coltype = "BLOB" +"  NULL";
		}
		if(entity.getColType().equals("CLOB")) {
			coltype = "CLOB" +"  NULL";
		}
		return coltype;
	}

	@Override
	public String checkTableExist(String tableName) {
		//转义表名中的单引号
		String safeName = tableName == null ? null : tableName.replace("'", "''");
		return "select count(1)  from user_tables where TABLE_NAME ='"+safeName+"'";
	}

	@Override
	public void setListParms(List<DbParameterVO> param, String colName, String parm_s, String parm_e, int type) {
		// Each non-empty bound becomes an inclusive condition whose value is wrapped as
		// to_date(value plus a suffix. Type 1 closes it with a date-time format and type 2 with a
		// date-only format; no other type sets a suffix here. Example: type 2 with only parm_e set
		// adds one <= entry using 'YYYY-MM-DD'.
		DbParameterVO d = null;
		//参数中存在时间类型，则条件处格式 转换
		if(parm_s!=null && !"".equals(parm_s)) {
			d = new DbParameterVO();
			d.setColName(colName);
			d.setColType("VARCHAR");
			d.setOpt(">=");
			d.setValue(parm_s);
			d.setPre("to_date(");
			if(type==1)
			d.setSuf(",'yyyy-mm-dd hh24:mi:ss')");
			if(type==2)
				d.setSuf(",'YYYY-MM-DD')");
			param.add(d);
		}
		if(parm_e!=null && !"".equals(parm_e)) {
			d = new DbParameterVO();
			d.setColName(colName);
			d.setColType("VARCHAR");
			d.setOpt("<=");
			d.setValue(parm_e);	
			d.setPre("to_date(");
			if(type==1)
			d.setSuf(",'yyyy-mm-dd hh24:mi:ss')");
			if(type==2)
				d.setSuf(",'YYYY-MM-DD')");
			param.add(d);
		}		
	}

	@Override
	public void setEformTabColumnsAttr(EformTabColumns entity) {
		// Tags the entity as Oracle in attribute01, matching the MySQL builder's tag.
		entity.setAttribute01("oracle");
	}

	@Override
	public String updateTableColumn(EformTabColumns entity) {
		// Uses the same mapping as joinColumnStatement, except that VARCHAR2 always stays
		// VARCHAR2(length) regardless of the rule name.
		String coltype = "";//数据类型
		if(entity.getColType().equals("VARCHAR2")) {
			coltype = entity.getColType()+"("+entity.getColLength()+")"+("Y".equals(entity.getColIsMust())?" NOT NULL":"");
		}
		if(entity.getColType().equals("DATE")) {
			coltype = "DATE"+("Y".equals(entity.getColIsMust())?" NOT NULL":"");
		}
		if(entity.getColType().equals("NUMBER")) {
			coltype = entity.getColType()+"("+entity.getColLength()+","+(entity.getAttribute02()==null?0:entity.getAttribute02())+")"+("Y".equals(entity.getColIsMust())?" NOT NULL":"");
		}
		if(entity.getColType().equals("BLOB")) {
			coltype = "BLOB" +"  NULL";
		}
		if(entity.getColType().equals("CLOB")) {
			coltype = "CLOB" +"  NULL";
		}
		return coltype;
	}

	@Override
	public void getColumns(List<EformTabColumns> list, Map<String, Object> columns) {
		// The eight fixed columns are placed first. List items with the same name replace them,
		// and later duplicates replace earlier ones. Types that match no branch add nothing.
		columns.put("ID", "VARCHAR2(36)"+" NOT NULL");
		columns.put("LAST_UPDATE_DATE", "DATE"+" NOT NULL");
		columns.put("LAST_UPDATED_BY", "VARCHAR2(36)"+" NOT NULL");
		columns.put("CREATION_DATE", "DATE"+" NOT NULL");
		columns.put("CREATED_BY", "VARCHAR2(36)"+" NOT NULL");
		columns.put("LAST_UPDATE_IP", "VARCHAR2(36)"+" NOT NULL");
		columns.put("VERSION", "NUMBER(16)"+" NOT NULL");
		columns.put("ORG_IDENTITY", "VARCHAR2(32)"+" NOT NULL");
		for(EformTabColumns item : list) {
			if(item.getColType().equals("VARCHAR2")) {
			if(item.getColRuleName() == null) {
				columns.put(item.getColName(), item.getColType()+"("+item.getColLength()+")"+("Y".equals(item.getColIsMust())?" NOT NULL":""));
			}else {
				columns.put(item.getColName(),   "CLOB"+"  NULL");
			}
			}
			if(item.getColType().equals("DATE")) {
				columns.put(item.getColName(), "DATE"+("Y".equals(item.getColIsMust())?" NOT NULL":""));
			}
			
			if(item.getColType().equals("NUMBER")) {
				columns.put(item.getColName(), item.getColType()+"("+item.getColLength()+","+(item.getAttribute02()==null? 0 :item.getAttribute02())+")"+("Y".equals(item.getColIsMust())?" NOT NULL":""));
			}
			if(item.getColType().equals("BLOB")) {
				columns.put(item.getColName(), "BLOB"+"  NULL");
			}
			if(item.getColType().equals("CLOB")) {
				columns.put(item.getColName(), "CLOB" +"  NULL");
			}
		}
	}

	@Override
	public void getTempletColumns(List<EformTempletField> colist, Map<String, Object> columns) {
		// Applies the same per-column mapping to template fields, with no fixed columns added.
		for(EformTempletField ctf : colist) {
			if(ctf.getColType().equals("VARCHAR2")) {
				if(ctf.getColRuleName() == null) {
					columns.put(ctf.getColName(), ctf.getColType()+"("+ctf.getColLength()+")"+("Y".equals(ctf.getColIsMust())?" NOT NULL":""));
				}else {
					columns.put(ctf.getColName(),   "CLOB"+"  NULL");
				}
				}
				if(ctf.getColType().equals("DATE")) {
					columns.put(ctf.getColName(), "DATE"+("Y".equals(ctf.getColIsMust())?" NOT NULL":""));
				}
				
				if(ctf.getColType().equals("NUMBER")) {
					columns.put(ctf.getColName(), ctf.getColType()+"("+ctf.getColLength()+","+(ctf.getAttribute02()==null? 0 :ctf.getAttribute02())+")"+("Y".equals(ctf.getColIsMust())?" NOT NULL":""));
				}
				if(ctf.getColType().equals("BLOB")) {
					columns.put(ctf.getColName(), "BLOB"+"  NULL");
				}
				if(ctf.getColType().equals("CLOB")) {
					columns.put(ctf.getColName(), "CLOB" +"  NULL");
				}
		}
	}

	@Override
	public String getTableColSelectSqlExpression(TableColData tableColData) {
		// Builds "<column> <operator> <value>", with the value bound from data.<column> through a
		// MyBatis placeholder.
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
			// Returning here stops the date format suffixes below from being appended to a LIKE
			// expression on a DATE or TIMESTAMP column.
			return sqlBuilder.toString();
		} else if(colJdbcType == EformConstant.ColJdbcTypeEnum.DATE || colJdbcType == EformConstant.ColJdbcTypeEnum.TIMESTAMP){
			// Opens to_date( without closing it. The closing parenthesis comes from the matching
			// format suffix further down, which tests the same two types.
			sqlBuilder.append("to_date(").append( "#{data.").append(colName).append("}");
		} else {
			//eg :column = #{data.column,jdbcType=VARCHAR}
			sqlBuilder.append("#{data.").append(colName).append(", jdbcType=").append(colJdbcType.getValue()).append("}");
		}

		// Example: a DATE column D gives "D <operator> to_date(#{data.D},'yyyy-mm-dd')", while a
		// TIMESTAMP column gets the hh24:mi:ss format instead.
		if(colJdbcType == EformConstant.ColJdbcTypeEnum.DATE){
			sqlBuilder.append(",'yyyy-mm-dd')");
		}

		if (colJdbcType == EformConstant.ColJdbcTypeEnum.TIMESTAMP) {
			sqlBuilder.append(",'yyyy-mm-dd hh24:mi:ss')");
		}

		return sqlBuilder.toString();
	}
}
