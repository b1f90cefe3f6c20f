/*
 * Serves the values that controls on a published form page request: computed virtual fields,
 * database fields, secret-level options, photos and the process opinion area. Most handlers find
 * their control through getControl. That method walks every form whose current design contains the
 * ID, parses the controls with EformEditorService and tags each match with its form's main table
 * name. The handlers then read the record formId from that table through IEformDBExecutorService.
 * HTML and text responses fall back to an empty string when the control or the record is missing.
 */
package ixrano.platform6.eformbpms.controller;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpmclient.bpm.service.BpmOperateService;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.service.IEformDBExecutorService;
import ixrano.platform6.eform.service.IEformTabFormService;
import ixrano.platform6.eformbpms.service.EformEditorService;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.SimpleEvaluationContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.HtmlUtils;

/**
 * 表单控件取值：发布的表单页面中虚拟字段、密级、数据库字段、照片、流程意见控件调用的地址。
 * 控件按 ID（domId，或大写的 positionId）在表单当前版本的设计中查找，formId 为页面的记录 ID。
 */
@Controller
@RequestMapping("/eform/plugin")
public class BpmsPluginController {
	/** 密级的通用代码 */
	private static final String SECRET_LEVEL_LOOKUP = "PLATFORM_FILE_SECRET_LEVEL";

	@Autowired
	private BpmsCacheUtils fcUtils;

	@Autowired
	private IEformTabFormService tabFormService;

	@Autowired
	private EformEditorService editor;

	@Autowired
	private IEformDBExecutorService service;

	@Autowired
	private SysLookupAPI sysLookupAPI;

	/**
	 * Lists the process instances started for a form record, which the opinion area shows.
	 */
	@Autowired
	private BpmOperateService bpmOperateService;

	@Autowired
	private SysUserAPI sysUserAPI;

	@Autowired
	private SysDeptAPI sysDeptAPI;

	/**
	 * 虚拟字段的值：控件的公式（calculateValue）按记录中参与计算的字段（calculateCol，非数字为 0）求值；没有公式时为空
	 */
	@ResponseBody
	@RequestMapping(value = "/getVirtualValue", method = RequestMethod.POST, produces = "text/html;charset=UTF-8")
	public String getVirtualValue(String domId, String formId) throws Exception {
		// A missing control or an empty formula yields "" before any record is read.
		Map<String, Object> control = getControl(domId);
		if (control == null || StringUtils.isEmpty((String) control.get("calculateValue"))) {
			return "";
		}
		// row can be null, and then every operand becomes 0.
		Map<String, Object> row = service.get((String) control.get("tableName"), formId);
		Map<String, Object> values = new HashMap<String, Object>();
		// calculateCol is a JSON array of column names, and a missing value means "[]", so there
		// are no operands. Each value becomes a double, and null or non-numeric values become 0.0.
		for (String col : JsonHelper.getInstance().readValue(StringUtils.defaultIfEmpty((String) control.get("calculateCol"), "[]"), String[].class)) {
			values.put(col, NumberUtils.toDouble(row == null ? null : Objects.toString(row.get(col), null)));
		}
		// calculateValue is a JSON array of tokens joined without separators, so ["A","*","2"]
		// becomes "A*2".
		String formula = String.join("", JsonHelper.getInstance().readValue((String) control.get("calculateValue"), String[].class));
		// With MapAccessor, names in the formula resolve to entries of values.
		// SimpleEvaluationContext does not allow type references or constructors.
		Object value = new SpelExpressionParser().parseExpression(formula)
				.getValue(SimpleEvaluationContext.forPropertyAccessors(new MapAccessor()).build(), values);
		// NaN and infinities, such as a division by zero, give "". Otherwise A=2 with A*2 yields
		// 4.0, which prints as "4", and 1.0E20 prints as 100000000000000000000.
		return value == null || (value instanceof Number && !Double.isFinite(((Number) value).doubleValue())) ? ""
				: new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
	}

	/**
	 * 数据库字段的值：记录中控件所指字段（colName）的值
	 */
	@ResponseBody
	@RequestMapping(value = "/getDbfieldValue", method = RequestMethod.POST, produces = "text/html;charset=UTF-8")
	public String getDbfieldValue(String domId, String formId) throws Exception {
		Map<String, Object> control = getControl(domId);
		// A missing control or record gives "", and so does a null column value.
		Map<String, Object> row = control == null ? null : service.get((String) control.get("tableName"), formId);
		return row == null ? "" : Objects.toString(row.get(control.get("colName")), "");
	}

	/**
	 * 密级的选项：通用代码中有效的密级 [{lookupCode, lookupName}]
	 */
	@ResponseBody
	@RequestMapping(value = "/getSecretBox", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
	public String getSecretBox(@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
		// The language comes from the P_L_CODE cookie and defaults to zh_CN when the cookie is
		// absent.
		return JsonHelper.getInstance().writeValueAsString(
				sysLookupAPI.getLookUpListByTypeByAppIdWithLg(SECRET_LEVEL_LOOKUP, SessionHelper.getApplicationId(), langcode));
	}

	/**
	 * 照片：记录中照片字段（BLOB）的内容
	 */
	@RequestMapping(value = "/getPhoto", method = RequestMethod.GET)
	public void getPhoto(HttpServletResponse response, String colName, String formId, String dbtableid) throws Exception {
		// Without a photo the array is empty, so the response is application/octet-stream with no
		// bytes.
		byte[] photo = getPhotoBytes(colName, formId, dbtableid);
		response.setContentType(StringUtils.defaultIfEmpty(typeOf(photo), "application/octet-stream"));
		response.getOutputStream().write(photo);
	}

	/**
	 * 照片的类型（如 image/png），没有照片或不是图片时为空
	 */
	@ResponseBody
	@RequestMapping(value = "/getPhotoType", produces = "text/html;charset=UTF-8")
	public String getPhotoType(String colName, String formId, String dbtableid) throws Exception {
		return typeOf(getPhotoBytes(colName, formId, dbtableid));
	}

	private static String typeOf(byte[] photo) throws Exception {
		// The type is guessed from the leading bytes, and an unrecognized or empty array gives "".
		return StringUtils.defaultString(URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(photo)));
	}

	/**
	 * 流程意见区（HTML）：控件的手写板样式（drawClass），内有记录的各流程实例的发起人、部门和时间
	 */
	@ResponseBody
	@RequestMapping(value = "/drawIdeaStyleData", method = RequestMethod.POST, produces = "text/html;charset=UTF-8")
	public String drawIdeaStyleData(String domId, String formId) throws Exception {
		Map<String, Object> control = getControl(domId);
		// Without a control the class is empty, but the div is still rendered.
		String drawClass = control == null ? "" : StringUtils.defaultString((String) control.get("drawClass"));
		// Every interpolated text is HTML-escaped. The formatted date is not escaped.
		StringBuilder html = new StringBuilder("<div id=\"" + HtmlUtils.htmlEscape(domId) + "-opinion\" class=\""
				+ HtmlUtils.htmlEscape(drawClass) + "\" data-formid=\"" + HtmlUtils.htmlEscape(formId) + "\">");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Each instance adds one paragraph, in the order the service returns them. A null user or
		// department name prints as empty.
		for (Map<String, Object> instance : bpmOperateService.getProcessInstancesByFormid(formId)) {
			String user = sysUserAPI.getSysUserNameById((String) instance.get("START_USER_ID"));
			String dept = sysDeptAPI.getSysDeptNameBySysDeptId((String) instance.get("START_DEPT_ID"), SessionHelper.getCurrentLanguageCode());
			// CREATION_DATE must be a Date or a Number, or format throws IllegalArgumentException.
			html.append("<p>").append(HtmlUtils.htmlEscape(StringUtils.defaultString(user))).append(" ")
					.append(HtmlUtils.htmlEscape(StringUtils.defaultString(dept))).append(" ")
					.append(sdf.format(instance.get("CREATION_DATE"))).append("</p>");
		}
		return html.append("</div>").toString();
	}

	/**
	 * 照片的内容：数据表（dbtableid）或含此照片控件的表单主表中记录的照片字段（列名去掉 -db- 后缀）；没有时为空
	 */
	private byte[] getPhotoBytes(String colName, String formId, String dbtableid) throws Exception {
		// "PHOTO-db-3" becomes "PHOTO", and a name without the suffix is used as is.
		String col = colName.split("-db-")[0];
		List<String> tables = new ArrayList<String>();
		if (StringUtils.isNotBlank(dbtableid)) {
			tables.add(fcUtils.getTablesBytableId(dbtableid).getTableName());
		} else {
			// Searches by column name for photo-box controls whose colName matches ignoring case.
			// Each match adds its form's main table, so the same table can appear more than once.
			for (Map<String, Object> control : getControls(col, c -> "photo-box".equals(c.get("domType")) && col.equalsIgnoreCase((String) c.get("colName")))) {
				tables.add((String) control.get("tableName"));
			}
		}
		for (String table : tables) {
			// The first non-null BLOB wins, in table order.
			byte[] photo = service.selectBLobCol(table, col, formId);
			if (photo != null) {
				return photo;
			}
		}
		return new byte[0];
	}

	/**
	 * ID 为 domId 的控件（domId，或大写的 positionId），没有时为 null
	 */
	private Map<String, Object> getControl(String domId) throws Exception {
		// domId must equal the control's domId exactly, or match its positionId ignoring case. The
		// first match in form order wins.
		List<Map<String, Object>> controls = getControls(domId, c -> domId.equals(c.get("domId")) || domId.equalsIgnoreCase((String) c.get("positionId")));
		return controls.isEmpty() ? null : controls.get(0);
	}

	/**
	 * 各表单当前版本的设计（含 text）中符合条件的控件的属性，另以 tableName 给出表单主表的表名
	 */
	private List<Map<String, Object>> getControls(String text, Predicate<Map<String, Object>> match) throws Exception {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		// Every form is loaded on each call.
		for (EformTabForm tabForm : tabFormService.selectList(new EformTabForm())) {
			String content = tabForm.getFormContent() == null ? "" : new String(tabForm.getFormContent(), "UTF-8");
			// The plain substring check skips forms quickly before any parsing. Forms without an
			// info ID, or whose attribute08 differs from the form's current version, are left out.
			if (tabForm.getEformFormInfoId() == null || !content.contains(text)
					|| !Objects.equals(tabForm.getAttribute08(), fcUtils.getFormInfoByFormId(tabForm.getEformFormInfoId()).getCurrentVersion())) {
				continue;
			}
			for (Map<String, Object> control : editor.getMapForStr(content)) {
				if (match.test(control)) {
					// The table name is written into the control map itself, taken from the form's
					// tableId.
					control.put("tableName", fcUtils.getTablesBytableId(tabForm.getTableId()).getTableName());
					result.add(control);
				}
			}
		}
		return result;
	}
}
