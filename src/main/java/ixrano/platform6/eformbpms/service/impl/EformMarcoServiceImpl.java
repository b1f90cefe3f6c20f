/*
 * Resolves and runs macros. Stored definitions come from EformTabMarcoDao. Each macro class is
 * loaded by name, checked to extend EformMarco, instantiated and called reflectively for a list or
 * string result. Text expansion scans for @{...} placeholders, looks each one up as a stored
 * expression, and substitutes the result of a string-typed macro. Invocation failures are logged
 * and turned into null instead of propagating.
 */
package ixrano.platform6.eformbpms.service.impl;

import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eform.dao.EformTabMarcoDao;
import ixrano.platform6.eform.dto.EformTabMarco;
import ixrano.platform6.eformbpms.service.EformMarco;
import ixrano.platform6.eformbpms.service.EformMarcoService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EformMarcoServiceImpl implements EformMarcoService {

	private static final Logger logger = LoggerFactory.getLogger(EformMarcoServiceImpl.class);

	@Autowired
	private EformTabMarcoDao marcoDao;

	/**
	 * Returns null for a null or empty class name and after any caught failure, including an
	 * unknown type code.
	 */
	@Override
	public Object marcoInvoke(String className, String type, List<Map<String, String>> flowPara) {
		boolean invokeFlag = false;
		Object value = null;
		try {
			if (className == null || "".equals(className)) {
				return null;
			}
			Class<?> forName = Class.forName(className);
			if (!EformMarco.class.isAssignableFrom(forName)) {
				throw new Exception("【" + className + "】宏没有继承【EformMarco】");
			}
			// Needs an accessible no-argument constructor; an abstract class or one without such a
			// constructor fails here and ends as null.
			Object marco = forName.newInstance();
			if (type.equals(EformConstant.MarcoType.list.getCode())) {
				try {
					// The original reflection or cast error is replaced by a message naming the
					// class, so only that message reaches the log.
					value = (List<Map<String, String>>) forName.getMethod("getReturnListValue").invoke(marco);
					invokeFlag = true;
					return value;
				} catch (Exception e) {
					throw new Exception("【" + className + "】中【getReturnValue】方法返回值类型错误，返回值应为List<Map<String,String>>");
				}
			} else if (type.equals(EformConstant.MarcoType.string.getCode())) {
				try {
					value = (String) forName.getMethod("getReturnValue").invoke(marco);
					invokeFlag = true;
					return value;
				} catch (Exception e) {
					throw new Exception("【" + className + "】中【getReturnValue】方法返回值类型错误，返回值应为String");
				}
			}
			// Reached only when type matches neither the list code nor the string code.
			if (!invokeFlag) {
				throw new Exception("【" + className + "】宏没有实现所需宏");
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
		return null;
	}

	@Override
	public Object marcoInvoke(String className, String type) {
		boolean invokeFlag = false;
		Object value = null;
		try {
			if (className == null || "".equals(className)) {
				return null;
			}
			Class<?> forName = Class.forName(className);
			if (!EformMarco.class.isAssignableFrom(forName)) {
				throw new Exception("【" + className + "】宏没有继承【EformMarco】");
			}
			Object marco = forName.newInstance();
			if (type.equals(EformConstant.MarcoType.list.getCode())) {
				try {
					value = (List<Map<String, String>>) forName.getMethod("getReturnListValue").invoke(marco);
					invokeFlag = true;
					return value;
				} catch (Exception e) {
					throw new Exception("【" + className + "】中【getReturnValue】方法返回值类型错误，返回值应为List<Map<String,String>>");
				}
			} else if (type.equals(EformConstant.MarcoType.string.getCode())) {
				try {
					value = (String) forName.getMethod("getReturnValue").invoke(marco);
					invokeFlag = true;
					return value;
				} catch (Exception e) {
					throw new Exception("【" + className + "】中【getReturnValue】方法返回值类型错误，返回值应为String");
				}
			}
			if (!invokeFlag) {
				throw new Exception("【" + className + "】宏没有实现所需宏");
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
		return null;
	}

	@Override
	public String getMarcoReturnByString(String expString) {
		return getMarcoReturnByString(expString, 0);
	}

	/**
	 * Recursive scan from index. Text before each @{ is copied, the span through the next } is
	 * replaced via getMarcoReturnByExp, and a new call starting after that } handles the rest. For
	 * "a@{x}b": start is 1, "a" is copied, end is 4, "@{x}" is looked up, then the call at 5
	 * copies "b". expString must not be null.
	 */
	public String getMarcoReturnByString(String expString, int index) {
		StringBuffer rs = new StringBuffer("");
		int startIndex = expString.indexOf("@" + "{", index);
		if (startIndex > -1) {
			rs.append(expString.substring(index, startIndex));
			int endIndex = expString.indexOf("}", startIndex + 1);
			if (endIndex > -1) {
				String exp = expString.substring(startIndex, endIndex + 1);
				String returnValue = getMarcoReturnByExp(exp);
				// StringBuffer appends a null macro result as the text "null".
				rs.append(returnValue);
				rs.append(getMarcoReturnByString(expString, endIndex + 1));
				return rs.toString();
			} else {
				// An @{ with no closing } is kept as it is, together with everything after it.
				rs.append(expString.substring(startIndex));
				return rs.toString();
			}
		} else {
			rs.append(expString.substring(index));
			return rs.toString();
		}
	}

	/**
	 * 方法说明：对宏命令进行解析，并返回结果，如果没有能替换的就返回表达式
	 */
	public String getMarcoReturnByExp(String exp) {
		// The whole placeholder, braces included, is the lookup key; only the first matching
		// definition is used.
		EformTabMarco para = new EformTabMarco();
		EformTabMarco marco = null;
		para.setMarcoExp(exp);
		List<EformTabMarco> marcos = getMarcosByPara(para);
		if (marcos.size() > 0) {
			marco = marcos.get(0);
			String type = marco.getMarcoType();
			// List-typed macros and unmatched expressions fall through, so the placeholder text is
			// returned unchanged.
			if (type.equals(EformConstant.MarcoType.string.getCode())) {
				return (String) marcoInvoke(marco.getMarcoImpl(), type);
			}
		}
		return exp;
	}

	/**
	 * 方法说明：获取所有宏定义
	 */
	@Override
	public List<EformTabMarco> getAllMarcos() {
		return marcoDao.selectAll();
	}

	/**
	 * 方法说明：根据判断条件，从所有宏中筛选符合要求的宏
	 */
	public List<EformTabMarco> getMarcosByPara(EformTabMarco para) {
		return marcoDao.selectList(para);
	}

}
