package ixrano.platform6.api.syslookup;

import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the platform's system-lookup REST resource: the page of lookup types that the
 * table designer lists (TableDefineController.getSysLookupType), over the stand-in tables
 * SYS_LOOKUP_TYPE and SYS_LOOKUP_TYPE_TL.
 */
@RestEasyController
@Path("/api/platform6/syslookup/SysLookup")
public class SysLookupRest {
    private final JdbcTemplate jdbc;

    public SysLookupRest(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /**
     * One page of the lookup types of an application. The body: dto1 the page asked for (page,
     * rows); dto2 the grid's filters, of which filter-LIKE-LOOKUP_TYPE and
     * filter-LIKE-LOOKUP_TYPE_NAME are used (may be null); dto3 {language, appid}. Each row has
     * ID, LOOKUP_TYPE, LOOKUP_TYPE_NAME (in the language) and SYS_APPLICATION_ID.
     */
    @POST
    @Path("/getSysLookupTypeByPage/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Page<Map<String, Object>>> getSysLookupTypeByPage(
            Muti3Bean<Page<Map<String, Object>>, Map<String, Object>, Map<String, Object>> body) {
        Page<Map<String, Object>> page = body.getDto1() != null ? body.getDto1() : new Page<Map<String, Object>>();
        Map<String, Object> filters = body.getDto2();
        Map<String, Object> session = body.getDto3();
        String language = session == null ? null : (String) session.get("language");
        String appId = session == null ? null : (String) session.get("appid");

        StringBuilder where = new StringBuilder(" FROM SYS_LOOKUP_TYPE t"
                + " LEFT JOIN SYS_LOOKUP_TYPE_TL tt ON tt.SYS_LOOKUP_TYPE_ID = t.ID AND tt.SYS_LANGUAGE_CODE = ?"
                + " WHERE t.SYS_APPLICATION_ID = ?");
        List<Object> args = new ArrayList<Object>();
        args.add(language);
        args.add(appId);
        String lookupType = filter(filters, "filter-LIKE-LOOKUP_TYPE");
        if (lookupType != null) {
            where.append(" AND UPPER(t.LOOKUP_TYPE) LIKE ?");
            args.add("%" + lookupType.toUpperCase() + "%");
        }
        String lookupTypeName = filter(filters, "filter-LIKE-LOOKUP_TYPE_NAME");
        if (lookupTypeName != null) {
            where.append(" AND tt.LOOKUP_TYPE_NAME LIKE ?");
            args.add("%" + lookupTypeName + "%");
        }

        Long count = jdbc.queryForObject("SELECT COUNT(*)" + where, Long.class, args.toArray());
        int rows = Math.max(page.getRows(), 1);
        int pageNo = Math.max(page.getPage(), 1);
        args.add(rows);
        args.add((long) (pageNo - 1) * rows);
        page.setEntities(jdbc.queryForList("SELECT t.ID, t.LOOKUP_TYPE, tt.LOOKUP_TYPE_NAME, t.SYS_APPLICATION_ID"
                + where + " ORDER BY t.LOOKUP_TYPE LIMIT ? OFFSET ?", args.toArray()));
        page.setEntityCount(count == null ? 0 : count);

        ResponseMsg<Page<Map<String, Object>>> responseMsg = new ResponseMsg<Page<Map<String, Object>>>();
        responseMsg.setResponseBody(page);
        return responseMsg;
    }

    private static String filter(Map<String, Object> filters, String key) {
        Object value = filters == null ? null : filters.get(key);
        return value == null || StringUtils.isBlank(value.toString()) ? null : value.toString();
    }
}
