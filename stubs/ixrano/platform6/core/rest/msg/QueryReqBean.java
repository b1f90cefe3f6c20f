package ixrano.platform6.core.rest.msg;

/**
 * Stand-in for the platform's query request: paging and the search example.
 */
public class QueryReqBean<T> {
    private PageParameter pageParameter;
    private T searchParams;

    public PageParameter getPageParameter() { return pageParameter; }
    public void setPageParameter(PageParameter pageParameter) { this.pageParameter = pageParameter; }
    public T getSearchParams() { return searchParams; }
    public void setSearchParams(T searchParams) { this.searchParams = searchParams; }
}
