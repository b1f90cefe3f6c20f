package ixrano.platform6.api.eform.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's form field value type, which EformDBExecutorDao names in its
 * insertData/updateData parameters: one column's name and its value, already of the column's type
 * (String, BigDecimal, Date or null). The mapper binds data as the column's value.
 */
public class FieldDataEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String columnName;
    private Object data;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
