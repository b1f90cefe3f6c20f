package ixrano.platform6.core.domain;

import ixrano.platform6.core.properties.PlatformConstant;

import java.util.Date;

/**
 * Stand-in for the platform's base DTO: the audit fields, the version, and the log
 * overridables that the subclasses override.
 */
public class BeanDTO {
    protected String logFormName;
    protected String logTitle;
    protected PlatformConstant.LogType logType;

    private String createdBy;
    private Date creationDate;
    private String lastUpdatedBy;
    private Date lastUpdateDate;
    private String lastUpdateIp;
    private Long version;

    public String getLogFormName() { return logFormName; }
    public String getLogTitle() { return logTitle; }
    public PlatformConstant.LogType getLogType() { return logType; }

    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public Date getCreationDate() { return creationDate; }
    public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }
    public String getLastUpdatedBy() { return lastUpdatedBy; }
    public void setLastUpdatedBy(String lastUpdatedBy) { this.lastUpdatedBy = lastUpdatedBy; }
    public Date getLastUpdateDate() { return lastUpdateDate; }
    public void setLastUpdateDate(Date lastUpdateDate) { this.lastUpdateDate = lastUpdateDate; }
    public String getLastUpdateIp() { return lastUpdateIp; }
    public void setLastUpdateIp(String lastUpdateIp) { this.lastUpdateIp = lastUpdateIp; }
    public Long getVersion() { return version; }
    public void setVersion(Long version) { this.version = version; }
}
