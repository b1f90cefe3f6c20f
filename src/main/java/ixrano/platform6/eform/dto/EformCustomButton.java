/*
 * Serializable data holder for one custom button on a form: its name, code, URL, icon, sort order,
 * pre- and post-JavaScript, event class, flags and the form and table it belongs to. Every field
 * is written and read only through plain getters and setters, with no validation, defaults or
 * derived values. It extends BeanDTO and answers that base type's three log hooks with null.
 */
package ixrano.platform6.eform.dto;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 表单开发：自定义按钮 dto
 *
 */
public class EformCustomButton extends BeanDTO implements Serializable {
    /**
     * Fixed at 1L, so streams written before a compatible field change can still be read; change
     * it only if old serialized buttons must be rejected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private String id;

    /**
     * button_name
     */
    private String buttonName;

    /**
     * Unlike most fields it has no column comment; it is free text, and this class enforces no
     * format or uniqueness on it.
     */
    private String buttonCode;
    /**
     * button_url
     */
    private String buttonUrl;

    /**
     * table_id
     */
    private String tableId;

    /**
     * is_page
     */
    private String isPage;

    /**
     * button_icon
     */
    private String buttonIcon;

    /**
     * button_order
     */
    private BigDecimal buttonOrder;
    /**
     * pre_js
     */
    private String preJs;
    /**
     * post_js
     */
    private String postJs;

    /**
     * Held as a plain string; nothing in this class loads, resolves or checks that it names a real
     * class.
     */
    private String eventClass;

    /**
     * This flag and isDisplay are Strings, not booleans, so any value including null is accepted;
     * what counts as true is left to the code that reads them.
     */
    private String isDefault;

    /**
     * Free-form note with no length or content rule here.
     */
    private String remark;

    /**
     * Stored as given; this class does not check its value against any list of allowed targets.
     */
    private String actionTarget;

    /**
     * A null here is stored as-is, not read as false; callers must handle null themselves.
     */
    private String isDisplay;

    /**
     * Both formId and tabFormId may be null independently; nothing here requires either one or
     * ties them together.
     */
    private String formId;

    /**
     * tab_form_id
     */
    private String tabFormId;

    /**
     * button_type
     */
    private String buttonType;

    /**
     * The accessors below store and return the given reference directly, with no trimming or null
     * check.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getButtonCode() {
        return buttonCode;
    }

    public void setButtonCode(String buttonCode) {
        this.buttonCode = buttonCode;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getButtonIcon() {
        return buttonIcon;
    }

    public void setButtonIcon(String buttonIcon) {
        this.buttonIcon = buttonIcon;
    }

    /**
     * id:
     *
     * @return the id
     */
    public String getId() {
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
     * button_name:
     *
     * @return the buttonName
     */
    public String getButtonName() {
        return buttonName;
    }

    /**
     * button_name
     *
     * @param buttonName
     */

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    /**
     * button_url:
     *
     * @return the buttonUrl
     */
    public String getButtonUrl() {
        return buttonUrl;
    }

    /**
     * button_url
     *
     * @param buttonUrl
     */

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    /**
     * table_id:
     *
     * @return the tableId
     */
    public String getTableId() {
        return tableId;
    }

    /**
     * table_id
     *
     * @param tableId
     */

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    /**
     * is_page:
     *
     * @return the isPage
     */
    public String getIsPage() {
        return isPage;
    }

    /**
     * is_page
     *
     * @param isPage
     */

    public void setIsPage(String isPage) {
        this.isPage = isPage;
    }

    /**
     * button_order:
     *
     * @return the buttonOrder
     */
    public BigDecimal getButtonOrder() {
        return buttonOrder;
    }

    /**
     * button_order
     *
     * @param buttonOrder
     */

    public void setButtonOrder(BigDecimal buttonOrder) {
        // Any BigDecimal, including null, is accepted; code that sorts by this value should use
        // compareTo, because equals also compares scale, so 1.0 and 1.00 are unequal by equals but
        // equal by compareTo.
        this.buttonOrder = buttonOrder;
    }


    /**
     * preJs and postJs are raw script text, kept verbatim and never parsed or escaped by this
     * class.
     */
    public String getPreJs() {
        return preJs;
    }

    public void setPreJs(String preJs) {
        this.preJs = preJs;
    }

    public String getPostJs() {
        return postJs;
    }

    public void setPostJs(String postJs) {
        this.postJs = postJs;
    }

    public String getEventClass() {
        return eventClass;
    }

    public void setEventClass(String eventClass) {
        this.eventClass = eventClass;
    }

    /**
     * Returns null, as do getLogTitle and getLogType below, so this DTO supplies no log form name,
     * title or type of its own.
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

    public String getActionTarget() {
        return actionTarget;
    }

    public void setActionTarget(String actionTarget) {
        this.actionTarget = actionTarget;
    }

    public String getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(String isDisplay) {
        this.isDisplay = isDisplay;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getTabFormId() {
        return tabFormId;
    }

    public void setTabFormId(String tabFormId) {
        this.tabFormId = tabFormId;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }
}
