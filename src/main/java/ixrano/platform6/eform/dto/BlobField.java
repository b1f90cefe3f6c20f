package ixrano.platform6.eform.dto;

import java.io.Serializable;

/**
 * 表单开发：BLOB 字段值
 *
 * Not a table row: the result holder of EformDBExecutorDao.selectBLobCol, which reads one BLOB
 * column of one row of a form table into blobValue.
 */
public class BlobField implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized instances readable as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * BLOB 字段的内容；无值时为 null
     */
    private byte[] blobValue;

    /**
     * blobValue:
     *
     * @return the blobValue
     */
    public byte[] getBlobValue() {
        // Returns the stored array itself, not a copy, so changes by the caller alter this object.
        // The setter likewise keeps the caller's array.
        return blobValue;
    }

    /**
     * blobValue
     *
     * @param blobValue
     */
    public void setBlobValue(byte[] blobValue) {
        this.blobValue = blobValue;
    }
}
