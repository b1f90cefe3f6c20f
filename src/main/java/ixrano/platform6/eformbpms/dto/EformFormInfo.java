package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.core.annotation.log.FieldRemark;
import ixrano.platform6.core.annotation.log.LogField;
import ixrano.platform6.core.annotation.log.PojoRemark;
import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Id;

/**
 * 表单定义：模块下的一个表单，其设计（表单布局）按版本存于 EFORM_TAB_FORM。
 *
 * Table EFORM_FORM_INFO. The attributes read with getAttr and written with putAttr are not
 * columns: they carry values from the page generator to the layout templates.
 */
@PojoRemark(table = "eform_form_info", object = "EformFormInfoDTO", name = "EFORM_FORM_INFO")
public class EformFormInfo extends BeanDTO implements Serializable {

    /**
     * Keep this fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 主键，列 ID
     */
    @Id
    @LogField
    @FieldRemark(column = "id",field = "id",name = "主键")
    private String id;
    /**
     * 表单名称，列 FORM_NAME
     */
    @LogField
    @FieldRemark(column = "form_name",field = "formName",name = "表单名称")
    private String formName;
    /**
     * 表单编码；生成的页面路径中用它作目录名，列 FORM_CODE
     */
    @LogField
    @FieldRemark(column = "form_code",field = "formCode",name = "表单编码")
    private String formCode;
    /**
     * 表单样式：bootstrap 或 easyui，列 FORM_STYLE
     */
    @FieldRemark(column = "form_style",field = "formStyle",name = "表单样式")
    private String formStyle;
    /**
     * 是否流程表单，"Y" 时使用流程布局，列 IS_BPM
     */
    @FieldRemark(column = "is_bpm",field = "isBpm",name = "是否流程表单")
    private String isBpm;
    /**
     * 当前使用的表单版本；取表单布局时按它匹配 EFORM_TAB_FORM.ATTRIBUTE08，列 CURRENT_VERSION
     */
    @FieldRemark(column = "current_version",field = "currentVersion",name = "当前版本")
    private String currentVersion;
    /**
     * 发布状态："1" 已发布，空或 "0" 未发布，列 PUBLISH_STATUS
     */
    @FieldRemark(column = "publish_status",field = "publishStatus",name = "发布状态")
    private String publishStatus;
    /**
     * 数据源ID；同步表单时用它切换目标数据库，列 DATA_SOURCE_ID
     */
    @FieldRemark(column = "data_source_id",field = "dataSourceId",name = "数据源ID")
    private String dataSourceId;
    /**
     * 所属模块ID（EFORM_COMPONENT.ID），列 EFORM_COMPONENT_ID
     */
    @LogField
    @FieldRemark(column = "eform_component_id",field = "eformComponentId",name = "所属模块ID")
    private String eformComponentId;
    /**
     * 附加属性，不是表的列：页面生成时放入的值（如 tableJs），由布局模板读取。
     * It has no getter of its own, so it is not part of the JSON of the form.
     */
    private Map<String, Object> attrs = new HashMap<String, Object>();

    /**
     * 获取 主键
     *
     * @return 主键
     */
    public String getId() {
        return id;
    }

    /**
     * 设置 主键
     *
     * @param id 主键
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取 表单名称
     *
     * @return 表单名称
     */
    public String getFormName() {
        return formName;
    }

    /**
     * 设置 表单名称
     *
     * @param formName 表单名称
     */
    public void setFormName(String formName) {
        this.formName = formName;
    }

    /**
     * 获取 表单编码
     *
     * @return 表单编码
     */
    public String getFormCode() {
        return formCode;
    }

    /**
     * 设置 表单编码
     *
     * @param formCode 表单编码
     */
    public void setFormCode(String formCode) {
        // Changing the code changes the directory the generated pages are written under.
        this.formCode = formCode;
    }

    /**
     * 获取 表单样式
     *
     * @return 表单样式
     */
    public String getFormStyle() {
        return formStyle;
    }

    /**
     * 设置 表单样式
     *
     * @param formStyle 表单样式
     */
    public void setFormStyle(String formStyle) {
        this.formStyle = formStyle;
    }

    /**
     * 获取 是否流程表单
     *
     * @return 是否流程表单
     */
    public String getIsBpm() {
        return isBpm;
    }

    /**
     * 设置 是否流程表单
     *
     * @param isBpm 是否流程表单
     */
    public void setIsBpm(String isBpm) {
        // Only "Y" selects the flow layout; any other value, null included, does not.
        this.isBpm = isBpm;
    }

    /**
     * 获取 当前版本
     *
     * @return 当前版本
     */
    public String getCurrentVersion() {
        // Layouts are matched on ATTRIBUTE08 equal to this value. A version with no matching
        // layout row finds no layout.
        return currentVersion;
    }

    /**
     * 设置 当前版本
     *
     * @param currentVersion 当前版本
     */
    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * 获取 发布状态
     *
     * @return 发布状态
     */
    public String getPublishStatus() {
        return publishStatus;
    }

    /**
     * 设置 发布状态
     *
     * @param publishStatus 发布状态
     */
    public void setPublishStatus(String publishStatus) {
        // "1" means published; null, "" and "0" all mean not published.
        this.publishStatus = publishStatus;
    }

    /**
     * 获取 数据源ID
     *
     * @return 数据源ID
     */
    public String getDataSourceId() {
        return dataSourceId;
    }

    /**
     * 设置 数据源ID
     *
     * @param dataSourceId 数据源ID
     */
    public void setDataSourceId(String dataSourceId) {
        // Sync switches the target database by this id, so it decides where the form is written.
        this.dataSourceId = dataSourceId;
    }

    /**
     * 获取 所属模块ID
     *
     * @return 所属模块ID
     */
    public String getEformComponentId() {
        return eformComponentId;
    }

    /**
     * 设置 所属模块ID
     *
     * @param eformComponentId 所属模块ID
     */
    public void setEformComponentId(String eformComponentId) {
        this.eformComponentId = eformComponentId;
    }

    /**
     * 获取附加属性
     *
     * @param key 属性名
     * @return 属性值，未放入时为 null
     */
    public Object getAttr(String key) {
        // Returns null both when the key was never put and when null was put under it.
        return attrs.get(key);
    }

    /**
     * 放入附加属性，同名属性被替换
     *
     * @param key 属性名
     * @param value 属性值
     */
    public void putAttr(String key, Object value) {
        // A later put under the same key replaces the value, and the HashMap accepts null keys and
        // values. Values must be Serializable for an instance to serialize.
        attrs.put(key, value);
    }

    /**
     * A non-empty logFormName on the base bean takes precedence; null or "" yields the table name.
     */
    public String getLogFormName() {
        // Null is tested first so equals cannot throw; only null and "" fall back.
        if(super.logFormName != null && !super.logFormName.equals("")) {
            return super.logFormName;
        }
        return "EFORM_FORM_INFO";
    }

    /**
     * 功能名称
     */
    public String getLogTitle() {
        // The same fallback as getLogFormName: null or "" yields the table name.
        if(super.logTitle != null && !super.logTitle.equals("")) {
            return super.logTitle;
        }
        return "EFORM_FORM_INFO";
    }

    /**
     * With no log type set on the base bean, defaults to module_operate.
     */
    public PlatformConstant.LogType getLogType() {
        if(super.logType != null && !super.logType.equals("")) {
            return super.logType;
        }
        // Log entries use module_operate unless the base bean sets a type.
        return PlatformConstant.LogType.module_operate;
    }
}
