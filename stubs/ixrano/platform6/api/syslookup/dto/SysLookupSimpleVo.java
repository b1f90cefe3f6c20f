package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's lookup value: code and name of one value in one language, the name
 * of its type in that language, and the id of its language row (stand-in tables SYS_LOOKUP*).
 */
public class SysLookupSimpleVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sysLookupTlId;
    private String lookupCode;
    private String lookupName;
    private String lookupTypeName;

    public String getSysLookupTlId() { return sysLookupTlId; }
    public void setSysLookupTlId(String sysLookupTlId) { this.sysLookupTlId = sysLookupTlId; }
    public String getLookupCode() { return lookupCode; }
    public void setLookupCode(String lookupCode) { this.lookupCode = lookupCode; }
    public String getLookupName() { return lookupName; }
    public void setLookupName(String lookupName) { this.lookupName = lookupName; }
    public String getLookupTypeName() { return lookupTypeName; }
    public void setLookupTypeName(String lookupTypeName) { this.lookupTypeName = lookupTypeName; }
}
