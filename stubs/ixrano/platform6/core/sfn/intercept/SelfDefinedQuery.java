package ixrano.platform6.core.sfn.intercept;

import ixrano.platform6.commons.utils.JsonHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Stand-in for the platform's search-condition parser. The pages send a JSON array of
 * {"field": column, "op": operator, "value": value}; each becomes a condition on the given table
 * alias. Column names are checked to be plain identifiers and the operators come from a fixed
 * list, so that only the values reach the SQL, as parameters.
 */
public class SelfDefinedQuery {
    private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final List<String> OPERATORS = java.util.Arrays.asList("=", "<>", ">", ">=", "<", "<=", "like");

    private final String conditions;
    private final String alias;

    public SelfDefinedQuery(String conditions, String alias) {
        this.conditions = conditions;
        this.alias = alias;
    }

    public SelfDefined parseSql() {
        SelfDefined result = new SelfDefined();
        if (StringUtils.isBlank(conditions)) {
            return result;
        }
        List<Map<String, Object>> items = JsonHelper.getInstance().readValue(conditions,
                new TypeReference<List<Map<String, Object>>>() {
                });
        for (Map<String, Object> item : items == null ? Collections.<Map<String, Object>>emptyList() : items) {
            String column = String.valueOf(item.get("field"));
            String op = item.get("op") == null ? "=" : String.valueOf(item.get("op")).toLowerCase();
            if (!COLUMN.matcher(column).matches() || !OPERATORS.contains(op)) {
                throw new IllegalArgumentException("invalid search condition: " + column + " " + op);
            }
            Object value = item.get("value");
            if ("like".equals(op)) {
                value = "%" + value + "%";
            }
            result.getConditions().add(new SelfDefined.Condition(
                    StringUtils.isEmpty(alias) ? column : alias + "." + column, op, value));
        }
        return result;
    }
}
