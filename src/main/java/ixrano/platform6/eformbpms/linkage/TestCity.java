/*
 * Answers cascading selections with child options for a clicked code, as a list of maps with "key"
 * and "value" entries. "BJ" yields HD, CY and FT. "HD" yields XYL and ZCL. "SH" yields HP and XH.
 * "HP" yields keys "1" and "2". Any other code yields an empty list.
 */
package ixrano.platform6.eformbpms.linkage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类型有二种 1、String,通常用于联动文本内容的设置
 * 2、List<Map<String, String>>
 * 通常用于编辑框级联联动数据源的获取key-value
 */
public class TestCity extends EformLinkage {
    // 实现上级城市的级联联动处理
    // 联动地址与实际不符，仅输出上下级关系。
    // getReturnValue 主要是实现联动目的。
    @Override
    public Object getReturnValue(String value) {
	// Starts empty and is returned as is when no code matches, e.g. "CY" or "FT" picked from the
	// BJ list.
	List<Map<String, String>> backList = new ArrayList<Map<String, String>>();
	// value.equals throws NullPointerException on null input. The checks are separate ifs, but the
	// four codes differ, so at most one branch adds entries.
	if (value.equals("BJ")) {
	    Map<String, String> backMap1 = new HashMap<String, String>();
	    backMap1.put("key", "HD");
	    backMap1.put("value", "海淀区");
	    Map<String, String> backMap2 = new HashMap<String, String>();
	    backMap2.put("key", "CY");
	    backMap2.put("value", "朝阳区");
	    Map<String, String> backMap3 = new HashMap<String, String>();
	    backMap3.put("key", "FT");
	    backMap3.put("value", "丰台区");
	    // Entries are added in this order, so the options keep the order HD, CY, FT.
	    backList.add(backMap1);
	    backList.add(backMap2);
	    backList.add(backMap3);
	}
	if (value.equals("HD")) {
	    Map<String, String> backMap1 = new HashMap<String, String>();
	    backMap1.put("key", "XYL");
	    backMap1.put("value", "学院路");
	    Map<String, String> backMap2 = new HashMap<String, String>();
	    backMap2.put("key", "ZCL");
	    backMap2.put("value", "知春路");
	    backList.add(backMap1);
	    backList.add(backMap2);
	}
	if (value.equals("SH")) {
	    Map<String, String> backMap1 = new HashMap<String, String>();
	    backMap1.put("key", "HP");
	    backMap1.put("value", "黄浦区");
	    Map<String, String> backMap2 = new HashMap<String, String>();
	    backMap2.put("key", "XH");
	    backMap2.put("value", "徐汇区");
	    backList.add(backMap1);
	    backList.add(backMap2);
	}
	if (value.equals("HP")) {
	    Map<String, String> backMap1 = new HashMap<String, String>();
	    backMap1.put("key", "1");
	    backMap1.put("value", "南京路");
	    Map<String, String> backMap2 = new HashMap<String, String>();
	    backMap2.put("key", "2");
	    backMap2.put("value", "人民路");
	    backList.add(backMap1);
	    backList.add(backMap2);
	}
	return backList;
    }
}
