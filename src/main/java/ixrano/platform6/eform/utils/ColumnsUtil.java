/*
 * Picks subsets of a table's column definitions for form, list, search, lookup, custom-rule and
 * auto-code use. Each filter tests a single attribute and returns a new list in input order. It
 * also builds the synthetic workflow columns for process tables and finds the foreign-key column
 * that links a child table to its master. All members are static; the foreign-key lookup fetches a
 * table service from the Spring context on each call.
 */
package ixrano.platform6.eform.utils;

import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eform.service.IEformTablesService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 按字段属性挑选表的字段：表单、列表、查询、通用代码、自定义规则、自动编码字段，流程表的流程列，以及子表的外键字段。
 */
public class ColumnsUtil {

    /**
     * 流程列：流程实例ID（查询流程表数据时随行返回）
     */
    private static final String BPM_COLUMN = "PROCESSINSTANCEID";

    /**
     * 当前节点列
     */
    private static final String ACTIVITY_COLUMN = "ACTIVITYALIAS_";

    /**
     * 流程状态列：start 拟稿中、active 流转中、ended 已完成
     */
    private static final String STATE_COLUMN = "BUSINESSSTATE_";

    /**
     * Static helpers only, so no instances are created.
     */
    private ColumnsUtil() {
    }

    /**
     * @param columns 表字段
     * @return 表单中显示的字段（colIsVisible 为 Y）
     */
    public static List<EformTabColumns> getFormColumns(List<EformTabColumns> columns) {
        // The input list is never modified, and a null list throws a NullPointerException. The
        // test is an exact, case-sensitive "Y", so "y", "N" or null leave a column out.
        List<EformTabColumns> result = new ArrayList<EformTabColumns>();
        for (EformTabColumns item : columns) {
            if ("Y".equals(item.getColIsVisible())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * @param columns 表字段
     * @return 绑定了通用代码的字段（attribute01 为查找类型），即单选、多选、下拉字段
     */
    public static List<EformTabColumns> getSelectColumns(List<EformTabColumns> columns) {
        List<EformTabColumns> result = new ArrayList<EformTabColumns>();
        for (EformTabColumns item : columns) {
            // isNotEmpty excludes both null and "", but a value made only of spaces still counts
            // as set.
            if (StringUtils.isNotEmpty(item.getAttribute01())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * @param columns 表字段
     * @return 自定义规则的字段（colRuleName 为 custom，显示值从 colRuleTitle 的地址取）
     */
    public static List<EformTabColumns> getCustomColumns(List<EformTabColumns> columns) {
        List<EformTabColumns> result = new ArrayList<EformTabColumns>();
        for (EformTabColumns item : columns) {
            // Only the exact lowercase "custom" matches; "Custom" or null are skipped.
            if ("custom".equals(item.getColRuleName())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * @param columns 表字段
     * @return 自动编码的字段（colAutocode 为取值地址）
     */
    public static List<EformTabColumns> getAutocodeColumns(List<EformTabColumns> columns) {
        List<EformTabColumns> result = new ArrayList<EformTabColumns>();
        for (EformTabColumns item : columns) {
            // The same isNotEmpty rule applies: null and "" are skipped, and any other text counts
            // as an auto-code address.
            if (StringUtils.isNotEmpty(item.getColAutocode())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * @param columns 表字段
     * @return 列表中显示的字段（colIsTabVisible 为 Y）
     */
    public static List<EformTabColumns> getTabColumns(List<EformTabColumns> columns) {
        List<EformTabColumns> result = new ArrayList<EformTabColumns>();
        for (EformTabColumns item : columns) {
            // The same exact "Y" test as getFormColumns, applied to the list-visibility flag.
            if ("Y".equals(item.getColIsTabVisible())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * @param columns 表字段
     * @return 查询条件字段（colIsSearch 为 Y）
     */
    public static List<EformTabColumns> getSearchColumns(List<EformTabColumns> columns) {
        List<EformTabColumns> result = new ArrayList<EformTabColumns>();
        for (EformTabColumns item : columns) {
            // The same exact "Y" test, applied to the search flag, so a column can be searchable
            // without being visible.
            if ("Y".equals(item.getColIsSearch())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * @param table 表定义
     * @return 流程表（tableIsBpm 为 Y）的流程列，其他表为空
     */
    public static List<EformTabColumns> getBpmColumns(EformTables table) {
        // The column is built here, not looked up among the table's columns. A process table
        // always gets exactly one column, and any other table gets an empty list.
        return getWorkflowColumn(table, BPM_COLUMN, "流程跟踪");
    }

    /**
     * @param table 表定义
     * @return 流程表的当前节点列，其他表为空
     */
    public static List<EformTabColumns> getActivityColumns(EformTables table) {
        return getWorkflowColumn(table, ACTIVITY_COLUMN, "当前节点");
    }

    /**
     * @param table 表定义
     * @return 流程表的流程状态列，其他表为空
     */
    public static List<EformTabColumns> getStateColumns(EformTables table) {
        return getWorkflowColumn(table, STATE_COLUMN, "流程状态");
    }

    /**
     * @param tableName 表名
     * @return 作为子表时关联主表主键的外键字段（主表的 subColumnName），不是子表时为 null
     */
    public static String getFKColumns(String tableName) {
        // The query selects by example on subTableName. Each result is checked again ignoring
        // case, and the first match returns its subColumnName. A null tableName always ends in
        // null, because the check fails for every row.
        EformTables query = new EformTables();
        query.setSubTableName(tableName);
        // A static method cannot be injected, so the bean is taken from SpringFactory on each
        // call; the Spring context must already be started.
        IEformTablesService tablesService = SpringFactory.getBean(IEformTablesService.class);
        for (EformTables master : tablesService.selectList(query)) {
            if (tableName != null && tableName.equalsIgnoreCase(master.getSubTableName())) {
                return master.getSubColumnName();
            }
        }
        return null;
    }

    private static List<EformTabColumns> getWorkflowColumn(EformTables table, String colName, String colLabel) {
        List<EformTabColumns> result = new ArrayList<EformTabColumns>();
        // A null table throws a NullPointerException. Only an exact "Y" marks a process table. The
        // new column has only its name and label set, and every other property keeps its default.
        if ("Y".equals(table.getTableIsBpm())) {
            EformTabColumns column = new EformTabColumns();
            column.setColName(colName);
            column.setColLabel(colLabel);
            result.add(column);
        }
        return result;
    }
}
