package ixrano.platform6.eformbpms.linkage;

/**
 * @Description (eform联动使用，必须继承此类型)
 */
// 定义模板
public abstract class EformLinkage {
    // 必须完成二个联动步骤
    // 1)获取联动目标字段联动值,根据当前点击内容进行Java编码获取返回值
    // 2)根据当前点击的值进行业务开发针对不同下拉或者不同的选择进行适当的处理。
    /**
     * 根据初始值求出目标返回对象
     * 
     * @param value
     *            传进来当前联动目标必须是key或者code值，通常为小值用于缓存
     * @return 类型有二种 1、String,通常用于文本内容的设置
     *                 2、List<Map<String, String>> 通常用于编辑框数据源的获取key-value
     */
    public abstract Object getReturnValue(String value);

}
