/*
 * Returns four fixed options keyed "1" to "4", with the given value appended to each city label,
 * e.g. "X" gives "北京X" through "深圳X".
 */
package ixrano.platform6.eformbpms.linkage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestList extends EformLinkage {
    // 实现List的级联联动处理
    @Override
    public Object getReturnValue(String value) {
	// 此为测试默认添加一个不是实际地址
	// 数据类型必须为List<Map<String, String>>
	List<Map<String, String>> backList = new ArrayList<Map<String, String>>();
	Map<String, String> backMap1 = new HashMap<String, String>();
	backMap1.put("key", "1");
	// String concatenation turns a null value into the text "null" here instead of throwing.
	backMap1.put("value", "北京" + value);
	Map<String, String> backMap2 = new HashMap<String, String>();
	backMap2.put("key", "2");
	backMap2.put("value", "上海" + value);
	Map<String, String> backMap3 = new HashMap<String, String>();
	backMap3.put("key", "3");
	backMap3.put("value", "广州" + value);
	Map<String, String> backMap4 = new HashMap<String, String>();
	backMap4.put("key", "4");
	backMap4.put("value", "深圳" + value);
	backList.add(backMap1);
	backList.add(backMap2);
	backList.add(backMap3);
	backList.add(backMap4);
	return backList;
    }
}
