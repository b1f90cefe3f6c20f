package ixrano.platform6.api.syslookup;

import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's lookup (dictionary) service (bean sysLookupAPI): the values of a
 * lookup type of an application, named in one language, read from the stand-in tables
 * SYS_LOOKUP_TYPE, SYS_LOOKUP_TYPE_TL, SYS_LOOKUP and SYS_LOOKUP_TL.
 */
@Service("sysLookupAPI")
public class SysLookupAPI {
    private static final String SELECT = "SELECT lt.ID, l.LOOKUP_CODE, lt.LOOKUP_NAME, tt.LOOKUP_TYPE_NAME"
            + " FROM SYS_LOOKUP_TYPE t"
            + " JOIN SYS_LOOKUP l ON l.SYS_LOOKUP_TYPE_ID = t.ID"
            + " JOIN SYS_LOOKUP_TL lt ON lt.SYS_LOOKUP_ID = l.ID AND lt.SYS_LANGUAGE_CODE = ?"
            + " LEFT JOIN SYS_LOOKUP_TYPE_TL tt ON tt.SYS_LOOKUP_TYPE_ID = t.ID"
            + " AND tt.SYS_LANGUAGE_CODE = lt.SYS_LANGUAGE_CODE"
            + " WHERE t.LOOKUP_TYPE = ? AND t.SYS_APPLICATION_ID = ?";
    private static final String VALID = " AND l.VALID_FLAG = 'Y'";
    private static final String ORDER = " ORDER BY l.DISPLAY_ORDER, l.LOOKUP_CODE";

    private static final RowMapper<SysLookupSimpleVo> ROW = (rs, i) -> {
        SysLookupSimpleVo vo = new SysLookupSimpleVo();
        vo.setSysLookupTlId(rs.getString("ID"));
        vo.setLookupCode(rs.getString("LOOKUP_CODE"));
        vo.setLookupName(rs.getString("LOOKUP_NAME"));
        vo.setLookupTypeName(rs.getString("LOOKUP_TYPE_NAME"));
        return vo;
    };

    private final JdbcTemplate jdbc;

    public SysLookupAPI(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** The valid values of the type; the same answer as getLookUpListByTypeByAppIdWithLg. */
    public List<SysLookupSimpleVo> getLookUpListByType(String lookupType, String appId, String languageCode) {
        return getLookUpListByTypeByAppIdWithLg(lookupType, appId, languageCode);
    }

    /** The valid values (VALID_FLAG Y) of the type of the application, named in the language, in display order. */
    public List<SysLookupSimpleVo> getLookUpListByTypeByAppIdWithLg(String lookupType, String appId,
            String languageCode) {
        return jdbc.query(SELECT + VALID + ORDER, ROW, languageCode, lookupType, appId);
    }

    /** Every value of the type of the application, the invalid ones too, named in the language, in display order. */
    public List<SysLookupSimpleVo> getLookUpListByTypeByAppIdWithLgNoFilter(String lookupType, String appId,
            String languageCode) {
        return jdbc.query(SELECT + ORDER, ROW, languageCode, lookupType, appId);
    }

    /**
     * The values for a column that may be left empty: an empty choice (code and name "") first,
     * then the given values.
     */
    public List<SysLookupSimpleVo> enhanceLookupcode(List<SysLookupSimpleVo> lookups) {
        if (lookups == null) {
            return null;
        }
        List<SysLookupSimpleVo> result = new ArrayList<SysLookupSimpleVo>(lookups.size() + 1);
        SysLookupSimpleVo empty = new SysLookupSimpleVo();
        empty.setLookupCode("");
        empty.setLookupName("");
        result.add(empty);
        result.addAll(lookups);
        return result;
    }
}
