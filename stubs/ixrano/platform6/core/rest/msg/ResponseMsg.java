package ixrano.platform6.core.rest.msg;

/**
 * Stand-in for the platform's REST reply envelope: a plain bean. retCode is "200" unless a failure
 * (see stubs.RestExceptionMapper) sets another code and errorDesc.
 */
public class ResponseMsg<T> {
    private String retCode = "200";
    private String errorDesc;
    private T responseBody;

    public String getRetCode() { return retCode; }
    public void setRetCode(String retCode) { this.retCode = retCode; }
    public String getErrorDesc() { return errorDesc; }
    public void setErrorDesc(String errorDesc) { this.errorDesc = errorDesc; }
    public T getResponseBody() { return responseBody; }
    public void setResponseBody(T responseBody) { this.responseBody = responseBody; }
}
