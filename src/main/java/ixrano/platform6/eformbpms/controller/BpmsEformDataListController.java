/*
 * Serves the rows for a data-list component in a view. It forwards to the table component endpoint
 * of BpmsEformDataOptionsController, so both components share the same conditions, paging and JSON
 * shape.
 */
package ixrano.platform6.eformbpms.controller;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 视图中数据列表组件的数据：与表格组件的行相同。
 */
@Controller
@RequestMapping("/eform/bpmsEformDataListController")
public class BpmsEformDataListController {

	@Autowired
	private BpmsEformDataOptionsController dataOptions;

	/**
	 * 数据列表组件的一页行：{total, rows}
	 */
	@ResponseBody
	@RequestMapping(value = "/dataOperating/selectDataListData/{viewid}/{tableComponentid}/{isbpm}/{version}", produces = "application/json;charset=UTF-8")
	public String selectDataListData(HttpServletRequest request, @PathVariable String viewid, @PathVariable String tableComponentid,
			@PathVariable String isbpm, @PathVariable String version) throws Exception {
		// The arguments are passed through unchanged, so isbpm "Y", the page and rows parameters
		// and the other request parameters behave exactly as they do for a table component.
		return dataOptions.selectTableComponentData(request, viewid, tableComponentid, isbpm, version);
	}
}
