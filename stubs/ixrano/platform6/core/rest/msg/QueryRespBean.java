package ixrano.platform6.core.rest.msg;

import ixrano.platform6.core.mybatis.pagehelper.Page;

/**
 * Stand-in for the platform's query reply: one page of rows; its paging (with the total count)
 * is the page's own.
 */
public class QueryRespBean<T> {
    private Page<T> result;

    public Page<T> getResult() { return result; }
    public void setResult(Page<T> result) { this.result = result; }

    public PageParameter getPageParameter() {
        if (result == null) {
            return new PageParameter();
        }
        PageParameter pageParameter = new PageParameter(result.getPageNum(), result.getPageSize());
        pageParameter.setTotalCount(result.getTotal());
        return pageParameter;
    }
}
