/*
 * Prefixes the input, e.g. "abc" returns "TEST=abc".
 */
package ixrano.platform6.eformbpms.linkage;

public class TestString extends EformLinkage {
    // 实现文本的联动处理，返回带前缀的传入值
    @Override
    public Object getReturnValue(String value) {
	return "TEST=" + value;
    }
}
