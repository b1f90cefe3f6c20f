package ixrano.platform6.core.rest.msg;

import ixrano.platform6.core.mybatis.pagehelper.Page;

/**
 * Stand-in for the platform's query reply: one page of rows and its paging (with the total
 * count). The paging is the page's own (an unpaged query: all its rows) unless it was set, as
 * when the reply is read from JSON.
 */
public class QueryRespBean<T> {
    private Page<T> result;
    private PageParameter pageParameter;

    public Page<T> getResult() { return result; }
    public void setResult(Page<T> result) { this.result = result; }
    public void setPageParameter(PageParameter pageParameter) { this.pageParameter = pageParameter; }

    public PageParameter getPageParameter() {
        if (pageParameter != null || result == null) {
            return pageParameter == null ? new PageParameter() : pageParameter;
        }
        PageParameter paging = new PageParameter(result.getPageNum(), result.getPageSize());
        paging.setTotalCount(result.getPageSize() == 0 ? result.size() : result.getTotal());
        return paging;
    }
}
