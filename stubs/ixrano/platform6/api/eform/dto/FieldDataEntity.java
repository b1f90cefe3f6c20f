package ixrano.platform6.api.eform.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's form field value type, which EformDBExecutorDao names in its
 * insertData/updateData parameters. Nothing in the module reads or writes a member of it.
 */
public class FieldDataEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
