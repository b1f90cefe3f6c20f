package ixrano.platform6.core.rest.msg;

/**
 * Stand-in for the platform's paging parameter: page number (from 1), rows a page, and the
 * total count that the paged query fills in. Spring binds page and rows from the request.
 */
public class PageParameter {
    private int page = 1;
    private int rows = 10;
    private long totalCount;

    public PageParameter() {
    }

    public PageParameter(int page, int rows) {
        this.page = page;
        this.rows = rows;
    }

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public int getRows() { return rows; }
    public void setRows(int rows) { this.rows = rows; }
    public long getTotalCount() { return totalCount; }
    public void setTotalCount(long totalCount) { this.totalCount = totalCount; }
}
