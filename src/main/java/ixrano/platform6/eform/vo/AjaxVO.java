/*
 * A result object for an Ajax call that holds a success flag, a message, a data string and,
 * optionally, the result of starting a process. Constructors set every field at once, and setters
 * allow later changes before the object is serialized.
 */
package ixrano.platform6.eform.vo;

import ixrano.platform6.bpmreform.bpmbusiness.dto.StartResultBean;

import java.io.Serializable;

/**
 * Ajax 请求的返回结果，序列化为 JSON 返回页面：success 是否成功，msg 提示信息，data 返回数据（如记录ID），
 * startResultBean 启动流程后的结果。
 */
public class AjaxVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 是否成功
     */
    private boolean success;

    /**
     * 提示信息
     */
    private String msg;

    /**
     * 返回数据
     */
    private String data;

    /**
     * 启动流程的结果
     */
    private StartResultBean startResultBean;

    /**
     * startResultBean stays null here, so a caller that started no process uses this constructor.
     */
    public AjaxVO(boolean success, String msg, String data) {
        this.success = success;
        this.msg = msg;
        this.data = data;
    }

    /**
     * Delegates the first three fields to the shorter constructor, then adds the process start
     * result.
     */
    public AjaxVO(boolean success, String msg, String data, StartResultBean startResultBean) {
        this(success, msg, data);
        this.startResultBean = startResultBean;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public StartResultBean getStartResultBean() {
        return startResultBean;
    }

    public void setStartResultBean(StartResultBean startResultBean) {
        this.startResultBean = startResultBean;
    }
}
