/*
 * Drives the form designer for one table. The index page loads the table's columns from the cache
 * and may fetch a saved form of a given version from the eform REST service. It shows either that
 * saved HTML or editor HTML built from the columns, plus a panel listing them. Saving first
 * converts the editor HTML with the same conversion the preview uses. Only if every element maps
 * to a column does it delete the stored form for that table and version, save the new one with its
 * layout, and remove the table's cache key. toPreview is the shared step: its "success" flag and
 * "result" text drive both preview and save.
 */
package ixrano.platform6.eform.controller;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.commons.utils.ViewUtil;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.eform.cache.FormCacheUtils;
import ixrano.platform6.eform.cache.RedisClient;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eform.utils.ColumnsUtil;
import ixrano.platform6.eform.utils.EditorUtils;
import ixrano.platform6.eform.vo.AjaxVO;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/eform/formdefine")
public class FormDefineController {

    @Autowired
    private RedisClient redisClient;

    @SuppressWarnings("unused")
    @Autowired
    private SysLookupAPI sysLookupAPI;

    @Autowired
    private FormCacheUtils fcUtils;

    @Autowired
    private EditorUtils editorUtils;


    static Logger logger = LoggerFactory.getLogger(FormDefineController.class);

    /**
     * Appended to the host returned by RestClientConfig.getRestHost("eform") when saving a form.
     */
    private static final String SAVE = "/api/platform6/eform/cbbtabform/save/v1";
    private static final String DELETE = "/api/platform6/eform/cbbtabform/deleteByEntity/v1";


    /**
     * 从RequestParam中接收tableId参数
     * 返回formdefine页面
     * 根据参数值，获取Tables；
     * 根据Tables.getId()，在TabForm中选择出数据（已有的表单定义信息）
     * 根据Tables.getId()，在TabColumns中选择出数据（表信息）
     * 判断已有的表单定义信息中是否存在表单定义内容（是否已进行了表单定义操作）
     * 如果存在，则显示已有表单定义内容
     * 如果不存在，则调用editorUtils.initEditor(tabColumns, baseUrl)方法进行表单初始定义
     * 将initLeftPanel返回的html片段，绑定返回的jsp视图中的拖拽区域
     *
     * 从cookie中获取语言环境标识，如果为空，默认为中文
     * @param tableId
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/index", method = RequestMethod.GET)
    public ModelAndView index(HttpServletRequest request, String tableId,String formversion,String tableversion,@CookieValue(value="P_L_CODE", defaultValue="zh_CN")String langcode) throws Exception {
        ModelAndView mv = new ModelAndView("ixrano/platform6/eform/formdefine/formdefine");
        mv.addObject("tableId", tableId);
        EformTables ct = fcUtils.getTablesBytableId(tableId);
        EformTabForm eformTabForm= null;

        // "none" skips the REST lookup, so eformTabForm stays null and the page starts from
        // initEditor output.
        if("none".equals(formversion)){
            logger.info("不加载任何历史表单信息");
        }else{
            //按指定版本加载历史表单
            EformTabForm cft = new EformTabForm();
            // attribute08 carries the form version; the lookup entity is matched by that version
            // and the table's id.
            cft.setAttribute08(formversion);
            cft.setTableId(ct.getId());

            //rest调用
            String restHost = RestClientConfig.getRestHost("eform");
            String restURL = restHost + "/api/platform6/eform/cbbtabform/getByEntity/v1";
            ResponseMsg<EformTabForm> responseMsg = RestClient.doPost(restURL, cft, new GenericType<ResponseMsg<EformTabForm>>(){});
            // A non-200 code is only logged; the body is still read, and a null body leads to the
            // initEditor branch.
            if (responseMsg.getRetCode().equals("200")) {
                logger.debug("调用rest服务成功：" + restURL);
            } else {
                logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
            }
            eformTabForm = responseMsg.getResponseBody();

        }
        List<EformTabColumns> columns = fcUtils.getColumnsBytableId(tableId, langcode, tableversion);
        List<EformTabColumns> tabColumns_ = ColumnsUtil.getFormColumns(columns);
        List<EformTabColumns> tabColumns=new ArrayList<EformTabColumns>();
        for (EformTabColumns item:tabColumns_) {
            // Drops the column whose name equals what getFKColumns returns for this table name, so
            // it appears neither in the editor nor in the left panel.
            if(!item.getColName().equals(ColumnsUtil.getFKColumns(ct.getTableName()))){
                tabColumns.add(item);
            }
        }
        String str;
        if(eformTabForm!=null&&eformTabForm.getFormContent()!=null){
            // Decoded as UTF-8, the same charset saveckeditor uses when storing formContent.
            str=new String(eformTabForm.getFormContent(),"UTF-8");
            mv.addObject("content", str);
        }else{
            String baseUrl = ViewUtil.getRequestPath(request);
            mv.addObject("content", editorUtils.initEditor(tabColumns,baseUrl));
        }
        // The left panel is always rebuilt from the filtered columns, even when saved content is
        // shown.
        mv.addObject("allcontent", editorUtils.initLeftPanel(tabColumns));
        // The model attribute "formversion" is filled from the tableversion parameter.
        mv.addObject("formversion",tableversion);
        return mv;

    }

    /**
     * 从RequestParam取editor和tableId两个参数
     * 删除该表同版本的已有表单定义
     * 调用toLayout方法，得到layout
     * 将原始的表单定义（editor）和layout保存到TabForm
     *
     * @return
     * @throws Exception
     */

    @ResponseBody
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public String saveckeditor(String editor,String tableId,String formversion,@CookieValue(value="P_L_CODE", defaultValue="zh_CN")String langcode) throws Exception {
        //formversion -版本号
        //langcode- 语言类型


        EformTables ct = fcUtils.getTablesBytableId(tableId);

        if(formversion==null){
            // Without an explicit version, the table's own attribute08 is used as the form
            // version.
            formversion = ct.getAttribute08();
        }

        // The layout is built from the same editor HTML; its "success" flag decides whether
        // anything is deleted and saved.
        Map<String, String> m = this.toLayout(editor, tableId,langcode);
        // Conversion runs before anything is deleted, so a failed conversion leaves the stored
        // form untouched. Example: an element named "foo" that is no column returns the message
        // "foo不是表中字段".
        if (!"1".equals(m.get("success"))) {
            return new ObjectMapper().writeValueAsString(new AjaxVO(false, m.get("result") + "不是表中字段", ""));
        }
        EformTabForm delEntity = new EformTabForm();
        delEntity.setAttribute08(formversion);
        delEntity.setTableId(ct.getId());
        //rest调用
        String restHost = RestClientConfig.getRestHost("eform");
        String restURL = restHost + "/api/platform6/eform/cbbtabform/deleteByEntity/v1";
        // The delete result is only logged; saving goes on even when deletion fails.
        ResponseMsg<Integer> responseMsg = RestClient.doPost(restURL, delEntity, new GenericType<ResponseMsg<Integer>>(){});
        if (responseMsg.getRetCode().equals("200")) {
            logger.debug("调用rest服务成功：" + restURL);
        } else {
            logger.info("调用rest服务出错：:" + restURL + "," + responseMsg.getRetCode() + "," + responseMsg.getErrorDesc());
        }



        EformTabForm dto = new EformTabForm();
        dto.setAttribute08(ct.getAttribute08());
        dto.setFormContent(editor.getBytes("UTF-8"));
        dto.setFormName(tableId);
        dto.setFormIsDefalt("Y");
        dto.setTableId(tableId);
        // This final value is formversion, already defaulted to the table's attribute08 when it
        // was null.
        dto.setAttribute08(formversion);

        if ("1".equals(m.get("success"))) {

            // The layout is the HTML produced by toLayout, stored as UTF-8 bytes.
            dto.setFormLayout(m.get("result").getBytes("UTF-8"));
            //rest调用
            restURL = restHost + SAVE;
            // A failed save is only logged, and the method still answers with a success AjaxVO.
            ResponseMsg<String> responseMsg1 = RestClient.doPost(restURL, dto, new GenericType<ResponseMsg<String>>(){});
            if (responseMsg1.getRetCode().equals("200")) {
                logger.debug("调用rest服务成功：" + restURL);
            } else {
                logger.info("调用rest服务出错：:" + restURL + "," + responseMsg1.getRetCode() + "," + responseMsg1.getErrorDesc());
            }


        } else {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.writeValueAsString(new AjaxVO(false, m.get("result") + "不是表中字段", ""));
        }
        // The key holds only the table id, so removing it covers every form version of that table.
        String key = "platform6:eform:cbbtabform:"+tableId;
        fcUtils.del(key);
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(new AjaxVO(true, "", ""));
    }

    /* *
     * @param editorHtml
     * @return ModelAndView
     * @throws Exception
     * @Description 预览页
     */
    @ResponseBody
    @RequestMapping(value = "/getPreviewHtml")
    public ModelAndView getPreviewHtml(String editorHtml, String tableId,@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
        ModelAndView mav = new ModelAndView();
        String html = "";
        Map<String, String> m = this.toPreview(editorHtml, tableId,langcode);

        if ("1".equals(m.get("success"))) {
            html = m.get("result");
        } else {
            // On failure the error text itself becomes the preview HTML.
            html = m.get("result") + "不是表中字段";
        }
        EformTables eformTables = fcUtils.getTablesBytableId(tableId);
        // The table's upload flag goes to the view alongside the preview.
        mav.addObject("isUpload", eformTables.getTableIsUpload());
        mav.addObject("html", html);

        return mav;

    }

    /**
     * 接收三个参数，返回map对象
     * 调用 editorUtils.StringToDocument(str) 方法，得到doc对象
     * 调用editorUtils.DocumentToEasyUI方法，得到预览html
     *
     * @param str
     * @return
     */
    public Map<String, String> toPreview(String str, String tableId, String lang) {
        //调用 editorUtils.StringToDocument(str) 方法，得到doc对象
        Document doc = editorUtils.StringToDocument(str);
        // temp is handed to DocumentToEasyUI, and whatever it holds afterwards is discarded.
        Map<String, Object> temp = new HashMap<String, Object>();
        Map<String, String> m = new HashMap<String, String>();
        try {
            String preview = editorUtils.DocumentToEasyUI(doc, tableId,lang, temp, "",false);
            m.put("success", "1");
            m.put("result", preview);
        } catch (NoSuchElementException e) {
            // An element whose name is not a column: "result" is that name.
            m.put("success", "0");
            // Any other exception from the conversion propagates to the caller.
            m.put("result", e.getMessage());
        }
        return m;
    }

    public Map<String, String> toLayout(String str, String tableId, String lang) {
        // Delegates unchanged, so the stored layout is exactly the preview HTML for the same
        // editor content.
        return toPreview(str, tableId, lang);
    }




}
