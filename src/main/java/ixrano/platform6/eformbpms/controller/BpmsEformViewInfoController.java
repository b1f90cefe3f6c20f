/*
 * Spring MVC controller that lets a browser manage list views of e-forms by forwarding each
 * request to REST services on the "eform" host. For the view, its table, datagrid, columns, custom
 * buttons and search conditions, it lists, loads, updates or deletes records. Every handler builds
 * its target as RestClientConfig.getRestHost("eform") plus one of the path constants, calls
 * RestClient and checks that the return code is the string "200". On success it either serializes
 * a small result map to a JSON string or fills a ModelAndView. On any other code it logs the URL,
 * code and error text, then throws a RuntimeException carrying the error description. Edit mode
 * ties the handlers together: getEformFormView loads the page, the grid endpoints feed its tables,
 * and subEditEformFormView sends back all six parts in one call.
 */
package ixrano.platform6.eformbpms.controller;

import ixrano.platform6.api.syspermissionresource.permissionanalysis.core.support.LoaderConstant;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti6Bean;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.db.dbtablecol.dto.DbTableColDTO;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.dto.EformViewColumnInfo;
import ixrano.platform6.eformbpms.dto.EformViewDatagridInfo;
import ixrano.platform6.eformbpms.dto.EformViewInfo;
import ixrano.platform6.eformbpms.dto.EformViewSearchInfo;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/***************************************************************************
 * <pre>列表管理控制器类</pre>
 ***************************************************************************/
@Controller
@Scope(value = "prototype")
@RequestMapping("/eform/eformViewInfoController")
public class BpmsEformViewInfoController implements LoaderConstant {
    /**
     * Logger shared by every handler: debug level for successful REST calls, info level for failed
     * calls just before the exception is thrown.
     */
    private static final Logger logger = LoggerFactory.getLogger(BpmsEformViewInfoController.class);

    /**
     * REST paths relative to the eform host. Each handler prepends the host itself, so these must
     * begin with a slash and must not include a host.
     */
    private static final String VIEW_LIST = "/api/platform6/eform/EformViewInfoRest/search/v1";
    private static final String VIEW_DELETE = "/api/platform6/eform/EformViewInfoRest/deleteCascadeById/v1";
    private static final String VIEW_UPDATE = "/api/platform6/eform/EformViewInfoRest/updateCascade/v1";
    private static final String VIEW_SAVE = "/api/platform6/eform/EformViewInfoRest/saveCascade/v1";
    /**
     * Ends with a slash because getEformFormView appends the view id as the last path segment
     * instead of sending it in a body.
     */
    private static final String VIEW_GET = "/api/platform6/eform/EformViewInfoRest/get/v1/";

    /**
     * Searched by viewInfoId in getEformFormView to load the datagrid settings that belong to one
     * view.
     */
    private static final String DATAGRID_LIST = "/api/platform6/eform/EformViewDatagridInfoRest/search/v1";

    /**
     * Searched by viewInfoId in edit mode of getViewColumnInfoList to load the column settings
     * already saved for a view.
     */
    private static final String COLUMN_LIST = "/api/platform6/eform/EformViewColumnInfoRest/search/v1";

    /**
     * Used for both basic and advanced conditions; the searchType field in the query decides which
     * kind comes back.
     */
    private static final String SEARCH_LIST = "/api/platform6/eform/EformViewSearchInfoRest/search/v1";
    private static final String SEARCH_DELETE_IDS = "/api/platform6/eform/EformViewSearchInfoRest/deleteByIds/v1";

    /**
     * Searched with a bare EformCustomButton as the body, not wrapped in a QueryReqBean like the
     * other search paths.
     */
    private static final String CUSTOM_BUTTON_LIST = "/api/platform6/eform/eformCustomButton/search/v1";
    private static final String CUSTOM_BUTTON_DELETE_IDS = "/api/platform6/eform/eformCustomButton/deleteByIds/v1";

    /**
     * Posted once per row that has a non-empty formId, to turn that id into a form name for
     * display.
     */
    private static final String FORM_GET = "/api/platform6/eform/manage/getEformFormInfo/v1";

    /**
     * Receives a bare table id string and returns that table's physical columns. Used only in add
     * mode of getViewColumnInfoList.
     */
    private static final String TABLE_LIST = "/api/platform6/eform/EformViewInfoRest/findDbTableColListByTableId/v1";

    /**
     * Receives the view's tableId as the body; getEformFormView reads the table comments from the
     * result.
     */
    private static final String TABLE_GET = "/api/platform6/eform/EformViewInfoRest/findDbTableByTableId/v1";

    /**
     * <pre>获取列表</pre>
     *
     * @param eformComponentId
     * @return String
     */
    @ResponseBody
    @RequestMapping(value = "/getViewInfoList")
    public String searchViewInfoLiat(@RequestParam(value = "eformComponentId") String eformComponentId) {
        // The search criterion is a view object with only eformComponentId set, so the service
        // returns the views of that component.
        EformViewInfo viewInfo = new EformViewInfo();
        viewInfo.setEformComponentId(eformComponentId);
        QueryReqBean<EformViewInfo> queryReqBean = new QueryReqBean();
        queryReqBean.setSearchParams(viewInfo);
        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + VIEW_LIST;
        ResponseMsg<List<EformViewInfo>> responseMsg = RestClient.<QueryReqBean, ResponseMsg<List<EformViewInfo>>>doPost(restURL, queryReqBean, new GenericType<ResponseMsg<List<EformViewInfo>>>() {
        });
        // A successful result is wrapped as {"data": [...]} with the list exactly as the service
        // returned it; an empty list gives {"data": []}.
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
            Map<String, List<EformViewInfo>> result = new HashMap<>();
            result.put("data", responseMsg.getResponseBody());
            return JsonHelper.getInstance().writeValueAsString(result);
        }
        logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * <pre>添加列表基本信息</pre>
     *
     * @param request
     * @return String
     */
    @RequestMapping(value = "/addEformViewInfo")
    @ResponseBody
    public String addEformViewInfo(HttpServletRequest request) {
        // The formDataJson parameter is parsed as it arrives, with no URL decoding, unlike the
        // parameters of subEditEformFormView.
        String formDataJson = request.getParameter("formDataJson");
        EformViewInfo data = JsonHelper.getInstance().readValue(formDataJson, EformViewInfo.class);
        // Posts to the plain save endpoint with only the view record; datagrid, columns, buttons
        // and searches are not part of this call.
        String url = RestClientConfig.getRestHost("eform") + "/api/platform6/eform/EformViewInfoRest/save/v1";

        ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, data, new GenericType<ResponseMsg<Map<String, Object>>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            Map<String, Object> back = responseMsg.getResponseBody();
            // The service's response map goes back to the browser unchanged, whatever keys it
            // holds.
            return JsonHelper.getInstance().writeValueAsString(back);
        }
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * <pre>编辑视图时返回数据</pre>
     *
     * @param eformViewId
     * @return ModelAndView
     */
    @RequestMapping(value = "/getEformFormView")
    public ModelAndView getEformFormView(@RequestParam("id") String eformViewId) {


        String restHost = RestClientConfig.getRestHost("eform");
        // Three REST calls run in a fixed order because each needs the one before: the view, then
        // its table (using the view's tableId), then its datagrid. A failure at any step throws
        // before a model is built.
        String restURL = restHost + VIEW_GET + eformViewId;
        ResponseMsg<EformViewInfo> viewReponse = RestClient.doGet(restURL, new GenericType<ResponseMsg<EformViewInfo>>() {
        });
        if (viewReponse.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:" + restURL + "," + viewReponse.getRetCode() + "," + viewReponse.getErrorDesc());
            throw new RuntimeException(viewReponse.getErrorDesc());
        }

        restURL = restHost + TABLE_GET;
        // The body is the tableId read from the view just fetched, so this call depends on the
        // first one having succeeded.
        ResponseMsg<DbTable> dbTableMsg =  RestClient.doPost(restURL, ((viewReponse.getResponseBody()).getTableId()),new GenericType<ResponseMsg<DbTable>>() {
        });
        if (dbTableMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:" + restURL + "," + dbTableMsg.getRetCode() + "," + dbTableMsg.getErrorDesc());
            throw new RuntimeException(dbTableMsg.getErrorDesc());
        }

        EformViewInfo eformViewInfo = viewReponse.getResponseBody();
        // Replaces the view's tableName with the table's comments, so the edit page shows that
        // text instead of whatever tableName the view carried.
        eformViewInfo.setTableName(dbTableMsg.getResponseBody().getTableComments());

        restURL = restHost + DATAGRID_LIST;
        EformViewDatagridInfo datagridInfo = new EformViewDatagridInfo();
        // Datagrid records are found by view id. The id is the request parameter itself, not a
        // value read back from the view.
        datagridInfo.setViewInfoId(eformViewId);
        QueryReqBean<EformViewDatagridInfo> queryReqBean = new QueryReqBean<>();
        queryReqBean.setSearchParams(datagridInfo);
        ResponseMsg<List<EformViewDatagridInfo>> responseMsg = RestClient.<QueryReqBean, ResponseMsg<List<EformViewDatagridInfo>>>doPost(restURL, queryReqBean, new GenericType<ResponseMsg<List<EformViewDatagridInfo>>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
            ModelAndView model = new ModelAndView();
            // The JSP view name; the model carries two attributes, viewInfo and datagridInfo.
            model.setViewName("avicit/platform6/eform/bpmsformmanage/eformFormView/editEformFormView");
            model.addObject("viewInfo", eformViewInfo);
            // Only the first datagrid record is used. If the search returns an empty list, get(0)
            // throws IndexOutOfBoundsException and no page is rendered.
            model.addObject("datagridInfo", responseMsg.getResponseBody().get(0));
            return model;
        } else {
            logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * <pre>编辑提交</pre>
     *
     * @param formDataJson
     * @param columnInfoData
     * @param customButtonData
     * @param basicSearchData
     * @param advenceSearchData
     * @return String
     * @throws JsonProcessingException, IOException
     */
    @ResponseBody
    @RequestMapping(value = "/subEditEformFormView")
    public String subEditEformFormView(@RequestParam(value = "formDataJson") String formDataJson,
                                       @RequestParam(value = "columnInfoData") String columnInfoData,
                                       @RequestParam(value = "customButtonData") String customButtonData,
                                       @RequestParam(value = "basicSearchData") String basicSearchData,
                                       @RequestParam(value = "advenceSearchData") String advenceSearchData) throws JsonProcessingException, IOException {
        // Each of the five parameters is URL-decoded once more as UTF-8 after Spring has bound it.
        // For example, a literal "+" in the payload becomes a space and a "%41" becomes "A", so
        // the client must encode these values before sending them.
        String formDataJsonDecode = URLDecoder.decode(formDataJson, "UTF-8");
        String columnInfoDataDecode = URLDecoder.decode(columnInfoData, "UTF-8");
        String customButtonDataDecode = URLDecoder.decode(customButtonData, "UTF-8");
        String basicSearchDataDecode = URLDecoder.decode(basicSearchData, "UTF-8");
        String advenceSearchDataDecode = URLDecoder.decode(advenceSearchData, "UTF-8");

        //获取页面表单数据
        EformViewInfo viewInfo = JsonHelper.getInstance().readValue(formDataJsonDecode, EformViewInfo.class);
        // The view and the datagrid record are both stamped with this application's systemid,
        // overriding any value in the submitted JSON.
        viewInfo.setSysApplicationId(RestClientConfig.systemid);
        // The same form JSON is read a second time as the datagrid record, so one flat object
        // carries the fields of both records and each type keeps the properties it recognizes.
        EformViewDatagridInfo datagridInfo = JsonHelper.getInstance().readValue(formDataJsonDecode, EformViewDatagridInfo.class);
        datagridInfo.setSysApplicationId(RestClientConfig.systemid);
        // The datagrid id comes from the "datagridInfoId" field, replacing any "id" the shared
        // JSON supplied. If that field is missing, Jackson's get returns null and asText throws
        // NullPointerException.
        datagridInfo.setId((JsonHelper.getInstance().readTree(formDataJsonDecode)).get("datagridInfoId").asText());

        //获取页面表格信息
        List<EformViewColumnInfo> columnInfoList = JsonHelper.getInstance().readValue(columnInfoDataDecode, new TypeReference<List<EformViewColumnInfo>>() {
        });

        //获取页面按钮信息
        List<EformCustomButton> customButtonList = JsonHelper.getInstance().readValue(customButtonDataDecode, new TypeReference<List<EformCustomButton>>() {
        });

        // Basic and advanced search conditions share the EformViewSearchInfo type and arrive as
        // separate JSON arrays; they stay separate in slots five and six.
        List<EformViewSearchInfo> basicSearchList = JsonHelper.getInstance().readValue(basicSearchDataDecode, new TypeReference<List<EformViewSearchInfo>>() {
        });

        List<EformViewSearchInfo> advenceSearchList = JsonHelper.getInstance().readValue(advenceSearchDataDecode, new TypeReference<List<EformViewSearchInfo>>() {
        });

        // The six parts fill numbered slots in this order: view, datagrid, columns, custom
        // buttons, basic search, advanced search. One updateCascade call carries all of them.
        Muti6Bean<EformViewInfo, EformViewDatagridInfo, List<EformViewColumnInfo>, List<EformCustomButton>, List<EformViewSearchInfo>,List<EformViewSearchInfo>> bean = new Muti6Bean<>();
        bean.setDto1(viewInfo);
        bean.setDto2(datagridInfo);
        bean.setDto3(columnInfoList);
        bean.setDto4(customButtonList);
        bean.setDto5(basicSearchList);
        bean.setDto6(advenceSearchList);

        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + VIEW_UPDATE;
        ResponseMsg<Map<String, Object>> responseMsg = RestClient.<Muti6Bean, ResponseMsg<Map<String, Object>>>doPost(restURL, bean, new GenericType<ResponseMsg<Map<String, Object>>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
            Map<String, Object> result = new HashMap<>();
            // Only the "result" and "data" entries of the service's response are passed back to
            // the browser; any other keys are dropped.
            result.put("result", responseMsg.getResponseBody().get("result"));
            result.put("data", responseMsg.getResponseBody().get("data"));

            return JsonHelper.getInstance().writeValueAsString(result);
        }
        logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * <pre>删除视图</pre>
     *
     * @param eformViewId
     * @return String
     */
    @ResponseBody
    @RequestMapping(value = "/deleteEformFormView")
    public String deleteEformFormView(@RequestParam(value = "id") String eformViewId) {
        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + VIEW_DELETE;
        // The body is the bare view id string. The cascade endpoint returns an Integer, which the
        // browser receives as {"result": n}.
        ResponseMsg<Integer> responseMsg = RestClient.<String, ResponseMsg<Integer>>doPost(restURL, eformViewId, new GenericType<ResponseMsg<Integer>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
            Map<String, Integer> result = new HashMap<>();
            result.put("result", responseMsg.getResponseBody());
            return JsonHelper.getInstance().writeValueAsString(result);
        }
        logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * <pre>返回表字段信息给表格</pre>
     *
     * @param tableId, viewInfoId, operationType
     * @return String
     */
    @ResponseBody
    @RequestMapping(value = "/getViewColumnInfoList")
    public String getViewColumnInfoList(@RequestParam(value = "tableId") String tableId,
                                        @RequestParam(value = "viewInfoId") String viewInfoId,
                                        @RequestParam(value = "operationType") String operationType) {
        String restHost = RestClientConfig.getRestHost("eform");
        Map<String, Object> result = new HashMap<>();
        // Two modes share one response shape: "add" builds rows from the physical table columns,
        // "edit" loads the saved column settings. Any other operationType makes no REST call and
        // returns "{}".
        if ("add".equals(operationType)) {
            String restURL = restHost + TABLE_LIST;
            // Posts the table id as a plain string body; viewInfoId is not used in this mode.
            ResponseMsg<List<DbTableColDTO>> responseMsg = RestClient.<String, ResponseMsg<List<DbTableColDTO>>>doPost(restURL, tableId, new GenericType<ResponseMsg<List<DbTableColDTO>>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
                throw new RuntimeException(responseMsg.getErrorDesc());
            }
            logger.debug("调用rest服务成功：" + restURL);
            List<DbTableColDTO> dbTableList = responseMsg.getResponseBody();
            List<HashMap<String, String>> columnsList = new ArrayList<>();
            for (int i = 0; i < dbTableList.size(); i++) {
                DbTableColDTO entity = dbTableList.get(i);
                HashMap<String, String> columnsMap = new HashMap<>();
                // Row ids are list positions as strings ("0", "1", ...) rather than database ids,
                // because these columns have no saved record yet.
                columnsMap.put("id", String.valueOf(i));
                columnsMap.put("columnName", entity.getColName());
                // The column comment becomes the title shown in the grid, and the raw column name
                // is kept under "columnName".
                columnsMap.put("colTitle", entity.getColComments());
                columnsMap.put("colType", entity.getColType());
                // Fills every row with the same default display keys, so new rows have the same
                // key set the grid edits for saved columns.
                this.fomartTableColumn(columnsMap);
                columnsList.add(columnsMap);
            }
            // {"total", "rows"} is the shape the grid endpoints here return. In add mode, total
            // equals the number of table columns.
            result.put("total", columnsList.size());
            result.put("rows", columnsList);

        }

        if ("edit".equals(operationType)) {
            EformViewColumnInfo viewColumnInfo = new EformViewColumnInfo();
            // Saved column settings are looked up by view id; tableId is not used in this mode.
            viewColumnInfo.setViewInfoId(viewInfoId);
            QueryReqBean<EformViewColumnInfo> queryReqBean = new QueryReqBean();
            queryReqBean.setSearchParams(viewColumnInfo);
            String restURL = restHost + COLUMN_LIST;
            ResponseMsg<List<EformViewColumnInfo>> responseMsg = RestClient.<QueryReqBean, ResponseMsg<List<EformViewColumnInfo>>>doPost(restURL, queryReqBean, new GenericType<ResponseMsg<List<EformViewColumnInfo>>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
                throw new RuntimeException(responseMsg.getErrorDesc());
            }

            logger.debug("调用rest服务成功：" + restURL);
            List<EformViewColumnInfo> columnInfoList = responseMsg.getResponseBody();
            List<HashMap<String, String>> columnsList = new ArrayList<>();
            // The same FORM_GET URL is reused for every row in the loop below.
            restURL = restHost + FORM_GET;
            for (EformViewColumnInfo entity : columnInfoList) {
                // Each saved column is serialized and read back as a HashMap<String, String> keyed
                // by property name, so a formName entry can be added that the DTO does not have.
                String entiryString = JsonHelper.getInstance().writeValueAsString(entity);
                HashMap<String, String> map = JsonHelper.getInstance().readValue(entiryString, new TypeReference<HashMap<String, String>>() {
                });
                // Rows with an empty or null formId skip the lookup. Each row with a formId costs
                // one extra REST call, so n linked rows mean n more calls.
                if (StringUtils.isNotEmpty(entity.getFormId())) {
                    ResponseMsg<EformFormInfo> formInfoMsg = RestClient.<String, ResponseMsg<EformFormInfo>>doPost(restURL, entity.getFormId(), new GenericType<ResponseMsg<EformFormInfo>>() {
                    });
                    // The looked-up form's name is stored next to formId so the grid can show a
                    // readable form name.
                    map.put("formName", formInfoMsg.getResponseBody().getFormName());
                }
                columnsList.add(map);
            }
            // In edit mode, total is the number of saved column records, with or without a form.
            result.put("total", columnsList.size());
            result.put("rows", columnsList);
        }
        return JsonHelper.getInstance().writeValueAsString(result);
    }

    /**
     * <pre>为表字段填充默认的显示配置</pre>
     *
     * @param columnMap
     **/
    private void fomartTableColumn(HashMap<String, String> columnMap) {
        // Only "display" gets a real default ("Y"). Every other key is set to an empty string, so
        // the grid finds each property present, though blank.
        columnMap.put("display", "Y");
        columnMap.put("bgColor", "");
        columnMap.put("fontColor", "");
        columnMap.put("fontSize", "");
        columnMap.put("colWidth", "");
        columnMap.put("align", "");
        columnMap.put("colSotr", "");
        columnMap.put("displayRule", "");
        columnMap.put("displayRuleContent", "");
        columnMap.put("formId", "");
        columnMap.put("formOpen", "");
        columnMap.put("columnSytle", "");
        columnMap.put("displayConfig", "");
        columnMap.put("action", "");
    }

    /**
     * <pre>返回视图的所有自定义按钮信息</pre>
     *
     * @param viewInfoId
     * @return String
     */
    @ResponseBody
    @RequestMapping(value = "/getCustomButtonList")
    public String getCustomButtonList(@RequestParam(value = "viewInfoId") String viewInfoId) {
        String restHost = RestClientConfig.getRestHost("eform");
        Map<String, Object> result = new HashMap<String, Object>();
        EformCustomButton customButton = new EformCustomButton();
        // The view id is placed in the button's tableId field and that field is the search filter,
        // so buttons are matched on tableId equal to the view id.
        customButton.setTableId(viewInfoId);
        String restURL = restHost + CUSTOM_BUTTON_LIST;
        // Posts the bare button object as the search criteria rather than a QueryReqBean.
        ResponseMsg<List<EformCustomButton>> responseMsg = RestClient.<EformCustomButton, ResponseMsg<List<EformCustomButton>>>doPost(restURL, customButton, new GenericType<ResponseMsg<List<EformCustomButton>>>() {
        });
        if (!responseMsg.getRetCode().equals("200")) {
            logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
        logger.debug("调用rest服务成功：" + restURL);
        List<EformCustomButton> customButtonList = responseMsg.getResponseBody();
        List<HashMap<String, String>> columnsList = new ArrayList<>();

        // URL is reassigned to the form lookup, which the loop below calls once per button that
        // has a formId.
        restURL = restHost + FORM_GET;
        for (EformCustomButton entity : customButtonList) {
            String entiryString = JsonHelper.getInstance().writeValueAsString(entity);
            // Each button is turned into a string map through JSON, the same way column rows are
            // in edit mode, so a formName can be added beside formId.
            HashMap<String, String> map = JsonHelper.getInstance().readValue(entiryString, new TypeReference<HashMap<String, String>>() {
            });
            if (StringUtils.isNotEmpty(entity.getFormId())) {
                ResponseMsg<EformFormInfo> formInfoMsg = RestClient.<String, ResponseMsg<EformFormInfo>>doPost(restURL, entity.getFormId(), new GenericType<ResponseMsg<EformFormInfo>>() {
                });
                map.put("formName", formInfoMsg.getResponseBody().getFormName());
            }
            columnsList.add(map);
        }

        // Returns the same {"total", "rows"} shape as the column grid; total counts every button,
        // with or without a linked form.
        result.put("total", columnsList.size());
        result.put("rows", columnsList);
        return JsonHelper.getInstance().writeValueAsString(result);
    }

    /**
     * <pre>删除自定义按钮</pre>
     *
     * @param ids
     * @return String
     */
    @ResponseBody
    @RequestMapping(value = "/deleteCustomButtonList")
    public String deleteCustomButtonList(@RequestParam(value = "ids") String ids) {
        String restHost = RestClientConfig.getRestHost("eform");
        Map<String, Object> result = new HashMap<String, Object>();
        // ids must be a JSON array of strings, for example ["a1","b2"]. Text that is not a JSON
        // array fails here before any REST call is made.
        String[] idArray = JsonHelper.getBaseInstance().readValue(ids, String[].class);
        String restURL = restHost + CUSTOM_BUTTON_DELETE_IDS;
        // The whole id array goes in one request; the returned Integer is passed back as
        // {"result": n}.
        ResponseMsg<Integer> responseMsg = RestClient.<String[], ResponseMsg<Integer>>doPost(restURL, idArray, new GenericType<ResponseMsg<Integer>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
            result.put("result", responseMsg.getResponseBody());
            return JsonHelper.getInstance().writeValueAsString(result);
        }
        logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * <pre>获取搜索条件</pre>
     *
     * @param viewInfoId, searchType
     * @return String
     */
    @ResponseBody
    @RequestMapping(value = "/getViewSearchList")
    public String getViewBasicSearchList(@RequestParam(value = "viewInfoId") String viewInfoId,
                                         @RequestParam(value = "searchType") String searchType) {
        // Serves both kinds of search condition: searchType is copied into the criteria, so the
        // same endpoint returns basic or advanced conditions depending on the value sent.
        String restHost = RestClientConfig.getRestHost("eform");
        Map<String, Object> result = new HashMap<String, Object>();
        EformViewSearchInfo searchInfo = new EformViewSearchInfo();
        searchInfo.setViewInfoId(viewInfoId);
        searchInfo.setSearchType(searchType);
        QueryReqBean<EformViewSearchInfo> queryReqBean = new QueryReqBean();
        queryReqBean.setSearchParams(searchInfo);
        String restURL = restHost + SEARCH_LIST;
        ResponseMsg<List<EformViewSearchInfo>> responseMsg = RestClient.<QueryReqBean, ResponseMsg<List<EformViewSearchInfo>>>doPost(restURL, queryReqBean, new GenericType<ResponseMsg<List<EformViewSearchInfo>>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
            // Rows are the service's list as returned, with no form-name lookup, and total is its
            // size.
            result.put("total", responseMsg.getResponseBody().size());
            result.put("rows", responseMsg.getResponseBody());
            return JsonHelper.getInstance().writeValueAsString(result);
        }
        logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * <pre>删除搜索条件</pre>
     *
     * @param ids
     * @return String
     */
    @ResponseBody
    @RequestMapping(value = "/deleteSearchList")
    public String deleteSearchList(@RequestParam(value = "ids") String ids) {
        String restHost = RestClientConfig.getRestHost("eform");
        Map<String, Object> result = new HashMap<String, Object>();
        // Same contract as deleteCustomButtonList: a JSON array of id strings, parsed with the
        // base JSON instance and posted in one call.
        String[] idArray = JsonHelper.getBaseInstance().readValue(ids, String[].class);
        String restURL = restHost + SEARCH_DELETE_IDS;
        ResponseMsg<Integer> responseMsg = RestClient.<String[], ResponseMsg<Integer>>doPost(restURL, idArray, new GenericType<ResponseMsg<Integer>>() {
        });
        // The Integer from the service is returned as {"result": n}.
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
            result.put("result", responseMsg.getResponseBody());
            return JsonHelper.getInstance().writeValueAsString(result);
        }
        logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * <pre>打开视图设计页</pre>
     *
     * @param id
     * @return ModelAndView
     */
    @RequestMapping(value = "/designEformViewInfo/{id}")
    public ModelAndView designEformViewInfo(@PathVariable String id) {
        // Returns the design page view only; no model attributes are added, and no REST call is
        // made.
        ModelAndView mv = new ModelAndView();
        mv.setViewName("avicit/platform6/eform/bpmsviewdesign/designPage");
        return mv;
    }
}
