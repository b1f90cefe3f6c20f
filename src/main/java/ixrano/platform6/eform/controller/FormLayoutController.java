/*
 * Serves the form-layout pages for a dynamically defined table: the three index routes all funnel
 * into toIndex, and search builds a narrower model for the search view. Each path looks up the
 * table definition through FormCacheUtils, falls back to the table's attribute08 when no version
 * is given, loads that version's columns, and splits them with ColumnsUtil into the tab, search,
 * form, select and custom lists the views read. The BPM, activity and state lists are built from
 * the table object rather than from the columns. When the table names a sub table, toIndex repeats
 * the lookup for it under sub-prefixed model keys and switches to the master-detail view, while a
 * missing table, version or column set sends the request to an error view instead.
 */
package ixrano.platform6.eform.controller;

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
@RequestMapping("/eform/formlayout")
public class FormLayoutController {

    /**
     * Cache access to table definitions and column lists; both search and toIndex read every table
     * and column through it.
     */
    @Autowired
    private FormCacheUtils fcUtils;

    @Autowired
    private ButtonUtil buttonUtil;

    /**
     * Used only for the existence check at the start of toIndex.
     */
    @Autowired
    private IEformDBExecutorService eformDBExecutorService;

    static Logger logger = LoggerFactory.getLogger(FormLayoutController.class);

    /**
     * Passes null for both versions, so toIndex takes the master version from the table's
     * attribute08 and, for a sub table, the sub version from the sub table's attribute08; the
     * language code comes from the P_L_CODE cookie and defaults to zh_CN.
     */
    @RequestMapping(value = "/index/{tableName}", method = RequestMethod.GET)
    public ModelAndView index(@PathVariable String tableName, @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
        return toIndex(tableName, null, null, langcode);
    }

    /**
     * The ".+" pattern lets the last segment keep its dots, so /index/T/2/1.0 passes subversion
     * "1.0" rather than Spring treating ".0" as a file extension and cutting it off.
     */
    @RequestMapping(value = "/index/{tableName}/{version}/{subversion:.+}", method = RequestMethod.GET)
    public ModelAndView index(@PathVariable String tableName, @PathVariable String version,
                              @PathVariable String subversion, @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
        return toIndex(tableName, version, subversion, langcode);
    }

    /**
     * Same ".+" rule as above for a version such as "1.0"; the sub version stays null and is
     * resolved from the sub table.
     */
    @RequestMapping(value = "/index/{tableName}/{version:.+}", method = RequestMethod.GET)
    public ModelAndView index(@PathVariable String tableName, @PathVariable("version") String version,
                              @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
        return toIndex(tableName, version, null, langcode);
    }

    /**
     * Request parameters bind by name from the query string; tableId selects the table, and
     * datagrid, colName and colValue are echoed back to the view unchanged.
     */
    @RequestMapping(value = "/search", method = RequestMethod.GET)
    public ModelAndView search(String colName, String colValue, String datagrid, String tableId, String version,
                               String subversion, @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
        ModelAndView mv = new ModelAndView();

        EformTables ct = fcUtils.getTablesBytableId(tableId);
        // Only null triggers the fallback here; an empty version string is passed on as is, unlike
        // toIndex, which rejects an empty version.
        if (version == null) {
            version = ct.getAttribute08();
        }
        List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId, langcode, version);

        List<EformTabColumns> tabColumns = ColumnsUtil.getTabColumns(columns);
        List<EformTabColumns> searchColumns = ColumnsUtil.getSearchColumns(columns);
        List<EformTabColumns> formColumns = ColumnsUtil.getFormColumns(columns);
        List<EformTabColumns> selectColumns = ColumnsUtil.getSelectColumns(columns);
        List<EformTabColumns> customColumns = ColumnsUtil.getCustomColumns(columns);
        // These three lists are derived from the table definition, not from the version's columns.
        List<EformTabColumns> bpmColumns = ColumnsUtil.getBpmColumns(ct);
        List<EformTabColumns> activityColumns = ColumnsUtil.getActivityColumns(ct);
        List<EformTabColumns> stateColumns = ColumnsUtil.getStateColumns(ct);

        // Same button lookup and flag as the master table in toIndex, but without the delete
        // button.
        List<EformCustomButton> customButtons = buttonUtil.getCustomButton(tableId, "N");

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

    /**
     * Order matters: existence check, then version, then columns, then the model; each failed step
     * returns an error view early, so later lookups never run on a missing version or an empty
     * column list.
     */
    private ModelAndView toIndex(String tableName, String version, String subversion, String langcode) throws Exception {
        ModelAndView mv = new ModelAndView();
        // 查询数据库中是否存在这个表
        if (eformDBExecutorService.tableIsExist(tableName) == 0) {
            // The error view receives the name exactly as requested, not upper-cased.
            mv.addObject("tableName", tableName);

            mv.setViewName("avicit/platform6/eform/formlayout/formlayoutError");
        } else {
            // The cache is queried with the upper-cased name, while the existence check above used
            // the name as given; the sub-table lookup further down does not upper-case.
            EformTables ct = fcUtils.getTablesBytableName(tableName.toUpperCase());
            if (version == null) {
                version = ct.getAttribute08();
            }
            // 没有维护表单
            if (version == null || "".equals(version)) {
                mv.addObject("tableName", tableName);
                mv.setViewName("avicit/platform6/eform/formlayout/formlayoutVersionError");
                return mv;
            }

            String tableId = ct.getId();
            List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId, langcode, version);
            // 没有维护表单
            if (columns.size() == 0) {
                mv.addObject("tableName", tableName);
                mv.setViewName("avicit/platform6/eform/formlayout/formlayoutVersionError");
                return mv;
            }

            // Tables whose tableIsBpm is anything but "Y", including null, get one synthetic
            // column named eform_master_detail_info labelled 详细; BPM tables get an empty list, so
            // the view can iterate either way.
            List<EformTabColumns> detailColumns = new ArrayList<>();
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

            List<EformCustomButton> customButtons = buttonUtil.getCustomButton(tableId, "N");
            // The delete button is fetched separately by the delete ButtonType code so the view
            // can place it apart from the general custom buttons.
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
            mv.addObject("version", version);
            mv.addObject("deleteButton", eformCustomButton);
            // Default view for a single table; the sub-table branch below overrides it with the
            // master-detail view.
            mv.setViewName("avicit/platform6/eform/formlayout/formlayoutManage");

            // The master attributes are already in the model here, so every sub-table outcome
            // keeps them: an error only swaps the view and overwrites tableName with the sub
            // table's name.
            if (ct.getSubTableName() != null && ct.getSubTableName().length() > 0) {
                EformTables subct = fcUtils.getTablesBytableName(ct.getSubTableName());
                if (subversion == null) {
                    subversion = subct.getAttribute08();
                }
                if (subversion == null || "".equals(subversion)) {
                    mv.addObject("tableName", ct.getSubTableName());
                    mv.setViewName("avicit/platform6/eform/formlayout/formlayoutVersionError");
                    return mv;
                }

                String subtableId = subct.getId();
                // Reuses the columns variable; the master lists were already split off above, so
                // overwriting it loses nothing.
                columns = fcUtils.getColumnsBytableId(subtableId, langcode, subversion);
                // 没有维护表单
                if (columns.size() == 0) {
                    mv.addObject("tableName", ct.getSubTableName());
                    mv.setViewName("avicit/platform6/eform/formlayout/formlayoutVersionError");
                    return mv;
                }

                List<EformTabColumns> subtabColumns = ColumnsUtil.getTabColumns(columns);
                List<EformTabColumns> subsearchColumns = ColumnsUtil.getSearchColumns(columns);
                List<EformTabColumns> subformColumns = ColumnsUtil.getFormColumns(columns);
                List<EformTabColumns> subselectColumns = ColumnsUtil.getSelectColumns(columns);
                List<EformTabColumns> subcustomColumns = ColumnsUtil.getCustomColumns(columns);

                List<EformCustomButton> subcustomButtons = buttonUtil.getCustomButton(subtableId, "N");
                EformCustomButton eformCustomButtonsub = buttonUtil.getCustomButtonByCode(subtableId, EformConstant.ButtonType.delete.getCode(), "Y");
                // The view receives both the master keys added above and these sub-prefixed keys.
                mv.setViewName("avicit/platform6/eform/formlayout/masterFormlayoutManage");
                mv.addObject("subcustomButtons", subcustomButtons);
                mv.addObject("subsearchColumns", subsearchColumns);
                mv.addObject("subtabColumns", subtabColumns);
                mv.addObject("subformColumns", subformColumns);
                mv.addObject("subselectColumns", subselectColumns);
                mv.addObject("subcustomColumns", subcustomColumns);
                mv.addObject("subDeleteButton", eformCustomButtonsub);
                mv.addObject("subtable", subct);
                mv.addObject("subversion", subversion);
            }
        }
        return mv;
    }
}
