package ixrano.platform6.eform.dto;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;
import java.util.Date;

/**
 * 表单开发：标准宏 dto
 *
 */
public class EformTabMarco extends BeanDTO implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized instances readable as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private String id;

    /**
     * marco_name
     */
    private String marcoName;

    /**
     * marco_desc
     */
    private String marcoDesc;

    /**
     * marco_impl
     */
    private String marcoImpl;

    /**
     * marco_result_type
     */
    private String marcoResultType;


    /**
     * marco_type
     */
    private String marcoType;

    /**
     * last_update_date
     */
    private Date lastUpdateDate;

    /**
     * last_updated_by
     */
    private String lastUpdatedBy;

    /**
     * creation_date
     */
    private Date creationDate;

    /**
     * created_by
     */
    private String createdBy;

    /**
     * last_update_ip
     */
    private String lastUpdateIp;

    /**
     * version
     */
    private Long version;

    /**
     * marco_exp
     */
    private String marcoExp;

    /**
     * id:
     *
     * @return the id
     */
    public String getId() {
        // Plain accessors: values are stored and returned as given, with no validation or
        // defaults.
        return id;
    }

    /**
     * id
     *
     * @param id
     */

    public void setId(String id) {
        this.id = id;
    }

    /**
     * marco_name:
     *
     * @return the marcoName
     */
    public String getMarcoName() {
        return marcoName;
    }

    /**
     * marco_name
     *
     * @param marcoName
     */

    public void setMarcoName(String marcoName) {
        this.marcoName = marcoName;
    }

    /**
     * marco_desc:
     *
     * @return the marcoDesc
     */
    public String getMarcoDesc() {
        return marcoDesc;
    }

    /**
     * marco_desc
     *
     * @param marcoDesc
     */

    public void setMarcoDesc(String marcoDesc) {
        this.marcoDesc = marcoDesc;
    }

    /**
     * marco_impl:
     *
     * @return the marcoImpl
     */
    public String getMarcoImpl() {
        return marcoImpl;
    }

    /**
     * marco_impl
     *
     * @param marcoImpl
     */

    public void setMarcoImpl(String marcoImpl) {
        this.marcoImpl = marcoImpl;
    }

    /**
     * marco_result_type:
     *
     * @return the marcoResultType
     */
    public String getMarcoResultType() {
        return marcoResultType;
    }

    /**
     * marco_result_type
     *
     * @param marcoResultType
     */

    public void setMarcoResultType(String marcoResultType) {
        this.marcoResultType = marcoResultType;
    }

    /**
     * marco_type:
     *
     * @return the marcoType
     */
    public String getMarcoType() {
        return marcoType;
    }

    /**
     * marco_type
     *
     * @param marcoType
     */

    public void setMarcoType(String marcoType) {
        this.marcoType = marcoType;
    }

    /**
     * last_update_date:
     *
     * @return the lastUpdateDate
     */
    public Date getLastUpdateDate() {
        // Returns the stored Date itself, not a copy, so a caller that mutates it also changes
        // this object's last update date.
        return lastUpdateDate;
    }

    /**
     * last_update_date
     *
     * @param lastUpdateDate
     */

    public void setLastUpdateDate(Date lastUpdateDate) {
        // Keeps the caller's Date reference, so later changes to that Date show up here.
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * last_updated_by:
     *
     * @return the lastUpdatedBy
     */
    public String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    /**
     * last_updated_by
     *
     * @param lastUpdatedBy
     */

    public void setLastUpdatedBy(String lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    /**
     * creation_date:
     *
     * @return the creationDate
     */
    public Date getCreationDate() {
        // Same sharing as the other dates: the stored Date is returned without copying.
        return creationDate;
    }

    /**
     * creation_date
     *
     * @param creationDate
     */

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * created_by:
     *
     * @return the createdBy
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * created_by
     *
     * @param createdBy
     */

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * last_update_ip:
     *
     * @return the lastUpdateIp
     */
    public String getLastUpdateIp() {
        return lastUpdateIp;
    }

    /**
     * last_update_ip
     *
     * @param lastUpdateIp
     */

    public void setLastUpdateIp(String lastUpdateIp) {
        this.lastUpdateIp = lastUpdateIp;
    }

    /**
     * marco_exp:
     *
     * @return the marcoExp
     */
    public String getMarcoExp() {
        return marcoExp;
    }

    /**
     * marco_exp
     *
     * @param marcoExp
     */

    public void setMarcoExp(String marcoExp) {
        this.marcoExp = marcoExp;
    }

    /**
     * version
     *
     * @return
     */
    public Long getVersion() {
        // Boxed Long, so an unset version is null rather than 0. Callers doing arithmetic on it
        // must check for null first.
        return version;
    }

    /**
     * version
     *
     * @param version
     */
    public void setVersion(Long version) {
        this.version = version;
    }


    /**
     * These overrides satisfy BeanDTO. Returning null means this DTO supplies no log form name,
     * title or log type of its own.
     */
    @Override
    public String getLogFormName() {
        return null;
    }

    @Override
    public String getLogTitle() {
        return null;
    }

    @Override
    public PlatformConstant.LogType getLogType() {
        return null;
    }
}
