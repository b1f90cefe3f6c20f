/*
 * Serves the eform layout pages for a database table. The index routes resolve a table by name and
 * optional version and render the manage page, while search renders the search page for a table
 * id. Both paths fetch the table record and its columns in the cookie's language through
 * FormCacheUtils. They then split the columns into tab, search, form, select and custom groups
 * with ColumnsUtil, derive process, activity and state columns from the table record, and add the
 * non-default buttons from ButtonUtil. Only the index path checks that the table exists and that
 * the version has columns before building the model.
 */
package ixrano.platform6.eformbpms.controller;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eform.cache.FormCacheUtils;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eform.service.IEformDBExecutorService;
import ixrano.platform6.eform.utils.ButtonUtil;
import ixrano.platform6.eform.utils.ColumnsUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/eform/bpmsformlayout")
public class BpmsFormLayoutController {

    @Autowired
    private FormCacheUtils fcUtils;

    @Autowired
    private ButtonUtil buttonUtil;

    @Autowired
    private IEformDBExecutorService eformDBExecutorService;

    /**
     * slf4j
     */
    static Logger logger = LoggerFactory.getLogger(BpmsFormLayoutController.class);

    /**
     * 描述 ：以原生页面方式访问表单数据
     */
    @RequestMapping(value = {"/index/{tableName}"}, method = RequestMethod.GET)
    public ModelAndView index(@PathVariable String tableName, @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
        // Passes null for version and subversion, which leaves the choice of version to the column
        // lookup.
        return toIndex(tableName, null, null, langcode);
    }

    /**
     * The ".+" pattern keeps dots in the last segment, so /index/T/1/2.0 gives subversion "2.0"
     * rather than Spring treating ".0" as a file extension.
     */
    @RequestMapping(value = {"/index/{tableName}/{version}/{subversion:.+}"}, method = RequestMethod.GET)
    public ModelAndView index(@PathVariable String tableName, @PathVariable String version, @PathVariable String subversion, @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
        return toIndex(tableName, version, subversion, langcode);
    }

    /**
     * The same ".+" pattern lets a version such as "1.0" reach toIndex whole. A path with one more
     * segment goes to the three-variable route instead.
     */
    @RequestMapping(value = {"/index/{tableName}/{version:.+}"}, method = RequestMethod.GET)
    public ModelAndView index(@PathVariable String tableName, @PathVariable("version") String version, @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
        return toIndex(tableName, version, null, langcode);
    }

    /**
     * Takes plain request parameters rather than path variables. tableId is expected to name a
     * cached table, whose record also supplies the default version.
     */
    @RequestMapping(value = {"/search"}, method = RequestMethod.GET)
    public ModelAndView search(String colName, String colValue, String datagrid, String tableId, String version, String subversion, @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
        ModelAndView mv = new ModelAndView();
        EformTables ct = fcUtils.getTablesBytableId(tableId);
        // With no version given, the table's attribute08 value becomes the version, and the view
        // receives that same value.
        if (version == null) {
            version = ct.getAttribute08();
        }
        List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId, langcode, version);
        List<EformTabColumns> tabColumns = ColumnsUtil.getTabColumns(columns);
        List<EformTabColumns> searchColumns = ColumnsUtil.getSearchColumns(columns);
        List<EformTabColumns> formColumns = ColumnsUtil.getFormColumns(columns);
        List<EformTabColumns> selectColumns = ColumnsUtil.getSelectColumns(columns);
        List<EformTabColumns> customColumns = ColumnsUtil.getCustomColumns(columns);
        List<EformTabColumns> bpmColumns = ColumnsUtil.getBpmColumns(ct);
        List<EformTabColumns> activityColumns = ColumnsUtil.getActivityColumns(ct);
        List<EformTabColumns> stateColumns = ColumnsUtil.getStateColumns(ct);
        // "N" keeps only buttons whose default flag is N. If the table has no buttons at all, the
        // result is null rather than an empty list.
        List<EformCustomButton> customButtons = buttonUtil.getCustomButton(tableId, "N");

        // datagrid, colName and colValue are passed back to the view unchanged.
        mv.addObject("datagrid", datagrid);
        mv.addObject("customButtons", customButtons);
        mv.addObject("searchColumns", searchColumns);
        mv.addObject("tabColumns", tabColumns);
        mv.addObject("formColumns", formColumns);
        mv.addObject("selectColumns", selectColumns);
        mv.addObject("customColumns", customColumns);
        mv.addObject("bpmColumns", bpmColumns);
        mv.addObject("activityColumns", activityColumns);
        mv.addObject("stateColumns", stateColumns);
        mv.addObject("table", ct);
        mv.addObject("version", version);
        mv.addObject("colName", colName);
        mv.addObject("colValue", colValue);
        mv.setViewName("avicit/platform6/eform/formlayout/formlayoutSearch");
        return mv;
    }

    private ModelAndView toIndex(String tableName, String version, String subversion, String langcode) throws Exception {
        ModelAndView mv = new ModelAndView();
        // A count of 0 means no such table. The error page is then rendered with the requested
        // name.
        if (eformDBExecutorService.tableIsExist(tableName) == 0) {
            mv.addObject("tableName", tableName);
            mv.setViewName("avicit/platform6/eform/formlayout/formlayoutError");
        } else {
            // The name is upper-cased before lookup, so /index/orders and /index/ORDERS resolve to
            // the same record.
            EformTables ct = fcUtils.getTablesBytableName(tableName.toUpperCase());
            String tableId = ct.getId();
            List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId, langcode, version);
            // No columns for this version means the version is unknown for the table. The early
            // return skips building the manage page.
            if (columns.size() == 0) {
                mv.addObject("tableName", tableName);
                mv.setViewName("avicit/platform6/eform/formlayout/formlayoutVersionError");
                return mv;
            }

            /**
             * 主表明细form标签
             */
            List<EformTabColumns> detailColumns = new ArrayList<EformTabColumns>();
            // Tables not flagged "Y" get one extra tab, a synthetic column labelled 详细 for the
            // master detail form. Flagged tables get an empty list.
            if (!"Y".equals(ct.getTableIsBpm())) {
                EformTabColumns detail = new EformTabColumns();
                detail.setColLabel("详细");
                detail.setColName("eform_master_detail_info");
                detailColumns.add(detail);
            }
            List<EformTabColumns> tabColumns = ColumnsUtil.getTabColumns(columns);
            List<EformTabColumns> searchColumns = ColumnsUtil.getSearchColumns(columns);
            List<EformTabColumns> formColumns = ColumnsUtil.getFormColumns(columns);
            List<EformTabColumns> selectColumns = ColumnsUtil.getSelectColumns(columns);
            List<EformTabColumns> customColumns = ColumnsUtil.getCustomColumns(columns);
            List<EformTabColumns> bpmColumns = ColumnsUtil.getBpmColumns(ct);
            List<EformTabColumns> activityColumns = ColumnsUtil.getActivityColumns(ct);
            List<EformTabColumns> stateColumns = ColumnsUtil.getStateColumns(ct);

            // Both calls read the same cached button list, so once the first call fills Redis the
            // second reads from it.
            List<EformCustomButton> customButtons = buttonUtil.getCustomButton(tableId, "N");
            // Looks for the default delete button by its code with flag "Y". If there is none,
            // deleteButton is null in the model.
            EformCustomButton eformCustomButton = buttonUtil.getCustomButtonByCode(tableId, EformConstant.ButtonType.delete.getCode(), "Y");
            mv.addObject("detailColumns", detailColumns);
            mv.addObject("customButtons", customButtons);
            mv.addObject("searchColumns", searchColumns);
            mv.addObject("tabColumns", tabColumns);
            mv.addObject("formColumns", formColumns);
            mv.addObject("selectColumns", selectColumns);
            mv.addObject("customColumns", customColumns);
            mv.addObject("bpmColumns", bpmColumns);
            mv.addObject("activityColumns", activityColumns);
            mv.addObject("stateColumns", stateColumns);
            mv.addObject("table", ct);
            // Unlike in search, version may still be null here, because no default is looked up.
            mv.addObject("version", version);
            mv.addObject("deleteButton", eformCustomButton);
            mv.setViewName("avicit/platform6/eform/bpmsformlayout/formlayoutManage");
        }
        return mv;
    }

}
