package ixrano.platform6.core.sfn.intercept;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's parsed search condition: a list of conditions (column, operator,
 * value) that the mapper XML binds as parameters. Empty means no condition.
 */
public class SelfDefined {
    private final List<Condition> conditions = new ArrayList<Condition>();

    public List<Condition> getConditions() {
        return conditions;
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    /** One condition: alias.column operator value. */
    public static class Condition {
        private final String column;
        private final String operator;
        private final Object value;

        public Condition(String column, String operator, Object value) {
            this.column = column;
            this.operator = operator;
            this.value = value;
        }

        public String getColumn() { return column; }
        public String getOperator() { return operator; }
        public Object getValue() { return value; }
    }
}
