package ixrano.platform6.core.mybatis.pagehelper;

import ixrano.platform6.core.rest.msg.PageParameter;

import com.github.pagehelper.page.PageMethod;

/**
 * Stand-in for the platform's paging helper: it sets a stand-in Page as PageHelper's local page,
 * so that the next query is counted and limited and returns that page filled. No paging
 * parameter: the query is not paged. An order asked for before (orderBy) is kept: the query is ordered by it.
 */
public class PageHelper extends PageMethod {

    public static void startPage(PageParameter pageParameter) {
        if (pageParameter == null) {
            return;
        }
        Page<Object> page = new Page<Object>(pageParameter.getPage(), pageParameter.getRows(), 0);
        if (getLocalPage() != null) {
            page.setOrderBy(getLocalPage().getOrderBy());
        }
        page.setCount(true);
        setLocalPage(page);
    }
}
