package ixrano.platform6.eformbpms.utils;

/**
 * A user-defined conversion of a column's stored value to its display value (a view column's or a
 * url-box's "userdefinedclass"); the generated services create it through
 * {@link EformCommonUtils#instancetrans(String)}.
 */
public interface TransferColInterface {

    /**
     * @param value the column's stored value (for example ids)
     * @return the value to show
     */
    String transfer(String value);
}
