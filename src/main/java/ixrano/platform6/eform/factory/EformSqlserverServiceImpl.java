/*
 * Turns the platform's generic column descriptions into SQL Server DDL text and query fragments.
 * Column definitions from EformTabColumns or EformTempletField map the type codes VARCHAR2, DATE,
 * NUMBER, BLOB and CLOB to SQL Server types. The result is either one type string or entries in a
 * name-to-type map that callers use to build a table. Range filters are appended to a caller-owned
 * parameter list as DbParameterVO entries wrapped in convert(date, ..., 120). Select expressions
 * are built as MyBatis #{data.X} placeholders. No method keeps state, so calls can come in any
 * order.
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
public class EformSqlserverServiceImpl implements EformDbInterface {


    /**
     * Returns the type clause for one column. The type checks are independent ifs, so an unknown
     * type code yields the empty string, and getColType() must not be null because equals is
     * called on it. A VARCHAR2 with a rule name ignores its length and nullability and becomes
     * varchar(max) NULL; otherwise length 50 with colIsMust "Y" gives "varchar(50) NOT NULL".
     */
    @Override
    public String joinColumnStatement(EformTabColumns entity) {

        String coltype = "";
        if (entity.getColType().equals("VARCHAR2")) {
            if(entity.getColRuleName()==null)
                coltype = "varchar(" + entity.getColLength() + ")" + ("Y".equals(entity.getColIsMust()) ? " NOT NULL" : "");
            else
                coltype = "varchar(max)  NULL";
        }
        if (entity.getColType().equals("DATE")) {
            coltype = "datetime2(0)" + ("Y".equals(entity.getColIsMust()) ? " NOT NULL" : "");
        }
        if (entity.getColType().equals("NUMBER")) {
            // The scale comes from attribute02 and defaults to 0, so length 10, attribute02 2 and
            // colIsMust "Y" give "numeric(10,2) NOT NULL".
            coltype = "numeric(" + entity.getColLength() + "," + (entity.getAttribute02() == null ? 0 : entity.getAttribute02()) + ")" + ("Y".equals(entity.getColIsMust()) ? " NOT NULL" : "");
        }
        if (entity.getColType().equals("BLOB")) {
            // BLOB and CLOB columns are always nullable, whatever colIsMust says.
            coltype = "varbinary(max)  NULL";
        }
        if (entity.getColType().equals("CLOB")) {
            coltype = "varchar(max)  NULL";
        }
        return coltype;
    }

    /**
     * The count is taken over sysobjects restricted to user tables (type 'U'), so 0 means no such
     * table. String.valueOf turns a null name into the text "null" instead of throwing.
     */
    @Override
    public String checkTableExist(String tableName) {

        // 单引号转义，防止表名拼接造成SQL注入
        return "select count(*) from sysobjects where id = object_id('" + String.valueOf(tableName).replace("'", "''") + "') AND type='U'";
    }

    /**
     * Adds up to two conditions on colName: a >= bound from parm_s and a <= bound from parm_e. A
     * null or empty bound adds nothing. Any type other than 1 or 2 leaves the value unset.
     */
    @Override
    public void setListParms(List<DbParameterVO> param, String colName, String parm_s, String parm_e, int type) {

        // type = 1 字符串  type=2 日期


        DbParameterVO d = null;
        if (parm_s != null && !"".equals(parm_s)) {
            d = new DbParameterVO();
            d.setColName(colName);
            // The column type stays VARCHAR even for dates because the value is sent as text, and
            // the pre and suf pieces turn it into a date on the server.
            d.setColType("VARCHAR");
            d.setOpt(">=");
            if (type == 1)
                d.setValue(parm_s);
            if (type == 2)
                d.setValue(parm_s + " 00:00:00");
            //sqlserver 日期类型 用 convert 转换
            d.setPre("convert(date,");
            // Style 120 reads the yyyy-mm-dd hh:mi:ss text, and the conversion to date drops the
            // time part, which is why type 2 appends " 00:00:00".
            d.setSuf(",120)");

            param.add(d);
        }
        // Same steps for the upper bound; with both bounds present the two entries on the same
        // colName form an inclusive range.
        if (parm_e != null && !"".equals(parm_e)) {
            d = new DbParameterVO();
            d.setColName(colName);
            d.setColType("VARCHAR");
            d.setOpt("<=");
            if (type == 1)
                d.setValue(parm_e);
            if (type == 2)
                d.setValue(parm_e + " 00:00:00");
            d.setPre("convert(date,");
            d.setSuf(",120)");

            param.add(d);
        }

    }

    @Override
    public void setEformTabColumnsAttr(EformTabColumns entity) {
        // Tags the column with the dialect name in attribute01.
        entity.setAttribute01("sqlserver");
    }


    /**
     * 修改字段类型修改字符串 仅适合sqlserver
     */
    @Override
    public String updateTableColumn(EformTabColumns entity) {

        // Unlike joinColumnStatement, a VARCHAR2 here always keeps its declared length and
        // nullability, even when a rule name is set.
        String coltype = "";
        if (entity.getColType().equals("VARCHAR2")) {
            coltype = "VARCHAR(" + entity.getColLength() + ")" + ("Y".equals(entity.getColIsMust()) ? " NOT NULL" : "");
        }
        if (entity.getColType().equals("DATE")) {
            coltype = "datetime2(0)" + ("Y".equals(entity.getColIsMust()) ? " NOT NULL" : "");
        }
        if (entity.getColType().equals("NUMBER")) {
            coltype = "numeric(" + entity.getColLength() + "," + (entity.getAttribute02() == null ? 0 : entity.getAttribute02()) + ")" + ("Y".equals(entity.getColIsMust()) ? " NOT NULL" : "");
        }
        if (entity.getColType().equals("BLOB")) {
            coltype = "varbinary(max)  NULL";
        }
        if (entity.getColType().equals("CLOB")) {
            coltype = "varchar(max)  NULL";
        }
        return coltype;
    }

    /**
     * Puts eight fixed system columns in first (ID, the audit fields, VERSION, ORG_IDENTITY), then
     * one entry per user column keyed by colName. A user column that shares a system column's name
     * overwrites that entry. An unknown type code adds nothing. Whether insertion order is kept
     * depends on the Map passed in.
     */
    @Override
    public void getColumns(List<EformTabColumns> list, Map<String, Object> columns) {
        columns.put("ID", "VARCHAR(36) NOT NULL");
        columns.put("LAST_UPDATE_DATE", "datetime2(0) NOT NULL");
        columns.put("LAST_UPDATED_BY", "VARCHAR(36) NOT NULL");
        columns.put("CREATION_DATE", "datetime2(0) NOT NULL");
        columns.put("CREATED_BY", "VARCHAR(36) NOT NULL");
        columns.put("LAST_UPDATE_IP", "VARCHAR(36) NOT NULL");
        columns.put("VERSION", "numeric NOT NULL");
        columns.put("ORG_IDENTITY", "VARCHAR(32) NOT NULL");
        for (EformTabColumns item : list) {
            if (item.getColType().equals("VARCHAR2")) {
                if(item.getColRuleName()==null)
                    columns.put(item.getColName(), "VARCHAR(" + item.getColLength() + ")" + ("Y".equals(item.getColIsMust()) ? " NOT NULL" : ""));
                else
                    columns.put(item.getColName(), "varchar(max)  NULL");
            }
            if (item.getColType().equals("DATE")) {
                columns.put(item.getColName(), "datetime2(0)" + ("Y".equals(item.getColIsMust()) ? " NOT NULL" : ""));
            }
            if (item.getColType().equals("NUMBER")) {
                columns.put(item.getColName(), "numeric(" + item.getColLength() + "," + (item.getAttribute02() == null ? 0 : item.getAttribute02()) + ")" + ("Y".equals(item.getColIsMust()) ? " NOT NULL" : ""));
            }
            if (item.getColType().equals("BLOB")) {
                columns.put(item.getColName(), "varbinary(max)  NULL");
            }
            if (item.getColType().equals("CLOB")) {
                columns.put(item.getColName(), "varchar(max)  NULL");
            }
        }
    }

    /**
     * Uses the same type mapping as getColumns, but for template fields, and adds no system
     * columns.
     */
    @Override
    public void getTempletColumns(List<EformTempletField> list, Map<String, Object> columns) {
        for (EformTempletField ctf : list) {
            if (ctf.getColType().equals("VARCHAR2")) {
                if(ctf.getColRuleName()==null)
                    columns.put(ctf.getColName(), "VARCHAR(" + ctf.getColLength() + ")" + ("Y".equals(ctf.getColIsMust()) ? " NOT NULL" : ""));
                else
                    columns.put(ctf.getColName(), "varchar(max)  NULL");
            }
            if (ctf.getColType().equals("DATE")) {
                columns.put(ctf.getColName(), "datetime2(0)" + ("Y".equals(ctf.getColIsMust()) ? " NOT NULL" : ""));
            }
            if (ctf.getColType().equals("NUMBER")) {
                columns.put(ctf.getColName(), "numeric(" + ctf.getColLength() + "," + (ctf.getAttribute02() == null ? 0 : ctf.getAttribute02()) + ")" + ("Y".equals(ctf.getColIsMust()) ? " NOT NULL" : ""));
            }
            if (ctf.getColType().equals("BLOB")) {
                columns.put(ctf.getColName(), "varbinary(max)  NULL");
            }
            if (ctf.getColType().equals("CLOB")) {
                columns.put(ctf.getColName(), "varchar(max)  NULL");
            }
        }
    }

    /**
     * Builds "colName op value" for a where clause. The operator text comes from the select type,
     * and the value is a #{data.colName} placeholder.
     */
    @Override
    public String getTableColSelectSqlExpression(TableColData tableColData) {
        String colName = tableColData.getColName();
        EformConstant.ColJdbcTypeEnum colJdbcType = tableColData.getColJdbcType();
        EformConstant.ColSelectTypeEnum colSelectType = tableColData.getColSelectType();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(colName);
        sqlBuilder.append(" ");
        sqlBuilder.append(colSelectType.getValue());
        sqlBuilder.append(" ");
        // For LIKE, the bound parameter is wrapped in % on both sides through nested concat calls,
        // and the method returns early.
        if (colSelectType == EformConstant.ColSelectTypeEnum.LIKE) {// like查询
            sqlBuilder.append("concat(concat('%', ");// '%', + #{data.XXXX, jdbcType=VARCHAR} + '%'
            sqlBuilder.append("#{data.");
            sqlBuilder.append(colName);
            sqlBuilder.append(", jdbcType=");
            sqlBuilder.append(colJdbcType.getValue());
            sqlBuilder.append("}");
            sqlBuilder.append("), '%')");
            return sqlBuilder.toString();
        }

        // 非like查询
        if (colJdbcType == EformConstant.ColJdbcTypeEnum.DATE || colJdbcType == EformConstant.ColJdbcTypeEnum.TIMESTAMP) { // 日期类型
            sqlBuilder.append("convert(date,");
            sqlBuilder.append("#{data.");
            sqlBuilder.append(colName);
            sqlBuilder.append("}");
        } else {
            sqlBuilder.append("#{data.");
            sqlBuilder.append(colName);
            sqlBuilder.append(", jdbcType=");
            sqlBuilder.append(colJdbcType.getValue());
            sqlBuilder.append("}");
        }
        if (colJdbcType == EformConstant.ColJdbcTypeEnum.DATE || colJdbcType == EformConstant.ColJdbcTypeEnum.TIMESTAMP) {
            sqlBuilder.append(",120)");
        }
        return sqlBuilder.toString();
    }
}
