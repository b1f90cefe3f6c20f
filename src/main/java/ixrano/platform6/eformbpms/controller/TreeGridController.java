/*
 * Serves JSON rows to a tree grid: gettree returns a subtree from a root down to a depth, the
 * children of one expanded node, or flat search results, and getTreeGridExtData returns one row by
 * id. The component element found from view id, version and component id supplies the table
 * (through its dbid) and the pid and nodeid column names. addLevels walks the table depth-first
 * with one query for each parent and one more for each row to test for children. treeRow adds the
 * grid fields to each row.
 */
package ixrano.platform6.eformbpms.controller;

import ixrano.platform6.eform.service.IEformDBExecutorService;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 视图中树表格组件的行：组件的 dbid 表中，上级字段为 pid、节点字段为 nodeid 的树。每行另有树表格读的 PARENT_ID、TREE_LEVEL、
 * IS_LEAF、EXPANDED、LOADED。
 */
@Controller
@RequestMapping("/eform/treeGridController")
public class TreeGridController {

	/**
	 * Finds the component element, runs search and ordering, and turns the result into JSON.
	 */
	@Autowired
	private BpmsEformDataOptionsController dataOptions;

	@Autowired
	private BpmsCacheUtils fcUtils;

	/**
	 * Reads single rows and lists matched on one column.
	 */
	@Autowired
	private IEformDBExecutorService service;

	/**
	 * {rows}：展开节点 nodeid（第 n_level 层）时为它的下级；查询时（isSearch 为 1）为查到的行；否则为上级为 rootid 的行及其下级，共 level 层
	 */
	@ResponseBody
	@RequestMapping(value = "/gettree/{level}", produces = "application/json;charset=UTF-8")
	public String gettree(HttpServletRequest request, @PathVariable int level, String viewid, String tableComponentid, String isbpm,
			String version, String rootid, String isSearch, String nodeid, String n_level) throws Exception {
		Element com = dataOptions.getComponent(viewid, version, tableComponentid);
		String tableName = fcUtils.getTablesBytableId(com.attributeValue("dbid")).getTableName();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if ("1".equals(isSearch)) {
			// Search hits come back flat: no parent, level 0, leaf, not loaded, so the grid cannot
			// expand them.
			for (Map<String, Object> row : (List<Map<String, Object>>) dataOptions.selectRows(com, request, "Y".equals(isbpm), false).get("rows")) {
				rows.add(treeRow(row, null, 0, true, false));
			}
		} else if (StringUtils.isNotEmpty(nodeid)) {
			// Expanding a node at n_level 1 gives depth = last = 2, so only direct children come
			// back, none loaded; parseInt throws if n_level is absent or not a number.
			int depth = Integer.parseInt(n_level) + 1;
			addLevels(request, rows, com, tableName, nodeid, depth, depth);
		} else {
			// With level 2, last is 1: rows at depth 0 are loaded and their children at depth 1
			// are not; level 0 returns only top rows, none loaded.
			addLevels(request, rows, com, tableName, rootid, 0, level - 1);
		}
		return dataOptions.toJson(Collections.singletonMap("rows", rows));
	}

	/**
	 * 新增的行 id 在树表格中的数据：只有这一行的列表
	 */
	@ResponseBody
	@RequestMapping(value = "/getTreeGridExtData", produces = "application/json;charset=UTF-8")
	public String getTreeGridExtData(String viewid, String tableComponentid, String version, String id) throws Exception {
		Element com = dataOptions.getComponent(viewid, version, tableComponentid);
		Map<String, Object> row = service.get(fcUtils.getTablesBytableId(com.attributeValue("dbid")).getTableName(), id);
		// A missing row gives an empty list.
		Object parentId = row == null ? null : row.get(com.attributeValue("pid"));
		// TREE_LEVEL is null; as a loaded leaf the row is never expanded.
		return dataOptions.toJson(row == null ? Collections.emptyList()
				: Collections.singletonList(treeRow(row, parentId == null ? null : parentId.toString(), null, true, true)));
	}

	/**
	 * 上级为 parentId 的行（第 depth 层，按组件的排序）及其下级，到第 last 层，按树的顺序
	 */
	private void addLevels(HttpServletRequest request, List<Map<String, Object>> rows, Element com, String tableName, String parentId, int depth, int last) {
		String pid = com.attributeValue("pid");
		// Runs before every level's query, recursive calls included.
		dataOptions.orderRows(com, request);
		for (Map<String, Object> row : service.selectList(tableName, Collections.<String, Object>singletonMap(pid, parentId))) {
			// A null node value becomes the text "null".
			String id = String.valueOf(row.get(com.attributeValue("nodeid")));
			// A row is a leaf when no row names it as its parent.
			boolean leaf = service.selectList(tableName, Collections.<String, Object>singletonMap(pid, id)).isEmpty();
			// Top rows get no PARENT_ID, even with a rootid, so the grid shows them as roots.
			rows.add(treeRow(row, depth == 0 ? null : parentId, depth, leaf, depth < last));
			// Recursing right after adding the row keeps each parent just before its children.
			if (depth < last && !leaf) {
				addLevels(request, rows, com, tableName, id, depth + 1, last);
			}
		}
	}

	/**
	 * Writes into the given map and returns that same map.
	 */
	private Map<String, Object> treeRow(Map<String, Object> row, String parentId, Integer level, boolean leaf, boolean loaded) {
		row.put("PARENT_ID", parentId);
		row.put("TREE_LEVEL", level);
		row.put("IS_LEAF", leaf);
		// Only a loaded row with children opens expanded.
		row.put("EXPANDED", loaded && !leaf);
		row.put("LOADED", loaded);
		return row;
	}
}
