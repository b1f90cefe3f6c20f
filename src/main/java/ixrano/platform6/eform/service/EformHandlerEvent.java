package ixrano.platform6.eform.service;

import java.util.Map;

/**
 * Hooks that run around a record operation. Both receive the record and extra parameters as
 * untyped maps.
 */
public interface EformHandlerEvent {
    /**
     * 操作前事件
     * @param row 操作记录数据
     * @param params 附加参数
     */
    void beforeEvent(Map<String, Object> row, Map<String, Object> params);

    /**
     * 操作后事件
     * @param row 操作记录数据
     * @param params 附加参数
     */
    void afterEvent(Map<String, Object> row, Map<String, Object> params);
}
