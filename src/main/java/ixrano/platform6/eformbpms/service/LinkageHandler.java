package ixrano.platform6.eformbpms.service;

/**
 * 表单级联回调处理接口
 */
public interface LinkageHandler {
    /**
     * 方法说明：返回被级联控件查询结果
     */
    void getValue(String value);
}
