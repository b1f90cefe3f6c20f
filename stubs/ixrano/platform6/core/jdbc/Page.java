package ixrano.platform6.core.jdbc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's JDBC page: the rows of one page (entities) and the count of all
 * rows (entityCount). page (from 1) and rows (a page) are the paging parameters that a data grid
 * sends and that Spring binds on the page's controller; the lookup-type stand-in resource reads
 * them.
 */
public class Page<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private int page = 1;
    private int rows = 10;
    private List<T> entities = new ArrayList<T>();
    private long entityCount;

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public int getRows() { return rows; }
    public void setRows(int rows) { this.rows = rows; }
    public List<T> getEntities() { return entities; }
    public void setEntities(List<T> entities) { this.entities = entities; }
    public long getEntityCount() { return entityCount; }
    public void setEntityCount(long entityCount) { this.entityCount = entityCount; }
}
