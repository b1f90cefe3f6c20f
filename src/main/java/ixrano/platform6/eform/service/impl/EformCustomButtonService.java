/*
 * Spring service for the custom buttons of eform forms: paged and plain searches, lookup by key,
 * insert, update, delete, copying a tab form's buttons to a new tab form, and seeding default
 * buttons. Insert and update both check button-code uniqueness through DAO count queries, scoped
 * by table id and by tab form id, before they write. Every insert, update and delete clears the
 * button cache for the row's tab form through ButtonUtil and records a SysLogUtil entry. The copy
 * and default-seeding loops go through insertEformCustomButton, so they get the same validation
 * and cache clearing.
 */
package ixrano.platform6.eform.service.impl;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.sfn.intercept.SelfDefinedQuery;
import ixrano.platform6.eform.dao.EformCustomButtonDao;
import ixrano.platform6.eform.dto.EformCustomButton;
import ixrano.platform6.eform.service.IEformCustomButtonService;
import ixrano.platform6.eform.utils.ButtonUtil;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EformCustomButtonService implements IEformCustomButtonService {
    private static final Logger logger = LoggerFactory.getLogger(EformCustomButtonService.class);
    @Autowired
    private EformCustomButtonDao dao;
    /**
     * Holds the per-tab-form button cache that every write clears.
     */
    @Autowired
    private ButtonUtil buttonUtil;

    @Override
    public QueryRespBean<EformCustomButton> searchEformCustomButtonByPage(QueryReqBean<EformCustomButton> queryReqBean, String sfnConditions) {
        Page<EformCustomButton> dataList;
        try {
            // Paging is started just before the DAO query so that it applies to that query, so no
            // other query should run between these two calls.
            PageHelper.startPage(queryReqBean.getPageParameter());
            EformCustomButton searchParams = queryReqBean.getSearchParams();
            // The free-form conditions are parsed against the table alias "t1", and the resulting
            // SQL is handed to the paged DAO search.
            SelfDefinedQuery sdc = new SelfDefinedQuery(sfnConditions, "t1");

            dataList = dao.searchEformCustomButtonByPage(searchParams, sdc.parseSql());
            QueryRespBean<EformCustomButton> queryRespBean = new QueryRespBean();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (DaoException e) {
            logger.error("searchEformCustomButtonByPaging出错：", e);
            throw e;
        }
    }


    @Override
    public List<EformCustomButton> searchEformCustomButton(EformCustomButton entity) {
        try {
            List<EformCustomButton> dataList = dao.searchEformCustomButton(entity);
            return dataList;
        } catch (Exception e) {
            logger.error("searchEformCustomButton出错：", e);
            // Any failure, checked or not, is logged and rethrown as a DaoException with an empty
            // message.
            throw new DaoException("", e);
        }
    }

    @Override
    public EformCustomButton queryEformCustomButtonByPrimaryKey(String id) {
        try {
            EformCustomButton dto = dao.findEformCustomButtonById(id);
            SysLogUtil.log4Query(dto);
            return dto;
        } catch (Exception e) {
            logger.error("searchEformCustomButton出错：", e);
            throw new DaoException("", e);
        }
    }

    @Override
    public void saveButtonForNewVersion(String oldTabFormId,String newTabFormId) {
        EformCustomButton query = new EformCustomButton();
        query.setTabFormId(oldTabFormId);
        // Each button of the old tab form is re-pointed at the new tab form and inserted, so each
        // copy is checked for code uniqueness within the new tab form.
        List<EformCustomButton> button_save = searchEformCustomButton(query);
        for (EformCustomButton button: button_save){
            button.setTabFormId(newTabFormId);
            button.setId(ComUtil.getId());
            insertEformCustomButton(button);
        }
    }

    @Override
    public String insertEformCustomButton(EformCustomButton dto) {

        // The id is generated before validation because the count queries take the row's id: a new
        // id here, and the existing id on update.
        String id = ComUtil.getId();
        if (StringUtils.isNotBlank(dto.getTableId())) {
            if (!this.isUniqueValidateByTableId(dto.getButtonCode(), id, dto.getTableId())) {
                throw new DaoException("【编码】的值" + dto.getButtonCode() + "已经存在，请检查!");
            }
        }
        if (StringUtils.isNotBlank(dto.getFormId())) {
            // The codes customize, print and export skip the tab-form check, so they may repeat
            // within one tab form. When formId is set, buttonCode must be non-null, since equals
            // is called on it.
            if (!dto.getButtonCode().equals("customize") && !dto.getButtonCode().equals("print") && !dto.getButtonCode().equals("export")) {
                if (!this.isUniqueValidateByTabFormId(dto.getButtonCode(), id, dto.getTabFormId())) {
                    throw new DaoException("【编码】的值" + dto.getButtonCode() + "已经存在，请检查!");
                }
            }
        }
        //自定义按钮默认值为Y时正常存储，否则恒为N
        if(!dto.getIsDefault().equals("Y")){
            // isDefault must be non-null. Any value but exactly "Y", for example "y" or "是", is
            // stored as "N".
            dto.setIsDefault("N");
        }
        // The cache for the tab form is cleared before the row is written, so the next read
        // reloads it.
        buttonUtil.deleteCustomButtonCache(dto.getTabFormId());
        dto.setId(id);
        PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
        dao.insertEformCustomButton(dto);
        SysLogUtil.log4Insert(dto);
        return id;
    }

    @Override
    public int updateEformCustomButtonSensitive(EformCustomButton dto) {
        if (StringUtils.isNotBlank(dto.getTableId())) {
            if (!this.isUniqueValidateByTableId(dto.getButtonCode(), dto.getId(), dto.getTableId())) {
                throw new DaoException("【编码】的值" + dto.getButtonCode() + "已经存在，请检查!");
            }
        }
        if (StringUtils.isNotBlank(dto.getFormId())) {
            if (!dto.getButtonCode().equals("customize") && !dto.getButtonCode().equals("print") && !dto.getButtonCode().equals("export")) {
                if (!this.isUniqueValidateByTabFormId(dto.getButtonCode(), dto.getId(), dto.getTabFormId())) {
                    throw new DaoException("【编码】的值" + dto.getButtonCode() + "已经存在，请检查!");
                }
            }
        }

        // Unlike insert, update maps the display values 是 and 否 to Y and N and keeps any other
        // value unchanged. isDefault must be non-null.
        if(dto.getIsDefault().equals("是")){
            dto.setIsDefault("Y");
        }
        if(dto.getIsDefault().equals("否")){
            dto.setIsDefault("N");
        }
        // The stored row is read before the copy so the update log gets both the new and the old
        // state.
        EformCustomButton old = this.findById(dto.getId());
        SysLogUtil.log4Update(dto, old);

        PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
        // The DAO update receives old, not dto, so the values written are what copyProperties
        // leaves in old.
        PojoUtil.copyProperties(old, dto, true);

        buttonUtil.deleteCustomButtonCache(dto.getTabFormId());

        int count = dao.updateEformCustomButtonSensitive(old);

        // A count of zero means no row matched, which is reported as stale data.
        if (count == 0) {
            throw new DaoException("数据失效，请从新更新");
        }

        return count;
    }


    @Override
    public int deleteEformCustomButtonById(String id) throws Exception {
        // A null or empty id fails with a plain Exception before the try, so it is not wrapped in
        // DaoException.
        if (StringUtils.isEmpty(id))
            throw new Exception("删除失败！传入的参数主键为null");

        try {
            // The row is loaded first to log it and to find its tab form for cache clearing. If no
            // row exists, getTabFormId fails and the catch rethrows that as a DaoException.
            EformCustomButton button = this.findById(id);
            SysLogUtil.log4Delete(button);
            buttonUtil.deleteCustomButtonCache(button.getTabFormId());
            return dao.deleteEformCustomButtonById(id);
        } catch (Exception e) {
            logger.error("deleteEformCustomButton出错：", e);
            throw new DaoException("", e);
        }
    }

    @Override
    public int deleteEformCustomButtonByIds(String[] ids) throws Exception {
        int result = 0;
        // Ids are deleted one at a time, and the first failure stops the loop. The result counts
        // the calls that finished, not the rows the DAO reports.
        for (String id : ids) {
            this.deleteEformCustomButtonById(id);
            result++;
        }
        return result;
    }

    @Override
    public int addDefaultButtons(String eformFormInfoId, String tabFormId) {
        //设置表单默认按钮
        List<EformCustomButton> dataList = new ArrayList<>();

        // Two buttons are seeded, insert with order 1 and update with order 2, both marked
        // default. Because formId is set, each passes the tab-form code check, so seeding a tab
        // form that already has these codes fails on insert.
        EformCustomButton bt1 = new EformCustomButton();
        bt1.setButtonName("新增");
        bt1.setButtonType("新增");
        bt1.setButtonCode("insert");
        bt1.setButtonOrder(new BigDecimal(1));
        bt1.setIsDefault("Y");
        bt1.setFormId(eformFormInfoId);
        bt1.setTabFormId(tabFormId);


        EformCustomButton bt2 = new EformCustomButton();
        bt2.setButtonName("更新");
        bt2.setButtonType("更新");
        bt2.setButtonCode("update");
        bt2.setButtonOrder(new BigDecimal(2));
        bt2.setIsDefault("Y");
        bt2.setFormId(eformFormInfoId);
        bt2.setTabFormId(tabFormId);

        dataList.add(bt1);
        dataList.add(bt2);

        for (EformCustomButton data : dataList) {
            this.insertEformCustomButton(data);
        }
        // Returns 0 whatever was inserted.
        return 0;
    }

    private boolean isUniqueValidateByTableId(String code, String id, String tableId) {
        boolean flag = true;
        // A null or empty code counts as unique without querying. Otherwise any existing count
        // above zero marks it as a duplicate.
        if (null != code && !code.equals("")) {
            int codeCount = dao.getCodeCountByTableId(code, id, tableId);
            if (codeCount > 0) {
                flag = false;
            }
        }
        return flag;

    }
    private boolean isUniqueValidateByFormId(String code, String id, String formId) {
        boolean flag = true;
        if (null != code && !code.equals("")) {
            int codeCount = dao.getCodeCountByFormId(code, id, formId);
            if (codeCount > 0) {
                flag = false;
            }
        }
        return flag;

    }

    private boolean isUniqueValidateByTabFormId(String code, String id, String tabFormId) {
        boolean flag = true;
        if (null != code && !code.equals("")) {
            // Same rule as the table-id check, but scoped to the tab form.
            int codeCount = dao.getCodeCountByTabFormId(code, id, tabFormId);
            if (codeCount > 0) {
                flag = false;
            }
        }
        return flag;

    }
    /**
     * Unlike queryEformCustomButtonByPrimaryKey, this internal lookup writes no query log entry.
     */
    private EformCustomButton findById(String id) {
        try {
            EformCustomButton dto = dao.findEformCustomButtonById(id);
            return dto;
        } catch (DaoException e) {
            logger.error("findEformCustomButton出错：", e);
            throw e;
        }
    }
}
