package ixrano.platform6.eformbpms.vo;

/**
 * One column's value in a TableDataEntity: the column name, which is also its key in the table's
 * fields, and the value already converted to the column's type (String, BigDecimal, Date or null).
 * It is the platform's field value type, so a table's fields go to EformDBExecutorDao as they are.
 */
public class FieldDataEntity extends ixrano.platform6.api.eform.dto.FieldDataEntity {
    private static final long serialVersionUID = 1L;
}
