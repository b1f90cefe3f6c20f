package ixrano.platform6.eformbpms.utils;

import ixrano.platform6.core.properties.PlatformConstant.OpType;
import ixrano.platform6.eformbpms.vo.EformDomAttr;
import ixrano.platform6.eformbpms.vo.FieldDataEntity;
import ixrano.platform6.eformbpms.vo.TableDataEntity;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers shared by the BPMS form pages, the view converters and the generator: request data to
 * typed column values, the operation log text, and small string checks.
 */
public class EformCommonUtils {

    /**
     * Form controls that keep the stored ids in a hidden input and show the names in a separate
     * visible input (bound to the column name plus "Name").
     */
    private static final List<String> HIDDEN_INPUT_CONTROLS = Arrays.asList("user-box", "dept-box", "org-box",
            "role-box", "group-box", "position-box");

    /**
     * Date patterns tried, longest first, when a DATE column arrives as text.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static final String LOG_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Only tab, CR and LF are matched. Spaces survive, so "a\n b" gives "a b".
     */
    private static final Pattern BLANK = Pattern.compile("\t|\r|\n");

    private EformCommonUtils() {
    }

    /**
     * 自定义转换类的实例：className 为实现 TransferColInterface 的类，用它的无参构造创建
     */
    public static TransferColInterface instancetrans(String className) {
        try {
            // This needs a public or accessible no-argument constructor, and each call makes a new
            // instance. Checked reflection failures become IllegalArgumentException. A class that
            // does not implement TransferColInterface fails with ClassCastException instead.
            return (TransferColInterface) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("无法创建转换类：" + className, e);
        }
    }

    /**
     * 去掉字符串中的制表符、回车和换行
     * <p>
     * Removes tabs, carriage returns and line feeds but keeps spaces, so the text can sit inside a
     * one-line JS string; "a\n b" gives "a b". Null gives "".
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Matcher m = BLANK.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 是否为隐藏输入控件
     * <p>
     * True for the selection controls (user, dept, org, role, group, position) whose value is kept
     * in a hidden input while the names show in a visible input; a label bound to such a control
     * binds to that visible input. False for any other control type and for null.
     *
     * @param controlType the control's dom type, e.g. "user-box"
     */
    public static boolean isHiddenInputControl(String controlType) {
        // The match is exact and case-sensitive, so "User-Box" gives false.
        return controlType != null && HIDDEN_INPUT_CONTROLS.contains(controlType);
    }

    /**
     * 将请求参数map转换为单值map
     * <p>
     * Turns a request parameter map (name to String[]) into a new map of name to value: one value
     * gives that String, several values (e.g. a checkbox) are joined with commas, and no value gives
     * "". Values that are not arrays are kept as they are. The given map is not changed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Map mapConvert(Map map) {
        // A new map is always returned; a null input gives an empty map.
        Map<String, Object> result = new HashMap<String, Object>();
        if (map == null) {
            return result;
        }
        for (Object entryObj : map.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            // A null key becomes the text "null".
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof String[]) {
                // {"a","b"} gives "a,b", a single value gives that value, and an empty array gives
                // "". Null elements join as empty text.
                result.put(key, StringUtils.join((String[]) value, ","));
            } else {
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * 将请求数据转换为数据实体
     * <p>
     * For each form column in attrList whose name is a key of dataMap, adds a FieldDataEntity to
     * table (and the same value to its data) holding the value converted to the column type:
     * NUMBER gives a BigDecimal, DATE a Date (text in yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or
     * yyyy-MM-dd, or epoch milliseconds), and every other type the text, where a list or array of
     * values (a checkbox) is joined with commas. Empty NUMBER and DATE values become null. BLOB
     * columns are skipped (files are saved separately), and so are columns missing from dataMap,
     * so an update leaves them unchanged. A non-empty "ID" in dataMap is kept as text even when it
     * is not a form column, so an existing row can be recognised.
     *
     * @param attrList the form's columns of this table
     * @param dataMap  column name to submitted value
     * @param table    receives the fields
     * @throws IllegalArgumentException when a NUMBER or DATE value cannot be read
     */
    @SuppressWarnings("rawtypes")
    public static void transEntity(List<EformDomAttr> attrList, Map dataMap, TableDataEntity table) {
        // With no map or no table, nothing is added. With a null attrList, only "ID" can be added.
        if (dataMap == null || table == null) {
            return;
        }
        boolean hasId = false;
        if (attrList != null) {
            for (EformDomAttr attr : attrList) {
                String colName = attr.getColName();
                // The test uses containsKey, not a null check. A key present with a null value is
                // still added, so an update can clear that column.
                if (colName == null || !dataMap.containsKey(colName) || "BLOB".equals(attr.getColType())) {
                    continue;
                }
                // Recording this stops the fallback below from adding a second ID field.
                if ("ID".equals(colName)) {
                    hasId = true;
                }
                addField(table, colName, convertValue(attr, dataMap.get(colName)));
            }
        }
        Object id = dataMap.get("ID");
        // An ID whose text is empty (for example "" or an empty array) is not added.
        if (!hasId && id != null && StringUtils.isNotEmpty(toText(id))) {
            addField(table, "ID", toText(id));
        }
    }

    /**
     * 获取数据操作的日志内容
     * <p>
     * Builds the log text of one row, one "label:value" part per form column, joined with "; ",
     * where label is the column label (or its name). insert lists the new values in fields; update
     * lists only the columns whose new value differs from the one in oldEntity, as
     * "label:old->new"; delete lists the values in oldEntity. Dates (also the java.time values a
     * driver may return) are written as yyyy-MM-dd HH:mm:ss, numbers without trailing zeros, null
     * as "". Returns "" when there is nothing to list.
     *
     * @param attrList  the form's columns of this table
     * @param fields    the new values by column name (may be null for delete)
     * @param oldEntity the row before the change, keyed by column name (null for insert)
     * @param type      the operation
     */
    public static String getLogContent(List<EformDomAttr> attrList, Map<String, FieldDataEntity> fields,
            Map<String, Object> oldEntity, OpType type) {
        StringBuilder content = new StringBuilder();
        // A null attrList or type gives "".
        if (attrList == null || type == null) {
            return "";
        }
        for (EformDomAttr attr : attrList) {
            String colName = attr.getColName();
            if (colName == null) {
                continue;
            }
            String label = StringUtils.isNotEmpty(attr.getColLabel()) ? attr.getColLabel() : colName;
            String part = null;
            switch (type) {
            case insert:
                if (fields != null && fields.containsKey(colName)) {
                    part = label + ":" + toLogText(fields.get(colName).getData());
                }
                break;
            case update:
                if (fields != null && fields.containsKey(colName)) {
                    String newText = toLogText(fields.get(colName).getData());
                    // Database rows may key columns in another case, so a plain get could miss the
                    // old value.
                    String oldText = toLogText(getIgnoreCase(oldEntity, colName));
                    // The comparison is on log text, so 1.50 against 1.5, or a Date against a
                    // LocalDateTime of the same second, counts as unchanged.
                    if (!newText.equals(oldText)) {
                        part = label + ":" + oldText + "->" + newText;
                    }
                }
                break;
            case delete:
                // Every form column is listed on delete; a column absent from the row shows as "".
                if (oldEntity != null) {
                    part = label + ":" + toLogText(getIgnoreCase(oldEntity, colName));
                }
                break;
            default:
                break;
            }
            if (part != null) {
                // "; " goes only between parts, never before the first.
                if (content.length() > 0) {
                    content.append("; ");
                }
                content.append(part);
            }
        }
        return content.toString();
    }

    private static void addField(TableDataEntity table, String colName, Object value) {
        FieldDataEntity field = new FieldDataEntity();
        field.setColumnName(colName);
        field.setData(value);
        table.addField(field);
        // The value goes both into the field list and into the table's data map.
        table.putData(colName, value);
    }

    private static Object convertValue(EformDomAttr attr, Object value) {
        String colType = attr.getColType();
        if ("NUMBER".equals(colType)) {
            // A BigDecimal passes unchanged. Other numbers go through their text, which is
            // trimmed, so " 12 " gives 12 and "1e3" gives 1E+3.
            if (value == null || value instanceof BigDecimal) {
                return value;
            }
            String text = toText(value).trim();
            if (text.isEmpty()) {
                return null;
            }
            try {
                return new BigDecimal(text);
            } catch (NumberFormatException e) {
                // Text such as "1,000" is not a number here and throws.
                throw new IllegalArgumentException("字段【" + attr.getColName() + "】的值不是数字：" + text, e);
            }
        }
        if ("DATE".equals(colType)) {
            if (value == null || value instanceof Date) {
                return value;
            }
            // A number is read as epoch milliseconds, so 0 gives the epoch instant.
            if (value instanceof Number) {
                return new Date(((Number) value).longValue());
            }
            String text = toText(value).trim();
            if (text.isEmpty()) {
                return null;
            }
            // Text is read in the JVM's default time zone.
            Date date = parseDate(text);
            if (date == null) {
                throw new IllegalArgumentException("字段【" + attr.getColName() + "】的值不是日期：" + text);
            }
            return date;
        }
        // Every other type is stored as text, so a list ["a","b"] becomes "a,b".
        return value == null ? null : toText(value);
    }

    /**
     * Parses the whole text with the first pattern that reads all of it, or returns null.
     */
    private static Date parseDate(String text) {
        for (String pattern : DATE_PATTERNS) {
            // A new formatter is made on each call, since SimpleDateFormat keeps state between
            // parses. With leniency off, a month of 13 is rejected instead of rolling over.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = sdf.parse(text, pos);
            // The whole text must be read. "2020-01-01 12:30" fails the seconds pattern and then
            // matches "yyyy-MM-dd HH:mm"; without this check, the time would be silently dropped
            // by the date-only pattern.
            if (date != null && pos.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * Text of a submitted value; arrays and collections are joined with commas.
     */
    private static String toText(Object value) {
        if (value == null) {
            return "";
        }
        // String[] counts as Object[]. Primitive arrays fall through to toString.
        if (value instanceof Object[]) {
            return StringUtils.join((Object[]) value, ",");
        }
        if (value instanceof Collection) {
            return StringUtils.join((Collection<?>) value, ",");
        }
        return value.toString();
    }

    private static String toLogText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            return new SimpleDateFormat(LOG_DATE_PATTERN).format((Date) value);
        }
        if (value instanceof LocalDateTime) {
            return ((LocalDateTime) value).format(DateTimeFormatter.ofPattern(LOG_DATE_PATTERN));
        }
        if (value instanceof LocalDate) {
            // A LocalDate is written at midnight, with 00:00:00.
            return ((LocalDate) value).atStartOfDay().format(DateTimeFormatter.ofPattern(LOG_DATE_PATTERN));
        }
        if (value instanceof BigDecimal) {
            // 1.50 gives "1.5", and 100.00 gives "100" (toPlainString keeps it out of E notation).
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        if (value instanceof Number) {
            // Other numbers go through their text, so a Double 2.0 gives "2".
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        return toText(value);
    }

    /**
     * Database rows may come back with the column names in another case.
     */
    private static Object getIgnoreCase(Map<String, Object> row, String colName) {
        if (row == null) {
            return null;
        }
        // An exact key match wins. Otherwise the first case-insensitive match in the map's
        // iteration order is used.
        if (row.containsKey(colName)) {
            return row.get(colName);
        }
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            if (colName.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
