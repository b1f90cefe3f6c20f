package ixrano.platform6.core.mybatis.pagehelper;

/**
 * Stand-in for the platform's page of rows. It extends PageHelper's page, so that the
 * PageInterceptor fills it (rows, total) when it is the local page of a query.
 */
public class Page<E> extends com.github.pagehelper.Page<E> {
    private static final long serialVersionUID = 1L;

    public Page() {
        super();
    }

    public Page(int pageNum, int pageSize, int total) {
        super(pageNum, pageSize);
        setTotal(total);
    }
}
