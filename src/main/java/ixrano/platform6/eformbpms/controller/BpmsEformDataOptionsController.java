/*
 * Serves view components whose rows come from a data table. The handlers load rows, save in-line
 * edits and export to CSV. Each handler first resolves the component element from the saved view
 * XML with getComponent, then reads its dbid to find the table and its column types. selectRows
 * turns request parameters into a list of DbParameterVO conditions, each checked against those
 * column names. It then sets the sort order through orderRows and runs the service search. Because
 * orderRows applies its order to the next query, it must run directly before that search.
 */
package ixrano.platform6.eformbpms.controller;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syspermissionresource.SysPermissionResourceAPI;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.rest.msg.LogBase;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.db.dbtablecol.dto.DbTableColDTO;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.eform.service.IEformDBExecutorService;
import ixrano.platform6.eform.vo.DbParameterVO;
import ixrano.platform6.eformbpms.dto.EformViewContent;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;
import ixrano.platform6.eformbpms.view.service.ViewEngine;
import ixrano.platform6.eformbpms.vo.FieldDataEntity;
import ixrano.platform6.eformbpms.vo.TableDataEntity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 视图组件（表格、数据列表、树表格）的数据：取行、行内保存、导出。组件取自视图保存的内容（视图 XML 中 id 为组件 id 的元素），
 * 行取自组件 dbid 的表，按页面的关键字、查询表单、过滤参数和主组件选中的行（pid）查询。
 */
@Controller
@RequestMapping("/eform/bpmsEformDataOptionsController")
public class BpmsEformDataOptionsController {

	/**
	 * Supplies table definitions, view info and saved view content by ID.
	 */
	@Autowired
	private BpmsCacheUtils fcUtils;

	/**
	 * Source of a table's column list, which columnTypes turns into a map from column name to
	 * type.
	 */
	@Autowired
	private DbControlUtil dbControlUtil;

	@Autowired
	private IEformDBExecutorService service;

	/**
	 * Produces a permission SQL fragment for the alias t1 that is passed into every search.
	 */
	@Autowired
	private SysPermissionResourceAPI permissionAPI;

	/**
	 * 表格组件的一页行：{total, rows}
	 */
	@ResponseBody
	@RequestMapping(value = "/dataOperating/selectTableComponentData/{viewid}/{tableComponentid}/{isbpm}/{version}", produces = "application/json;charset=UTF-8")
	public String selectTableComponentData(HttpServletRequest request, @PathVariable String viewid, @PathVariable String tableComponentid,
			@PathVariable String isbpm, @PathVariable String version) throws Exception {
		// isbpm must be exactly "Y" to search a process table. Paging is on, so the page and rows
		// parameters apply.
		return toJson(selectRows(getComponent(viewid, version, tableComponentid), request, "Y".equals(isbpm), true));
	}

	/**
	 * 保存表格中行内编辑的行（data 为改动的行，id 为空的是新行）：{flag:"success"}，失败时 {flag:"error", e}
	 */
	@ResponseBody
	@RequestMapping(value = "/operation/save", produces = "application/json;charset=UTF-8")
	public String save(HttpServletRequest request, String data, String viewId, String version, String tableId) {
		// The response is always JSON. Any exception from parsing, lookup or a row write is caught
		// and reported with its message, and rows written before the failure are not undone by
		// this method.
		Map<String, Object> back = new HashMap<String, Object>();
		try {
			DbTable table = fcUtils.getTablesBytableId(getComponent(viewId, version, tableId).attributeValue("dbid"));
			// The column map serves only to drop JSON keys that are not columns of the component's
			// table.
			Map<String, String> columns = columnTypes(table.getId());
			LogBase logBase = logBase(request);
			// data must be a JSON array of objects. A null or malformed value fails here and is
			// reported as flag "error".
			for (Map<String, Object> row : JsonHelper.getInstance().readValue(data, new TypeReference<List<Map<String, Object>>>() {})) {
				TableDataEntity entity = new TableDataEntity();
				entity.setTableName(table.getTableName());
				entity.setTableTitle(table.getTableComments());
				for (Map.Entry<String, Object> cell : row.entrySet()) {
					// "ID" is never written as a field because the record key is passed
					// separately. Keys must match column names exactly, including case.
					if (columns.containsKey(cell.getKey()) && !"ID".equals(cell.getKey())) {
						FieldDataEntity field = new FieldDataEntity();
						field.setColumnName(cell.getKey());
						// An empty string becomes null, so a cleared cell is stored as NULL rather
						// than as ''. Other values keep the types Jackson parsed them into.
						field.setData("".equals(cell.getValue()) ? null : cell.getValue());
						entity.addField(field);
					}
				}
				// The key is read from a lowercase "id" entry. A non-string value throws
				// ClassCastException, which the catch block reports as an error.
				String id = (String) row.get("id");
				if (StringUtils.isEmpty(id)) {
					// A new row gets a fresh key from ComUtil.getId(). Both insert and update
					// receive the same log data and the current organization.
					service.insertAllTableData(logBase, entity, ComUtil.getId(), SessionHelper.getCurrentOrgIdentity(request));
				} else {
					service.updateAllTableData(logBase, entity, id, SessionHelper.getCurrentOrgIdentity(request));
				}
			}
			back.put("flag", "success");
		} catch (Exception e) {
			back.put("flag", "error");
			back.put("e", e.getMessage());
		}
		return JsonHelper.getInstance().writeValueAsString(back);
	}

	/**
	 * 导出组件中按页面当前查询条件查到的全部行，列为页面显示的列（showCols）：一个 CSV 文件，名为 fileName
	 */
	@RequestMapping({"/dataOperating/exportServerData/{version}", "/dataOperating/exportServerData/"})
	public void exportServerData(HttpServletRequest request, HttpServletResponse response, @PathVariable(required = false) String version,
			String viewid, String tableid, String isbpm, String showCols, String fileName) throws Exception {
		// paged is false, so every matching row is exported whatever the page and rows parameters
		// say.
		List<Map<String, Object>> rows = (List<Map<String, Object>>) selectRows(getComponent(viewid, version, tableid), request, "Y".equals(isbpm), false).get("rows");
		// showCols is a JSON array of objects. Each object's name picks a row key, and its label
		// becomes the header text.
		List<Map<String, Object>> cols = JsonHelper.getInstance().readValue(showCols, new TypeReference<List<Map<String, Object>>>() {});
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The text starts with a byte order mark, which is why the header loop tests length > 1:
		// the first label follows only the mark and gets no comma.
		StringBuilder csv = new StringBuilder("\uFEFF");
		for (Map<String, Object> col : cols) {
			csv.append(csv.length() > 1 ? "," : "").append(csvCell(col.get("label")));
		}
		for (Map<String, Object> row : rows) {
			csv.append("\r\n");
			for (int i = 0; i < cols.size(); i++) {
				Object value = row.get(cols.get(i).get("name"));
				// Dates use the same pattern as toJson, and other values use toString, so 12.5
				// becomes "12.5". A name that is missing from the row gives an empty cell.
				csv.append(i > 0 ? "," : "").append(csvCell(value instanceof Date ? sdf.format(value) : value));
			}
		}
		response.setContentType("text/csv;charset=UTF-8");
		// Uses the UTF-8 filename* form of the header. URLEncoder writes a space as "+", so "+" is
		// replaced with %20, and "a b" becomes a%20b.csv.
		response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(fileName + ".csv", "UTF-8").replace("+", "%20"));
		// The content type is set before getWriter, so the writer encodes the text as UTF-8.
		response.getWriter().write(csv.toString());
	}

	private String csvCell(Object value) {
		return value == null ? "" : "\"" + value.toString().replace("\"", "\"\"") + "\"";
	}

	/**
	 * 视图保存的内容中 id 为 comId 的组件（视图元素的子元素）；version 为空或没有这个版本时取视图的当前版本
	 */
	public Element getComponent(String viewId, String version, String comId) throws Exception {
		// An empty version skips the versioned lookup. A version that returns no content also
		// falls through to the current version below.
		EformViewContent content = StringUtils.isEmpty(version) ? null : fcUtils.getViewContent(viewId, version);
		if (content == null) {
			content = fcUtils.getViewContent(viewId, fcUtils.getViewInfoById(viewId).getCurrentVersion());
		}
		// viewSchema holds the view XML as bytes and is parsed with the reader from ViewEngine.
		Element root = ViewEngine.newSafeReader().read(new ByteArrayInputStream(content.getViewSchema())).getRootElement();
		// Only direct children of the root are searched, so a component nested deeper is not found
		// by its id here.
		for (Iterator<?> it = root.elementIterator(); it.hasNext();) {
			Element com = (Element) it.next();
			if (comId.equals(com.attributeValue("id"))) {
				return com;
			}
		}
		// Callers here let this propagate, except save, which reports it as flag "error".
		throw new IllegalArgumentException("视图中没有组件" + comId);
	}

	/**
	 * 组件的行：{total, rows}。条件：关键字（keyWord，在其中任一字段含有关键字）、查询表单（param，文本字段含有，其它等于，
	 * 字段名加 _START/_END 为范围，bpmState 为流程状态）、过滤参数（comparameter 中与字段同名的参数）、主组件选中的行（pid，
	 * 按视图中组件关联的外键），表有 ORG_IDENTITY 字段时为当前组织的行。paged 时按页面的 page、rows 分页。
	 */
	public Map<String, Object> selectRows(Element com, HttpServletRequest request, boolean isbpm, boolean paged) throws Exception {
		// dbid is the table ID, and both the table name and the column map are derived from it.
		String dbid = com.attributeValue("dbid");
		String tableName = fcUtils.getTablesBytableId(dbid).getTableName();
		Map<String, String> columns = columnTypes(dbid);
		List<DbParameterVO> params = new ArrayList<DbParameterVO>();
		List<String> keyCols = new ArrayList<String>();
		// keyWord is a JSON object mapping columns to text. Every column with non-empty text joins
		// keyCols, but a single text is used for all of them: the value of the last matching entry
		// in iteration order.
		String keyWord = null;
		for (Map.Entry<String, Object> entry : readMap(request.getParameter("keyWord")).entrySet()) {
			if (columns.containsKey(entry.getKey()) && entry.getValue() != null && !entry.getValue().toString().isEmpty()) {
				keyCols.add(entry.getKey());
				keyWord = entry.getValue().toString();
			}
		}
		// With keyCols NAME and CODE, this builds ID = t1.`ID` and concat_ws(char(1), t1.`NAME`,
		// t1.`CODE`) like concat('%', ?,'%'). Joining with char(1) keeps a keyword from matching
		// across the end of one value and the start of the next.
		if (keyWord != null) {
			// The key compared with itself (always true: it is never null) carries the condition on all of the columns.
			params.add(condition("ID", "= t1.`ID` and concat_ws(char(1), t1.`"
					+ StringUtils.join(keyCols, "`, t1.`") + "`) like", "concat('%',", keyWord, ",'%')"));
		}
		String bpmState = null;
		for (Map.Entry<String, Object> entry : readMap(request.getParameter("param")).entrySet()) {
			String name = entry.getKey();
			// A null value counts as empty, so it is skipped unless the entry is bpmState.
			String value = entry.getValue() == null ? "" : entry.getValue().toString();
			// Strips one trailing _START or _END, so AMOUNT_START becomes AMOUNT. Other names stay
			// unchanged, which is how the branch below tells range bounds apart.
			String base = name.replaceAll("_(START|END)$", "");
			// bpmState is tested before the emptiness check, so an empty value is still recorded
			// and later defaults to "all".
			if ("bpmState".equals(name)) {
				bpmState = value;
			} else if (value.isEmpty() || !columns.containsKey(base)) {
				continue;
			} else if (!base.equals(name)) {
				// AMOUNT_START=10 gives AMOUNT >= ?, and AMOUNT_END=20 gives AMOUNT <= ?. Only the
				// base column has to exist.
				params.add(condition(base, name.endsWith("_START") ? ">=" : "<=", "", value, ""));
			} else if ("VARCHAR2".equals(columns.get(name)) || "CLOB".equals(columns.get(name))) {
				params.add(condition(name, "like", "concat('%',", value, ",'%')"));
			} else {
				params.add(condition(name, "=", "", value, ""));
			}
		}
		// comparameter is a JSON object whose values are objects, and values that are not objects
		// are ignored. Each inner entry that names a column and has a non-null value adds an
		// equality test, including an empty string.
		for (Object area : readMap(request.getParameter("comparameter")).values()) {
			if (area instanceof Map) {
				for (Map.Entry<String, Object> para : ((Map<String, Object>) area).entrySet()) {
					if (columns.containsKey(para.getKey()) && para.getValue() != null) {
						params.add(condition(para.getKey(), "=", "", para.getValue().toString(), ""));
					}
				}
			}
		}
		String pid = request.getParameter("pid");
		// compRef elements are searched anywhere under the component's parent. Each one whose
		// subcompid is this component and whose subfkfiled is a column filters that column to pid.
		// Nothing is added when pid is empty.
		for (Object ref : com.getParent().selectNodes("descendant::compRef")) {
			String fk = ((Element) ref).attributeValue("subfkfiled");
			if (StringUtils.isNotEmpty(pid) && com.attributeValue("id").equals(((Element) ref).attributeValue("subcompid")) && columns.containsKey(fk)) {
				params.add(condition(fk, "=", "", pid, ""));
			}
		}
		// Only searches on non-process tables get this organization condition.
		if (!isbpm && columns.containsKey("ORG_IDENTITY")) {
			params.add(condition("ORG_IDENTITY", "=", "", SessionHelper.getCurrentOrgIdentity(request), ""));
		}
		QueryReqBean<List<DbParameterVO>> queryReqBean = new QueryReqBean<List<DbParameterVO>>();
		queryReqBean.setSearchParams(params);
		// Paging needs the rows parameter. page defaults to 1, and a non-numeric page or rows
		// throws NumberFormatException. Without rows, or when paged is false, no page parameter is
		// set.
		if (paged && request.getParameter("rows") != null) {
			queryReqBean.setPageParameter(new PageParameter(Integer.parseInt(StringUtils.defaultIfEmpty(request.getParameter("page"), "1")),
					Integer.parseInt(request.getParameter("rows"))));
		}
		String sqlPermission = permissionAPI.analyzePermissionSql("t1", "eform_data_" + tableName, SessionHelper.getCurrentOrgIdentity(request));
		// The order applies to the next query, so this call sits directly before the search.
		// Another query placed between them would take this ordering.
		orderRows(com, request);
		// For process tables, bpmState defaults to "all" and the login user's ID is passed along.
		QueryRespBean<Map<String, Object>> result = isbpm
				? service.searchBpmByPage(tableName, queryReqBean, null, StringUtils.defaultIfEmpty(bpmState, "all"), SessionHelper.getLoginSysUserId(request), sqlPermission)
				: service.searchByPage(tableName, queryReqBean, sqlPermission);
		Map<String, Object> back = new HashMap<String, Object>();
		// total comes from the result's page parameter, while rows holds only the rows returned by
		// the query.
		back.put("total", result.getPageParameter().getTotalCount());
		back.put("rows", result.getResult());
		return back;
	}

	/**
	 * 下一个查询的排序：页面要的（jqGrid 的 sidx、sord，easyui 的 sort、order，数据列表的 orderBy "字段 asc,字段 desc"），否则为视图中
	 * 组件各列（树为其排序字段 columnName）的排序（orderindex 的顺序，sorttype）；只取组件的表的字段
	 */
	public void orderRows(Element com, HttpServletRequest request) {
		// The column map checks both the requested and the configured sort names, and names must
		// match exactly.
		Map<String, String> columns = columnTypes(com.attributeValue("dbid"));
		// Uses sidx from jqGrid, or sort from easyui when sidx is empty.
		String sidx = StringUtils.defaultIfEmpty(request.getParameter("sidx"), request.getParameter("sort"));
		// orderBy wins when it is present. Otherwise the text is "sidx direction", so sidx=NAME
		// with sord=desc gives "NAME desc". If both sord and order are missing, the text is "NAME
		// null", which sorts ascending.
		String asked = StringUtils.defaultIfEmpty(request.getParameter("orderBy"), StringUtils.isEmpty(sidx) ? ""
				: sidx + " " + StringUtils.defaultIfEmpty(request.getParameter("sord"), request.getParameter("order")));
		List<String> order = new ArrayList<String>();
		for (String part : asked.split(",")) {
			// The first token is the column and the second the direction, and anything other than
			// desc means asc. For example, "NAME desc, CODE" gives NAME desc, CODE asc. An empty
			// request splits to "", which matches no column.
			String[] col = part.trim().split("\\s+");
			if (columns.containsKey(col[0])) {
				order.add(col[0] + (col.length > 1 && "desc".equalsIgnoreCase(col[1]) ? " desc" : " asc"));
			}
		}
		// The view's configured order is used only if no requested part named a real column.
		if (order.isEmpty()) {
			// orderindex must be an integer, or parseInt throws NumberFormatException. List.sort
			// is stable, so equal indexes keep their document order.
			List<Element> cols = new ArrayList<Element>((List<Element>) com.selectNodes("descendant::*[@orderindex != '']"));
			cols.sort(Comparator.comparingInt(col -> Integer.parseInt(col.attributeValue("orderindex"))));
			for (Element col : cols) {
				// A tree column sorts by its columnName, and any other column by its id.
				String name = StringUtils.defaultIfEmpty(col.attributeValue("columnName"), col.attributeValue("id"));
				if (columns.containsKey(name)) {
					order.add(name + ("desc".equalsIgnoreCase(col.attributeValue("sorttype")) ? " desc" : " asc"));
				}
			}
		}
		// When no column is valid, no order is set and the query keeps its default order.
		if (!order.isEmpty()) {
			PageHelper.orderBy(StringUtils.join(order, ", "));
		}
	}

	/**
	 * 一个查询条件：colName opt pre value suf
	 */
	public static DbParameterVO condition(String colName, String opt, String pre, String value, String suf) {
		DbParameterVO d = new DbParameterVO();
		d.setColName(colName);
		// Every value, including numbers and dates, is bound with the VARCHAR type.
		d.setColType("VARCHAR");
		d.setOpt(opt);
		d.setPre(pre);
		d.setValue(value);
		d.setSuf(suf);
		return d;
	}

	/**
	 * 表的字段：字段名 -> 类型
	 */
	private Map<String, String> columnTypes(String tableId) {
		// If a column name appears twice, the type read later wins.
		Map<String, String> columns = new HashMap<String, String>();
		for (DbTableColDTO col : dbControlUtil.getColunmsByTableId(tableId)) {
			columns.put(col.getColName(), col.getColType());
		}
		return columns;
	}

	private Map<String, Object> readMap(String json) {
		// A null or empty string, or a parse that yields null, gives an empty mutable map. Any
		// other JSON must be an object.
		Map<String, Object> map = StringUtils.isEmpty(json) ? null : JsonHelper.getInstance().readValue(json, new TypeReference<Map<String, Object>>() {});
		return map == null ? new HashMap<String, Object>() : map;
	}

	/**
	 * JSON，日期为 yyyy-MM-dd HH:mm:ss
	 */
	public String toJson(Object value) throws Exception {
		// A new mapper is built per call, so the SimpleDateFormat, which is not thread-safe, is
		// never shared.
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
		return objectMapper.writeValueAsString(value);
	}

	public static LogBase logBase(HttpServletRequest request) {
		// The session must hold CURRENT_ORG_IDENTITY, or toString throws a NullPointerException.
		// save builds this log data once per request.
		return new LogBase(SessionHelper.getApplicationId(), SessionHelper.getLoginSysUserId(request),
				SessionHelper.getSecurityUser(request).getUser().getName(), request.getSession().getAttribute("CURRENT_ORG_IDENTITY").toString(), SessionHelper.getClientIp(request));
	}
}
